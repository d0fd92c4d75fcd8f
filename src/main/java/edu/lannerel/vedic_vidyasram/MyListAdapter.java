/*
 * Feeds an ExpandableListView from a list of ValuesExpandHeading groups, each holding its
 * ValuesExpandItem children; group and child lookups index straight into that list. The adapter
 * keeps the caller's list itself rather than a copy, so item changes, such as a toggled
 * bSelectItem, show the next time rows are drawn.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The expandable fee list: a group a term, a child a fee item with its heading, amount and a
 * check box showing whether it is selected.
 */
public class MyListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private ArrayList<ValuesExpandHeading> sectionList;

    public MyListAdapter(Activity activity, ArrayList<ValuesExpandHeading> sectionList) {
        this.inflater = LayoutInflater.from(activity);
        this.sectionList = sectionList;
    }

    public int getGroupCount() {
        return sectionList.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Relies on each heading's item list being non-null, as ValuesExpandHeading starts it.
        return sectionList.get(groupPosition).getProductList().size();
    }

    public Object getGroup(int groupPosition) {
        return sectionList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return sectionList.get(groupPosition).getProductList().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so a child id is unique only within its group. hasStableIds
     * returning false tells the list not to rely on ids across data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(sectionList.get(groupPosition).getgroupHeading());
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        // Recycled views are reused, so every field, the check box included, is set on each call
        // and no row keeps another item's state.
        ValuesExpandItem item = sectionList.get(groupPosition).getProductList().get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(item.getItemHeading());
        ((TextView) convertView.findViewById(R.id.tv_item_amount)).setText("" + item.getdAmount());
        ((CheckBox) convertView.findViewById(R.id.cb_item)).setChecked(item.bSelectItem);
        return convertView;
    }

    /**
     * Returning true marks fee rows as enabled, so taps on them reach the list's child-click
     * handling.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
