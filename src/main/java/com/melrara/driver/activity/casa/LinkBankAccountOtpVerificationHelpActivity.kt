/*
 * Shows a static help screen for the code verification step; its back image closes it.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.byod.R

class LinkBankAccountOtpVerificationHelpActivity : BaseActivity() {

    private lateinit var backButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_link_bank_account_otp_verification_help)

        backButton = findViewById(R.id.go_back_tc)

        backButton.setOnClickListener { onBackClicked(it) }
    }

    /**
     * Finishing returns to the verification screen underneath, whose countdown has kept running.
     */
    private fun onBackClicked(view: View?) {
        finish()
    }


}
