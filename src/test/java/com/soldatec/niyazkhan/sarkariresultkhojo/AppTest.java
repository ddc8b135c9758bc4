package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.NotificationsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.JobPostsServer;

/**
 * What the job tests share: the stand-in server, started in-process once per JVM, a user made
 * through it, and a bounded wait for Volley's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so one server serves every test in the JVM; null while whileServerDown has it
     * stopped, or before the first test.
     */
    static JobPostsServer server;
    static final String BASE = "http://localhost:" + JobPostsServer.DEFAULT_PORT;

    @Before
    public void startServerAndClearData() throws IOException {
        // Started once, on first use, so all tests share its data; each test makes its own user to
        // stay apart from the others.
        if (server == null) {
            server = JobPostsServer.start(JobPostsServer.DEFAULT_PORT);
        }
        // The app keeps its lists in statics, which outlive one test.
        PostsData.clearAllData();
        // The top links list is reset here as well, alongside the other shared lists.
        PostsData.setTopLinksList(new ArrayList<>());
        NotificationsData.clearNotifications();
    }

    /** Runs the steps with the stand-in stopped, as when the phone is offline, then starts it afresh. */
    static void whileServerDown(Runnable steps) throws IOException {
        // Set to null so that, if the restart below throws, the next test's @Before tries to start
        // the server again.
        server.stop();
        server = null;
        try {
            steps.run();
        } finally {
            // Restarted in finally so a failing step still leaves a server for later tests. The
            // new server holds only its seeded data, so users made earlier by newUser are gone.
            server = JobPostsServer.start(JobPostsServer.DEFAULT_PORT);
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where Volley posts its replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // A 15 s real-time bound. Volley's network threads run in real time, so this loop sleeps
        // for real and only idles the looper between checks.
        long end = System.currentTimeMillis() + 15000;
        // Idle before the first check so replies already posted can satisfy it at once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A POST to the stand-in, as a test's own setup. */
    static String post(String path, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // Arguments are key, value pairs; an odd count throws on the last key. Values are
        // URL-encoded, keys are sent as they stand: ("user_id", "1", "post_id", "101") gives
        // "user_id=1&post_id=101".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    static String get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // getInputStream throws IOException on an error status, so a refused request fails the
        // test rather than returning its body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs a new user up with the stand-in, subscribes it to the posts and stores it as logged in. */
    static String newUser(String... subscribedPostIds) throws IOException {
        // nanoTime keeps each address unique, so repeated signups in one server run never clash.
        String email = "user." + System.nanoTime() + "@example.com";
        // The password is hashed the way the app hashes it, so logins against this user match. The
        // reply body is the new user's id.
        String id = post("/signup", "email_address", email, "user_name", "Test User", "pass",
                new DataValidator().md5Encryption("secret1"));
        for (String postId : subscribedPostIds) {
            post("/subscribe", "user_id", id, "post_id", postId, "page_type_id", "1", "operation", "ADD");
        }
        // commit rather than apply, so the user is written before any activity under test reads
        // it.
        app().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("user_name", "Test User").putString("email_address", email)
                .putString("user_id", id).commit();
        return id;
    }

    /** Opens the main screen and waits until its lists are shown. */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Latest jobs having child views means the first-time data has arrived and been laid out.
        waitFor(() -> main.findViewById(R.id.rv_subscribe_posts) != null
                && ((RecyclerView) main.findViewById(R.id.rv_latest_jobs)).getChildCount() > 0);
        return main;
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // A new activity is built from the intent; the starting activity stays as it was.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The view of the row at the position, once the list has it, scrolled to. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> {
            // Wait until the adapter has more than position items. A layout manager only finds
            // laid-out rows, so scroll there first.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            list.scrollToPosition(position);
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps a toolbar action, as a user does. */
    static void menu(Activity activity, int itemId) {
        // Idle first so the toolbar menu exists, and again afterwards so work the action posts has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        // The first Toolbar found depth-first is used; with none, this throws
        // NullPointerException.
        find(activity.getWindow().getDecorView(), Toolbar.class).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree, such as a dialog's EditText. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root itself counts and earlier children win. Null when
        // nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
