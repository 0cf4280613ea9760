package photoupload;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import java.util.HashMap;

import app.ui.VehiclePhotoItem;

/**
 * A vehicle photo slot on the document re-upload screen: it shows the rejected photo with its
 * title, and a tap opens the image chooser with the slot's request code.
 */
public class VehiclePhotoSlot extends VehiclePhotoItem {

    public VehiclePhotoSlot(LinearLayout container, HashMap<String, String> photoMap, CardView nextButton, int maxCount, Activity activity) {
        super(container, photoMap, nextButton, maxCount, activity);
    }

    public void loadImage(String imageUrl, String documentType, final int requestCode, String title) {
        titleView.setText(title);
        loadImage(imageUrl, documentType, requestCode, true);
        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(requestCode);
            }
        });
    }
}
