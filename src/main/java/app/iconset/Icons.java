package app.iconset;

/**
 * The vector icons the drawer draws itself.
 */
public class Icons {

    public enum Icon {
        /** A chevron pointing down. */
        mdf_expand_more
    }
}
