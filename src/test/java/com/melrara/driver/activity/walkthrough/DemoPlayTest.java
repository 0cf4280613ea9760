/*
 * Opens DemoPlay straight from an intent whose "type" extra chooses between showing an image (1)
 * and a video (any other value), and checks which views are visible for each.
 */
package com.melrara.driver.activity.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;

/** The viewer of one demo item; nothing in the app starts it, so it opens from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class DemoPlayTest {

    private static Intent item(int type) {
        // Type 1 gets a drawable resource URI and an empty video id; any other type gets an empty
        // url and a video id.
        return new Intent(RuntimeEnvironment.getApplication(), DemoPlay.class)
                .putExtra("type", type)
                .putExtra("url", type == 1 ? "android.resource://com.melrara.driver.byod/drawable/demo_navi_next" : "")
                .putExtra("youtubeID", type == 1 ? "" : "Dm0GoOffline");
    }

    @Test
    public void anImageDemoShowsTheImageAndCloses() throws Exception {
        DemoPlay image = Host.launch(item(1));
        // An image demo shows the image view and hides the player.
        assertEquals(View.VISIBLE, image.findViewById(R.id.tv_image).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.youtube_view).getVisibility());

        // The close button finishes the image viewer.
        image.findViewById(R.id.close).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void aVideoDemoShowsThePlayerWithoutTheCloseButton() throws Exception {
        DemoPlay video = Host.launch(item(2));

        assertEquals(View.VISIBLE, video.findViewById(R.id.youtube_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.tv_image).getVisibility());
        // The video viewer hides the close button as well as the image.
        assertEquals(View.GONE, video.findViewById(R.id.close).getVisibility());
    }
}
