/*
 * Registration screen that shows the document list and sets up the language menu on its image
 * view. From here the user can only go back to OTP entry or forward to personal info, through the
 * two views wired in onCreate.
 */
package com.melrara.driver.activity.self_register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class DocumentListActivity extends BaseActivity2
{
    ImageView goBackView;
    CardView nextButton;
    ImageView documentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.melrara.driver.byod.R.layout.activity_srr_document_list);

        goBackView = findViewById(R.id.go_back_iv);
        nextButton = findViewById(R.id.next_btn);
        documentImage = findViewById(R.id.imageView32);
        RegisterPhoneActivity.setupLanguageMenu(documentImage, this);
        goBackView.setOnClickListener(v -> startActivity(new Intent(this, OTPRegisterActivity.class)));
        nextButton.setOnClickListener(v -> startActivity(new Intent(this, PersonalInfoActivity.class)));
    }

    /**
     * Left empty, so the system back key does nothing and leaving goes only through the two click
     * listeners.
     */
    @Override
    public void onBackPressed()
    {

    }
}
