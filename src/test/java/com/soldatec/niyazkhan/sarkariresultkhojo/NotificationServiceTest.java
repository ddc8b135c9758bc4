/*
 * Exercises the notification service that MainActivity starts. The service asks the server which
 * subscribed posts have news for the stored user and posts one notification per such post, each
 * opening ContentActivity for it. The first test covers one poll, the next poll after the delay,
 * Volley's threads being released, and a later start that finds nothing new. The second test
 * checks that a poll that failed while the server was down is retried after the same delay.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldatec.niyazkhan.sarkariresultkhojo.MyNotificationManager.MyNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

public class NotificationServiceTest extends AppTest {

    private static Set<String> postsNotified(NotificationManager manager) {
        // A TreeSet sorts and drops duplicates, so comparisons ignore the order of the
        // notifications.
        Set<String> postIds = new TreeSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ContentActivity.class.getName(), opens.getComponent().getClassName());
            postIds.add(opens.getStringExtra("POST_ID"));
        }
        return postIds;
    }

    /** The live threads of Volley's request queues. */
    private static long volleyThreads() {
        // Matches on the class-name prefix, so threads from every Volley queue count, not only one
        // queue's.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void pollsPostOneNotificationPerPostWithNewOnesThenNothing() throws Exception {
        String userId = newUser("101", "201");
        openMain();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the service from the very intent MainActivity started.
        ServiceController<MyNotificationService> service = Robolectric.buildService(MyNotificationService.class, started);
        service.create().startCommand(0, 1);
        waitFor(() -> shadowOf(manager).size() == 2);
        assertEquals(Set.of("101", "201"), postsNotified(manager));

        // A notification's post opens over the main screen, which back leads to.
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, opens).setup().get();
        content.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());

        // The service polls again 78.6 s after a reply; by then only post 301 has news for the user.
        manager.cancelAll();
        post("/subscribe", "user_id", userId, "post_id", "301", "page_type_id", "3", "operation", "ADD");
        // Counted before the second poll, so the wait below can see that poll's threads go away
        // again.
        long threads = volleyThreads();
        // Advancing the looper clock by 79 s, just past that delay, runs the scheduled poll
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(79));
        waitFor(() -> shadowOf(manager).size() == 1);
        assertEquals(Set.of("301"), postsNotified(manager));
        // Each poll's queue stops its threads once the poll is done.
        waitFor(() -> volleyThreads() <= threads);

        manager.cancelAll();
        // A further start, then 1.5 s of real waiting: everything was already notified, so the
        // count must stay at zero.
        service.startCommand(0, 2);
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aFailedPollIsTriedAgainAfterTheSameDelay() throws Exception {
        // The seeded user, whom the stand-in knows again once it is started afresh.
        app().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("user_name", "Asha Verma")
                .putString("email_address", "asha@example.com").putString("user_id", "1").commit();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        whileServerDown(() -> {
            // The poll runs while the server is stopped. The 1.5 s of real time lets its failure
            // come back before the server restarts.
            Robolectric.buildService(MyNotificationService.class).create().startCommand(0, 1);
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
        });
        assertEquals(0, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(79));
        // Two notifications after 79 s show that the failed poll was scheduled again at the same
        // delay and then succeeded.
        waitFor(() -> shadowOf(manager).size() == 2);
    }
}
