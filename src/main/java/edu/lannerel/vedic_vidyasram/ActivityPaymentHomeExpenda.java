/*
 * Fetches a student's fee balance, shows it as an expandable list of term groups whose children
 * are fee categories, and starts a payment for the items the user ticks. onCreateView sends the
 * balance request. handleResponsePayment parses a balance reply and runs TearmHeader, which fills
 * SectionList for display and records in al_ItemRows which rows of json_data belong to each item.
 * It then binds the adapter and a click listener that keeps dTotal equal to the sum of the
 * selected items. The pay flow runs from the confirmation dialog to butnClick, which gathers the
 * selected rows and posts them. handleResponsePayButton then takes the bill id from the reply and
 * onClick_PayButton opens WebViewActivity with values read back from preferences, so SectionList,
 * al_ItemRows and json_data must stay in the same item order throughout.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import edu.lannerel.activity.BillHistoryActivity;
import edu.lannerel.activity.WebViewActivity;
import edu.lannerel.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPaymentHomeExpenda extends Fragment {

    /**
     * Created only in handleResponsePayment, so expandAll and both click handlers that call
     * notifyDataSetChanged depend on a successful balance reply having arrived first.
     */
    private MyListAdapter listAdapter;

    /**
     * Maps a group heading text to its heading object so that addData reuses one heading per term
     * group. SectionList holds the same objects in insertion order and is the list the adapter
     * shows and the click handlers index by position.
     */
    private LinkedHashMap<String, ValuesExpandHeading> mySection = new LinkedHashMap<String, ValuesExpandHeading>();
    ArrayList<ValuesExpandItem> productList;
    private ArrayList<ValuesExpandHeading> SectionList = new ArrayList<ValuesExpandHeading>();

    View view;
    TextView tv_studentname,tv_amount;
    ExpandableListView tab_main;
    Button btn_pay,btn_receipt;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * The termgroup, category and data arrays of the balance reply, kept for TearmHeader to
     * cross-match by id.
     */
    JSONArray ja_Termlist,ja_category,ja_data;

    ProgressDialog dialog = null;
    ArrayList<String> sStaffName = new ArrayList<String>();
    ArrayList<TableValues> al_TableValues = new ArrayList<TableValues>();
    int iTextviewcount=0;
    JSONArray jArray;
    /**
     * Sum of the amounts of the selected items, rounded to two decimals after every toggle; it is
     * posted as netamount and stored under the amount preference.
     */
    double dTotal=0.0;
    AlertDialog.Builder alertDialogBuilder;
    WebView webview_chuechdetails;
    public PopupWindow pwindo;
    Button btnClosePopup;
    /**
     * Empty until handleResponsePayButton reads a billid from the reply; orderidGeneration appends
     * it as the last part of the order id.
     */
    String sBillid = "";
    /**
     * json_data holds the positive-amount fee rows in item order, built by TearmHeader; jsonfinal
     * holds only the rows of selected items, rebuilt by getDataJson before each post.
     */
    JSONArray jsonfinal,json_data;
    // For each list item, in TearmHeader's order: its first row in json_data and the row after its last.
    ArrayList<int[]> al_ItemRows = new ArrayList<int[]>();
    WindowManager.LayoutParams layoutParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        constantvalues.iForbackButton = 1;
        constantvalues.iForDefault = 1;
        view = inflater.inflate(R.layout.activity_paymenthome_expendable, container, false);
        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(getActivity(),  R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");
        tv_studentname = (TextView) view.findViewById(R.id.tv_user_name);
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        btn_receipt = (Button) view.findViewById(R.id.btn_receipt);
        tab_main = (ExpandableListView) view.findViewById(R.id.exp_list);
        // Pay stays disabled until a toggle makes the total positive.
        btn_pay.setEnabled(false);
        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        tv_studentname.setText(constantvalues.sUserName);
        // The URL is the stored school base, then the balance path, then the registration number;
        // with no saved school the base part is empty.
        new DoGet(getActivity(), this, "getPaymentBalanceExpand").execute(pref.getString("selectedschool", "") + constantvalues.websitegetBalancePayment + constantvalues.sRegno);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertPayButton();
            }
        });
        btn_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), BillHistoryActivity.class);
                startActivity(in);
            }
        });
        return view;
    }
    /**
     * Builds a confirmation dialog showing the student's name, class and section, and admission
     * number, with an embedded web page and two images loaded through Picasso. Any exception is
     * only logged, and then no dialog appears.
     */
    void AlertPayButton(){
        try{
            alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setPositiveButton("Agree",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Clearing the bill id first means the order id that butnClick builds
                            // and stores ends in an empty bill part, such as "R1_3_2_".
                            sBillid = "";
                            butnClick();
                        }
                    });

            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // just close the dialog box and do nothing
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_pay_confiramtion_web_bak, null);
            TextView tv_name_and_class = (TextView)dialogView.findViewById(R.id.tv_name_and_class);
            tv_name_and_class.setText(constantvalues.sUserName.trim());
            TextView tv_class = (TextView)dialogView.findViewById(R.id.tv_class);
            tv_class.setText(constantvalues.sClass.trim()+" - "+constantvalues.sSec.trim());
            TextView tv_admissionno = (TextView)dialogView.findViewById(R.id.tv_admissionno);
            tv_admissionno.setText(constantvalues.sRegno.trim());

            alertDialog.setView(dialogView);
            WebView wv_confirm = (WebView)dialogView.findViewById(R.id.wv_confirm);
            wv_confirm.getSettings().setPluginState(WebSettings.PluginState.ON);
            wv_confirm.getSettings().setJavaScriptEnabled(true);
            wv_confirm.loadUrl("https://docs.google.com/gview?embedded=true&url="+"https://vendor.example/android_privacy/vedic.html");

            ImageView iv_one = (ImageView)dialogView.findViewById(R.id.iv_one);
            ImageView iv_two = (ImageView)dialogView.findViewById(R.id.iv_two);
            Picasso.with(getActivity()).load("https://vendor.example/android_privacy/1.png").into(iv_one);
            Picasso.with(getActivity()).load("https://vendor.example/android_privacy/2.png").into(iv_two);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // show alert
            alertDialog.show();
        }catch (Exception e){
            Log.d("res", "eeeeee "+"eee "+ e);
        }
    }
    /**
     * Opens a focusable popup the size of the display with a web view loading the given address.
     * The shared ProgressDialog tracks page progress, and the Back button starts the same pay flow
     * as Agree before closing the popup.
     */
    private void initiatePopupWindow(String sURLName) {
        try {
            Point size = new Point();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getSize(size);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float logicalDensity = getActivity().getResources().getDisplayMetrics().density;

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_pay_confiramtion_web,
                    (ViewGroup) getActivity().findViewById(R.id.popup_element));
            webview_chuechdetails = (WebView) layout.findViewById(R.id.wv_confirm);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");
            pwindo = new PopupWindow(layout, display.getWidth(), display.getHeight(), true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            webview_chuechdetails.getSettings().setJavaScriptEnabled(true);
            webview_chuechdetails.setWebViewClient(new myWebClient());
            webview_chuechdetails.loadUrl(sURLName);
            // Replacing the client set just above means myWebClient's start and finish hooks no
            // longer run for this view; only the chrome client below drives the progress dialog.
            webview_chuechdetails.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webview_chuechdetails.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Any progress below 100 shows the shared dialog and exactly 100 dismisses it,
                    // so a page that never reaches 100 leaves the dialog up.
                    if(newProgress < 100) {

                        dialog.show();
                    }
                    if(newProgress == 100) {

                        dialog.dismiss();
                    }
                }
            });
            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sBillid = "";
                    butnClick();
                    pwindo.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the shared ProgressDialog while a page loads and dismisses it when loading finishes;
     * every link is loaded inside the same view instead of leaving the app.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            dialog.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            dialog.dismiss();

        }
    }

    /**
     * Returning false lets the WebView load each requested URL itself.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }
    }


    /**
     * getDataJson must run first because postSMSDatas reads jsonfinal. commit writes the amount
     * and order id synchronously, so onClick_PayButton can later read them back from preferences.
     */
    void butnClick(){
        getDataJson();

        // Stored as text, e.g. a total of 1500.5 becomes "1500.5".
        editor.putString("amount", ""+dTotal);

        String order_idwebsite = orderidGeneration();
        editor.putString("order_id", order_idwebsite);

        editor.commit();
        new DoPost(getActivity(), this,postSMSDatas(),"getPayButton").execute(pref.getString("selectedschool", "") + constantvalues.websitegetPayButton);


    }

    /**
     * Builds the request body. The data field holds jsonfinal serialized as a string, so the
     * server receives JSON text nested inside a JSON value. If jsonfinal is null the exception is
     * logged and the body lacks the data key.
     */
    private String postSMSDatas() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("order_id", orderidGeneration());
            jsonBody.put("regno", constantvalues.sRegno);
            jsonBody.put("classid", constantvalues.sClassId);
            jsonBody.put("secid", constantvalues.sSecId);
            jsonBody.put("netamount", dTotal);
            jsonBody.put("data", jsonfinal.toString());
        } catch (Exception e) {
            Log.e("eee", "PostSMSDatas " + e);
        }
        return jsonBody.toString();
    }


    /**
     * Takes the billid from the reply and stores an order id that now includes it; with regno R1,
     * class 3, section 2 and bill 77 this is "R1_3_2_77". A reply without billid, or one that is
     * not valid JSON, shows the toast and opens no payment screen.
     */
    public void handleResponsePayButton(String response) {
        try {
            JSONObject jObjectResponce = new JSONObject(response);
            sBillid = jObjectResponce.getString("billid");
            editor.putString("order_id", orderidGeneration());
            editor.commit();
            onClick_PayButton();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Payment not started, please try again", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Children are walked group by group in display order and the running index i picks the rows of
     * json_data that TearmHeader recorded for that item in al_ItemRows, so the list must stay in the
     * order TearmHeader builds it. Any failure leaves jsonfinal holding whatever was added before it.
     */
    void getDataJson() {
        try {
            ExpandableListAdapter mAdapter = tab_main.getExpandableListAdapter();
            jsonfinal = new JSONArray();
            int i=0;
            for (int i1 = 0; i1 < mAdapter.getGroupCount(); i1++) {
                for (int j1 = 0; j1 < mAdapter.getChildrenCount(i1); j1++) {
                    if(SectionList.get(i1).getProductList().get(j1).bSelectItem){
                        // The range is half-open: a stored pair {2, 5} copies rows 2, 3 and 4.
                        for (int r = al_ItemRows.get(i)[0]; r < al_ItemRows.get(i)[1]; r++) {
                            jsonfinal.put(json_data.get(r));
                        }
                    }
                    // Advances for every child, selected or not, so i stays equal to the item's
                    // position in al_ItemRows.
                    i++;
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Reads the gateway settings and the stored amount from preferences; each of access code,
     * merchant id, currency and amount must be non-empty after trimming, or only a toast is shown.
     * order_id and the URLs are passed on without that check.
     */
    public void onClick_PayButton() {
        String accessCode = ServiceUtility.chkNull(pref.getString("access_code", "")).trim();
        String merchantId = ServiceUtility.chkNull(pref.getString("merchant_id", "")).trim();
        String currency = ServiceUtility.chkNull(pref.getString("currency", "")).trim();
        String amount = ServiceUtility.chkNull(pref.getString("amount", "")).trim();
        Log.d("ggg ", "  "+merchantId);
        Log.d("ggg ", "  "+currency);
        Log.d("ggg ", "  "+amount);
        Log.d("ggg ", "  ");
        if (accessCode.equals("") || merchantId.equals("") || currency.equals("") || amount.equals("")) {
            showToast("All parameters are mandatory...");
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("access_code", ServiceUtility.chkNull(pref.getString("access_code", "")).trim());
            intent.putExtra("merchant_id", ServiceUtility.chkNull(pref.getString("merchant_id", "")).trim());
            intent.putExtra("order_id", ServiceUtility.chkNull(pref.getString("order_id", "")).trim());
            intent.putExtra("currency", ServiceUtility.chkNull(pref.getString("currency", "")).trim());
            intent.putExtra("amount", ServiceUtility.chkNull(pref.getString("amount", "")).trim());

            intent.putExtra("redirect_url", ServiceUtility.chkNull(pref.getString("redirect_url", "")).trim());
            intent.putExtra("cancel_url", ServiceUtility.chkNull(pref.getString("cancel_url", "")).trim());
            intent.putExtra("rsa_key_url", ServiceUtility.chkNull(pref.getString("rsa_key_url", "")).trim());
            startActivity(intent);
        }
    }
    /**
     * Wraps the reply in brackets so a single object parses as a one-element array. Only a status
     * of 1 builds the list; any other status shows the no-details toast, and a parse failure is
     * only logged.
     */
    public void handleResponsePayment(String response) {
        try {
            jArray = new JSONArray("[" + response + "]");
            JSONObject jObject = jArray.getJSONObject(0);
            if(jObject.getInt("status")==1){
                ja_Termlist = jArray.getJSONObject(0).getJSONArray("termgroup");
                ja_category = jArray.getJSONObject(0).getJSONArray( "category");
                ja_data = jArray.getJSONObject(0).getJSONArray( "data");
                // TearmHeader must run before the adapter is created, because the adapter is
                // handed SectionList, which TearmHeader fills.
                TearmHeader();

                listAdapter = new MyListAdapter(this.getActivity(),SectionList);
                tab_main.setAdapter(listAdapter);
                expandAll();
                tab_main.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
                        Log.e("Group position :: " + groupPosition, " &&   Child position :: " + childPosition+" hhh  "+SectionList.get(groupPosition).getProductList().get(childPosition).getdAmount());
                        try {
                            // toggle the item and keep the running total in step
                            if(SectionList.get(groupPosition).getProductList().get(childPosition).bSelectItem){
                                SectionList.get(groupPosition).getProductList().get(childPosition).bSelectItem = false;
                                dTotal = dTotal - SectionList.get(groupPosition).getProductList().get(childPosition).getdAmount();
                            }else {
                                SectionList.get(groupPosition).getProductList().get(childPosition).bSelectItem = true;
                                dTotal = dTotal + SectionList.get(groupPosition).getProductList().get(childPosition).getdAmount();
                            }
                            // Rounds to cents to drop floating-point drift: 0.1 + 0.2 gives
                            // 0.30000000000000004, times 100 rounds to 30, and 30 / 100.0 gives
                            // 0.3.
                            dTotal = Math.round(dTotal * 100) / 100.0;
                            tv_amount.setText(""+dTotal);
                            // A total of exactly zero, after deselecting everything, disables Pay
                            // again.
                            if(dTotal>0.0){
                                btn_pay.setEnabled(true);
                            }else{
                                btn_pay.setEnabled(false);
                            }
                            listAdapter.notifyDataSetChanged();
                            listAdapter.notifyDataSetInvalidated();
                        } catch (Exception e) {
                        }
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            }else {

                Toast.makeText(getActivity(), "No Details Fees Details Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("eee", " rrrr1 " + e);
        }
    }

    /**
     * Joins registration number, class id, section id and sBillid with underscores, so the result
     * depends on sBillid at the moment of the call.
     */
    String orderidGeneration(){
        String sorderid="";
        Random rand = new Random();

        try{

            sorderid =  constantvalues.sRegno + "_" + constantvalues.sClassId + "_" + constantvalues.sSecId + "_" + sBillid;


        }catch (Exception e){

        }
        return sorderid;
    }
    /**
     * For every pair of term group and category, sums the feeamount of data rows whose termgroup
     * and category ids both match. Rows with a positive amount are copied into json_data. A pair
     * whose sum is positive becomes a list item under the term's groupname. For example, matching
     * rows of 500 and 0 give an item of 500 with only the 500 row copied. An exception stops the
     * scan and keeps the items already added.
     */
    void TearmHeader() {
        try {
            JSONObject jObjectBody = null;
            jObjectBody = new JSONObject();
            json_data = new JSONArray();
            for (int j = 0; j < ja_Termlist.length(); j++) {
                for (int k = 0; k < ja_category.length(); k++) {
                    double dTotalator = 0.0;
                    // Taken before the scan, so together with json_data's length afterwards it
                    // bounds exactly the rows copied for this pair.
                    int iFirstRow = json_data.length();
                    for (int i = 0; i < ja_data.length(); i++) {
                        if (ja_data.getJSONObject(i).getInt("termgroup") == ja_Termlist.getJSONObject(j).getInt("id")
                                &&ja_data.getJSONObject(i).getInt("category") == ja_category.getJSONObject(k).getInt( "id")) {
                            dTotalator = dTotalator + ja_data.getJSONObject(i).getDouble("feeamount");
                            if(ja_data.getJSONObject(i).getDouble("feeamount")>0.0){
                                json_data.put(ja_data.getJSONObject(i));
                            }
                        }
                    }
                    // Pairs with no positive sum get neither an item nor a row range, which keeps
                    // al_ItemRows in one-to-one order with the list's children.
                    if(dTotalator>0.00){
                        addData(ja_Termlist.getJSONObject(j).getString("groupname"), ja_category.getJSONObject(k).getString("categoryname"), dTotalator, false);
                        al_ItemRows.add(new int[]{iFirstRow, json_data.length()});

                    }
                }

            }
        } catch (Exception e) {
            Log.e("eee", " rrrr7 Tearm " + e);
        }
    }
    /**
     * Expands every group so that all fee items are visible at once.
     */
    private void expandAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++){
            tab_main.expandGroup(i);
        }
    }
    /**
     * Finds or creates the heading for the group name, appends a child with the given category
     * text, amount and selection flag, and returns the group's index in SectionList.
     */
    private int addData(String sGroupName,   String sproductheading,double dGroupTotal,  boolean bSelect) {
        ValuesExpandHeading groupName = mySection.get(sGroupName);

        if (groupName == null) {
            groupName = new ValuesExpandHeading();
            groupName.setgroupHeading(sGroupName);
            mySection.put(sGroupName, groupName);
            SectionList.add(groupName);
        }

        productList = groupName.getProductList();

        ValuesExpandItem product = new ValuesExpandItem();

        product.setdAmount(product.getdAmount() );
        product.setItemHeading(sproductheading);
        product.setdAmount(dGroupTotal);
        product.setbSelectItem(bSelect);

        productList.add(product);
        groupName.setProductList(productList);
        return SectionList.indexOf(groupName);
    }
    /**
     * Marks the clicked child selected and refreshes the list without changing dTotal; returning
     * false leaves the click unconsumed.
     */
    private ExpandableListView.OnChildClickListener myListItemClicked = new ExpandableListView.OnChildClickListener() {

        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            ValuesExpandItem headerInfo = SectionList.get(groupPosition).getProductList().get(childPosition);
            CheckBox cbItem = (CheckBox) v.findViewById(R.id.cb_item);
            TextView ttvv = (TextView) v.findViewById(R.id.tv_item);
            cbItem.setSelected(true);
            headerInfo.setbSelectItem(true);
            listAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetInvalidated();
            return false;
        }
    };
    /**
     * Shows the group's heading in a toast; returning false lets the list expand or collapse the
     * group as usual.
     */
    private ExpandableListView.OnGroupClickListener myListGroupClicked = new ExpandableListView.OnGroupClickListener() {

        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            ValuesExpandHeading headerInfo = SectionList.get(groupPosition);
            Toast.makeText(getActivity(), "Child on Header " + headerInfo.getgroupHeading(), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
    };
    /**
     * Every message is prefixed with "Toast: ".
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), "Toast: " + msg, Toast.LENGTH_LONG).show();
    }
}
