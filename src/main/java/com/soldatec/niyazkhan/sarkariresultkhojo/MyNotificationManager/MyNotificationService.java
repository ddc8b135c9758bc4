/*
 * Polls a server endpoint for new notifications and shows each result as a status-bar notification
 * that opens ContentActivity. onStartCommand loads the stored user id from the USER preferences
 * and sends the first POST. Every successful response is parsed into DataModelForNotifications
 * models, which are posted, and then a delayed re-poll is queued; every error also queues a
 * re-poll after the same delay. The user id and the latest parsed list are fields shared between
 * the request callbacks and the notification builder. When the app's task is removed, an alarm
 * starts the service again so polling resumes.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.MyNotificationManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldatec.niyazkhan.sarkariresultkhojo.ContentActivity;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForNotifications;
import com.soldatec.niyazkhan.sarkariresultkhojo.LocaleManager;
import com.soldatec.niyazkhan.sarkariresultkhojo.NetworkAccess;
import com.soldatec.niyazkhan.sarkariresultkhojo.R;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that polls the server for new post notifications and posts them to the status
 * bar, re-arming its own poll after each response, failed ones included.
 */
public class MyNotificationService extends Service {

    /**
     * Log tag, used only by attachBaseContext.
     */
    private static final String TAG = "NOTIFICATION_SERVICE";
    /**
     * Rebuilt from scratch by each parse, and read by createNofications straight afterwards; it
     * stays null until the first response arrives.
     */
    ArrayList<DataModelForNotifications> notificationsList = null;

    /**
     * Loaded by isUserPresent from the USER preferences, each being the empty string when its key
     * is missing; only userId is sent to the server.
     */
    private String userName, userId, userEmail;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleManager before the service uses it, so strings and
        // layouts such as the request URL and the notification view are resolved from the returned
        // context.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
        Log.d(TAG,"attachBaseContext");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported, so null is returned.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run before the request is built, because getParams reads userId and this call fills
        // it. Its boolean result is not used here.
        isUserPresent();
        // Each start command begins another poll chain, and chains already running keep going
        // alongside it.
        getNotificationsFromServer();
        // Asks the system to recreate the service after it has been killed to free memory.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent i = new Intent(getApplicationContext(), MyNotificationService.class);
        // With request code 1 and FLAG_ONE_SHOT, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getService(this, 1, i, PendingIntent.FLAG_ONE_SHOT);

