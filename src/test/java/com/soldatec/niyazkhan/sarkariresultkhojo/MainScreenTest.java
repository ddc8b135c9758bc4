/*
 * Checks the main screen's tabs against the server's seeded posts. The first load fills every list
 * and the subscription list. Each load-more button appends the next page of its own type. Refresh
 * drops the extra pages. With the server down and nothing loaded, an error dialog's reload
 * relaunches the activity. Lists are read both from the static PostsData holders and from the
 * adapters, so data and display must agree.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTest {

    private static List<String> ids(List<DataModelForPosts> posts) {
        List<String> ids = new ArrayList<>();
        for (DataModelForPosts post : posts) {
            ids.add(post.getPostId());
        }
        return ids;
    }

    /**
     * Counts the adapter's items, not the laid-out child views, so rows off screen still count.
     */
    private static int rows(MainActivity main, int listId) {
        return ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Each list's load-more button is found through the list's parent. The wait ends only when
     * both the static list and the adapter reach the new size.
     */
    private static void loadMore(MainActivity main, int listId, List<DataModelForPosts> list, int expectedSize) {
        ((View) main.findViewById(listId).getParent()).findViewById(R.id.btn_load_more).performClick();
        waitFor(() -> list.size() == expectedSize && rows(main, listId) == expectedSize);
    }

    @Test
    public void firstTimeDataFillsEveryTab() throws Exception {
        // Subscribes to posts 102 and 301, which must come back as the subscription list in that
        // order.
        newUser("102", "301");
        MainActivity main = openMain();

        assertEquals(8, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(List.of("101", "102", "103"), ids(PostsData.getLatestJobsList()));
        assertEquals(3, rows(main, R.id.rv_latest_jobs));
        assertEquals(List.of("201", "202", "203"), ids(PostsData.getResultsList()));
        assertEquals(3, rows(main, R.id.rv_form_correction));
        assertEquals(List.of("102", "301"), ids(UserInfoWithSubscribeData.getSubscribePosts()));
        assertEquals(2, rows(main, R.id.rv_subscribe_posts));
        // With subscriptions present, the subscription tab hides its error message.
        assertEquals(View.GONE, ((View) main.findViewById(R.id.rv_subscribe_posts).getParent())
                .findViewById(R.id.ll_error_msg).getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageOfItsOwnType() throws Exception {
        newUser();
        MainActivity main = openMain();

        // The first page holds three latest jobs, so one load-more must bring two more: 3 + 2 = 5.
        loadMore(main, R.id.rv_latest_jobs, PostsData.getLatestJobsList(), 5);
        assertEquals(List.of("101", "102", "103", "104", "105"), ids(PostsData.getLatestJobsList()));
        loadMore(main, R.id.rv_results, PostsData.getResultsList(), 4);
        assertEquals("204", PostsData.getResultsList().get(3).getPostId());
        // Answer Keys' priorities are higher than Syllabus': an offset taken from them repeats page one.
        loadMore(main, R.id.rv_syllabus, PostsData.getSyllabusList(), 4);
        assertEquals(List.of("501", "502", "503", "504"), ids(PostsData.getSyllabusList()));
        loadMore(main, R.id.rv_certificates, PostsData.getCertificationVerificationList(), 4);
        loadMore(main, R.id.rv_form_correction, PostsData.getFormCorrectionList(), 4);
        assertEquals("704", PostsData.getFormCorrectionList().get(3).getPostId());
    }

    @Test
    public void refreshReloadsWithoutDuplicates() throws Exception {
        newUser();
        MainActivity main = openMain();
        // Grows the latest jobs to five, so the refresh below must bring the list back to three
        // rather than append to it.
        loadMore(main, R.id.rv_latest_jobs, PostsData.getLatestJobsList(), 5);

        menu(main, R.id.action_refresh);
        waitFor(() -> PostsData.getLatestJobsList().size() == 3);

        assertEquals(List.of("101", "102", "103"), ids(PostsData.getLatestJobsList()));
        assertEquals(3, rows(main, R.id.rv_latest_jobs));
        // Answer keys are also back at their first-page size of three after the refresh.
        assertEquals(3, PostsData.getAnswerKeysList().size());
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.rv_latest_jobs).getParent())
                .findViewById(R.id.btn_load_more).getVisibility());
    }

    @Test
    public void serverDownWithNothingLoadedShowsErrorDialogWhoseReloadOpensMainAgain() throws Exception {
        // A user is stored by hand because newUser needs the server, which is about to be stopped.
        app().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Test User").putString("user_id", "1").commit();
        whileServerDown(() -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The progress dialog is itself an AlertDialog, so the wait ends once a different
            // alert, the error one, is the latest.
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.internet_error_msg), shadowOf(error).getMessage().toString());
            // Nothing was loaded, so there is no cached data to go offline with.
            assertFalse(PostsData.canWeGoOffline());
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the posted click work so that the relaunch intent is recorded.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        });
    }
}
