/*
 * Keeps four bounds in static fields, so every instance reads and overwrites the same values.
 * setBounds writes all four and then passes them to this instance's listener, if one is set.
 */
package app.util;

public class BoundsHolder {
    private BoundsListener listener;
    public static int left;
    public static int top;
    public static int right;
    public static int bottom;

    public interface BoundsListener {
        public void onBoundsChanged(int left, int top, int right, int bottom);
    }

    public void setListener(BoundsListener listener){
        this.listener = listener;
    }

    public void setBounds(int left, int top, int right, int bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if(listener != null){
            listener.onBoundsChanged(left, top, right, bottom);
        }
    }
}
