/*
 * Shows a block reason passed in by intent extras and offers a way to request reactivation by
 * fetching the complaint configuration. Tapping reactivate opens a loading dialog and calls
 * ComplaintRepository, whose result arrives in ComplaintConfigCallback. That callback stores the
 * upload size and, when it finds the matching issue, the issue's settings in the "KEY"
 * preferences. It then opens HelpCenterStepThreeActivity and finishes this screen. The go-back and
 * close buttons only finish the activity, and the callback dismisses the dialog on completion, on
 * error and on session expiry.
 */
package com.melrara.driver.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.util.Log
import androidx.cardview.widget.CardView
import base.BaseActivity2
import com.melrara.driver.byod.R
import com.melrara.driver.activity.helpcenter.HelpCenterStepThreeActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.repository.api.response.ComplaintConfigurationResponse
import app.service.ComplaintRepository
import session.SessionManager
import com.google.gson.Gson as JsonParser
import callback.ApiCallback

class DriverBlockReasonDetailActivity : BaseActivity2() {

    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var reactivateButton: CardView
    private lateinit var goBackButton: CardView
    private lateinit var closeButton: ImageView
    /**
     * Set to this activity in onCreate; the nested callback reaches it through its activity
     * reference to build toasts and intents.
     */
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_block_reason_detail)

        titleView = findViewById(R.id.titleTextView)
        descriptionView = findViewById(R.id.descriptionTextView)
        reactivateButton = findViewById(R.id.reactivateButton)
        goBackButton = findViewById(R.id.goBackButton)
        closeButton = findViewById(R.id.menu_iv)

        context = this

        val intent = intent
        if (intent != null) {
            titleView.text = intent.getStringExtra("title").toString()
            descriptionView.text = intent.getStringExtra("description").toString()
        }

        reactivateButton.setOnClickListener { view -> onReActivateClicked(view) }

        goBackButton.setOnClickListener { view -> onGoBackClicked(view) }

        closeButton.setOnClickListener { view -> onCloseClicked(view) }
    }

    private fun onReActivateClicked(view: View?) {
        loadComplaintConfig()
    }

    private fun onGoBackClicked(view: View?) {
        finish()
    }

    private fun onCloseClicked(view: View?) {
        finish()
    }


    private fun loadComplaintConfig() {
        // Indeterminate loading dialog shown while the request runs; the callback is handed this
        // dialog and dismisses it, so each tap creates a new one.
        val progessDialog: ProgressDialog = ProgressDialog.show(context, "", "Loading...", true)
        val complaintRepository = ComplaintRepository(context)
        complaintRepository.getComplaintConfig(
            ComplaintConfigCallback(
                progessDialog,
                this@DriverBlockReasonDetailActivity
            )
        )
    }

    /**
     * Nested rather than inner, so it carries the activity explicitly; it receives the complaint
     * configuration and decides where to go next.
     */
    class ComplaintConfigCallback(
        private val progessDialog: ProgressDialog,
        private val activity: DriverBlockReasonDetailActivity
    ) : ApiCallback<ComplaintConfigurationResponse> {
        override fun onStart() {
        }

        override fun onComplete() {
            progessDialog.dismiss()
        }

        override fun onSuccess(result: ComplaintConfigurationResponse) {
            var sp: SharedPreferences =
                activity.getSharedPreferences("KEY", Context.MODE_PRIVATE)
            var edit: SharedPreferences.Editor = sp.edit()
            // Saved before the search below, so the upload size is stored even when no matching
            // issue is found.
            edit.putFloat("max_upload_size", result.maxUploadSize)
            edit.commit()
            // The reactivation issue to open depends on the driver's status
            var driverCategoryID: Int = 123
            // Driver status PD switches the target issue id from 123 to 124; any other status
            // keeps 123.
            val driverStatusCode: String =
                SessionManager.getValue("driver_status_code", activity)
            if (driverStatusCode == "PD") {
                driverCategoryID = 124
            }
            // Walks category id 17, then its reply id 14, then the config whose id equals
            // driverCategoryID; if nothing matches at any level, only max_upload_size is written
            // and this screen stays open.
            for (cat in result.categories) {
                if (cat.id == 17) {
                    for (subCatReply in cat.replies) {
                        if (subCatReply.id == 14) {
                            for (subCatIssue in subCatReply.configs) {
                                if (subCatIssue.id == driverCategoryID) {
                                    sp = activity.getSharedPreferences(
                                        "KEY",
                                        Context.MODE_PRIVATE
                                    )
                                    edit = sp.edit()
                                    val json_parser =
                                        JsonParser()
                                    // Preferences hold only simple values, so the attachment and
                                    // option lists are serialized to JSON strings with Gson.
                                    val attachments: String =
                                        json_parser.toJson(subCatIssue.attachments)
                                    edit.putString("faq_list", attachments)
                                    val subCategoryIssueName = subCatIssue.title
                                    edit.putString("sub_category_issue_name", subCategoryIssueName)
                                    edit.putInt(
                                        "sub_category_issue_id",
                                        subCatIssue.id
                                    )
                                    edit.putString(
                                        "sub_category_issue_content_types",
                                        json_parser.toJson(subCatIssue.options)
                                    )
                                    edit.putString(
                                        "cms_form_properties",
                                        subCatIssue.settings
                                    )
                                    Log.i("Complaint", "form properties" + subCatIssue.settings)
                                    edit.putString(
                                        "cms_chat_setting",
                                        subCatIssue.shareSettings
                                    )
                                    // commit writes synchronously, so all issue keys are stored
                                    // before the next screen is started.
                                    edit.commit()
                                    progessDialog.dismiss()
                                    activity.startActivity(
                                        Intent(
                                            activity.context,
                                            HelpCenterStepThreeActivity::class.java
                                        ).putExtra("from", "HOME")
                                    )
                                    activity.finish()
                                }
                            } //sub cat issue
                        }
                    } //sub cat reply

                }
            } //cat
        }

        override fun onError(errorMessage: String) {
            progessDialog.dismiss()
            // The repository's No Data message is replaced by the localized no_data string; any
            // other message is shown as it is.
            if (errorMessage == "No Data") {
                Toast.makeText(
                    activity.context,
                    activity.resources.getString(R.string.no_data),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(activity.context, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * On an expired session the MQTT connection and the stored session are cleared before
         * returning to the launch screen, and this screen is finished.
         */
        override fun onSessionExpired() {
            progessDialog.dismiss()
            MqttManager.disconnect(activity.context)
            SessionManager.clear(activity.context)
            activity.startActivity(LaunchActivity.createIntent(activity.context))
            activity.finish()
        }

    }

    companion object

}
