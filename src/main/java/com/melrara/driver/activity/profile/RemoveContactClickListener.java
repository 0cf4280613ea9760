/*
 * Click handler for the remove-confirmation dialog's YES button: asks the activity to delete the
 * stored contact id, then dismisses that dialog.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

class RemoveContactClickListener implements View.OnClickListener {

    final RemoveContactShowListener listener;

    RemoveContactClickListener(final RemoveContactShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.activity.removeContact(listener.contactId);
        listener.dialog.dismiss();
    }
}
