/*
 * Stores the "how did you hear" dropdown choice as an answer keyed by the question label, then
 * enables Save.
 */
package com.melrara.driver.activity.self_register;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class HowKnowItemClick implements AdapterView.OnItemClickListener {

    final InfoCallback infoCallback;
    final ArrayList options;

    HowKnowItemClick(InfoCallback infoCallback, ArrayList options){
        this.infoCallback = infoCallback;
        this.options = options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads the filtered dropdown, so the stored text matches what the user
        // tapped even while filtering.
        infoCallback.activity.questionAnswers.put(infoCallback.activity.howDidDescriptionText.getText().toString(), (String)parent.getItemAtPosition(position));
        infoCallback.activity.enableSaveButton();
    }
}
