/*
 * Adapts a list of CellValues to list rows from the singlecoloumn_timetable layout, each row
 * showing a subject and a staff name.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterTimetable extends BaseAdapter {

    /**
     * The list passed to this adapter's constructor.
     */
    private ArrayList<CellValues> al_CellValuesList;

    private LayoutInflater mInflater;

    /**
     * Stores the caller's list by reference, not as a copy, so the adapter sees later changes to
     * that list.
     */
    public AdapterTimetable(Context context, ArrayList<CellValues> al_CellValuesList) {
        this.al_CellValuesList = al_CellValuesList;

        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return al_CellValuesList.size();
    }

    public Object getItem(int position) {
        return al_CellValuesList.get(position);
    }

    /**
     * The row position doubles as the item id, so an id follows the position rather than the item
     * if the list is reordered.
     */
    public long getItemId(int position) {
        return position;

    }

    /**
     * Inflates the row layout only when no recycled view is offered, caching its two text views in
     * a ViewHolder set as the tag. A recycled row reuses that holder, so only the two texts are
     * reset for the new position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.singlecoloumn_timetable, null);
            holder = new ViewHolder();
            holder.tv_singlesubject = (TextView) convertView.findViewById(R.id.tv_singlesubject);
            holder.tv_singlestaff = (TextView) convertView.findViewById(R.id.tv_singlestaff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_singlesubject.setText(al_CellValuesList.get(position).getsubject());
        holder.tv_singlestaff.setText(al_CellValuesList.get(position).getstaff());


        return convertView;
    }

    static class ViewHolder {
        TextView tv_singlesubject;
        TextView tv_singlestaff;
    }
}
