package app.drawer.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the view of a drawer item and its name text: the view itself when it is a text view, else
 * the first text view inside it.
 */
public class DrawerViewHolder extends RecyclerView.ViewHolder {

    public final View view;
    public final TextView name;

    public DrawerViewHolder(View view) {
        super(view);
        this.view = view;
        this.name = findText(view);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
