/*
 * Shows a screen telling the user the device is blocked, displaying a support number passed in the
 * launching intent under the extra "supportNumber". The close icon finishes the activity, and
 * tapping the call-center card hands the stored number to PhoneDialer.dial.
 */
package com.melrara.driver.activity.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.PhoneDialer
import base.BaseActivity2
import com.melrara.driver.byod.R

class DeviceBlockActivity : BaseActivity2() {

    private lateinit var closeButton: ImageView
    private lateinit var supportNumberTextView: TextView
    private lateinit var contactCallCenter: CardView
    /**
     * Assigned only in onCreate and read later by dialCallCenter, so it holds whatever number was
     * shown on screen.
     */
    private lateinit var contactNo: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_block)

        supportNumberTextView = findViewById(R.id.tvCallCenter)
        closeButton = findViewById(R.id.ivCloseButton)
        contactCallCenter = findViewById(R.id.cvContactCallCenter)

        val intent = intent
        if (intent != null) {
            // If the extra is absent, the nullable toString yields the text "null", which is then
            // both displayed and used for dialing.
            contactNo = intent.getStringExtra("supportNumber").toString()
            supportNumberTextView.setText(contactNo)
        }

        closeButton.setOnClickListener { onCloseClicked(this, it) }
        contactCallCenter.setOnClickListener { dialCallCenter(this, it) }
    }

    /**
     * Each two-argument overload just forwards to the one-argument version on the passed activity
     * instance.
     */
    private fun onCloseClicked(a: DeviceBlockActivity, v: View) {
        a.onCloseClicked(v)
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    private fun dialCallCenter(a: DeviceBlockActivity, v: View) {
        a.dialCallCenter(v)
    }

    private fun dialCallCenter(v: View) {
        PhoneDialer.dial(this, contactNo)
    }

}
