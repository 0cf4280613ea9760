package app.driver.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * First row of the chat list (the header); it has nothing to bind.
 */
public class ChatHeaderHolder extends RecyclerView.ViewHolder {

    public ChatHeaderHolder(View itemView) {
        super(itemView);
    }
}
