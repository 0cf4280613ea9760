/*
 * Stand-in for the Branch deep-linking SDK (see Branch for why). An error reported to a callback.
 */
package io.branch.referral;

public class BranchError {

    /** Branch's servers could not be reached. */
    public static final int ERR_BRANCH_NO_CONNECTIVITY = -113;

    private final String message;
    private final int code;

    public BranchError(String failMsg, int statusCode) {
        this.message = failMsg;
        this.code = statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message + " (" + code + ")";
    }
}
