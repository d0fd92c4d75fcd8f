/*
 * Runs a staff sign-in dialog in steps. A registration number entered with btn_ok is sent to
 * asycReport, which fetches the mobile number on record and shows only its tail. Typing the same
 * number starts asycReportOtp, which fetches an OTP, starts the 30-second resend countdown and
 * installs an OTP watcher. A matching OTP starts asycGetStaffProfile, and tv_submit then calls
 * InsertProcess to store the profile locally. Every response parser reuses the shared jsonArray
 * field, and the background and UI steps hand results to each other through sMobileTemp, sOtp and
 * sRegTemp.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * The DialogInterface.OnClickListener callback is empty; all button handling goes through the View
 * listeners set in the constructor.
 */
public class ActivityDialogStaff extends Dialog implements
        DialogInterface.OnClickListener {
    Activity mActivity;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    LinearLayout llay_regno, llay_mobileno,llay_otp,llay_login;
    EditText ed_regno,ed_mobile_no,ed_mobile_no_display,ed_otp;
    ProgressDialog dialog = null;
    Button btn_ok,btn_close;
    TextView tv_submit,tv_resend;
    JSONArray jsonArray;
    /**
     * sMobileTemp first holds the mobile number returned by the server and later the number the
     * user typed. sOtp holds the fetched OTP. sRegTemp holds the empcode of the last record
     * parsed.
     */
    String sMobileTemp="",sOtp="",sRegTemp="";
    private CountDownTimer countDownTimer;
    /**
     * The resend countdown lasts 30 seconds and ticks once a second, so the label counts down from
     * 30 to 1.
     */
    private final long startTime = 30 * 1000;
    private final long interval = 1 * 1000;
    /**
     * timerRun toggles on this flag: false means the next call starts the countdown, and true
     * means it cancels it.
     */
    private boolean timerHasStarted = false;
    Boolean bNextform=false;
    /**
     * The current OTP watcher is kept here so a resend can remove it before adding a new one.
     * Without that, each resend would stack another watcher, and each watcher would start its own
     * profile fetch.
     */
    TextWatcher otpWatcher;

    public ActivityDialogStaff(Activity activity) {
        super(activity);
        this.mActivity = activity;
        getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_staff);
        // The "selectedschool" entry of these preferences is the base URL put in front of every
        // request this dialog makes.
        pref = activity.getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();

        // This progress dialog is replaced by a fresh one in each task's onPreExecute.
        dialog = new ProgressDialog(mActivity,R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        llay_regno = (LinearLayout)findViewById(R.id.llay_regno);
        llay_mobileno = (LinearLayout)findViewById(R.id.llay_mobileno);
        llay_otp = (LinearLayout)findViewById(R.id.llay_otp);
        llay_login = (LinearLayout)findViewById(R.id.llay_login);
        ed_regno = (EditText) findViewById(R.id.ed_regno);
        ed_mobile_no = (EditText) findViewById(R.id.ed_mobile_no);
        ed_mobile_no_display = (EditText) findViewById(R.id.ed_mobile_no_display);
        ed_otp = (EditText) findViewById(R.id.ed_otp);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        btn_ok = (Button)findViewById(R.id.btn_ok);

        // Only the registration section shows at first; the mobile, OTP and login sections appear
        // as each server step succeeds.
        llay_mobileno.setVisibility(View.INVISIBLE);
        llay_otp.setVisibility(View.INVISIBLE);
        llay_login.setVisibility(View.INVISIBLE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fetched number and hiding the mobile section stops a previous
                // lookup from being matched against a new registration number.
                sMobileTemp="";
                llay_mobileno.setVisibility(View.INVISIBLE);
                // An empty entry is ignored without a message. The trimmed value goes into
                // constantvalues.sRegno, which every request URL in this dialog uses.
                if (ed_regno.getText().toString().trim().length() > 0) {
                    constantvalues.sRegno=ed_regno.getText().toString().trim();
                    asycReport asyObj = new asycReport();
                    asyObj.execute();
                }
            }
        });
        btn_close = (Button)findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens MainActivity; the dialog itself is not dismissed here.
                Intent intent = new Intent(getContext(), MainActivity.class);
                getContext().startActivity(intent);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a match, InsertProcess writes the profile held in jsonArray to the database
                // before the dialog closes. On a mismatch the dialog stays open with a toast.
                if (ed_otp.getText().toString().trim().equalsIgnoreCase(sOtp.toString().trim())) {
                    InsertProcess();
                    dismiss();
                }
                else {
                    Toast.makeText(getContext(), "OTP Not Matched...", Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend repeats the OTP request. Its onPostExecute restarts the countdown and
                // replaces the OTP watcher.
                new asycReportOtp().execute();
            }
        });

        ed_regno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit to the registration number discards the fetched mobile number, so btn_ok
            // must be pressed again before the mobile check can match.
            @Override
            public void afterTextChanged(Editable editable) {
                    sMobileTemp = "";
                    llay_mobileno.setVisibility(View.INVISIBLE);

            }
        });
        ed_mobile_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check starts only once the trimmed text is longer than 9 characters, and the
                // comparison ignores case. On a match the field is disabled so further edits
                // cannot send another OTP request. On a mismatch the toast repeats on every later
                // keystroke.
                if (ed_mobile_no.getText().toString().trim().length() > 9) {
                    if (ed_mobile_no.getText().toString().trim().equalsIgnoreCase(sMobileTemp.toString().trim())) {
                            ed_mobile_no.setEnabled(false);

                            asycReportOtp asyObjotp = new asycReportOtp();
                            asyObjotp.execute();
                    } else {
                        Toast.makeText(activity, "Mobile number Not match..", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * Imports the downloaded profile into the STAFF table, then reads the table back and copies
     * the row whose empid equals sRegTemp into the shared constantvalues fields.
     */
    void InsertProcess(){
        try {
            if (InsertStudentDetailIntoDB()) {
                MainActivity.dbManager.open();
                String[] fieldnames = new String[]{"empid",
                        "staffname", "dob", "gender", "mobile", "address",
                        "tempaddress", "photo","class","section","classid","sectionid", "qualification", "department", "phone", "email", "designation", "city", "state", "pincode", "country"};
                // The cursor stays in constantvalues.cCursorDBStudent for use elsewhere.
                // bIsStudemt is set even when no row matches.
                Cursor cursor = MainActivity.dbManager.fetchMy("STAFF",fieldnames);
                constantvalues.cCursorDBStudent=cursor;
                constantvalues.bIsStudemt=true;
                // sRegno and sUserName are cleared before the scan, so they stay empty if no row
                // matches. The class, section and mobile fields keep their previous values in that
                // case.
                if (cursor.moveToFirst()) {
                    constantvalues.sRegno="";
                    constantvalues.sUserName="";
                    do {
                        if (sRegTemp.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("empid")))){
                            constantvalues.sRegno=cursor.getString(cursor.getColumnIndex("empid"));
                            constantvalues.sUserName=cursor.getString(cursor.getColumnIndex("staffname"));
                            constantvalues.sClass=cursor.getString(cursor.getColumnIndex("class"));
                            constantvalues.sSec=cursor.getString(cursor.getColumnIndex("section"));
                            constantvalues.sClassId=cursor.getString(cursor.getColumnIndex("classid"));
                            constantvalues.sSecId=cursor.getString(cursor.getColumnIndex("sectionid"));
                            constantvalues.sMobile=cursor.getString(cursor.getColumnIndex("mobile"));
                        }
                    } while (cursor.moveToNext());
                }
                MainActivity.dbManager.close();
            }
            else {
                Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            MainActivity.dbManager.close();
            Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fetches and parses the mobile lookup response; the "mobile" value of the last record wins.
     * If the fetch or parse throws, jsonArray stays null, and asycReport uses that to tell a
     * network failure from an unknown number. This must run off the main thread, from
     * doInBackground.
     */
    void resultReq(String wsreq) throws NetworkOnMainThreadException {
        try {
            jsonArray=null;
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(wsreq));
            sMobileTemp="";
            if (jsonArray.length()>0){
                for(int i=0; i<jsonArray.length();i++){
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    sMobileTemp= jsonObj.getString("mobile").toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Parses the staff profile response. jsonArray keeps the whole array for
     * InsertStudentDetailIntoDB, and sRegTemp ends up as the empcode of the last record.
     */
    void resultReqAllstudent(String wsreq) throws NetworkOnMainThreadException {
        try {
            jsonArray=null;
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(wsreq));
            sRegTemp="";
            if (jsonArray.length()>0){
                for(int i=0; i<jsonArray.length();i++){
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    sRegTemp= jsonObj.getString("empcode").toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Replaces every STAFF row with the records in jsonArray. It returns true only if at least one
     * record was inserted and none threw. An empty array returns false without touching the table,
     * and a null jsonArray is caught by the outer handler and also returns false. A record that
     * throws returns false at once, and rows inserted before it stay in the table.
     */
    boolean InsertStudentDetailIntoDB(){
        boolean bColtii=false;
        try {
            if (jsonArray.length() > 0) {
                MainActivity.dbManager.open();
                MainActivity.dbManager.deleteallMy("STAFF");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // a failure on any record means the import did not succeed
                    try {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // Updating sRegTemp for each record means it holds the last record's
                        // empcode afterwards, and InsertProcess looks that row up.
                        sRegTemp = jsonObj.getString("empcode").toString();
                        constantvalues.contentValue = new ContentValues();
                        constantvalues.contentValue.put("empid", jsonObj.getString("empcode").toString());
                        constantvalues.contentValue.put("staffname", jsonObj.getString("empname").toString());
                        constantvalues.contentValue.put("dob", jsonObj.getString("dob").toString());
                        constantvalues.contentValue.put("gender", jsonObj.getString("gender").toString());
                        constantvalues.contentValue.put("mobile", jsonObj.getString("mobile").toString());

                        constantvalues.contentValue.put("address",jsonObj.getString("permanentaddress").toString());
                        constantvalues.contentValue.put("tempaddress", jsonObj.getString("presentaddress").toString());
                        constantvalues.contentValue.put("photo","");
                        constantvalues.contentValue.put("qualification", jsonObj.getString("qualification").toString());
                        constantvalues.contentValue.put("department", jsonObj.getString("departmentname").toString());
                        constantvalues.contentValue.put("phone", jsonObj.getString("phone").toString());
                        constantvalues.contentValue.put("email", jsonObj.getString("email").toString());
                        constantvalues.contentValue.put("designation", jsonObj.getString("designationname").toString());
                        constantvalues.contentValue.put("city", jsonObj.getString("city").toString());
                        constantvalues.contentValue.put("state", jsonObj.getString("state").toString());
                        constantvalues.contentValue.put("pincode", jsonObj.getString("pincode").toString());
                        constantvalues.contentValue.put("country", jsonObj.getString("country").toString());

                        constantvalues.contentValue.put("class", jsonObj.getString("classname").toString());
                        constantvalues.contentValue.put("section",jsonObj.getString("sectionname").toString());
                        constantvalues.contentValue.put("classid",jsonObj.getString("classid").toString());
                        constantvalues.contentValue.put("sectionid",jsonObj.getString("secid").toString());


                        MainActivity.dbManager.insertMy("STAFF", constantvalues.contentValue);
                        bColtii = true;
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        MainActivity.dbManager.close();
                        return false;
                    }
                }
                MainActivity.dbManager.close();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return bColtii;
    }
    /**
     * Shows a modal alert with a single Ok button that only closes it; setCancelable(false) stops
     * back-press dismissal.
     */
    void AlertGeneral(String smsg) {
        AlertDialog.Builder alertdlog = new AlertDialog.Builder(mActivity);
        alertdlog.setTitle("Alert");
        alertdlog.setMessage(smsg).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertdlog.create();
        alertDialog.show();
    }
    /**
     * Only the "OTP" field of the first element is read. sOtp is cleared first, so a failed
     * request leaves it empty, and asycReportOtp then changes nothing on screen.
     */
    void resultReqMobileOtp(String wsreq) throws NetworkOnMainThreadException {
        try {
            jsonArray=null;
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(wsreq));
            sOtp="";
            if (jsonArray.length()>0){
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                sOtp= jsonObj.getString("OTP");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The first call disables resend and starts the countdown. The next call cancels the
     * countdown, resets the label and enables resend. asycReportOtp resets the flag before each
     * run, so every new OTP takes the start branch.
     */
    void timerRun(){
        if (!timerHasStarted)
        {
            tv_resend.setEnabled(false);
            countDownTimer.start();
            timerHasStarted = true;
        }
        else
        {
            countDownTimer.cancel();
            timerHasStarted = false;
            tv_resend.setText("ReSend");
            tv_resend.setEnabled(true);
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    public class asycGetStaffProfile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The URL is the school base, then the profile endpoint, then "/" and the registration
            // number.
            resultReqAllstudent(pref.getString("selectedschool", "") + constantvalues.websitegetMobileNoStaffprofilebyEmpId + "/" + constantvalues.sRegno);
            return null;
        }

        @Override
        protected void onPreExecute() {
            //  before running the doInBackground task
            dialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // after running the doInBackground task
            try {
                dialog.dismiss();
                // A null array means the profile fetch or parse failed. Re-enabling the OTP field
                // lets the user type again, and a match starts another fetch. Submit is enabled
                // whatever the result.
                if (jsonArray == null) {
                    ed_otp.setEnabled(true);
                    Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
                }
                tv_submit.setEnabled(true);
            } catch (Exception ex) {
            }
        }
    }
    public class asycReport extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            sMobileTemp="";
            // Clearing sMobileTemp first means a failed request cannot leave an earlier number in
            // place.
            resultReq(pref.getString("selectedschool", "") + constantvalues.websitegetMobileNoStaff + "/" + constantvalues.sRegno);
            return null;
        }

        @Override
        protected void onPreExecute() {
            //  before running the doInBackground task
            dialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // after running the doInBackground task
            try {
                dialog.dismiss();
                // A number of at least 10 characters is shown masked from the eighth character on.
                // For example, "0123456789" becomes "XXXXXXX789".
                if (sMobileTemp.length()>9){
                    ed_mobile_no_display.setText("Mobile Number end with :XXXXXXX"+sMobileTemp.substring(7));
                    llay_mobileno.setVisibility(View.VISIBLE);
                    ed_mobile_no.setFocusable(true);
                }
                else if (jsonArray == null) {
                    Toast.makeText(getContext(), "Unable to reach the school, please try again", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getContext(), "Enter valid Reg No", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
        }
    }

    public class asycReportOtp extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Unlike the other two requests, the registration number is appended to this endpoint
            // without a "/" separator.
            resultReqMobileOtp(pref.getString("selectedschool", "") + constantvalues.websitegetMobileNoStaffOTP + constantvalues.sRegno);
            return null;
        }

        @Override
        protected void onPreExecute() {
            //  before running the doInBackground task
            dialog = new ProgressDialog(mActivity, R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // after running the doInBackground task
            try {
                dialog.dismiss();
                // An OTP longer than 3 characters counts as received; anything shorter leaves the
                // OTP and login sections as they were.
                if (sOtp.length() >3){
                    llay_otp.setVisibility(View.VISIBLE);
                    llay_login.setVisibility(View.VISIBLE);
                    // A new timer is made for each OTP response so the countdown restarts from 30
                    // seconds.
                    countDownTimer = new MyCountDownTimer(startTime, interval);
                    tv_resend.setBackgroundColor(mActivity.getResources().getColor(R.color.colorAccent));
                    tv_resend.setTextColor(mActivity.getResources().getColor(R.color.colorwhite));
                    // The start value in seconds, "30", is appended to the current resend label
                    // until the first tick replaces it.
                    tv_resend.setText(tv_resend.getText()+String.valueOf(startTime / 1000));
                    llay_otp.setVisibility(View.VISIBLE);
                    llay_login.setVisibility(View.VISIBLE);

                    timerHasStarted=false;
                    // asycReportTimer calls timerRun from its onPreExecute, so the timer starts on
                    // the UI thread.
                    asycReportTimer  asyReportTimer = new asycReportTimer();
                    asyReportTimer.execute();

                    // The earlier watcher is removed first so only one OTP check stays active
                    // after a resend.
                    ed_otp.removeTextChangedListener(otpWatcher);
                    ed_otp.addTextChangedListener(otpWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // This runs on every keystroke. On the first match the field is
                            // disabled so the profile is fetched only once, and sMobileTemp is set
                            // to the typed number.
                            if (ed_otp.getText().toString().trim().equalsIgnoreCase(sOtp.toString().trim())) {
                                ed_otp.setEnabled(false);
                                bNextform =true;
                                sMobileTemp=ed_mobile_no.getText().toString().trim();
                                asycGetStaffProfile asyObj = new asycGetStaffProfile();
                                asyObj.execute();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            } catch (Exception ex) {
            }
        }
    }
    /**
     * Does no background work; it exists only so that onPreExecute runs timerRun.
     */
    public class asycReportTimer extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            timerRun();
        }
    }
    /**
     * Shows the seconds left on the resend label and re-enables resend when the countdown ends.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            tv_resend.setEnabled(true);
            tv_resend.setBackground(mActivity.getResources().getDrawable(R.drawable.gradiant_linear_gold_background));
            // timerHasStarted stays true after finishing, and the next OTP response resets it
            // before starting again.
            tv_resend.setText("Resend");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 29400 ms left shows "29".
            tv_resend.setText(""+millisUntilFinished / 1000);
        }
    }
    /**
     * Downloads a file in the background: params[0] is the source URL and params[1] is the save
     * location, both passed to constantvalues.DownloadFromUrl. A progress dialog covers the
     * download.
     */
    public class DoGetImage extends AsyncTask<String, Void, String> {

        private static final String TAG = "DoGetImage";

        private Activity activity;
        private String page;
        private Fragment mFragment;
        ProgressDialog prodialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prodialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
            prodialog.setMessage("Please wait...");
            if (!prodialog.isShowing()) {
                prodialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            String urlimge = params[0];
            String urlsave = params[1];
            constantvalues.DownloadFromUrl(urlimge,urlsave);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed whatever DownloadFromUrl did, because doInBackground always
            // returns null.
            prodialog.dismiss();
        }
    }
}
