/*
 * Click handler for the add-confirmation dialog's YES button: submits the stored request through
 * the activity's addContact, then dismisses that dialog.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

class AddContactClickListener implements View.OnClickListener {
    final AddContactShowListener listener;

    AddContactClickListener(final AddContactShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.activity.addContact(listener.request);
        listener.dialog.dismiss();
    }
}
