/*
 * Shows a list of trending posts: onCreate sets up the toolbar, ad banner and recycler view, opens
 * a progress dialog and asks ServerCommunication for the top links. parseAndStoreTopLinks, which
 * onServerResponse calls with the reply text, refills the top links list in PostsData. It also
 * adds new posts to the per-type lists there, and only then sets a fresh adapter on the recycler
 * view. getTopLinksDataFromServer builds a Volley request that feeds the same parser. Subscribe
 * changes arriving through addOrRemove are handed straight to MainActivity.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyAdapter.MyRecyclerAdapterTopLinksNode;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.AddOnServerResponse;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.SubscribeListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingPostsActivity extends AppCompatActivity implements AddOnServerResponse,SubscribeListener{
    Toolbar toolbar;
    private static RecyclerView rvTrendingPosts;
    private MyRecyclerAdapterTopLinksNode topLinkAdapter;
    /**
     * Built in onCreate with this activity as its context and used to send the top links request.
     */
    ServerCommunication sc;
    private  static  final String TAG = "TRENDING_ACTIVITY";

    /**
     * page_type_id is turned into text before it is compared with these ids, so a JSON number 1
     * and a JSON string "1" both match the first one.
     */
    private  static  final String LATEST_JOBS_TYPE_ID = "1";
    private  static  final String RESULTS_TYPE_ID = "2";
    private  static  final String ADMIT_CARD_TYPE_ID = "3";
    private  static  final String ANSWER_KEYS_TYPE_ID = "4";
    private  static  final String SYLLABUS_TYPE_ID = "5";
    private  static  final String CERTIFICATES_TYPE_ID = "6";
    private  static  final String FORM_CORRECTION_TYPE_ID = "7";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_posts);
        // Called after setContentView because createAds looks up the ad view in the inflated
        // layout; called earlier, findViewById would return null and loadAd would throw.
        createAds();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sc = new ServerCommunication(TrendingPostsActivity.this,"");
        rvTrendingPosts=(RecyclerView) findViewById(R.id.rv_trending_posts);
        // The dialog opens before the request goes out. parseAndStoreTopLinks dismisses it whether
        // parsing succeeds or fails, and the error listener in getTopLinksDataFromServer dismisses
        // it on a network error.
        MyDialog.createProgressDialog(TrendingPostsActivity.this);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.trending_title));

        //adjusting the size of recyclerview for improving performance
        rvTrendingPosts.setHasFixedSize(true);
        //setting the layout for recycler view
        rvTrendingPosts.setLayoutManager(new LinearLayoutManager(TrendingPostsActivity.this));
        // The request is asynchronous, and the recycler view has a layout manager but no adapter
        // until parsing finishes, so the list stays empty until then.
        sc.getTopLinksDataFromServer();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every getResources lookup in this activity, the title and URL
        // strings included, uses the context that LocaleManager.setLocale returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
    private void createAds() {
        MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
    public void getTopLinksDataFromServer() {
        String URL = getResources().getString(R.string.url_top_links);
        // Volley delivers the response and error callbacks on the main thread, so the parser can
        // set the adapter on the view directly.
        StringRequest rq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseAndStoreTopLinks(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; PostsData and the recycler view
                // keep whatever they held before.
                MyDialog.dismissProgressDialog();

            }
        });
        ServerCommunication.addToNewQueue(getApplicationContext(), rq);

    }
    /**
     * Parses an array of objects, each key mapping to an array of posts. Every post is added to
     * the top links list, and also to the category list matching its page type unless that list
     * holds it already. Returns true only
     * if the whole payload parsed.
     */
    public boolean parseAndStoreTopLinks(String JSON_DATA) {
        // The top links list is replaced before parsing, so a repeated response does not duplicate
        // entries. A category list gets only the posts it does not hold yet.
        PostsData.setTopLinksList(new ArrayList<DataModelForPosts>());

        boolean isSuccessfull = false;
        try {
            JSONArray jsonRootArray = new JSONArray(JSON_DATA);

            for (int count = 0; count < jsonRootArray.length(); count++) {
                JSONObject jsonObj = jsonRootArray.getJSONObject(count);

                // Key names are used only to fetch their values. Each value must be an array;
                // otherwise getJSONArray throws and the rest of the payload is skipped.
                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    JSONArray postsArray = jsonObj.getJSONArray(key);
                    for (int counterInner = 0; counterInner < postsArray.length(); counterInner++) {
                        JSONObject postObj = postsArray.getJSONObject(counterInner);

                        // getString throws when page_title_id or page_title is missing, which ends
                        // the whole parse.
                        String titleId = postObj.getString("page_title_id");
                        String title = postObj.getString("page_title");
                        // Appending an empty string turns any JSON type into text; for example,
                        // the number 1 becomes "1" and then matches LATEST_JOBS_TYPE_ID.
                        String priority = postObj.get("page_priority") + "";
                        String pageTypeId = postObj.get("page_type_id") +"";

                        // Basic Information, total_views, Description, Post Name and Post Date are
                        // required. Department, Post Update Date and Total Post fall back to an
                        // empty string, which stays empty after fixEncoding.
                        JSONObject basicInfoObj = postObj.getJSONObject("Basic Information");
                        String totalViews = postObj.get("total_views") +"";
                        String department;
                        if (basicInfoObj.has("Department")) {
                            department = basicInfoObj.getString("Department");
                        } else {
                            department = "";
                        }
                        department=fixEncoding(department);
                        String desc=fixEncoding(basicInfoObj.getString("Description"));
                        String postName=fixEncoding(basicInfoObj.getString("Post Name"));
                        String postDate=fixEncoding(basicInfoObj.getString("Post Date"));
                        String postUpdateDate;
                        if(basicInfoObj.has("Post Update Date")) {
                            postUpdateDate=basicInfoObj.getString("Post Update Date");
                        }else{
                            postUpdateDate="";
                        }
                        postUpdateDate=fixEncoding(postUpdateDate);
                        String totalPosts;
                        if(basicInfoObj.has("Total Post")) {
                            // String.valueOf also takes a numeric total, so a JSON 25 becomes
                            // "25".
                            totalPosts=String.valueOf(basicInfoObj.get("Total Post"));
                        }else{
                            totalPosts="";
                        }
                        totalPosts=fixEncoding(totalPosts);

                        // Unknown type ids, and posts their category list already holds, match no
                        // branch and appear only in the top links list.
                        if(pageTypeId.equals(LATEST_JOBS_TYPE_ID) && !isListed(PostsData.getLatestJobsList(), titleId)){
                            PostsData.addLatestJobToList(new DataModelForPosts(title, postName, department,
                                    postDate, postUpdateDate, totalPosts, desc, titleId, priority,pageTypeId,totalViews));

                        }
                        else  if(pageTypeId.equals(RESULTS_TYPE_ID) && !isListed(PostsData.getResultsList(), titleId)){
                            PostsData.addResultsToList(new DataModelForPosts(title, postName, department,
                                    postDate, postUpdateDate, totalPosts, desc, titleId, priority,pageTypeId,totalViews));


                        }
                        else  if(pageTypeId.equals(ADMIT_CARD_TYPE_ID) && !isListed(PostsData.getAdmitCardsList(), titleId)){
                            PostsData.addAdmitCardToList(new DataModelForPosts(title, postName, department,
                                    postDate, postUpdateDate, totalPosts, desc, titleId, priority,pageTypeId,totalViews));

                        }
                        else  if(pageTypeId.equals(ANSWER_KEYS_TYPE_ID) && !isListed(PostsData.getAnswerKeysList(), titleId)){
                            PostsData.addAnswerKeysToList(new DataModelForPosts(title, postName, department,
                                    postDate, postUpdateDate, totalPosts, desc, titleId, priority,pageTypeId,totalViews));

                        }
                        else  if(pageTypeId.equals(FORM_CORRECTION_TYPE_ID) && !isListed(PostsData.getFormCorrectionList(), titleId)){
                            PostsData.addFormCorrectionToList(new DataModelForPosts(title, postName, department,
                                    postDate, postUpdateDate, totalPosts, desc, titleId, priority,pageTypeId,totalViews));

                        }
                        else if(pageTypeId.equals(CERTIFICATES_TYPE_ID) && !isListed(PostsData.getCertificationVerificationList(), titleId)){
                            PostsData.addCertificationVerificationList(new DataModelForPosts(title,postName,department,
                                    postDate,postUpdateDate,totalPosts,desc,titleId,priority,pageTypeId,totalViews));

                        }
                        else if(pageTypeId.equals(SYLLABUS_TYPE_ID) && !isListed(PostsData.getSyllabusList(), titleId)){
                            PostsData.addSyllabusToList(new DataModelForPosts(title,postName,department,
                                    postDate,postUpdateDate,totalPosts,desc,titleId,priority,pageTypeId,totalViews));

                        }
                            // Runs for every post, whatever the branches above did, and is not
                            // checked with isListed, so a post appearing under two keys of one
                            // payload is listed twice here.
                            PostsData.addTopLinksList(new DataModelForPosts(title, postName, department,
                                     postDate, postUpdateDate, totalPosts, desc, titleId, priority,pageTypeId,totalViews));


                        }
                    }

                }
            isSuccessfull = true;
            MyDialog.dismissProgressDialog();

            // A new adapter is built only after every list has been filled, and only when parsing
            // succeeded.
            topLinkAdapter= new MyRecyclerAdapterTopLinksNode(TrendingPostsActivity.this);
            rvTrendingPosts.setAdapter(topLinkAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
            // Posts added before the failing entry stay in PostsData, the top links list included,
            // and no new adapter is set.
            MyDialog.dismissProgressDialog();

        }
        return isSuccessfull;
    }

    /**
     * Linear scan that returns true at the first post whose id equals postId and false for an
     * empty list; each check costs time in proportion to the list length.
     */
    private static boolean isListed(ArrayList<DataModelForPosts> list, String postId) {
        for (DataModelForPosts post : list) {
            if (post.getPostId().equals(postId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addOrRemove(String postId,String typeId, String operation, boolean done) {
        // Passes the arguments unchanged to the static MainActivity.updateOnAddOrRemove; this
        // activity keeps no subscribe state of its own.
        MainActivity.updateOnAddOrRemove(postId,typeId,operation,done);
    }

    /**
     * Reverses UTF-8 text that was decoded as ISO-8859-1: each char becomes one byte, and those
     * bytes are read again as UTF-8. For example, é sent as bytes C3 A9 arrives as the two chars
     * Ã©, which turn back into é. Chars above U+00FF become ? in getBytes. Both charsets must
     * exist on every Java platform, so the catch is not expected to run; if it did, null would be
     * returned.
     */
    public static String fixEncoding(String response) {
//        ISO 8859-1 UTF-8
        String stringUTF8 = null;
        try {
            byte[] bytes = response.getBytes("ISO-8859-1");
            stringUTF8 = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringUTF8;
    }

    @Override
    public void onServerResponse(String jsonStr, String typeId, boolean isMoreData) {
        // typeId and isMoreData are ignored and the parser's result is dropped, so every reply is
        // handled as a full top links payload.
        parseAndStoreTopLinks(jsonStr);
    }
}
