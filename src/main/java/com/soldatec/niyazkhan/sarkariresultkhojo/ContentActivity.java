/*
 * Shows one post's page in a WebView. onCreate first sends anyone without a stored user to login.
 * It then reads the post id, type, title and list position from the intent, builds a content URL
 * from them, and initializeResources loads it. Links stay inside the same WebView, with a modal
 * progress dialog shown while each page loads. Downloads go to DownloadManager, after a storage
 * permission check on API 23 and later; fileURL and fileName carry the pending download across the
 * permission request. The share button picks whichever shared post list matches how the activity
 * was opened and shares the entry at INDEX.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ContentActivity extends AppCompatActivity{

    private String post_id;
    /**
     * Starts as the base content URL resource. onCreate replaces it with the full query URL; if
     * encoding or URL parsing throws, it stays the base value.
     */
    private String url = null;
    /**
     * Category code from the TYPE_ID extra. It is compared with the *_TYPE_ID constants to choose
     * the share list and the isScrollBottom flag.
     */
    private String typeId = "";
    private String title = "";
    private String TAG = "CONTENT_ACTIVITY";
    private WebView webView;
    private Toolbar toolbar;
    /**
     * Written by the download listener and read by downloadFileUsingDM, so a download deferred for
     * a permission prompt still knows what to fetch and under what name.
     */
    private String fileURL = null;
    private String fileName = null;

    /**
     * Position of this post in the list chosen by onShareBtnClick. -1, the default when INDEX is
     * absent, hides the share button.
     */
    private int index = -1;
    private FloatingActionButton fabShare;
    ArrayList<DataModelForPosts> dataList;
    /**
     * Read from the PREVIOUS_ACTIVTY extra, defaulting to -1. Only the value 1 changes back-button
     * behaviour.
     */
    private int previousActivity = 0;
    /**
     * When true, the share list is the search results (calledType "SEARCH") or the subscribed
     * posts, instead of a category list.
     */
    private boolean isSubscribeActivityCalled = false;
    private String calledType = "";
    private String userName, userId, userEmail;

    ProgressDialog progressDialog;

    /**
     * Type ids matched against typeId; results is 2 and admit cards is 3, so the order here is not
     * numeric.
     */
    private static final String LATEST_JOBS_TYPE_ID = "1";
    private static final String ADMIT_CARD_TYPE_ID = "3";
    private static final String RESULTS_TYPE_ID = "2";
    private static final String ANSWER_KEYS_TYPE_ID = "4";
    private static final String SYLLABUS_TYPE_ID = "5";
    private static final String CERTIFICATES_TYPE_ID = "6";
    private static final String FORM_CORRECTION_TYPE_ID = "7";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // With no saved user, login opens in place of this activity.
        if(!isUserPresent()){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
            return;
        }


        createAds();

        fabShare = (FloatingActionButton) findViewById(R.id.fab_share);

        url = getResources().getString(R.string.url_content);
        post_id = getIntent().getStringExtra("POST_ID");
        typeId = getIntent().getStringExtra("TYPE_ID");
        title = getIntent().getStringExtra("TITLE");
        index = getIntent().getIntExtra("INDEX", -1);
        calledType = getIntent().getStringExtra("CALLED_BY");
        previousActivity = getIntent().getIntExtra("PREVIOUS_ACTIVTY", -1);
        isSubscribeActivityCalled = getIntent().getBooleanExtra("SUBSCRIBE_POST_CALLED",false);

        if (index == -1) {
            fabShare.setVisibility(View.GONE);
        } else {
            fabShare.setVisibility(View.VISIBLE);
        }

        // Not cancelable, so it stays on screen until onPageFinished dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait . . . ");

        Log.d(TAG, post_id);
        try {
            // The post id is Base64-encoded from its UTF-8 bytes; for example "12" becomes "MTI="
            // followed by the line break that Base64.DEFAULT appends.
            encodedPostId = Base64.encodeToString(post_id.getBytes("UTF-8"), Base64.DEFAULT);

            // The query carries the encoded id under the Credentials.ACCESS_KEY name and the user
            // id loaded by isUserPresent. isScrollBottom is "false" for latest jobs (type 1) and
            // "true" for every other type.
            Uri builtUri = Uri.parse(url).buildUpon()
                    .appendQueryParameter(Credentials.ACCESS_KEY, encodedPostId)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("isScrollBottom",!typeId.equals(LATEST_JOBS_TYPE_ID)+"")
                    .build();

            // Round-tripping through java.net.URL throws MalformedURLException for an unparsable
            // result, which leaves url at its base value.
            url = new URL(builtUri.toString()).toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Must run after url is final, because initializeResources loads it immediately.
        initializeResources();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
    /**
     * Share button handler. The post is looked up by index alone, so the list chosen here must be
     * the same list the caller took INDEX from.
     */
    public void onShareBtnClick(View v){
        if (isSubscribeActivityCalled) {
            if(calledType.equals("SEARCH")){
                dataList = PostsData.getSearchedResultsList();
            }else{
                dataList = UserInfoWithSubscribeData.getSubscribePosts();
            }
        } else {
            if (typeId.equals(LATEST_JOBS_TYPE_ID)) {
                dataList = PostsData.getLatestJobsList();
            } else if (typeId.equals(ADMIT_CARD_TYPE_ID)) {
                dataList = PostsData.getAdmitCardsList();
            } else if (typeId.equals(RESULTS_TYPE_ID)) {
                dataList = PostsData.getResultsList();
            } else if (typeId.equals(ANSWER_KEYS_TYPE_ID)) {
                dataList = PostsData.getAnswerKeysList();
            } else if (typeId.equals(SYLLABUS_TYPE_ID)) {
                dataList = PostsData.getSyllabusList();
            } else if (typeId.equals(CERTIFICATES_TYPE_ID)) {
                dataList = PostsData.getCertificationVerificationList();
            } else if (typeId.equals(FORM_CORRECTION_TYPE_ID)) {
                dataList = PostsData.getFormCorrectionList();
            }
        }

        // Every detail comes from the entry at index. Hiding the button when index is -1 is what
        // keeps -1 from reaching this lookup.
        share(dataList.get(index).getPostId(),
                dataList.get(index).getPostName(),
                dataList.get(index).getPostTitle(),
                dataList.get(index).getPostDept(),
                dataList.get(index).getTotalCount());
    }
    /**
     * Initializes Mobile Ads with the app id resource, then requests a banner for the layout's
     * adView.
     */
    private void createAds() {
        MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }


    private void initializeResources() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                progressDialog.show();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {


                // guessFileName builds a name from the Content-Disposition header, the URL path
                // and the MIME type. Both values are stored in fields because the permission path
                // finishes later, in onRequestPermissionsResult.
                fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                fileURL = url;
                // Runtime permissions exist only from API 23 (M); older versions hold the
                // install-time grant, so they download at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        downloadFileUsingDM();
                    } else {
                        requestPermission();
                    }
                } else {
                    downloadFileUsingDM();
                }
            }

        });

    }

    private void downloadFileUsingDM() {
        // Queues fileURL for the public Downloads directory under fileName, with a notification
        // shown while it runs. The system service performs the transfer after enqueue returns.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        dm.enqueue(request);
        Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView. Only when that history is
        // empty does it leave the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // A previousActivity of 1 opens MainActivity in place of this one.
            if (previousActivity == 1) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // The rationale check is true after an earlier denial. In that case only a toast pointing
        // to App Settings appears, no request is made, and this download is not started.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied. A grant resumes the download with the stored fileURL and fileName.
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    downloadFileUsingDM();
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Loads name, id and email from the USER preferences into fields as a side effect, which
     * onCreate later uses for user_id. A user counts as present when the name or the email is
     * non-empty; the id is not checked.
     */
    private boolean isUserPresent() {
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        userName = sharedpreferences.getString("user_name", "");
        userId = sharedpreferences.getString("user_id", "");
        userEmail = sharedpreferences.getString("email_address", "");

        if (!userName.equals("") || !userEmail.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set in onCreate for the content URL; share encodes its own local copy instead.
     */
    private String encodedPostId;

    /**
     * Holds the same string as Credentials.ACCESS_KEY and serves as the query parameter name in
     * share links.
     */
    private final String KEY = "cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";

    /**
     * Builds the share-content URL from the encoded postId with isScrollBottom fixed to "false".
     * It then sends a plain-text message with the post details and that link through the system
     * chooser.
     */
    private void share(String postId, String postName, String postTitle, String postDept, String totalCount) {
        try {
            String url = getResources().getString(R.string.url_share_content);
            String encodedPostId = Base64.encodeToString(postId.getBytes("UTF-8"), Base64.DEFAULT);
            Uri builtUri = Uri.parse(url).buildUpon()
                    .appendQueryParameter(KEY, encodedPostId)
                    .appendQueryParameter("isScrollBottom", "false")
                    .build();

            // Message order: site address, greeting, title, name, department and total lines, the
            // share-link text and URL, the install text, and finally the app link resource.
            String SEND_MSG = "https://www.jobportal.example"
                    + "\n" + "Hi I am sharing \n\n" + postTitle
                    + "\n\n" + "Post Name : " + postName
                    + "\nPost Dept : " + postDept
                    + "\nTotal Post :" + totalCount
                    + "\n" + getResources().getString(R.string.share_link) + " " + "\n\n" + builtUri.toString()
                    + "\n" + getResources().getString(R.string.share_install)
                    + "\n\n" + getResources().getString(R.string.url_share_app);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, SEND_MSG);
            // The chooser lists every app that accepts a text/plain ACTION_SEND, under the title
            // "Invite Friends".
            Intent createChooser = Intent.createChooser(intent, "Invite Friends");
            startActivity(createChooser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
