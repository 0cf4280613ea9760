/*
 * Runs the account-deletion flow: a screen with back, cancel and delete actions, where delete
 * opens a non-cancelable Yes/No dialog and Yes starts an AuthRepository.deleteAccount call with
 * the session token. DeleteAccountCallback receives the outcome and owns the progress dialog,
 * dismissing it on every callback it overrides. On success it shows a custom snackbar, then after
 * two seconds stops data calls, disconnects MQTT, clears the session, starts LaunchActivity,
 * clears app data and closes the task's activities. A logged-out result does a shorter teardown
 * that finishes only this activity.
 */
package com.melrara.driver.activity.profile

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.service.AuthRepository
import app.util.AppDataCleaner
import base.BaseActivity2
import com.irozon.sneaker.Sneaker
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.byod.R
import com.melrara.driver.config.mqtt.MqttManager
import session.SessionManager
import callback.ApiCallback as ApiStatusCallback
import calls.DataCallLauncher

class ProfileDeleteActivity() : BaseActivity2() {

    /**
     * Holds the progress dialog created in deleteAccount and the activity, so every result can
     * dismiss the dialog and act on the screen.
     */
    class DeleteAccountCallback(
        private val dialog: ProgressDialog,
        private val activity: ProfileDeleteActivity
    ) : ApiStatusCallback<Any> {
        override fun showProgress() {
            dialog.show()
        }

        override fun hideProgress() {
            dialog.dismiss()
        }

        override fun onFailure(message: String) {
            dialog.dismiss()
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }

        /**
         * The success snackbar lasts 3000 ms, but logout is posted after 2000 ms, so the message
         * stays visible for about two seconds before the app restarts.
         */
        override fun onSuccess(data: Any) {
            dialog.dismiss()
            activity.showDeleteSuccessSnackbar()

            Handler(Looper.getMainLooper()).postDelayed({
                logoutAndRestart(activity)
            }, 2000)
        }

        override fun onError(message: String) {
            dialog.dismiss()
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }

        override fun onTokenExpired(token: String) {
            dialog.dismiss()
        }

        override fun onTokenRefreshed(token: String) {
            dialog.dismiss()
        }

        /**
         * Unlike logoutAndRestart, this path does not stop DataCallLauncher or clear app data, and
         * uses finish() instead of finishAffinity().
         */
        override fun onLoggedOut() {
            dialog.dismiss()
            MqttManager.disconnect(activity)
            SessionManager.clear(activity)
            activity.startActivity(LaunchActivity.createIntent(activity))
            activity.finish()
        }

        override fun onFinished() {
            dialog.dismiss()
        }
    }

    companion object {

        /**
         * Teardown order: background data calls stop first, then MQTT and the session are cleared,
         * LaunchActivity is started, app data is wiped, and finally all activities sharing this
         * task's affinity are finished.
         */
        private fun logoutAndRestart(activity: ProfileDeleteActivity) {
            // A failure while stopping data calls is swallowed so the rest of the logout still
            // runs.
            try {
                DataCallLauncher.stop(activity)
            } catch (e: Exception) {
                // Ignore
            }
            MqttManager.disconnect(activity)
            SessionManager.clear(activity)
            activity.startActivity(LaunchActivity.createIntent(activity))
            AppDataCleaner.clear(activity)
            activity.finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_delete)

        val goBack = findViewById<ImageView>(R.id.go_back)
        val deleteTextView = findViewById<TextView>(R.id.deleteTextView)
        val cancelTextView = findViewById<TextView>(R.id.cancelTextView)

        goBack.setOnClickListener { onGoBackClicked(this, it) }
        deleteTextView.setOnClickListener { onDeleteClicked(this, it) }
        cancelTextView.setOnClickListener { onCancelClicked(this, it) }
    }

    private fun showDeleteSuccessSnackbar() {
        val sneaker = Sneaker.with(this)
        // The layout is inflated against the Sneaker view for its layout params but not attached,
        // because sneakCustom adds it itself.
        val snackLayout = LayoutInflater.from(this).inflate(R.layout.bank_details_updated_snackbar, sneaker.getView(), false)
        val closeBtn = snackLayout.findViewById<ImageView>(R.id.imgClose)
        val infoText = snackLayout.findViewById<TextView>(R.id.tvSnackbarInfo)
        infoText.text = "Your account deletion request was successful."

        closeBtn.setOnClickListener { dismissSnackbar(sneaker, it) }

        // With autoHide on, the snackbar disappears after 3000 ms unless the close icon hides it
        // first.
        sneaker.autoHide(true).setDuration(3000).sneakCustom(snackLayout)
    }

    private fun dismissSnackbar(sneaker: Sneaker, v: View) {
        sneaker.hide()
    }

    /**
     * Click handlers go through these forwarding overloads, which call the one-argument versions
     * on the given instance.
     */
    private fun onGoBackClicked(a: ProfileDeleteActivity, v: View) {
        a.onGoBackClicked(v)
    }

    private fun onGoBackClicked(v: View) {
        exitScreen()
    }

    private fun onDeleteClicked(a: ProfileDeleteActivity, v: View) {
        a.onDeleteClicked(v)
    }

    private fun onDeleteClicked(v: View) {
        confirmDeletion()
    }

    private fun onCancelClicked(a: ProfileDeleteActivity, v: View) {
        a.onCancelClicked(v)
    }

    private fun onCancelClicked(v: View) {
        finishScreen()
    }

    private fun exitScreen() {
        finish()
    }

    private fun finishScreen() {
        finish()
    }

    private fun confirmDeletion() {
        showConfirmationDialog()
    }

    private fun showConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        // Being non-cancelable, the dialog can only be closed with Yes or No, not with back or an
        // outside tap.
        builder.setMessage("Are you sure you want to delete your account?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog, id -> onConfirmDeletion(this, dialog, id) }
            .setNegativeButton("No") { dialog, id -> onCancelDialog(dialog, id) }

        val alert = builder.create()
        alert.setTitle("Delete Account")
        alert.show()
    }

    private fun onConfirmDeletion(a: ProfileDeleteActivity, dialog: DialogInterface, id: Int) {
        a.onConfirmDeletion(dialog, id)
    }

    private fun onCancelDialog(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    private fun onConfirmDeletion(dialog: DialogInterface, id: Int) {

        deleteAccount()
    }

    private fun deleteAccount() {
        // An indeterminate progress dialog is shown at once, before the request starts, and the
        // callback dismisses it.
        val dialog = ProgressDialog.show(this, "", "Loading...", true)
        val repository = AuthRepository(this)
        val callback = DeleteAccountCallback(dialog, this)

        // The stored session token is read at request time and passed along with the callback to
        // the repository.
        val token = SessionManager.getToken(this)
        repository.deleteAccount(callback, token)
    }
}
