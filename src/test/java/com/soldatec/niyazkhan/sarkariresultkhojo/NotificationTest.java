/*
 * Tests NotificationActivity, which lists the user's notifications. New ones come first on their
 * own card colour. Tapping a row opens its post, and the share button shares it. Up leads to the
 * main screen. An empty list shows the error layout, and a failed request closes the progress
 * dialog with an error toast.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int colour(View row) {
        // Reads the card's default background colour, which is what tells new rows apart from old
        // ones.
        return ((CardView) row).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void newNotificationsComeFirstColouredApartAndOpenOrShareTheirPost() throws Exception {
        String userId = newUser("101");
        // The order of these two requests matters: the notification for post 201, subscribed after
        // this call, is expected as the new one at row 0.
        post("/notifications?scope=new", "user_id", userId);
        post("/subscribe", "user_id", userId, "post_id", "201", "page_type_id", "2", "operation", "ADD");
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View fresh = row(notifications, R.id.rv_notifications, 0);

        // Three rows in all: row 0 is the new one and row 2 is an old one.
        assertEquals(3, ((RecyclerView) notifications.findViewById(R.id.rv_notifications)).getAdapter().getItemCount());
        assertEquals("Document verification list", text(fresh, R.id.tv_title));
        // The generated date is expected formatted with a Hindi month name.
        assertEquals("11 दिसंबर 2026", text(fresh, R.id.tv_generated_date));
        assertEquals(notifications.getResources().getColor(R.color.card_new_notification_color), colour(fresh));
        View old = row(notifications, R.id.rv_notifications, 2);
        assertEquals("Exam date announced", text(old, R.id.tv_title));
        assertEquals(notifications.getResources().getColor(android.R.color.white), colour(old));

        fresh.performClick();
        assertEquals("201", shadowOf(notifications).getNextStartedActivity().getStringExtra("POST_ID"));
        old.findViewById(R.id.rl_share_btn).performClick();
        // ShareTest.assertShared checks that the share intent carries this title and post id.
        ShareTest.assertShared(shadowOf(notifications).getNextStartedActivity(), "Assistant Engineer (Civil)", "101");

        // The toolbar's Up arrow leads back to the main screen.
        assertEquals(MainActivity.class.getName(), notifications.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void withNoNotificationsTheErrorLayoutShows() throws Exception {
        newUser();
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // A set adapter marks the request as finished, even when there are zero rows.
        waitFor(() -> ((RecyclerView) notifications.findViewById(R.id.rv_notifications)).getAdapter() != null);

        assertEquals(View.VISIBLE, notifications.findViewById(R.id.ll_error_msg).getVisibility());
    }

    @Test
    public void failedRequestClosesTheProgressDialogAndSaysSo() throws Exception {
        newUser();
        whileServerDown(() -> {
            NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(notifications.getString(R.string.internet_error_msg), ShadowToast.getTextOfLatestToast());
        });
    }
}
