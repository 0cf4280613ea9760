/*
 * Non-cancellable message dialog built on the dialog_base layout, with a title, a message and two
 * buttons that are hidden until set. The layout is set in onCreate, which Dialog runs on the first
 * show() or create(), so the views only exist after that.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrara.driver.byod.R;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Call only after the dialog has been shown or created; before then findViewById finds no
     * button. The same holds for setSecondaryButton.
     */
    public void setPrimaryButton(String title, View.OnClickListener listener){
        TextView btn = findViewById(R.id.button_1);
        btn.setVisibility(View.VISIBLE);
        btn.setText(title);
        btn.setOnClickListener(listener);
    }

    public void setSecondaryButton(String title, View.OnClickListener listener){
        TextView btn = findViewById(R.id.button_2);
        btn.setVisibility(View.VISIBLE);
        btn.setText(title);
        btn.setOnClickListener(listener);
    }

    public void showTitleAndMessage(String title, String message) {
        try {
            // Showing first runs onCreate on the first call, so the title and message views exist
            // before their text is set.
            super.show();
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(title);
            TextView messageView = findViewById(R.id.tv_message);
            messageView.setText(message);
        } catch (Exception e){
            // failures while showing are ignored
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; setCancelable(false) means the back button does not
        // close the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        setCancelable(false);
    }
}
