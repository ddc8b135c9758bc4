/*
 * Lists answer-key posts and loads more of them when the button is pressed. onCreateView stores
 * the inflated layout, and onActivityCreated then finds the list, button and progress bar in it
 * and attaches the click handler and adapter. A click reads the last post in PostsData's
 * answer-key list and sends its priority as the offset of a server request for type "4". It then
 * replaces the button with the progress bar. updateOnLoadMore reverses that swap and refreshes the
 * adapter.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyAdapter.MyRecyclerAdapterForOtherNodes;
import com.soldatec.niyazkhan.sarkariresultkhojo.R;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.util.ArrayList;

public class AnswerKeysFragment extends Fragment {

    private View view = null;
    private RecyclerView rvAnswerKeys = null;

    /**
     * Static, so all instances share these views and the adapter, each holding whatever the latest
     * initialzeResources call set. The public methods below depend on that call having run.
     */
    private static Button btnLoadMore;
    private static ProgressBar progressBar;
    /**
     * Overwritten on each click before it is sent, so this starting value never reaches the
     * request.
     */
    private int offset = 30;

    private static final String TAG = "ANSWER_KEYS_FRAG";
    private static MyRecyclerAdapterForOtherNodes adapter;

    int totalCount = 0;
    int lastVisibleItemPosition = 0;

    private static final String TYPE_ID = "4";

    public AnswerKeysFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_answer_keys, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the view stored by onCreateView, which the lifecycle has already called by this
        // point.
        initialzeResources();
    }

    /*
    * Function to initialize all the resources of this fragments
    * like Buttons, RecyclerViews, Progress bar etc*/
    private void initialzeResources() {
        rvAnswerKeys = (RecyclerView)view.findViewById(R.id.rv_answer_keys);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvAnswerKeys.setNestedScrollingEnabled(false);
        rvAnswerKeys.setLayoutManager(manager);

        btnLoadMore = (Button)view.findViewById(R.id.btn_load_more);
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<DataModelForPosts> postsList = PostsData.getAnswerKeysList();
                // The list must hold at least one post, and that post's priority must be an
                // integer string. With "120" as the last priority, offset becomes 120 and the
                // request is made with 120 and "4".
                offset = Integer.parseInt(postsList.get(postsList.size() - 1).getPostPriority());

                ServerCommunication serverCommunication = new ServerCommunication(getActivity(), TYPE_ID);
                serverCommunication.getMoreDataFromServer(offset, TYPE_ID);

                // The button stays hidden, and so unclickable, until updateOnLoadMore or the next
                // view swap shows it.
                btnLoadMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

            }
        });

        adapter = new MyRecyclerAdapterForOtherNodes(getActivity(), TYPE_ID);
        rvAnswerKeys.setAdapter(adapter);
    }

    /*
    * Function to update the recycler adapters after the data has been loaded form the server*/
    public void updateOnLoadMore(){
        // Undoes the swap made on click, then refreshes the adapter.
        progressBar.setVisibility(View.GONE);
        btnLoadMore.setVisibility(View.VISIBLE);
        adapter.updateAdapter();
    }

    /*
    * Function to hide the load more button while the new data is being loaded*/
    public void onRefreshHideLoadMoreBtn(){
        btnLoadMore.setVisibility(View.GONE);
    }

    /*
    * Function to update the adapter after any of the subscribe button
    * accross the app is clicked*/
    public void updateOnSubscribeButtonClick(boolean done){
        // Nothing happens when done is false.
        if (done)
            adapter.updateAdapter();
    }

}
