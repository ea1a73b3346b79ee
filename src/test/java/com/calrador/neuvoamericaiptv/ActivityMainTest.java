/*
 * Robolectric tests of the main screen against the sample lists that AppTest's local host serves.
 * They cover drawer entries and their categories, the sort choice and its persistence, search, row
 * taps, sharing, the no-connection panel, the back-button sequence, columns by screen width and
 * the hidden banner. Downloads stay queued on AppTest's paused executor. A test releases them
 * through choose or startMain, then reads the shown rows back as text with rows and creators.
 */
package com.calrador.neuvoamericaiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calrador.neuvoamericaiptv.activities.ActivityMain;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends AppTest {
    /**
     * The package that a row tap is expected to start, or to link to on the store page.
     */
    private static final String PLAYER = "org.evolutionapps.newIPTV";

    /** Chooses a drawer entry as a tap does, and waits for its list. */
    private void choose(ActivityMain main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // The drawer tap only queues the download. download runs it and then delivers its result
        // on the main thread.
        download();
    }

    private static List<String> creators(ActivityMain main) {
        // rows joins each row's fields with "|", so the first field is the creator. The pipe is
        // escaped because split takes a regular expression.
        return Arrays.asList(rows(main).stream().map(row -> row.split("\\|")[0]).toArray(String[]::new));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private static void assertDrawerCloses(DrawerLayout drawer) throws InterruptedException {
        waitUntil(() -> {
            // Each pass through waitUntil also moves the looper clock 20 ms, so repeated
            // computeScroll calls see the slide advance until it is shut.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void eachDrawerEntryShowsItsCategoryNewestFirstAndClosesTheDrawer() throws Exception {
        ActivityMain main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // ids, titles and categories are parallel arrays. Index i pairs a drawer entry with its
        // toolbar title and with the category text expected in every row's second field.
        int[] ids = {R.id.canais, R.id.filmes, R.id.series, R.id.animes, R.id.esportes, R.id.adultas,
                R.id.radios, R.id.novelas, R.id.religiao};
        int[] titles = {R.string.lista_canais, R.string.lista_filmes, R.string.lista_series, R.string.lista_animes,
                R.string.lista_esportes, R.string.lista_adultas, R.string.lista_radios, R.string.lista_novelas,
                R.string.lista_religiosas};
        String[] categories = {"Canais", "Filmes", "Séries", "Animes", "Esportes", "Adultas", "Rádios",
                "Novelas", "Religião"};
        for (int i = 0; i < ids.length; i++) {
            // Opening without animation leaves the drawer fully open at once, so
            // assertDrawerCloses checks that the choice itself closes it.
            drawer.openDrawer(GravityCompat.START, false);
            choose(main, ids[i]);
            assertDrawerCloses(drawer);
            assertEquals(main.getString(titles[i]), title(main));
            for (String row : rows(main)) assertEquals(categories[i], row.split("\\|")[1]);
            // Category lists offer sorting; StartTest checks that the recent lists hide it.
            assertTrue(menuItem(main, R.id.ordenar).isVisible());
        }
        choose(main, R.id.canais);
        // After the loop, Canais is downloaded again and must come back in the default order. The
        // next test expects this same order for sort index 1.
        assertEquals(Arrays.asList("Márcia Canais", "Otávio Canais", "Carlos Canais"), creators(main));
    }

    @Test
    public void sortChoiceIsCheckedSavedAndReordersAtOnceAcrossLaunches() throws Exception {
        ActivityMain main = startMain();
        choose(main, R.id.canais);
        // A fresh install is expected to preselect index 1, whose order in orders[1] matches the
        // default order checked in the test above.
        int saved = 1;
        // orders[k] is the expected creator order after picking dialog index k.
        String[][] orders = {{"Carlos Canais", "Márcia Canais", "Otávio Canais"},
                {"Márcia Canais", "Otávio Canais", "Carlos Canais"},
                {"Otávio Canais", "Carlos Canais", "Márcia Canais"},
                {"Márcia Canais", "Carlos Canais", "Otávio Canais"}};
        // Each pick is checked on the next pass as the preselected index. For example, after
        // picking 0 the dialog must open at 0, and then 2 is picked.
        for (int which : new int[] {0, 2, 1, 3}) {
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ordenar, 0);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(saved, dialog.getSelectedIndex());
            dialog.setSelectedIndex(which);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // Reordering must not queue a new download; the rows already shown are re-sorted.
            assertFalse(downloads.hasQueuedTasks());
            assertEquals(Arrays.asList(orders[which]), creators(main));
            saved = which;
        }
        // A new activity must read back the last pick, 3, so orders[3] is expected.
        ActivityMain again = startMain();
        choose(again, R.id.canais);
        assertEquals(Arrays.asList(orders[3]), creators(again));
    }

    @Test
    public void searchNarrowsByCreatorWhileTypingAndKeepsTheRowsAfterSubmit() throws Exception {
        // Built without startMain, so the first download is still held when the query is typed.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MenuItem search = menuItem(main, R.id.pesquisarLista);
        search.expandActionView();
        SearchView box = (SearchView) search.getActionView();
        box.setQuery("ângela", false);
        // The query was typed before the list arrived, and all three recent rows are expected once
        // the download runs.
        download();
        assertEquals(3, rows(main).size());
        // Changing only the case still changes the text, so the filter runs again. The match
        // ignores case, and waitUntil lets the worker thread post its result.
        box.setQuery("ÂNGELA", false);
        waitUntil(() -> rows(main).size() == 1);
        assertEquals(Arrays.asList("Ângela TV"), creators(main));
        // Submitting must collapse the search box.
        box.setQuery("ÂNGELA", true);
        assertFalse(search.isActionViewExpanded());
        // Collapsing sends an empty query. The sleep and idle let that filter result arrive, and
        // the adapter keeps the single narrowed row.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ângela TV"), creators(main));
    }

    @Test
    public void tappingARowStartsThePlayerOrElseOpensItsStorePage() throws Exception {
        ActivityMain main = startMain();
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // A handler for https links lets the store page be started.
        installHandler(new ComponentName("loja.app", "loja.app.Loja"), web);
        RecyclerView view = main.findViewById(R.id.rvLista);
        // rows lays out the RecyclerView so that child views exist to click.
        rows(main);
        view.getChildAt(0).performClick();
        // With no player installed, a toast and the store page for PLAYER are expected.
        assertEquals(main.getString(R.string.player_recomendado_baixar), ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=" + PLAYER,
                shadowOf(main).getNextStartedActivity().getDataString());
        // A player that is installed but has no launcher screen cannot be started either.
        PackageInfo player = new PackageInfo();
        player.packageName = PLAYER;
        shadowOf(main.getPackageManager()).installPackage(player);
        // A package with no launcher activity must still lead to the store page.
        view.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PLAYER,
                shadowOf(main).getNextStartedActivity().getDataString());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installHandler(new ComponentName(PLAYER, PLAYER + ".Main"), launcher);
        // A different row is tapped to show that every row starts the same player.
        view.getChildAt(1).performClick();
        assertEquals(PLAYER, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void shareSendsTheAppDescriptionAsPlainText() throws Exception {
        ActivityMain main = startMain();
        // Without a text/plain SEND handler there would be no target for the share.
        installHandler(new ComponentName("outro.app", "outro.app.Enviar"), new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.compartilhar, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(main.getString(R.string.compartilhar_desc), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedDownloadsShowTheNoConnectionPanel() throws Exception {
        // This file does not exist on the host, so the recent-list download gets a 404 and the
        // panel must show.
        System.setProperty("iptv.altSourceUrl", host.url("faltando.json"));
        ActivityMain main = startMain();
        View panel = main.findViewById(R.id.sem_internet);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The connection drops partway through the body.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            // A length of 0 makes the built-in HttpServer send a chunked body. The handler then
            // throws after a partial JSON object, so the client reads a cut-off body.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"canais\": [\n{\"criador\": \"Zé".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cut.start();
        // The test relies on the Canais entry downloading from iptv.sourceUrl; only that property
        // is redirected here.
        System.setProperty("iptv.sourceUrl", "http://127.0.0.1:" + cut.getAddress().getPort() + "/categorias.json");
        choose(main, R.id.canais);
        cut.stop(0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        System.setProperty("iptv.sourceUrl", host.url("categorias.json"));
        // Closing the host makes the third download fail to connect at all, a third kind of
        // failure.
        host.close();
        choose(main, R.id.canais);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenWarnsThenLeavesAndCollapsesTheSearchBox() throws Exception {
        ActivityMain main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back press only closes it, and no exit warning may
        // appear.
        main.onBackPressed();
        assertDrawerCloses(drawer);
        assertNull(ShadowToast.getLatestToast());
        MenuItem search = menuItem(main, R.id.pesquisarLista);
        search.expandActionView();
        SearchView box = (SearchView) search.getActionView();
        assertFalse(box.isIconified());
        // A single press both collapses the expanded search box and shows the exit warning.
        main.onBackPressed();
        assertTrue(box.isIconified());
        assertEquals(main.getString(R.string.sair_do_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The press after the warning finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabletsShowThreeColumnsAndPhonesOne() {
        RecyclerView phone = startMain().findViewById(R.id.rvLista);
        assertFalse(phone.getLayoutManager() instanceof GridLayoutManager);
        // The qualifier applies to activities started after it, so the second startMain sees a
        // tablet-width screen.
        RuntimeEnvironment.setQualifiers("sw600dp");
        RecyclerView tablet = startMain().findViewById(R.id.rvLista);
        assertEquals(3, ((GridLayoutManager) tablet.getLayoutManager()).getSpanCount());
    }

    @Test
    public void bannerIsHiddenWhenNoAdLoads() {
        // Every ad load fails here, so the banner must be GONE after start.
        assertEquals(View.GONE, startMain().findViewById(R.id.adView).getVisibility());
    }
}
