/*
 * Stateless package-private helpers that the dialog code calls for animation, sizing and view
 * setup. None of them keep data between calls, so they can be used in any order.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.orhanobut.dialogplus.R;

final class DialogAnimations {

    static void animateHeight(final View listContainer, int end, final Animation.AnimationListener listener) {
        // The animation starts from the view's current laid-out height, so calling this before
        // layout animates from 0.
        final Animation anim = new HeightAnimation(listContainer, listContainer.getHeight(), end);
        anim.setAnimationListener(listener);
        anim.setDuration(200);
        listContainer.startAnimation(anim);
    }

    static int getAnimationRes(int gravity, boolean in) {
        // Gravity is matched exactly. For example, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        // matches no case and yields -1, which is not a valid resource id.
        switch (gravity) {
            case Gravity.BOTTOM:
                return in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return in ? R.anim.fade_in_center : R.anim.fade_out_center;
            case Gravity.TOP:
                return in ? R.anim.slide_in_top : R.anim.slide_out_top;
            default:
                return -1;
        }
    }

    static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, which leaves the result at
        // 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    static View getOrInflate(Context context, int layoutId, View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A supplied view takes precedence over layoutId. With a null view and a layoutId of -1
        // the result is null.
        if (view != null) {
            return view;
        } else if (layoutId != -1) {
            // The layout is inflated with no parent, so its root layout parameters are not
            // applied.
            view = inflater.inflate(layoutId, null);
        }
        return view;
    }

    static boolean isListAtTop(AbsListView absListView) {
        // An empty list counts as at the top. Otherwise the first visible child must sit exactly
        // at the top padding.
        return absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() == absListView.getPaddingTop();
    }
}
