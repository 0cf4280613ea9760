package model;

import com.google.gson.annotations.SerializedName;

/**
 * An invitation to register: who invited the phone number and with which referral code.
 */
public class Referral {

    @SerializedName("inviter_name")
    private String inviterName;
    @SerializedName("referral_code")
    private String referralCode;

    public Referral(String inviterName, String referralCode) {
        this.inviterName = inviterName;
        this.referralCode = referralCode;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getReferralCode() {
        return referralCode;
    }
}
