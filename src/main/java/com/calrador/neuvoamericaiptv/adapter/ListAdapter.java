/*
 * Shows the downloaded lists as RecyclerView rows and narrows them by a case-insensitive match on
 * the creator's name. The adapter holds two lists: lists, the full list it is given, and
 * shownLists, the rows it binds and counts. The filter from getFilter computes a new row list on
 * Android's worker thread. publishResults then swaps it into shownLists on the UI thread and asks
 * for a full redraw. Tapping any row starts the player that AppPreferences names, through
 * AppUtils.
 */
package com.calrador.neuvoamericaiptv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calrador.neuvoamericaiptv.R;
import com.calrador.neuvoamericaiptv.help.AppPreferences;
import com.calrador.neuvoamericaiptv.help.AppUtils;
import com.calrador.neuvoamericaiptv.model.Channel;

import java.util.ArrayList;
import java.util.List;

//Mostra as listas baixadas e as filtra pelo nome do criador.
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * Owned by ActivityMain, which re-sorts and refills it; the filter only reads it.
     */
    private final List<Channel> lists;
    /**
     * Rows that are bound and counted. It starts as the same object as lists, so refills of lists
     * show at once. After a non-empty query it is a separate copy.
     */
    private List<Channel> shownLists;

    public ListAdapter(Context context, List<Channel> lists) {
        this.context = context;
        this.lists = lists;
        this.shownLists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lista, parent, false);
        // Every row opens the same preferred player, so the listener is set once per row view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is looked up at tap time, not when the row is made. The row's own
                // data is not used, so every row starts the same player.
                AppUtils.launchPlayer(context, new AppPreferences(context).getPlayer());
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions index the filtered rows, never the full list.
        Channel list = shownLists.get(position);
        // ActivityMain keeps "criador" as the name, "categoria" as the logo, "data" as the group
        // and "itens" as the position.
        holder.creator.setText(list.getName());
        holder.category.setText(list.getLogo());
        holder.date.setText(list.getGroup());
        holder.items.setText(String.valueOf(list.getPosition()));
        holder.url.setText(list.getUrl());
    }

    @Override
    public int getItemCount() {
        return shownLists.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                FilterResults results = new FilterResults();
                // Collapsing the search box sends an empty query, and the narrowed rows stay.
                if (query == null || query.length() == 0) {
                    results.values = shownLists;
                    return results;
                }
                // Both sides are lowered in the default locale and compared as a substring. So
                // "ÂNGELA" and "gel" both match "Ângela TV".
                String wanted = query.toString().toLowerCase();
                List<Channel> found = new ArrayList<>();
                // The full list is searched, not the current rows. When letters are deleted, the
                // query widens and rows that an earlier query hid come back.
                for (Channel list : lists) {
                    if (list.getName().toLowerCase().contains(wanted)) {
                        found.add(list);
                    }
                }
                results.values = found;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence query, FilterResults results) {
                // From here on this adapter shows the filter's result. Later changes to lists do
                // not show until another filter result replaces it.
                shownLists = (List<Channel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the five text views once per row view, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView creator;
        final TextView category;
        final TextView date;
        final TextView items;
        final TextView url;

        ViewHolder(View itemView) {
            super(itemView);
            creator = itemView.findViewById(R.id.criador);
            category = itemView.findViewById(R.id.categoria);
            date = itemView.findViewById(R.id.data);
            items = itemView.findViewById(R.id.itens);
            url = itemView.findViewById(R.id.lista);
        }
    }
}
