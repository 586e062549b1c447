package com.drarirex.edurify.Adapter;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the lists that filter by a person's name: a row matches when the lowercase trimmed
 * query appears in its name (rows without one never match); a null or blank query restores every
 * row. The shown list is refilled from the full one and the adapter told.
 */
class NameFilter<T> extends Filter {

    interface Name<T> {
        String of(T item);
    }

    private final RecyclerView.Adapter<?> adapter;
    private final List<T> shown;
    private final List<T> all;
    private final Name<T> name;

    NameFilter(RecyclerView.Adapter<?> adapter, List<T> shown, List<T> all, Name<T> name) {
        this.adapter = adapter;
        this.shown = shown;
        this.all = all;
        this.name = name;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<T> filteredList = new ArrayList<>();
        if (constraint == null || constraint.toString().trim().length() == 0) {
            filteredList.addAll(all);
        } else {
            String filterPattern = constraint.toString().toLowerCase().trim();
            for (T item : all) {
                if (name.of(item) != null && name.of(item).toLowerCase().contains(filterPattern)) {
                    filteredList.add(item);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = filteredList;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        shown.clear();
        shown.addAll((List<T>) results.values);
        adapter.notifyDataSetChanged();
    }
}
