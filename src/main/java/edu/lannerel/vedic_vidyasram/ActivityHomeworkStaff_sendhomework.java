/*
 * Fragment where a staff user writes one homework message for the class and section held in
 * constantvalues. On view creation it shows the date and user name and keeps a remaining-character
 * counter. It also requests the student list by GET with the tag "websitegetstudentCount".
 * handleResponseCount turns the reply into the count label and the shared
 * constantvalues.al_StudentName list, which a tap on that label shows in a dialog. The send button
 * posts the JSON built by postSMSDatas, and the send handlers show the server's message with an OK
 * that opens MainActivity. Sending is refused until a non-empty student list has filled jArray.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHomeworkStaff_sendhomework extends Fragment implements View.OnClickListener {

 	View view;
	constantvalues obj = new constantvalues();
	TextView tv_studentname, tv_student_count, tv_date, tv_char_count;
	EditText edt_message;
	Button btn_sendhomeowk, btnClosePopup;
	CheckBox chk_tamil;
	/**
	 * jArray gates the send button: handleResponseCount fills it with the student list, and both
	 * send handlers replace it with the wrapped reply, so after a reply it holds one element.
	 */
	JSONArray jsonArray, jArray, jStudentList;
	ListView lv_homework;
	ProgressDialog dialog = null;
	/**
	 * Feeds only the counter text, e.g. 40 typed characters show "Remain Char : 400"; past 440
	 * characters the shown value goes negative.
	 */
	int iMaxCount = 440;
	String sMsgResponse = "";
	String sUnicode = "0";
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_homework_staff_type,
				container, false);
		pref = getActivity().getSharedPreferences("SchoolUrl",
				Context.MODE_PRIVATE);
		editor = pref.edit();

		dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
		dialog.setMessage("Please wait...");

		constantvalues.iForbackButton = 1;
		constantvalues.iForDefault = 1;

		// Find by ID
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_student_count = (TextView) view.findViewById(R.id.tv_student_count);
		lv_homework = (ListView) view.findViewById(R.id.list_homework);
		tv_char_count = (TextView) view.findViewById(R.id.tv_char_count);
		edt_message = (EditText) view.findViewById(R.id.edt_message);
		btn_sendhomeowk = (Button) view.findViewById(R.id.btn_sendhomeowk);
		chk_tamil = (CheckBox) view.findViewById(R.id.chk_tamil);
		tv_studentname = (TextView) view.findViewById(R.id.tv_studentname);

		tv_student_count
				.setText("Number of Student : ");
		tv_date.setText(constantvalues.GetDate());
		tv_studentname.setText(constantvalues.sUserName);
		tv_char_count.setText("Remain Char : "
				+ (iMaxCount - edt_message.getText().length()));

		edt_message.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

				// Recomputed after every edit, including paste and deletion, from the full current
				// text length.
				tv_char_count.setText("Remain Char : "
						+ (iMaxCount - edt_message.getText().length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// URL is the stored school base plus the list endpoint, then "/" class id "/" section id;
		// with no stored school the base falls back to an empty string.
		new DoGet(getActivity(), ActivityHomeworkStaff_sendhomework.this,
				"websitegetstudentCount").execute(pref.getString(
				"selectedschool", "")
				+ constantvalues.websitegetstudentList
				+ "/"
				+ constantvalues.sClassId + "/" + constantvalues.sSecId);

		btn_sendhomeowk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: first a loaded, non-empty student list, then a message
				// longer than 3 characters counted untrimmed, so four spaces pass.
				if (jArray != null && jArray.length() > 0) {
					if (edt_message.getText().length() > 3) {

						sendMessage(); // send message to all students

					} else {
						Toast.makeText((getActivity()),
								"Enter Message...", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText((getActivity()),
							"No Students Selected..", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		tv_student_count.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Shows whatever handleResponseCount last put in the shared name list; an empty
				// list gives a dialog with only the title.
				ShowAlertDialogWithListview(
						"Students (" + constantvalues.sClass + " - "
								+ constantvalues.sSec + ")",
						constantvalues.al_StudentName);
			}
		});
		return view;
	}

	public void ShowAlertDialogWithListview(String dialogTitle,
			ArrayList<String> items_arraylist) {

		try {
			// show dialog listview
			CharSequence[] colors = items_arraylist
					.toArray(new String[items_arraylist.size()]);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(dialogTitle);

			LayoutInflater mInflater = getActivity().getLayoutInflater();
			View Viewlayout = mInflater.inflate(R.layout.titlebar, null);
			TextView tv_title = (TextView) Viewlayout
					.findViewById(R.id.tv_title);
			tv_title.setText(dialogTitle);
			builder.setCustomTitle(Viewlayout);
			builder.setItems(colors, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = builder.create();
			ListView listView = dialog.getListView();
			// The divider is set on the created dialog's list before show so it applies on first
			// display.
			listView.setDivider(new ColorDrawable(Color.GRAY)); // set color
			listView.setDividerHeight(2); // set height
			dialog.show();

		} catch (Exception e) {
			Log.e("eee", "www " + e);
		}
	}

	// send message here

	void sendMessage() {
		try {

			// postSMSDatas runs here, so the body holds the message and checkbox state as they are
			// at the moment of the tap.
			new DoPost(getActivity(), ActivityHomeworkStaff_sendhomework.this,
					postSMSDatas(), "websitegetstaffsenHomeworkPost")
					.execute(pref.getString("selectedschool", "")
							+ constantvalues.websitegetstaffSendHomework);

		} catch (Exception e) {
			Log.e("eee", " " + e);
		}
	}

	private String postSMSDatas() {
		JSONObject data = new JSONObject();
		try {

			// The ids come from static constantvalues state; if any put throws, the keys after it
			// are missing but the partial object is still returned.
			data.put("employeecode", constantvalues.sRegno);
			data.put("classid", constantvalues.sClassId);
			data.put("sectionid", constantvalues.sSecId);
			// The date sent is the on-screen date text converted by constantvalues into the
			// server's format.
			data.put("senddate", constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString()
							.trim()));
			data.put("message", edt_message.getText().toString().trim());
			if (chk_tamil.isChecked()) {
				data.put("unicode", 1);
			} else {
				data.put("unicode", 0);

			}

		} catch (Exception e) {
			Log.e("eee", "PostSMSDatas " + e);
		}
		return data.toString();
	}

	void handleResponseSendHomeworkPost(String result) {

		try {

			// Wrapping in brackets turns a single JSON object reply into a one-element array, e.g.
			// {"message":"ok"} becomes [{"message":"ok"}].
			jArray = new JSONArray("[" + result + "]");
			if (jArray.length() > 0) {

				sMsgResponse = "";
				for (int j = 0; j < jArray.length(); j++) {
					JSONObject jstudentobject = jArray.getJSONObject(j);
					Toast.makeText(getActivity(),
							jstudentobject.getString("message"),
							Toast.LENGTH_LONG).show();
					sMsgResponse = jstudentobject.getString("message");

				}
				// Each message was toasted in the loop; the alert shows only the last one.
				ShowAlert(sMsgResponse).show();

			}

		} catch (Exception e) {
			// Invalid JSON or a missing "message" key ends here with a failure toast and no alert.
			Toast.makeText(getActivity(), "Homework not sent, please try again", Toast.LENGTH_LONG).show();
		}

	}

	public void handleResponseSendHomework(String result) {

		try {

			// Same parsing as handleResponseSendHomeworkPost, but failures are only logged, with
			// no toast.
			jArray = new JSONArray("[" + result + "]");
			if (jArray.length() > 0) {

				sMsgResponse = "";
				for (int j = 0; j < jArray.length(); j++) {
					JSONObject jstudentobject = jArray.getJSONObject(j);
					Toast.makeText(getActivity(),
							jstudentobject.getString("message"),
							Toast.LENGTH_LONG).show();
					sMsgResponse = jstudentobject.getString("message");

				}
				ShowAlert(sMsgResponse).show();

			}

		} catch (Exception e) {
			Log.e("eee", " " + e);
		}

	}

	public void handleResponseCount(String result) {

		try {

			// The count is the array length; the names are then rebuilt from a second parse of the
			// same text.
			jArray = new JSONArray(result);
			tv_student_count.setText("Number of Students : " + jArray.length() + "");
			jStudentList = new JSONArray(result);
			// clear arraylist first
			constantvalues.al_StudentName.clear();
			for (int j = 0; j < jStudentList.length(); j++) {
				JSONObject jstudentobject = jStudentList.getJSONObject(j);
				constantvalues.al_StudentName.add(jstudentobject
						.getString("stdname"));
			}

		} catch (Exception e) {
			Log.e("eee", " " + e);
		}

	}

	private AlertDialog ShowAlert(String msg) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Message")
				.setMessage(msg)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent i = new Intent(getActivity(),
										MainActivity.class);
								// OK opens a new MainActivity and then dismisses the dialog.
								startActivity(i);
								dialog.dismiss();
							}
						}).create();
	}

	String twoDigit(int n) {
		// Pads to two digits, e.g. 5 gives "05" and 12 gives "12".
		return (n <= 9) ? ("0" + n) : String.valueOf(n);
	}

	@Override
	public void onClick(View v) {
	}

}
