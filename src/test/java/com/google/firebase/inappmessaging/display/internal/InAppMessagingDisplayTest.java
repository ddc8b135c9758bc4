/*
 * Checks four pieces of the in-app message display under Robolectric: the generated factories that
 * hand out what InflaterModule holds, the Picasso instance PicassoModule provides,
 * BackButtonHandler's handling of key events, and the heights ViewMeasure reports. Each test
 * builds its objects directly rather than through a component. The factories' create methods get
 * the module and, for Picasso, lambdas that serve as providers. The Picasso test runs a local HTTP
 * server on the loopback address and records the Accept header of each request it receives.
 */
package com.google.firebase.inappmessaging.display.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.firebase.inappmessaging.display.internal.injection.modules.InflaterModule;
import com.google.firebase.inappmessaging.display.internal.injection.modules.InflaterModule_ProvidesInflaterFactory;
import com.google.firebase.inappmessaging.display.internal.injection.modules.InflaterModule_ProvidesLayoutConfigFactory;
import com.google.firebase.inappmessaging.display.internal.injection.modules.InflaterModule_ProvidesMessageFactory;
import com.google.firebase.inappmessaging.display.internal.injection.modules.PicassoModule;
import com.google.firebase.inappmessaging.display.internal.injection.modules.PicassoModule_ProvidesPicassoFactory;
import com.google.firebase.inappmessaging.display.internal.layout.util.BackButtonHandler;
import com.google.firebase.inappmessaging.display.internal.layout.util.ViewMeasure;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import dagger.internal.Factory;

@RunWith(RobolectricTestRunner.class)
public class InAppMessagingDisplayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void factoriesHandOnWhatTheModuleHoldsAndRefuseANull() {
        // A module holding only nulls makes each provider return null. The generated factory is
        // expected to turn that into a NullPointerException with the fixed message checked below.
        InflaterModule empty = new InflaterModule(null, null, null);
        for (Factory<?> factory : List.of(InflaterModule_ProvidesLayoutConfigFactory.create(empty),
                InflaterModule_ProvidesMessageFactory.create(empty), InflaterModule_ProvidesInflaterFactory.create(empty))) {
            try {
                factory.get();
                // Reached only if get returned without throwing. fail throws an AssertionError,
                // which the catch below does not swallow.
                fail("a null was handed out");
            } catch (NullPointerException e) {
                assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
            }
        }
        LayoutInflater inflater = LayoutInflater.from(app);
        InAppMessage message = new InAppMessage();
        InAppMessageLayoutConfig layout = new InAppMessageLayoutConfig();
        InflaterModule module = new InflaterModule(inflater, message, layout);
        // assertSame rather than assertEquals, because each factory must hand on the very instance
        // the module was given.
        assertSame(layout, InflaterModule_ProvidesLayoutConfigFactory.create(module).get());
        assertSame(message, InflaterModule_ProvidesMessageFactory.create(module).get());
        assertSame(inflater, InflaterModule_ProvidesInflaterFactory.create(module).get());
    }

    @Test
    public void picassoSendsImageRequestsThroughTheInterceptor() throws Exception {
        List<String> accepted = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free port, which is read back through getAddress. A
        // backlog of 0 takes the default.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            accepted.add(exchange.getRequestHeaders().getFirst("Accept"));
            // A 404 with length -1 sends no body, so Picasso's load fails with the IOException
            // that the task catches.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        try {
            // The two lambdas serve as providers: one returns the Application, the other makes a
            // new PicassoErrorListener on each call.
            Picasso picasso = PicassoModule_ProvidesPicassoFactory.create(new PicassoModule(), () -> app, PicassoErrorListener::new).get();
            String url = "http://localhost:" + images.getAddress().getPort() + "/banner.png";
            // Picasso's synchronous get is not allowed on the main thread, so it runs on its own
            // executor. The ten-second bound stops a hung request from stalling the test.
            Executors.newSingleThreadExecutor().submit(() -> {
                try {
                    picasso.load(url).get();
                } catch (IOException expected) {
                    // The stand-in image server has no image.
                }
                return null;
            }).get(10, TimeUnit.SECONDS);
            assertEquals(List.of("image/*"), accepted);
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void onlyAReleasedBackKeyClicksTheListener() {
        FrameLayout group = new FrameLayout(app);
        List<View> clicked = new ArrayList<>();
        BackButtonHandler backHandler = new BackButtonHandler(group, clicked::add);

        // A back press that is not yet released, a released non-back key and a null event each
        // return null, and none of them may reach the listener.
        assertNull(backHandler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(backHandler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertNull(backHandler.dispatchKeyEvent(null));
        assertTrue(clicked.isEmpty());
        // Only ACTION_UP with KEYCODE_BACK returns TRUE, and it passes the group given to the
        // constructor to the listener.
        assertEquals(Boolean.TRUE, backHandler.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of(group), clicked);
        // With no listener, the same released back key returns FALSE rather than throwing.
        assertEquals(Boolean.FALSE, new BackButtonHandler(group, null)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void heightsAreMeasuredWithinTheBoundAndAScrollViewCountsItsContent() {
        ViewMeasure plain = new ViewMeasure(new View(app), false);
        // The test expects a bare View measured within a 500 by 200 bound to want the full 200.
        plain.measure(500, 200);
        assertEquals(200, plain.getDesiredHeight());

        ScrollView scroll = new ScrollView(app);
        scroll.setPadding(0, 8, 0, 8);
        View content = new View(app);
        content.setMinimumHeight(300);
        scroll.addView(content);
        ViewMeasure scrolling = new ViewMeasure(scroll, true);
        scrolling.measure(500, 100);
        assertEquals(100, scroll.getMeasuredHeight());
        // For a scroll view, the desired height is the content's height plus the vertical padding:
        // 300 + 8 + 8 = 316. The view itself was measured to the 100 bound.
        assertEquals(316, scrolling.getDesiredHeight());
        scroll.setVisibility(View.GONE);
        // A GONE view wants no height, whatever its content.
        assertEquals(0, scrolling.getDesiredHeight());
    }
}
