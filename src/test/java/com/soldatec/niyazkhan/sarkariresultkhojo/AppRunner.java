/*
 * Drives the app in Robolectric as an interactive session. It makes sure a JobPostsServer answers
 * on the default port, launches StartActivity, then reads one command per line from standard
 * input. Each command acts on the open dialog or the top screen; the runner then lets the main
 * looper and the clock run and prints what is visible. screens is the activity back stack, and
 * settle is where newly started activities and services are picked up and finished screens are
 * popped, so every command is followed by settle before print. While trapExit is set, a security
 * manager turns System.exit into AppExit, and open then starts again from the activity the app
 * launched last.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.JobPostsServer;

/**
 * Runs the app as a user does, with Robolectric as the phone: from its launcher, following the
 * activities and services it starts, driven by commands read from standard input, one a line
 * (see README).
 * It is no test: the build's test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /** Thrown where the app calls System.exit, which a phone answers by starting the app afresh. */
    static final class AppExit extends SecurityException {
    }

    /**
     * Volatile because checkExit runs on whichever thread calls System.exit. It is true only while
     * run drives the app, so main's own exit goes through.
     */
    private static volatile boolean trapExit;
    /**
     * push and peek both work at the head, so the head is the screen on top.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Keyed by the service's class name, so later starts of the same service reuse its controller.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The last Notification seen for each id, which print uses to report only new or replaced
     * ones.
     */
    private final Map<Integer, Notification> notificationsShown = new HashMap<>();
    /**
     * How many toasts have already been printed. print reports only those from this index on.
     */
    private int toastsShown;
    /**
     * Start ids handed to services, counted from 1 across all services together.
     */
    private int startId;

    /**
     * Runs the class through JUnit so that RobolectricTestRunner sets up the sandbox. It prints
     * each failure's trace and exits with 0 on success, 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // A one-second connect probe. If something already listens on the default port it is used;
        // otherwise an in-process JobPostsServer is started on that port.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", JobPostsServer.DEFAULT_PORT), 1000);
        } catch (java.io.IOException notRunning) {
            JobPostsServer.start(JobPostsServer.DEFAULT_PORT);
        }
        // Set here, inside Robolectric's sandbox, where the app's classes are loaded.
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so exit is the only thing ever
            // refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            // Throwing here stops the exit, and the AppExit unwinds out of the app code that
            // called System.exit.
            @Override
            public void checkExit(int status) {
                if (trapExit) {
                    throw new AppExit();
                }
            }
        });
        // Set only once the security manager is in place, and cleared at the end of run.
        trapExit = true;
        open(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        print();
        // A longer first settle lets whatever StartActivity starts open before any command is
        // read.
        settle(2000);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into at most three words: the command, its target, and the rest of the line
            // kept whole, so type can enter text with spaces. Blank lines are skipped.
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("quit")) {
                break;
            }
            try {
                step(words);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e);
            }
            // wait N settles for N seconds, so wait 2.5 gives 2500 ms. Every other command settles
            // for one second.
            settle(words[0].equals("wait") ? (long) (Double.parseDouble(words[1]) * 1000) : 1000);
            print();
        }
        trapExit = false;
    }

    /**
     * The activity of the top screen on the stack.
     */
    private Activity current() {
        return screens.peek().get();
    }

    private void step(String[] words) throws Exception {
        // Looked up before the command runs, so dialog and back act on the dialog that is open at
        // that moment.
        Dialog dialog = openDialog();
        switch (words[0]) {
            case "tap":
                view(words[1]).performClick();
                break;
            case "type":
                field(view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "enter":
                EditText field = field(view(words[1]));
                // Sends the field's own IME action, such as search, as if the keyboard's action
                // key were pressed. The mask strips the option flags from imeOptions.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "row":
                row(view(words[1]), words[2]);
                break;
            case "menu":
                View decor = current().getWindow().getDecorView();
                // Toolbar menu items are invoked by id, as a tap on the item would do.
                AppTest.find(decor, Toolbar.class).getMenu().performIdentifierAction(id(words[1]), 0);
                break;
            case "dialog":
                if (words[1].equals("type")) {
                    AppTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(words.length > 2 ? words[2] : "");
                } else {
                    // Any word other than positive picks the negative button.
                    int which = words[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                    // Both the framework AlertDialog and the support library one are handled.
                    View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                            : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
                    button.performClick();
                }
                break;
            case "back":
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "notification":
                // words[1] is a notification id as shown by print.
                Notification notification = shadowOf(notificationManager()).getNotification(Integer.parseInt(words[1]));
                if (notification == null) {
                    throw new IllegalArgumentException("no notification " + words[1]);
                }
                notification.contentIntent.send();
                // Mirrors the status bar, where an auto-cancel notification goes away once it is
                // tapped.
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(Integer.parseInt(words[1]));
                }
                break;
            case "shot":
                shot(words[1]);
                break;
            case "wait":
                break;
            default:
                System.out.println("! commands: tap, type, enter, row, menu, dialog, notification, back, wait, shot, quit");
        }
    }

    /**
     * Looks up the name among the app's own ids first. A result of 0 means there is no such id, so
     * the framework's android ids are tried next.
     */
    private int id(String name) {
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        return id != 0 ? id : current().getResources().getIdentifier(name, "id", "android");
    }

    /** The shown view with that id, in the open dialog first, then on the screen. */
    private View view(String name) {
        Dialog dialog = openDialog();
        // The dialog is searched first because it covers the screen, so its views win over screen
        // views with the same id.
        View found = dialog == null ? null : shown(dialog.getWindow().getDecorView(), id(name));
        if (found == null) {
            found = shown(current().getWindow().getDecorView(), id(name));
        }
        if (found == null) {
            throw new IllegalArgumentException("no " + name + " on this screen");
        }
        return found;
    }

    /** The shown view with that id; where pages of a pager share ids, the one in the page on screen. */
    private static View shown(View view, int id) {
        // Hidden views are skipped together with their subtrees, so an id reused in an invisible
        // page is not matched.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // getGlobalVisibleRect is false for a group wholly off screen, such as a pager page
        // scrolled aside, so its children are not searched.
        if (view instanceof ViewGroup && view.getGlobalVisibleRect(new Rect())) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText field(View view) {
        // An id may name a wrapper such as a TextInputLayout, in which case the first EditText
        // inside it is used.
        return view instanceof EditText ? (EditText) view : AppTest.find(view, EditText.class);
    }

    /** Taps row n of the list (or the tab n), or the view with the given id inside the row. */
    private void row(View view, String positionAndId) {
        // positionAndId is the rest of the command line. For example, "3 subscribe" taps the view
        // with id subscribe in row 3.
        String[] words = positionAndId.split("\\s+");
        int position = Integer.parseInt(words[0]);
        // Tabs are selected rather than clicked.
        if (view instanceof TabLayout) {
            ((TabLayout) view).getTabAt(position).select();
            return;
        }
        AdapterView<?> adapterView = AppTest.find(view, AdapterView.class);
        if (adapterView != null) {
            // An adapter-backed list gets a fresh row view from its adapter, and the position also
            // serves as the item id.
            adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView), position, position);
            return;
        }
        RecyclerView list = AppTest.find(view, RecyclerView.class);
        // A RecyclerView only holds views for rows on screen, so it scrolls first and settles
        // briefly for layout before asking the layout manager for the row.
        list.scrollToPosition(position);
        settle(200);
        View row = list.getLayoutManager().findViewByPosition(position);
        (words.length > 1 ? row.findViewById(id(words[1])) : row).performClick();
    }

    /**
     * Searches from the most recently shown dialog and passes over any that have been dismissed
     * since.
     */
    private static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void open(Intent intent) throws Exception {
        // CLEAR_TASK destroys every screen on the stack. Otherwise only the top screen is paused
        // and stopped, and it stays on the stack for back.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!screens.isEmpty()) {
                screens.pop().pause().stop().destroy();
            }
        } else if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        screens.push(screen);
        try {
            // setup runs create, start, postCreate, resume and visible in turn.
            screen.setup();
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The AppExit may be wrapped in other exceptions, so the whole cause chain is
            // searched; anything else is rethrown.
            while (cause != null && !(cause instanceof AppExit)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
            // The app ended its process to apply a language: a fresh start goes on with what it started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The stack is dropped without lifecycle calls, and the next activity opens with
            // CLEAR_TASK.
            screens.clear();
            System.out.println("(the app restarted itself)");
            open(next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /** Lets the clock and the main looper run for a while, as on a phone, following new screens. */
    private void settle(long millis) {
        // Real time passes as well as looper time, so threads other than the main one get
        // wall-clock time to run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            // Each 50 ms of real time advances the looper's clock by the same 50 ms, running the
            // messages due within it.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // A phone redraws the screen each frame, which moves animations such as a page change on.
            View decor = current().getWindow().getDecorView();
            // Only a laid-out decor can be drawn; before layout its size is 0, and createBitmap
            // refuses a zero size.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            try {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An intent naming a component is a screen of the app and is opened. One without,
                // such as a chooser, is only printed with the text of the intent it wraps.
                if (next != null && next.getComponent() != null) {
                    open(next);
                } else if (next != null) {
                    System.out.println("(outside the app: " + next.getAction() + " "
                            + ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT) + ")");
                }
                // Each service started since the last pass is handed to start in order.
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    start(started);
                }
                // Finished screens are popped, and the screen below is restarted and resumed as
                // back navigation would do. The bottom screen is always kept, so current always
                // has one.
                while (screens.size() > 1 && current().isFinishing()) {
                    screens.pop().pause().stop().destroy();
                    screens.peek().restart().resume();
                }
            } catch (Exception e) {
                // Wrapped because settle declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates the service on its first start, then delivers each start to it, as a phone does. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            // The service is created only on its first start; later starts reuse the same
            // instance.
            services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
        }
        // startId is pre-incremented, so the first start gets id 1. The flags passed are 0.
        services.get(name).withIntent(intent).startCommand(0, ++startId);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void print() {
        // Names the top activity. "(closed)" marks one that has finished but remains because it is
        // the bottom screen.
        System.out.println("== " + current().getClass().getSimpleName() + (current().isFinishing() ? " (closed)" : ""));
        printViews(current().getWindow().getDecorView(), "");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            printViews(dialog.getWindow().getDecorView(), "");
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsShown keeps its count across steps, so each toast is reported once.
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // Each status-bar notification posted or replaced since the step before, with its view's texts.
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            // put returns the Notification previously stored for the id. The reference comparison
            // catches both a new id and a replacement posted under an existing id.
            if (notificationsShown.put(posted.getId(), posted.getNotification()) != posted.getNotification()) {
                List<String> texts = new ArrayList<>();
                // Inflates the notification's RemoteViews to read the texts it would show.
                collectTexts(posted.getNotification().contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
                System.out.println("notification " + posted.getId() + ": " + String.join(" | ", texts));
            }
        }
    }

    private void printViews(View view, String indent) {
        // Views without an id get a null name, which the cases below either skip or replace with a
        // generic label.
        String name = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof WebView && view.isShown()) {
            // Robolectric's WebView loads nothing and takes no room: its page is the URL it was given.
            System.out.println(indent + name + ": " + shadowOf((WebView) view).getLastLoadedUrl());
            return;
        }
        // Only views that are shown and at least partly on screen are printed, along with their
        // subtrees.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getError() != null) {
            System.out.println(indent + name + ": error: " + ((TextInputLayout) view).getError());
        } else if (view instanceof RecyclerView || view instanceof AdapterView) {
            ViewGroup list = (ViewGroup) view;
            System.out.println(indent + (name == null ? "list" : name) + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(list.getChildAt(i), texts);
                // An AdapterView's children start at its first visible position, so with first
                // position 5, child 2 is position 7.
                int position = view instanceof RecyclerView ? ((RecyclerView) view).getChildAdapterPosition(list.getChildAt(i))
                        : ((AdapterView<?>) view).getFirstVisiblePosition() + i;
                System.out.println(indent + "  " + position + ": " + String.join(" | ", texts));
            }
            return;
        } else if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(i + " " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " *" : ""));
            }
            System.out.println(indent + name + ": " + String.join(" | ", titles));
            return;
        } else if (view instanceof ImageView && view.isClickable() && name != null) {
            System.out.println(indent + name + ": (button)");
        } else if (view instanceof ViewGroup && name != null && !holdsIds((ViewGroup) view)) {
            // A panel or a tappable group whose texts have no ids of their own.
            List<String> texts = new ArrayList<>();
            collectTexts(view, texts);
            System.out.println(indent + name + ": " + String.join(" | ", texts));
            return;
        } else if (view instanceof CompoundButton && name != null) {
            System.out.println(indent + name + ": " + ((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]"));
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + (name == null ? "field" : name) + ": " + field.getText()
                    + (field.getHint() == null ? "" : " (" + field.getHint() + ")"));
        } else if (view instanceof TextView && name != null) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        }
        // Cases that did not return go on to print their children at the same indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * True if any descendant has an id, is an EditText or is an AdapterView, that is, something
     * the printer shows on its own.
     */
    private static boolean holdsIds(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID || child instanceof EditText || child instanceof AdapterView
                    || child instanceof ViewGroup && holdsIds((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are INVISIBLE or GONE add nothing. Empty TextViews are skipped, and only
        // ViewGroups are descended into.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the screen, with an open dialog drawn over its middle. */
    private void shot(String file) throws Exception {
        View decor = current().getWindow().getDecorView();
        // Uses the decor's current size, so the screen must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = openDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog's window. For example, a 600-wide dialog on a 1080-wide screen
            // shifts right by 240.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
