package com.vn.hl.stream.music;

import android.content.ComponentName;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.RequestUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does for the app under Robolectric: runs the main looper while
 * background work finishes, and creates, starts and binds MusicService when the app asks.
 */
public final class Host {
    private static ServiceController<MusicService> service;

    private Host() {
    }

    /** Starts the stand-in server and readies the player service for the app to bind. */
    public static StreamApplication app() {
        StandInServer.start();
        StreamApplication app = (StreamApplication) RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class);
        serviceCreated = false;
        // As on Android, a bound client reaches the service only after its onCreate.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().new MyBinder() {
                    @Override
                    public MusicService getService() {
                        createService();
                        return super.getService();
                    }
                });
        return app;
    }

    /** Runs the main looper, with the clock moving in small steps, until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            deliverServiceStart();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until the app's player service is bound. */
    public static MusicService playService() {
        idleUntil("the play service", () -> StreamApplication.getInstance().getPlayService() != null);
        return StreamApplication.getInstance().getPlayService();
    }

    /** The next activity that the screen started for the given class, skipping others. */
    public static Intent nextStarted(Activity from, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + target.getSimpleName() + " started");
    }

    /** Scrolls to the last row and lifts the finger there, as a user pulling for more does. */
    public static void releaseAtListEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idleUntil("the list end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        long now = SystemClock.uptimeMillis();
        // Straight to the list's own handler: dispatched, the touch would go to the row's video tile.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The videos' ids, in order. */
    public static List<String> ids(List<Video> videos) {
        List<String> ids = new ArrayList<>();
        for (Video video : videos) {
            ids.add(video.getIdVideo());
        }
        return ids;
    }

    /**
     * Runs the action with every request of the app failing (a server that answers 503), idles
     * until the app has asked for a video's stream files twice and then one and a half seconds
     * more, and returns how many times it asked.
     */
    public static int streamRequestsWhileRequestsFail(Runnable action) {
        AtomicInteger watches = new AtomicInteger();
        String base = System.getProperty(RequestUtils.PROPERTY_SERVER);
        HttpServer failing;
        try {
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        failing.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/www.youtube.com/watch")) {
                watches.incrementAndGet();
            }
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty(RequestUtils.PROPERTY_SERVER, "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            action.run();
            idleUntil("two requests for the stream files", () -> watches.get() >= 2);
            long end = SystemClock.uptimeMillis() + 1500;
            idleUntil("a while", () -> SystemClock.uptimeMillis() > end);
        } finally {
            System.setProperty(RequestUtils.PROPERTY_SERVER, base);
            failing.stop(0);
        }
        return watches.get();
    }

    /** The host's side of startService: creates the service and hands it the start intent. */
    private static void deliverServiceStart() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = shadow.getNextStartedService();
        while (intent != null) {
            createService();
            service.withIntent(intent).startCommand(0, 1);
            intent = shadow.getNextStartedService();
        }
    }

    private static void createService() {
        // onCreate alone: the controller's create() would also run the looper inside the bind.
        if (!serviceCreated) {
            serviceCreated = true;
            service.get().onCreate();
        }
    }

    private static boolean serviceCreated;
}
