/*
 * Shows question texts, rendered from HTML with inline images, as checkable rows and tracks which
 * questions are chosen for a test assignment. The caller's list is copied into mValues, the rows
 * on screen, and into mValuesFull, every row; addItem replaces both, and the filter rebuilds
 * mValues from mValuesFull. The view holder reports clicks through one of two onItemSelected
 * methods. The one without a view enforces single selection, while the one taking the
 * CheckedTextView toggles a row but refuses new picks once the test's question count is reached.
 * Both forward the item to the outer listener, and the selection getters read mValuesFull.
 */
package com.drarirex.edurify.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.ViewHolder.SelectableQuestionViewHolder;
import com.drarirex.edurify.testmanagement.SelectableQuestionItem;
import com.learning.utils.GlobalApplication;
import com.learning.utils.LoadImageFromHtml;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableQuestionAdapter extends RecyclerView.Adapter
    implements SelectableQuestionViewHolder.OnItemSelectedListener, Filterable {
  /**
   * Not final, because addItem swaps in a new list; the filter then works on that new list.
   */
  private List<SelectableQuestionItem> mValues;
  private List<SelectableQuestionItem> mValuesFull;
  private boolean isMultiSelectionEnabled = false;
  SelectableQuestionViewHolder.OnItemSelectedListener listener;
  /**
   * Supplies the question limit used when toggling and is passed to every view holder.
   */
  private final TestAssignmentModel testAssignmentModel;

  /**
   * mValues and mValuesFull are both copies of the caller's list, so filtering leaves the
   * caller's list as it is.
   */
  public SelectableQuestionAdapter(
      SelectableQuestionViewHolder.OnItemSelectedListener listener,
      ArrayList<SelectableQuestionItem> items,
      boolean isMultiSelectionEnabled, TestAssignmentModel testAssignment) {
    this.listener = listener;
    this.isMultiSelectionEnabled = isMultiSelectionEnabled;
    this.mValues = new ArrayList<>(items);
    mValuesFull = new ArrayList<>(mValues);
    this.testAssignmentModel = testAssignment;
  }

  /**
   * Replaces the whole content rather than appending. mValuesFull is rebuilt from the new list, so
   * any later filter searches only these items.
   */
  public void addItem(ArrayList<SelectableQuestionItem> questionItem){
    this.mValues = new ArrayList<>(questionItem);
    notifyDataSetChanged();
    mValuesFull = new ArrayList<>(mValues);
  }

  @Override
  public SelectableQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_item, parent, false);
    return new SelectableQuestionViewHolder(view, this, testAssignmentModel);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SelectableQuestionViewHolder viewHolder = (SelectableQuestionViewHolder) holder;
    SelectableQuestionItem item = mValues.get(position);
    String question = item.getQuestionModel().getQuestion();
    // On API 24 and later the question HTML is parsed with an image getter so that img tags can
    // show pictures. Older versions use the plain overload, which is given no getter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      viewHolder.textView.setText(
          Html.fromHtml(
              question,
              Html.FROM_HTML_MODE_COMPACT,
              new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                  // Inline base64 images are decoded directly, others are loaded asynchronously
                  if (source.matches("data:image.*base64.*")) {
                    // The regex is greedy, so everything from "data:image" through the last
                    // "base64" in the source is removed and the remainder is decoded.
                    byte[] data =
                        Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Drawable d =
                        new BitmapDrawable(GlobalApplication.getAppContext().getResources(), bitmap);
                    // The bounds follow the decoded image's own size.
                    d.setBounds(
                        0, 0,
                        d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
                    return d;
                  } else {
                    // A one-level LevelListDrawable is returned at once, holding the ic_arrow_down
                    // drawable at level 0 and sized to it. The source and this drawable are handed
                    // to LoadImageFromHtml, built around the row's text view, to fetch the real
                    // picture.
                    LevelListDrawable d = new LevelListDrawable();
                    Drawable empty =
                        GlobalApplication.getAppContext().getResources().getDrawable(R.drawable.ic_arrow_down);
                    d.addLevel(0, 0, empty);
                    d.setBounds(
                        0,
                        0,
                        empty.getIntrinsicWidth(),
                        empty.getIntrinsicHeight());
                    new LoadImageFromHtml(viewHolder.textView).execute(source, d);
                    return d;
                  }
                }
              },
              null));
    } else {
      viewHolder.textView.setText(Html.fromHtml(question));
    }
    int layout;
    // The indicator drawable is resolved from the theme on each bind, in multiple-choice or
    // single-choice style.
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
    // Assigned before setChecked, which reads the selected flag from it.
    viewHolder.mItem = item;
    viewHolder.setChecked(viewHolder.mItem.isSelected());
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /**
   * Returns the selected questions as the raw strings that are passed to Html.fromHtml, in
   * original order, including rows hidden by a filter.
   */
  public ArrayList<String> getSelectedStrings() {
    ArrayList<String> selectedList = new ArrayList<>();
    for (SelectableQuestionItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.add(item.getQuestionModel().getQuestion());
      }
    }
    return selectedList;
  }

  /**
   * Returns the selected question IDs in original order. Its size is also the count that is
   * checked against the question limit.
   */
  public ArrayList<String> getSelectedQuestions() {
    ArrayList<String> selectedList = new ArrayList<>();
    for (SelectableQuestionItem item : mValuesFull) {
      if (item.isSelected()) {
        selectedList.add(item.getQuestionModel().getQuestionId());
      }
    }
    return selectedList;
  }

  @Override
  public int getItemViewType(int position) {
    if (isMultiSelectionEnabled) {
      return SelectableQuestionViewHolder.MULTI_SELECTION;
    } else {
      return SelectableQuestionViewHolder.SINGLE_SELECTION;
    }
  }

  @Override
  public void onItemSelected(SelectableQuestionItem item) {
    // In single mode any other selected item is cleared and the list is redrawn, while the clicked
    // item keeps its own state. In multi mode the item is only forwarded.
    if (!isMultiSelectionEnabled) {
      for (SelectableQuestionItem selectableItem : mValuesFull) {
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

  @Override
  public void onItemSelected(SelectableQuestionItem item, CheckedTextView textView) {
    if (item.isSelected()) {
      setChecked(false, item, textView);
    } else if (getSelectedQuestions().size() < testAssignmentModel.getNoOfQuestion()) {
      setChecked(true, item, textView);
    }
    listener.onItemSelected(item);
  }

  /**
   * Updates the item and its row view together without notifying the adapter, so only this row
   * changes on screen.
   */
  public void setChecked(boolean checked, SelectableQuestionItem item, CheckedTextView mTextView) {
    item.setSelected(checked);
    mTextView.setChecked(checked);
  }

  private final Filter questionFilter =
      new Filter() {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
          List<SelectableQuestionItem> filteredList = new ArrayList<>();
          // A null or empty constraint restores all rows. Otherwise the lower-cased, trimmed text
          // must occur in the lower-cased raw question string, so a search can also hit text
          // inside HTML tags.
          if (constraint == null || constraint.length() == 0) {
            filteredList.addAll(mValuesFull);
          } else {
            String filterPattern = constraint.toString().toLowerCase().trim();
            for (SelectableQuestionItem item : mValuesFull) {
              if (item.getQuestionModel().getQuestion().toLowerCase().contains(filterPattern)) {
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
          // Works in place on the current mValues, the adapter's own copy.
          mValues.clear();
          mValues.addAll((List<SelectableQuestionItem>) results.values);
          notifyDataSetChanged();
        }
      };

  @Override
  public Filter getFilter() {
    return questionFilter;
  }
}
