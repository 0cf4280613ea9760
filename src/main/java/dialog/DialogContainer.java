/*
 * Builds the dialog's view tree. createView inflates the dialog_view shell, applies the stored
 * background, routes key events to the stored listener and places the content root inside the
 * content container. Background and key listener are only read when createView runs or a key
 * arrives, so set them first. Header and footer can be added only after createView, because their
 * containers are null until then.
 */
package dialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.R;

public class DialogContainer implements DialogContent {
    private int layoutId;
    private View header, footer;
    private View.OnKeyListener keyListener;
    private View rootView;
    private ViewGroup headerContainer, footerContainer;
    /**
     * Defaults to 0, and setBackgroundResource(0) leaves the outer container with no background.
     */
    private int backgroundResId;

    public DialogContainer(int layoutId) {
        this.layoutId = layoutId;
    }

    private void attachRootView(LayoutInflater inflater, ViewGroup root, ViewGroup parent) {
        if (layoutId != -1) {
            // root only supplies layout parameters here. The actual attaching is done by
            // parent.addView below.
            rootView = inflater.inflate(layoutId, root, false);
        } else {
            // With no layout id, the view already held in rootView is reused. It is detached from
            // any earlier parent first, because a View can have only one parent and addView would
            // throw otherwise.
            ViewGroup tempParent = (ViewGroup) rootView.getParent();
            if (tempParent != null) {
                tempParent.removeView(rootView);
            }
        }
        parent.addView(rootView);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setBackgroundResId(int resId) {
        this.backgroundResId = resId;
    }

    @Override
    public void addFooter(View footerView) {
        // A null footer is ignored. A second call adds another view to the container, but only the
        // last one is kept in the footer field.
        if (footerView == null) return;
        footerContainer.addView(footerView);
        this.footer = footerView;
    }

    @Override
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        View outmostView = inflater.inflate(R.layout.dialog_view, root, false);
        final View dialogContainer = outmostView.findViewById(R.id.dialogplus_outmost_container);
        dialogContainer.setBackgroundResource(backgroundResId);
        final ViewGroup contentContainer = outmostView.findViewById(R.id.dialogplus_view_container);
        contentContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events that arrive before setKeyListener has been called fail with this
                // exception instead of being ignored.
                if (keyListener == null) {
                    throw new NullPointerException("keyListener should not be null");
                }
                return keyListener.onKey(v, keyCode, event);
            }
        });
        attachRootView(inflater, root, contentContainer);
        // The header and footer containers are looked up only at this point, so calling addHeader
        // or addFooter before createView hits a null container.
        headerContainer = outmostView.findViewById(R.id.dialogplus_header_container);
        footerContainer = outmostView.findViewById(R.id.dialogplus_footer_container);
        return outmostView;
    }

    @Override
    public void addHeader(View headerView) {
        // A null header is ignored. Repeated calls stack views in the container, and the field
        // keeps only the last one.
        if (headerView == null) return;
        headerContainer.addView(headerView);
        this.header = headerView;
    }
}
