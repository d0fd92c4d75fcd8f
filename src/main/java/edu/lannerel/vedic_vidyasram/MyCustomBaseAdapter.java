/*
 * Shows announcements or events in a list, one custom_row_view_announcement row per EventsResults
 * entry. getView recycles rows through a ViewHolder in the view's tag and fills five text views by
 * position. Person and reason are parsed as HTML. Date, place and the unread text are shown as
 * plain trimmed strings.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCustomBaseAdapter extends BaseAdapter  {
    private static ArrayList<EventsResults> searchArrayList;

    private LayoutInflater mInflater;
    Spanned htmlAsSpanned;


    public MyCustomBaseAdapter(Context context, ArrayList<EventsResults> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    /**
     * The position serves as the id, so an entry's id changes when the list before it changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated with a null parent and get their view lookups cached in a
        // ViewHolder; recycled rows skip both steps.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_row_view_announcement, null);
            holder = new ViewHolder();
            holder.txtPerson = (TextView) convertView
                    .findViewById(R.id.person);
            holder.txtReason = (TextView) convertView.findViewById(R.id.reason);
            holder.txtDateOfAnnouncement = (TextView) convertView
                    .findViewById(R.id.dateofannouncement);
            holder.txtPlaceofannouncement = (TextView) convertView
                    .findViewById(R.id.placeofannouncement);
            // The unread text goes into the view whose id is delete, and the holder keeps it as
            // txtUnread.
            holder.txtUnread = (TextView) convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each value is trimmed before it is parsed as HTML, and htmlAsSpanned only carries the
        // parsed text to setText within this call.
        htmlAsSpanned = Html.fromHtml(searchArrayList.get(position).getperson().trim());
        holder.txtPerson.setText(htmlAsSpanned);

        htmlAsSpanned = Html.fromHtml(searchArrayList.get(position).getReason().trim());
        holder.txtReason.setText(htmlAsSpanned);



        // Date and place appear as stored apart from trimming; no date parsing or formatting
        // happens here.
        holder.txtDateOfAnnouncement.setText(searchArrayList.get(position).getdateofannouncement().trim());
        holder.txtPlaceofannouncement.setText(searchArrayList.get(position).getplaceofannouncement().trim());

        // Shows whatever text setunread stored, trimmed; an entry never given a value shows an
        // empty string.
        holder.txtUnread.setText(searchArrayList.get(position).getUnread().trim());

        return convertView;
    }

    static class ViewHolder {
        TextView txtPerson;
        TextView txtReason;
        TextView txtDateOfAnnouncement;
        TextView txtPlaceofannouncement;
        TextView txtUnread;
    }
}
