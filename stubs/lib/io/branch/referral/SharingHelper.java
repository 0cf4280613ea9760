/*
 * Stand-in for the Branch deep-linking SDK (see Branch for why). The share targets the app
 * prefers in the share sheet.
 */
package io.branch.referral;

public class SharingHelper {

    public enum SHARE_WITH {
        FACEBOOK,
        EMAIL
    }
}
