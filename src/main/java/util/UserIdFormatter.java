package util;

import com.sendbird.calls.User;

/**
 * The id of a call participant as shown to the driver: passenger and driver call ids carry a
 * "p_" / "d_" prefix in front of the account id, which is left out.
 */
public class UserIdFormatter {

    public static String format(User user) {
        if (user == null || user.getUserId() == null) {
            return "";
        }
        String id = user.getUserId();
        if (id.startsWith("p_") || id.startsWith("d_")) {
            return id.substring(2);
        }
        return id;
    }
}
