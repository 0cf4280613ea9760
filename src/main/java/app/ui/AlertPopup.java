package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrara.driver.R;

/**
 * Error popup with a title, a message and up to two buttons (layout dialog_base). Setting the
 * title and message shows it; the buttons are set after that. Back does not close it, only the
 * button handlers do.
 */
public class AlertPopup extends Dialog {

    public AlertPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    /**
     * Shows the popup with the given title and message.
     */
    public void setContent(String title, String message) {
        super.show();
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        TextView messageView = findViewById(R.id.tv_message);
        messageView.setText(message);
    }

    public void setTitleAndMessage(String title, String message) {
        setContent(title, message);
    }

    public void show(String title, String message) {
        setContent(title, message);
    }

    public void showError(String title, String message) {
        setContent(title, message);
    }

    public void showMessage(String title, String message) {
        setContent(title, message);
    }

    public void showTitleAndMessage(String title, String message) {
        setContent(title, message);
    }

    /**
     * First button. Call after the popup is shown.
     */
    public void setPositiveButton(String title, View.OnClickListener listener) {
        TextView button = findViewById(R.id.button_1);
        button.setVisibility(View.VISIBLE);
        button.setText(title);
        button.setOnClickListener(listener);
    }

    public void setPrimaryButton(String title, View.OnClickListener listener) {
        setPositiveButton(title, listener);
    }

    public void addButton(String title, View.OnClickListener listener) {
        setPositiveButton(title, listener);
    }

    /**
     * Second button. Call after the popup is shown.
     */
    public void setNegativeButton(String title, View.OnClickListener listener) {
        TextView button = findViewById(R.id.button_2);
        button.setVisibility(View.VISIBLE);
        button.setText(title);
        button.setOnClickListener(listener);
    }
}
