/*
 * Formats an amount field as the user types and gates the send button on the value.
 * afterTextChanged strips commas with parse, reformats the number with US grouping, writes it back
 * when it differs, then compares it with the balance. The watcher detaches itself around its own
 * rewrite.
 */
package app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Watches an amount field: it shows the typed amount with grouping commas ("1234.5" -> "1,234.5")
 * and, while the amount is above the available balance, shows the error text and disables the
 * send button. parse/normalize strip the grouping commas again before the amount is sent.
 */
public class AmountParser implements TextWatcher {

    private final Context context;
    private final EditText amountField;
    private final TextView errorText;
    private final MaterialButton sendButton;
    private final MaterialButton cancelButton;
    private final double balance;

    public AmountParser(Context context, EditText amountField, TextView errorText, MaterialButton sendButton,
                        MaterialButton cancelButton, double balance) {
        this.context = context;
        this.amountField = amountField;
        this.errorText = errorText;
        this.sendButton = sendButton;
        this.cancelButton = cancelButton;
        this.balance = balance;
    }

    /**
     * The amount text without grouping commas, e.g. "1,250.5" -> "1250.5".
     */
    public static String parse(String amount) {
        // Only commas and surrounding whitespace are removed; a null amount throws
        // NullPointerException.
        return amount.replaceAll(",", "").trim();
    }

    public static String normalize(String amount) {
        return parse(amount);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String plain = parse(s.toString());
        // Empty text hides the error and disables send, but leaves the cancel button as it was.
        if (plain.isEmpty()) {
            errorText.setVisibility(View.GONE);
            sendButton.setEnabled(false);
            return;
        }
        double value;
        // Text that is not a number, such as "1.2.3", leaves the field, the error and both buttons
        // untouched.
        try {
            value = Double.parseDouble(plain);
        } catch (NumberFormatException e) {
            return;
        }

        NumberFormat format;
        // The pattern keeps a half-typed decimal intact: "1234." stays as "1,234.", "1234.5" gives
        // "1,234.5", and "1234" gives "1,234".
        if (plain.endsWith(".")) {
            format = new DecimalFormat("###,###.");
        } else if (plain.contains(".")) {
            format = new DecimalFormat("###,###.##");
            // Minimum fraction digits equal the digits typed after the point, capped at two, so
            // "12.50" keeps its zero while "12.509" rounds to "12.51".
            format.setMinimumFractionDigits(Math.min(2, plain.length() - plain.indexOf('.') - 1));
        } else {
            format = new DecimalFormat("###,###");
        }
        ((DecimalFormat) format).setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        String formatted = format.format(value);
        // Rewriting only when the text differs ends the cycle once the field already holds its
        // formatted form; the cursor is then moved to the end.
        if (!formatted.equals(s.toString())) {
            // Removed while the text is rewritten so setText does not re-enter this watcher.
            amountField.removeTextChangedListener(this);
            amountField.setText(formatted);
            amountField.setSelection(amountField.getText().length());
            amountField.addTextChangedListener(this);
        }

        // The absolute balance is the limit, so a balance of -500 still allows 500; an amount of 0
        // within the limit keeps send disabled.
        if (value > Math.abs(balance)) {
            errorText.setText(context.getString(R.string.amount_should_not_exceed_alert));
            errorText.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        } else {
            errorText.setVisibility(View.GONE);
            sendButton.setEnabled(value > 0);
        }
        cancelButton.setEnabled(true);
    }
}
