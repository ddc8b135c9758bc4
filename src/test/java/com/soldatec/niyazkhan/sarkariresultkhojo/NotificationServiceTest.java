package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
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
        Set<String> postIds = new TreeSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ContentActivity.class.getName(), opens.getComponent().getClassName());
            postIds.add(opens.getStringExtra("POST_ID"));
        }
        return postIds;
    }

    @Test
    public void pollsPostOneNotificationPerPostWithNewOnesThenNothing() throws Exception {
        String userId = newUser("101", "201");
        openMain();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        ServiceController<MyNotificationService> service = Robolectric.buildService(MyNotificationService.class, started);
        service.create().startCommand(0, 1);
        waitFor(() -> shadowOf(manager).size() == 2);
        assertEquals(Set.of("101", "201"), postsNotified(manager));

        // The service polls again 78.6 s after a reply; by then only post 301 has news for the user.
        manager.cancelAll();
        post("/subscribe", "user_id", userId, "post_id", "301", "page_type_id", "3", "operation", "ADD");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(79));
        waitFor(() -> shadowOf(manager).size() == 1);
        assertEquals(Set.of("301"), postsNotified(manager));

        manager.cancelAll();
        service.startCommand(0, 2);
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, shadowOf(manager).size());
    }
}
