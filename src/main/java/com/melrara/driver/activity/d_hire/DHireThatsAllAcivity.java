/*
 * Shows a layout whose back image and back text both start DHireHomeActivity through two identical
 * listeners; neither listener finishes this screen, so it stays on the back stack.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class DHireThatsAllAcivity extends BaseActivity {
    private ImageView goBackImage;
    private TextView goBackText;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_thats_all);

        // Keeps the activity in a field so the anonymous click listeners can build their intents
        // from it.
        context = this;

        goBackImage = findViewById(R.id.go_back);
        goBackText = findViewById(R.id.go_back_tv);

        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DHireHomeActivity.class);
                startActivity(intent);
            }
        });

        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DHireHomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
