/*
 * Lists exam timetable rows from shared static data instead of data passed in. The row count comes
 * from constantvalues.jsonArrayExamTimetable, while the displayed text comes from
 * constantvalues.al_exam at the same position. So the two must hold the same number of entries in
 * matching order, and both must be filled before the list is drawn. The constructor takes only a
 * context for inflating rows.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

public class MyCustomBaseAdapterExam extends BaseAdapter {
    private LayoutInflater mInflater;

    public MyCustomBaseAdapterExam(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The count follows the JSON array, so drawing depends on al_exam having at least this
        // many entries.
        return constantvalues.jsonArrayExamTimetable.length();
    }

    /**
     * Returns the JSON object at position, or null when the lookup throws, for example on an
     * out-of-range index.
     */
    public Object getItem(int position) {
        JSONObject jsobRow = null;
        try {
            jsobRow = constantvalues.jsonArrayExamTimetable.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsobRow;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // If inflation or a view lookup throws, getView returns convertView as it stands, without
        // filling any text.
        try {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.custom_row_view_exam_timetable, null);
                holder = new ViewHolder();

                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.tv_maxmark = (TextView) convertView.findViewById(R.id.tv_maxmark);
                holder.tv_minmark = (TextView) convertView
                        .findViewById(R.id.tv_minmark);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            return convertView;
        }

        // If al_exam has no entry at position, get throws and the catch stops the remaining
        // setText calls, so a recycled row keeps the text from its earlier position.
        try{
        holder.tv_date.setText(constantvalues.al_exam.get(position).getDate());
        holder.tv_time.setText(constantvalues.al_exam.get(position).getTime());
        holder.tv_subject.setText(constantvalues.al_exam.get(position).getsExam());
        holder.tv_maxmark.setText(constantvalues.al_exam.get(position).getMax());
        holder.tv_minmark.setText(constantvalues.al_exam.get(position).getMin());
        }catch(Exception e){
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_date,tv_time,tv_subject,tv_maxmark,tv_minmark;

    }
}
