/*
 * Builds a top-of-screen banner in code. show lays out a coloured vertical layout with a heading
 * and a message inside a Dialog, shows it, and posts a delayed dismissal on the main looper.
 * showError, showMessage and showDialog only forward to show, and colorFor maps the type to the
 * background colour.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A short banner at the top of the screen for the result of a bank-account action. The type
 * ("SUCCESS", "FAILED", "WARNING") picks the colour and the heading, and the banner closes by
 * itself after the given number of seconds (or on a tap).
 */
class ErrorDialogHelper {

    companion object {

        @JvmStatic
        fun show(activity: Activity, message: String?, type: String, seconds: Int) {
            // A finishing or destroyed activity can no longer host a dialog window, so nothing is
            // shown.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val density = activity.resources.displayMetrics.density
            // 16 dp in pixels; on a density-3 screen this is 48 px.
            val padding = (16 * density).toInt()
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(padding, padding, padding, padding)
            layout.setBackgroundColor(colorFor(type))

            val heading = TextView(activity)
            heading.text = type
            heading.setTextColor(Color.WHITE)
            heading.textSize = 16f
            heading.setTypeface(heading.typeface, android.graphics.Typeface.BOLD)
            layout.addView(heading)

            val text = TextView(activity)
            // A null message shows an empty line instead of failing.
            text.text = message ?: ""
            text.setTextColor(Color.WHITE)
            text.textSize = 14f
            layout.addView(text)

            // Tapping anywhere on the banner closes it early.
            layout.setOnClickListener { dialog.dismiss() }
            dialog.setContentView(layout)
            // The transparent window background, full width and top gravity make the coloured
            // layout appear as a banner instead of a centred dialog box.
            dialog.window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.setGravity(Gravity.TOP)
            }
            dialog.show()

            // seconds becomes milliseconds as a Long, e.g. 3 gives 3000. The check skips a banner
            // already closed by a tap and an activity destroyed in the meantime.
            Handler(Looper.getMainLooper()).postDelayed({
                if (dialog.isShowing && !activity.isDestroyed) {
                    dialog.dismiss()
                }
            }, seconds * 1000L)
        }

        @JvmStatic
        fun showError(activity: Activity, message: String?, type: String, seconds: Int) {
            show(activity, message, type, seconds)
        }

        @JvmStatic
        fun showMessage(activity: Activity, message: String?, type: String, seconds: Int) {
            show(activity, message, type, seconds)
        }

        @JvmStatic
        fun showDialog(activity: Activity, message: String?, type: String, seconds: Int) {
            show(activity, message, type, seconds)
        }

        private fun colorFor(type: String): Int {
            // Matching is exact and case-sensitive; any other type, including "FAILED", lowercase
            // text or an unknown value, gets the last colour.
            return when (type) {
                "SUCCESS" -> Color.parseColor("#2E7D32")
                "WARNING" -> Color.parseColor("#EF6C00")
                else -> Color.parseColor("#C62828")
            }
        }
    }
}
