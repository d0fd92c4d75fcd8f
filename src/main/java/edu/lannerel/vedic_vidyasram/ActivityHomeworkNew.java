/*
 * Shows one student's homework for a single day and lets the user move between days. The date
 * lives only as dd-MM-yyyy text in tv_date, and every request is built from that text. Each
 * request URL joins the school base URL from the SchoolUrl preferences, the endpoint, the class
 * and section ids, and the date converted by constantvalues.GetGendraltoPhpDateFormat. Requests
 * are sent when the view is created, after a date is picked, and after each arrow tap.
 * handleResponseHomeWorkStudent turns the JSON array in the reply into list rows, using a static
 * list that ActivityHomeworkStaff also fills.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class ActivityHomeworkNew extends Fragment implements
		View.OnClickListener {

	View view;

	SharedPreferences pref;

	SharedPreferences.Editor editor;
	
	ListView lv_homework;
	
	// it contains the date value in views
	TextView tv_date, tv_studentname;
	
	
	DatePickerDialog datePickerDialog;
	
	ImageView imv_next,imv_previous;
	
	JSONArray jsonArray;
	Button btnClosePopup;

	constantvalues obj = new constantvalues();

	ProgressDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_homework, container, false);
		// The base URL is stored under selectedschool and is read again for every request rather
		// than cached.
		pref = getActivity().getSharedPreferences("SchoolUrl",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
		dialog.setMessage("Please wait...");

		constantvalues.iForbackButton = 1;

		constantvalues.iForDefault = 1;
		
		imv_next = (ImageView) view.findViewById(R.id.imv_next);
		imv_previous = (ImageView) view.findViewById(R.id.imv_prevous);
		
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_studentname = (TextView) view.findViewById(R.id.tv_studentname);
		lv_homework = (ListView) view.findViewById(R.id.list_homework);
		
		imv_previous.setOnClickListener(this);
		imv_next.setOnClickListener(this);
		
		tv_studentname.setText(constantvalues.sUserName);
		
		// viewnextdate compares against this same GetDate() value to stop forward stepping.
		tv_date.setText(constantvalues.GetDate());
		tv_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Create a new instance of DatePickerDialog
				Calendar newCalendar = Calendar.getInstance();
				// The picker opens on the current device date, not on the date currently shown in
				// tv_date.
				int mYear = newCalendar.get(Calendar.YEAR);
				int mMonth = newCalendar.get(Calendar.MONTH);
				int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

				datePickerDialog = new DatePickerDialog(
						getActivity(),
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
						
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1: day 5 with monthOfYear
								// 2 becomes 05-03-year, the dd-MM-yyyy text the URL builder
								// converts.
								tv_date.setText(twoDigit(dayOfMonth) + "-"
										+ twoDigit(monthOfYear + 1) + "-"
										+ year);
								// The URL reads the date back from tv_date after it is set, so the
								// shown text and the fetched day match.
								new DoGet(getActivity(), ActivityHomeworkNew.this, "websitegetstudentHomework").execute(pref.getString("selectedschool", "") + constantvalues.websitegetstudentHomework + "/"
										+ constantvalues.sClassId + "/" + constantvalues.sSecId + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString().trim()));
							}
						}, mYear, mMonth, mDay);
				// Caps the picker at the current moment, so future days cannot be chosen.
				datePickerDialog.getDatePicker().setMaxDate(
						new Date().getTime());
				datePickerDialog.show();

			}
		});
		
		
		// execute url for fetching data from website
		new DoGet(getActivity(), this,"websitegetstudentHomework")
				.execute(pref.getString("selectedschool", "")
						+ constantvalues.websitegetstudentHomework + "/"
						+ constantvalues.sClassId + "/"
						+ constantvalues.sSecId  + "/"
						+ constantvalues.GetGendraltoPhpDateFormat(tv_date.getText()
								.toString().trim()));
		
		return view;
	}
	
	// method for parsing student homework for fetching and parsing data
	// from website.... called from doget
	public void handleResponseHomeWorkStudent(String result) {
		try {
			// The old adapter is detached before parsing. If parsing throws, the exception is
			// swallowed and the list stays blank. al_homework keeps its previous entries in that
			// case, because clear runs only after the parse succeeds.
			lv_homework.setAdapter(null);
			
			constantvalues.jsonArrayHomeWork = new JSONArray(result);
			constantvalues.al_homework.clear();
			if (constantvalues.jsonArrayHomeWork.length() > 0) {

				// Each element needs a content string. A missing key throws mid-loop, which leaves
				// a partial al_homework and no adapter. Subject and status are fixed values, not
				// taken from the JSON.
				for (int i = 0; i < constantvalues.jsonArrayHomeWork.length(); i++) {
					HomeworkStudent details = new HomeworkStudent();
					details.setsubject("HomeWork");
					details.setstatus("");
					details.setdetails(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("content"));
					constantvalues.al_homework.add(details);
				}
			}
			
			// The adapter is backed by the static al_homework, which ActivityHomeworkStaff also
			// clears and refills.
			lv_homework.setAdapter(new MyCustomAdapterHomeWork(getActivity(),
					constantvalues.al_homework));


		} catch (Exception e) {

		}
	}
	
	/**
	 * Pads single-digit day or month numbers: 7 gives 07, while 12 stays 12.
	 */
	String twoDigit(int n) {
		if (n <= 9) {
			return "0" + n;
		} else {
			return n + "";
		}
	}
	
	
	void viewnextdate() {

		try {
			// Refuses to step past the GetDate() value. The caller still sends a request
			// afterwards, which fetches the unchanged day again.
			if(tv_date.getText().toString().trim().equalsIgnoreCase(constantvalues.GetDate()))
			{

				Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();

			}
			else
			{
				// obj.AddDate returns the next day's text; any exception leaves tv_date unchanged.
				tv_date.setText(obj.AddDate(tv_date.getText().toString().trim()));
			}

			
			
		} catch (Exception e) {

		}

	}
	
	void viewpreviousdate() {

		try {
			String strdate=tv_date.getText().toString().trim();
			// There is no lower bound, so the user can step back indefinitely.
			tv_date.setText(obj.SubDate(strdate));
			
		} catch (Exception e) {

		}

	}
	
	
	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.imv_next) {
			// The date must change before the URL is built, since the URL reads tv_date.
			viewnextdate();
			
			new DoGet(getActivity(),this,"websitegetstudentHomework").execute(pref.getString("selectedschool", "") + constantvalues.websitegetstudentHomework + "/"
					+ constantvalues.sClassId + "/" + constantvalues.sSecId  + "/"+ constantvalues.GetGendraltoPhpDateFormat(tv_date
							.getText().toString().trim()));

		}
		
		if (v.getId() == R.id.imv_prevous) {
			viewpreviousdate();
			
			new DoGet(getActivity(),this,"websitegetstudentHomework").execute(pref.getString("selectedschool", "") + constantvalues.websitegetstudentHomework + "/"
					+ constantvalues.sClassId + "/" + constantvalues.sSecId + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date
							.getText().toString().trim()));

		}
	
	
	}
	
}
