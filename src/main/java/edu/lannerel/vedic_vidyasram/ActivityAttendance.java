/*
 * Shows one student's attendance summary and a dialog of leave days and leave requests.
 * onCreateView wires the two buttons and starts a DoGet request whose URL joins the stored
 * "selectedschool" base, constantvalues.websitegetAttendance and the student's register number.
 * handleResponse parses the reply into the summary views and into al_leave_values. It also leaves
 * the static constantvalues.jsonArrayLeaveDetails holding the leave-request array.
 * showLeaveDetails reads both of these, so it is usable only after a reply has been parsed.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAttendance extends Fragment {
    TextView tv_studentname,tv_accedamic_year,tv_total_wokingdays,tv_completed_working_days,tv_present_days,
            tv_leave,tv_attendance_percentage,tv_request_date,tv_request_days,tv_request_reason,tv_request_status;
    Button btn_leavedetails,btn_applyleave;
    View view;
    FragmentManager fragmentManager;
    Fragment detail;
    LinearLayout llay_request_leave_info;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ProgressDialog dialog = null;
    ArrayList<LeaveValues> al_leave_values;
/**
 * Static formatter with at most two fraction digits and no forced integer digit, so 90.0 prints as
 * "90" and 0.5 prints as ".5".
 */
private static DecimalFormat df2 = new DecimalFormat(".##");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_attendance, container, false);
        //--- progress dialog----
        dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor =pref.edit();

        // This code is used for Back button on Title bar ...
        constantvalues.iForbackButton=1;
        constantvalues.iForDefault=1;

        constantvalues.iForDefault=1;
        tv_accedamic_year=(TextView) view.findViewById(R.id.tv_accedamic_year);
        tv_total_wokingdays=(TextView) view.findViewById(R.id.tv_total_wokingdays);
        tv_completed_working_days=(TextView) view.findViewById(R.id.tv_completed_working_days);
        tv_present_days=(TextView) view.findViewById(R.id.tv_present_days);
        tv_leave=(TextView) view.findViewById(R.id.tv_leave);
        tv_attendance_percentage=(TextView) view.findViewById(R.id.tv_attendance_percentage);
        btn_leavedetails=(Button) view.findViewById(R.id.btn_leavedetails);
        btn_applyleave=(Button) view.findViewById(R.id.btn_applyleave);
        tv_studentname=(TextView)view.findViewById(R.id.tv_studentname);
        tv_studentname.setText(constantvalues.sUserName);
        btn_leavedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // handleResponse nulls this static array before parsing and sets it again only
               // while reading a reply object, so the dialog opens only once some reply has been
               // parsed.
               if(constantvalues.jsonArrayLeaveDetails!=null){
                    showLeaveDetails();
                }
                else
               {
                   Toast.makeText(getActivity(),"No Details Found",Toast.LENGTH_SHORT).show();
               }
            }
        });
        btn_applyleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail = new ActivityApplyLeave();
                fragmentManager = getFragmentManager();
                // The transaction is committed without addToBackStack.
                fragmentManager.beginTransaction()
                        .replace(R.id.main_frame, detail)
                        .commit();

            }
        });

        // The DoGet call receives this fragment and the tag "getattendancebyregno" along with the
        // request URL.
        new DoGet(getActivity(), ActivityAttendance.this, "getattendancebyregno").execute(
                pref.getString("selectedschool","")+constantvalues.websitegetAttendance
                        + "/" + constantvalues.sRegno);
        return view;
    }
    public void handleResponse(String response )
    {
        Log.d("res","aaa1aaa1"+response);
        // Any missing key or malformed reply throws into the empty catch below, which ends parsing
        // silently and can leave views partly filled and the shared array null.
        try {
            // Wrapping the reply in brackets lets a single JSON object be read as a one-element
            // array.
            JSONArray jsonArray = new JSONArray("["+response+"]");
         // The shared array is cleared first, so a failed parse does not leave the previous
         // reply's data behind.
         constantvalues.jsonArrayLeaveDetails=null;
            al_leave_values=new ArrayList<>();

            // With several objects in the reply, each pass overwrites the views and the shared
            // array, while al_leave_values keeps growing across all passes.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectOne = jsonArray.getJSONObject(i);
                    tv_accedamic_year.setText(jsonObjectOne.getString("academicyear"));
                    tv_total_wokingdays.setText(jsonObjectOne.getString("workingdays"));
                    tv_completed_working_days.setText(jsonObjectOne.getString("completeddays"));
                    tv_present_days.setText(jsonObjectOne.getString("presentdays"));
                    // Present days as a percentage of completed days; for example 2 present of 3
                    // completed gives 66.666…, which df2 shows as "66.67".
                    Double valueAverage = (jsonObjectOne.getDouble("presentdays") * 100) / jsonObjectOne.getDouble("completeddays");
                    tv_attendance_percentage.setText("" + df2.format(valueAverage));
                    // The leave count is the number of entries in "leavedate".
                    tv_leave.setText("" +jsonObjectOne.getJSONArray("leavedate").length());
                    // The shared array holds "leavedate" only while the loop below reads it.
                    constantvalues.jsonArrayLeaveDetails=jsonObjectOne.getJSONArray("leavedate");
                    if(constantvalues.jsonArrayLeaveDetails.length()>0){
                        for (int k = 0; k < constantvalues.jsonArrayLeaveDetails.length(); k++) {
                            JSONObject jsonObjectSecond = constantvalues.jsonArrayLeaveDetails.getJSONObject(k);
                            // Only remarks longer than two characters are kept; a remark such as
                            // "ok" is replaced by the fixed placeholder text.
                            if(jsonObjectSecond.getString("remark").toString().length()>2) {
                                al_leave_values.add(new LeaveValues(jsonObjectSecond.getString("attdate"), jsonObjectSecond.getString("remark")));
                            }
                            else
                            {
                                al_leave_values.add(new LeaveValues(jsonObjectSecond.getString("attdate"), "Not Informe"));
                            }
                        }
                    }
                    // The shared array is overwritten with "leaverequestdates", which is what
                    // showLeaveDetails reads, so the leave-date entries survive only in
                    // al_leave_values.
                    constantvalues.jsonArrayLeaveDetails=jsonObjectOne.getJSONArray("leaverequestdates");
                }
            }
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Builds a dialog with a list of leave days from al_leave_values and one block per leave
     * request from the shared array. It relies on handleResponse having filled both.
     */
    void showLeaveDetails()
    {
        try {
            // This Dialog is local to the method; the ProgressDialog field is not used here.
            Dialog dialog = new Dialog(getActivity());
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View customView = layoutInflater.inflate(R.layout.leave_dialog_listview_layout, null);
           ListView mylistview = (ListView) customView.findViewById(R.id.mylistview);

            if(constantvalues.jsonArrayLeaveDetails.length()>0) {

                // The first request fills the block already present in the inflated layout.
                llay_request_leave_info = (LinearLayout) customView.findViewById(R.id.llay_request_leave_info);
                tv_request_date = (TextView) customView.findViewById(R.id.tv_request_date);
                tv_request_reason = (TextView) customView.findViewById(R.id.tv_request_reason);
                tv_request_days = (TextView) customView.findViewById(R.id.tv_request_days);
                tv_request_status = (TextView) customView.findViewById(R.id.tv_request_status);

                for (int i = 0; i < constantvalues.jsonArrayLeaveDetails.length(); i++) {
                    JSONObject jsonObjectOne = constantvalues.jsonArrayLeaveDetails.getJSONObject(i);
                    // Each request after the first gets a block of its own, below the one before.
                    if (i > 0) {
                        // A fresh copy of the whole layout is inflated just to take its request
                        // block. The block must be detached from that throwaway parent before it
                        // can be added, because Android rejects adding a view that still has a
                        // parent. The cast below requires customView's root to be a ViewGroup.
                        View block = layoutInflater.inflate(R.layout.leave_dialog_listview_layout, null).findViewById(R.id.llay_request_leave_info);
                        ((ViewGroup) block.getParent()).removeView(block);
                        ((ViewGroup) customView).addView(block);
                        tv_request_date = (TextView) block.findViewById(R.id.tv_request_date);
                        tv_request_reason = (TextView) block.findViewById(R.id.tv_request_reason);
                        tv_request_days = (TextView) block.findViewById(R.id.tv_request_days);
                        tv_request_status = (TextView) block.findViewById(R.id.tv_request_status);
                    }
                    // Only the from-date is trimmed.
                    tv_request_date.setText(jsonObjectOne.getString("fromdate").trim()+" to "+jsonObjectOne.getString("todate"));
                    tv_request_reason.setText(jsonObjectOne.getString("reason"));
                    tv_request_days.setText(jsonObjectOne.getString("count"));
                    // Status codes "0", "1" and "2" map to Pending, Accept and Rejected. Any other
                    // value leaves the status text as it comes from the layout.
                    if(jsonObjectOne.getString("isapproved").toString().equalsIgnoreCase("0")){
                        tv_request_status.setText("Pending");
                    }
                    else if(jsonObjectOne.getString("isapproved").toString().equalsIgnoreCase("1"))
                    {
                        tv_request_status.setText("Accept");
                    }
                    if(jsonObjectOne.getString("isapproved").toString().equalsIgnoreCase("2")){
                        tv_request_status.setText("Rejected");
                    }

                }
            }

            else {
                // With no leave requests, the request block is hidden and only the leave-day list
                // shows.
                llay_request_leave_info = (LinearLayout) customView.findViewById(R.id.llay_request_leave_info);
                llay_request_leave_info.setVisibility(View.GONE);
            }



            // The list is fed from al_leave_values, which is built from "leavedate" and not from
            // the request array.
            mylistview.setAdapter(new MyAdapterLeave(getActivity().getApplicationContext(), R.layout.listview_item, al_leave_values));
            dialog.setContentView(customView);
            dialog.setTitle("Leave Details");
            dialog.setTitle("Leave Details");
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
            dialog.getWindow().setTitleColor(Color.parseColor("#fffafa"));
            dialog.show();
        }
        catch (Exception e)
        {

        }
    }
}
