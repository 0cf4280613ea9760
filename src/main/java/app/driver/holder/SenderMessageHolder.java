/*
 * Holds the views of one row for a message the driver sent, so the list can bind the text, time,
 * avatar and voice playback without looking the views up again. The constructor finds each view
 * once by id.
 */
package app.driver.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

/**
 * Row of a message the driver sent (layout view_chat_sender_re).
 */
public class SenderMessageHolder extends RecyclerView.ViewHolder {

    public TextView messageText;
    public TextView timeText;
    public ImageView avatarImage;
    /**
     * This holder uses the player type nested in ReceiverMessageHolder.
     */
    public ReceiverMessageHolder.VoicePlayer voicePlayer;

    public SenderMessageHolder(View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.chat_message_tv);
        timeText = itemView.findViewById(R.id.chat_time_tv);
        avatarImage = itemView.findViewById(R.id.chat_avatar_iv);
        // Each holder gets its own player, built from this row's play button when the holder is
        // created.
        voicePlayer = new ReceiverMessageHolder.VoicePlayer(itemView.findViewById(R.id.chat_voice_play_btn));
    }
}
