/*
 * Fragment that shows one student's profile from the local STUDENTS table and refreshes it from
 * the server on request. When the view is built, ReadDBStudent stores a cursor over STUDENTS in
 * constantvalues.cCursorDBStudent, and assignDetails fills the text views and photo from the row
 * whose regno matches constantvalues.sRegno. The refresh button hands this fragment and a tag
 * string to DoGet with a URL built from the "selectedschool" preference.
 * handleResponseRefreshStudent parses a JSON array into jsonArray; InsertStudentDetailIntoDB
 * replaces the table and redisplays, then InsertProcess copies the matching row into the shared
 * session fields. handleResponse instead fills the views straight from the first JSON object,
 * without touching the database.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on the static state in constantvalues (sRegno, sMobile, the student cursor) and on the
 * shared MainActivity.dbManager, which each method opens and closes around its own work.
 */
public class ActivityProfile extends Fragment {

    View view;
    TextView tv_user_name,tv_rollid,tv_user_class,tv_user_gender,tv_user_dob,
            tv_user_fathername,tv_user_mothername,tv_user_mobile,tv_user_address,tv_aadharno,
            tv_caste,tv_religion,tv_mothermobile,tv_fathermobile;
    ImageView imageuserphoto;
    FloatingActionButton fab;
    /**
     * Private "SchoolUrl" preferences; their "selectedschool" entry is the URL prefix for the
     * refresh request and is also compared against the photo path.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ImageLoader imageLoader ;
    ProgressDialog dialog = null;
    private FragmentManager mManager;
    Context context;
    Activity activity;
    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mEditor = null;
    LinearLayout llay_aboutchurch_buttons;
    ArrayList<String> al_pageid = new ArrayList<String>();
    ArrayList<String> al_title = new ArrayList<String>();
    int itemp = 0;
    Button[] btn_pages;
    Button btnClosePopup;
    public PopupWindow pwindo;
    /**
     * Last parsed server response, shared by handleResponseRefreshStudent, InsertProcess and
     * InsertStudentDetailIntoDB, so the insert methods only see data after a response has been
     * parsed; handleResponse also overwrites it.
     */
    JSONArray jsonArray;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        activity = this.getActivity();
        mManager = this.getFragmentManager();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        mEditor = mPreferences.edit();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.activity_myprofile,
                container, false);
        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");
        constantvalues.iForbackButton = 1;
        constantvalues.iForDefault =1;
        imageuserphoto = (ImageView)view.findViewById(R.id.imageuserphoto);
        tv_user_name = (TextView)view.findViewById(R.id.tv_user_name);
        tv_rollid = (TextView)view.findViewById(R.id.tv_rollid);
        tv_user_class = (TextView)view.findViewById(R.id.tv_user_class);
        tv_user_gender = (TextView)view.findViewById(R.id.tv_user_gender);
        tv_user_dob = (TextView)view.findViewById(R.id.tv_user_dob);
        tv_user_fathername = (TextView)view.findViewById(R.id.tv_user_fathername);
        tv_user_mothername = (TextView)view.findViewById(R.id.tv_user_mothername);
        tv_user_mobile = (TextView)view.findViewById(R.id.tv_user_mobile);
        tv_user_address = (TextView)view.findViewById(R.id.tv_user_address);
        tv_aadharno = (TextView)view.findViewById(R.id.tv_user_aadharno);
        tv_caste = (TextView)view.findViewById(R.id.tv_user_caste);
        tv_religion = (TextView)view.findViewById(R.id.tv_user_religion);
        tv_fathermobile = (TextView)view.findViewById(R.id.tv_user_fathermobile);
        tv_mothermobile = (TextView)view.findViewById(R.id.tv_user_mothermobile);

         imageLoader = new ImageLoader(getActivity());

        // Must run before assignDetails, which reads the cursor this stores in constantvalues; the
        // cached database row is shown before any network refresh.
        ReadDBStudent();

        assignDetails();

        // The refresh button is the only path in this fragment that starts a server request.
        fab = (FloatingActionButton)view.findViewById(R.id.mfab_refresh_student);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshProfile();
            }
        });
        return view;
    }
    /**
     * The URL is the "selectedschool" prefix, then the endpoint constant, then "/" and the current
     * mobile number; with prefix B, path P and mobile M it is B+P+"/"+M. An unset preference gives
     * an empty prefix.
     */
    void refreshProfile(){
        new DoGet(getActivity(), this, "refeshStudent").execute(pref.getString("selectedschool", "")+constantvalues.websitegetgetStudentByMobile+"/"+constantvalues.sMobile);
    }


    /**
     * An empty array leaves the database and views untouched; a parse failure is only logged, with
     * jsonArray keeping its previous value.
     */
    void handleResponseRefreshStudent(String output){
        try{
            jsonArray = new JSONArray(output);
            if (jsonArray.length()>0)
                InsertProcess();

        }catch (Exception e){
            Log.e("Eee"," Profile Staff "+e);
        }

    }

    /**
     * Runs only after InsertStudentDetailIntoDB returns true, then re-queries the fresh rows to
     * update the shared session fields.
     */
    void InsertProcess(){
        try{
            if (InsertStudentDetailIntoDB()){
                MainActivity.dbManager.open();
                String[] columnsLabel = {
                        "regno", "stdname", "dob", "gender",
                        "mobile", "aadharno","rollno","address",
                        "photo", "class","section","community",
                        "caste","classid","sectionid"};

                // This narrower column list lacks the parent name and mobile columns, and the
                // cursor replaces the one ReadDBStudent stored, so assignDetails must be given a
                // ReadDBStudent cursor, not this one.
                Cursor cursor = MainActivity.dbManager.fetchMy("STUDENTS", columnsLabel);
                constantvalues.cCursorDBStudent = cursor;
                constantvalues.bIsStudemt = true;


                if (cursor.moveToFirst()){
                    // Cleared first so that if no row matches sRegno the user name stays empty
                    // while the other session fields keep their old values.
                    constantvalues.sUserName = "";
                    do {
                        if (constantvalues.sRegno.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("regno")))) {
                            // The match ignores case, so sRegno takes the database's casing; for
                            // example "r1" matching a row "R1" becomes "R1".
                            constantvalues.sRegno = cursor.getString(cursor.getColumnIndex("regno"));
                            constantvalues.sUserName = cursor.getString(cursor.getColumnIndex("stdname"));
                            constantvalues.sClass = cursor.getString(cursor.getColumnIndex("class"));
                            constantvalues.sSec = cursor.getString(cursor.getColumnIndex("section"));
                            constantvalues.sClassId = cursor.getString(cursor.getColumnIndex("classid"));
                            constantvalues.sSecId = cursor.getString(cursor.getColumnIndex("sectionid"));
                            constantvalues.sMobile = cursor.getString(cursor.getColumnIndex("mobile"));
                        }
                    } while (cursor.moveToNext());

                }
                MainActivity.dbManager.close();
            }
        }catch (Exception e){
            Log.e("eee ","InsertProcess "+ e);
        }

    }

    /**
     * Returns true only when the array is non-empty and every row was inserted. All existing
     * STUDENTS rows are deleted first, so the table ends up holding exactly the server's rows. If
     * a row lacks a key, getString throws, the database is closed and false is returned; rows
     * inserted before that one stay and the deleted rows are gone.
     */
    boolean InsertStudentDetailIntoDB(){
        try{
            if (jsonArray.length() > 0) {

                MainActivity.dbManager.open();
                MainActivity.dbManager.deleteallMy("STUDENTS");
                JSONObject jrow = null;

                for (int i = 0; i < jsonArray.length(); i++) {
                    jrow = jsonArray.getJSONObject(i);
                    Log.d("res", "iiiisss  ggg"+jrow.toString());
                    // A fresh ContentValues per row so keys from the previous row never carry
                    // over.
                    constantvalues.contentValue = new ContentValues();
                    constantvalues.contentValue.put("regno", jrow.getString("regno"));
                    constantvalues.contentValue.put("stdname", jrow.getString("stdname"));
                    constantvalues.contentValue.put("dob", jrow.getString("dob"));
                    constantvalues.contentValue.put("gender", jrow.getString("gender"));
                    constantvalues.contentValue.put("mobile", jrow.getString("mobile"));
                    constantvalues.contentValue.put("aadharno", jrow.getString("aadharno"));
                    constantvalues.contentValue.put("rollno", jrow.getString("rollno"));
                    constantvalues.contentValue.put("address", jrow.getString("address"));
                    constantvalues.contentValue.put("photo", jrow.getString("photo"));
                    // the server sends class/section names as "cls"/"sec" and their ids as "class"/"section"
                    constantvalues.contentValue.put("class", jrow.getString("cls"));
                    constantvalues.contentValue.put("section", jrow.getString("sec"));
                    constantvalues.contentValue.put("classid", jrow.getString("class"));
                    constantvalues.contentValue.put("sectionid", jrow.getString("section"));
                    constantvalues.contentValue.put("community", jrow.getString("community"));
                    constantvalues.contentValue.put("caste", jrow.getString("caste"));
                    constantvalues.contentValue.put("fathername", jrow.getString("fathername"));
                    // The server's "fathermob" and "mothermob" keys are stored under the longer
                    // column names that ReadDBStudent and assignDetails read.
                    constantvalues.contentValue.put("fathermobile", jrow.getString("fathermob"));
                    constantvalues.contentValue.put("mothername", jrow.getString("mothername"));
                    constantvalues.contentValue.put("mothermobile", jrow.getString("mothermob"));

                    MainActivity.dbManager.insertMy("STUDENTS", constantvalues.contentValue);

                }
                MainActivity.dbManager.close();

                // Re-reads the whole table and redraws the views before InsertProcess runs its own
                // query.
                ReadDBStudent();
                assignDetails();
                return true;

            }
            else{
                return false;
            }
        }catch (Exception ex){
            MainActivity.dbManager.close();
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Shows a progress dialog, passes its first two arguments to constantvalues.DownloadFromUrl on
     * a background thread and hides the dialog when that returns; execute needs at least two
     * strings or doInBackground throws.
     */
    public class DoGetImage extends AsyncTask<String, Void, String>{

        private static final String TAG = "DoGetImage";
        private Activity activity;
        private Fragment mFragment;
        ProgressDialog prodialog = null;
        private String page;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prodialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
            prodialog.setMessage("Please Wait......");
            // Guards against showing a dialog that is already on screen.
            if (!prodialog.isShowing()) {
                prodialog.show();
            }
        }

        @Override
        protected String doInBackground(String... extra) {
            constantvalues.DownloadFromUrl( extra[0], extra[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            prodialog.hide();

        }

    }
    /**
     * Fetches 19 columns of every STUDENTS row and publishes the cursor through constantvalues so
     * assignDetails and other screens can walk it. If the query throws, the database is closed and
     * the previously stored cursor is kept.
     */
    void ReadDBStudent(){

        try{
            String[] columnsLabel = {
                    "regno", "stdname", "dob", "gender",
                    "mobile", "aadharno","rollno","address",
                    "photo", "class","section","classid","sectionid",
                    "community","caste",
                    "fathermobile","fathername","mothername","mothermobile"};
            MainActivity.dbManager.open();
            Cursor cursor = MainActivity.dbManager.fetchMy("STUDENTS", columnsLabel);
            MainActivity.dbManager.close();
            constantvalues.cCursorDBStudent = cursor;

        }catch (Exception ex){
            MainActivity.dbManager.close();
        }
    }

    /**
     * Walks every row and fills the views only for rows whose regno equals sRegno ignoring case;
     * if several match, the last one's values remain, and with no match the views keep their
     * current text. Any exception, such as a null cursor or a column missing from the cursor, ends
     * the fill silently partway through.
     */
    void assignDetails(){
        try{
            if (constantvalues.cCursorDBStudent.moveToFirst()) {
                Log.d("res", "cccc"+" ccccc"+" ggg"+constantvalues.cCursorDBStudent.toString());

                do {
                    if (constantvalues.sRegno.equalsIgnoreCase(constantvalues.cCursorDBStudent.getString
                            (constantvalues.cCursorDBStudent.getColumnIndex("regno")))) {
                        tv_user_name.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("stdname")));
                        tv_rollid.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("regno")));
                        // Class and section names are joined with one space, e.g. "10" and "A"
                        // give "10 A".
                        tv_user_class.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("class")) + " " +
                                constantvalues.cCursorDBStudent.getString
                                        (constantvalues.cCursorDBStudent.getColumnIndex("section")));
                        tv_user_gender.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("gender")));

                        // A dob of "0000-00-00" is skipped, leaving whatever date text the view
                        // already held; other values are reformatted by
                        // constantvalues.GetPhpTotGendralDateFormat.
                        if (!(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("dob"))).equalsIgnoreCase("0000-00-00")) {
                            tv_user_dob.setText(constantvalues.GetPhpTotGendralDateFormat(constantvalues.cCursorDBStudent.getString
                                    (constantvalues.cCursorDBStudent.getColumnIndex("dob"))));
                        }

                        tv_user_fathername.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("fathername")));
                        tv_user_mothername.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("mothername")));
                        tv_aadharno.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("aadharno")));
                        tv_caste.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("caste")));
                        tv_religion.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("community")));
                        tv_user_mobile.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("mobile")));
                        tv_user_address.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("address")));
                        tv_fathermobile.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("mobile")));
                        tv_fathermobile.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("fathermobile")));
                        tv_mothermobile.setText(constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("mothermobile")));


                        String sImagePath = constantvalues.cCursorDBStudent.getString
                                (constantvalues.cCursorDBStudent.getColumnIndex("photo"));

                        // The photo path is loaded only if it is longer than four characters and
                        // is not just the school prefix itself (compared ignoring case); anything
                        // else shows the default user drawable.
                        if (sImagePath.length()>4 && !sImagePath.equalsIgnoreCase(pref.getString("selectedschool",""))) {

                            Picasso.with(getActivity()).load(sImagePath).into(imageuserphoto);
                        }else {
                            // The drawable is cleared so the default background image is not
                            // hidden by an earlier photo.
                            imageuserphoto.setImageDrawable(null);
                            imageuserphoto.setBackgroundResource(R.drawable.user);
                        }

                    }

                }while(constantvalues.cCursorDBStudent.moveToNext());
            }
        }catch (Exception ex){

        }


    }

    /**
     * Fills nine of the views with fixed sample text, without reading the database or changing
     * shared state.
     */
    void tempData(){
        tv_user_name.setText("Mr. A.Sample");
        tv_rollid.setText("181910A025");
        tv_user_class.setText("10 - A ");
        tv_user_gender.setText("Male");
        tv_user_dob.setText("15/12/2000");
        tv_user_fathername.setText("Mr.B.Sample");
        tv_user_mothername.setText("Mrs.C.Sample");
        tv_user_mobile.setText("5550100100");
        tv_user_address.setText("12 Example St, \n Sampletown");

    }

    /**
     * Fills the views straight from the first object of a JSON array, using the server's own key
     * names (studentname, castename, religionname, presentaddr) rather than the database columns.
     * An empty array makes getJSONObject(0) throw, and a missing key stops the fill partway; both
     * are swallowed, leaving the remaining views unchanged.
     */
    public void handleResponse(String output) {
        jsonArray=null;
        JSONObject jrow = null;
        try {

            jsonArray = new JSONArray(output);
            jrow = jsonArray.getJSONObject(0);
            tv_user_name.setText(jrow.getString("studentname"));
            tv_rollid.setText(jrow.getString("rollno"));
            // Here class and section are joined with " - ", e.g. "10 - A", unlike the single space
            // used in assignDetails.
            tv_user_class.setText(jrow.getString("cls") + " - " + jrow.getString("sec"));
            tv_user_gender.setText(jrow.getString("gender"));

            if (!jrow.getString("dob").equalsIgnoreCase("0000-00-00")) {
                tv_user_dob.setText(constantvalues.GetPhpTotGendralDateFormat( jrow.getString("dob")));
            }
            tv_user_fathername.setText(jrow.getString("fathername"));
            tv_user_mothername.setText(jrow.getString("mothername"));
            tv_aadharno.setText(jrow.getString("aadharno"));
            tv_caste.setText(jrow.getString("castename"));
            tv_religion.setText(jrow.getString("religionname"));
            tv_user_mobile.setText(jrow.getString("mobile"));
            tv_user_address.setText(jrow.getString("presentaddr"));
            tv_fathermobile.setText(jrow.getString("fathermob"));
            tv_mothermobile.setText(jrow.getString("mothermob"));

            String sImagePath = jrow.getString("photo");

            if (sImagePath.length()>4 && !sImagePath.equalsIgnoreCase(pref.getString("selectedschool",""))) {

                Picasso.with(getActivity()).load(sImagePath).into(imageuserphoto);
            }else {
                // Unlike assignDetails, this does not clear an existing drawable before setting
                // the default background.
                imageuserphoto.setBackgroundResource(R.drawable.user);
            }
            String f_name ="";
            // For regno R1 this is <external
            // storage>/data/data/edu.lannerel.vedic_vidyasram/databases/R1.jpg.
            f_name = Environment.getExternalStorageDirectory().toString()+
                    "/data/data/edu.lannerel.vedic_vidyasram/databases/"+constantvalues.sRegno +".jpg";
            // Drawable.createFromPath returns null when the file cannot be read, which clears the
            // image; Picasso's load above finishes asynchronously, so its result can replace this
            // drawable afterwards.
            imageuserphoto.setImageDrawable(Drawable.createFromPath(f_name));


        } catch (Exception e) {

        }

    }


}
