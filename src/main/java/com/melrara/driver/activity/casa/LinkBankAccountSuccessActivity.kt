/*
 * Shows the screen confirming that a bank account was linked. onCreate inflates the layout, binds
 * the close card and creates the analytics tracker; tapping close logs an event and then opens the
 * bank accounts screen.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.byod.R
import analytics.AnalyticsTracker

class LinkBankAccountSuccessActivity : BaseActivity() {

    private lateinit var closeButton: CardView

    private lateinit var firebaseEventLogger: AnalyticsTracker

    private fun onCloseClicked(view: View) {
        //Firebase Analytics
        firebaseEventLogger.logEvent("Click_Suceessscreen_Close_button")
        startActivity(BankAccountsActivity.createIntent(this))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_bank_account_success)
        closeButton = findViewById(R.id.cvCloseButton)

        // Created before the listener is attached, so the lateinit tracker is always set by the
        // time onCloseClicked can run.
        firebaseEventLogger = AnalyticsTracker(this)

        closeButton.setOnClickListener(::onCloseClicked)
    }
}
