package com.cyvotix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: plays the host's part. It starts the stub server once for the whole run, grants the permissions a
 * user grants at install, starts screens as Android would and lets their background requests finish.
 */
public final class Host {
    private static StubServer server;
    /** The screens started so far: Android destroys a finished one, Robolectric leaves that to the host. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Host() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        server();
        grantPermissions();
        destroyFinished();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        settle(() -> false, 300);
        return c.get();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Destroys the screens that have finished, as Android does (the splash's count-down, for one, stops only then);
     * screens of earlier tests are let go.
     */
    private static void destroyFinished() {
        for (Iterator<ActivityController<?>> it = started.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            Activity a = c.get();
            if (a.isFinishing() || a.getApplication() != RuntimeEnvironment.getApplication()) {
                it.remove();
                // a screen of an earlier test, or one already paused, may refuse a step
                try {
                    c.pause();
                } catch (Throwable ignored) {
                }
                try {
                    c.stop();
                } catch (Throwable ignored) {
                }
                try {
                    c.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Runs the main looper and lets background work go on until the condition holds or the time is up. */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Whether the splash's start-up has loaded and saved this list. Cache alone is no sign: the splash's other tasks
     * run loadCache on their own threads and may clear a list just loaded before it is saved; the screens then read
     * it again from the saved settings.
     */
    public static boolean loaded(String key) {
        return !RuntimeEnvironment.getApplication().getSharedPreferences("tap_setting_info", 0).getString(key, "").isEmpty();
    }

    /** The intent the activity started last (null if none), taken off the queue. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts, as Android would, the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        settle(() -> false, 100);
    }
}
