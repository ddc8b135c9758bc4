package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrendingTest extends AppTest {

    @Test
    public void trendingCardListsTheMostViewedPostsFirst() throws Exception {
        newUser();
        MainActivity main = openMain();
        main.findViewById(R.id.cv_trending).performClick();
        TrendingPostsActivity trending = follow(main, TrendingPostsActivity.class);
        row(trending, R.id.rv_trending_posts, 9);

        List<DataModelForPosts> top = PostsData.getTopLinksList();
        assertEquals(10, top.size());
        for (int i = 1; i < top.size(); i++) {
            assertTrue(Integer.parseInt(top.get(i - 1).getTotalViews()) >= Integer.parseInt(top.get(i).getTotalViews()));
        }
        assertTrue(get(BASE + "/top_links").contains("{\"top_links\":[{\"page_title_id\":\"" + top.get(0).getPostId() + "\""));
        assertEquals(top.get(0).getPostTitle(), ((TextView) row(trending, R.id.rv_trending_posts, 0)
                .findViewById(R.id.tv_post_title)).getText().toString());
    }

    @Test
    public void openingTrendingAgainAddsNoPostTwiceAndATapCountsOnTheTappedPost() throws Exception {
        newUser();
        MainActivity main = openMain();
        TrendingPostsActivity trending = null;
        for (int opening = 0; opening < 2; opening++) {
            main.findViewById(R.id.cv_trending).performClick();
            trending = follow(main, TrendingPostsActivity.class);
            row(trending, R.id.rv_trending_posts, 9);
        }
        for (List<DataModelForPosts> list : List.of(PostsData.getLatestJobsList(), PostsData.getResultsList(),
                PostsData.getAdmitCardsList(), PostsData.getAnswerKeysList(), PostsData.getSyllabusList(),
                PostsData.getCertificationVerificationList(), PostsData.getFormCorrectionList())) {
            Set<String> ids = new HashSet<>();
            for (DataModelForPosts post : list) {
                assertTrue(post.getPostId(), ids.add(post.getPostId()));
            }
        }

        DataModelForPosts last = PostsData.getTopLinksList().get(9);
        int views = Integer.parseInt(last.getTotalViews());
        row(trending, R.id.rv_trending_posts, 9).performClick();
        assertEquals(String.valueOf(views + 1), last.getTotalViews());
    }
}
