/*
 * Shows one category of job posts in a RecyclerView of cards, picked by a type id from "2" to "7",
 * and wires up three actions on each card: opening the post, subscribing or unsubscribing, and
 * sharing it as text. The row data comes from lists held by PostsData, and the subscription state
 * comes from UserInfoWithSubscribeData. The constructor and updateAdapter pick the list and cache
 * its size, and onBindViewHolder fills each card from it. Opening a post bumps the view count in
 * the shared list and logs an analytics event before starting ContentActivity.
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
import android.widget.LinearLayout;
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

public class MyRecyclerAdapterForOtherNodes extends RecyclerView.Adapter<MyRecyclerAdapterForOtherNodes.ViewHold> {

    /**
     * Context used for inflating rows, loading fonts and resources, reading preferences and
     * starting activities; the ViewHold constructor reads it, so it must be set before any holder
     * is created.
     */
    private Context ctx = null;
    private String typeId = null;
    /**
     * Cached size of dataList and the value getItemCount reports; it stays -1 until the
     * constructor has picked a list.
     */
    private int rowCount = -1;

    /**
     * Category ids compared by string equality against the typeId passed in; each one selects a
     * matching PostsData list in the constructor, updateAdapter and the card click handler.
     */
    private static final String RESULTS_TYPE_ID = "2";
    private static final String ADMIT_CARD_TYPE_ID = "3";
    private static final String ANSWER_KEYS_TYPE_ID = "4";
    private static final String SYLLABUS_TYPE_ID = "5";
    private static final String CERTIFICATES_TYPE_ID = "6";
    private static final String FORM_CORRECTION_TYPE_ID = "7";
    /**
     * These static fields are shared by every instance of the adapter and are overwritten on each
     * bind, so they hold only the most recently bound row.
     */
    private static String postTitle = null;
    private static String postName = null;
    private static String postDept = null;
    private static String postDate = null;
    private static String totalViews;
    private static String postUpdateDate = null;
    private static String totalCount = null;
    private static String description = null;
    private static String postId = null;
    /**
     * Filled from the "USER" preferences by isUserPresent; userId is then sent with the post
     * intent, analytics and server calls, and is "" when nothing is stored.
     */
    private String userName;
    private String userId;
    private String userEmail;
    // Query parameter name carrying the encoded post id in shared links
    private final String KEY = "cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";

    private ArrayList<DataModelForPosts> dataList = null;
    private ArrayList<DataModelForPosts> subscribePosts = null;
    private ArrayList<String> subscribeIds = null;

    /**
     * Holds the views of one card row; the inflated root is cast to CardView, so the row layout's
     * root element must be a CardView.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        CardView cv;
        TextView tvPostTitle ;
        TextView tvPostDept ;
        TextView tvPostDesc;
        TextView tvPostDate ;
        TextView tvPostViews ;
        TextView tvTotalPosts ;
        LinearLayout llTotalPosts;
        ImageView ivSubscribe;
        TextView tvSubscribe;
        RelativeLayout rlSubscribe;
        ImageView ivShare;
        RelativeLayout rlShare;


        public ViewHold(View itemView) {
            super(itemView);
            cv = (CardView)itemView;
            tvPostTitle = (TextView)itemView.findViewById(R.id.tv_post_title);
            tvPostDept = (TextView)itemView.findViewById(R.id.tv_post_dept);
            tvPostDate = (TextView)itemView.findViewById(R.id.tv_post_date);
            tvPostViews = (TextView)itemView.findViewById(R.id.tv_post_views);
            llTotalPosts = (LinearLayout)itemView.findViewById(R.id.ll_total_post);
            ivSubscribe = (ImageView)itemView.findViewById(R.id.iv_subscribe);
            tvSubscribe = (TextView)itemView.findViewById(R.id.tv_subscribe);
            rlSubscribe = (RelativeLayout) itemView.findViewById(R.id.rl_subscribe_btn);
            ivShare = (ImageView)itemView.findViewById(R.id.iv_share);
            rlShare = (RelativeLayout)itemView.findViewById(R.id.rl_share_btn);

            // The Roboto Light font is loaded from assets again for each holder, and it is applied
            // only to the title and department.
            Typeface typefaceRobotoLight = Typeface.createFromAsset(ctx.getAssets(),"fonts/Roboto-Light.ttf");
            tvPostDept.setTypeface(typefaceRobotoLight);
            tvPostTitle.setTypeface(typefaceRobotoLight);
        }
    }

    /**
     * typeId must be one of the six category ids; any other value leaves dataList null, and the
     * size call below then throws a NullPointerException.
     */
    public MyRecyclerAdapterForOtherNodes(Context ctx, final String typeId){
        this.ctx = ctx;
        this.typeId = typeId;
        if(typeId.equals(ADMIT_CARD_TYPE_ID)){
            dataList = PostsData.getAdmitCardsList();
        }else if(typeId.equals(RESULTS_TYPE_ID)){
            dataList = PostsData.getResultsList();
        }else if(typeId.equals(ANSWER_KEYS_TYPE_ID)){
            dataList = PostsData.getAnswerKeysList();
        }else if(typeId.equals(SYLLABUS_TYPE_ID)){
            dataList = PostsData.getSyllabusList();
        }else if(typeId.equals(CERTIFICATES_TYPE_ID)){
            dataList = PostsData.getCertificationVerificationList();
        }else if(typeId.equals(FORM_CORRECTION_TYPE_ID)){
            dataList = PostsData.getFormCorrectionList();
        }
        rowCount = dataList.size();
        // Loads the stored user name, id and email into fields before any row is bound or clicked.
        isUserPresent();
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView cv = (CardView)LayoutInflater.from(ctx).inflate(
                R.layout.custom_row_for_other_nodes,parent,false);
        return new ViewHold(cv);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        // Copies the row's fields into the shared static fields, which are then read to fill the
        // card.
        postTitle = dataList.get(position).getPostTitle();
        postName = dataList.get(position).getPostName();
        postDept = dataList.get(position).getPostDept();
        postDate = dataList.get(position).getPostDate();
        postUpdateDate = dataList.get(position).getPostUpdateDate();
        totalCount = dataList.get(position).getTotalCount();
        description = dataList.get(position).getDescription();
        postId = dataList.get(position).getPostId();
        totalViews = dataList.get(position).getTotalViews();
        holder.tvPostViews.setText(totalViews);
        holder.tvPostDept.setText(postDept);
        holder.tvPostTitle.setText(postTitle);
        // The update date is shown when it is non-empty; for example, an update date of "" falls
        // back to the original post date.
        String date = postUpdateDate.equals("") ? postDate : postUpdateDate;
        holder.tvPostDate.setText(date);

        // Sets the subscribe button to its active or inactive look, depending on whether this post
        // id is in the user's subscribe ids. It is reset on every bind because holders are reused
        // across rows.
        if(UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(postId)){
            holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
            holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
            holder.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
        }else{
            holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
            holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
            holder.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));
        }

        // The listeners capture the position from this bind, so when clicked they act on whatever
        // item sits at that index in dataList.
        holder.cv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The stored view count is a string; for example, "41" becomes 42 and is written
                // back as "42". A value that is not a number makes parseInt throw
                // NumberFormatException.
                int viewCount = Integer.parseInt(dataList.get(position).getTotalViews());
                ++viewCount;
                String countViews = ""+viewCount;
                sendDataTOFirebaseAnalytics(dataList.get(position).getPostId(),dataList.get(position).getPostTitle());
                // Writes the new count into the item at the same position in the category's
                // PostsData list and shows it on the card at once, without waiting for any server
                // reply.
                if(typeId.equals(ADMIT_CARD_TYPE_ID)){
                    PostsData.getAdmitCardsList().get(position).setTotalViews(countViews);
                    holder.tvPostViews.setText(countViews);
                }else if(typeId.equals(RESULTS_TYPE_ID)){
                    PostsData.getResultsList().get(position).setTotalViews(countViews);
                    holder.tvPostViews.setText(countViews);
                }else if(typeId.equals(ANSWER_KEYS_TYPE_ID)){
                    PostsData.getAnswerKeysList().get(position).setTotalViews(countViews);
                    holder.tvPostViews.setText(countViews);
                }else if(typeId.equals(SYLLABUS_TYPE_ID)){
                    PostsData.getSyllabusList().get(position).setTotalViews(countViews);
                    holder.tvPostViews.setText(countViews);
                }else if(typeId.equals(CERTIFICATES_TYPE_ID)){
                    PostsData.getCertificationVerificationList().get(position).setTotalViews(countViews);
                    holder.tvPostViews.setText(countViews);
                }else if(typeId.equals(FORM_CORRECTION_TYPE_ID)){
                    PostsData.getFormCorrectionList().get(position).setTotalViews(countViews);
                    holder.tvPostViews.setText(countViews);
                }

                // ContentActivity receives the post id, category, title, user id and list index
                // under these extra keys.
                Intent intent = new Intent(ctx, ContentActivity.class);
                intent.putExtra("POST_ID", dataList.get(position).getPostId());
                intent.putExtra("TYPE_ID", typeId);
                intent.putExtra("TITLE", dataList.get(position).getPostTitle());
                intent.putExtra("user_id", userId);
                intent.putExtra("INDEX", position);
                ctx.startActivity(intent);
            }
        });

        holder.rlSubscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows a progress dialog, then flips the button's look right away before asking
                // the server to add or remove the subscription.
                MyDialog.createProgressDialog(ctx);
                ServerCommunication communication = new ServerCommunication(ctx,"");
                // The choice depends on whether the post id is already in the subscribe ids: if it
                // is, the post is unsubscribed with "DELETE", and otherwise it is subscribed with
                // "ADD".
                if(UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(dataList.get(position).getPostId())){
                    holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
                    holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
                    holder.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));
                    communication.addOrRemoveSubscribePostFromServer(dataList.get(position).getPageType(),
                            userId,dataList.get(position).getPostId(),"DELETE");
                }else{
                    holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
                    ArrayList<DataModelForPosts> subscribedPost = UserInfoWithSubscribeData.getSubscribePosts();
                    holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
                    holder.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                    // Puts the newly subscribed post at the front of the cached subscribed list
                    // before storing the list back.
                    subscribedPost.add(0,dataList.get(position));
                    UserInfoWithSubscribeData.setSubscribePosts(subscribedPost);
                    communication.addOrRemoveSubscribePostFromServer(dataList.get(position).getPageType(),
                            userId,dataList.get(position).getPostId(),"ADD");
                }
            }
        });

        holder.rlShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the row's id, name, title, department and total count to share, which
                // builds the message text from them.
                share(dataList.get(position).getPostId(), dataList.get(position).getPostName(),dataList.get(position)
                        .getPostTitle(), dataList.get(position).getPostDept(), dataList.get(position).getTotalCount());
            }
        });
    }

    /**
     * Logs a SELECT_CONTENT event carrying the post id and title. It then enables collection, sets
     * a 10000 ms minimum session and a 500 ms session timeout, and tags the user with their stored
     * id and email.
     */
    private void sendDataTOFirebaseAnalytics(String postId , String postTitle) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, postId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, postTitle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(10000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        mFirebaseAnalytics.setUserId(userId);
        mFirebaseAnalytics.setUserProperty("Person", userEmail);
    }

    /**
     * Base64-encodes the post id's UTF-8 bytes and adds it to the share URL under KEY, together
     * with isScrollBottom=false. It then builds a plain-text message around that link and opens
     * the system chooser.
     */
    private void share(String POST_ID, String POST_NAME,String POST_TITLE, String POST_DEPT, String TOTAL_POST) {

        String URL = ctx.getResources().getString(R.string.url_share_content);
        String SEND_MSG ;
        try {
            byte[] bytes = POST_ID.getBytes("UTF-8");
            // With Base64.DEFAULT the output ends in a newline; appendQueryParameter
            // percent-encodes it along with the rest of the value.
            POST_ID = Base64.encodeToString(bytes, Base64.DEFAULT);
            Uri buildUri = Uri.parse(URL)
                    .buildUpon()
                    .appendQueryParameter(KEY, POST_ID)
                    .appendQueryParameter("isScrollBottom", "false")
                    .build();
            SEND_MSG = "http://jobportal.example\n" +
                    "Hi I am sharing \n\n" + POST_TITLE + "\n\n" + "Post Name : " + POST_NAME + "\n" +
                    "Post Dept : " + POST_DEPT + "\n" + "Total Post :" + TOTAL_POST + "\n" +
                    ctx.getResources().getString(R.string.share_link) + " \n\n" + buildUri.toString() + "\n" +
                    ctx.getResources().getString(R.string.share_install) + "\n\n" +
                    ctx.getResources().getString(R.string.url_share_app);


            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, SEND_MSG);
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            ctx.startActivity(shareIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached count, not dataList.size(), so any change to the list shows only after
     * updateAdapter runs.
     */
    @Override
    public int getItemCount() {
        return rowCount;
    }

    /**
     * Picks the category's list again from PostsData, refreshes the cached count and asks
     * RecyclerView to rebind every row. Like the constructor, an unknown typeId leaves the
     * previous list in place.
     */
    public void updateAdapter(){
        if(typeId.equals(ADMIT_CARD_TYPE_ID)){
            dataList = PostsData.getAdmitCardsList();
        }else if(typeId.equals(RESULTS_TYPE_ID)){
            dataList = PostsData.getResultsList();
        }else if(typeId.equals(ANSWER_KEYS_TYPE_ID)){
            dataList = PostsData.getAnswerKeysList();
        }else if(typeId.equals(SYLLABUS_TYPE_ID)){
            dataList = PostsData.getSyllabusList();
        }
        else if(typeId.equals(FORM_CORRECTION_TYPE_ID)){
            dataList = PostsData.getFormCorrectionList();
        }
        else if(typeId.equals(CERTIFICATES_TYPE_ID)){
            dataList = PostsData.getCertificationVerificationList();
        }
        rowCount = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Reads the user from the private "USER" preferences, where each missing key reads as "". It
     * returns false only when both the name and the email are empty, and it always fills the three
     * user fields as a side effect.
     */
    private boolean isUserPresent(){
        SharedPreferences sharedPref = ctx.getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
        userName = sharedPref.getString("user_name","");
        userId = sharedPref.getString("user_id","");
        userEmail = sharedPref.getString("email_address","");
        if(userName.equals("") && userEmail.equals(""))
            return false;
        return true;
    }
}
