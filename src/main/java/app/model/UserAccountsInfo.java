package app.model;

import com.google.gson.annotations.SerializedName;

import kb.DriverBankAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank accounts the driver linked, with the warning the server wants shown above them.
 */
public class UserAccountsInfo {

    @SerializedName("warning")
    public final String warningMessage;
    @SerializedName("active_casa_account_detail")
    public final List<AccountInfo> accounts;

    public UserAccountsInfo(String warningMessage, List<AccountInfo> accounts) {
        this.warningMessage = warningMessage == null ? "" : warningMessage;
        this.accounts = accounts == null ? new ArrayList<AccountInfo>() : accounts;
    }

    /**
     * One linked account: the same type as kb.DriverBankAccount.BankAccountDetails, which holds
     * its fields, so the payment screen can read the account the list hands it.
     */
    public static class AccountInfo extends DriverBankAccount.BankAccountDetails {

        public AccountInfo(int paymentCardId, String bankName, String nickName, String accountNo,
                           String region, boolean isSupported, boolean isLimitExceeded) {
            super(paymentCardId, bankName, nickName, accountNo, region, isSupported, isLimitExceeded);
        }
    }
}
