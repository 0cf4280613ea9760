/*
 * Keeps one boolean in a static field shared by every instance; each setFlag overwrites it and
 * passes the new value to this instance's listener, if set.
 */
package app.util;

public class FlagNotifier {
    private FlagListener listener;
    private static boolean flag;

    public void setListener(FlagListener listener){
        this.listener = listener;
    }

    public interface FlagListener {
        public void onFlagChanged(boolean newValue);
    }

    public void setFlag(boolean flag){
        this.flag = flag;

        if(listener != null){
            listener.onFlagChanged(flag);
        }
    }
}
