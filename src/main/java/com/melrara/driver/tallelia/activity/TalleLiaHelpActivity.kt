/*
 * Shows the trip scanner help layout. Both the close button and the go-back card only finish the
 * activity, returning to whichever screen launched it, such as the help icon on TalleLiaActivity.
 */
package com.melrara.driver.tallelia.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.cardview.widget.CardView

import base.BaseActivity2

import com.melrara.driver.byod.R

class TalleLiaHelpActivity : BaseActivity2() {

    private lateinit var closeButton: ImageView
    private lateinit var goBackCard: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_scanner_help)

        closeButton = findViewById(R.id.help_close_btn)
        goBackCard = findViewById(R.id.card_help_go_back)

        closeButton.setOnClickListener {
            finish()
        }

        goBackCard.setOnClickListener {
            finish()
        }
    }
}
