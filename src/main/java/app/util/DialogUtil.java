/*
 * Shows status messages as Sneaker banners or a long Toast. showConnectionError takes a
 * four-character status code and picks the title, description and icon for one of two groups of
 * codes. It wires a close button that hides the banner and a settings button that opens the system
 * screen for that same group. The banner does not hide itself. showMessage and showAlertMessage
 * build short self-hiding banners with the given title and text.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.byod.R;

public class DialogUtil {

    /**
     * Holds the connection-error banner built by the latest showConnectionError call; a close
     * button hides whatever this field points to when it is clicked, so a newer banner replaces
     * the one an older close button hides.
     */
    public static Sneaker sneaker = null;

    public static void showConnectionError(Activity context, String currentSSID, String currentNetworkAvailability, String currentGPSAvailability, String oldVarCurrentInternetConnStatus) {

        sneaker = Sneaker.with(context);
        View view = LayoutInflater.from(context).inflate(R.layout.main_error_snackbar, sneaker.getView(), false);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        view.setClickable(true); //disable clickable views behind sneaker
        ImageView imgNetWorkIssue = view.findViewById(R.id.img_network_issue);

        // no internet connection messages
        String txtTitle = context.getResources().getString(R.string.error_notice_no_internet_connection);
        String txtDes = context.getResources().getString(R.string.error_notice_no_internet_connection_des);

        //no internet connection switch messages
        switch (oldVarCurrentInternetConnStatus.trim()) {
            // The status is trimmed first, so " 0100 " matches. A code in neither group, such as
            // "0000", keeps the default no-internet text and the layout's own icon. A null status
            // throws NullPointerException.
            case "0001":
            case "0010":
            case "0100":
                //GPS not connected
                txtTitle = context.getResources().getString(R.string.error_notice_unable_to_detect_location);
                txtDes = context.getResources().getString(R.string.error_notice_unable_to_detect_location_des);
                imgNetWorkIssue.setImageResource(R.drawable.ic_error_location);
                break;

            case "1000":
            case "1001":
            case "1010":
            case "1100":
            case "1110":
                //NO Internet
                txtTitle = context.getResources().getString(R.string.error_notice_no_internet_connection);
                txtDes = context.getResources().getString(R.string.error_notice_no_internet_connection_des);
                imgNetWorkIssue.setImageResource(R.drawable.ic_error_wifi);
                break;
        }

        // error messages
        TextView txtIssueTitle = view.findViewById(R.id.txt_issue_title);
        TextView txtIssueDes = view.findViewById(R.id.txt_issue_des);
        txtIssueTitle.setText(txtTitle);
        txtIssueDes.setText(txtDes);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });

        MaterialButton btnIssueSettings = view.findViewById(R.id.btn_issue_settings);
        btnIssueSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same grouping as the text switch above. The button opens location
                // settings for the first group and data roaming settings for the second, and it
                // does nothing for any other code.
                switch (oldVarCurrentInternetConnStatus.trim()) {
                    case "0001":
                    case "0010":
                    case "0100":
                        Intent intentGpsSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intentGpsSettings);
                        break;
                    case "1000":
                    case "1001":
                    case "1010":
                    case "1100":
                    case "1110":
                        Intent intentDataSettings = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        context.startActivity(intentDataSettings);
                        break;
                }
            }
        });
        // With autoHide(false) the banner stays on screen until the close button calls hide().
        sneaker.autoHide(false);
        sneaker.sneakCustom(view);
    }

    public static androidx.appcompat.app.AlertDialog alertDialog;

    /**
     * Each call builds a new Sneaker and leaves the sneaker field unchanged. showAlertMessage
     * below differs only in using the success style instead of the error style.
     */
    public static void showMessage(Activity context, String title, String message){
        Sneaker.with(context)
                .setTitle(title)
                .setMessage(message)
                .setDuration(4000)
                .autoHide(true)
                .setHeight(-2)
                .setCornerRadius(3, 24)
                .sneakError();
    }

    public static void showAlertMessage(Activity context, String title, String message){
        Sneaker.with(context)
                .setTitle(title)
                .setMessage(message)
                .setDuration(4000)
                .autoHide(true)
                .setHeight(-2)
                .setCornerRadius(3, 24)
                .sneakSuccess();
    }

    public static void showToast(Activity context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
