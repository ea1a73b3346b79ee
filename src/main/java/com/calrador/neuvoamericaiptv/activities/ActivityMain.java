/*
 * Shows a navigation drawer of list categories and, for the chosen one, downloads a JSON document,
 * turns the entries of one array in it into Channel objects and displays them in a RecyclerView.
 * Selecting a drawer item sets the toolbar title and the currentList key, then starts a
 * ListLoaderTask. The task fetches on a background thread, parses on the UI thread into the shared
 * lists field and, on completion, sorts that list and installs a fresh ListAdapter. The search
 * view filters through the adapter, and the sort dialog stores an order index in AppPreferences
 * and re-sorts the already loaded list without fetching again. A banner ad is loaded at setup and
 * is paused, resumed and destroyed with the activity lifecycle.
 */
package com.calrador.neuvoamericaiptv.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calrador.neuvoamericaiptv.R;
import com.calrador.neuvoamericaiptv.adapter.ListAdapter;
import com.calrador.neuvoamericaiptv.help.AppPreferences;
import com.calrador.neuvoamericaiptv.help.AppUtils;
import com.calrador.neuvoamericaiptv.help.HttpFetcher;
import com.calrador.neuvoamericaiptv.model.Channel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by the first Back press that finds the drawer closed; a later such press then lets the
     * activity finish.
     */
    boolean exitPending = false;
    /**
     * Shared by the loader, which clears and refills it, the sort step and each ListAdapter built
     * from it; the same instance is passed to every new adapter.
     */
    private List<Channel> lists;
    private LinearLayout progressLayout;
    private LinearLayout semInternetLayout;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ListAdapter adapter;
    private DrawerLayout drawerLayout;
    private AdView adView;

    /**
     * JSON array key read from the downloaded document; set by onListSelected and read when the
     * response is parsed.
     */
    private String currentList;

    private AppPreferences sortPrefs;
    /**
     * Resource flag that chooses a single-column list on phones or a three-column grid on tablets.
     */
    private boolean isTablet;
    /**
     * Assigned in onCreateOptionsMenu, then shown or hidden by showLists depending on which source
     * was loaded.
     */
    private MenuItem sortMenuItem;

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout; it
     * also creates the empty lists instance that the loader fills.
     */
    public void setupViews() {
        sortPrefs = new AppPreferences(ActivityMain.this);
        lists = new ArrayList<>();
        recyclerView = findViewById(R.id.rvLista);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        if (!isTablet)
            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityMain.this));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(ActivityMain.this, 3));

        progressLayout = findViewById(R.id.progresso);
        semInternetLayout = findViewById(R.id.sem_internet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; the list name is written to titleView instead.
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }

        titleView = findViewById(R.id.tituloToolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer icon to the drawer, and syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        drawerLayout.setDrawerShadow(R.drawable.sombra_drawer, GravityCompat.START);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemBackground(ContextCompat.getDrawable(this, R.drawable.fundo_drawer));

        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("B5796A877ACAA8D8D08615E965E879D7")
                .addTestDevice("B061BF0D00DFA2E930783505F9EA4354")
                .build();

        adView.loadAd(adRequest);
        // On a failed load the banner is set to GONE, so it takes no space in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Each known item sets the title and currentList and starts a new loader; the recent item uses
     * the alternate source URL and all others use the main one. An unknown id starts nothing but
     * still closes the drawer.
     */
    public void onListSelected(int menuItemId) {
        switch (menuItemId) {
            case R.id.recentes:
                titleView.setText(getString(R.string.recentes));
                new ListLoaderTask(AppUtils.getAltSourceUrl()).execute();
                // This is set after execute() yet still applies to this load, because the response
                // is parsed in a runnable posted to this same UI thread, which can only run after
                // this method returns.
                currentList = "listas";
                break;
            case R.id.canais:
                titleView.setText(getString(R.string.lista_canais));
                currentList = "canais";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.filmes:
                titleView.setText(getString(R.string.lista_filmes));
                currentList = "filmes";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.series:
                titleView.setText(getString(R.string.lista_series));
                currentList = "series";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.animes:
                titleView.setText(getString(R.string.lista_animes));
                currentList = "animes";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.esportes:
                titleView.setText(getString(R.string.lista_esportes));
                currentList = "esportes";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.adultas:
                titleView.setText(getString(R.string.lista_adultas));
                currentList = "adultas";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.radios:
                titleView.setText(getString(R.string.lista_radios));
                currentList = "radios";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.novelas:
                titleView.setText(getString(R.string.lista_novelas));
                currentList = "novelas";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();
                break;
            case R.id.religiao:
                titleView.setText(getString(R.string.lista_religiosas));
                currentList = "religiao";
                new ListLoaderTask(AppUtils.getSourceUrl()).execute();

                break;


        }
        drawerLayout.closeDrawers();

    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first; otherwise the first press only sets exitPending and
        // shows a toast, and the next press finishes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            AppUtils.showToast(this, R.string.sair_do_app);
        }

        // searchView is assigned in onCreateOptionsMenu; an expanded search field is collapsed on
        // every Back press, whichever branch above ran.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("mAIN","Iniciado");
        setContentView(R.layout.main_activity);
        AppUtils.checkRatingPrompt(this);
        setupViews();
        // The recent lists load on start, so the first screen is the date-sorted list from the
        // alternate source.
        onListSelected(R.id.recentes);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lists, menu);

        final MenuItem searchItem = menu.findItem(R.id.pesquisarLista);
        sortMenuItem = menu.findItem(R.id.ordenar);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.pesquisarLista).getActionView();
        // Lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering goes to the adapter only once a list has been loaded; before that
                    // the query is just logged.
                    if (lists.size() != 0 && lists != null)
                        adapter.getFilter().filter(query);
                    else
                        Log.i("Fragmento Lista", "Carregando aguarde");
                    searchItem.collapseActionView();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke, under the same loaded-list condition as submit.
                    if (lists.size() != 0 && lists != null)
                        adapter.getFilter().filter(newText);
                    else
                        Log.i("Fragmento Lista", "Carregando aguarde");
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Made checkable so the drawer highlights the chosen entry.
        item.setCheckable(true);
        this.onListSelected(item.getItemId());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ordenar) {
            // The item is hidden while the recent lists are shown, so sorting is offered only for
            // the main source.
            if (item.isVisible()) {
                new MaterialDialog.Builder(ActivityMain.this)
                        .title(R.string.ordenar_por)
                        .items(R.array.filtros_lista)
                        .itemsCallbackSingleChoice(sortPrefs.getOrder(), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Saving the new index and calling showLists directly on a task
                                // that was never executed re-sorts the loaded lists and rebuilds
                                // the adapter without a new download; the main source URL makes
                                // showLists use pickComparator.
                                sortPrefs.setOrder(which);
                                new ListLoaderTask(AppUtils.getSourceUrl()).showLists(null);
                                return true;
                            }
                        })
                        .positiveText(R.string.aplicar_filtros)
                        .negativeText(R.string.cancelar)
                        .show();
            }
        } else if (item.getItemId() == R.id.compartilhar) {
            AppUtils.shareApp(ActivityMain.this);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class ListLoaderTask extends AsyncTask<Void, Void, Void> {

        private String url;

        ListLoaderTask(String url) {
            this.url = url;
        }

        /**
         * Removes every slash from strings longer than one character; null and one-character
         * strings come back unchanged, and "20/12" becomes "2012".
         */
        private String stripSlashes(String string) {
            if (string != null && string.length() > 1) {
                string = string.replace("/", "");
            }
            return string;
        }

        @NonNull
        private Comparator<Channel> pickComparator() {
            AppPreferences prefs = new AppPreferences(ActivityMain.this);
            Comparator<Channel> comparator;

            switch (prefs.getOrder()) {
                case 0:
                    comparator = new NameComparator();
                    break;
                case 1:
                    comparator = new DateComparator();
                    break;
                case 2:
                    comparator = new ItemCountDescComparator();
                    break;
                case 3:
                    comparator = new ItemCountAscComparator();
                    break;
                default:
                    throw new RuntimeException("Esta estrat\u00e9gia de classifica\u00e7\u00e3o n\u00e3o \u00e9 suportada.");
            }
            return comparator;
        }

        protected Void loadLists(Void... params) {
            // Runs on the background thread; a null result shows the no-internet layout instead of
            // being parsed.
            String text = new HttpFetcher().fetchText(url);

            if (text != null) {
                // Parsing and the changes to lists are posted to the UI thread, so lists is
                // changed only on the thread that also sorts it and backs the adapter.
                ActivityMain.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            // A missing key throws before lists is cleared, so the previous
                            // entries stay; a bad entry later ends the loop with only the earlier
                            // entries added; either exception is only printed.
                            JSONArray jsonArray = jsonObject.getJSONArray(currentList);
                            lists.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Channel list = new Channel();

                                // Fields hold other data than their names suggest: the date string
                                // goes into group, which DateComparator reads, and the item count
                                // goes into position, which the two count comparators read.
                                list.setName(obj.getString("criador"));
                                list.setUrl(obj.getString("lista"));
                                list.setGroup(obj.getString("data"));
                                list.setPosition(obj.getInt("itens"));
                                list.setLogo(obj.getString("categoria"));

                                lists.add(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                ActivityMain.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        semInternetLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
            return null;
        }

        protected void showLists(Void result) {
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The alternate source is always sorted newest first and hides the sort menu; any
            // other URL uses the stored order and shows the menu.
            if (url.equals(AppUtils.getAltSourceUrl())) {
                Collections.sort(lists, new DateComparator());
                sortMenuItem.setVisible(false);
            } else {
                Collections.sort(lists, pickComparator());
                sortMenuItem.setVisible(true);
            }

            // A new adapter over the same lists instance is installed on every load and every
            // re-sort.
            adapter = new ListAdapter(ActivityMain.this, lists);
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadLists(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showLists(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            semInternetLayout.setVisibility(View.GONE);

        }

        /**
         * Uses String.compareTo, so the order is case-sensitive and by character code: "Zeta"
         * sorts before "alpha".
         */
        private class NameComparator implements Serializable, Comparator<Channel> {
            public int compareByName(Channel a, Channel b) {
                return a.getName().compareTo(b.getName());
            }

            @Override
            public int compare(Channel itemA, Channel itemB) {
                return compareByName(itemA, itemB);
            }
        }

        private class DateComparator implements Comparator<Channel> {
            // Dates are ddMMyyyy; rebuilt as yyyyMMdd and compared newest first
            public int compareByDateDescending(Channel a, Channel b) {
                // Example: group 25122019 gives year 2019, month 12 and day 25 and is rebuilt as
                // 20191225; group 01012020 becomes 20200101, which is larger and so sorts first.
                // The group must have at least eight characters or substring throws.
                String a_ano = a.getGroup().substring(4, 8);
                String a_mes = a.getGroup().substring(2, 4);
                String a_dia = a.getGroup().substring(0, 2);

                String b_ano = b.getGroup().substring(4, 8);
                String b_mes = b.getGroup().substring(2, 4);
                String b_dia = b.getGroup().substring(0, 2);

                a_ano = a_ano + a_mes + a_dia;
                b_ano = b_ano + b_mes + b_dia;

                // stripSlashes runs on the rebuilt eight-character string before parsing; a
                // non-numeric result makes parseInt throw NumberFormatException.
                Integer int_a_ano = Integer.parseInt(stripSlashes(a_ano));
                Integer int_b_ano = Integer.parseInt(stripSlashes(b_ano));

                return int_b_ano.compareTo(int_a_ano);
            }

            @Override
            public int compare(Channel itemA, Channel itemB) {
                return compareByDateDescending(itemA, itemB);
            }

        }

        private class ItemCountAscComparator implements Serializable, Comparator<Channel> {
            public int compareByItemsAscending(Channel a, Channel b) {
                // Example: counts 5 and 12 give -7, so the list with 5 items comes first.
                return a.getPosition() - b.getPosition();
            }

            @Override
            public int compare(Channel itemA, Channel itemB) {
                return compareByItemsAscending(itemA, itemB);
            }
        }

        private class ItemCountDescComparator implements Serializable, Comparator<Channel> {
            public int compareByItemsDescending(Channel a, Channel b) {
                // The operands are reversed: counts 5 and 12 give 7, so the list with 12 items
                // comes first.
                return b.getPosition() - a.getPosition();
            }

            @Override
            public int compare(Channel itemA, Channel itemB) {
                return compareByItemsDescending(itemA, itemB);
            }
        }
    }
}
