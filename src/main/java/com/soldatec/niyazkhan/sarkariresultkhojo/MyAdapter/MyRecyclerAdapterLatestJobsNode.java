/*
 * Shows the latest-jobs posts as card rows in a RecyclerView, with title, department, post count,
 * date, views and subscribe state for each row. The rows come from PostsData's latest-jobs list.
 * The constructor loads it for type "1" when a user is stored; otherwise updateAdapter loads it,
 * and either path also sets rowCount. Each row gets three click handlers. The card bumps the view
 * count, logs an analytics event and opens ContentActivity. The subscribe area toggles the
 * subscription through ServerCommunication. The share area sends a text message with an encoded
 * link.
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

public class MyRecyclerAdapterLatestJobsNode extends RecyclerView.Adapter<MyRecyclerAdapterLatestJobsNode.ViewHold> {
    private Context ctx = null;
    private ArrayList<DataModelForPosts> latestJobsList=null;
    private ArrayList<DataModelForPosts> admitCardsList=null;
    private ArrayList<DataModelForPosts> resultsList=null;
    private ArrayList<DataModelForPosts> answerKeysList=null ;
    /**
     * Passed as the second ServerCommunication constructor argument on each subscribe tap, while
     * the add and remove requests themselves carry the userId field.
     */
    private static final String USER_ID="";
    private String typeId=null;
    private int rowCount=0;
    /**
     * Static, so every instance of the adapter shares them. Each bind overwrites them, so they
     * hold the last bound row's values. The click handlers don't read them; they index
     * latestJobsList at the captured position.
     */
    private static String postTitle = null,postName=null,postDept=null,postDate=null,postUpdateDate=null,totalCount=null,description=null,totalViews,postId=null;
    private ArrayList<DataModelForPosts> subscribePosts=null;
    private ArrayList<String> subscribeIds=null;
    /**
     * Used as the query parameter name for the Base64 post id in share links.
     */
    private final String KEY="cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";
    private static final String LATEST_JOBS_TYPE_ID="1";
    private String userName;
    private String userId;
    private String userEmail;
    /**
     * ctx must be non-null because isUserPresent reads SharedPreferences through it. typeId is
     * only compared when a user is stored, so it may be null when none is.
     */
    public MyRecyclerAdapterLatestJobsNode(Context ctx, String typeId) {
        this.ctx = ctx;
        this.typeId=typeId;
        // The stored user is read for every type. The list, row count and subscribed posts load
        // only for type "1" with a stored user name or email; otherwise updateAdapter loads them.
        if(isUserPresent() && typeId.equals(LATEST_JOBS_TYPE_ID)){
            latestJobsList=PostsData.getLatestJobsList();
            // rowCount is a snapshot of the size; it changes only when updateAdapter runs again.
            rowCount=latestJobsList.size();
            subscribePosts=UserInfoWithSubscribeData.getSubscribePosts();
        }


    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // The inflated root must be a CardView, or the cast throws; ViewHold uses that root as the
        // clickable card.
        CardView cv = (CardView) inflater.inflate(R.layout.custom_row_for_latest_job_node, parent, false);
        return new ViewHold(cv);
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        // Bind runs only when rowCount is above zero, and rowCount is set only together with this
        // list, so in practice this guard always passes.
        if(latestJobsList!=null){
            postTitle = latestJobsList.get(position).getPostTitle();
            postName=latestJobsList.get(position).getPostName();
            postDept=latestJobsList.get(position).getPostDept();
            postUpdateDate=latestJobsList.get(position).getPostUpdateDate();
            postDate=latestJobsList.get(position).getPostDate();
            totalCount=latestJobsList.get(position).getTotalCount();
            description=latestJobsList.get(position).getDescription();
            postId=latestJobsList.get(position).getPostId();
            totalViews=latestJobsList.get(position).getTotalViews();
        }
        // totalCount must be non-null here. The statics are set above from whichever list was
        // loaded, by the constructor or by updateAdapter.
        if(!totalCount.equals("")){
            holder.tvTotalPosts.setText(totalCount);
            holder.tvTotalPosts.setVisibility(View.VISIBLE);
        }else{
            holder.tvTotalPosts.setVisibility(View.GONE);

        }
        holder.tvPostViews.setText(totalViews);
        holder.tvPostDept.setText(postDept);
        holder.tvPostTitle.setText(postTitle);
        // An empty postUpdateDate shows the original postDate; any non-empty update date replaces
        // it. postUpdateDate itself must be non-null.
        holder.tvPostDate.setText(postUpdateDate.equals("")?postDate:postUpdateDate);
        // Subscribed state is membership of the post id string in the stored user's subscribeIds.
        if(UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(postId)){
            holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
            holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
            holder.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
        }else{
            holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
            holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
            holder.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));
        }
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalViews must parse as an int; "41" becomes "42". A non-numeric value throws
                // here, before analytics or navigation.
                String count=(Integer.parseInt(latestJobsList.get(position).getTotalViews())+1)+"";

                sendDataTOFirebaseAnalytics(latestJobsList.get(position).getPostId(),latestJobsList.get(position).getPostTitle());
                // Writes the new count into the model held by PostsData, so a later rebind shows
                // it. The holder text is also set directly, so no notify call is needed.
                PostsData.getLatestJobsList().get(position).setTotalViews(count);
                holder.tvPostViews.setText(count);
                Intent intent = new Intent(ctx, ContentActivity.class);

                if (latestJobsList != null) {
                    // ContentActivity receives the keys POST_ID, TYPE_ID, user_id and INDEX. INDEX
                    // is the adapter position, which is also the index into PostsData's
                    // latest-jobs list.
                    intent.putExtra("POST_ID",latestJobsList.get(position).getPostId());
                    intent.putExtra("TYPE_ID",typeId);
                    intent.putExtra("user_id",userId);
                    intent.putExtra("INDEX",position);
                }
                ctx.startActivity(intent);
            }
        });
        holder.rlSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A progress dialog opens before the server request is made.
                MyDialog.createProgressDialog(ctx);
                ServerCommunication communication=new ServerCommunication(ctx,USER_ID);
                // Chooses the action from current membership and flips the icon and label at once,
                // before any server reply. Only the ADD branch changes the local subscribed-post
                // list.
                if(UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(latestJobsList.get(position).getPostId())){
                    holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
                    holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
                    holder.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));
                    communication.addOrRemoveSubscribePostFromServer(latestJobsList.get(position).getPageType(),userId,latestJobsList.get(position).getPostId(),"DELETE");
                }else{
                    holder.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
                    ArrayList<DataModelForPosts> subscribedPost=UserInfoWithSubscribeData.getSubscribePosts();
                    holder.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
                    holder.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                    // Inserting at index 0 puts the newly subscribed post first in the stored
                    // list.
                    subscribedPost.add(0,latestJobsList.get(position));
                    UserInfoWithSubscribeData.setSubscribePosts(subscribedPost);
                    communication.addOrRemoveSubscribePostFromServer(latestJobsList.get(position).getPageType(),userId,latestJobsList.get(position).getPostId(),"ADD");
                }
            }
        });

        holder.rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares values read from the list at the captured position, not the static
                // fields.
                share(latestJobsList.get(position).getPostId(),latestJobsList.get(position).getPostName(),latestJobsList.get(position).getPostTitle(),latestJobsList.get(position).getPostDept(),latestJobsList.get(position).getTotalCount());
            }
        });
    }

    private void sendDataTOFirebaseAnalytics(String postId,String postTitle) {
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, postId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, postTitle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // These settings are applied on every card tap, after the event is logged: a minimum
        // session of 10,000 ms and a timeout of 500 ms.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(10000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);

        // userId and userEmail come from isUserPresent, which the constructor runs for every
        // type.
        mFirebaseAnalytics.setUserId(userId);
        mFirebaseAnalytics.setUserProperty("Person", userEmail);
    }

    //This is Share Method used to share post id to other apps
    private void share(String postId, String postName, String postTitle, String department,String totalPosts) {
        String url=ctx.getResources().getString(R.string.url_share_content);
        String SEND_MSG;
        try {
            // Base64.DEFAULT appends a newline; for example, a three-byte id like "123" gives four
            // characters plus that newline. appendQueryParameter then percent-encodes the result
            // into the link.
            String id = Base64.encodeToString((postId).getBytes("UTF-8"), Base64.DEFAULT);
            Uri builtUri = Uri.parse(url).buildUpon().appendQueryParameter(KEY, id)
                    .appendQueryParameter("isScrollBottom","false").build();
            SEND_MSG = "http://jobs-portal.example"+"\nHi I am sharing \n\n"+postTitle+"\n\nPost Name : "+postName+"\nPost Dept : "+department+"\nTotal Post :"+totalPosts+"\n"+ctx.getResources().getString(R.string.share_link)+" \n\n" + builtUri.toString()+"\n"+ctx.getResources().getString(R.string.share_install)+"\n\n"+ctx.getResources().getString(R.string.url_share_app);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,SEND_MSG);
            Intent intent = Intent.createChooser(sendIntent, "Invite Friends");
            ctx.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is loaded.
        return rowCount;
    }

    /**
     * A non-static inner class, so it can use ctx. Each holder loads the Roboto-Light font from
     * assets once, when it is created.
     */
    class ViewHold extends RecyclerView.ViewHolder {

        TextView tvTotalPosts,tvPostTitle,tvPostDept,tvPostDate,tvPostViews,tvPostDesc,tvSubscribe;
        CardView cv;
        ImageView ivSubscribe,ivShare;
        RelativeLayout rlSubscribe,rlShare;
        public ViewHold(View itemView) {
            super(itemView);
            cv  = (CardView) itemView;
            tvTotalPosts = (TextView) itemView.findViewById(R.id.tv_total_post);
            tvPostTitle = (TextView) itemView.findViewById(R.id.tv_post_title);
            tvPostDept = (TextView) itemView.findViewById(R.id.tv_post_dept);
            tvPostDate = (TextView) itemView.findViewById(R.id.tv_post_date);
            tvPostViews = (TextView) itemView.findViewById(R.id.tv_post_views);
            ivSubscribe=(ImageView)itemView.findViewById(R.id.iv_subscribe);
            tvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
            rlSubscribe=(RelativeLayout) itemView.findViewById(R.id.rl_subscribe_btn);
            ivShare=(ImageView)itemView.findViewById(R.id.iv_share);
            rlShare=(RelativeLayout) itemView.findViewById(R.id.rl_share_btn);

            final Typeface typefaceRobotoLight=Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");
            tvTotalPosts.setTypeface(typefaceRobotoLight);
            tvPostDept.setTypeface(typefaceRobotoLight);
            tvPostTitle.setTypeface(typefaceRobotoLight);
        }
    }


    /**
     * Call this once PostsData's latest-jobs list is filled, for types other than "1" or when no
     * user is stored. It takes a fresh list reference and size, then redraws every row.
     * getLatestJobsList must not return null here.
     */
    public void updateAdapter() {
        latestJobsList=PostsData.getLatestJobsList();
        rowCount=latestJobsList.size();
        this.notifyDataSetChanged();
    }
    /**
     * Fills userName, userId and userEmail, using "" for missing keys. Returns true when the name
     * or the email is non-empty; userId is not checked, so it can be "" even when this returns
     * true.
     */
    private boolean isUserPresent() {
        SharedPreferences preferences=ctx.getApplicationContext().getSharedPreferences("USER",Context.MODE_PRIVATE);
        userName=preferences.getString("user_name","");
        userId=preferences.getString("user_id","");
        userEmail=preferences.getString("email_address","");
        if(!userName.equals("") || !userEmail.equals(""))
            return true;
        return false;
    }
}
