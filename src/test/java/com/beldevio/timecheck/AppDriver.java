package com.beldevio.timecheck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.test.platform.app.InstrumentationRegistry;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.AppDatabase;
import com.beldevio.timecheck.P.TimeCheck;
import com.beldevio.timecheck.V.TimeCardUIHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would under Robolectric: launches it, follows the screens it opens and
 * lets its AsyncTasks (Room runs in their background) and what they post back finish.
 */
public final class AppDriver {
    /**
     * The main screens that this test launched. Each runs a clock timer until it is paused.
     */
    private static final List<ActivityController<TimeCheck>> launchedScreens = new ArrayList<>();

    private AppDriver() {
    }

    public static TimeCheck launch(String... legacyZones) {
        return launched(legacyZones).get();
    }

    /**
     * Stores the given legacy zones under the ZONE preference, so that the first load migrates
     * them into cards, then launches the main screen and lets it load. The controller drives the
     * screen's life on.
     */
    public static ActivityController<TimeCheck> launched(String... legacyZones) {
        // A phone's screen is in touch mode: lists select nothing until tapped.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The app keeps one database a process, and each test's app has files of its own.
        try {
            final Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ZONE", String.join("%", legacyZones)).commit();
        final ActivityController<TimeCheck> controller = Robolectric.buildActivity(TimeCheck.class).setup();
        launchedScreens.add(controller);
        settle();
        return controller;
    }

    /**
     * Leaves the main screens that this test launched, as a user leaving the app: pausing stops
     * their clock timers, so that no test's app posts into the next test's set-up, and what they
     * save on pause is written before the test ends.
     */
    public static void leave() {
        for (ActivityController<TimeCheck> controller : launchedScreens) {
            if (controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
        }
        launchedScreens.clear();
        settle();
    }

    public static <T extends Activity> T started(T activity) {
        settle();
        return activity;
    }

    /**
     * Opens the screen that the given one started last, with the intent it was started with.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        final Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return started(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /**
     * Hands the finished child's result back to the screen that started it.
     */
    public static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        final ShadowActivity shadow = shadowOf(child);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    /**
     * Logic is one per process: puts back today, no offset and no minute mode.
     */
    public static void resetLogic() {
        final Calendar today = Calendar.getInstance();
        Logic.GetLogic().setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Logic.GetLogic().setOffSet(0);
        Logic.GetLogic().setMinuteMode(false);
    }

    public static void settle() {
        final ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            final FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            try {
                marker.get(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (main.isIdle()) {
                return;
            }
            main.idle();
        }
    }

    /**
     * Runs the main looper, its clock moving on (animations, other threads' results), until done.
     */
    public static void until(BooleanSupplier done) {
        final long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    public static List<TimeCardUIHandler> cards(Activity activity) {
        final ViewGroup times = activity.findViewById(R.id.times);
        final List<TimeCardUIHandler> cards = new ArrayList<>();
        for (int i = 0; i < times.getChildCount(); i++) {
            cards.add((TimeCardUIHandler) times.getChildAt(i));
        }
        return cards;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void click(View view, int id) {
        view.findViewById(id).performClick();
        settle();
    }
}
