/*
 * Looks up the views of a received-message row once and gives the row a VoicePlayer bound to its
 * play button. The VoicePlayer holds at most one MediaPlayer. setAudio stops any playback and
 * stores the new URL. A tap either stops the current player or creates one, prepares it
 * asynchronously and starts it. Completion or a setup error releases the player. Because holders
 * are recycled, calling setAudio when a row is bound is what stops audio left over from the
 * previous message.
 */
package app.driver.holder;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

/**
 * Row of a message from the other side of the chat (layout view_chat_receiver_re_pro).
 */
public class ReceiverMessageHolder extends RecyclerView.ViewHolder {

    public TextView messageText;
    public TextView timeText;
    public ImageView avatarImage;
    public View seenIcon;
    public View unseenIcon;
    public View profanityIcon;
    public View profanityAlert;
    public VoicePlayer voicePlayer;

    public ReceiverMessageHolder(View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.chat_message_tv);
        timeText = itemView.findViewById(R.id.chat_time_tv);
        avatarImage = itemView.findViewById(R.id.chat_avatar_iv);
        seenIcon = itemView.findViewById(R.id.chat_seen_iv);
        unseenIcon = itemView.findViewById(R.id.chat_unseen_iv);
        profanityIcon = itemView.findViewById(R.id.profanity_alert_iv);
        profanityAlert = itemView.findViewById(R.id.profanity_alert_msg_tv);
        voicePlayer = new VoicePlayer(itemView.findViewById(R.id.chat_voice_play_btn));
    }

    /**
     * Plays a voice message from its URL. It wraps the play button of the row: a tap starts the
     * audio, a second tap while it plays stops it.
     */
    public static class VoicePlayer {
        /**
         * mediaPlayer is non-null exactly while audio is preparing or playing, and toggle uses
         * that as its playing flag.
         */
        private final View playButton;
        private String audioUrl;
        private MediaPlayer mediaPlayer;

        public VoicePlayer(View playButton) {
            this.playButton = playButton;
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }

        public void setVisibility(int visibility) {
            playButton.setVisibility(visibility);
        }

        public void setAudio(String url) {
            // Stopping first keeps an old message's audio from going on once the row shows another
            // message.
            stop();
            this.audioUrl = url;
        }

        private void toggle() {
            // A tap on a player that exists, whether preparing or playing, stops it and does not
            // start anything new.
            if (mediaPlayer != null) {
                stop();
                return;
            }
            if (audioUrl == null || audioUrl.isEmpty()) {
                return;
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
                mediaPlayer.setDataSource(audioUrl);
                // Playback starts only after prepareAsync finishes, so the UI thread is not
                // blocked while the audio at the URL is fetched.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing the player on completion resets mediaPlayer to null, so the
                        // next tap plays the message again from the start.
                        stop();
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any failure during setup, such as a data source that is refused, releases the
                // partly built player so that a later tap can try again.
                stop();
            }
        }

        private void stop() {
            if (mediaPlayer != null) {
                // release frees the player's resources, and setting the field to null is what
                // marks the player as stopped.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
