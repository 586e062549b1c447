/*
 * Shows students as checkable rows and tracks which are chosen, in single- or multi-selection
 * mode. Each StudentModel is wrapped in a SelectableItem. mValues holds the rows on screen and
 * mValuesFull holds every row, and both share the same item objects, so a tick made on a filtered
 * row is also seen through mValuesFull. The view holder reports clicks to onItemSelected; in
 * single mode that clears every other selection and redraws, and in both modes it then forwards
 * the item to the outer listener. The filter rebuilds mValues from mValuesFull, and the selection
 * getters read mValuesFull, so rows hidden by a filter still count.
 */
package com.drarirex.edurify.Adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.Batches;
import com.drarirex.edurify.ViewHolder.SelectableViewHolder;
import com.learning.models.StudentModel;
import com.learning.utils.SelectableItem;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectableAdapter extends RecyclerView.Adapter
    implements SelectableViewHolder.OnItemSelectedListener, Filterable {
  /**
   * Rows currently displayed. The filter replaces its contents in place, which lets the field stay
   * final.
   */
  private final List<SelectableItem> mValues;
  /**
   * Every row in its original order. It is filled once in the constructor and is the source for
   * both filtering and the selection getters.
   */
  private final List<SelectableItem> mValuesFull;
  private boolean isMultiSelectionEnabled = false;
  SelectableViewHolder.OnItemSelectedListener listener;

  /**
   * Students already in the batch start selected, every other student unselected.
   */
  public SelectableAdapter(
      SelectableViewHolder.OnItemSelectedListener listener,
      List<StudentModel> items,
      Batches batch,
      boolean isMultiSelectionEnabled) {
    this.listener = listener;
    this.isMultiSelectionEnabled = isMultiSelectionEnabled;
    mValues = new ArrayList<>();
    for (StudentModel item : items) {
      mValues.add(new SelectableItem(item, batch.getBatchId().equals(item.getBatchId())));
    }
    mValuesFull = new ArrayList<>(mValues);
  }

  @Override
  public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_item, parent, false);
    return new SelectableViewHolder(view, this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SelectableViewHolder viewHolder = (SelectableViewHolder) holder;
    SelectableItem studentModel = mValues.get(position);
    viewHolder.textView.setText(studentModel.getName() + "\nClass : " + studentModel.getBatchName() + "\nMobile : " + studentModel.getPhone() + "\nJoined On: " + studentModel.getJoinedOn());
    int layout;
    // The check-mark drawable is resolved from the current theme on every bind: a multiple-choice
    // indicator in multi mode, a single-choice one otherwise. resolveAttribute is told to follow
    // references, so resourceId names the drawable itself.
    if (isMultiSelectionEnabled) {
      TypedValue outValue = new TypedValue();
      viewHolder.textView
          .getContext()
          .getTheme()
          .resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, outValue, true);
      layout = outValue.resourceId;
      viewHolder.textView.setCheckMarkDrawable(layout);
    } else {
      TypedValue outValue = new TypedValue();
      viewHolder.textView
          .getContext()
          .getTheme()
          .resolveAttribute(android.R.attr.listChoiceIndicatorSingle, outValue, true);
      layout = outValue.resourceId;
      viewHolder.textView.setCheckMarkDrawable(layout);
    }
    // mItem is set before setChecked, which reads the selected flag through it.
    viewHolder.mItem = studentModel;
    viewHolder.setChecked(viewHolder.mItem.isSelected());
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /**
   * Returns the selected items themselves, typed as StudentModel, in original list order, or an
   * empty list when none is selected.
   */
  public  List<StudentModel> getSelectedItems() {
    List<StudentModel> selectedList = new ArrayList<>();
    for (SelectableItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.add(item);
      }
    }
    return selectedList;
  }

  public List<String> getSelectedStudents() {
    List<String> selectedList = new ArrayList<>();
    for (SelectableItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.add(item.getUserName());
      }
    }
    return selectedList;
  }

  /**
   * Same selection as getSelectedStudents, returned as a JSONArray of user names.
   */
  public JSONArray  getSelectedStudentsJSON() {
    JSONArray selectedList = new JSONArray();
    for (SelectableItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.put(item.getUserName());
      }
    }
    return selectedList;
  }

  @Override
  public int getItemViewType(int position) {
    if (isMultiSelectionEnabled) {
      return SelectableViewHolder.MULTI_SELECTION;
    } else {
      return SelectableViewHolder.SINGLE_SELECTION;
    }
  }

  @Override
  public void onItemSelected(SelectableItem item) {
    // In single mode every other selected item is cleared and the clicked item keeps whatever
    // state it already has, so a click that leaves it unselected leaves nothing selected.
    // notifyDataSetChanged redraws the rows whose ticks were removed. Multi mode skips this and
    // only forwards the item.
    if (!isMultiSelectionEnabled) {
      for (SelectableItem selectableItem : mValuesFull) {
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
  private final Filter studentFilter =
      new Filter() {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
          List<SelectableItem> filteredList = new ArrayList<>();
          // A null or empty constraint brings back every row. Otherwise the text is lower-cased,
          // trimmed and matched as a substring of the lower-cased name, so " Ali " becomes "ali"
          // and matches "Alice". A constraint of only spaces trims to "", which every name
          // contains.
          if (constraint == null || constraint.length() == 0) {
            filteredList.addAll(mValuesFull);
          } else {
            String filterPattern = constraint.toString().toLowerCase().trim();
            for (SelectableItem item : mValuesFull) {
              if (item.getName().toLowerCase().contains(filterPattern)) {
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
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
          // Runs on the main thread after performFiltering. Clearing and refilling keeps the same
          // list object that the adapter reads from.
          mValues.clear();
          mValues.addAll((List<SelectableItem>) results.values);
          notifyDataSetChanged();
        }
      };

  @Override
  public Filter getFilter() {
    return studentFilter;
  }
}
