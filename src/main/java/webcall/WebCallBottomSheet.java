package webcall;

import calloptions.CallOptionsSheet;

/**
 * The call choice of the trip details screen: phone call or in-app call to the passenger, as in
 * CallOptionsSheet.
 */
public class WebCallBottomSheet extends CallOptionsSheet {

    public WebCallBottomSheet() {
    }

    public WebCallBottomSheet(String phoneNumber, String passengerId, String passengerName) {
        super(phoneNumber, passengerId, passengerName);
    }
}
