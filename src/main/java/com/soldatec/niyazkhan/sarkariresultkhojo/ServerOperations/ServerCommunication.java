/*
 * Sends the app's POST and GET requests with Volley, each on its own queue that stops once the
 * request finishes. Every reply is cast back to the constructing context. sendRequest passes the
 * body, a reply type id and whether it is a further page to AddOnServerResponse.onServerResponse,
 * while subscribe requests report a boolean to SubscribeListener.addOrRemove. The context must
 * therefore implement the interface each method uses, or the cast throws. The typeId given to the
 * constructor labels the first-time and top-links replies; the other calls use their own labels.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyDialog;
import com.soldatec.niyazkhan.sarkariresultkhojo.R;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.AddOnServerResponse;
import com.soldatec.niyazkhan.sarkariresultkhojo.interfaces.SubscribeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's requests to its server. Each reply is handed back to the context, which implements
 * AddOnServerResponse (or SubscribeListener for subscriptions); a failed request hands back "".
 */
public class ServerCommunication {
    private static final String TAG = "SERVER_COMMUNICATION";
    private Context ctx;
    /**
     * Reply label for getFirstTimeDataFromServer and getTopLinksDataFromServer;
     * getMoreDataFromServer uses its own typeId parameter, which shadows this field.
     */
    private String typeId;

    public ServerCommunication(Context ctx, String typeId) {
        this.ctx = ctx;
        this.typeId = typeId;
    }

    /**
     * The user's info and subscribed posts, and the first page of each post type.
     */
    public void getFirstTimeDataFromServer(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        sendRequest(Request.Method.POST, R.string.url_first_time_data, map, typeId, false);
    }

    /**
     * The page of the type that comes after the post whose priority is offset.
     */
    public void getMoreDataFromServer(int offset, String typeId) {
        Map<String, String> map = new HashMap<>();
        map.put("page_type_id", typeId);
        map.put("offset", String.valueOf(offset));
        // The type id goes back as the reply label with isMoreData true, so MainActivity's
        // onServerResponse routes the reply to that type's list.
        sendRequest(Request.Method.POST, R.string.url_more_data, map, typeId, true);
    }

    /**
     * urlKey says what the word is: "search_query", "search_key_id", "job_key", "state_key" or
     * "education_key".
     */
    public void getSearchDataFromServer(String word, String urlKey) {
        Map<String, String> map = new HashMap<>();
        map.put(urlKey, word);
        sendRequest(Request.Method.POST, R.string.url_search, map, "SEARCH", false);
    }

    public void getSuggestions(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("search_text", text);
        sendRequest(Request.Method.POST, R.string.url_suggestions, map, "SUGGESTIONS", false);
    }

    public void getTopLinksDataFromServer() {
        // No params map is given, so getParams returns null and the request carries no form
        // parameters.
        sendRequest(Request.Method.GET, R.string.url_top_links, null, typeId, false);
    }

    /**
     * operation is "ADD" or "DELETE". Dismisses the progress dialog that the caller opened.
     */
    public void addOrRemoveSubscribePostFromServer(final String pageType, final String userId, final String postId, final String operation) {
        String url = ctx.getResources().getString(R.string.url_subscribe);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the caller's dialog first; the change counts as done only when the
                // trimmed reply is exactly SERVER_OK, and any other body reports false, as a
                // network error does.
                MyDialog.dismissProgressDialog();
                ((SubscribeListener) ctx).addOrRemove(postId, pageType, operation, response.trim().equals("SERVER_OK"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                ((SubscribeListener) ctx).addOrRemove(postId, pageType, operation, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("post_id", postId);
                map.put("page_type_id", pageType);
                map.put("operation", operation);
                return map;
            }
        };
        addToNewQueue(ctx, request);
    }

    /**
     * Adds the request to a new queue, whose threads stop once the request is done.
     */
    public static void addToNewQueue(Context ctx, Request<String> request) {
        final RequestQueue queue = Volley.newRequestQueue(ctx);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                // Stopping the queue from its finished listener ends the queue's threads once this
                // single request completes, so no queue is left running after each call.
                queue.stop();
            }
        });
        queue.add(request);
    }

    private void sendRequest(int method, int urlId, final Map<String, String> params, final String replyTypeId, final boolean isMoreData) {
        String url = ctx.getResources().getString(urlId);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((AddOnServerResponse) ctx).onServerResponse(response, replyTypeId, isMoreData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path closes the progress dialog, while the success path leaves that to
                // the receiver. It also passes an empty body, which MainActivity's first-time
                // branch treats as a failed load.
                MyDialog.dismissProgressDialog();
                ((AddOnServerResponse) ctx).onServerResponse("", replyTypeId, isMoreData);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form body of a POST.
                return params;
            }
        };
        addToNewQueue(ctx, request);
    }
}