        final long apply_time = 78600;        /**< 78.6 seconds */
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device,
        // so the restart fires 78,600 ms after the task is removed even when the screen is off.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + apply_time,
                pendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    private boolean isUserPresent() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);

        userName = preferences.getString("user_name", "");
        userId = preferences.getString("user_id", "");
        userEmail = preferences.getString("email_address", "");

        // The user counts as present when either the name or the email is non-empty; the id alone
        // is not checked. For example, an empty name with a stored email gives true.
        if (userName.equals("") && userEmail.equals("")) {
            return false;
        }
        return true;
    }

    private void getNotificationsFromServer() {
        // The base URL comes from a string resource, and the fixed query parameter is appended to
        // it unchanged.
        String URL = getResources().getString(R.string.url_new_notifications) + "&cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt=true";
        // POST request whose body is the form parameters from getParams. Both listeners re-arm the
        // poll, so the chain continues after success and failure alike.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        /** Here we make a call to another function to parse the JSON data... */
                        parseAndShowNotifications(response);

                        /** Here we post a handler to fetch again after a delay...
                         *  Here we call the below Runnable function if we are connected to the internet. */
                        Handler handler = new Handler();
                        // The Handler is bound to the looper of the thread delivering this
                        // response, and the next poll is queued 78,600 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Re-polls only when NetworkAccess reports a connection; if it
                                    // reports none, or throws, this chain ends here and is not
                                    // retried later.
                                    if (NetworkAccess.isConnected()) {
                                        getNotificationsFromServer();
                                    }
                                } catch (InterruptedException | IOException e) {
                                    // InterruptedException and IOException come from
                                    // NetworkAccess.isConnected; they are logged and no further
                                    // poll is queued.
                                    e.printStackTrace();
                                }
                            }
                        }, 78600);   /** 78.6 seconds */
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed poll is tried again after the same delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the success path, this retry does not check connectivity,
                                // so while offline the chain keeps failing and retrying every 78.6
                                // seconds.
                                getNotificationsFromServer();
                            }
                        }, 78600);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                // Sent as the form field user_id; it is the empty string when no id is stored.
                map.put("user_id", userId);

                return map;
            }
        };
        // Hands the request to ServerCommunication's queue, which sends it asynchronously, so the
        // listeners fire later.
        ServerCommunication.addToNewQueue(MyNotificationService.this, stringRequest);
    }

    /**
     * Expects a JSON array of post objects, each with post_id, post_name and a notifications
     * array. Example: for [{post_id 7, notifications []}, {post_id 9, post_name Y, notifications
     * [a, b]}], the first post is skipped and one model is built for post 9 carrying b's title,
     * description and date, so one notification is shown.
     */
    private void parseAndShowNotifications(final String JSON_RESPONSE) {
        try {
            final JSONArray rootArray = new JSONArray(JSON_RESPONSE);

            notificationsList = new ArrayList<>();

            /** Variables specific second loop */
            JSONObject rootObj;
            JSONArray notificationArr;


            for (int count = 0; count < rootArray.length(); count++) {

                rootObj = rootArray.getJSONObject(count);
                // A missing notifications key throws JSONException, which aborts the whole parse
                // and shows nothing, even for posts already read.
                notificationArr = rootObj.getJSONArray("notifications");

                /** Checking the length of the notifications array, if it's zero then simply continue the first loop */
                if (notificationArr.length() == 0) {
                    continue;
                }

                String postName = rootObj.get("post_name").toString();
                String postId = rootObj.get("post_id").toString();

                String notification_title = null;
                String notification_desc = null;
                String generatedDate = null;

                // Each pass overwrites the three strings, so only the last entry of the array
                // reaches the model built below.
                for (int notificationCount = 0; notificationCount < notificationArr.length(); notificationCount++) {
                    notification_title = notificationArr.getJSONObject(notificationCount).get("notification_title").toString();
                    notification_desc = notificationArr.getJSONObject(notificationCount).get("notification_desc").toString();
                    generatedDate = notificationArr.getJSONObject(notificationCount).get("generated_date").toString();
                }

                // One model is added per post whose notifications array is non-empty.
                notificationsList.add(new DataModelForNotifications(notification_title, notification_desc, generatedDate, postId, postName));

            }

            // Nothing is shown when every post had an empty array or the root array itself was
            // empty.
            if (!notificationsList.isEmpty()) {
                createNofications();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createNofications() {
        // Channel id, also used below as the group key, so every notification from this service is
        // grouped together in the shade.
        String CHANNEL_ID = "com.example.notifier.sarkariresultkhojo.MyNotificationManager.MyNotificationService";

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward. Creating a channel with an existing id again
        // keeps that channel's importance, so repeating this for each batch leaves the channel as
        // it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;//You can use IMPORTANCE_HIGH too for higher priority notification
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                    "Search Sarkari Result", importance);
            notificationManager.createNotificationChannel(androidChannel);
        }


        Notification newMessageNotification;

        /** CAUTION: Each notification must have its unique id, so every time create a unique id */

        for (int i = 0; i < notificationsList.size(); i++) {

            /** Create a unique request code for every notification's pending intent */
            int requestID = (int) System.currentTimeMillis() + i;

            // The extras tell ContentActivity which post to open: POST_ID and TITLE come from the
            // model, TYPE_ID is fixed at "1" and PREVIOUS_ACTIVTY is fixed at 1.
            Intent intent = new Intent(getApplicationContext(), ContentActivity.class);
            intent.putExtra("POST_ID", notificationsList.get(i).getPostId());
            intent.putExtra("TYPE_ID", "1");
            intent.putExtra("TITLE", notificationsList.get(i).getPostName());
            intent.putExtra("PREVIOUS_ACTIVTY", 1);
            // If a ContentActivity is already in the task, the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // requestID differs per index within a batch (current millis truncated to int, plus 0,
            // 1, 2…), so each notification keeps its own pending intent and extras.
            // FLAG_UPDATE_CURRENT replaces the extras if a code repeats.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Custom layout that shows the notification's title and generated date.
            RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification_layout);
            contentView.setTextViewText(R.id.notifcation_title, notificationsList.get(i).getTitle());
            contentView.setTextViewText(R.id.notification_time, notificationsList.get(i).getGenerateDate());

            // Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL adds the
            // default sound, vibration and lights. High priority applies before Android O; from O
            // on, the channel's importance governs instead.
            newMessageNotification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_small)
                    .setCustomContentView(contentView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setGroupSummary(false)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();


            // The list index is used as the notification id.
            notificationManagerCompat.notify(i, newMessageNotification);
        }

    }

}
