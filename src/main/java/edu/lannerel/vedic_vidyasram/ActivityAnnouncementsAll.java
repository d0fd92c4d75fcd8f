/*
 * Shows the announcements held in constantvalues.jsonArrayALLAnouncement as a list, and opens one
 * as a full-screen HTML popup when it is tapped. fn_announcement drives each rebuild. First,
 * resultReqGetMembers turns the JSON rows into list items and into the temp table (id, name, type,
 * date, content, seen flag), and publishes that table as constantvalues.ALLAnnouncements. Then
 * postExecute binds the adapters. A tap marks the row as seen in the ANNOUNCEMENTS table, and
 * Reload reads that table back into JSON and runs fn_announcement again. resultSelectedItem
 * rebuilds the list filtered by category from constantvalues.ALLAnnouncements.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAnnouncementsAll extends Fragment implements View.OnClickListener{
    View view;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    constantvalues obj=new constantvalues();
    ListView lv;
    ProgressDialog prodialog = null;
    Spinner spinner_categoty;
    /**
     * List items bound to the ListView. resultReqGetMembers and resultSelectedItem clear and
     * refill it, so its positions line up with forClickEvent.
     */
    ArrayList<EventsResults> results = new ArrayList<EventsResults>();
    TextView atv_announcement,tv_popup_title;
    /**
     * Spinner entries: "All" first, then the announcement types in the order they are first seen.
     */
    List<String> al_categoryList = new ArrayList<String>();
    public PopupWindow pwindo;
    WebView webview_chuechdetails;
    /**
     * Ids of the shown items, in list order. Both click handlers act only while this list is
     * non-empty.
     */
    ArrayList<String> forClickEvent = new ArrayList<String>();
    ProgressDialog dialog=null;
    JSONArray jsonArray;
    /**
     * One row per announcement, holding [id, name, type, display date, content, seen flag].
     * resultReqGetMembers builds it, and constantvalues.ALLAnnouncements shares the same row
     * arrays.
     */
    String temp[][];
    Button btnClosePopup;
    RelativeLayout rlay_spinner;
    int iSelectTab=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_announcement, container, false);
        // Any exception during setup is swallowed, so the inflated view is returned even if
        // loading the list failed.
        try {
            dialog=new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
            editor = pref.edit();
            constantvalues.iForbackButton = 1;
            constantvalues.iForDefault=1;
            ImageView imageviewbackbtn = (ImageView) view.findViewById(R.id.imageviewbackbtn);
            prodialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            prodialog.setMessage("Please wait...");
            rlay_spinner=(RelativeLayout)view.findViewById(R.id.rlay_spinner);


            dialog=new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");
            imageviewbackbtn.setOnClickListener(this);
            atv_announcement = (TextView) view.findViewById(R.id.tv_announcement);
            // Builds the list from the JSON already held in constantvalues.
            fn_announcement();
        } catch(Exception e) {
        }
        return view;
    }
    void fn_announcement(){
        lv=(ListView)view.findViewById(R.id.list_announcement);
        spinner_categoty=(Spinner)view.findViewById(R.id.spinner_announcement);
        // The category filter stays hidden.
        spinner_categoty.setVisibility(View.GONE);

        // Order matters: resultReqGetMembers fills results, al_categoryList and
        // constantvalues.ALLAnnouncements, and postExecute then reads them.
        resultReqGetMembers();
        postExecute();
    }
    void  postExecute(){
        // Adapters are bound only once ALLAnnouncements has been set by some load; while it is
        // still null, the list is left without an adapter.
        if(constantvalues.ALLAnnouncements !=null) {
            String[] categoryarray = al_categoryList.toArray(new String[0]);
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,al_categoryList);
            spinner_categoty.setAdapter(adapter);
            MyCustomBaseAdapter myadapter = new MyCustomBaseAdapter(getActivity(), results);
            lv.setAdapter(myadapter);
            spinner_categoty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The first entry is "All", which the case-insensitive "ALL" check in
                    // resultSelectedItem treats as the unfiltered view.
                    String sCategory = spinner_categoty.getSelectedItem().toString();
                    resultSelectedItem(sCategory);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    prodialog.dismiss();

                }
            });
        }
    }
    /**
     * Rebuilds results from constantvalues.ALLAnnouncements. "ALL" in any case keeps every row;
     * any other value keeps the rows whose type column (index 2) matches it after trimming,
     * ignoring case. Each item shows the name, the type, the date column cut to 10 characters, and
     * "Unread" when the seen column is not "true".
     */
    void resultSelectedItem(String sCategory)throws NetworkOnMainThreadException {
        results.clear();
        if (constantvalues.ALLAnnouncements != null) {

            if (sCategory.equalsIgnoreCase("ALL")) {
                forClickEvent.clear();
                for (int i = 0; i < constantvalues.ALLAnnouncements.length; i++) {
                    EventsResults er = new EventsResults();
                    er.setreason("Read more...");
                    // Boolean.valueOf is true only for "true" in any letter case, so an empty or
                    // other seen value counts as unread.
                    if (Boolean.valueOf(constantvalues.ALLAnnouncements[i][5]) == true) {
                        er.setperson(constantvalues.ALLAnnouncements[i][1]);
                        er.setunread("");
                    } else {
                        er.setperson(constantvalues.ALLAnnouncements[i][1]);
                        er.setunread("Unread");
                    }
                    // Column 3 already holds the 10-character dd-MM-yyyy form, so the substring
                    // keeps the whole date.
                    er.setdateofannouncement(constantvalues.ALLAnnouncements[i][3].substring(0, 10));
                    er.setplaceofannouncement(constantvalues.ALLAnnouncements[i][2]);
                    er.setsee(Boolean.valueOf(constantvalues.ALLAnnouncements[i][5]));
                    String Idt = constantvalues.ALLAnnouncements[i][0];
                    forClickEvent.add(Idt);
                    results.add(er);
                }
            } else {
                forClickEvent.clear();
                for (int i = 0; i < constantvalues.ALLAnnouncements.length; i++) {
                    if (constantvalues.ALLAnnouncements[i][2].trim().equalsIgnoreCase(sCategory.trim())) {
                        EventsResults er = new EventsResults();
                        if (Boolean.valueOf(constantvalues.ALLAnnouncements[i][5]) == true) {
                            er.setperson(constantvalues.ALLAnnouncements[i][1]);
                            er.setunread("");
                        } else {
                            er.setperson(constantvalues.ALLAnnouncements[i][1]);
                            er.setunread("Unread");
                        }
                        er.setreason("Read more...");
                        er.setdateofannouncement(constantvalues.ALLAnnouncements[i][3].substring(0, 10));
                        er.setplaceofannouncement(constantvalues.ALLAnnouncements[i][2]);
                        er.setsee(Boolean.valueOf(constantvalues.ALLAnnouncements[i][5]));
                        String Idt = constantvalues.ALLAnnouncements[i][0];
                        forClickEvent.add(Idt);
                        results.add(er);

                    }
                }
            }
        }
        // When no row matches, a single placeholder item replaces the contents and forClickEvent
        // is emptied, so the click handler ignores taps.
        if(results.isEmpty()){
            forClickEvent.clear();
            results.clear();
            EventsResults empty = new EventsResults();
            empty.setreason("No Anouncements Available");
            empty.setperson("");
            empty.setdateofannouncement("");
            empty.setplaceofannouncement("");
            results.add(empty);

        }
        else {
            lv.setBackgroundColor(Color.TRANSPARENT);
            MyCustomBaseAdapter myadapter = new MyCustomBaseAdapter(getActivity(), results);
            lv.setAdapter(myadapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                        long l) {
                    if (forClickEvent.size() > 0) {

                        // The list position i is used directly as the row index into temp and
                        // ALLAnnouncements.
                        forClickEvent.get(i);
                        MainActivity.dbManager.open();
                        MainActivity.dbManager.updateMySee("ANNOUNCEMENTS", "id", temp[i][0]);
                        MainActivity.dbManager.close();
                        results.get(i).setperson(constantvalues.ALLAnnouncements[i][1]);
                        // This cell is the same one as temp[i][5], because ALLAnnouncements shares
                        // temp's row arrays.
                        constantvalues.ALLAnnouncements[i][5] ="TRUE";
                        temp[i][5]="TRUE";
                        initiatePopupWindow(temp[i][4], results.get(i).getperson());
                        // Reload re-reads the database so the list shows the new seen state.
                        Reload();
                    }
                }
            });
        }
    }
    /**
     * Shows message as an HTML page inside a popup the size of the display, with title above it;
     * the Back button dismisses it. Any exception is printed and no popup appears.
     */
    private void initiatePopupWindow(String message,String title) {
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The viewport meta tag makes the WebView lay the content out at device width.
            String startTags="<html>"+"<head>"+"<meta charset=\"utf-8\">"   +"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"+" </head>"+"<body>";
            String endTags="</body>"+"</html>";
            View layout = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.screen_popup_webview_with_title, (ViewGroup) getActivity().findViewById(R.id.popup_element));
            webview_chuechdetails= (WebView) layout.findViewById(R.id.webview_chuechdetails);
            tv_popup_title=(TextView)layout.findViewById(R.id.tv_popup_title);
            tv_popup_title.setText(title);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");
            // The popup is focusable, sized to the full display and centred, so it covers the
            // fragment until it is dismissed.
            pwindo = new PopupWindow(layout,display.getWidth(),display.getHeight(), true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            height = height/2;
            webview_chuechdetails.getSettings().setJavaScriptEnabled(true);
            webview_chuechdetails.setWebViewClient(new myWebClient());
            webview_chuechdetails.getSettings().setDefaultTextEncodingName("utf-8");
            webview_chuechdetails.loadDataWithBaseURL(null, startTags+message+endTags, "text/html", "UTF-8", null);

            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pwindo.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps the shared progress dialog showing while a page loads in the popup and routes link
     * taps into the same WebView.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            dialog.show();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps navigation inside the popup.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.dismiss();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        try{
            // Pauses the popup's WebView through reflection. Before any popup has been opened the
            // field is null, so the call throws and the exception is ignored.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                    .invoke(webview_chuechdetails, (Object[]) null);
        }catch(Exception e){

        }
    }
    /**
     * Parses constantvalues.jsonArrayALLAnouncement into list items and the temp table, collects
     * the categories, publishes temp and installs the click handler. Each object needs id,
     * announcementname, type, announcementdate (starting yyyy-MM-dd), announcementcontent and see.
     * A missing key stops the loop; the error is logged, the lists stay partly filled and
     * ALLAnnouncements is left unchanged.
     */
    void resultReqGetMembers()throws NetworkOnMainThreadException{
        try{
            al_categoryList.clear();
            al_categoryList.add("All");
            forClickEvent.clear();
            results.clear();
            // With an empty array nothing is built: the categories hold only "All" and results
            // stays empty.
            if (constantvalues.jsonArrayALLAnouncement.length() > 0) {
                JSONObject json3 = constantvalues.jsonArrayALLAnouncement.getJSONObject(0);
                int[] arraysize = new int[2];
                arraysize[0] = constantvalues.jsonArrayALLAnouncement.length();
                arraysize[1] = json3.length(); //each element in array is an object so get length of the object
                // temp is sized from the first object's number of keys, and each row is written at
                // indices 0 to 5.
                temp = new String[arraysize[0]][arraysize[1]];
                forClickEvent.clear();
                results.clear();
                for (int i = 0; i < constantvalues.jsonArrayALLAnouncement.length(); i++) {
                    JSONObject json2 = constantvalues.jsonArrayALLAnouncement.getJSONObject(i);
                    EventsResults er = new EventsResults();
                    er.setreason(json2.getString("announcementname"));
                    er.setperson(json2.getString("type"));
                    er.setdateofannouncement(DateFormatChange(json2.getString("announcementdate").substring(0, 10)));
                    // Here the name goes in the reason slot and the type in the person slot,
                    // whereas resultSelectedItem puts the name in person and "Read more..." in
                    // reason.
                    er.setplaceofannouncement("Readmore");
                    er.setsee(Boolean.valueOf(json2.getString("see")));
                    String Idt = json2.getString("id").toString();
                    forClickEvent.add(Idt);
                    results.add(er);

                    temp[i][0] = json2.getString("id").toString();
                    temp[i][1] = json2.getString("announcementname").toString();
                    temp[i][2] = json2.getString("type").toString();
                    temp[i][3] = DateFormatChange(json2.getString("announcementdate").substring(0, 10));
                    temp[i][4] = json2.getString("announcementcontent").toString();
                    temp[i][5] = json2.getString("see").toString();
                    // A type is added only when its trimmed text is not already in the list.
                    if (!al_categoryList.contains(json2.getString("type").toString().trim())) {
                        al_categoryList.add(json2.getString("type").toString());
                    }
                    lv.setEnabled(true);

                }
                // clone copies only the outer array, so the row arrays are shared and a write
                // through either reference changes the same cell.
                constantvalues.ALLAnnouncements = temp.clone();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                            long l) {
                        if (forClickEvent.size() > 0) {
                            forClickEvent.get(i);
                            MainActivity.dbManager.open();
                            MainActivity.dbManager.updateMySee("ANNOUNCEMENTS", "id", temp[i][0]);
                            MainActivity.dbManager.close();
                            constantvalues.ALLAnnouncements[i][5] ="TRUE";
                            temp[i][5]="TRUE";
                            // The popup title is the type, which was stored in the item's person
                            // slot above.
                            initiatePopupWindow(temp[i][4], results.get(i).getperson());
                            Reload();
                        }
                    }
                });
            }
        }catch (Exception ex){
            Log.v(null, "Error IPO" + ex);
            ex.printStackTrace();
        }

    }
    /**
     * Turns a dash-separated year-month-day string into day-month-year by reversing the three
     * parts, so "a-b-c" becomes "c-b-a". A string with fewer than two dashes throws
     * ArrayIndexOutOfBoundsException.
     */
    String DateFormatChange(String sDate){
        String sSplitDate[]=sDate.split("-");
        sDate=sSplitDate[2] + "-" + sSplitDate[1]+"-"+sSplitDate[0];
        return sDate;
    }
    /**
     * Reads every ANNOUNCEMENTS row back from the database, replaces
     * constantvalues.jsonArrayALLAnouncement with the result and rebuilds the list. Any failure is
     * ignored and the current list stays.
     */
    void Reload() {
        try {
            MainActivity.dbManager.open();
            String[] columns = new String[]{"id", "idate", "announcementname", "announcementdate", "announcementtime", "announcementcontent", "type", "editon", "see"};
            Cursor concat_as_cursom2 = MainActivity.dbManager.fetchMy("ANNOUNCEMENTS",columns);
            MainActivity.dbManager.close();
            constantvalues.jsonArrayALLAnouncement = getResults(concat_as_cursom2);
            fn_announcement();
        } catch (Exception ex) {
        }

    }
    /**
     * Converts each cursor row into a JSONObject keyed by column name, storing string values and
     * "" for SQL NULL, with rows in cursor order. An empty cursor gives an empty array. The cursor
     * is closed before returning.
     */
    public JSONArray getResults(Cursor c) {
        JSONArray resultSet    = new JSONArray();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            int totalColumn = c.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (c.getColumnName(i) != null) {
                    try {
                        if (c.getString(i) != null) {
                            rowObject.put(c.getColumnName(i),c.getString(i));
                        } else {
                            rowObject.put(c.getColumnName(i),"");
                        }
                    } catch (Exception e) {
                    }
                }
            }
            resultSet.put(rowObject);
            c.moveToNext();
        }
        c.close();
        return resultSet;
    }
    /**
     * Registered on the back image, but does nothing here.
     */
    @Override
    public void onClick(View v) {
    }
}
