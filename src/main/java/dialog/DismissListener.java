package dialog;

/**
 * Told when a DialogHelper has been dismissed.
 */
public interface DismissListener {

    void onDismiss(DialogHelper dialog);
}
