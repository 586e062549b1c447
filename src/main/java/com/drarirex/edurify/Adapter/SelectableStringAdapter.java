/*
 * Shows plain strings as checkable rows and collects the ones picked, in single- or
 * multi-selection mode. Each input string is wrapped in an unselected SelectableSubjectItem. The
 * view holder reports clicks to onItemSelected, which in single mode clears other selections
 * before passing the item to the outer listener. The getters report the current picks. The adapter
 * has no filter, so mValues keeps every row from the constructor onward and all its loops read it.
 */
package com.drarirex.edurify.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.ViewHolder.SelectableStringViewHolder;
import com.drarirex.edurify.testmanagement.SelectableSubjectItem;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectableStringAdapter extends RecyclerView.Adapter
    implements SelectableStringViewHolder.OnItemSelectedListener {
  private final ArrayList<SelectableSubjectItem> mValues;
  private final List<SelectableSubjectItem> mValuesFull;
  private boolean isMultiSelectionEnabled = false;
  SelectableStringViewHolder.OnItemSelectedListener listener;

  public SelectableStringAdapter(
      SelectableStringViewHolder.OnItemSelectedListener listener, ArrayList<String> items, boolean isMultiSelectionEnabled) {
    this.listener = listener;
    this.isMultiSelectionEnabled = isMultiSelectionEnabled;
    mValues = new ArrayList<>();
    // Items start unselected in input order, and duplicate strings become separate rows with
    // separate flags.
    for (String item : items) {
      mValues.add(new SelectableSubjectItem(item, false));
    }
    mValuesFull = new ArrayList<>(mValues);
  }

  @Override
  public SelectableStringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_item, parent, false);
    return new SelectableStringViewHolder(view, this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SelectableStringViewHolder viewHolder = (SelectableStringViewHolder) holder;
    SelectableSubjectItem selectableItem = mValues.get(position);
    viewHolder.textView.setText(selectableItem.getString());
    // Set before setChecked, which reads the selected flag through mItem.
    viewHolder.mItem = selectableItem;
    viewHolder.setChecked(viewHolder.mItem.isSelected());
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /**
   * The three getters report the same picks in input order, as items, as strings and as a
   * JSONArray of strings, and each is empty when nothing is picked.
   */
  public List<SelectableSubjectItem> getSelectedItems() {
    List<SelectableSubjectItem> selectedList = new ArrayList<>();
    for (SelectableSubjectItem item : mValues) {
      if (item.isSelected()) {
        selectedList.add(item);
      }
    }
    return selectedList;
  }

  public ArrayList<String> getSelectedStrings() {
    ArrayList<String> selectedList = new ArrayList<>();
    for (SelectableSubjectItem item : mValues) {
      if (item.isSelected()) {
        selectedList.add(item.getString());
      }
    }
    return selectedList;
  }

  public JSONArray getSelectedStringJSON() {
    JSONArray selectedList = new JSONArray();
    for (SelectableSubjectItem item : mValues) {
      if (item.isSelected()) {
        selectedList.put(item.getString());
      }
    }
    return selectedList;
  }

  @Override
  public int getItemViewType(int position) {
    if (isMultiSelectionEnabled) {
      return SelectableStringViewHolder.MULTI_SELECTION;
    } else {
      return 1;
    }
  }

  @Override
  public void onItemSelected(SelectableSubjectItem item) {
    // In single mode every other selected item is cleared and the list is redrawn, leaving the
    // clicked item's state as it is. In multi mode the item is only forwarded.
    if (!isMultiSelectionEnabled) {
      for (SelectableSubjectItem selectableItem : mValues) {
        if (!selectableItem.equals(item) && selectableItem.isSelected()) {
          selectableItem.setSelected(false);
        } else if (selectableItem.equals(item) && item.isSelected()) {
          selectableItem.setSelected(true);
        }
      }
      notifyDataSetChanged();
    }
    listener.onItemSelected(item);
  }
}
