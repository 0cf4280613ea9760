/*
 * Stand-in for the Branch deep-linking SDK (see io.branch.referral.Branch for why). The look of
 * the SDK's share sheet; kept only. Only the members the app calls.
 */
package io.branch.referral.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.branch.referral.SharingHelper;

import java.util.ArrayList;

public class ShareSheetStyle {

    private final String messageTitle;
    private final String messageBody;
    private Drawable moreOptionIcon;
    private String moreOptionText;
    private final ArrayList<SharingHelper.SHARE_WITH> preferredOptions = new ArrayList<>();

    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    public ShareSheetStyle setMoreOptionStyle(Drawable icon, String label) {
        this.moreOptionIcon = icon;
        this.moreOptionText = label;
        return this;
    }

    public ShareSheetStyle addPreferredSharingOption(SharingHelper.SHARE_WITH preferredOption) {
        preferredOptions.add(preferredOption);
        return this;
    }
}
