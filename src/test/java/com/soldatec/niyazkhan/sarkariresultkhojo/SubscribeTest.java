package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SubscribeTest extends AppTest {

    private static List<String> subscribeIds() {
        return UserInfoWithSubscribeData.getUser().getSubscribeIds();
    }

    private static int rows(MainActivity main, int listId) {
        return ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The row's subscribe button shows the subscribed state: its label and its icon. */
    private static void assertSubscribed(View row, boolean subscribed) {
        TextView label = row.findViewById(R.id.tv_subscribe);
        ImageView icon = row.findViewById(R.id.iv_subscribe);
        int drawable = subscribed ? R.drawable.ic_action_subscribe_active : R.drawable.ic_action_subscribe;
        assertEquals(app().getString(subscribed ? R.string.subscribed : R.string.subscribe), label.getText().toString());
        assertEquals(app().getResources().getDrawable(drawable).getConstantState(), icon.getDrawable().getConstantState());
    }

    private static String serverSubscriptions(String userId) throws Exception {
        String data = post("/first_time_data", "user_id", userId);
        return data.substring(data.indexOf("\"subscribe_posts\":\"") + 19).split("\"")[0];
    }

    @Test
    public void listRowSubscribesAndTheSubscribedTabUnsubscribes() throws Exception {
        String userId = newUser();
        MainActivity main = openMain();
        View row = row(main, R.id.rv_results, 1);
        assertSubscribed(row, false);

        row.findViewById(R.id.rl_subscribe_btn).performClick();
        waitFor(() -> subscribeIds().contains("202"));
        assertSubscribed(row(main, R.id.rv_results, 1), true);
        assertEquals(1, rows(main, R.id.rv_subscribe_posts));
        assertEquals("202", serverSubscriptions(userId));

        row(main, R.id.rv_subscribe_posts, 0).findViewById(R.id.rl_subscribe_btn).performClick();
        waitFor(() -> !subscribeIds().contains("202"));
        assertEquals(0, rows(main, R.id.rv_subscribe_posts));
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.rv_subscribe_posts).getParent())
                .findViewById(R.id.ll_error_msg).getVisibility());
        assertSubscribed(row(main, R.id.rv_results, 1), false);
        assertEquals("", serverSubscriptions(userId));
    }

    @Test
    public void searchResultAndTrendingRowsSubscribe() throws Exception {
        String userId = newUser();
        MainActivity main = openMain();
        Intent intent = new Intent(app(), SearchActivity.class)
                .putExtra("SEARCH_WORD", "nurse recruitment").putExtra("URL_KEY", "search_query");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        row(search, R.id.rv_searchedResults, 0).findViewById(R.id.rl_subscribe_btn).performClick();
        waitFor(() -> subscribeIds().contains("105"));
        assertSubscribed(row(search, R.id.rv_searchedResults, 0), true);
        assertEquals(1, rows(main, R.id.rv_subscribe_posts));

        TrendingPostsActivity trending = Robolectric.buildActivity(TrendingPostsActivity.class).setup().get();
        View top = row(trending, R.id.rv_trending_posts, 0);
        String topId = PostsData.getTopLinksList().get(0).getPostId();
        top.findViewById(R.id.rl_subscribe_btn).performClick();
        waitFor(() -> subscribeIds().contains(topId));
        assertSubscribed(top, true);
        assertEquals(2, rows(main, R.id.rv_subscribe_posts));
        assertTrue(serverSubscriptions(userId).equals("105_" + topId));
    }
}
