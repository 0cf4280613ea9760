package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.activity.profile.ProfileMainActivity;

import java.lang.ref.WeakReference;

import session.SessionManager;

/**
 * Sets up a screen's toolbar as its action bar. Screen styles show a back arrow that acts as the
 * back button (BLACK_BACK_ARROW draws it black); the home style shows none; STYLE_PERFORMANCE
 * keeps the toolbar's own menu and puts the arrow on the toolbar itself. The screen set up
 * last is the one whose menu getInstance()/getDrawer() opens: the driver's profile hub.
 * isEnabled/getBoolean read the feature switches that the core config stores in the session
 * ("0" or "false" turns a feature off; a switch that was never sent counts as on).
 */
public class ToolbarStyler {

    // Screen with a back arrow.
    public static final int DEFAULT_STYLE = 0;
    public static final int STYLE_DEFAULT = DEFAULT_STYLE;
    public static final int DEFAULT = DEFAULT_STYLE;
    public static final int defaultStyle = DEFAULT_STYLE;
    public static final int style = DEFAULT_STYLE;
    public static final int titleStyle = DEFAULT_STYLE;
    public static final int TOOLBAR_STYLE = DEFAULT_STYLE;
    public static final int TOOLBAR_THEME = DEFAULT_STYLE;
    public static final int STYLE_PRIMARY = DEFAULT_STYLE;
    public static final int STYLE_SUPPORT = DEFAULT_STYLE;
    // Screen with a back arrow whose toolbar holds a menu of its own (inflated by the screen):
    // the toolbar is not made the action bar, whose options menu would replace that menu. The
    // trip screen's toolbar holds its support menu (BaseActivity.setupHailToolbar).
    public static final int STYLE_PERFORMANCE = 3;
    public static final int TRIP_STYLE = STYLE_PERFORMANCE;
    public static final int STYLE_NOTICEBOARD = DEFAULT_STYLE;
    public static final int LOCATION_STYLE = DEFAULT_STYLE;
    public static final int JOB_SELECTION = DEFAULT_STYLE;
    public static final int JOB_BOARD_STYLE = DEFAULT_STYLE;
    public static final int INBOX_STYLE = DEFAULT_STYLE;
    public static final int HELP_CENTER_STYLE = DEFAULT_STYLE;
    public static final int HEATMAP = DEFAULT_STYLE;
    // Screen with a black back arrow.
    public static final int BLACK_BACK_ARROW = 1;
    // Home screen: no back arrow.
    public static final int homeScreen = 2;
    public static final int SCREEN_HOME = homeScreen;

    // Feature switches (session keys).
    public static final String LOYALTY_FEATURE = "loyalty_enabled";
    public static final String FEATURE_LOYALTY = LOYALTY_FEATURE;
    public static final String loyaltyScreen = LOYALTY_FEATURE;
    public static final String REFERRAL_FEATURE = "referral_enabled";
    public static final String ELEARNING_FEATURE = "elearning_enabled";
    public static final String PERFORMANCE_FEATURE = "performance_enabled";
    public static final String MY_PERFORMANCE_KEY = "my_performance_enabled";

    private static final ToolbarStyler instance = new ToolbarStyler();
    private WeakReference<Activity> current = new WeakReference<>(null);

    private ToolbarStyler() {
    }

    public static void apply(final Activity activity, Toolbar toolbar, int toolbarStyle) {
        instance.current = new WeakReference<>(activity);
        if (toolbarStyle == STYLE_PERFORMANCE) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        } else if (activity instanceof AppCompatActivity) {
            AppCompatActivity compat = (AppCompatActivity) activity;
            compat.setSupportActionBar(toolbar);
            ActionBar actionBar = compat.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(toolbarStyle != homeScreen);
                actionBar.setDisplayShowHomeEnabled(toolbarStyle != homeScreen);
            }
        }
        if (toolbarStyle == homeScreen) {
            return;
        }
        if (toolbarStyle == BLACK_BACK_ARROW) {
            Drawable icon = toolbar.getNavigationIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public static void applyStyle(Activity activity, Toolbar toolbar, int toolbarStyle) {
        apply(activity, toolbar, toolbarStyle);
    }

    public static void style(Activity activity, Toolbar toolbar, int toolbarStyle) {
        apply(activity, toolbar, toolbarStyle);
    }

    public static void styleToolbar(Activity activity, Toolbar toolbar, int toolbarStyle) {
        apply(activity, toolbar, toolbarStyle);
    }

    public static void setup(Activity activity, Toolbar toolbar, int toolbarStyle) {
        apply(activity, toolbar, toolbarStyle);
    }

    public static void setUp(Activity activity, Toolbar toolbar, int toolbarStyle) {
        apply(activity, toolbar, toolbarStyle);
    }

    public static ToolbarStyler getInstance() {
        return instance;
    }

    public static ToolbarStyler getDrawer() {
        return instance;
    }

    /**
     * Opens the menu of the screen set up last: the driver's profile hub.
     */
    public void open() {
        Activity activity = current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(ProfileMainActivity.newIntent(activity));
        }
    }

    public void openMenu() {
        open();
    }

    public static boolean isEnabled(Context context, String feature) {
        String value = SessionManager.getString(feature, context);
        return value == null || !(value.equals("0") || value.equalsIgnoreCase("false"));
    }

    public static boolean getBoolean(Context context, String key) {
        return isEnabled(context, key);
    }
}
