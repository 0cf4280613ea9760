package com.melrara.driver.activity.self_register;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Records the chosen option under the label text, then shows or hides the reason field.
 */
class ProcessHardItemClick implements AdapterView.OnItemClickListener {

    final InfoCallback infoCallback;
    final ArrayList options;

    ProcessHardItemClick(InfoCallback infoCallback, ArrayList options){
        this.infoCallback = infoCallback;
        this.options = options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is in the filtered dropdown; look the chosen option up in the full list.
        position = options.indexOf(parent.getItemAtPosition(position));
        infoCallback.activity.questionAnswers.put(infoCallback.activity.iFoundText.getText().toString(), (String)options.get(position));
        // Options in the second half of the list show the free-text reason field
        if(position > ((options.size()/2 - 1) + (options.size()%2))){
            infoCallback.activity.whyHardLayout.setVisibility(View.VISIBLE);
            infoCallback.activity.whyHardCountText.setVisibility(View.VISIBLE);
        }else{
            infoCallback.activity.whyHardLayout.setVisibility(View.GONE);
            infoCallback.activity.whyHardCountText.setVisibility(View.GONE);
        }
        infoCallback.activity.enableSaveButton();
    }
}
