/*
 * Keeps an int limit and three switches, all final and set at construction, with no getters.
 */
package app.config;

public class FeatureFlags implements Config {

    private final int limit;
    private final boolean enabled;
    private final boolean notify;
    private final boolean vibrate;

    /**
     * The one-argument form turns enabled, notify and vibrate all on.
     */
    public FeatureFlags(int limit) {
        this(limit, true, true, true);
    }

    public FeatureFlags(int limit, boolean enabled, boolean notify, boolean vibrate) {
        this.limit = limit;
        this.enabled = enabled;
        this.notify = notify;
        this.vibrate = vibrate;
    }
}
