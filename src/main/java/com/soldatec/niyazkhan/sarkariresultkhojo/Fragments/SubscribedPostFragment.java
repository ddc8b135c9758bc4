/*
 * Shows the user's subscribed posts in a vertical list, with an error-message layout shown instead
 * when UserInfoWithSubscribeData holds no subscribed posts, plus a card that opens
 * TrendingPostsActivity. onCreateView inflates the layout, and onActivityCreated then looks up the
 * views and builds the adapter. updateOnLoadMore and updateOnSubscribeButtonClick use those
 * fields, so they need onActivityCreated to have run first.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldatec.niyazkhan.sarkariresultkhojo.MyAdapter.MyRecyclerAdapterForSearchAndSubscribePosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.R;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;
import com.soldatec.niyazkhan.sarkariresultkhojo.TrendingPostsActivity;

public class SubscribedPostFragment extends Fragment {

/**
 * Static, so every instance of this fragment shares it, and each onActivityCreated call replaces
 * it with the newest instance's view.
 */
private static LinearLayout llErrorMsg;
private View view;
/**
 * Static like llErrorMsg, so the update methods act on whichever adapter was created last.
 */
private static MyRecyclerAdapterForSearchAndSubscribePosts adapter;

private RecyclerView rvSubscribePosts = null;

CardView cvTrendingPosts;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

    view = inflater.inflate(R.layout.fragment_subscribed_post, container, false);
    return view;
}

@Override
public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Uses the view kept by onCreateView, which runs before this method.
    rvSubscribePosts = (RecyclerView) view.findViewById(R.id.rv_subscribe_posts);
    llErrorMsg = (LinearLayout) view.findViewById(R.id.ll_error_msg);
    cvTrendingPosts = (CardView) view.findViewById(R.id.cv_trending);

    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    rvSubscribePosts.setNestedScrollingEnabled(false);
    rvSubscribePosts.setLayoutManager(manager);

    // The message is visible only when the subscribed-post collection is empty.
    if(!UserInfoWithSubscribeData.getSubscribePosts().isEmpty()){
        llErrorMsg.setVisibility(View.GONE);
    }else {
        llErrorMsg.setVisibility(View.VISIBLE);
    }

    adapter = new MyRecyclerAdapterForSearchAndSubscribePosts(getActivity(), "SUBSCRIBE");
    rvSubscribePosts.setAdapter(adapter);

    cvTrendingPosts.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), TrendingPostsActivity.class));
        }
    });
}

/**
 * Refreshes the list only and leaves the empty-message visibility unchanged.
 */
public void updateOnLoadMore(){

    adapter.updateAdapter();
}

/**
 * Does nothing when isChanged is false. Otherwise it repeats the empty check from
 * onActivityCreated before refreshing through the add/remove path.
 */
public void updateOnSubscribeButtonClick(boolean isChanged){
    if(isChanged){
        if(!UserInfoWithSubscribeData.getSubscribePosts().isEmpty()){
            llErrorMsg.setVisibility(View.GONE);
        }else {
            llErrorMsg.setVisibility(View.VISIBLE);
        }
        adapter.updateAdapterOnAddOrRemoveSubscribe();
    }
}
}
