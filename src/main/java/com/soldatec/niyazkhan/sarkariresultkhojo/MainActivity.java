/*
 * Sets up the toolbar, search view and tab pager, then asks the server for the first-time data
 * through a ServerCommunication whose replies return to onServerResponse. That method routes each
 * reply by its type id. Further pages go to the matching list, suggestions go to the search view,
 * and the first-time data builds or refreshes the eight tabs. The tab fragments are held in static
 * fields so that updateOnAddOrRemove can change the shared subscribe data and tell every list;
 * they exist only after showLists has run once. Refresh reuses the same first-time request.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.AdmitCardsFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.AnswerKeysFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.CertificationVerificationFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.FormCorrectionFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.LatestJobsFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.ResultsFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.SubscribedPostFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.Fragments.SyllabusFragment;
import com.soldatec.niyazkhan.sarkariresultkhojo.JSONParser.ParseJson;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyNotificationManager.MyNotificationService;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.SuggestionsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.AddOnServerResponse;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.SubscribeListener;

import java.util.ArrayList;

/**
 * The main screen: the lists of each page type and the subscribed posts as tabs, loaded from the
 * server when it opens, with search, browsing by category and notifications in the toolbar.
 */
public class MainActivity extends AppCompatActivity implements AddOnServerResponse, SubscribeListener {
    private static final String TAG = "MAIN_ACTIVITY";
    private static final String PREF_NAME = "USER";
    /**
     * Reply type id for the first-time request; it is passed to ServerCommunication and matched in
     * onServerResponse.
     */
    private static final String FIRST_TIME_DATA = "FIRST_TIME_DATA";
    /**
     * Page type ids as the server uses them; updateOnLoadMore compares a reply's type id against
     * these to pick the list.
     */
    private static final String LATEST_JOBS_TYPE_ID = "1";
    private static final String RESULTS_TYPE_ID = "2";
    private static final String ADMIT_CARD_TYPE_ID = "3";
    private static final String ANSWER_KEYS_TYPE_ID = "4";
    private static final String SYLLABUS_TYPE_ID = "5";
    private static final String CERTIFICATES_TYPE_ID = "6";
    private static final String FORM_CORRECTION_TYPE_ID = "7";
    private final int QUERY_START_STRING_LENGTH = 2;

    /**
     * Static, so that updateOnAddOrRemove reaches the lists from the other screens too.
     */
    private static LatestJobsFragment latestJobsFragment;
    private static ResultsFragment resultsFragment;
    private static AdmitCardsFragment admitCardsFragment;
    private static AnswerKeysFragment answerKeysFragment;
    private static SyllabusFragment syllabusFragment;
    private static CertificationVerificationFragment certificationVerificationFragment;
    private static FormCorrectionFragment formCorrectionFragment;
    private static SubscribedPostFragment subscribedPostFragment;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MaterialSearchView searchView;
    private ServerCommunication communication;
    /**
     * Set when suggestions are requested, so typing a third or later character sends no further
     * request.
     */
    private boolean isDataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        setupSearchView();

