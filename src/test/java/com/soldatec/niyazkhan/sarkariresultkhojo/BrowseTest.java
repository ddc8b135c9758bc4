/*
 * Drives the state browser from start to finish. A tap on the state entry in the main screen's
 * bottom sheet opens the list of states fetched from the server, and a tapped state opens its
 * search results. A separate test checks that a failed fetch closes the progress dialog and shows
 * the internet error toast.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BrowseTest extends AppTest {

    @Test
    public void statesComeFromTheServerAndATappedOneListsItsPosts() throws Exception {
        newUser();
        MainActivity main = openMain();
        menu(main, R.id.action_bottom);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is the latest dialog because the bottom action opened it just before; any
        // dialog shown after it would take its place here.
        sheet.findViewById(R.id.rl_state).performClick();

        SearchAditionalTypeActivity states = follow(main, SearchAditionalTypeActivity.class);
        assertEquals(states.getString(R.string.state_title), ((TextView) states.findViewById(R.id.tv_title)).getText().toString());
        // The row helper waits until the list has at least five entries and scrolls to index 4, so
        // the check cannot run against a half-filled list.
        assertEquals("All India", ((TextView) row(states, R.id.rv_list, 4).findViewById(R.id.tv_suggested)).getText().toString());

        row(states, R.id.rv_list, 0).performClick();
        SearchActivity search = follow(states, SearchActivity.class);
        // Waiting for index 5 makes sure at least six results have arrived before the shared
        // static list is read directly.
        row(search, R.id.rv_searchedResults, 5);
        List<String> ids = new ArrayList<>();
        for (DataModelForPosts post : PostsData.getSearchedResultsList()) {
            ids.add(post.getPostId());
        }
        assertEquals(List.of("101", "203", "302", "403", "502", "602"), ids);
    }

    @Test
    public void failedRequestClosesTheProgressDialogAndSaysSo() throws Exception {
        whileServerDown(() -> {
            Intent intent = new Intent(app(), SearchAditionalTypeActivity.class).putExtra("type", "3");
            SearchAditionalTypeActivity states = Robolectric.buildActivity(SearchAditionalTypeActivity.class, intent).setup().get();
            // With the server stopped the request fails. The wait ends when the latest dialog, the
            // progress one, stops showing, and only then is the toast checked.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(states.getString(R.string.internet_error_msg), ShadowToast.getTextOfLatestToast());
        });
    }
}
