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

import com.google.firebase.inappmessaging.display.internal.b.b.zzm;
import com.google.firebase.inappmessaging.display.internal.b.b.zzn;
import com.google.firebase.inappmessaging.display.internal.b.b.zzo;
import com.google.firebase.inappmessaging.display.internal.b.b.zzp;
import com.google.firebase.inappmessaging.display.internal.b.b.zzq;
import com.google.firebase.inappmessaging.display.internal.b.b.zzr;
import com.google.firebase.inappmessaging.display.internal.layout.a.zzc;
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
        zzm empty = new zzm(null, null, null);
        for (Factory<?> factory : List.of(zzn.zza(empty), zzo.zza(empty), zzp.zza(empty))) {
            try {
                factory.get();
                fail("a null was handed out");
            } catch (NullPointerException e) {
                assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
            }
        }
        LayoutInflater inflater = LayoutInflater.from(app);
        InAppMessage message = new InAppMessage();
        zzi layout = new zzi();
        zzm module = new zzm(inflater, message, layout);
        assertSame(layout, zzn.zza(module).get());
        assertSame(message, zzo.zza(module).get());
        assertSame(inflater, zzp.zza(module).get());
    }

    @Test
    public void picassoSendsImageRequestsThroughTheInterceptor() throws Exception {
        List<String> accepted = Collections.synchronizedList(new ArrayList<>());
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            accepted.add(exchange.getRequestHeaders().getFirst("Accept"));
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        try {
            Picasso picasso = zzr.zza(new zzq(), () -> app, zzk::new).get();
            String url = "http://localhost:" + images.getAddress().getPort() + "/banner.png";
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
        com.google.firebase.inappmessaging.display.internal.layout.a.zza backHandler =
                new com.google.firebase.inappmessaging.display.internal.layout.a.zza(group, clicked::add);

        assertNull(backHandler.zza(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(backHandler.zza(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertNull(backHandler.zza(null));
        assertTrue(clicked.isEmpty());
        assertEquals(Boolean.TRUE, backHandler.zza(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of(group), clicked);
        assertEquals(Boolean.FALSE, new com.google.firebase.inappmessaging.display.internal.layout.a.zza(group, null)
                .zza(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void heightsAreMeasuredWithinTheBoundAndAScrollViewCountsItsContent() {
        zzc plain = new zzc(new View(app), false);
        plain.zza(500, 200);
        assertEquals(200, plain.zzc());

        ScrollView scroll = new ScrollView(app);
        scroll.setPadding(0, 8, 0, 8);
        View content = new View(app);
        content.setMinimumHeight(300);
        scroll.addView(content);
        zzc scrolling = new zzc(scroll, true);
        scrolling.zza(500, 100);
        assertEquals(100, scroll.getMeasuredHeight());
        assertEquals(316, scrolling.zzc());
        scroll.setVisibility(View.GONE);
        assertEquals(0, scrolling.zzc());
    }
}
