package com.melrara.driver.repository.api.response.referral;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's referral page: the referral code, the terms page ("" for none), the drivers
 * invited so far, and how many days before an invitation runs out the driver is alerted.
 */
@Keep
public class InviteeResponse implements Serializable {

    @SerializedName("referral_code")
    @Expose
    private String referralCode;
    @SerializedName("terms_and_condition")
    @Expose
    private String termsAndCondition = "";
    @SerializedName("alert_before_day_count")
    @Expose
    private int alert_before_day_count;
    @SerializedName("invitees")
    @Expose
    private List<Invitee> invitees = new ArrayList<>();

    public String getReferralCode() {
        return referralCode;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public int getAlert_before_day_count() {
        return alert_before_day_count;
    }

    public List<Invitee> getInvitees() {
        return invitees;
    }

    /**
     * One invited driver: name, mobile number, the state of the invitation and when it runs out, and
     * the bonus the referring driver can claim for them.
     */
    @Keep
    public static class Invitee implements Serializable {

        @SerializedName("referral_id")
        @Expose
        private int referralId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("expiry_date")
        @Expose
        private String expiryDate;
        @SerializedName("can_claim")
        @Expose
        private boolean canClaim;
        @SerializedName("bonus_amount")
        @Expose
        private double bonusAmount;
        @SerializedName("currency_code")
        @Expose
        private String currencyCode;

        public int getReferralId() {
            return referralId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStatus() {
            return status;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        /**
         * True once the invitee completed a first trip and the bonus is not yet claimed.
         */
        public boolean canClaim() {
            return canClaim;
        }

        public double getBonusAmount() {
            return bonusAmount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
