/*
 * The device's media player under Robolectric: Robolectric's own (ShadowMediaPlayer), which also
 * tells the host each sound it starts, so that a sound cut short at once still counts as played
 * (Host.sounds). Set for every run in src/test/resources/robolectric.properties.
 */
package stubs.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @Override
    public void doStart() {
        super.doStart();
        Host.started(this);
    }
}
