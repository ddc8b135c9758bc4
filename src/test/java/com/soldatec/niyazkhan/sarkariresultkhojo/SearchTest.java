package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTest {

    private static EditText box(Activity activity) {
        return find(activity.findViewById(R.id.search_view), EditText.class);
    }

    private static List<String> foundIds() {
        List<String> ids = new ArrayList<>();
        for (DataModelForPosts post : PostsData.getSearchedResultsList()) {
            ids.add(post.getPostId());
        }
        return ids;
    }

    @Test
    public void queryTypedOnTheMainScreenListsMatchingPosts() throws Exception {
        String userId = newUser();
        MainActivity main = openMain();
        menu(main, R.id.action_search);
        assertTrue(((MaterialSearchView) main.findViewById(R.id.search_view)).isSearchOpen());

        box(main).setText("admit card");
        box(main).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivity search = follow(main, SearchActivity.class);
        row(search, R.id.rv_searchedResults, 3);

        assertEquals(List.of("301", "302", "303", "304"), foundIds());
        assertEquals(View.GONE, search.findViewById(R.id.ll_error_msg).getVisibility());

        row(search, R.id.rv_searchedResults, 0).performClick();
        assertEquals(userId, shadowOf(search).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void queryWithoutMatchShowsTheErrorLayout() throws Exception {
        newUser();
        Intent intent = new Intent(app(), SearchActivity.class)
                .putExtra("SEARCH_WORD", "astronaut").putExtra("URL_KEY", "search_query");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitFor(() -> search.findViewById(R.id.ll_error_msg).getVisibility() == View.VISIBLE);
        assertTrue(foundIds().isEmpty());

        box(search).setText("bank clerk recruitment");
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(search, R.id.rv_searchedResults, 0);
        assertEquals(List.of("104"), foundIds());
        assertEquals(View.GONE, search.findViewById(R.id.ll_error_msg).getVisibility());
    }

    @Test
    public void twoCharactersBringSuggestionsAndATappedOneIsSearchedByItsId() throws Exception {
        newUser();
        MainActivity main = openMain();
        menu(main, R.id.action_search);
        box(main).setText("po");
        ListView suggestions = find(main.findViewById(R.id.search_view), ListView.class);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals("Police Constable Recruitment 2026", suggestions.getItemAtPosition(0));

        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        SearchActivity search = follow(main, SearchActivity.class);
        row(search, R.id.rv_searchedResults, 0);
        assertEquals(List.of("103"), foundIds());
    }
}
