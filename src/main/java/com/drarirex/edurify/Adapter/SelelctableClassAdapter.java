/*
 * Lists classes as checkable rows and passes each tap on to an outer listener. The constructor
 * wraps each batch in an unselected item and keeps two lists holding the same item objects:
 * mValues is what the rows show and mValuesFull is every class. The filter rebuilds mValues from
 * mValuesFull, so a selection made on a filtered row is also seen in the full list, which
 * getSelectedStrings reads. In single-selection mode onItemSelected first clears every other
 * selected item.
 */
package com.drarirex.edurify.Adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.ViewHolder.SelectableClassViewHolder;
import com.drarirex.edurify.testmanagement.SelectableClassItem;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter listing one selectable row per class (batch), with a filter on the class name.
 */
public class SelelctableClassAdapter extends RecyclerView.Adapter
    implements SelectableClassViewHolder.OnItemSelectedListener, Filterable {
  /**
   * Rows currently shown; the filter empties and refills it, so adapter positions index this list.
   */
  private final List<SelectableClassItem> mValues;
  /**
   * Every class, unchanged after construction; selection state lives on its items, which are
   * shared with mValues.
   */
  private final List<SelectableClassItem> mValuesFull;
  private boolean isMultiSelectionEnabled = false;
  SelectableClassViewHolder.OnItemSelectedListener listener;

  /**
   * Every class starts unselected, in the order given.
   */
  public SelelctableClassAdapter(
      SelectableClassViewHolder.OnItemSelectedListener listener,
      ArrayList<BatchListModel> items,
      boolean isMultiSelectionEnabled) {
    this.listener = listener;
    this.isMultiSelectionEnabled = isMultiSelectionEnabled;
    mValues = new ArrayList<>();
    for (BatchListModel item : items) {
      mValues.add(new SelectableClassItem(item.getBatches(), false));
    }
    // A separate list, so clearing mValues during filtering leaves every item reachable here.
    mValuesFull = new ArrayList<>(mValues);
  }

  @Override
  public SelectableClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_item, parent, false);
    return new SelectableClassViewHolder(view, this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder creates only this holder type.
    SelectableClassViewHolder viewHolder = (SelectableClassViewHolder) holder;
    SelectableClassItem item = mValues.get(position);
    viewHolder.textView.setText(item.getBatchModel().getBatchName());
    // The check mark is resolved from the theme attribute, so its look follows the theme.
    TypedValue outValue = new TypedValue();
    viewHolder.textView
            .getContext()
            .getTheme()
            .resolveAttribute(isMultiSelectionEnabled
                    ? android.R.attr.listChoiceIndicatorMultiple
                    : android.R.attr.listChoiceIndicatorSingle, outValue, true);
    viewHolder.textView.setCheckMarkDrawable(outValue.resourceId);
    // The item is stored on the holder before setChecked, so the row shows that item's own
    // selected flag.
    viewHolder.mItem = item;
    viewHolder.setChecked(viewHolder.mItem.isSelected());
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /**
   * The batch ids of the selected classes, in list order. Classes hidden by the current filter
   * still count.
   */
  public ArrayList<String> getSelectedStrings() {
    ArrayList<String> selectedList = new ArrayList<>();
    for (SelectableClassItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.add(item.getBatchModel().getBatchId());
      }
    }
    return selectedList;
  }

  @Override
  public int getItemViewType(int position) {
    // The view type carries the selection mode, and every row of one adapter gets the same value.
    if (isMultiSelectionEnabled) {
      return SelectableClassViewHolder.MULTI_SELECTION;
    } else {
      return 1;
    }
  }

  @Override
  public void onItemSelected(SelectableClassItem item) {
    // Only one class may stay selected: every other selected item in the full list, hidden or not,
    // is cleared (compared by equals), then all rows redraw.
    if (!isMultiSelectionEnabled) {
      for (SelectableClassItem selectableItem : mValuesFull) {
        if (!selectableItem.equals(item) && selectableItem.isSelected()) {
          selectableItem.setSelected(false);
        }
      }
      notifyDataSetChanged();
    }
    // Forwarded in both modes, and after the clearing, so the listener sees the final state.
    listener.onItemSelected(item);
  }

  /**
   * A row matches if the lowercase trimmed query appears in its class name. A null or empty query
   * returns the full list.
   */
  private final Filter classFilter =
          new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
              List<SelectableClassItem> filtered = new ArrayList<>();
              // A query that is blank after trimming, such as "  ", counts as no query.
              if (constraint == null || constraint.toString().trim().length() == 0) {
                filtered.addAll(mValuesFull);
              } else {
                // Example: the query " Phy " becomes "phy" and matches "Physics 11"; a class whose
                // name is null is skipped.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SelectableClassItem item : mValuesFull) {
                  String name = item.getBatchModel().getBatchName();
                  if (name != null && name.toLowerCase().contains(filterPattern)) {
                    filtered.add(item);
                  }
                }
              }
              Filter.FilterResults results = new Filter.FilterResults();
              results.values = filtered;
              return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
              // Runs on the main thread with the list built by performFiltering; mValues is
              // refilled in place because every adapter method reads it.
              mValues.clear();
              mValues.addAll((List<SelectableClassItem>) results.values);
              notifyDataSetChanged();
            }
          };

  @Override
  public Filter getFilter() {
    return classFilter;
  }
}
