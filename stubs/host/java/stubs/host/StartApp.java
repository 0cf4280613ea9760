/*
 * The start: runs the app under Robolectric as the host would, with the stand-ins of stubs/ up
 * (backend and MQTT broker on this machine): MelraRaApplication, then the launcher SplashActivity,
 * then each screen the app starts in turn. It prints the screen it reaches and saves a screenshot
 * to target/start-screen.png. Run it with the README's start command.
 */
package stubs.host;

import android.app.Activity;

import com.melrara.driver.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Activity screen = Host.launch(SplashActivity.class);
        for (int hops = 0; hops < 10; hops++) {
            Host.waitUntil(() -> false, 1500);
            Activity next = Host.followNext();
            if (next == null) {
                break;
            }
            screen = next;
        }
        Host.waitUntil(() -> false, 1500);
        File shot = new File(System.getProperty("user.dir"), "target/start-screen.png");
        Host.screenshot(screen, shot);
        System.out.println("Reached screen: " + screen.getClass().getName());
        System.out.println("It shows: " + Host.texts(screen));
        System.out.println("Screenshot: " + shot);
    }
}
