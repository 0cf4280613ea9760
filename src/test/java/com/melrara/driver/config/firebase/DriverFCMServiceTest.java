/*
 * Hands RemoteMessages built from bundles straight to a DriverFCMService set up by Robolectric,
 * then checks what follows. A notice push posts a notification that opens the notice, and a plain
 * push one that opens the splash. A fatigue push starts the alert screen only when it carries
 * driving time. A "911" system push restarts the app without any notification. push builds and
 * delivers each message and then idles, and lastNotification reads back the newest notification.
 */
package com.melrara.driver.config.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.driverfatigue.FatigueAlertActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;

/** Pushes as the system delivers them to the app's messaging service, and what the driver then sees. */
@RunWith(RobolectricTestRunner.class)
public class DriverFCMServiceTest {
    private Application app;
    private DriverFCMService service;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(DriverFCMService.class);
    }

    /**
     * The data varargs alternate key, value; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private void push(String title, String body, String... data) {
        Bundle bundle = new Bundle();
        // The "gcm.n" keys give the message a notification part with this title and body.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        // Every other data pair becomes a plain string entry in the message's data.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // The service is called directly and the looper is then idled, so any work it posts has
        // run by the time push returns.
        service.onMessageReceived(new RemoteMessage(bundle));
        Host.idle();
    }

    /** The notification posted last: the service numbers its notifications in turn. */
    private Notification lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification last = null;
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // Keeps the notification with the highest id, which is the newest one, since the
            // service numbers them in turn.
            if (last == null || shown.getId() > last.getId()) {
                last = shown;
            }
        }
        // Throws NullPointerException if no notification is active.
        return last.getNotification();
    }

    @Test
    public void aNoticeBoardPushShowsANotificationThatOpensTheNotice() throws Exception {
        push("New notice", "Read the new fuel rules", "tag", "NOTICE_BOARD", "url", "https://news.example/fuel");

        Notification shown = lastNotification();
        assertEquals("New notice", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read the new fuel rules", shown.extras.getString(Notification.EXTRA_TEXT));
        // The shadow gives back the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NoticeboardWebview.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://news.example/fuel", tap.getStringExtra("url"));

        // A push without a notice tag opens the splash when tapped.
        push("Hello", "Your week in numbers", "data", "plain");
        // the notice stays beside the new one
        assertEquals(2, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(lastNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anOpenScreenActsOnTheFatiguePushAndIgnoresAnEmptyOne() throws Exception {
        Host.signIn();
        // The signed-in app has a screen open, which the fatigue and "911" pushes act on.
        Host.launch(new Intent(app, SplashActivity.class).putExtra("ignoreInitLoader", true));

        // Zero hours and minutes start no screen.
        push("Take a break", "You have been driving long", "gcm.n.tag", "FATIGUE", "data", "{\"hours\":0,\"minutes\":0}");
        assertNull(shadowOf(app).getNextStartedActivity());

        // With driving time in the data, the push starts the fatigue alert.
        push("Take a break", "You have been driving long", "gcm.n.tag", "FATIGUE", "data", "{\"hours\":4,\"minutes\":30,\"time_str\":\"4h 30m\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FatigueAlertActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void the911PushRestartsTheAppWithoutANotification() throws Exception {
        Host.signIn();
        SplashActivity open = Host.launch(new Intent(app, SplashActivity.class).putExtra("ignoreInitLoader", true));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // An empty title, the body "911" and the SYSTEM tag make up the restart push.
        push("", "911", "tag", "SYSTEM");

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(open.isFinishing());
        // The open screen finishes and the splash starts again.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
