/*
 * Logs a student in with a mobile number and a one-time password instead of a registration number.
 * Pressing OK runs asycReportOtp, which fetches the OTP for the typed number into sOtp. It then
 * reveals the OTP and login sections and starts a 30-second resend countdown. Once the typed OTP
 * matches, asycGetAllStudents fetches every student for that number and saves the raw JSON in
 * preferences. Submit then writes those students into the STUDENTS table and copies the one whose
 * regno equals sRegTemp into constantvalues. All request methods share jsonArray and overwrite it,
 * so submit uses whatever the last finished request left there.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.NetworkOnMainThreadException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDialogStudentWithOutRegNo extends Dialog implements android.content.DialogInterface.OnClickListener {
    /**
     * Shared progress dialog: asycReport and asycGetAllStudents replace it with a new instance,
     * while asycReportOtp reuses the current one.
     */
    ProgressDialog dialog = null;
    Activity mActivity;
    LinearLayout llay_mobileno, llay_otp, llay_login;
    EditText ed_mobile_no, ed_otp;
    TextView tv_submit, tv_resend;
    Button btn_ok, btn_close;
    SharedPreferences.Editor editor;
    /**
     * Mobile number used for the student lookup; the OTP watcher sets it from the mobile box
     * before asycGetAllStudents runs.
     */
    String sMobileTemp = "";
    /**
     * OTP from the server; it stays empty when the request fails or returns an empty array.
     */
    String sOtp = "";
    /**
     * Regno of the last object in the most recent student array; submit uses it to choose which
     * student fills constantvalues.
     */
    String sRegTemp = "";
    /**
     * Each request method sets this to null before fetching, so null afterwards means the fetch or
     * parse failed.
     */
    JSONArray jsonArray;
    private CountDownTimer countDownTimer;
    /**
     * 30000 ms total with 1000 ms ticks, so the resend label counts down 30 whole seconds.
     */
    private final long startTime = 30 * 1000;
    private final long interval = 1 * 1000;
    /**
     * Flag flipped by timerRun; asycReportOtp resets it to false so each new OTP starts the
     * countdown instead of cancelling it.
     */
    private boolean timerHasStarted = false;
    Boolean bNextform=false;
    String stempMobileWithout="";
    SharedPreferences pref;
    TextWatcher otpWatcher;

    public ActivityDialogStudentWithOutRegNo(final Activity activity) {
        super(activity);
        mActivity = activity;
        getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_student_without_regno);
        // The "SchoolUrl" preferences hold the school base URL under "selectedschool", which
        // prefixes every request, and receive the student JSON under "AllData".
        pref = activity.getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");
        llay_mobileno = (LinearLayout) findViewById(R.id.llay_mobileno);
        llay_otp = (LinearLayout) findViewById(R.id.llay_otp);
        llay_login = (LinearLayout) findViewById(R.id.llay_login);
        ed_mobile_no = (EditText) findViewById(R.id.ed_mobile_no);
        ed_otp = (EditText) findViewById(R.id.ed_otp);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_close = (Button) findViewById(R.id.btn_close);

        // Only mobile entry shows at first; INVISIBLE keeps the space of the OTP and login
        // sections until an OTP arrives.
        llay_mobileno.setVisibility(View.VISIBLE);
        llay_otp.setVisibility(View.INVISIBLE);
        llay_login.setVisibility(View.INVISIBLE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sMobileTemp = "";
                // Requires at least 10 characters after trimming; nothing checks that they are
                // digits.
                if (ed_mobile_no.getText().toString().trim().length() > 9) {
                    new asycReportOtp().execute();
                } else {
                    Toast.makeText(activity, "Mobile number Not register ..", Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(intent);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Case-insensitive, trimmed comparison against the OTP from the latest request.
                if (ed_otp.getText().toString().trim().equalsIgnoreCase(sOtp.toString().trim())) {
                    // The insert reads jsonArray, which holds the student list only if
                    // asycGetAllStudents was the last request to finish.
                    if (InsertStudentDetailIntoDB()) {
                        MainActivity.dbManager.open();
                        String[] columns = new String[]{
                                "regno",
                                "stdname",
                                "dob",
                                "gender",
                                "mobile",
                                "aadharno",
                                "rollno",
                                "address",
                                "photo",
                                "class",
                                "section",
                                "community",
                                "caste",
                                "classid",
                                "sectionid"};

                        Cursor cc = null;
                        // The cursor is also published through constantvalues.cCursorDBStudent, so
                        // other code reading that field sees this query.
                        cc = MainActivity.dbManager.fetchMy("STUDENTS", columns);
                        constantvalues.cCursorDBStudent = cc;
                        constantvalues.bIsStudemt = true;
                        // Every row is scanned, and the last row whose regno matches sRegTemp
                        // wins. If none match, sRegno and sUserName stay empty while the class,
                        // section and mobile fields keep their earlier values.
                        if (cc.moveToFirst()) {
                            constantvalues.sRegno = "";
                            constantvalues.sUserName = "";
                            do {
                                if (sRegTemp.equalsIgnoreCase(cc.getString(cc.getColumnIndex("regno")))) {
                                    constantvalues.sRegno = cc.getString(cc.getColumnIndex("regno"));
                                    constantvalues.sUserName = cc.getString(cc.getColumnIndex("stdname"));
                                    constantvalues.sClass = cc.getString(cc.getColumnIndex("class"));
                                    constantvalues.sSec = cc.getString(cc.getColumnIndex("section"));
                                    constantvalues.sClassId = cc.getString(cc.getColumnIndex("classid"));
                                    constantvalues.sSecId = cc.getString(cc.getColumnIndex("sectionid"));
                                    constantvalues.sMobile = cc.getString(cc.getColumnIndex("mobile"));
                                }
                            } while (cc.moveToNext());
                        }
                        MainActivity.dbManager.close();
                    } else {
                        Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
                    }
                    // Reached whenever the OTP matched, so the dialog closes even when the insert
                    // failed.
                    dismiss();
                } else {
                    Toast.makeText(getContext(), "OTP Not Matched...", Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile box is disabled after the first OTP, so a resend always asks for the
                // same number; onPostExecute then builds a new timer and watcher.
                new asycReportOtp().execute();

            }
        });
    }

    /*Get Student json result from server*/
    void resultReq(String sURL) throws NetworkOnMainThreadException {

        try {
            jsonArray = null;
            // If the fetch or the parse throws, the catch leaves jsonArray null, which the callers
            // report as "Unable to reach the school".
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(sURL));
            sMobileTemp = "";
            if (jsonArray.length() > 0) {
                // Each pass overwrites sMobileTemp, so it ends with the mobile of the last object.
                for (int i = 0; i < jsonArray.length(); i++) {
                    sMobileTemp = jsonArray.getJSONObject(i).getString("mobile").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Get Student json result from server*/
    void resultReqAllstudent(String sURL) throws NetworkOnMainThreadException {

        try {
            jsonArray = null;
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(sURL));
            sRegTemp = "";
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every pass writes the same whole array string, and the single commit happens
                    // only for a non-empty array, so an empty reply leaves "AllData" untouched.
                    editor.putString("AllData", jsonArray.toString());
                    sRegTemp = jsonArray.getJSONObject(i).getString("regno").toString();
                }
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Insert Student information to db*/
    boolean InsertStudentDetailIntoDB() {
        boolean bResult = false;
        try {
            // A null jsonArray throws here and lands in the catch, returning false; an empty array
            // returns false without opening the database.
            if (jsonArray.length() > 0) {
                MainActivity.dbManager.open();
                // The table is cleared first, so it holds only this response's students. A missing
                // key later throws a JSONException, leaving the rows inserted so far and returning
                // false.
                MainActivity.dbManager.deleteallMy("STUDENTS");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    sRegTemp = jsonObject.getString("regno").toString();
                    constantvalues.contentValue = new ContentValues();

                    constantvalues.contentValue.put("regno", jsonObject.getString("regno"));
                    constantvalues.contentValue.put("stdname", jsonObject.getString("stdname"));
                    constantvalues.contentValue.put("dob", jsonObject.getString("dob"));
                    constantvalues.contentValue.put("gender", jsonObject.getString("gender"));
                    constantvalues.contentValue.put("mobile", jsonObject.getString("mobile"));
                    constantvalues.contentValue.put("aadharno", jsonObject.getString("aadharno"));
                    constantvalues.contentValue.put("rollno", jsonObject.getString("rollno"));
                    constantvalues.contentValue.put("address", jsonObject.getString("address"));
                    constantvalues.contentValue.put("photo", jsonObject.getString("photo"));
                    // Server keys "cls" and "sec" fill the class and section columns, while server
                    // keys "class" and "section" fill classid and sectionid.
                    constantvalues.contentValue.put("class", jsonObject.getString("cls"));
                    constantvalues.contentValue.put("section", jsonObject.getString("sec"));
                    constantvalues.contentValue.put("classid", jsonObject.getString("class"));
                    constantvalues.contentValue.put("sectionid", jsonObject.getString("section"));
                    constantvalues.contentValue.put("community", jsonObject.getString("community"));
                    constantvalues.contentValue.put("caste", jsonObject.getString("caste"));

                    constantvalues.contentValue.put("fathername", jsonObject.getString("fathername"));
                    constantvalues.contentValue.put("fathermobile", jsonObject.getString("fathermob"));

                    constantvalues.contentValue.put("mothername", jsonObject.getString("mothername"));
                    constantvalues.contentValue.put("mothermobile", jsonObject.getString("mothermob"));

                    MainActivity.dbManager.insertMy("STUDENTS", constantvalues.contentValue);
                    // Set after each insert, but any later exception in the loop resets it to
                    // false in the catch.
                    bResult = true;
                    // One download task per student: it saves to regno plus ".jpg" from the photo
                    // value, and each task shows its own progress dialog.
                    new DoGetImage().execute(jsonObject.getString("regno") + ".jpg", jsonObject.getString("photo"));
                }

                MainActivity.dbManager.close();
            }
        } catch (Exception e) {
            bResult = false;
            MainActivity.dbManager.close();
            e.printStackTrace();
        }
        return bResult;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }


    /*Get mobile number Otp json result from server*/
    void resultReqMobileOtp(String sURL) throws NetworkOnMainThreadException {
        try {
            jsonArray = null;
            // Cleared before the fetch so a failed request leaves it empty, which onPostExecute
            // treats as failure because its length is not over 3.
            sOtp = "";
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(sURL));
            if (jsonArray.length() > 0) {
                // Only the first object's "OTP" value is read.
                sOtp = jsonArray.getJSONObject(0).getString("OTP");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Request the registered mobile number for the current reg no*/
    public class asycReport extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            dialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            sMobileTemp = "";
            // URL is the school base, then the endpoint path, then "/" and the regno.
            resultReq(pref.getString("selectedschool", "") + constantvalues.websitegetMobileNoStudent + "/" + constantvalues.sRegno);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                if (sMobileTemp.length() > 9) {
                    llay_mobileno.setVisibility(View.VISIBLE);
                    ed_mobile_no.setFocusable(true);
                } else if (jsonArray == null) {
                    Toast.makeText(getContext(), "Unable to reach the school, please try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Enter valid Reg No", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Its background step does nothing; onPreExecute runs timerRun on the UI thread.
     */
    public class asycReportTimer extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            timerRun();
        }

        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Acts as a toggle: the first call disables resend and starts the countdown, and the next
     * cancels it and re-enables resend with "ReSend". countDownTimer must already exist, as
     * asycReportOtp creates it before starting this.
     */
    void timerRun() {
        if (!timerHasStarted) {
            tv_resend.setEnabled(false);
            countDownTimer.start();
            timerHasStarted = true;
        } else {
            countDownTimer.cancel();
            timerHasStarted = false;
            tv_resend.setText("ReSend");
            tv_resend.setEnabled(true);
        }

    }

    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            tv_resend.setEnabled(true);
            // On finish the gold gradient replaces the accent colour set when the countdown began.
            tv_resend.setBackground(mActivity.getResources().getDrawable(R.drawable.gradiant_linear_gold_background));
            tv_resend.setTextColor(mActivity.getResources().getColor(R.color.colorwhite));
            tv_resend.setText("Resend");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, for example 29500 ms shows as "29".
            tv_resend.setText("" + millisUntilFinished / 1000);
        }

    }

    /**
     * params[0] is the target file name and params[1] is the photo value passed to
     * DownloadFromUrl.
     */
    public class DoGetImage extends AsyncTask<String, Void, String> {

        private static final String TAG = "DoGetImage";
        private Activity activity;
        private Fragment mFragment;
        private String page;
        ProgressDialog prodialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prodialog = new ProgressDialog(ActivityDialogStudentWithOutRegNo.this.getContext(), R.style.MyAlertDialogStyle);
            prodialog.setMessage("Please Wait......");
            if (!prodialog.isShowing()) {
                prodialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            constantvalues.DownloadFromUrl(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            prodialog.dismiss();
        }
    }

    public class asycReportOtp extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            // Reuses the existing dialog rather than creating one, unlike the other tasks.
            dialog.setMessage("Please wait...");
            dialog.show();
            // The mobile text is read here on the UI thread, because doInBackground runs off it
            // and only uses this copy.
            stempMobileWithout=ed_mobile_no.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            resultReqMobileOtp(pref.getString("selectedschool", "") + constantvalues.websiteLoginWithoutRegNoStudent + "/" + stempMobileWithout);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                // Any OTP longer than 3 characters counts as a successful request.
                if (sOtp.length() > 3) {
                    // Locking the number keeps resend and the student lookup on the same mobile
                    // the OTP was sent to.
                    ed_mobile_no.setEnabled(false);
                    llay_otp.setVisibility(View.VISIBLE);
                    llay_login.setVisibility(View.VISIBLE);
                    countDownTimer = new MyCountDownTimer(startTime, interval);
                    tv_resend.setBackgroundColor(mActivity.getResources().getColor(R.color.colorAccent));
                    tv_resend.setTextColor(mActivity.getResources().getColor(R.color.colorwhite));
                    // Appends the starting seconds, so "Resend" becomes "Resend30" until the first
                    // tick replaces it.
                    tv_resend.setText(tv_resend.getText() + String.valueOf(startTime / 1000));
                    llay_otp.setVisibility(View.VISIBLE);
                    llay_login.setVisibility(View.VISIBLE);
                    timerHasStarted = false;
                    new asycReportTimer().execute();
                    // Removes the watcher from an earlier OTP so repeated resends don't stack
                    // listeners that each start a student lookup.
                    ed_otp.removeTextChangedListener(otpWatcher);
                    ed_otp.addTextChangedListener(otpWatcher = new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {


                            // once the entered OTP matches, lock it and load the students for this mobile
                            if (ed_otp.getText().toString().trim().equalsIgnoreCase(sOtp.toString().trim())) {
                                // Disabling the box keeps further typing from firing another
                                // lookup after the match.
                                ed_otp.setEnabled(false);
                                bNextform=true;
                                sMobileTemp = ed_mobile_no.getText().toString().trim();
                                new asycGetAllStudents().execute();
                            }
                        }
                    });
                } else if (jsonArray == null) {
                    Toast.makeText(getContext(), "Unable to reach the school, please try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Mobile number Not register ...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {

            }
        }
    }

    public class asycGetAllStudents extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            dialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // sMobileTemp was copied from the locked mobile box by the OTP watcher just before
            // this task started.
            resultReqAllstudent(pref.getString("selectedschool", "") + constantvalues.websitegetgetStudentByMobile + "/" + sMobileTemp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                // Re-enabling the box lets the user retype the OTP, which triggers this lookup
                // again once it matches.
                if (jsonArray == null) {
                    ed_otp.setEnabled(true);
                    Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
                }
                // Submit is enabled whether or not the lookup succeeded.
                tv_submit.setEnabled(true);
            } catch (Exception ex) {

            }
        }
    }
}
