/*
 * Lists the student's bills in a ListView built in code and opens a tapped bill's receipt as a
 * PDF. onCreate requests the bill history for constantvalues.sRegno from the stored school
 * address. handleResponsePayment turns the reply text into two-line rows and fills al_billid in
 * the same order, so a row's position is the index of its bill id. The click listener reads that
 * list, so taps only work once a reply has been handled.
 */
package edu.lannerel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import edu.lannerel.vedic_vidyasram.DoGet;
import edu.lannerel.vedic_vidyasram.constantvalues;

/**
 * The signed-in student's bills: bill id, date, amount and status. A tapped bill opens its
 * receipt, a document on the school's server.
 */
public class BillHistoryActivity extends AppCompatActivity {
    ListView lv_bills;
    SharedPreferences pref;
    ArrayList<String> al_billid = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lv_bills = new ListView(this);
        setContentView(lv_bills);
        pref = getSharedPreferences("SchoolUrl", MODE_PRIVATE);
        lv_bills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(pref.getString("selectedschool", "") + constantvalues.websiteDownloadPDF + al_billid.get(position)), "application/pdf");
                startActivity(Intent.createChooser(intent, "Open receipt"));
            }
        });
        new DoGet(this, "getBillDetails").execute(pref.getString("selectedschool", "") + constantvalues.websitegetBillhistory + "/" + constantvalues.sRegno);
    }

    public void handleResponsePayment(String response) {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // Cleared first so that ids from an earlier reply cannot sit beside the new rows at the
        // wrong positions.
        al_billid.clear();
        try {
            JSONArray bills = new JSONArray(response);
            // A bill missing a field throws before either list is added to, so rows and al_billid
            // keep the same length. The catch keeps the rows parsed so far, and an empty or
            // non-array reply gives none.
            for (int i = 0; i < bills.length(); i++) {
                JSONObject bill = bills.getJSONObject(i);
                Map<String, String> row = new HashMap<String, String>();
                // A bill with billid 57, date d, netamount 800 and status Unpaid shows "Bill 57
                // d" over "800   Unpaid".
                row.put("title", "Bill " + bill.getString("billid") + "   " + bill.getString("billdate"));
                row.put("detail", bill.getString("netamount") + "   " + bill.getString("status"));
                rows.add(row);
                al_billid.add(bill.getString("billid"));
            }
        } catch (Exception e) {
        }
        if (rows.isEmpty()) {
            Toast.makeText(this, "No Bills Found", Toast.LENGTH_LONG).show();
        }
        // The adapter is set even when there are no rows, so any earlier list is replaced.
        lv_bills.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
