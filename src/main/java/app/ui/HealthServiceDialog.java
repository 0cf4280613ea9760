/*
 * Full-screen notice dialog that the user cannot cancel, built around a view the caller supplies.
 * bindContent fills the title, logo, up to two lines of text and the call button's text from a
 * JSON object. Tapping the call card dials the text shown in that card. When the CALL_PHONE
 * permission is missing, the owner activity is asked for it instead, and the call is placed on a
 * later tap once it has been granted.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.melrara.driver.byod.R;

import com.bumptech.glide.request.RequestOptions;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthServiceDialog extends Dialog {

    private ImageView closeButton;
    private TextView titleView;
    private TextView term1View;
    private TextView term2View;
    private ImageView logoView;
    private TextView callCenterText;
    private CardView callCenterCard;
    /**
     * Kept so the permission request goes through the activity that owns the dialog.
     */
    private Activity activity;

    public HealthServiceDialog(Activity owner, View customView) {
        super(owner);
        activity = owner;

        // Must come before setContentView, as Android rejects window feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(customView);
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the custom view's own shape and margins show; the
        // MATCH_PARENT layout fills the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        // With this and setCanceledOnTouchOutside(false), neither the back button nor a tap
        // outside closes the dialog; the close button does.
        setCancelable(false);

        closeButton = customView.findViewById(R.id.ivCloseButton);
        logoView = customView.findViewById(R.id.img_logo);
        titleView = customView.findViewById(R.id.txt_location_issue_title);
        term1View = customView.findViewById(R.id.txt_terms1);
        term2View = customView.findViewById(R.id.txt_terms2);
        callCenterCard = customView.findViewById(R.id.contactCallCenterCv);
        // INVISIBLE keeps the view's space; bindContent shows it only when the JSON has a second
        // content entry.
        term2View.setVisibility(View.INVISIBLE);
        callCenterText = customView.findViewById(R.id.callCenterTv);

        closeButton.setOnClickListener(this::onCloseClicked);
        callCenterCard.setOnClickListener(this::onCallCenterClicked);
    }

    private boolean hasCallPermission(){
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void onCloseClicked(View v){
        dismiss();
    }

    private void onCallCenterClicked(View v){
        callCallCenter();
    }

    private void dialCallCenter(){
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number dialed is the call card's text, which bindContent sets from "button_title",
        // so that text must be something the dialer can use.
        intent.setData(Uri.parse("tel:" + callCenterText.getText().toString()));

        // Starting the call only when an app can handle it avoids ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    private void callCallCenter(){
        if(hasCallPermission()){
            dialCallCenter();
        } else {
            Log.i("HealthServiceDialog", "onContactCallCenterClicked: " + getOwnerActivity());
            // The answer, with request code 1, goes to the owner activity's
            // onRequestPermissionsResult, not to this dialog.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }
    }

    /**
     * "title", "cdn_link" and "content" must be present, or JSONException is thrown;
     * "button_title" may be missing.
     */
    public void bindContent(JSONObject json) throws JSONException {
        JSONArray titleArray = json.getJSONArray("title");
        // optString gives "" for an empty title array instead of throwing.
        String title = titleArray.optString(0, "");

        titleView.setText(title);

        String cdnLink = json.getString("cdn_link");

        // A non-empty link loads a circle-cropped remote logo with Glide. Otherwise, a title equal
        // to the fake GPS string resource gets its own icon, and any other title gets the default
        // icon.
        if(!cdnLink.isEmpty()){
            Glide.with(getContext()).load(cdnLink).apply(RequestOptions.circleCropTransform())
                    .into(logoView);
        } else {
            if(title.equals(getContext().getResources().getString(R.string.fake_gps_detected))){
                logoView.setImageResource(R.drawable.ic_fake_gps_enabled);
            } else {
                logoView.setImageResource(R.drawable.no_mqtt_dialog_icon);
            }

        }

        // A missing or empty "button_title" array leaves the call text empty.
        String callCenterBtnText = "";
        if(json.has("button_title")) {
                JSONArray buttonTitle = json.getJSONArray("button_title");
                if(buttonTitle.length() > 0){
                    callCenterBtnText = buttonTitle.getString(0);
                }
        }

        callCenterText.setText(callCenterBtnText);

        JSONArray contentArray = json.getJSONArray("content");

        // Only the first two content entries are used. With an empty array, the first line keeps
        // the text the layout gives it.
        if(contentArray.length() > 0) {
            String term1 = contentArray.getString(0);
            term1View.setText(term1);
        }

        if(contentArray.length() > 1) {
            String term2 = contentArray.getString(1);
            term2View.setText(term2);
            term2View.setVisibility(View.VISIBLE);
        }
    }
}
