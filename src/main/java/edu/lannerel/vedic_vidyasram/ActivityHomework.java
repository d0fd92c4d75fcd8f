/*
 * Lets the user step the displayed dd-mm-yyyy date back or forward, or pick it from a calendar,
 * and requests that day's homework each time. Every request goes through DoGet tagged
 * "websitegetstudentHomework" and is built from the school base URL, the homework path, the
 * registration number and the date converted by GetGendraltoPhpDateFormat. The reply is handled by
 * handleResponseHomeWorkStudent, which fills constantvalues.al_homework and the list. The text of
 * tv_date is the only record of the selected date, so it must be updated before each request is
 * built.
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

/** Shows a student's homework for a selected date */
public class ActivityHomework extends Fragment implements View.OnClickListener {
    constantvalues obj = new constantvalues();

    TextView tv_studentname,tv_date;
    DatePickerDialog datePickerDialog;

    ListView lv_homework;
    ImageView imv_next, imv_previous;
    Button btnClosePopup;
    View view;
    JSONArray jsonArray;
    ProgressDialog dialog = null;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_homework, container, false);

        pref = getActivity().getSharedPreferences(
                "SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        //DEFAULT BACKBUTTON FUNCTION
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
        // The screen starts on the date that constantvalues.GetDate returns, and viewnextdate
        // compares against that same value to stop there.
        tv_date.setText(constantvalues.GetDate());

        // The picker opens on the current day with later days blocked. Choosing a day writes it
        // into tv_date and fetches the homework for that day.
        tv_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                        new DatePickerDialog.OnDateSetListener() {

                            // The picker's month is zero-based, hence monthOfYear + 1, and
                            // twoDigit pads the day and month so that the text keeps the
                            // dd-mm-yyyy form used elsewhere.
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                tv_date.setText(twoDigit(dayOfMonth) + "-"
                                        + twoDigit(monthOfYear + 1) + "-" + year);
                                // The request reads the date back from tv_date, which was set just
                                // above.
                                new DoGet(getActivity(), ActivityHomework.this,
                                        "websitegetstudentHomework").execute(pref.getString("selectedschool", "")
                                        + constantvalues.websitegetstudentHomework
                                        + "/" + constantvalues.sRegno + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString().trim()));

                            }
                        }, mYear, mMonth, mDay);
                //todayDate
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        /* HOME work section*/

        String selschool = pref.getString("selectedschool", "");
        // Initial fetch for the starting date shown in tv_date.
        new DoGet(this.getActivity(), this,
                "websitegetstudentHomework").execute(selschool
                + constantvalues.websitegetstudentHomework
                + "/" + constantvalues.sRegno + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString().trim()));

        return view;
    }


    /**
     * Parses the homework JSON held in constantvalues.sStudentHomeWork into HomeworkStudent
     * entries from subjectname, status and details, then rebinds the list. Text that is not a JSON
     * array changes nothing. A missing field partway through leaves al_homework partly filled and
     * the adapter unchanged.
     */
    public void handleResponseHomeWorkStudent(String response) {
        String result = constantvalues.sStudentHomeWork;
        /* JASON ARRAY */
        try {
            constantvalues.jsonArrayHomeWork = new JSONArray(result);
            constantvalues.al_homework.clear();
            if (constantvalues.jsonArrayHomeWork.length() > 0) {
                for (int j = 0; j < constantvalues.jsonArrayHomeWork.length(); j++) {
                    HomeworkStudent details = new HomeworkStudent();

                    details.setsubject(constantvalues.jsonArrayHomeWork.getJSONObject(j)
                            .getString("subjectname"));
                    details.setstatus(constantvalues.jsonArrayHomeWork.getJSONObject(j)
                            .getString("status"));

                    details.setdetails(constantvalues.jsonArrayHomeWork.getJSONObject(j)
                            .getString("details"));

                    constantvalues.al_homework.add(details);
                }
            }
            lv_homework.setAdapter(new MyCustomAdapterHomeWork(this.getActivity(),constantvalues.al_homework));
        } catch (Exception e) {
        }
    }


    /**
     * Pads values 0 to 9 with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    String twoDigit(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }


    /** this is used for viewnextDate */
    void viewnextdate() {
        // At the date from GetDate it only shows a toast and leaves the text unchanged; otherwise
        // it moves the text forward through obj.AddDate.
        try {
            if (tv_date.getText().toString().trim()
                    .equalsIgnoreCase(constantvalues.GetDate())) {
                Toast.makeText(this.getActivity(), "No data found",
                        Toast.LENGTH_LONG).show();
            } else {
                String select = tv_date.getText().toString().trim();

                tv_date.setText(obj.AddDate(select));
            }
        } catch (Exception e) {
        }
    }

    /** this is used for viewpreviousDate */
    void viewpreviousdate() {
        // Moves the text back through obj.SubDate, with no lower limit.
        try {
            String getdate = tv_date.getText().toString().trim();
            String select = obj.SubDate(getdate);

            tv_date.setText(select);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        /* VIEW NEXT DATE */
        if (v.getId() == R.id.imv_next) {

            // The date text is changed before the request is built because the request reads it.
            // At the last day the request repeats that same date.
            viewnextdate();
            new DoGet(this.getActivity(), this,
                    "websitegetstudentHomework").execute(pref.getString("selectedschool", "")
                    + constantvalues.websitegetstudentHomework
                    + "/" + constantvalues.sRegno + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString().trim()));
        }

        /* VIEW PREVIOUS DATE */
        if (v.getId() == R.id.imv_prevous) {
            // As above, the earlier date is written first so that the request below uses it.
            viewpreviousdate();
            new DoGet(this.getActivity(), this,
                    "websitegetstudentHomework").execute(pref.getString("selectedschool", "")
                    + constantvalues.websitegetstudentHomework
                    + "/" + constantvalues.sRegno + "/" + constantvalues.GetGendraltoPhpDateFormat(tv_date.getText().toString().trim()));
        }
    }


}
