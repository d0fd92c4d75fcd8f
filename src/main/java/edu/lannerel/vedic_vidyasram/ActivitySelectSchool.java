/*
 * Lets the user pick one of three schools by tapping a text view. Each tap stores that school's
 * fixed settings in the "SchoolUrl" preferences and opens MainActivity. The settings are the base
 * server URL under "selectedschool", payment-related keys (access code, merchant id, currency,
 * redirect, cancel and RSA-key URLs) and the school's display name, address, city, contact, email
 * and pincode. ActivityProfileStaff later reads "selectedschool" from the same file to build its
 * request URLs, so a school must be chosen here before those requests can reach a server.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class ActivitySelectSchool extends AppCompatActivity {
    TextView tv_right,tv_left,tv_top;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);

        try {
            // Sets full-screen flags on the window right after the content view is set.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Uses the application context with private mode, giving the same preferences file the
            // fragments open through their activity.
            pref = getApplicationContext().getSharedPreferences("SchoolUrl", MODE_PRIVATE);
            editor = pref.edit();
            tv_right = (TextView) findViewById(R.id.tv_right);
            tv_left = (TextView) findViewById(R.id.tv_left);
            tv_top = (TextView) findViewById(R.id.tv_top);


            // The three handlers are identical apart from the values they write; each overwrites
            // every key, so a later choice fully replaces an earlier one.
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Used as a URL prefix: ActivityProfileStaff appends a path constant straight
                    // after it, so the trailing slash is part of every request URL built from it.
                    editor.putString("selectedschool", "https://school-north.example/");
                    editor.putString("location", "Northfield");
                    editor.putString("access_code", "ACCESS_CODE_PLACEHOLDER_1");
                    editor.putString("merchant_id", "MERCHANT_ID_PLACEHOLDER_1");
                    editor.putString("currency", "INR");
                    editor.putString("redirect_url", "https://school-north.example/accounts/admin/mobileapi/studentfeeresponse");
                    editor.putString("cancel_url", "https://school-north.example/accounts/admin/mobileapi/studentfeeresponse");
                    editor.putString("rsa_key_url", "https://school-north.example/accounts/admin/mobileapi/getrsakey");
                    editor.putString("schoolname", "SAMPLE SCHOOL Northfield");
                    editor.putString("schooladdress", "1 Main Road, Northfield");
                    editor.putString("schoolcity", "Northfield");
                    editor.putString("schoolcontact", " 0000000001");
                    editor.putString("schoolemail", "office@school-north.example");
                    editor.putString("schoolpincode", "100001");
                    // commit writes synchronously and returns only after the values are persisted,
                    // so they are stored before MainActivity is started on the next lines.
                    editor.commit();
                    // This activity is not finished, so it stays on the back stack beneath
                    // MainActivity.
                    Intent intent = new Intent(ActivitySelectSchool.this, MainActivity.class);
                    startActivity(intent);
                }
            });

            // Same key set as the first handler, with the second school's values.
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.putString("selectedschool", "https://school-west.example/");
                    editor.putString("location", "Westfield");
                    editor.putString("access_code", "ACCESS_CODE_PLACEHOLDER_2");
                    editor.putString("merchant_id", "MERCHANT_ID_PLACEHOLDER_2");
                    editor.putString("currency", "INR");
                    editor.putString("redirect_url", "https://school-west.example/accounts/admin/mobileapi/studentfeeresponse");
                    editor.putString("cancel_url", "https://school-west.example/accounts/admin/mobileapi/studentfeeresponse");
                    editor.putString("rsa_key_url", "https://school-west.example/accounts/admin/mobileapi/getrsakey");
                    editor.putString("schoolname", "SAMPLE SCHOOL Westfield");
                    editor.putString("schooladdress", "2 Market Street");
                    editor.putString("schoolcity", "Westfield");
                    editor.putString("schoolcontact", " 0000000002");
                    editor.putString("schoolemail", "office@school-west.example");
                    editor.putString("schoolpincode", "100002");
                    editor.commit();
                    Intent intent = new Intent(ActivitySelectSchool.this, MainActivity.class);
                    startActivity(intent);
                }
            });

            // Same key set again, for the third school.
            tv_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.putString("selectedschool", "https://school-central.example/");
                    editor.putString("location", "Centerville");
                    editor.putString("access_code", "ACCESS_CODE_PLACEHOLDER_3");
                    editor.putString("merchant_id", "MERCHANT_ID_PLACEHOLDER_3");
                    editor.putString("currency", "INR");
                    editor.putString("redirect_url", "https://school-central.example/accounts/admin/mobileapi/studentfeeresponse");
                    editor.putString("cancel_url", "https://school-central.example/accounts/admin/mobileapi/studentfeeresponse");
                    editor.putString("rsa_key_url", "https://school-central.example/accounts/admin/mobileapi/getrsakey");
                    editor.putString("schoolname", "SAMPLE SCHOOL Centerville");
                    editor.putString("schooladdress", "Westfield Rd, Lakeside");
                    editor.putString("schoolcity", "Centerville");
                    editor.putString("schoolcontact", " 0000000003");
                    editor.putString("schoolemail", "office@school-central.example");
                    editor.putString("schoolpincode", "100003");
                    editor.commit();
                    Intent intent = new Intent(ActivitySelectSchool.this, MainActivity.class);
                    startActivity(intent);
                }
            });

        }catch (Exception ee)
        {
            // Any exception during setup is shown in a long toast. Views that were not reached
            // keep no click listener, so no school can be chosen from them.
            Toast.makeText(getApplicationContext(),"Error: "+ee,Toast.LENGTH_LONG).show();

        }
    }
}
