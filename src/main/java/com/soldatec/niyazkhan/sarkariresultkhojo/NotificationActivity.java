/*
 * Shows the signed-in user's notifications. onCreate checks the stored user details, loads an ad,
 * shows the shared progress dialog and posts the user id to the notifications URL through Volley.
 * On success the response is parsed into NotificationsData, and the empty-state layout is shown or
 * hidden. A fresh NotificationAdapter then lists the new notifications first and the old ones
 * after them. Tapping a card opens ContentActivity for that post, and the share button sends a
 * text with a link carrying the Base64 post id. The progress dialog is dismissed on both success
 * and error.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForNotifications;
import com.soldatec.niyazkhan.sarkariresultkhojo.JSONParser.ParseJson;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.NotificationsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends AppCompatActivity {
    private Toolbar toolbar = null;
    private RecyclerView rvList = null;
    private static final String TAG="NOTIFICATIONS";
    /**
     * Filled by isUserPresent from the USER preferences. userId is sent later as the POST
     * parameter and may be empty, because only the name or the email decides whether a user is
     * present.
     */
    private String userId = "",userName,userEmail;
    /**
     * Added to the notifications URL as a parameter name with the value true. The same text names
     * the encoded post id parameter in shared links.
     */
    private final String KEY = "cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";
    /**
     * Empty-state message, shown only when both notification lists come back empty.
     */
    LinearLayout llErrorLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Sends the user to login when no name or email is stored, in place of this screen.
        if (!isUserPresent()){
            // send user to login activity
            startActivity(new Intent(this, LoginActivity.class));
            // finish and return stop the rest of onCreate, so no ad, dialog or request is started
            // for a screen that is closing.
            finish();
            return;
        }
        createAds();
        // Stays up until a response or an error arrives.
        MyDialog.createProgressDialog(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llErrorLayout = (LinearLayout) findViewById(R.id.ll_error_msg);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.notification_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This call only queues the request. Its listeners use rvList and llErrorLayout, so both
        // must be assigned in onCreate before any response is handled.
        getAllNotificationsFromServer();
        rvList = (RecyclerView) findViewById(R.id.rv_notifications);
        rvList.setLayoutManager(new LinearLayoutManager(this));


    }
    @Override
    protected void attachBaseContext(Context base) {
        // Passes the base context through LocaleManager.setLocale before attaching, so resource
        // strings read in this activity come from the returned context.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
    private boolean isUserPresent() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        userName = preferences.getString("user_name", "");
        userId = preferences.getString("user_id", "");
        userEmail = preferences.getString("email_address", "");
        // Returns true when either the stored name or the stored email is non-empty. For example,
        // an empty name with any non-empty email counts as present. The user id is read but never
        // checked.
        return !userName.equals("") || !userEmail.equals("");
    }

    private void createAds() {
        // Initialises the ads SDK with the app id from resources, then loads a default request
        // into the layout's adView.
        MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

    }

    private void getAllNotificationsFromServer() {
        // KEY is added as an extra name=true pair. The user id travels separately in the POST body
        // built by getParams.
        String URL = getResources().getString(R.string.url_all_notifications)+"&"+KEY+"=true";
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                NotificationsData.clearNotifications();
                ParseJson.parseAllNotifications(response);
                // Both lists are read after parsing, and the empty-state layout is shown only when
                // both are empty. For example, 0 new and 2 old hides it.
                if (NotificationsData.getOldNotificationsList().size()==0 && NotificationsData.getNewNotificationsList().size()==0){
                    llErrorLayout.setVisibility(View.VISIBLE);
                }else {
                    llErrorLayout.setVisibility(View.GONE);
                }
                // A new adapter is built on each response because the adapter takes its list
                // references from NotificationsData when it is constructed.
                rvList.setAdapter(new NotificationAdapter());
                // Dismissed only after the adapter is set, so the wait dialog stays up through
                // parsing.
                MyDialog.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, no adapter is set and the empty-state layout is left as it was. Only
                // the dialog is closed and a toast shown.
                MyDialog.dismissProgressDialog();
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.internet_error_msg), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the form body of the POST. userId is the value read by isUserPresent and
                // may be an empty string.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;

            }
        };
        ServerCommunication.addToNewQueue(this, request);
    }


    /**
     * Shows new and old notifications in one list. Positions below the new list's size index the
     * new list, and the rest are shifted down by that size into the old list.
     */
    class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHold> {
        /**
         * Captured once at construction; getItemCount and binding read these references rather
         * than asking NotificationsData again.
         */
        ArrayList<DataModelForNotifications> oldNotificationList=NotificationsData.getOldNotificationsList();
        ArrayList<DataModelForNotifications> newNotificationList=NotificationsData.getNewNotificationsList();
        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.custom_notification_row, parent, false);
            return new ViewHold(view);
        }

        @Override
        public void onBindViewHolder(ViewHold holder, final int position) {
            // Worked example: with 3 new and 2 old items, positions 0 to 2 bind new items with the
            // highlight colour. Positions 3 and 4 fall through to the old list as indexes 0 and 1.
            if (newNotificationList.size()>position && newNotificationList.size()!=0){
                holder.cv.setCardBackgroundColor(getResources().getColor(R.color.card_new_notification_color));

                holder.tvTitle.setText(newNotificationList.get(position).getTitle());
                holder.tvDesc.setText(newNotificationList.get(position).getDesc());
                holder.tvGeneratedDate.setText(newNotificationList.get(position).getGenerateDate());
                // Listeners are set on every bind in both branches, so a recycled card never keeps
                // a listener that points at another row. Each listener captures this bind's
                // position.
                holder.cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String postId = newNotificationList.get(position).getPostId();
                        //here we will call content activity
                        Intent intent=new Intent(NotificationActivity.this,ContentActivity.class);
                        intent.putExtra("POST_ID",postId);
                        // TYPE_ID and TITLE are the same for new and old notifications; only the
                        // post id differs.
                        intent.putExtra("TYPE_ID","1");
                        intent.putExtra("TITLE","Summery");
                        startActivity(intent);
                    }
                });
                holder.tvPostName.setText(newNotificationList.get(position).getPostName());
                holder.rlShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        share(
                                newNotificationList.get(position).getPostId(),
                                newNotificationList.get(position).getTitle(),
                                newNotificationList.get(position).getPostName(),
                                newNotificationList.get(position).getDesc()
                        );
                    }
                });
            }else {
                if (oldNotificationList.size()!=0){
                    // old notifications follow the new ones in the list
                    final int oldPosition = position - newNotificationList.size();
                    // Old rows reset the card to white because a recycled view may still carry the
                    // new-notification colour.
                    holder.cv.setCardBackgroundColor(getResources().getColor(android.R.color.white));
                    holder.tvTitle.setText(oldNotificationList.get(oldPosition).getTitle());
                    holder.tvDesc.setText(oldNotificationList.get(oldPosition).getDesc());
                    holder.tvGeneratedDate.setText(oldNotificationList.get(oldPosition).getGenerateDate());
                    holder.cv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String postId = oldNotificationList.get(oldPosition).getPostId();
                            //here we will call content activity
                            Intent intent=new Intent(NotificationActivity.this,ContentActivity.class);
                            intent.putExtra("POST_ID",postId);
                            intent.putExtra("TYPE_ID","1");
                            intent.putExtra("TITLE","Summery");
                            startActivity(intent);
                        }
                    });
                    holder.rlShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(
                                    oldNotificationList.get(oldPosition).getPostId(),
                                    oldNotificationList.get(oldPosition).getTitle(),
                                    oldNotificationList.get(oldPosition).getPostName(),
                                    oldNotificationList.get(oldPosition).getDesc()
                            );
                        }
                    });
                    holder.tvPostName.setText(oldNotificationList.get(oldPosition).getPostName());
                }
            }
        }

        /**
         * Builds shareable text for one notification. The post id is UTF-8 encoded to Base64 and
         * added as a query parameter to the share URL with isScrollBottom=false. The whole message
         * is then offered through the system chooser as ACTION_SEND.
         */
        private void share(String postId,String notificationTitle,String postTitle,String description) {
            String url = getResources().getString(R.string.url_share_content);
            String POST_ID = null;
            try {
                POST_ID = Base64.encodeToString(postId.getBytes("UTF-8"), Base64.DEFAULT);
                // appendQueryParameter percent-encodes the Base64 value, so characters such as +,
                // / and = keep their meaning in the link.
                Uri builtUri = Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter("cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt", POST_ID)
                        .appendQueryParameter("isScrollBottom", "false")
                        .build();
                // Message order: a fixed address line, a greeting, the post title, the
                // notification title, the description, the share_link text, the built link, the
                // install text and the app's share URL.
                String SEND_MSG = "http://jobs-portal.example" + "\n" + "Hi I am sharing \n\n"
                        + postTitle + "\n\nNotification : "+notificationTitle+"\nDescription : "+description+"\n"
                        + getResources().getString(R.string.share_link) + " \n\n"
                        + builtUri.toString() + "\n" + getResources().getString(R.string.share_install) +
                        "\n\n" + getResources().getString(R.string.url_share_app);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, SEND_MSG);
                Intent shareIntent = Intent.createChooser(sendIntent, "Share");
                startActivity(shareIntent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        @Override
        public int getItemCount () {
            // The row count is the two list sizes added together, matching the split in
            // onBindViewHolder.
            return oldNotificationList.size() + newNotificationList.size();
        }

        /**
         * Holds the row's views. The inflated root of custom_notification_row is cast straight to
         * CardView, so that layout's root must be a CardView.
         */
        class ViewHold extends RecyclerView.ViewHolder {
            CardView cv;
            TextView tvTitle;
            TextView tvDesc;
            TextView tvGeneratedDate;
            TextView tvPostName;
            RelativeLayout rlShare;
            public ViewHold(View itemView) {
                super(itemView);
                cv = (CardView) itemView;
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvGeneratedDate = (TextView) itemView.findViewById(R.id.tv_generated_date);
                tvPostName = (TextView) itemView.findViewById(R.id.tv_post_title);
                rlShare = (RelativeLayout) itemView.findViewById(R.id.rl_share_btn);
            }
        }
    }
}
