/*
 * Runs searches for posts and shows the results. The first search word and URL key arrive as
 * intent extras and are sent at once. Later searches come from the MaterialSearchView, either as
 * typed text or as a picked suggestion. onServerResponse handles replies tagged SEARCH, parsed
 * into PostsData and shown by the shared search-and-subscribe adapter, and replies tagged
 * SUGGESTIONS, parsed into SuggestionsData and fed to the search view. Subscribe changes are
 * forwarded to MainActivity.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForSuggestions;
import com.soldatec.niyazkhan.sarkariresultkhojo.JSONParser.ParseJson;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyAdapter.MyRecyclerAdapterForSearchAndSubscribePosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.SuggestionsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.AddOnServerResponse;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.SubscribeListener;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements AddOnServerResponse, SubscribeListener {
    private static final String TAG = "SEARCH";
    Toolbar toolbar;
    private LinearLayout llErrorLayout;
    ServerCommunication communication;
    /**
     * Set once suggestions are requested for the current text, and cleared when the text drops
     * below QUERY_START_STRING_LENGTH.
     */
    private boolean isDataLoaded = false;
    private final int QUERY_START_STRING_LENGTH = 2;
    MaterialSearchView searchView;
    RecyclerView rvSearch;
    private String searchedWord;
    private String urlKey;
    /**
     * When true, searchedWord is a suggestion title that sendSearchToServer maps to its search id
     * before sending.
     */
    private boolean isSuggestionClicked;
    MyRecyclerAdapterForSearchAndSubscribePosts adpater = null;
    private String calledBy="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //check whether user is login or not
        if (!isUserPresent()) startActivity(new Intent(this, LoginActivity.class));
        llErrorLayout = (LinearLayout) findViewById(R.id.ll_error_msg);
        createAds();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        communication = new ServerCommunication(this, "");
        rvSearch = (RecyclerView) findViewById(R.id.rv_searchedResults);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        searchedWord = getIntent().getStringExtra("SEARCH_WORD");
        urlKey = getIntent().getStringExtra("URL_KEY");
        isSuggestionClicked = getIntent().getBooleanExtra("SUGGESTION_CLICKED", false);
        calledBy = getIntent().getStringExtra("CALLED_BY");
        // Runs before searchView is assigned; it needs only communication, llErrorLayout and the
        // intent extras set above.
        sendSearchToServer();
        searchView = (MaterialSearchView) findViewById(R.id.search_view);

        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!query.isEmpty()) {
                    searchedWord = query;
                    // Typed queries send the raw word under the search_query key. Picked
                    // suggestions instead send a search id under search_key_id.
                    urlKey = "search_query";
                    isSuggestionClicked = false;
                    sendSearchToServer();
                    searchView.closeSearch();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Worked example: typing a and then ab fetches suggestions for ab, and abc fetches
                // nothing more. Deleting back to a clears the flag, so typing ab again fetches
                // again.
                if (newText.length() == QUERY_START_STRING_LENGTH && !isDataLoaded) {
                    isDataLoaded = true;
                    communication.getSuggestions(newText);
                } else if (newText.length() < QUERY_START_STRING_LENGTH) {
                    isDataLoaded = false;
                }
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                searchView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
            }
        });


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    private boolean isUserPresent() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        String userName = preferences.getString("user_name", "");
        String emailAddress = preferences.getString("email_address", "");
        return !userName.equals("") || !emailAddress.equals("");
    }

    private void createAds() {
        MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    private void sendSearchToServer() {
        // Clears the previous results and hides the error message before each request. Any
        // existing adapter is refreshed so the old rows disappear while the dialog shows.
        MyDialog.createProgressDialog(this);
        PostsData.setSearchedResultsList(new ArrayList<>());
        llErrorLayout.setVisibility(View.GONE);
        if (adpater != null) {
            adpater.updateAdapter();
        }
        // Maps the chosen title to its search id by index, so the title array and the suggestion
        // list must stay in the same order. With titles SSC and Railway and the word Railway, the
        // id at index 1 is sent. A word that is not found falls back to index 0.
        if (isSuggestionClicked) {
            ArrayList<DataModelForSuggestions> suggestionsArrayList = SuggestionsData.getSuggestionsList();
            String[] list = SuggestionsData.getSuggestionsTitleList();
            int position = 0;
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(searchedWord)) {
                    position = i;
                    break;
                }
            }
            String searchId = suggestionsArrayList.get(position).getSearchId();
            communication.getSearchDataFromServer(searchId, urlKey);
        } else {
            communication.getSearchDataFromServer(searchedWord, urlKey);

        }
    }

    @Override
    public void onServerResponse(String jsonStr, String typeId, boolean isMoreData) {
        if (typeId.equals("SEARCH")) {
            // A reply that is blank after trimming means no results: the shared list is emptied
            // and the error message shown.
            if (jsonStr.trim().equals("")) {
                //show a error message on the activity
                PostsData.setSearchedResultsList(new ArrayList<>());
                llErrorLayout.setVisibility(View.VISIBLE);
                if (adpater != null) {
                    adpater.updateAdapter();
                }
            } else {
                boolean isPostFound = ParseJson.parseSearchedData(jsonStr);
                if (isPostFound) {
                    llErrorLayout.setVisibility(View.GONE);
                    // A new adapter is built for each found result set, with the same SEARCH type
                    // string as this response.
                    adpater = new MyRecyclerAdapterForSearchAndSubscribePosts(
                            this,
                            "SEARCH"
                    );
                    rvSearch.setAdapter(adpater);

                }
            }
        } else if (typeId.equals("SUGGESTIONS")) {
            if (!jsonStr.equals("")) {
                boolean isPostFound = ParseJson.parseSuggestions(jsonStr);
                if (isPostFound) {
                    String[] data = SuggestionsData.getSuggestionsTitleList();
                    searchView.setSuggestions(data);
                    // Each time suggestions arrive, the click listener is replaced. A pick
                    // switches to the search_key_id key and marks the word as a suggestion, so
                    // sendSearchToServer looks up its id.
                    searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            String searchWord = adapterView.getItemAtPosition(i).toString();//get the data
                            Toast.makeText(SearchActivity.this, "" + searchedWord, Toast.LENGTH_SHORT).show();
                            searchedWord = searchWord;
                            urlKey = "search_key_id";//set search key ID
                            isSuggestionClicked = true;
                            sendSearchToServer();
                            searchView.closeSearch();

                        }
                    });

                }
            }
        }
        // Runs after either response type and closes the shared progress dialog.
        MyDialog.dismissProgressDialog();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar's search action to the search view. searchView is already set because
        // onCreate runs before the options menu is created.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bottom) {
            MyBottomSheetDialog dialog = new MyBottomSheetDialog();
            dialog.show(getSupportFragmentManager(), "");
        }
        // Every item, including action_bottom, still goes on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search view, and only leaves the activity when the search view
        // is already closed.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void addOrRemove(String postId, String typeId, String operation, boolean done) {
        // Forwards subscribe and unsubscribe results to MainActivity unchanged.
        MainActivity.updateOnAddOrRemove(postId,typeId,operation,done);
    }
}
