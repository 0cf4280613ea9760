/*
 * Handles the additional-info response for AboutMeActivity. On success it keeps the survey link,
 * gives the language field and its end icon one shared set of labels and tick states, and fills
 * the two question dropdowns with their item listeners. Errors show a toast. An unauthorized reply
 * logs the user out and restarts from the launch screen, and every outcome dismisses the loading
 * dialog.
 */
package com.melrara.driver.activity.self_register;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import country.CountryCodeUtils;
import session.SessionManager;
import callback.ApiCallback;
import language.LanguageOption;

import java.util.ArrayList;

class InfoCallback implements ApiCallback<CountryCodeUtils> {

    final AboutMeActivity activity;
    final ProgressDialog progressDialog;

    InfoCallback(AboutMeActivity activity, ProgressDialog progressDialog){
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {
        progressDialog.show();
    }

    @Override
    public void onSuccess(CountryCodeUtils info) {
        progressDialog.dismiss();
        activity.surveyUrl = info.getSurveyUrl();

        ArrayList<LanguageOption> allLangs = info.getLanguageFluency();

        // Labels and tick states run parallel to allLangs by index; all ticks start false.
        String[] langLabels = new String[allLangs.size()];
        boolean[] langStatuses = new boolean[allLangs.size()];

        for (int i = 0; i < allLangs.size(); i++) {
            langLabels[i] = allLangs.get(i).getLabel();
        }

        // Both listeners get the same checked array, so ticks made through the field or the end
        // icon persist across openings of the dialog.
        activity.languagesEdit.setOnClickListener(new LanguageClick(this, langLabels, langStatuses, allLangs));

        activity.languagesLayout.setEndIconOnClickListener(new LanguageEndIconClick(this, langLabels, langStatuses, allLangs));

        ArrayList<String> howKnowArr = info.getHowKnowOptions();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_dropdown_item,
                howKnowArr
        );
        activity.howKnowMelraraEdit.setAdapter(adapter);
        // A threshold of 1 shows matching suggestions after one typed character.
        activity.howKnowMelraraEdit.setThreshold(1);

        activity.howKnowMelraraEdit.setOnItemClickListener(new HowKnowItemClick(this, howKnowArr));

        ArrayList<String> processHardArr = info.getProcessHardOptions();

        ArrayAdapter<String> processHardAdapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_dropdown_item,
                processHardArr
        );

        activity.processHardEdit.setAdapter(processHardAdapter);
        activity.processHardEdit.setThreshold(1);
        activity.processHardEdit.setOnItemClickListener(new ProcessHardItemClick(this, processHardArr));

        // The survey button gets its listener only after surveyUrl has been set above.
        activity.takeSurveyButton.setOnClickListener(new SurveyClick(this));
    }

    @Override
    public void onError(String error) {
        progressDialog.dismiss();
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
        progressDialog.dismiss();
    }

    @Override
    public void onUnauthorized() {
        progressDialog.dismiss();
        MqttManager.disconnect(activity);
        SessionManager.clearSession(activity);
        activity.startActivity(LaunchActivity.createIntent(activity));
        activity.finish();
    }
}
