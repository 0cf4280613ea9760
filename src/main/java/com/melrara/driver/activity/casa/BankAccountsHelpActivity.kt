/*
 * Help screen for bank accounts whose two buttons both start BankAccountsActivity through
 * createIntent; that activity then reloads the account list in its own onCreate. Neither handler
 * calls finish() on this screen.
 */
package com.melrara.driver.activity.casa

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.byod.R

class BankAccountsHelpActivity : BaseActivity() {

    private lateinit var backButton: ImageView
    private lateinit var bankAccountsGoBackButton: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_accounts_help)

        bankAccountsGoBackButton = findViewById(R.id.go_back_button)
        backButton = findViewById(R.id.go_back_tc)

        bankAccountsGoBackButton.setOnClickListener { v -> onGoBackButtonClicked(v) }
        backButton.setOnClickListener { v -> onBackButtonClicked(v) }
    }

    /**
     * Handle go back button click
     */
    private fun onGoBackButtonClicked(view: View?) {
        // Does the same as onBackButtonClicked; the two handlers differ only in which view
        // triggers them.
        startActivity(BankAccountsActivity.createIntent(this))
    }

    /**
     * Handle back button click
     */
    private fun onBackButtonClicked(view: View?) {
        startActivity(BankAccountsActivity.createIntent(this))
    }
}
