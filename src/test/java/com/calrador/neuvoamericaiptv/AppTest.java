package com.calrador.neuvoamericaiptv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.calrador.neuvoamericaiptv.activities.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import listhost.ListHost;

/** Points the app at the list host stand-in, serving the sample lists of stubs/host. */
public abstract class AppTest {
    protected ListHost host;

    @Before
    public void startHost() throws Exception {
        host = new ListHost(Paths.get("stubs/host"));
        System.setProperty("iptv.altSourceUrl", host.url("recentes.json"));
        System.setProperty("iptv.sourceUrl", host.url("categorias.json"));
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** Runs the main thread, as the app's clock goes on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** Starts the main screen and waits for its first list. */
    protected static ActivityMain startMain() throws InterruptedException {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitUntil(() -> rows(main) != null);
        return main;
    }

    /** An entry of the toolbar's menu. */
    protected static MenuItem menuItem(ActivityMain main, int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Texts of the shown rows: "creator|category|date|items|address", or null before a list. */
    protected static List<String> rows(ActivityMain main) {
        RecyclerView view = main.findViewById(R.id.rvLista);
        if (view.getAdapter() == null || view.getVisibility() != RecyclerView.VISIBLE) return null;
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
