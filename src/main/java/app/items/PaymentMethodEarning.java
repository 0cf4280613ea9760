package app.items;

/**
 * Earnings of one payment method (cash, card, ...) in the performance earnings details.
 */
public class PaymentMethodEarning {

    private String paymentType;
    private String tripCount;
    private String amount;

    public PaymentMethodEarning(String paymentType, String tripCount, String amount) {
        this.paymentType = paymentType;
        this.tripCount = tripCount;
        this.amount = amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getTripCount() {
        return tripCount;
    }

    public String getAmount() {
        return amount;
    }
}
