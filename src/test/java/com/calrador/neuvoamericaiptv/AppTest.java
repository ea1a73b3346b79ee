/*
 * Shared Robolectric setup for the app's tests. Before each test it routes AsyncTask work to a
 * paused executor and starts a ListHost on stubs/host. It then points the iptv.altSourceUrl and
 * iptv.sourceUrl system properties at that host's recentes.json and categorias.json. After each
 * test it stops the host. Tests drive the screen with startMain and download, which step the main
 * looper and release held downloads in a fixed order, and read the outcome through rows, title and
 * menuItem.
 */
package com.calrador.neuvoamericaiptv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.calrador.neuvoamericaiptv.activities.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import listhost.ListHost;

/** Points the app at the list host stand-in, serving the sample lists of stubs/host. */
public abstract class AppTest {
    protected ListHost host;
    /** Holds the app's downloads until the test lets them run. */
    protected final PausedExecutorService downloads = new PausedExecutorService();

    @Before
    public void startHost() throws Exception {
        // The executor must be swapped before any activity starts; otherwise its first download
        // would run unheld.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        host = new ListHost(Paths.get("stubs/host"));
        // Set before the activity is built, so the app sees these addresses from its first
        // download.
        System.setProperty("iptv.altSourceUrl", host.url("recentes.json"));
        System.setProperty("iptv.sourceUrl", host.url("categorias.json"));
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** Runs the main thread, as the app's clock goes on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time at most. Each pass runs 20 ms of looper time, then sleeps 5 ms
        // so worker threads such as a Filter's can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** As on a phone, the screen draws its first frames, and so its menu, before a download ends. */
    protected void download() {
        // The first 100 ms let the screen finish setup and build its menu while downloads wait.
        // runAll then runs every queued download, and idle delivers what they posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        downloads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen with its first list. */
    protected ActivityMain startMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        download();
        return main;
    }

    /** Lets another app take the intents that the filter matches. */
    protected static void installHandler(ComponentName activity, IntentFilter filter) {
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
        // match nothing. The caller's filter is changed in place.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The screen's title, as the toolbar shows it. */
    protected static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.tituloToolbar)).getText().toString();
    }

    /** An entry of the toolbar's menu. */
    protected static MenuItem menuItem(ActivityMain main, int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Texts of the shown rows: "creator|category|date|items|address", or null before a list. */
    protected static List<String> rows(ActivityMain main) {
        RecyclerView view = main.findViewById(R.id.rvLista);
        // The RecyclerView is hidden when the no-connection panel shows; this case gives null.
        if (view.getAdapter() == null || view.getVisibility() != RecyclerView.VISIBLE) return null;
        // Robolectric draws nothing, so a forced measure and layout make the RecyclerView create
        // its row views. Only rows that fit in the 10000-pixel height become children.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[] {R.id.criador, R.id.categoria, R.id.data, R.id.itens, R.id.lista}) {
                row.append(row.length() == 0 ? "" : "|").append(((TextView) view.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
