/*
 * Fills a list with leave entries, one listview_item row per LeaveValues object, showing its date
 * and reason. One list goes both to the ArrayAdapter superclass, which supplies the row count, and
 * to newList, which getView reads by position. Changes to that list therefore reach both.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MyAdapterLeave extends ArrayAdapter<String> {

    Context myContext;
    LayoutInflater inflater;
    List<LeaveValues> newList;
    /**
     * myData is a raw List, typed as strings by the superclass and as LeaveValues by newList, so
     * every element must be a LeaveValues or the getView lookups fail.
     */
    public MyAdapterLeave(Context context, int resource,List myData) {
        super(context, resource, myData);
        this.myContext=context;
        inflater=LayoutInflater.from(context);
        this.newList= myData;

    }


    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder=null;

        // A recycled row already carries its ViewHolder in its tag, so inflation and the
        // findViewById lookups run only for new rows.
        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.listview_item, null);
            holder.tv_leave_date=(TextView)view.findViewById(R.id.tv_leave_date);
            holder.tv_leave_reason=(TextView)view.findViewById(R.id.tv_leave_reason);


            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        holder.tv_leave_date.setText(newList.get(position).getLeavedate());
        holder.tv_leave_reason.setText(newList.get(position).getLeaveresson());

        return view;
    }

    public class ViewHolder{
        TextView tv_leave_date,tv_leave_reason;

    }
}
