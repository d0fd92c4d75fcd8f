/*
 * Lets staff write a short text message and send it either to every student of the current class
 * and section or to one chosen student. On view creation it loads the student list.
 * handleResponseCount stores that list in jStudentList and copies the display names into
 * constantvalues.al_StudentName, with All Students in front. Tapping the student label opens a
 * picker that records the choice in tv_student_count and iSelectedItem. The send button then
 * chooses sendMessage or sendMessageSingle from the label text, and each reply is shown as toasts
 * before MainActivity starts.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeworkStaff_sendOther extends Fragment implements
		View.OnClickListener {

	View view;

	SharedPreferences pref;

	SharedPreferences.Editor editor;
	
	ListView lv_homework,lv_sStudentNames;
	
	// it contains the date value in views
	TextView tv_date, tv_student_count,tv_char_count;
	
	
	Adapter adapter;

	
	JSONArray jsonArray,jStudentList,jArray;
	Button btnClosePopup;
	
	Button btn_sendhomeowk;
	
	EditText edt_message;

	constantvalues obj = new constantvalues();

	ProgressDialog dialog = null;

	/**
	 * 160 is used only for the remaining-characters label; nothing here blocks longer text, so the
	 * count can go negative.
	 */
	int iMaxCount=160;
	/**
	 * Index into jStudentList, not into the picker list, which is offset by one.
	 */
	int iSelectedItem=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_homework_staff_other, container, false);
		pref = getActivity().getSharedPreferences("SchoolUrl",
				Context.MODE_PRIVATE);
		editor = pref.edit();
		dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
		dialog.setMessage("Please wait...");

		constantvalues.iForbackButton = 1;

		constantvalues.iForDefault = 1;
		

		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_student_count = (TextView) view.findViewById(R.id.tv_student_count);
		
		lv_homework = (ListView) view.findViewById(R.id.list_homework);
		
		tv_char_count = (TextView) view.findViewById(R.id.tv_char_count);
		edt_message = (EditText) view.findViewById(R.id.edt_message);
		btn_sendhomeowk = (Button) view.findViewById(R.id.btn_sendhomeowk);
		
		tv_student_count.setText("Selected Student : All");
		
		tv_date.setText(constantvalues.GetDate());
		
		tv_char_count.setText("Remain Char : " + (iMaxCount - edt_message.getText().length()));

		edt_message.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				tv_char_count.setText("Remain Char : " + (iMaxCount - edt_message.getText().length()));
			} 


			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		// Until this reply arrives, jStudentList is null and al_StudentName keeps whatever it held
		// before.
		new DoGet(getActivity(), this,"websitegetstudentCountOther").execute(pref.getString("selectedschool", "") + constantvalues.websitegetstudentList +"/" + constantvalues.sClassId +"/" + constantvalues.sSecId);

		
		btn_sendhomeowk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Length counts untrimmed characters, so at least 4 are needed, spaces included.
				if(edt_message.getText().length() > 3)
				{
					// Both Selected Student : All and All Students contain Student and route to
					// sendMessage. A picked student's name replaces the label and routes to
					// sendMessageSingle.
					if(tv_student_count.getText().toString().contains("Student"))
					{
					sendMessage();
					}
					else{
						sendMessageSingle();
					}
				}
				else{
					Toast.makeText(getActivity(), "Enter Message...", Toast.LENGTH_LONG).show();
				}
			
			}
		});
		
		
		
		tv_student_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowAlertDialogWithListview("Select Student", constantvalues.al_StudentName);
			}
		});
		
		return view;
	}

	public void ShowAlertDialogWithListview(String title,ArrayList alName) {

		try {
			// String[] is a CharSequence[], so the cast holds when every element is a String;
			// otherwise toArray throws and the catch only logs it.
			CharSequence[] strStudentName = (CharSequence[]) alName.toArray(new String[alName.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(title);
			View layout = getActivity().getLayoutInflater().inflate(
					R.layout.titlebar, null);
			TextView titletxt = (TextView) layout.findViewById(R.id.tv_title);
			titletxt.setText(title);
			builder.setCustomTitle(layout);

			builder.setItems(strStudentName, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// item 0 is "All Students"; the rest map to jStudentList entries
					if(which > 0){
						try {
							// Picker item 3 maps to jStudentList index 2, matching the order in
							// which handleResponseCount added names after All Students.
							tv_student_count.setText(jStudentList.getJSONObject(which-1).getString("stdname"));
							iSelectedItem = which-1;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					else{
						tv_student_count.setText("All Students");
						// sendMessageSingle reads jStudentList at this index.
						iSelectedItem=0;
					}
					
				}
			});
			

			AlertDialog alert = builder.create();

			// The list view exists once create has run, so the divider styling sits between create
			// and show.
			ListView listView = alert.getListView();
			listView.setDivider(new ColorDrawable(Color.GRAY)); // set color
			listView.setDividerHeight(2); // set height
			alert.show();

		} catch (Exception e) 
		{
			Log.e("eee", e + "");
		}
	}

	
	void sendMessage() {

		// Uri.encode escapes slashes, spaces and other reserved characters, so the message text
		// cannot add path segments.
		try {
			
				
				// Path order is regno/class/section/date/message, with the trimmed message encoded
				// as the last segment.
				new DoGet(getActivity(),this,"websitegetstaffOtherAll").execute(pref.getString("selectedschool", "") + constantvalues.websitegetstaffOtherAll + "/" + constantvalues.sRegno + "/" + constantvalues.sClassId + "/" + constantvalues.sSecId + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date.getText()
								.toString().trim()) + "/"+ Uri.encode(edt_message.getText().toString().trim()));
				
			

			
			
		} catch (Exception e) {
			Log.e("eee", " " + e);
		}

	}
	
	void sendMessageSingle() {

		try {
			
			// This URL has no class, section or date segments: only the staff regno, the selected
			// student's regno and the encoded message.
			new DoGet(getActivity(),this,"websitegetstaffOtherSingle").execute(pref.getString("selectedschool", "") + constantvalues.websitegetstaffOtherSingle + "/" + constantvalues.sRegno + "/" + jStudentList.getJSONObject(iSelectedItem).getString("regno") + "/"+ Uri.encode(edt_message.getText().toString().trim()));
							

			
			
		} catch (Exception e) {
			Log.e("eee", " " + e);
		}

	}
	
	// method for parsing the response to sending a message to all students
	// .... called from doget
	public void handleResponseSendHomework(String result) {
		try {

			// Wrapping the reply in brackets turns a single JSON object into a one-element array,
			// so {"message":"Sent"} gives one toast reading Sent. MainActivity starts only when
			// the parse yields at least one element.
			jArray = new JSONArray("[" + result + "]");
			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {

					// This local obj shadows the constantvalues field of the same name inside the
					// loop.
					JSONObject obj = jArray.getJSONObject(i);
					Toast.makeText(getActivity(), obj.getString("message"),
							Toast.LENGTH_LONG).show();

				}
				Intent i=new Intent(getActivity(), MainActivity.class);
				startActivity(i);;

			}
		} catch (Exception e) {

			Log.e("eee", " " + e);
		}
	}
	
	// method for parsing the response to sending a message to one student
	// .... called from doget
	public void handleResponseSendSingle(String result) {
		try {

			// Handled the same way as handleResponseSendHomework: a malformed reply is logged and
			// the user stays on this screen.
			jArray = new JSONArray("[" + result + "]");
			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject obj = jArray.getJSONObject(i);
					Toast.makeText(getActivity(), obj.getString("message"),
							Toast.LENGTH_LONG).show();

				}
				Intent i=new Intent(getActivity(), MainActivity.class);
				startActivity(i);;

			}
		} catch (Exception e) {

			Log.e("eee", " " + e);
		}
	}
	
	// method for parsing the student list fetched
	// from website.... called from doget
	public void handleResponseCount(String result) {
		try {
			
			// A failed parse leaves jStudentList as it was and skips the rebuild below.
			jStudentList = new JSONArray(
					result);
			
			constantvalues.al_StudentName.clear();
			// Entry 0 is always All Students, so each picker index is one more than the matching
			// jStudentList index.
			constantvalues.al_StudentName.add("All Students");
			
			for (int i = 0; i < jStudentList.length(); i++) 
			{
				JSONObject obj = jStudentList.getJSONObject(i);
				constantvalues.al_StudentName.add(obj.getString("stdname"));
			}
			
			// Resets the label so the next send goes to everyone; iSelectedItem is not reset here.
			tv_student_count.setText("Selected Student : All");
			
		} catch (Exception e) {
			Log.e("eee", " " + e);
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
