/*
 * Shows a user's bank accounts in a RecyclerView and styles each row by whether the bank is
 * supported and whether its transaction limit is exceeded. Binding a row stores the locale and the
 * analytics trackers in adapter fields, which the pay-now and options click handlers read later. A
 * row must therefore be bound before its buttons can act. Pay now either shows a warning or starts
 * the payment screen with the account attached. The options popup offers rename and remove, and
 * confirming a removal passes the payment card id to the hosting context through
 * AccountActionListener.
 */
package app.driver.adapter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsTracker
import app.dialog.DialogListener
import app.model.UserAccountsInfo.AccountInfo
import app.util.DialogHelper
import app.util.ErrorDialogHelper
import com.melrara.driver.activity.casa.BankAccountRenameActivity
import com.melrara.driver.activity.casa.MakePaymentActivity
import com.melrara.driver.byod.R
import androidx.core.content.ContextCompat
import java.util.Locale

class BankAccountAdapter(
    private val context: Context,
    private val activity: Activity,
    private val accounts: MutableList<AccountInfo>
) : RecyclerView.Adapter<BankAccountAdapter.AccountViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The context must implement AccountActionListener, or construction fails with a
     * ClassCastException; removal requests reach the host only through this reference.
     */
    private val listener : AccountActionListener = context as AccountActionListener
    /**
     * Assigned in onBindViewHolder and read by the click handlers to order nickname and message
     * text; reading it before any row is bound throws.
     */
    private lateinit var currentLocale : Locale
    /**
     * Both trackers are recreated on every bind, so the handlers use whichever instances the most
     * recent bind created.
     */
    private lateinit var firebaseEventLogger : AnalyticsTracker
    private lateinit var clevertapEventLogger: AnalyticsTracker
    inner class AccountViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val bankNameView = itemView.findViewById<TextView>(R.id.tvBankName)
        val nickNameView = itemView.findViewById<TextView>(R.id.tvNickName)
        val maskedNumberView = itemView.findViewById<TextView>(R.id.tvMaskedNumber)
        val payNowButton = itemView.findViewById<CardView>(R.id.cvPayNowButton)
        val optionButton = itemView.findViewById<ImageView>(R.id.ivOptionButton)
        val backgroundLayout = itemView.findViewById<LinearLayout>(R.id.lcBankAccountBackgroundLayout)
        val payNowBackground = itemView.findViewById<LinearLayout>(R.id.loPayNowButtonBackground)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = inflater.inflate(R.layout.bank_account_list_item,parent,false)
        return AccountViewHolder(view)
    }

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = accounts[position]
        firebaseEventLogger = AnalyticsTracker(context)
        clevertapEventLogger = AnalyticsTracker(context)
        Log.d("CASA_USER_BANK_ACCOUNTS","Account Details "+item.bankName)
        holder.bankNameView.text = item.bankName
        holder.maskedNumberView.text = item.accountNo
        // API 24 and later expose a locale list whose first entry is the primary locale; older
        // versions only have the single deprecated locale field.
        currentLocale = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        Log.wtf("LOCALE","Current Language "+currentLocale.language)
        // Unsupported banks get a red row, a fixed unsupported label in place of the nickname, and
        // a disabled pay-now button.
        if(item.isSupported){
            holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            holder.nickNameView.text = item.nickName
            holder.nickNameView.setTextColor(ContextCompat.getColor(context, R.color.th_grey))
            holder.payNowButton.isClickable = true
            holder.payNowButton.isEnabled = true
        } else {
            holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_red))
            holder.nickNameView.text = context.resources.getString(R.string.unsupported_bank)
            holder.nickNameView.setTextColor(ContextCompat.getColor(context, R.color.unsupported_bank_red))
            holder.payNowButton.isClickable = false
            holder.payNowButton.isEnabled = false
        }

        // Pay now is dimmed to 60% opacity when the limit is exceeded or the bank is unsupported.
        // An account that is over its limit but supported stays enabled, so a tap can explain the
        // limit.
        if(item.isLimitExceeded || !item.isSupported){
            holder.payNowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_11))
            holder.payNowButton.alpha = 0.6f
        }else{
            holder.payNowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.chat_tag_text_grey))
            holder.payNowButton.alpha = 1f
        }
        holder.payNowButton.setOnClickListener(){ view ->
            onPayNowClicked(item, view)
        }
        holder.optionButton.setOnClickListener(){ view ->
            onOptionsClicked(holder, item, view)
        }

    }

    /**
     * Relies on the fields set during binding; tapping an account over its limit shows a warning
     * dialog instead of starting a payment.
     */
    private fun onPayNowClicked(item:AccountInfo, view: View){
        firebaseEventLogger.trackEvent("Click_PayNow")
        clevertapEventLogger.trackEvent("CASA - Initiate Payment")
        if(item.isLimitExceeded) {
            // For language codes "ta" and "si" the nickname sits between two string resources; for
            // any other language it follows the limit message.
            val errorMessage = if(currentLocale.language == "ta" || currentLocale.language == "si"){
                context.resources.getString(R.string.dl_yours) + " " + item.nickName + " " +  context.resources.getString(R.string.transactioon_limit_exceed_error)
            } else {
                context.resources.getString(R.string.transactioon_limit_exceed_error) + " " + item.nickName
            }
            ErrorDialogHelper.show(activity, errorMessage, "WARNING", 3)
        }
        else{
            val bankAccountDetails = MakePaymentActivity.createIntent(context)
            bankAccountDetails.putExtra("bankAccountDetails", item)
            activity.startActivity(bankAccountDetails)
        }
    }

    private fun onOptionsClicked(holder: AccountViewHolder, item:AccountInfo, view: View){
        showOptionsMenu(holder.optionButton,item)
    }

    /**
     * Builds a popup list of account actions anchored to the row's option icon; unsupported
     * accounts drop rename at index 0, leaving only remove.
     */
    private fun showOptionsMenu(v: ImageView, item: AccountInfo) {
        val listPopupWindow = ListPopupWindow(context)
        val renameAccount = activity.resources.getString(R.string.rename_account)
        val removeAccount = activity.resources.getString(R.string.remove_account)
        val optionsArr: MutableList<String> = mutableListOf<String>(renameAccount,removeAccount)
        if (!item.isSupported) {
            optionsArr.removeAt(0)
        }
        val sortedArr = optionsArr.toTypedArray()
        val arrayAdapter =
            ArrayAdapter(context, android.R.layout.simple_list_item_1, sortedArr)
        listPopupWindow.setAdapter(arrayAdapter)
        listPopupWindow.setAnchorView(v)
        // The width is the widest measured item, so items measuring 180 and 240 pixels give 240.
        // The negative horizontal offset shifts the popup left by that width, and the negative
        // vertical offset lifts it by the icon's height, which places it to the left of the icon
        // at the icon's top.
        val contentWidth = measureContentWidth(arrayAdapter)
        listPopupWindow.setContentWidth(contentWidth )
        listPopupWindow.setVerticalOffset(-v.height)
        listPopupWindow.setHorizontalOffset(-contentWidth)
        listPopupWindow.setOnItemClickListener { parent, view, position, id ->
            listPopupWindow.dismiss()
            // The action is chosen by comparing the tapped label with the rename string, not by
            // position, because position 0 means rename only for supported accounts. For an
            // unsupported account position 0 is remove and falls to the else branch.
            if( sortedArr[position] == activity.resources.getString(R.string.rename_account)) {
                firebaseEventLogger.trackEvent("Click_Rename_Account")
                val bankAccountDetails = BankAccountRenameActivity.createIntent(context)
                // Rename receives the account fields as separate extras rather than the whole
                // AccountInfo.
                bankAccountDetails.putExtra("paymentCardId",item.paymentCardId)
                bankAccountDetails.putExtra("accountNo",item.accountNo)
                bankAccountDetails.putExtra("bankName",item.bankName)
                bankAccountDetails.putExtra("nickName",item.nickName)
                activity.startActivity(bankAccountDetails)
            } else {
                firebaseEventLogger.trackEvent("Click_Remove_Account")
                //dialog box here
                val alertMessage = if(currentLocale.language == "ta" || currentLocale.language == "si"){
                    "\"" + item.nickName + "\"" + " " +  activity.resources.getString(R.string.remove_account_alert_message)
                } else {
                    activity.resources.getString(R.string.remove_account_alert_message) + " " + '"' + item.nickName + '"'
                }
                // Removal is requested only after the user confirms this dialog;
                // AccountRemoveListener carries the item, so the confirm button knows which card
                // to remove.
                DialogHelper.showDialog(context, activity.resources.getString( R.string.casa_remove_account), alertMessage, activity.resources.getString(R.string.casa_remove), activity.resources.getString(R.string.casa_cancel),false,
                    AccountRemoveListener(this,item))

            }

        }

        listPopupWindow.show()
    }

    /**
     * Gets each popup item from the adapter with unbounded measure specs and returns the largest
     * measured width, or 0 for an empty adapter.
     */
    private fun measureContentWidth(listAdapter: ListAdapter): Int {
        var mMeasureParent: ViewGroup? = null
        var maxWidth = 0
        var itemView: View? = null
        var itemType = 0
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val count = listAdapter.count
        for (i in 0 until count) {
            val positionType = listAdapter.getItemViewType(i)
            // A recycled view is passed back to getView only while the view type stays the same; a
            // type change clears it, so the adapter builds a fresh view of the right kind.
            if (positionType != itemType) {
                itemType = positionType
                itemView = null
            }
            if (mMeasureParent == null) {
                // A throwaway FrameLayout serves as the parent for getView; it is created once,
                // and only if there is at least one item.
                mMeasureParent = FrameLayout(context)
            }
            itemView = listAdapter.getView(i, itemView, mMeasureParent)
            itemView.measure(widthMeasureSpec, heightMeasureSpec)
            val itemWidth = itemView.measuredWidth
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth
            }
        }
        return maxWidth
    }

    interface AccountActionListener {
        fun requestRemove(id:Int)
    }

    /**
     * Confirm-dialog callbacks for one account; both buttons assume a non-null dialog and throw
     * otherwise.
     */
    class AccountRemoveListener( private val adapter: BankAccountAdapter,private val item: AccountInfo):
        DialogListener {
        override fun onNegative(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }

        override fun onPositive(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
            // Only the host is told. The adapter's accounts list is left unchanged, so the row
            // stays until the host updates the data and refreshes the list.
            adapter.listener.requestRemove(item.paymentCardId)
        }

    }

}
