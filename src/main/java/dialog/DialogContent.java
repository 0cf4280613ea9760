package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a DialogHelper shows: builds its view (with optional header and footer) and hands key
 * events to the dialog.
 */
public interface DialogContent {

    void addHeader(View view);

    void addFooter(View view);

    void setBackgroundResId(int resId);

    View createView(LayoutInflater inflater, ViewGroup parent);

    View getRootView();

    void setKeyListener(View.OnKeyListener keyListener);
}
