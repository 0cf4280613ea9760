package kb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank account the driver linked for payments.
 */
public class DriverBankAccount {

    /**
     * One linked account as the accounts list returns it (app.model.UserAccountsInfo.AccountInfo
     * is this type), and the account a payment is made from. Serializable, so the accounts list
     * hands it to the payment screen in an Intent ("bankAccountDetails"). The payment screen reads
     * it through the accessor methods, the list through the fields.
     */
    public static class BankAccountDetails implements Serializable {

        @SerializedName("payment_card_id")
        public final int paymentCardId;
        @SerializedName("bank_name")
        public final String bankName;
        @SerializedName("nick_name")
        public final String nickName;
        /** The masked account number. */
        @SerializedName("masked_number")
        public final String accountNo;
        @SerializedName("region")
        public final String region;
        /** Whether payments from this account are supported. */
        @SerializedName("is_support")
        public final boolean isSupported;
        /** Whether the account has used up its top-up attempts. */
        @SerializedName("is_topup_attempt_exceeded")
        public final boolean isLimitExceeded;

        public BankAccountDetails(int paymentCardId, String bankName, String nickName, String accountNo,
                                  String region, boolean isSupported, boolean isLimitExceeded) {
            this.paymentCardId = paymentCardId;
            this.bankName = bankName;
            this.nickName = nickName;
            this.accountNo = accountNo;
            this.region = region;
            this.isSupported = isSupported;
            this.isLimitExceeded = isLimitExceeded;
        }

        /** The payment card id, which a payment names its account by. */
        public Integer paymentCardId() {
            return paymentCardId;
        }

        public String bankName() {
            return bankName;
        }

        public String nickName() {
            return nickName;
        }

        public String accountNumber() {
            return accountNo;
        }

        @Override
        public String toString() {
            return "AccountInfo{" + paymentCardId + ", " + bankName + ", " + nickName + ", " + accountNo + "}";
        }
    }
}
