/*
 * Resizes the activity's content view to the visible window height, so the layout shrinks when the
 * visible area changes, for example when a keyboard opens. The constructor captures the first
 * child of android.R.id.content, so it must run after the content view is set. addListener
 * attaches a global layout listener whose callback applies the new height, and removeListener
 * detaches it.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutResizer {

        private ViewTreeObserver.OnGlobalLayoutListener layoutListener =() -> onLayoutChanged();
        private ViewGroup contentContainer;
        private View contentChild;
        private FrameLayout.LayoutParams layoutParams;
        private ViewTreeObserver treeObserver;
        private Rect visibleFrame = new Rect();
        /**
         * Starts at 0, so the first layout pass always applies a height; afterwards the view is
         * resized only when the visible height changes, for example from 2000 to 1200.
         */
        private int lastHeight = 0;

        public KeyboardLayoutResizer(Activity activity) {
            contentContainer = activity.findViewById(android.R.id.content);
            contentChild = contentContainer.getChildAt(0);
            layoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
        }

        private void onLayoutChanged() {
            adjustHeight();
        }

        private void adjustHeight() {
            contentContainer.getWindowVisibleDisplayFrame(visibleFrame);
            int newHeight = visibleFrame.height();
            if (newHeight != lastHeight) {
                layoutParams.height = newHeight;
                contentChild.layout(visibleFrame.left, visibleFrame.top, visibleFrame.right, visibleFrame.bottom);
                contentChild.requestLayout();
                lastHeight = newHeight;
            }
        }

        /**
         * Call removeListener before release; after release both listener methods throw
         * NullPointerException.
         */
        public void release(){
            contentChild = null;
            contentContainer =null;
            treeObserver = null;
        }

        public void removeListener(){
            // Requires an earlier addListener call; with no observer stored this throws
            // NullPointerException.
            if(!treeObserver.isAlive()) {
                treeObserver = contentChild.getViewTreeObserver();
            }
            treeObserver.removeOnGlobalLayoutListener(layoutListener);
        }

        public void addListener(){
            // A ViewTreeObserver can stop being alive, so a new one is fetched from the view
            // before registering.
            if (treeObserver == null || !treeObserver.isAlive()) {
                treeObserver = contentChild.getViewTreeObserver();
            }
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }

    }