        // The ServerCommunication keeps this activity as its context, so replies arrive at
        // onServerResponse and addOrRemove here.
        communication = new ServerCommunication(this, FIRST_TIME_DATA);
        // Opens the progress dialog and sends the request; the tabs appear only when the reply
        // reaches onServerResponse.
        loadFirstTimeData();
        // The notification service is started on each creation of this activity.
        startService(new Intent(this, MyNotificationService.class));
        showDemoOnFirstRun();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language before anything else uses it, so
        // resources loaded by the activity come out in that language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    private void loadFirstTimeData() {
        MyDialog.createProgressDialog(this);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // A user with no saved user_id sends an empty string as the id.
        communication.getFirstTimeDataFromServer(prefs.getString("user_id", ""));
    }

    private void showDemoOnFirstRun() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // demo_shown is written before the demo starts, so the demo opens on the first creation
        // only and later creations skip it.
        if (!prefs.getBoolean("demo_shown", false)) {
            prefs.edit().putBoolean("demo_shown", true).commit();
            startActivity(new Intent(this, DemoAppActivity.class));
        }
    }

    @Override
    public void onServerResponse(String jsonStr, String typeId, boolean isMoreData) {
        // Further pages are parsed and stored, then only the list of that type is refreshed.
        if (isMoreData) {
            ParseJson.parseAndStoreServerMoreData(jsonStr, typeId);
            updateOnLoadMore(typeId);
        } else if (typeId.equals("SUGGESTIONS")) {
            // The suggestion list is replaced only when parsing succeeds; a failed or empty reply
            // leaves the old suggestions in place.
            if (ParseJson.parseSuggestions(jsonStr)) {
                searchView.setSuggestions(SuggestionsData.getSuggestionsTitleList());
            }
        } else if (typeId.equals(FIRST_TIME_DATA)) {
            // The dialog opened by loadFirstTimeData is closed here on success; on failure
            // ServerCommunication has already closed it.
            MyDialog.dismissProgressDialog();
            boolean isLoaded = false;
            // An empty body means the request failed, so held data is not cleared and isLoaded
            // stays false.
            if (!jsonStr.isEmpty()) {
                // The reply replaces what is held, so a reload adds no duplicates.
                PostsData.clearAllData();
                isLoaded = ParseJson.parseFirstTimeLoadedData(jsonStr);
            }
            // Example: with no network the body is "" and isLoaded is false, yet the lists still
            // show if PostsData.canWeGoOffline() allows the held data; otherwise the error dialog
            // opens.
            if (isLoaded || PostsData.canWeGoOffline()) {
                showLists();
            } else {
                MyDialog.createErrorDialog(this);
            }
        }
    }

    /**
     * Makes the tabs the first time; afterwards refreshes them. The fragments read the parsed
     * data when they are created, so they are made only now.
     */
    private void showLists() {
        // A set adapter means the tabs already exist, so the fragments only reload from the
        // freshly parsed data instead of being recreated.
        if (viewPager.getAdapter() != null) {
            latestJobsFragment.updateOnLoadMore();
            resultsFragment.updateOnLoadMore();
            admitCardsFragment.updateOnLoadMore();
            answerKeysFragment.updateOnLoadMore();
            syllabusFragment.updateOnLoadMore();
            certificationVerificationFragment.updateOnLoadMore();
            formCorrectionFragment.updateOnLoadMore();
            subscribedPostFragment.updateOnSubscribeButtonClick(true);
            return;
        }
        latestJobsFragment = new LatestJobsFragment();
        resultsFragment = new ResultsFragment();
        admitCardsFragment = new AdmitCardsFragment();
        answerKeysFragment = new AnswerKeysFragment();
        syllabusFragment = new SyllabusFragment();
        certificationVerificationFragment = new CertificationVerificationFragment();
        formCorrectionFragment = new FormCorrectionFragment();
        subscribedPostFragment = new SubscribedPostFragment();
        // Fragments and titles must stay in the same order, since adapter position i takes both
        // from index i.
        final Fragment[] fragments = {latestJobsFragment, resultsFragment, admitCardsFragment, answerKeysFragment,
                syllabusFragment, certificationVerificationFragment, formCorrectionFragment, subscribedPostFragment};
        final String[] titles = {getString(R.string.latest_job_title), getString(R.string.result_title),
                getString(R.string.admit_card_title), getString(R.string.answer_keys_title),
                getString(R.string.syllabus_title), getString(R.string.documents_title),
                getString(R.string.entrance_title), getString(R.string.subscribed)};
        // Every tab is kept alive, since a subscribe change updates all of them.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances held in the static fields, so the adapter and
                // updateOnAddOrRemove reach the same fragments.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Type ids outside "1" to "7" are ignored. Example: a reply for "3" refreshes only
     * admitCardsFragment.
     */
    private void updateOnLoadMore(String typeId) {
        if (typeId.equals(LATEST_JOBS_TYPE_ID)) {
            latestJobsFragment.updateOnLoadMore();
        } else if (typeId.equals(RESULTS_TYPE_ID)) {
            resultsFragment.updateOnLoadMore();
        } else if (typeId.equals(ADMIT_CARD_TYPE_ID)) {
            admitCardsFragment.updateOnLoadMore();
        } else if (typeId.equals(ANSWER_KEYS_TYPE_ID)) {
            answerKeysFragment.updateOnLoadMore();
        } else if (typeId.equals(SYLLABUS_TYPE_ID)) {
            syllabusFragment.updateOnLoadMore();
        } else if (typeId.equals(CERTIFICATES_TYPE_ID)) {
            certificationVerificationFragment.updateOnLoadMore();
        } else if (typeId.equals(FORM_CORRECTION_TYPE_ID)) {
            formCorrectionFragment.updateOnLoadMore();
        }
    }

    private void refresh() {
        // Before the adapter exists the fragments are null, so load-more buttons are hidden only
        // once the tabs have been made; the request is sent either way.
        if (viewPager.getAdapter() != null) {
            latestJobsFragment.onRefreshHideLoadMoreBtn();
            resultsFragment.onRefreshHideLoadMoreBtn();
            admitCardsFragment.onRefreshHideLoadMoreBtn();
            answerKeysFragment.onRefreshHideLoadMoreBtn();
            syllabusFragment.onRefreshHideLoadMoreBtn();
            certificationVerificationFragment.onRefreshHideLoadMoreBtn();
            formCorrectionFragment.onRefreshHideLoadMoreBtn();
        }
        loadFirstTimeData();
    }

    /**
     * Records a subscribe change that the server has confirmed, then updates every list.
     */
    public static void updateOnAddOrRemove(String postId, String typeId, String operation, boolean done) {
        // Only a confirmed change edits the shared data, but the fragments are told in both cases,
        // with done, so they can react to a failed change too.
        if (done) {
            ArrayList<String> subscribeIds = UserInfoWithSubscribeData.getUser().getSubscribeIds();
            if (operation.equals("ADD")) {
                // ADD records only the id; no post is added to the subscribed posts list here.
                subscribeIds.add(postId);
            } else if (operation.equals("DELETE")) {
                // remove(Object) drops the first matching id only.
                subscribeIds.remove(postId);
                ArrayList<DataModelForPosts> subscribePosts = UserInfoWithSubscribeData.getSubscribePosts();
                // Walks backward so that removing index i does not shift the entries still to be
                // checked; every post with this id is dropped.
                for (int i = subscribePosts.size() - 1; i >= 0; i--) {
                    if (subscribePosts.get(i).getPostId().equals(postId)) {
                        subscribePosts.remove(i);
                    }
                }
            }
        }
        // These calls need showLists to have run, since the fragment fields are set only there.
        latestJobsFragment.updateOnSubscribeButtonClick(done);
        resultsFragment.updateOnSubscribeButtonClick(done);
        admitCardsFragment.updateOnSubscribeButtonClick(done);
        answerKeysFragment.updateOnSubscribeButtonClick(done);
        syllabusFragment.updateOnSubscribeButtonClick(done);
        certificationVerificationFragment.updateOnSubscribeButtonClick(done);
        formCorrectionFragment.updateOnSubscribeButtonClick(done);
        subscribedPostFragment.updateOnSubscribeButtonClick(done);
    }

    @Override
    public void addOrRemove(String postId, String typeId, String operation, boolean done) {
        // Called back by ServerCommunication for subscribe requests made with this activity as
        // context.
        updateOnAddOrRemove(postId, typeId, operation, done);
    }

    private void setupSearchView() {
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission is ignored, and the search stays open.
                if (!query.isEmpty()) {
                    openSearch(query, "search_query", false);
                    searchView.closeSearch();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Suggestions are fetched once the text reaches two characters, and again only
                // after it has dropped below two.
                if (newText.length() == QUERY_START_STRING_LENGTH && !isDataLoaded) {
                    isDataLoaded = true;
                    communication.getSuggestions(newText);
                } else if (newText.length() < QUERY_START_STRING_LENGTH) {
                    isDataLoaded = false;
                }
                return false;
            }
        });
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // SearchActivity finds the suggestion's id by this title.
                openSearch(adapterView.getItemAtPosition(i).toString(), "search_key_id", true);
                searchView.closeSearch();
            }
        });
    }

    /**
     * Hands SearchActivity the word, how the server should read it (urlKey) and whether it came
     * from a suggestion.
     */
    private void openSearch(String word, String urlKey, boolean isSuggestionClicked) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("SEARCH_WORD", word);
        intent.putExtra("URL_KEY", urlKey);
        intent.putExtra("SUGGESTION_CLICKED", isSuggestionClicked);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Both menus are inflated into the same menu; action_search, looked up next, must be in
        // one of them.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bottom) {
            new MyBottomSheetDialog().show(getSupportFragmentManager(), "");
        } else if (id == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.action_refresh) {
            refresh();
        }
        // Each handled item still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only when none is open does it leave the activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
