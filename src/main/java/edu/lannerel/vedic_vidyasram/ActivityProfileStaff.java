/*
 * Shows the signed-in staff member's profile in a fragment, filled from a local STAFF table, and
 * lets the user refresh it from the school server. On creation ReadDBStaff queries the table into
 * the shared cursor constantvalues.cCursorDBStudent, and assignDetails then walks that cursor and
 * fills the views from the row whose empid matches constantvalues.sRegno. The refresh button
 * starts a DoGet request whose URL is built from the "selectedschool" preference.
 * handleResponseRefresh parses a response string and hands a non-empty array to InsertProcess,
 * which replaces the table rows, updates the shared session fields in constantvalues and
 * redisplays the profile. Because the cursor lives in constantvalues, each display pass must be
 * preceded by a read that sets it.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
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

public class ActivityProfileStaff extends Fragment {
    /**
     * Last parsed refresh response; InsertStudentDetailIntoDB reads this field rather than a
     * parameter, so handleResponseRefresh must assign it before InsertProcess runs.
     */
    JSONArray jsonArray;
    ImageView imageuserphoto;
    TextView tv_user_name, tv_rollid, tv_user_class, tv_user_gender, tv_user_dob, tv_email, tv_phone,
            tv_user_mobile, tv_user_address, tv_staff_qualification, tv_staff_department,
            tv_staff_post, tv_present_address, tv_city;

    Button btnClosePopup, btn_pages[];
    LinearLayout llay_aboutchurch_buttons;

    FloatingActionButton fab;

    public PopupWindow pwindo;
    View view;
    ProgressDialog dialog = null;
    ArrayList<String> al_pageid = new ArrayList<>();
    ArrayList<String> al_title = new ArrayList<>();
    int itemp = 0;

    /**
     * Opened on the "SchoolUrl" preferences file that ActivitySelectSchool writes; its
     * "selectedschool" value is the base URL for the refresh request and the value a photo URL is
     * compared against.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public ActivityProfileStaff() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_myprofile_staff, container, false);
        // Same preferences file and mode as the school picker, so the stored base URL is visible
        // here.
        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        constantvalues.iForbackButton = 1;
        constantvalues.iForDefault = 1;

        imageuserphoto = (ImageView) view.findViewById(R.id.imageuserphoto);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_rollid = (TextView) view.findViewById(R.id.tv_rollid);
        tv_user_class = (TextView) view.findViewById(R.id.tv_user_class);
        tv_user_gender = (TextView) view.findViewById(R.id.tv_user_gender);
        tv_user_dob = (TextView) view.findViewById(R.id.tv_user_dob);
        // The email and phone values go into the views with ids tv_user_fathername and
        // tv_user_mothername, so those layout slots show staff contact details on this screen.
        tv_email = (TextView) view.findViewById(R.id.tv_user_fathername);
        tv_phone = (TextView) view.findViewById(R.id.tv_user_mothername);
        tv_user_mobile = (TextView) view.findViewById(R.id.tv_user_mobile);
        tv_user_address = (TextView) view.findViewById(R.id.tv_user_address);
        tv_staff_qualification = (TextView) view.findViewById(R.id.tv_staff_qualification);
        tv_staff_department = (TextView) view.findViewById(R.id.tv_staff_department);
        tv_staff_post = (TextView) view.findViewById(R.id.tv_staff_post);
        tv_present_address = (TextView) view.findViewById(R.id.tv_present_address);
        tv_city = (TextView) view.findViewById(R.id.tv_city);

        fab = (FloatingActionButton) view.findViewById(R.id.mfab_refresh);

        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
            refreshProfile();
             }
        });


        // Order matters: ReadDBStaff sets constantvalues.cCursorDBStudent and assignDetails
        // iterates it. If the read throws, the shared cursor keeps whatever it held before, and a
        // null cursor makes assignDetails fail silently inside its catch.
        ReadDBStaff();
        assignDetails();

        return view;
    }

    void refreshProfile() {

        new DoGet(getActivity(), this,"refeshStaff").execute(pref.getString("selectedschool","")+constantvalues.websitegetMobileNoStaffprofilebyEmpId
                +"/"+ constantvalues.sRegno);

    }

    /**
     * Text that is not a JSON array throws here and is only logged, so the stored rows stay as
     * they were. An empty array "[]" also leaves the table untouched, because InsertProcess is
     * skipped.
     */
    void handleResponseRefresh(String sResponse) {
        try {
            jsonArray = new JSONArray(sResponse);
        if (jsonArray.length() > 0) {
            InsertProcess();
        }
        }catch(Exception ee){
            Log.e("Eee"," Profile Staff "+ee);
       }
    }

    /**
     * Opens the database, fetches the listed STAFF columns and closes it again, then publishes the
     * cursor through constantvalues. Columns are later looked up by name with getColumnIndex, so
     * the order of this list does not affect assignDetails.
     */
    void ReadDBStaff() {
        try {
            Cursor cCursorDBStudent;
            String[] from = {"empid", "staffname", "dob", "gender", "mobile",
                    "address", "tempaddress", "photo", "class", "section", "classid",
                    "sectionid", "qualification", "department", "phone", "email", "designation",
                    "city", "state", "pincode", "country"};
            MainActivity.dbManager.open();

            cCursorDBStudent = MainActivity.dbManager.fetchMy("STAFF", from);
            MainActivity.dbManager.close();
            constantvalues.cCursorDBStudent = cCursorDBStudent;
        } catch (Exception ee) {
            MainActivity.dbManager.close();
        }
    }

    /**
     * Visits every row and fills the views for each row whose empid equals sRegno, ignoring case,
     * so if several rows match, the last one wins. Any exception, such as a null cursor or a null
     * column value reaching length(), is swallowed and can leave the views partly filled.
     */
    void assignDetails() {
        try {
            if (constantvalues.cCursorDBStudent.moveToFirst()) {

                do {

                    if (constantvalues.sRegno.equalsIgnoreCase(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("empid")))) {
                        tv_user_name.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("staffname")));
                        tv_rollid.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("empid")));

                        // An empty class shows " - "; otherwise class and section are joined by a
                        // space, so "10" and "A" display as "10 A".
                        if (constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("class")).length() > 0)
                            tv_user_class.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("class"))
                                    + " " + constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("section")));
                        else
                            tv_user_class.setText(" - ");

                        tv_user_gender.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("gender")));

                        // The all-zero date "0000-00-00" leaves the date view untouched; any other
                        // value is reformatted through constantvalues.GetPhpTotGendralDateFormat.
                        if (!constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("dob")).equalsIgnoreCase("0000-00-00"))
                            tv_user_dob.setText(constantvalues.GetPhpTotGendralDateFormat(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("dob"))));

                        tv_user_mobile.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("mobile")));
                        tv_user_address.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("address")));
                        tv_staff_qualification.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("qualification")));
                        tv_staff_department.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("department")));
                        tv_staff_post.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("designation")));
                        tv_email.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("email")));
                        tv_phone.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("phone")));
                        tv_user_address.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("address")));
                        tv_present_address.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("tempaddress")));
                        tv_city.setText(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("city")));
                        String sUserPhoto = constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("photo"));

                        // Photo values of five characters or fewer change nothing on the image. A
                        // value equal to the school base URL gets the default user drawable, and
                        // anything else is loaded by Picasso.
                        if (sUserPhoto.length() > 5) {
                            if (sUserPhoto.length() > 4)
                                if (!sUserPhoto.equalsIgnoreCase(pref.getString("selectedschool","")))
                                    Picasso.with(getActivity()).load(sUserPhoto).into(imageuserphoto);
                                else {
                                    imageuserphoto.setImageDrawable(null);
                                    imageuserphoto.setBackgroundResource(R.drawable.user);
                                }
                            else {
                                imageuserphoto.setImageDrawable(null);
                                imageuserphoto.setBackgroundResource(R.drawable.user);
                            }
                        }
                    }
                } while (constantvalues.cCursorDBStudent.moveToNext());
            }
        } catch (Exception ee) {

        }
    }

    /**
     * Runs only when the table was rewritten successfully. It re-queries STAFF, marks the session
     * as not a student, and copies id, name, class, section, their ids and mobile from the
     * matching row into constantvalues. It then closes the database and rereads and redisplays the
     * profile.
     */
    void InsertProcess() {
        try {
            if (InsertStudentDetailIntoDB()) {
                Cursor cCursor;
                MainActivity.dbManager.open();
                String[] from = {"empid", "staffname", "dob", "gender", "mobile",
                        "address", "tempaddress", "photo", "class", "section", "classid",
                        "sectionid", "qualification", "department", "phone", "email", "designation",
                        "city", "state", "pincode", "country"};
                cCursor = MainActivity.dbManager.fetchMy("STAFF", from);
                constantvalues.cCursorDBStudent = cCursor;

                constantvalues.bIsStudemt = false;

                if (cCursor.moveToFirst()) {
                    // Cleared first, so if no row matches sRegno the shared name ends up empty
                    // rather than keeping the previous value.
                    constantvalues.sUserName = "";
                    do {

                        if (constantvalues.sRegno.equalsIgnoreCase(cCursor.getString(cCursor.getColumnIndex("empid")))) {
                            // The match ignores case, so this adopts the stored spelling: a
                            // session id "e12" becomes "E12" when the row holds "E12".
                            constantvalues.sRegno = cCursor.getString(cCursor.getColumnIndex("empid"));
                            constantvalues.sUserName = cCursor.getString(cCursor.getColumnIndex("staffname"));
                            constantvalues.sClass = cCursor.getString(cCursor.getColumnIndex("class"));
                            constantvalues.sSec = cCursor.getString(cCursor.getColumnIndex("section"));
                            constantvalues.sClassId = cCursor.getString(cCursor.getColumnIndex("classid"));
                            constantvalues.sSecId = cCursor.getString(cCursor.getColumnIndex("sectionid"));
                            constantvalues.sMobile = cCursor.getString(cCursor.getColumnIndex("mobile"));
                        }
                    } while (cCursor.moveToNext());
                }
                // Closed before ReadDBStaff, which opens the database again on its own.
                MainActivity.dbManager.close();

                ReadDBStaff();
                assignDetails();
            }
        } catch (Exception ee) {

        }
    }

    /**
     * Empties STAFF and then inserts one row per response object, returning true only if the loop
     * finished. Because the delete happens first, a row that fails midway leaves only the rows
     * inserted before it.
     */
    boolean InsertStudentDetailIntoDB() {
        boolean bReplace = false;
        try {

            // An empty array returns false without opening or changing the database. A null array
            // throws, is caught, and also yields false.
            if (jsonArray.length() <= 0)
                return bReplace;

            MainActivity.dbManager.open();

            MainActivity.dbManager.deleteallMy("STAFF");

            for (int i = 0; i < jsonArray.length(); i++) {
                // a row that fails to parse makes the whole refresh count as failed
                bReplace = false;

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A fresh ContentValues for each row, so no column from the previous object
                // carries over into the shared field.
                constantvalues.contentValue = new ContentValues();

                // JSON keys differ from column names in several places: empcode→empid,
                // empname→staffname, permanentaddress→address, presentaddress→tempaddress,
                // departmentname→department, designationname→designation, secid→sectionid. A
                // missing key makes getString throw and ends the loop.
                constantvalues.contentValue.put("empid", jsonObject.getString("empcode"));
                constantvalues.contentValue.put("staffname", jsonObject.getString("empname"));
                constantvalues.contentValue.put("dob", jsonObject.getString("dob"));
                constantvalues.contentValue.put("gender", jsonObject.getString("gender"));
                constantvalues.contentValue.put("mobile", jsonObject.getString("mobile"));
                constantvalues.contentValue.put("address", jsonObject.getString("permanentaddress"));
                constantvalues.contentValue.put("tempaddress", jsonObject.getString("presentaddress"));

                // The photo column is stored empty, so after a refresh assignDetails fails its
                // more-than-five-characters test and leaves the image view as it was.
                constantvalues.contentValue.put("photo", "");

                constantvalues.contentValue.put("qualification", jsonObject.getString("qualification"));
                constantvalues.contentValue.put("department", jsonObject.getString("departmentname"));
                constantvalues.contentValue.put("phone", jsonObject.getString("phone"));
                constantvalues.contentValue.put("email", jsonObject.getString("email"));
                constantvalues.contentValue.put("designation", jsonObject.getString("designationname"));
                constantvalues.contentValue.put("city", jsonObject.getString("city"));
                constantvalues.contentValue.put("state", jsonObject.getString("state"));
                constantvalues.contentValue.put("pincode", jsonObject.getString("pincode"));
                constantvalues.contentValue.put("country", jsonObject.getString("country"));

                constantvalues.contentValue.put("class", jsonObject.getString("classname"));
                constantvalues.contentValue.put("section", jsonObject.getString("sectionname"));
                constantvalues.contentValue.put("classid", jsonObject.getString("classid"));
                constantvalues.contentValue.put("sectionid", jsonObject.getString("secid"));

                // Inserted straight away inside the loop, so earlier objects are already in the
                // table if a later one fails to parse.
                MainActivity.dbManager.insertMy("STAFF", constantvalues.contentValue);
                bReplace = true;
            }
            MainActivity.dbManager.close();
        } catch (Exception ee) {
            ee.printStackTrace();
            MainActivity.dbManager.close();
        }
        return bReplace;
    }
}
