/*
 * Shows the shared top-links post list from PostsData as cards in a RecyclerView. onBindViewHolder
 * fills each card, picks a type label from the post's page-type id, and marks it subscribed when
 * the global UserInfoWithSubscribeData ids contain its post id. A card tap raises the local view
 * count, logs an analytics event and opens ContentActivity. The subscribe button flips the card's
 * look and sends an ADD or DELETE request through ServerCommunication, and the share button sends
 * a text with a link built from the Base64-encoded post id. The item count is cached, so
 * updateAdapter must be called after the shared list changes.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.MyAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.soldatec.niyazkhan.sarkariresultkhojo.ContentActivity;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyDialog;
import com.soldatec.niyazkhan.sarkariresultkhojo.R;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MyRecyclerAdapterTopLinksNode extends RecyclerView.Adapter<MyRecyclerAdapterTopLinksNode.ViewHold> {
    private static final String USER_ID = "";
    /**
     * Page-type ids as returned by getPageType(); onBindViewHolder matches them to a label, e.g.
     * "3" shows admit_card_title, and an id outside these seven leaves tvType as it was on that
     * card.
     */
    private static final String LATEST_JOBS_TYPE_ID = "1";
    private static final String RESULTS_TYPE_ID = "2";
    private static final String ADMIT_CARD_TYPE_ID = "3";
    private static final String ANSWER_KEYS_TYPE_ID = "4";
    private static final String SYLLABUS_TYPE_ID = "5";
    private static final String CERTIFICATES_TYPE_ID = "6";
    private static final String FORM_CORRECTION_TYPE_ID = "7";
    /**
     * Used by share() as the query-parameter name, with the encoded post id as its value.
     */
    private final String KEY = "cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";
    private Context ctx = null;
    /**
     * Written on each bind for the row being filled; they are static, so all adapter instances
     * share them, while the click listeners read postData by position instead.
     */
    private static String postTitle = null;
    private static String postName = null;
    private static String postDept = null;
    private static String postDate = null;
    private static String postUpdateDate = null;
    private static String totalCount = null;
    private static String description = null;
    private static String postId = null;
    private static String totalViews = null;
    private String typeId = null;
    /**
     * getItemCount returns this cached size, which is set only in the constructor and in
     * updateAdapter.
     */
    private int rowCount = -1;
    private ArrayList<DataModelForPosts> postData = null;

    private ArrayList<DataModelForPosts> admitCardsList = null;
    private ArrayList<DataModelForPosts> resultsList = null;
    private ArrayList<DataModelForPosts> answerKeysList = null;
    private ArrayList<DataModelForPosts> subscribePosts = null;
    private ArrayList<String> subscribeIds = null;
    private String userName;
    private String userId;
    private String userEmail;

    public MyRecyclerAdapterTopLinksNode(Context ctx) {
        this.ctx = ctx;
        this.postData = PostsData.getTopLinksList();
        this.rowCount = postData.size();
        // Loads userId, which the subscribe requests send.
        isUserPresent();
    }

    @Override
    public MyRecyclerAdapterTopLinksNode.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the returned card itself.
        CardView cv = (CardView) LayoutInflater.from(ctx).inflate(R.layout.custom_row_for_trending_node, parent, false);
        return new ViewHold(cv);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {

        postTitle = postData.get(position).getPostTitle();
        postName = postData.get(position).getPostName();
        postDept = postData.get(position).getPostDept();
        postUpdateDate = postData.get(position).getPostUpdateDate();
        postDate = postData.get(position).getPostDate();
        totalCount = postData.get(position).getTotalCount();
        description = postData.get(position).getDescription();
        postId = postData.get(position).getPostId();
        totalViews = postData.get(position).getTotalViews();
        typeId = postData.get(position).getPageType();
        // equals is called on typeId, so a post with a null page type throws here.
        if (typeId.equals(LATEST_JOBS_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.latest_job_title));
        } else if (typeId.equals(RESULTS_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.result_title));
        } else if (typeId.equals(ADMIT_CARD_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.admit_card_title));
        } else if (typeId.equals(ANSWER_KEYS_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.answer_keys_title));
        } else if (typeId.equals(FORM_CORRECTION_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.entrance_title));
        } else if (typeId.equals(CERTIFICATES_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.documents_title));
        } else if (typeId.equals(SYLLABUS_TYPE_ID)) {
            holder.tvType.setText(ctx.getResources().getString(R.string.syllabus_title));
        }
        // An empty count hides the view with GONE so it takes no space; otherwise the count is
        // shown and made visible again, since a recycled card may have been hidden.
        if (!totalCount.equals("")) {
            holder.tvTotalPosts.setText(totalCount);
            holder.tvTotalPosts.setVisibility(View.VISIBLE);
        } else
            holder.tvTotalPosts.setVisibility(View.GONE);
        holder.tvPostViews.setText(totalViews);
        holder.tvPostDept.setText(postDept);
        holder.tvPostTitle.setText(postTitle);
        // The update date wins when present, e.g. update "" and post date "05-06" shows "05-06".
        holder.tvPostDate.setText(postUpdateDate.equals("") ? postDate : postUpdateDate);
        //Check if subscribed

        if (UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(postId)) {
            holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
            holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
            holder.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));

        } else {
            holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
            holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
            holder.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));

        }


        // The listeners capture the bind-time position and read postData at click time, so they
        // act on whatever post is at that index when tapped.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws NumberFormatException if the view count is not an integer string; "41"
                // becomes "42", stored only in the model and on screen.
                int updatedCount = Integer.parseInt(postData.get(position).getTotalViews()) + 1;
                String count = updatedCount + "";
                sendDataTOFirebaseAnalytics(postData.get(position).getPostId(), postData.get(position).getPostTitle());
                postData.get(position).setTotalViews(count);
                holder.tvPostViews.setText(count);
                Intent intent = new Intent(ctx, ContentActivity.class);
                intent.putExtra("POST_ID", postData.get(position).getPostId());
                intent.putExtra("TYPE_ID", postData.get(position).getPageType());
                intent.putExtra("user_id",userId);
                // INDEX passes the adapter position so ContentActivity can locate the post in its
                // list.
                intent.putExtra("INDEX", position);
                ctx.startActivity(intent);
            }
        });
        holder.rlSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog.createProgressDialog(ctx);

                ServerCommunication mServerCommunication = new ServerCommunication(ctx, USER_ID);
                // The choice comes from the global subscribe ids, and the card is redrawn before
                // the server request is sent, so the screen does not wait for the reply.
                if (UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(postData.get(position).getPostId())) {
                    holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
                    holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
                    holder.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));
                    mServerCommunication.addOrRemoveSubscribePostFromServer(postData.get(position).getPageType(), userId, postData.get(position).getPostId(), "DELETE");
                } else {
                    holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
                    ArrayList<DataModelForPosts> subscribedPost = UserInfoWithSubscribeData.getSubscribePosts();
                    holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
                    holder.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                    // Inserting at index 0 puts the newly subscribed post first in the shared
                    // subscribed list, which is then stored back; the DELETE branch leaves that
                    // list untouched here.
                    subscribedPost.add(0, postData.get(position));
                    UserInfoWithSubscribeData.setSubscribePosts(subscribedPost);
                    mServerCommunication.addOrRemoveSubscribePostFromServer(postData.get(position).getPageType(), userId, postData.get(position).getPostId(), "ADD");

                }
            }
        });
        holder.rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All values are read from the model when the button is tapped.
                share(postData.get(position).getPostId(), postData.get(position).getPostName(), postData.get(position).getPostTitle(), postData.get(position).getPostDept(), postData.get(position).getTotalCount());
            }
        });
    }

    /**
     * Logs a SELECT_CONTENT event for the tapped post, then applies collection, session and user
     * settings, using userId and userEmail loaded by isUserPresent.
     */
    private void sendDataTOFirebaseAnalytics(String itemId, String itemName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // 10 * 1000 gives 10000 milliseconds.
        mFirebaseAnalytics.setMinimumSessionDuration(10 * 1000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserId(userId);
        mFirebaseAnalytics.setUserProperty("Person", userEmail);
    }

    private void share(String postId, String postName, String postTitle, String department, String totalPosts) {
        String url = ctx.getResources().getString(R.string.url_share_content);
        try {
            // Base64.DEFAULT ends the output with a line break, e.g. "12" gives "MTI=\n";
            // appendQueryParameter then percent-encodes it into the link.
            postId = Base64.encodeToString(postId.getBytes("UTF-8"), Base64.DEFAULT);//Encode it
            // The base address comes from the url_share_content string resource.
            Uri builtUri = Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(KEY, postId)
                    .appendQueryParameter("isScrollBottom", "false")
                    .build();
            // Message layout: fixed header, title, name, department, total posts, the link with
            // its resource label, then the install text and app link.
            String SEND_MSG = "http://jobsportal.example" + "\nHi I am sharing " + "\n\n" + postTitle + "\n\n" + "Post Name : " + postName + "\n" + "Post Dept : " + department + "\n" + "Total Post :" + totalPosts + "\n" + ctx.getResources().getString(R.string.share_link) + " " + "\n\n" + builtUri.toString() + "\n" + ctx.getResources().getString(R.string.share_install) + "\n\n" + ctx.getResources().getString(R.string.url_share_app);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, SEND_MSG);
            // The chooser lets the user pick any app that handles text/plain sends.
            Intent shareIntent = Intent.createChooser(sendIntent, "Invite Friends");
            ctx.startActivity(shareIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    /**
     * Reloads the shared list and its size, then redraws every row because any item may have
     * changed.
     */
    public void updateAdapter() {
        this.postData = PostsData.getTopLinksList();
        this.rowCount = postData.size();
        notifyDataSetChanged();

    }


    /**
     * Loads the stored name, id and email into fields, each defaulting to ""; returns true when
     * the name or the email is non-empty, though the constructor ignores the result.
     */
    private boolean isUserPresent() {
        SharedPreferences mPreferences = ctx.getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        userName = mPreferences.getString("user_name", "");
        userId = mPreferences.getString("user_id", "");
        userEmail = mPreferences.getString("email_address", "");
        return !userName.equals("") || !userEmail.equals("");
    }

    /**
     * Not static, so the constructor can reach the adapter's ctx for the asset font.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        CardView cv = null;
        TextView tvTotalPosts = null;
        TextView tvPostTitle = null;
        TextView tvPostDept = null;
        TextView tvPostDate = null;
        TextView tvPostViews = null;
        TextView tvPostDesc = null;
        TextView tvSubscribe = null;
        ImageView ivSubscribe = null;
        RelativeLayout rlSubscribe = null;
        RelativeLayout rlShare = null;
        ImageView ivShare = null;
        TextView tvType = null;

        public ViewHold(View itemView) {
            super(itemView);
            cv = (CardView) itemView;
            tvTotalPosts = (TextView) itemView.findViewById(R.id.tv_total_post);
            tvPostTitle = (TextView) itemView.findViewById(R.id.tv_post_title);
            tvPostDept = (TextView) itemView.findViewById(R.id.tv_post_dept);
            tvPostDate = (TextView) itemView.findViewById(R.id.tv_post_date);
            tvPostViews = (TextView) itemView.findViewById(R.id.tv_post_views);
            ivSubscribe = (ImageView) itemView.findViewById(R.id.iv_subscribe);
            tvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
            rlSubscribe = (RelativeLayout) itemView.findViewById(R.id.rl_subscribe_btn);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
            rlShare = (RelativeLayout) itemView.findViewById(R.id.rl_share_btn);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            // The font is read from assets once per created holder and applied to three of the
            // text views.
            Typeface mTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");
            tvTotalPosts.setTypeface(mTypeface);
            tvPostDept.setTypeface(mTypeface);
            tvPostTitle.setTypeface(mTypeface);
        }
    }


}
