/*
 * Feeds an ExpandableListView from a list of group header titles and a map from each title to its
 * child strings. Group views read the title by position from _listDataHeader. Child views first
 * take that title and then use it as the key into _listDataChild. Every header in the list must
 * therefore be a key in the map, and positions follow the header list's order. The
 * SubjectChaptersModel list is kept alongside for subject lookups.
 */
package com.learning.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.learning.models.SubjectChaptersModel;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context _context;
    /**
     * Order here fixes group positions; the values must match keys of _listDataChild exactly.
     */
    private final List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private final HashMap<String, List<String>> _listDataChild;
    /**
     * Held by reference; nothing in the adapter copies it.
     */
    private final ArrayList<SubjectChaptersModel> scList;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData,ArrayList<SubjectChaptersModel> subjectChapters) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.scList = subjectChapters;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup, for example group 1 with header "Physics" and child 2 resolves to
        // _listDataChild.get("Physics").get(2).
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as is; only its text is replaced below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the list view attaches the returned view itself.
            convertView = infalInflater.inflate(R.layout.adapter_list_item, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.text_desc);

        txtListChild.setText(childText);
        return convertView;
    }


    private void prepareDataAndUpdate(String text, int pos) {

        if(pos==0){
            _listDataChild.put("Select Chapter", getSubjectChapter(text).getChapters());
        } else {
            // rename the group header while keeping its children
            List<String> old = _listDataChild.get(_listDataHeader.get(pos));
            _listDataChild.remove(_listDataHeader.get(pos));
            _listDataHeader.set(pos,text);
            _listDataChild.put(text, old);
        }

        // notifying the changes
        notifyDataSetChanged();
    }

    private SubjectChaptersModel getSubjectChapter(String query) {
        return Stream.of(scList).filter(s -> query.equals(s.getSubjects())).findFirst().orElse(null);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header-to-key lookup as getChild, so a group's child count is the size of
        // its mapped list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.adapter_list_group, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.text_title);
        // Set on every bind so that reused group views are always bold.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids change whenever positions shift, so they can't be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children accept taps.
        return true;
    }
}
