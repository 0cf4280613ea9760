/*
 * Offers a test screen that dials whatever callee id is typed into the text field. Tapping the
 * call card places the call through DataCallLauncher, with the fixed caller name "Test Caller".
 */
package com.melrara.driver.sendbird.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

import calls.DataCallLauncher;

public class SendBirdActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_bird);

		EditText editText = (EditText) findViewById(R.id.simpleEditText);

		CardView button_call = (CardView) findViewById(R.id.card_call);

		button_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTestCall(editText.getText().toString());
			}

		});


	}

	/**
	 * The id is passed exactly as typed. An empty string is not checked or trimmed here.
	 */
	private void startTestCall(String calleeId) {
		DataCallLauncher.launch(this, calleeId,"Test Caller");
	}

}
