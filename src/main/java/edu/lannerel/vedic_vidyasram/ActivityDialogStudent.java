/*
 * Runs a three-step student sign-in inside a dialog. First, the registration number fetches the
 * student's mobile number. Then a matching typed mobile requests an OTP. Finally, a matching typed
 * OTP loads every student tied to that mobile, and submit writes them to the local STUDENTS table
 * and picks the active student. Each network step is an AsyncTask: its background call fills the
 * shared jsonArray and one string field, and its onPostExecute shows the next hidden layout.
 * Because every request overwrites jsonArray, submit stores whatever the latest request returned,
 * and results leave through static fields of constantvalues.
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

public class ActivityDialogStudent extends Dialog implements DialogInterface.OnClickListener {

    /**
     * Shared progress indicator; each request task replaces it with a new instance in onPreExecute
     * and dismisses that one in onPostExecute.
     */
    ProgressDialog dialog = null;
    LinearLayout llay_regno,llay_mobileno,llay_otp,llay_login;
    EditText ed_regno, ed_mobile_no,ed_mobile_no_display,ed_otp;
    TextView tv_submit,tv_resend;
    Button btn_ok;
    Activity mActivity;
    /**
     * Holds the parsed response of the most recent request (mobile lookup, OTP or students by
     * mobile); each request method sets it to null first, so null afterwards means the fetch or
     * parse threw.
     */
    JSONArray jsonArray;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * sMobileTemp first holds the server's mobile number for the registration number, then the
     * typed mobile once the OTP matches; sOtp holds the server OTP that typed input is compared
     * against.
     */
    String sMobileTemp = "",sOtp="",sRegTemp="";
    /**
     * Resend countdown of 30 seconds ticking once per second, so the resend label counts 29, 28 …
     * down before showing Resend.
     */
    private final long startTime = 30 * 1000;
    private final long interval = 1 * 1000;
    private CountDownTimer countDownTimer;
    private boolean timerHasStarted = false;
    Boolean bNextform = false;
    TextWatcher otpWatcher;
    public ActivityDialogStudent(final Activity context) {
        super(context);
        mActivity = context;
        getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_student);

        // The "selectedschool" preference supplies the base URL that every request below is built
        // on; an unset key yields an empty prefix.
        pref = context.getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(mActivity,R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        llay_regno = findViewById(R.id.llay_regno);
        llay_mobileno = findViewById(R.id.llay_mobileno);
        llay_otp = findViewById(R.id.llay_otp);
        llay_login = findViewById(R.id.llay_login);
        ed_regno = (EditText) findViewById(R.id.ed_regno);
        ed_mobile_no = (EditText) findViewById(R.id.ed_mobile_no);
        ed_mobile_no_display = findViewById(R.id.ed_mobile_no_display);
        ed_otp = findViewById(R.id.ed_otp);



        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        btn_ok = (Button)findViewById(R.id.btn_ok);

        // Only the registration-number row starts visible; the mobile, OTP and login rows are
        // revealed as each step succeeds.
        llay_mobileno.setVisibility(View.INVISIBLE);
        llay_otp.setVisibility(View.INVISIBLE);
        llay_login.setVisibility(View.INVISIBLE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fetched mobile before a new lookup stops the mobile watcher from
                // matching against a number that belonged to a previous registration number.
                sMobileTemp = "";
                llay_mobileno.setVisibility(View.INVISIBLE);
                // A blank registration number starts no request; the trimmed value goes into
                // constantvalues.sRegno, which both the mobile lookup and the OTP URL read.
                if(ed_regno.getText().toString().trim().length()>0)
                {
                    constantvalues.sRegno = ed_regno.getText().toString().trim();
                    asycReport asyncrepot = new asycReport();
                    asyncrepot.execute();
                }

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store the fetched students data into the SQLite DB
               if(InsertStudentDetailIntoDB()) {
                   MainActivity.dbManager.open();
                   String[] projection = {"regno", "stdname", "dob", "gender", "mobile", "aadharno",
                           "rollno", "address", "photo","class","section","community","caste","classid","sectionid"};
                   Cursor temp = MainActivity.dbManager.fetchMy("STUDENTS", projection);
                   constantvalues.cCursorDBStudent = temp;
                   constantvalues.bIsStudemt = true;

                   // Scans every stored row for the typed registration number, ignoring case;
                   // registration number and name are reset first, so with no match they stay
                   // empty, while class and section keep their earlier values.
                   if(temp.moveToFirst()) {
                       constantvalues.sRegno = "";
                       constantvalues.sUserName = "";
                       do {
                           if (ed_regno.getText().toString().trim().equalsIgnoreCase(temp.getString(temp.getColumnIndex("regno")))) {
                               constantvalues.sRegno =  temp.getString(temp.getColumnIndex("regno"));
                               constantvalues.sUserName = temp.getString(temp.getColumnIndex("stdname"));
                               constantvalues.sClass = temp.getString(temp.getColumnIndex("class"));
                               constantvalues.sSec =  temp.getString(temp.getColumnIndex("section"));
                           }


                       }
                       while (temp.moveToNext());
                   }


                    MainActivity.dbManager.close();
               }
               else {
                   Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
               }
                // The dialog closes whether or not the students were stored.
                ActivityDialogStudent.this.dismiss();
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending repeats the OTP request for the same registration number and restarts
                // the countdown on success.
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

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the registration number hides the mobile row and drops the fetched
                // mobile, forcing a fresh lookup.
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
                // The comparison only starts once more than nine characters are typed, so a
                // 10-digit number is checked on its tenth keystroke; each longer mismatch shows
                // the toast again.
                if(ed_mobile_no.getText().toString().trim().length()>9)
                {
                    if(ed_mobile_no.getText().toString().trim().equalsIgnoreCase(sMobileTemp.toString().trim()))
                    {
                        // Disabling the field after a match stops further edits from firing
                        // another OTP request.
                        ed_mobile_no.setEnabled(false);
                        asycReportOtp asyncrepotOpt = new asycReportOtp();
                        asyncrepotOpt.execute();
                        return;
                    }
                    else
                    {
                        Toast.makeText(context,"Mobile number Not match..",Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Runs on the AsyncTask background thread; it leaves sMobileTemp holding the "mobile" of the
     * last array element, or empty when the array is empty.
     */
    void resultReq(String sURL) throws NetworkOnMainThreadException {
        try {
                jsonArray = null;

                jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(sURL));
                sMobileTemp = "";
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // The loop overwrites the value each pass, so with several records the
                        // last one wins.
                        sMobileTemp =  jsonArray.getJSONObject(i).getString("mobile").toString();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Fetches the students registered to a mobile number into jsonArray, leaving sRegTemp at the
     * last record's "regno"; the array itself is what submit later stores.
     */
    void resultReqAllstudent(String sURL) throws NetworkOnMainThreadException
    {
        try {
            jsonArray = null;

            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(sURL));
            sRegTemp = "";
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    sRegTemp =  jsonArray.getJSONObject(i).getString("regno").toString();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after at least one row is inserted; a null jsonArray, an empty array or
     * any missing JSON key ends in false.
     */
    boolean InsertStudentDetailIntoDB()
    {
        boolean bReturn=false;
        try {
            if (jsonArray.length() > 0) {
                MainActivity.dbManager.open();
                // Existing rows are wiped before inserting, so the table holds only the students
                // from this response.
                MainActivity.dbManager.deleteallMy("STUDENTS");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonobjectCount = jsonArray.getJSONObject(i);

                    // A record without "regno" throws here and jumps to the catch; rows inserted
                    // before it stay in the table.
                    sRegTemp =  jsonobjectCount.getString("regno").toString();

                    constantvalues.contentValue = new ContentValues();
                    constantvalues.contentValue.put("regno", jsonobjectCount.getString("regno"));
                    constantvalues.contentValue.put("stdname", jsonobjectCount.getString("stdname"));
                    constantvalues.contentValue.put("dob", jsonobjectCount.getString("dob"));
                    constantvalues.contentValue.put("gender", jsonobjectCount.getString("gender"));
                    constantvalues.contentValue.put("mobile", jsonobjectCount.getString("mobile"));
                    constantvalues.contentValue.put("aadharno", jsonobjectCount.getString("aadharno"));
                    constantvalues.contentValue.put("rollno", jsonobjectCount.getString("rollno"));
                    constantvalues.contentValue.put("address", jsonobjectCount.getString("address"));
                    constantvalues.contentValue.put("photo", jsonobjectCount.getString("photo"));
                    // The response's "cls" and "sec" carry the class and section names stored in
                    // class and section, while its "class" and "section" go into the classid and
                    // sectionid columns.
                    constantvalues.contentValue.put("class", jsonobjectCount.getString("cls"));
                    constantvalues.contentValue.put("section", jsonobjectCount.getString("sec"));
                    constantvalues.contentValue.put("classid", jsonobjectCount.getString("class"));
                    constantvalues.contentValue.put("sectionid", jsonobjectCount.getString("section"));
                    constantvalues.contentValue.put("community", jsonobjectCount.getString("community"));
                    constantvalues.contentValue.put("caste", jsonobjectCount.getString("caste"));
                    constantvalues.contentValue.put("fathername", jsonobjectCount.getString("fathername"));
                    constantvalues.contentValue.put("fathermobile", jsonobjectCount.getString("fathermob"));
                    constantvalues.contentValue.put("mothername", jsonobjectCount.getString("mothername"));
                    constantvalues.contentValue.put("mothermobile", jsonobjectCount.getString("mothermob"));
                    MainActivity.dbManager.insertMy("STUDENTS",constantvalues.contentValue);

                    // Starts one download per student, saving the "photo" source under the name
                    // regno + ".jpg", for example S12.jpg for registration number S12.
                    DoGetImage doGetImage = new DoGetImage();
                    doGetImage.execute(jsonobjectCount.getString("regno")+".jpg",jsonobjectCount.getString("photo"));
                    bReturn = true;
                }
                MainActivity.dbManager.close();
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from a missing key, is logged and turns the
            // result into false.
            e.printStackTrace();
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Shows a modal alert with a single Ok button; setCancelable(false) means only that button
     * closes it.
     */
    void AlertGeneral(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Alert");
        builder.setMessage(strMessage).setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }


    /**
     * Looks up the mobile number for constantvalues.sRegno and, when one is found, reveals the
     * masked number and the mobile entry row.
     */
    public class asycReport extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            dialog = new ProgressDialog(mActivity,R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sMobileTemp = "";
            // URL is base + mobile endpoint + "/" + registration number.
            resultReq(pref.getString("selectedschool", "") +  constantvalues.websitegetMobileNoStudent + "/" +  constantvalues.sRegno);
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                // A number longer than nine characters counts as found; anything shorter is
                // reported as an invalid registration number unless the fetch failed.
                if(sMobileTemp.length()>9) {
                    // Masks all but the characters from index 7 on, so a 10-digit number shows
                    // only its last three digits.
                    ed_mobile_no_display.setText("Mobile Number end with :XXXXXXX"+ sMobileTemp.substring(7));
                    llay_mobileno.setVisibility(View.VISIBLE);
                    ed_mobile_no.setFocusable(true);
                }
                else if (jsonArray == null) {
                    Toast.makeText(getContext(), "Unable to reach the school, please try again", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getContext(),"Enter valid Reg No",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Requests an OTP for the current registration number; on success it reveals the OTP and login
     * rows, starts the resend countdown and arms the OTP watcher.
     */
    public class asycReportOtp extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            dialog = new ProgressDialog(mActivity,R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Unlike the mobile lookup, no "/" is inserted here, so the endpoint constant must
            // carry any separator itself.
            resultReqMobileOtp(pref.getString("selectedschool", "") + constantvalues.websitegetSendOtp + constantvalues.sRegno);
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                // The OTP counts as received only when longer than three characters; otherwise
                // nothing on screen changes.
                if(sOtp.length()>3) {
                    llay_otp.setVisibility(View.VISIBLE);
                    llay_login.setVisibility(View.VISIBLE);
                    countDownTimer = new MyCountDownTimer(startTime, interval);
                    tv_resend.setBackgroundColor(mActivity.getResources().getColor(R.color.colorAccent));
                    tv_resend.setTextColor(mActivity.getResources().getColor(R.color.colorwhite));
                    // Appends the starting seconds to the current label, e.g. "Resend" becomes
                    // "Resend30" until the first tick replaces it.
                    tv_resend.setText(tv_resend.getText() + String.valueOf(startTime/1000));
                    llay_otp.setVisibility(View.VISIBLE);
                    llay_login.setVisibility(View.VISIBLE);
                    // Resetting the flag makes timerRun take its start branch, so every successful
                    // request restarts the countdown rather than cancelling it.
                    timerHasStarted = false;

                    asycReportTimer asyRptTmr = new asycReportTimer();
                    asyRptTmr.execute();

                    // Removing the previous watcher before adding a new one keeps repeated resends
                    // from stacking several watchers on the same field.
                    ed_otp.removeTextChangedListener(otpWatcher);
                    ed_otp.addTextChangedListener(otpWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Checked on every keystroke against the latest server OTP, ignoring
                            // case and surrounding spaces.
                            if(ed_otp.getText().toString().trim().equalsIgnoreCase(sOtp.toString().trim()))
                            {
                                ed_otp.setEnabled(false);
                                bNextform = true;
                                // From here sMobileTemp holds the typed mobile, which becomes the
                                // key for the students-by-mobile request.
                                sMobileTemp = ed_mobile_no.getText().toString().trim();
                                asycGetAllStudents asycObj = new asycGetAllStudents();
                                asycObj.execute();


                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stores the "OTP" of the first array element in sOtp; sOtp is cleared only after the response
     * parses, so a failed request leaves the earlier value in place.
     */
    void resultReqMobileOtp(String sURL) throws NetworkOnMainThreadException {
        try {
            jsonArray = null;

            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTF(sURL));
            sOtp = "";
            if (jsonArray.length() > 0) {
                sOtp =  jsonArray.getJSONObject(0).getString("OTP");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each tick the resend label shows the remaining whole seconds; on finish it re-enables
     * resend with its gold background.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

            tv_resend.setEnabled(true);
            tv_resend.setBackground(mActivity.getResources().getDrawable(R.drawable.gradiant_linear_gold_background));
            tv_resend.setTextColor(mActivity.getResources().getColor(R.color.colorwhite));
            tv_resend.setText("Resend");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, e.g. 29400 ms shows as 29.
            tv_resend.setText(""+millisUntilFinished / 1000);
        }
    }


    /**
     * Toggles the countdown using timerHasStarted: the first call disables resend and starts the
     * timer, the next cancels it and re-enables resend.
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

    /**
     * Its work is all in onPreExecute, which runs timerRun on the UI thread; the background step
     * does nothing.
     */
    public class asycReportTimer extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            timerRun();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * Downloads one student photo, showing its own progress indicator for the duration.
     */
    public class DoGetImage extends AsyncTask<String,Void,String>  {

        private static final String TAG = "DoGetImage";
        ProgressDialog prodialog = null;
        private Fragment mFragment;
        private String page;
        private Activity activity;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            prodialog = new ProgressDialog(ActivityDialogStudent.this.getContext(),R.style.MyAlertDialogStyle);
            prodialog.setMessage("Please wait...");
            if(!prodialog.isShowing()){prodialog.show();}

        }

        @Override
        protected String doInBackground(String... parms) {
            // parms[0] is the target file name and parms[1] the "photo" value, in the order
            // execute passes them.
            constantvalues.DownloadFromUrl(parms[0],parms[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String ResultOfBackgroundTask) {
            prodialog.dismiss();
        }

    }



    /**
     * Fetches every student linked to the verified mobile number into jsonArray, which is then
     * what submit stores.
     */
    public class asycGetAllStudents extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            dialog = new ProgressDialog(mActivity,R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
             // URL is base + students-by-mobile endpoint + "/" + the typed mobile copied in the
             // OTP watcher.
             resultReqAllstudent(pref.getString("selectedschool", "") +  constantvalues.websitegetgetStudentByMobile + "/" +  sMobileTemp);
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                // On failure the OTP field is re-enabled so that retyping the OTP repeats this
                // request.
                if (jsonArray == null) {
                    ed_otp.setEnabled(true);
                    Toast.makeText(getContext(), "Unable to load the details, please try again", Toast.LENGTH_LONG).show();
                }
                // Submit is enabled even after a failed fetch; in that case
                // InsertStudentDetailIntoDB meets a null jsonArray and returns false.
                tv_submit.setEnabled(true);
            } catch (Exception e) {

            }
        }
    }
}
