/*
 * Shows the stored events as a list with a category spinner, and opens an event's HTML content in
 * a full-screen popup. onCreateView calls fn_announcement. That runs resultReqGetMembers, which
 * turns constantvalues.jsonArrayALLEvents into list rows, the temp string table and the category
 * list. postExecute then binds the spinner, whose selection drives resultSelectedItem. temp and
 * constantvalues.ALLEvents share one row layout: id, name, type, reformatted date, content and the
 * see flag. Tapping a row marks it seen in the database through MainActivity.dbManager, shows the
 * popup and calls Reload, which reads the EVENTS table back into jsonArrayALLEvents and repeats
 * the whole build.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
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

public class ActivityEventsAll extends Fragment implements View.OnClickListener {
    constantvalues obj = new constantvalues();
    ProgressDialog prodialog = null;
    TextView atv_announcement;
    /**
     * Rows are in the order of jsonArrayALLEvents: column 0 is the event id, 1 the name, 2 the
     * type, 3 the dd-mm-yyyy date, 4 the HTML content given to the popup and 5 the see flag as
     * text.
     */
    String[][] temp;
    RelativeLayout rlay_spinner;
    /**
     * Rows shown in lv, kept position for position with forClickEvent so that a tapped position
     * maps to its event id.
     */
    ArrayList<EventsResults> results = new ArrayList<EventsResults>();
    WebView webview_chuechdetails;
    /**
     * Spinner entries: "All" first, then each distinct trimmed event type in the order it is first
     * seen.
     */
    List<String> al_categoryList = new ArrayList<String>();
    JSONArray jsonArray;
    /**
     * Ids of the rows currently listed, in list order; when it is empty, the click handlers ignore
     * taps.
     */
    ArrayList<String> forClickEvent = new ArrayList<String>();
    public PopupWindow pwindo;
    ProgressDialog dialog = null;

    Spinner spinner_categoty;
    ListView lv;
    Button btnClosePopup;
    TextView tv_popup_title;
    View view;
    int iSelectTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_events, container, false);

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");

        constantvalues.iForbackButton = 1;
        constantvalues.iForDefault = 1;
        constantvalues.iForDefault = 1;
        ImageView load = (ImageView) view
                .findViewById(R.id.imageviewbackbtn);

        prodialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prodialog.setMessage("Please wait...");
        rlay_spinner = (RelativeLayout) view.findViewById(R.id.rlay_spinner);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please Wait...");
        load.setOnClickListener(this);
        atv_announcement = (TextView) view
                .findViewById(R.id.tv_announcement);

        fn_announcement();
        return view;
    }

    void fn_announcement() {
        // The views are looked up here rather than in onCreateView because Reload calls this
        // method again for each refresh.
        lv = (ListView) view.findViewById(R.id.list_announcement);

        spinner_categoty = (Spinner) view.findViewById(R.id.spinner_announcement); // category selection
        // Kept hidden until postExecute finds parsed events, so a screen with no events shows no
        // spinner.
        spinner_categoty.setVisibility(View.GONE); //set hide
        // Must run before postExecute, because it fills al_categoryList, results and
        // constantvalues.ALLEvents, which postExecute reads.
        resultReqGetMembers();

        postExecute();

    }

    void postExecute() {

        // Skipped while constantvalues.ALLEvents is null, that is until resultReqGetMembers has
        // parsed at least one event.
        if (constantvalues.ALLEvents != null) {
            rlay_spinner.setVisibility(View.VISIBLE);
            spinner_categoty.setVisibility(View.VISIBLE);
            String catArr[] = al_categoryList
                    .toArray(new String[0]);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_item, al_categoryList);
            spinner_categoty.setAdapter(spinnerArrayAdapter);

            lv.setAdapter(new MyCustomBaseAdapter(getActivity(), results));
            // Each spinner selection rebuilds results and forClickEvent through resultSelectedItem
            // for the chosen type.
            spinner_categoty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    resultSelectedItem(spinner_categoty
                            .getSelectedItem().toString());

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    prodialog.dismiss();
                }
            });
        }
    }

    /**
     * Rebuilds results and forClickEvent from constantvalues.ALLEvents for one spinner entry. The
     * spinner's "All" takes the first branch because the comparison ignores case, so every event
     * is listed. Any other entry keeps only rows whose type column, index 2, equals it after both
     * sides are trimmed. Example: with types Festival, Exam and Festival and "Festival" chosen,
     * two rows are listed and forClickEvent holds the ids of rows 0 and 2.
     */
    @SuppressWarnings("deprecation")
    void resultSelectedItem(String arg) throws NetworkOnMainThreadException {
        results.clear();
        if (constantvalues.ALLEvents != null) {
            if (arg.equalsIgnoreCase("ALL")) {
                forClickEvent.clear();

                for (int j = 0; j < constantvalues.ALLEvents.length; j++) {
                    EventsResults sr = new EventsResults();
                    sr.setreason("Read more...");
                    // Boolean.valueOf is true only for the text "true" in any case, so the stored
                    // "TRUE" counts as read, while any other value, including an empty see field,
                    // shows Unread.
                    if (Boolean.valueOf(constantvalues.ALLEvents[j][5])) {
                        sr.setperson(constantvalues.ALLEvents[j][1]);
                        sr.setunread("");
                    } else {
                        sr.setperson(constantvalues.ALLEvents[j][1]);
                        sr.setunread("Unread");
                    }

                    // Column 3 already holds the ten-character dd-mm-yyyy text from
                    // DateFormatChange, so substring(0, 10) keeps it whole.
                    sr.setdateofannouncement(constantvalues.ALLEvents[j][3]
                            .substring(0, 10));
                    sr.setplaceofannouncement(constantvalues.ALLEvents[j][2]);
                    sr.setsee(Boolean.valueOf((constantvalues.ALLEvents[j][5])));
                    forClickEvent.add(constantvalues.ALLEvents[j][0]);
                    results.add(sr);
                }
            } else {
                forClickEvent.clear();
                for (int j = 0; j < constantvalues.ALLEvents.length; j++) {
                    if ((constantvalues.ALLEvents[j][2]
                            .trim()
                            .equalsIgnoreCase(arg.trim()))) {
                        EventsResults sr = new EventsResults();
                        if (Boolean.valueOf((constantvalues.ALLEvents[j][5]))) {
                            sr.setperson(constantvalues.ALLEvents[j][1]);
                            sr.setunread("");
                        } else {
                            sr.setperson(constantvalues.ALLEvents[j][1]);
                            sr.setunread("Unread");
                        }
                        sr.setreason("Read more...");
                        sr.setdateofannouncement(constantvalues.ALLEvents[j][3]
                                .substring(0, 10));
                        sr.setplaceofannouncement(constantvalues.ALLEvents[j][2]);
                        sr.setsee(Boolean.valueOf((constantvalues.ALLEvents[j][5])));
                        forClickEvent.add(constantvalues.ALLEvents[j][0]);
                        results.add(sr);
                    }
                }
            }
        }
        // When no row matches, one placeholder row is shown instead. forClickEvent is cleared so
        // that the size check in the click handlers ignores taps on it.
        if (results.isEmpty()) {
            forClickEvent.clear();
            results.clear();
            EventsResults sr = new EventsResults();
            sr.setreason("No Anouncements Available");
            sr.setperson("");
            sr.setdateofannouncement("");
            sr.setplaceofannouncement("");
            results.add(sr);
        } else {
            lv.setBackgroundColor(Color.TRANSPARENT);

            // A fresh adapter is set over the rebuilt rows, along with a click listener that maps
            // the filtered position back to the full table.
            lv.setAdapter(new MyCustomBaseAdapter(getActivity(), results));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, final View arg1,
                                        int arg2, long arg3) {

                    if (forClickEvent.size() > 0) {

                        // arg2 indexes the filtered list, but temp and ALLEvents are indexed by
                        // the full table. The id is therefore searched for in temp column 0, and
                        // index stays arg2 if no row matches.
                        String selectedItem = forClickEvent.get(arg2);
                        // the list may be filtered, so find the event's row by its id
                        int index = arg2;
                        for (int j = 0; j < temp.length; j++) {
                            if (selectedItem != null && selectedItem.equals(temp[j][0])) {
                                index = j;
                                break;
                            }
                        }
                        // Marks the event as seen in the EVENTS table by its id, opening and
                        // closing the shared database manager around that single update.
                        MainActivity.dbManager.open();
                        MainActivity.dbManager.updateMySee(
                                "EVENTS", "id",
                                temp[index][0]);
                        MainActivity.dbManager.close();
                        results.get(arg2)
                                .setperson(
                                        constantvalues.ALLEvents[index][1]);
                        // Both copies are set so that they agree before Reload rebuilds them from
                        // the database.
                        constantvalues.ALLEvents[index][5] = "TRUE";
                        temp[index][5] = "TRUE";

                        // The popup body is the event content in column 4, and the title is the
                        // name held on the tapped row.
                        initiatePopupWindow(temp[index][4], results
                                .get(arg2).getperson());

                        // Re-reads the EVENTS table and rebuilds the categories, the list and the
                        // spinner adapter from it.
                        Reload();
                    }
                }
            });

        }
    }

    /**
     * Wraps the event's HTML fragment in a minimal page with a UTF-8 charset and a device-width
     * viewport. It shows that page in a modal PopupWindow titled with the event name, with
     * JavaScript enabled and no base URL. The Back button dismisses the popup, and any exception
     * is printed and otherwise ignored.
     */
    private void initiatePopupWindow(String details, String title) {
        try {

            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);

            String yourDataInHtmlFormat = "<html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> "
                    + "</head><body  style=\"\">" +
                    details +

                    "</body></html>";

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.screen_popup_webview_with_title,
                    (ViewGroup) getActivity().findViewById(R.id.popup_element));

            webview_chuechdetails = (WebView) customView.findViewById(R.id.webview_chuechdetails);
            tv_popup_title = (TextView) customView.findViewById(R.id.tv_popup_title);
            tv_popup_title.setText(title);
            btnClosePopup = (Button) customView.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");
            // The popup takes the display's full width and height, so it covers the screen, and
            // the true flag makes it focusable so it takes input until it is dismissed.
            pwindo = new PopupWindow(customView, display.getWidth(), display.getHeight(),
                    true);

            pwindo.showAtLocation(customView, Gravity.CENTER, 0, 0);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int dpHeight = (metrics.heightPixels / 2);
            String html = yourDataInHtmlFormat;
            webview_chuechdetails.getSettings()
                    .setJavaScriptEnabled(true);
            webview_chuechdetails.setWebViewClient(new myWebClient());
            webview_chuechdetails.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

            btnClosePopup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    pwindo.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the shared "Please Wait..." dialog while each page in the popup WebView loads. It
     * keeps followed links inside the same WebView by loading them itself and returning true.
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
     * Calls WebView.onPause on the popup's WebView through reflection. The empty catch also covers
     * the case where no popup has been opened yet and the field is still null.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webview_chuechdetails, (Object[]) null);
        } catch (Exception e) {
        }

    }

    /**
     * Turns each object in constantvalues.jsonArrayALLEvents into a list row and a temp row,
     * collects the distinct types for the spinner, and then stores a copy of temp as
     * constantvalues.ALLEvents. The width of temp is the key count of the first object, which must
     * be at least six for the writes to columns 0 to 5. Rows read from the database through
     * getResults carry nine keys. An empty array leaves temp, ALLEvents and the click listener
     * untouched.
     */
    void resultReqGetMembers() throws NetworkOnMainThreadException {
        try {
            al_categoryList.clear();
            al_categoryList.add("All");
            forClickEvent.clear();
            results.clear();
            if(constantvalues.jsonArrayALLEvents.length()>0){
                JSONObject json2 = constantvalues.jsonArrayALLEvents
                        .getJSONObject(0);
                // Number of columns from JSON
                int cols = json2.length();
                // Number of rows from JSON
                int rows = constantvalues.jsonArrayALLEvents.length();

                temp = new String[rows][cols];
                forClickEvent.clear();

                results.clear();
                for (int j = 0; j < constantvalues.jsonArrayALLEvents.length(); j++) {
                    JSONObject json_data = constantvalues.jsonArrayALLEvents
                            .getJSONObject(j);

                    EventsResults sr = new EventsResults();

                    sr.setreason(json_data.getString("eventname"));
                    sr.setperson(json_data.getString("type"));

                    // The first ten characters of eventdate, yyyy-mm-dd, are reordered to
                    // dd-mm-yyyy for display.
                    sr.setdateofannouncement(DateFormatChange(json_data.getString("eventdate")
                            .substring(0, 10)));
                    sr.setplaceofannouncement("Readmore p");

                    // for "TRUE" visible eye
                    sr.setsee(Boolean.valueOf((json_data.getString("see"))));
                    forClickEvent.add(json_data.getString("id").toString());
                    results.add(sr);
                    /** for temp storage **/
                    temp[j][0] = json_data.getString("id").toString();
                    temp[j][1] = json_data.getString("eventname").toString();
                    temp[j][2] = json_data.getString("type").toString();
                    temp[j][3] = DateFormatChange( json_data.getString("eventdate").substring(0, 10));
                    temp[j][4] = json_data.getString("eventcontent").toString() ;
                    temp[j][5] = json_data.getString("see").toString();

                    // Types are trimmed before the duplicate check, so "Exam" and " Exam " give
                    // one spinner entry.
                    if (!al_categoryList.contains(json_data
                            .getString("type").toString().trim())) {
                        al_categoryList.add(json_data.getString("type")
                                .toString().trim());
                    }
                    lv.setEnabled(true);

                }
                // to store in constanvalues
                constantvalues.ALLEvents = temp.clone();
                // Here a position indexes temp directly, which lines up because results and temp
                // were both built in array order. resultSelectedItem replaces this listener once
                // the list is rebuilt for a selection.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, final View arg1,
                                            int arg2, long arg3) {

                        if (forClickEvent.size() > 0) {

                            String selectedItem = forClickEvent.get(arg2);
                            MainActivity.dbManager.open();
                            MainActivity.dbManager.updateMySee(
                                    "EVENTS", "id",
                                    temp[arg2][0]);
                            MainActivity.dbManager.close();

                            constantvalues.ALLEvents[arg2][5] = "TRUE";
                            temp[arg2][5] = "TRUE";

                            initiatePopupWindow(temp[arg2][4], results
                                    .get(arg2).getperson());

                            Reload();
                        }
                    }
                });

            }

        }
        catch (Exception e) {
            Log.v(null, "Error IPO" + e);
            e.printStackTrace();
        }

    }

    /**
     * Reverses the three dash-separated parts, so yyyy-mm-dd becomes dd-mm-yyyy. Input with fewer
     * than two dashes throws ArrayIndexOutOfBoundsException.
     */
    String DateFormatChange(String getdate) {

        String tempdate="";
        String[] value = getdate.split("-");
        tempdate=value[2]+"-"+value[1]+"-"+value[0];
        return tempdate;
    }

    /**
     * Reads every EVENTS row into jsonArrayALLEvents through getResults, then rebuilds the screen
     * through fn_announcement. Exceptions are swallowed, so a failed read leaves the shown list as
     * it was.
     */
    void Reload() {
        try {
            // FETCH ALL MY STORED VALUES records DATABASE
            MainActivity.dbManager.open();
            String[] column1 = new String[]{"id", "idate", "eventname", "eventdate", "eventtime", "eventcontent", "type", "editon", "see"};
            Cursor crUp = MainActivity.dbManager.fetchMy("EVENTS", column1);
            MainActivity.dbManager.close();

            constantvalues.jsonArrayALLEvents = getResults(crUp);
            crUp.close();

            fn_announcement();

        } catch (Exception e) {


        }
    }

    /**
     * Copies each cursor row into a JSONObject keyed by column name and closes the cursor when
     * done. An empty cursor yields an empty array, which makes resultReqGetMembers skip the build.
     */
    public JSONArray getResults(Cursor c) {

        JSONArray resultSet = new JSONArray();
        c.moveToFirst();

        while (c.isAfterLast() == false) {
            int totalColumn = c.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (c.getColumnName(i) != null) {
                    try {
                        if (c.getString(i) != null) {
                            rowObject.put(c.getColumnName(i),
                                    c.getString(i));
                        } else {
                            // Null columns become empty strings so that later getString calls find
                            // the key, and Boolean.valueOf reads an empty see flag as false.
                            rowObject.put(c.getColumnName(i), "");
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


    @Override
    public void onClick(View v) {

    }
}
