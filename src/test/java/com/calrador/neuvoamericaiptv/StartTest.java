/*
 * Tests the start-up path. The splash screen must open the main screen exactly once, although both
 * its failed-ad callback and its 9-second fallback run. A back press on the splash must stop both.
 * The main screen then shows the recent lists. The first test also prints the title and rows it
 * read.
 */
package com.calrador.neuvoamericaiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.calrador.neuvoamericaiptv.activities.ActivityMain;
import com.calrador.neuvoamericaiptv.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The app as a user starts it: the README's start command runs this and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void splashOpensMainOnceWhichShowsRecentListsNewestFirst() throws Exception {
        // Looper time at start, so the wait can tell when a task 9000 ms later has been scheduled.
        long start = SystemClock.uptimeMillis();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The failed ad opens the main screen; then the 9-second fallback fires and must not.
        waitUntil(() -> splash.isFinishing()
                && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= start + 9000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // Runs the fallback; no second start may follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The main screen is built from the splash's own intent, as a real launch would be.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        download();
        String title = title(main);
        List<String> rows = rows(main);
        System.out.println("Main screen: " + title);
        rows.forEach(row -> System.out.println("  " + row));
        assertEquals("Listas recentes", title);
        // Newest first: the third field reads as day, month, year, and it decreases down the list.
        assertEquals(Arrays.asList(
                "Zé Listas|Canais|02032021|120|http://listas.example/ze.m3u",
                "bruno iptv|Séries|28022021|75|http://listas.example/bruno.m3u",
                "Ângela TV|Filmes|15112020|480|http://listas.example/angela.m3u"), rows);
        // The recent lists offer no sorting, unlike the category lists.
        assertFalse(menuItem(main, R.id.ordenar).isVisible());
    }

    @Test
    public void backOnTheSplashLeavesTheAppForGood() throws Exception {
        long start = SystemClock.uptimeMillis();
        // The lifecycle is stepped by hand so that back can be pressed while the splash is
        // resumed, before it is destroyed.
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).create().start().resume();
        assertFalse(splash.get().isFinishing());
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Neither the failed ad nor the 9-second fallback may open the main screen now.
        waitUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= start + 9000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
