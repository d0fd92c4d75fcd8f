/*
 * Fragment where a student picks a recipient from a spinner and sends a free-text message. On view
 * creation it requests the staff list for the current class and section with the tag
 * "getStaffNameWithID". handleResponse stores that array in the static
 * constantvalues.jsonArrayStaffDetails and lists each entry's "subjectname" in the spinner.
 * sendMessage looks up the selected entry's "teacher" by spinner position and issues a GET tagged
 * "getSendMessage". handleResponseMsg resets the form when the reply is not blank.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMessageStudent  extends Fragment {

	View view;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	ProgressDialog dialog = null;
	TextView tv_studentname;
	Spinner spinner_staffname;
	Button btn_send;
	EditText  ed_message;
	ArrayAdapter<String> adapter;
    /**
     * Index i here matches index i of jsonArrayStaffDetails, which sendMessage relies on when it
     * reads the spinner position.
     */
    ArrayList<String> sStaffName = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_message_student, container,
				false);
		
		pref = getActivity().getSharedPreferences("SchoolUrl",
				Context.MODE_PRIVATE);
		editor = pref.edit();

		dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
		dialog.setMessage("Please wait...");
		
        constantvalues.iForbackButton=1;
        constantvalues.iForDefault = 1;

		
		// Find View // 
		tv_studentname = (TextView) view.findViewById(R.id.tv_studentname);
		spinner_staffname = (Spinner) view.findViewById(R.id.spinner_staff);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		ed_message = (EditText) view.findViewById(R.id.ed_message);
		
		tv_studentname.setText(constantvalues.sUserName);
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// call Send method Value
				
				if(ed_message.getText().toString().trim().length()>3){
					
					sendMessage();
				}else{
					Toast.makeText(getActivity(), "Kindly enter detail message", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//Call Staff Name Api
		new DoGet(getActivity(),ActivityMessageStudent.this, "getStaffNameWithID")
				.execute(pref.getString("selectedschool", "")
						+ constantvalues.websitegetStaffNameWithID + "/"
						+ constantvalues.sClassId + "/" + constantvalues.sSecId);
	
		
		return view;
	}
	
	
	 // send message here

		void sendMessage() {
			try {
				
				// Everything goes in the GET path: base, endpoint, regno, teacher, then the
				// message text, encoded as one segment. The spinner position indexes
				// jsonArrayStaffDetails directly. Any exception, such as no staff loaded, is told.
				new DoGet(getActivity(),ActivityMessageStudent.this, "getSendMessage")
				.execute(pref.getString("selectedschool", "")
						+ constantvalues.websitegetSendMsg + "/"
						+ constantvalues.sRegno + "/"
						+  constantvalues.jsonArrayStaffDetails.getJSONObject(spinner_staffname.getSelectedItemPosition()).getString("teacher")
						+ "/"
						+  Uri.encode(ed_message.getText().toString().trim()));
			
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Message not send", Toast.LENGTH_LONG).show();
			}
		}
		
		public void handleResponseMsg(String result) {
			
			// Any non-blank reply counts as success: the spinner returns to the first entry and
			// the text is cleared; a blank reply shows the failure toast.
			if(result.trim().length() > 0){
				spinner_staffname.setSelection(0);
				ed_message.setText("");
				Toast.makeText(getActivity(), "Message will send", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), "Message not send", Toast.LENGTH_LONG).show();
			}
		}
	
	public void handleResponse(String result) {
		
		try {
			constantvalues.jsonArrayStaffDetails = new JSONArray(result);
			// Cleared before refilling so a reload replaces the names; any exception is swallowed,
			// and if it comes before setAdapter the spinner keeps its previous adapter.
			sStaffName.clear();
			for(int i=0;i<constantvalues.jsonArrayStaffDetails.length();i++){
				JSONObject jStaff = constantvalues.jsonArrayStaffDetails.getJSONObject(i);
				sStaffName.add(jStaff.getString("subjectname"));
			}
			adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, sStaffName);
			spinner_staffname.setAdapter(adapter);
			
		} catch (Exception e) {
		}
		
	}
	
}
