/*
 * Lists syllabus posts for type id "5" and fetches more pages with a load-more button. A click
 * reads the priority of the last post in PostsData.getSyllabusList and passes it to
 * ServerCommunication as the offset. It then swaps the button for a progress bar, and
 * updateOnLoadMore reverses that swap and refreshes the adapter. The button, progress bar and
 * adapter are static, so all instances share the last ones created, and onRefreshHideLoadMoreBtn
 * hides the button through that shared field.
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

public class SyllabusFragment extends Fragment {

/**
 * Passed both to ServerCommunication and to the adapter, so requests and the displayed list use
 * the same type id.
 */
private static final String TYPE_ID = "5";
private final static String TAG = "SYLLABUS_FRAG";
private static Button btnLoadMore;
private static ProgressBar progressBar;

private View view;
private static MyRecyclerAdapterForOtherNodes adapter;

private RecyclerView rvSyllabus = null;

/**
 * Each click overwrites this before the request, so the initial 30 is never sent.
 */
private int offset = 30;

int totalCount = 0;
int lastVisibleItemPosition = 0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

    view = inflater.inflate(R.layout.fragment_syllabus, container, false);
    return view;
}

@Override
public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initialzeResources();

}


/**
 * Runs from onActivityCreated, after onCreateView has set view, which every lookup here depends
 * on.
 */
private void initialzeResources() {
    rvSyllabus = (RecyclerView) view.findViewById(R.id.rv_syllabus);
    progressBar = (ProgressBar)view.findViewById(R.id.progress);

    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    rvSyllabus.setNestedScrollingEnabled(false);
    rvSyllabus.setLayoutManager(manager);

    btnLoadMore = (Button) view.findViewById(R.id.btn_load_more);

    btnLoadMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The list must be non-empty and its last post's priority a decimal integer string.
            // Otherwise get(size-1) throws IndexOutOfBoundsException or parseInt throws
            // NumberFormatException. For example, a last priority of "42" requests more data from
            // offset 42.
            ArrayList<DataModelForPosts> postsList = PostsData.getSyllabusList();

            // next page starts after the priority of the last loaded post
            offset = Integer.parseInt(postsList.get(postsList.size()-1).getPostPriority());
            ServerCommunication serverCommunication = new ServerCommunication(getActivity(), TYPE_ID);
            serverCommunication.getMoreDataFromServer(offset, TYPE_ID);

            // Hiding the button blocks another request while one is pending, until
            // updateOnLoadMore shows it again.
            btnLoadMore.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    });
    adapter = new MyRecyclerAdapterForOtherNodes(getActivity(), TYPE_ID);
    rvSyllabus.setAdapter(adapter);
}

public void updateOnLoadMore(){
    progressBar.setVisibility(View.GONE);
    btnLoadMore.setVisibility(View.VISIBLE);
    adapter.updateAdapter();
}

public void onRefreshHideLoadMoreBtn(){
    btnLoadMore.setVisibility(View.GONE);
}

/**
 * Unlike SubscribedPostFragment, a change triggers only a plain adapter refresh here. The button
 * and progress bar are left unchanged.
 */
public void updateOnSubscribeButtonClick(boolean isChanged){
    if(isChanged){
        adapter.updateAdapter();
    }
}
}
