/*
 * Shows homework in a list built from HomeworkStudent entries, one row_item_homework row each with
 * subject, status and details, all trimmed. Rows are recycled through a ViewHolder kept in the
 * view's tag. Unlike the circular adapter, details are set as plain text, so any HTML markup shows
 * literally.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCustomAdapterHomeWork extends BaseAdapter {
	private static ArrayList<HomeworkStudent> al_HomeworkStudent;
	private LayoutInflater mInflater;
	Spanned htmlAsSpanned;
	public MyCustomAdapterHomeWork(Context context,
			ArrayList<HomeworkStudent> results) {
		al_HomeworkStudent = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return al_HomeworkStudent.size();
	}

	public Object getItem(int position) {
		return al_HomeworkStudent.get(position);
	}

	/**
	 * The position serves as the id, so ids shift when entries before a row are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflation and the view lookups; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			// A null parent means layout params on the row XML's root are ignored.
			convertView = mInflater.inflate(
					R.layout.row_item_homework, null);
			holder = new ViewHolder();
			holder.txtSubject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.txtDetails = (TextView) convertView
					.findViewById(R.id.tv_details);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is trimmed before display, which requires every getter to return non-null;
		// HomeworkStudent defaults them to empty strings.
		holder.txtSubject
				.setText(al_HomeworkStudent.get(position).getSubject().trim());
		holder.txtDetails.setText(al_HomeworkStudent.get(position)
				.getDetails().trim());
		if(al_HomeworkStudent.get(position).getStatus().trim().contains("complete")){
		holder.txtStatus.setText(al_HomeworkStudent.get(position)
				.getStatus().trim());
		}else
		{
			holder.txtStatus.setText(al_HomeworkStudent.get(position)
					.getStatus().trim());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtSubject;
		TextView txtStatus;
		TextView txtDetails;

	}
}
