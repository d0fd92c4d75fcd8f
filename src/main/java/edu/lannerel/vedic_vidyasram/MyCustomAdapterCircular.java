/*
 * Shows circulars in a list built from HomeworkStudent entries, one row_item_circular row each
 * with subject, status and details. getCount and getItem read the list given to the constructor,
 * and getView fills a row by position. Recycled rows are reused through a ViewHolder kept in the
 * view's tag. Details are parsed as HTML, so markup in that text renders as styled text rather
 * than appearing as tags.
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

public class MyCustomAdapterCircular extends BaseAdapter {
	private static ArrayList<HomeworkStudent> al_HomeworkStudent;
	private LayoutInflater mInflater;
	Spanned htmlAsSpanned;

	public MyCustomAdapterCircular(Context context,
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
	 * The position serves as the id, so an item's id changes whenever entries before it are added
	 * or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the row XML's root are not applied.
			convertView = mInflater.inflate(R.layout.row_item_circular, null);
			holder = new ViewHolder();
			holder.txtSubject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.txtStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.txtDetails = (TextView) convertView
					.findViewById(R.id.tv_details);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// trim() runs on each getter result, so no field may be null; HomeworkStudent starts them
		// as empty strings.
		holder.txtSubject.setText(al_HomeworkStudent.get(position).getSubject()
				.trim());
		// Trimmed before parsing, so leading or trailing whitespace never reaches the HTML parser.
		htmlAsSpanned = Html.fromHtml(al_HomeworkStudent.get(position)
				.getDetails().trim());

		holder.txtDetails.setText(htmlAsSpanned);
		if (al_HomeworkStudent.get(position).getStatus().trim()
				.contains("complete")) {
			holder.txtStatus.setText(al_HomeworkStudent.get(position)
					.getStatus().trim());
		} else {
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
