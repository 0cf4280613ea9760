/*
 * Stand-in for StatusView (params.com.stepview), which no package registry serves. The app only
 * places it in layouts and shows or hides it; here it is a horizontal scroller for whatever the
 * layout puts in it.
 */
package params.com.stepview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class StatusViewScroller extends HorizontalScrollView {

    public StatusViewScroller(Context context) {
        super(context);
    }

    public StatusViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
