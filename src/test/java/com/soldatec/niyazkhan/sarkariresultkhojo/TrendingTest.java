package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;

import org.junit.Test;

import java.util.List;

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
}
