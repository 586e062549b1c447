/*
 * Lists every chapter of every subject as a checkable row and records which chapters are picked,
 * in single- or multi-selection mode. The constructor flattens the ChapterModel into one
 * SelectableChapterItem for each subject and chapter pair, and every item starts unselected.
 * mValues holds the rows on screen and mValuesFull holds all of them, sharing the same item
 * objects, and the filter rebuilds mValues from mValuesFull. The view holder reports row clicks to
 * onItemSelected, which enforces single selection when needed and then passes the item to the
 * outer listener.
 */
package com.drarirex.edurify.Adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.ChapterModel;
import com.drarirex.edurify.DataModel.ChapterSubjectViewModel;
import com.drarirex.edurify.DataModel.ChapterViewModel;
import com.drarirex.edurify.ViewHolder.SelectableChapterViewHolder;
import com.drarirex.edurify.testmanagement.SelectableChapterItem;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableChapterAdapter extends RecyclerView.Adapter
    implements SelectableChapterViewHolder.OnItemSelectedListener, Filterable {
  private final List<SelectableChapterItem> mValues;
  private final List<SelectableChapterItem> mValuesFull;
  private boolean isMultiSelectionEnabled = false;
  SelectableChapterViewHolder.OnItemSelectedListener listener;

  public SelectableChapterAdapter(
      SelectableChapterViewHolder.OnItemSelectedListener listener,
      ChapterModel items,
      boolean isMultiSelectionEnabled) {
    this.listener = listener;
    this.isMultiSelectionEnabled = isMultiSelectionEnabled;
    mValues = new ArrayList<>();

    // Example: a subject "Physics" with chapters "Optics" and "Waves" yields two rows,
    // Physics/Optics and then Physics/Waves.
    for (ChapterViewModel item : items.getChapterViewModel()) {
      for (String chapter : item.getChapter()) {
        mValues.add(new SelectableChapterItem(new ChapterSubjectViewModel(item.getSubject(), chapter), false));
      }
    }
    mValuesFull = new ArrayList<>(mValues);
  }

  @Override
  public SelectableChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_item, parent, false);
    return new SelectableChapterViewHolder(view, this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SelectableChapterViewHolder viewHolder = (SelectableChapterViewHolder) holder;
    SelectableChapterItem item = mValues.get(position);
    viewHolder.textView.setText("Subject : " + item.getChapterModel().getSubject() + "\nChapter : " + item.getChapterModel().getChapter());
    int layout;
    // The indicator drawable comes from the theme attribute for multiple or single choice and is
    // resolved again on every bind.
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
    // Set before setChecked, which reads the selected flag through mItem.
    viewHolder.mItem = item;
    viewHolder.setChecked(viewHolder.mItem.isSelected());
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /**
   * Reads mValuesFull, so selections hidden by the current filter are still returned. Only chapter
   * names are collected, not subjects, so the same chapter name picked under two subjects appears
   * twice.
   */
  public ArrayList<String> getSelectedStrings() {
    ArrayList<String> selectedList = new ArrayList<>();
    for (SelectableChapterItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.add(item.getChapterModel().getChapter());
      }
    }
    return selectedList;
  }

  @Override
  public int getItemViewType(int position) {
    if (isMultiSelectionEnabled) {
      return SelectableChapterViewHolder.MULTI_SELECTION;
    } else {
      return 1;
    }
  }

  @Override
  public void onItemSelected(SelectableChapterItem item) {
    // In single mode every other selected item is cleared and the list is redrawn, while the
    // clicked item's own state is left as it is. In multi mode the item goes straight to the
    // listener.
    if (!isMultiSelectionEnabled) {
      for (SelectableChapterItem selectableItem : mValuesFull) {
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
  private final Filter chapterFilter =
          new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
              List<SelectableChapterItem> filterChapter = new ArrayList<>();
              // A null or empty constraint restores all rows. Otherwise a row matches when the
              // lower-cased, trimmed text is found in either its chapter or its subject, so "phy"
              // keeps every Physics chapter.
              if (constraint == null || constraint.length() == 0) {
                filterChapter.addAll(mValuesFull);
              } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SelectableChapterItem chapterModel : mValuesFull) {
                  if (chapterModel.getChapterModel().getChapter().toLowerCase().contains(filterPattern)
                          || chapterModel.getChapterModel().getSubject().toLowerCase().contains(filterPattern)) {
                    filterChapter.add(chapterModel);
                  }
                }
              }
              Filter.FilterResults results = new Filter.FilterResults();
              results.values = filterChapter;
              return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
              // Refills mValues in place on the main thread, then redraws.
              mValues.clear();
              mValues.addAll((List<SelectableChapterItem>) results.values);
              notifyDataSetChanged();
            }
          };

  @Override
  public Filter getFilter() {
    return chapterFilter;
  }
}
