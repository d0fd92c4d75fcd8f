/*
 * Lists the messages a staff member has sent, under a class - section heading. On view creation it
 * requests the history for constantvalues.sRegno from the base URL in the SchoolUrl preferences.
 * handleResponseHistory maps each returned object into a HomeworkStudent row. It reuses the static
 * jsonArrayHomeWork and al_homework from constantvalues, which the student homework screen also
 * fills, so whichever screen parsed last owns their contents.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

public class ActivityHomeworkStaff extends Fragment implements
		View.OnClickListener {

	View view;

	SharedPreferences pref;

	SharedPreferences.Editor editor;
	
	ListView lv_homework;
	
	TextView tv_studentname;
	
	JSONArray jsonArray;
	Button btnClosePopup;

	constantvalues obj = new constantvalues();

	ProgressDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_homework_staff, container, false);
		pref = getActivity().getSharedPreferences("SchoolUrl",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
		dialog.setMessage("Please wait...");

		constantvalues.iForbackButton = 1;

		constantvalues.iForDefault = 1;
		

		lv_homework = (ListView) view.findViewById(R.id.list_homework);
		
		tv_studentname = (TextView) view.findViewById(R.id.tv_studentname);
		// The heading shows class and section names, where the student screen shows the user's
		// name.
		tv_studentname.setText(constantvalues.sClass + " - " +constantvalues.sSec);
		
		// execute url for fetching data from website
		new DoGet(getActivity(), this,"websitegetSMSHISTORY")
				.execute(pref.getString("selectedschool", "")
						+ constantvalues.websitegetSMSHistotStaff + "/"
						+ constantvalues.sRegno);
		
		return view;
	}
	
	// method for parsing the message history fetched
	// from website.... called from doget
	public void handleResponseHistory(String result) {
		try {
			// The list is detached first, and a parse failure is swallowed, leaving it blank.
			lv_homework.setAdapter(null);
			
			constantvalues.jsonArrayHomeWork = new JSONArray(result);
			constantvalues.al_homework.clear();
			if (constantvalues.jsonArrayHomeWork.length() > 0) {

				for (int i = 0; i < constantvalues.jsonArrayHomeWork.length(); i++) {
					HomeworkStudent details = new HomeworkStudent();
					// reason fills the subject slot, the converted send_date the status slot, and
					// msg the details. A missing key in any element throws and ends the loop with
					// no adapter set.
					details.setsubject(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("reason"));
					details.setstatus(constantvalues.GetPhpTotGendralDateFormat(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("send_date")));
					details.setdetails(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("msg"));
					constantvalues.al_homework.add(details);
				}
			}
			
			lv_homework.setAdapter(new MyCustomAdapterHomeWork(getActivity(),
					constantvalues.al_homework));


		} catch (Exception e) {

		}
	}
	
	String twoDigit(int n) {
		if (n <= 9) {
			return "0" + n;
		} else {
			return n + "";
		}
	}
	
	@Override
	public void onClick(View v) {
	
	
	}
	
}
