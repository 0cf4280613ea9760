/*
 * Handles the survey button. It logs the survey event with the stored registration details, then
 * opens the survey link from the additional-info response in whatever app handles viewing that
 * URI.
 */
package com.melrara.driver.activity.self_register;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import session.SessionManager;

import java.util.Arrays;

class SurveyClick implements View.OnClickListener {

    final InfoCallback infoCallback;

    SurveyClick(InfoCallback infoCallback){
        this.infoCallback = infoCallback;
    }

    @Override
    public void onClick(View v) {
        infoCallback.activity.analytics.trackEvent("APP_SR_END_SURVEY");
        // The event is logged before the link is opened, so it is recorded even if no app can open
        // the link.
        infoCallback.activity.apiService.logEndSurvey(
                SessionManager.getPref("SR_COUNTRY_CODE", infoCallback.activity),
                SessionManager.getPref("SR_PHONE", infoCallback.activity),
                SessionManager.getPref("SR_LANGUAGE", infoCallback.activity),
                SessionManager.getPref("SR_REF_ID", infoCallback.activity),
                SessionManager.getPref("SR_SERVICE_TYPE", infoCallback.activity),
                SessionManager.getPref("APP_VERSION", infoCallback.activity));

        // Any failure to parse or start the view intent is logged with its stack trace and
        // swallowed, leaving the user on this screen.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(infoCallback.activity.surveyUrl));
            infoCallback.activity.startActivity(intent);
        } catch (Exception e) {
            Log.wtf("SelfRegister", "when directing to survey link - " + Arrays.toString(e.getStackTrace()));
        }

    }
}
