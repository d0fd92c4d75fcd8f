/*
 * A leave request form for the current student: pick a start date, then an end date, type a reason
 * and submit. The start picker cannot go earlier than the moment the fragment was created.
 * Choosing a start date clears and enables the end date, and becomes the end picker's minimum.
 * Submit runs Validation, disables itself and sends the request through DoGet; handleResponse
 * reads the JSON status, resets the form on success and re-enables the button. Cancel swaps the
 * main frame to ActivityAttendance.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityApplyLeave extends Fragment {
	View view;
	TextView tv_date,tv_dateend,tv_studentname;
	ImageView img_calendar;
	Fragment detail;
	FragmentManager fragmentManager;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	EditText ed_reason;
	Button btn_cancel,btn_submit;
	LinearLayout llay_date;
    ProgressDialog dialog=null;
    /**
     * Produces dd-MM-yyyy strings of exactly 10 characters, which Validation relies on. The fixed
     * locale keeps the output independent of the device language.
     */
    final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    DatePickerDialog datePickerDialog;
    /**
     * The last start date picked. Only the start picker sets it, and the end picker reads it as
     * its minimum.
     */
    Calendar newDate;
    /**
     * Captured when the fragment is created; it is both the start picker's initial date and its
     * minimum.
     */
    final Calendar cfirst = Calendar.getInstance();
	boolean bValidate=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_apply_leave, container, false);
		dialog=new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
		dialog.setMessage("Please wait...");
		pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
		editor = pref.edit();
		constantvalues.iForbackButton=2;
		llay_date=(LinearLayout)view.findViewById(R.id.llay_date);
		tv_date=(TextView)view.findViewById(R.id.tv_date);
		tv_dateend=(TextView)view.findViewById(R.id.tv_dateend);
		img_calendar=(ImageView)view.findViewById(R.id.img_calendar);
		ed_reason=(EditText)view.findViewById(R.id.ed_reason);
		btn_cancel=(Button)view.findViewById(R.id.btn_cancel);
		btn_submit=(Button)view.findViewById(R.id.btn_submit);
		tv_studentname=(TextView)view.findViewById(R.id.tv_studentname);
		tv_studentname.setText(constantvalues.sUserName);
		// The end date cannot be picked until a start date exists, since its picker reads newDate.
		tv_dateend.setEnabled(false);
		tv_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                int iYear=cfirst.get(Calendar.YEAR);
                int iMonth=cfirst.get(Calendar.MONTH);
               final int iDay=cfirst.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int iYear, int monthOfYear,
                                          int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        newDate.set(iYear, monthOfYear, dayOfMonth);
                        tv_date.setText(dateFormatter.format(newDate.getTime()));
						// a new start date clears the end date and allows choosing it
						tv_dateend.setText("");
						tv_dateend.setEnabled(true);
                    }

                }, iYear, iMonth, iDay);
				datePickerDialog.getDatePicker().setMinDate(cfirst.getTimeInMillis());
                datePickerDialog.show();
			}
		});
		tv_dateend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Calendar calendar = Calendar.getInstance();
                int iYear=calendar.get(Calendar.YEAR);
                int	iMoth=calendar.get(Calendar.MONTH);
                int iDay=calendar.get(Calendar.DAY_OF_MONTH);
                // The end picker opens on today's date but cannot go below the chosen start date.
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int iYear, int monthOfYear,int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(iYear, monthOfYear, dayOfMonth);
						tv_dateend.setText(dateFormatter.format(newDate.getTime()));
                    }

                }, iYear, iMoth, iDay);
				// newDate is non-null here because the end field is only enabled from the start
				// picker's callback.
				datePickerDialog.getDatePicker().setMinDate(newDate.getTimeInMillis());
                datePickerDialog.show();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                if(Validation()){
					try{
					// The button stays disabled until handleResponse runs, which blocks repeated
					// submissions.
					btn_submit.setEnabled(false);
					sendRequest();
					}catch(Exception e){}
				}

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                detail = new ActivityAttendance();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.main_frame, detail)
                        .commit();
			}
		});
		
		return view;
	}
    void sendRequest(){

        // Builds a path URL from the saved school base, the leave path, the registration number,
        // both dates converted with GetGendraltoPhpDateFormat, and the reason. Uri.encode escapes
        // spaces and slashes in the reason so they cannot split the path.
        new DoGet(getActivity(),this,"applyleave").execute(pref.getString("selectedschool", "")+constantvalues.websitegetApplyLeave+"/"+constantvalues.sRegno+"/"+ constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString().trim())+"/"+ constantvalues.GetGendraltoPhpDateFormat(tv_dateend.getText().toString().trim())+"/"+Uri.encode(ed_reason.getText().toString().trim()));
     }
    public void handleResponse(String response) {
		try{
			// The response is a single JSON object; wrapping it in brackets lets it be read as a
			// one-element array. A parse failure goes to the catch and is reported as not sent.
			JSONArray jsonArray=new JSONArray("[" + response + "]");
			final JSONObject jsonObject= jsonArray.getJSONObject(0);
			String sResult=jsonObject.getString("status");
			// Only status "success" (ignoring case) clears the form; every branch re-enables
			// submit.
			if(sResult.equalsIgnoreCase("success")){
				tv_date.setText("");
                tv_dateend.setText("");
				ed_reason.setText("");
				btn_submit.setEnabled(true);
				Toast.makeText(getActivity(), "Leave Request Sent Sucessfully", Toast.LENGTH_LONG).show();
			}
			else {
				btn_submit.setEnabled(true);
				Toast.makeText(getActivity(), "Leave Request Not Send", Toast.LENGTH_LONG).show();
			}
		}catch (Exception ie){
			btn_submit.setEnabled(true);
			Toast.makeText(getActivity(), "Leave Request Not Send", Toast.LENGTH_LONG).show();
		}

	}
    /**
     * Checks the fields in order and toasts only the first problem. Each date needs more than 9
     * characters, which means a full 10-character dd-MM-yyyy value. The trimmed reason needs at
     * least 4 characters.
     */
    boolean  Validation(){

        bValidate=false;
		if(tv_date.getText().toString().length()>9){
			if(tv_dateend.getText().toString().length()>9){
                if(ed_reason.getText().toString().trim().length()>3){
					bValidate=true;
				}else{
					Toast.makeText(getActivity(),"Kindly Eneter reason for Leave",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getActivity(), "Kindly Select To Date", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(getActivity(), "Kindly Select From Date", Toast.LENGTH_LONG).show();
		}
        return bValidate;

    }
}
