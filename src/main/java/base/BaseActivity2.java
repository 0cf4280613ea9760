package base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Common superclass of the app's screens: an AppCompatActivity with the small helpers every
 * screen uses. BaseActivity builds the driver-session behaviour on top of it; the sign-in,
 * registration and stand-alone screens extend it directly.
 */
public class BaseActivity2 extends AppCompatActivity {

    /**
     * Makes toolbar this screen's action bar.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void attachToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Shows msg as a toast: duration 1 short, 2 long. Any other value throws
     * IllegalArgumentException.
     */
    public void showMessage(String msg, int duration) {
        switch (duration) {
            case 2:
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }
    }
}
