package binding;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * View lookups for the committed *_ViewBinding classes, with butterknife.internal.Utils'
 * semantics. The "Required" lookups throw IllegalStateException naming the view and the bound
 * field when the id is missing; the others return null for a missing id. Every lookup given a
 * class throws IllegalStateException when the view found is of another type.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * The view with this id; throws when the id is missing.
     */
    public static <T> T findRequiredViewAsType(View source, @IdRes int id, String who, Class<T> cls) {
        View view = findRequiredView(source, id, who);
        return castView(view, id, who, cls);
    }

    /**
     * Same as findRequiredViewAsType.
     */
    public static <T> T findRequiredView(View source, @IdRes int id, String who, Class<T> cls) {
        return findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * The view with this id as the given type, or null when the id is missing.
     */
    public static <T> T findViewAsType(View source, @IdRes int id, String who, Class<T> cls) {
        View view = source.findViewById(id);
        return castView(view, id, who, cls);
    }

    /**
     * Same as findViewAsType.
     */
    public static <T> T find(View source, @IdRes int id, String who, Class<T> cls) {
        return findViewAsType(source, id, who, cls);
    }

    /**
     * The view with this id, of whatever type, or null when the id is missing.
     */
    public static View findView(View source, @IdRes int id, String who) {
        return source.findViewById(id);
    }

    private static View findRequiredView(View source, @IdRes int id, String who) {
        View view = source.findViewById(id);
        if (view != null) {
            return view;
        }
        String name = getResourceEntryName(source, id);
        throw new IllegalStateException("Required view '"
                + name
                + "' with ID "
                + id
                + " for "
                + who
                + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional'"
                + " (methods) annotation.");
    }

    private static <T> T castView(View view, @IdRes int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            String name = getResourceEntryName(view, id);
            throw new IllegalStateException("View '"
                    + name
                    + "' with ID "
                    + id
                    + " for "
                    + who
                    + " was of the wrong type. See cause for more info.", e);
        }
    }

    private static String getResourceEntryName(View view, @IdRes int id) {
        if (view.isInEditMode()) {
            return "<unavailable while editing>";
        }
        return view.getContext().getResources().getResourceEntryName(id);
    }
}
