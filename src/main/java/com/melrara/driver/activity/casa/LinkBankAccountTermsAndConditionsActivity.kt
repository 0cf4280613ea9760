/*
 * Shows the terms for linking a bank account, with two ways to leave: the go-back card logs an
 * analytics event before closing, while the back icon closes without logging. onCreate binds the
 * views, creates the tracker before attaching listeners, and fills in the last-updated text.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.byod.R
import analytics.AnalyticsTracker

class LinkBankAccountTermsAndConditionsActivity : BaseActivity() {

    private lateinit var linkBankAccGoBackButton: CardView
    private lateinit var tvLastUpdated: TextView

    private lateinit var backButton: ImageView

    private lateinit var firebaseEventLogger: AnalyticsTracker

    private fun onGoBackButtonClicked(view: View){
        //Firebase Analytics
        firebaseEventLogger.logEvent("Click_T&C_GoBack_button")
        // Returns to whichever screen started this one.
        finish()
    }

    private fun onBackButtonClicked(view: View){
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_bank_account_terms_and_conditions)
        linkBankAccGoBackButton = findViewById(R.id.link_bank_acc_go_back_button)
        tvLastUpdated = findViewById(R.id.tvLastUpdated)
        backButton = findViewById(R.id.go_back_tc)
        firebaseEventLogger = AnalyticsTracker(this)
        linkBankAccGoBackButton.setOnClickListener(::onGoBackButtonClicked)
        backButton.setOnClickListener(::onBackButtonClicked)

        // The resource string is a format pattern and the fixed update text is its only argument,
        // so the pattern needs one matching placeholder or that text will not show.
        tvLastUpdated.text = String.format(
            resources.getString(R.string.link_bank_acc_last_updated ),"31.05.2023"
        )
    }
}
