/*
 * Shows the stored messages as a list inside a fragment and opens a chosen message in a
 * full-screen popup. onCreateView calls fn_announcement. That method first turns the shared JSON
 * array constantvalues.jsonArrayALLMessages into the list rows, a parallel id list and the string
 * table temp, which is also published as constantvalues.ALLMessages. It then attaches the adapters
 * through postExecute. A spinner selection runs resultSelectedItem, which rebuilds the rows from
 * that table; tapping a row there marks the message seen in the database, shows its HTML body and
 * calls Reload, which reads the MESSAGES table again and repeats the whole build.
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

public class ActivityMessagesPush extends Fragment implements View.OnClickListener{
    View view;
    constantvalues obj = new constantvalues();
    WebView webview_chuechdetails;
    ProgressDialog prodialog = null;
    TextView atv_announcement,tv_popup_title;
    /**
     * List rows shown by the adapter, kept in the same order as forClickEvent and, after
     * resultReqGetMembers, as the rows of temp.
     */
    ArrayList<EventsResults> results = new ArrayList<>();
    ListView lv;
    Spinner spinner_categoty;
    RelativeLayout rlay_spinner;
    List<String> al_categoryList = new ArrayList<>();
    JSONArray jsonArray;
    /**
     * Message ids added in step with results; the click handler only acts while this list is
     * non-empty, so taps on a placeholder-only list do nothing.
     */
    ArrayList<String> forClickEvent = new ArrayList<>();
    public PopupWindow pwindo;
    /**
     * Message table with one row per message, holding id, name, type, reformatted date, HTML
     * content and seen flag at columns 0 to 5.
     */
    String[][] temp;
    Button btnClosePopup;
    ProgressDialog dialog = null;

    int iSelectTab=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_messages, container, false);
        dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        constantvalues.iForbackButton=1;
        constantvalues.iForDefault=1;
        final ImageView imgv_back=(ImageView)view.findViewById(R.id.imageviewbackbtn);
        prodialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prodialog.setMessage("Please wait...");
        rlay_spinner=(RelativeLayout)view.findViewById(R.id.rlay_spinner);
        dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        imgv_back.setOnClickListener(this);

        atv_announcement=(TextView)view.findViewById(R.id.tv_announcement);
        fn_announcement();

        return view;
    }

    /**
     * Rebuilds the screen from constantvalues.jsonArrayALLMessages. resultReqGetMembers must run
     * before postExecute, because it fills the category list, the rows and
     * constantvalues.ALLMessages that postExecute reads. Reload calls this again after a message
     * is marked seen.
     */
    void fn_announcement()
    {
        lv = (ListView) view.findViewById(R.id.list_announcement);
        spinner_categoty = (Spinner) view.findViewById(R.id.spinner_announcement);
        spinner_categoty.setVisibility(View.GONE);
        resultReqGetMembers();
        postExecute();
    }

    void postExecute()
    {
        // Nothing is attached while constantvalues.ALLMessages is still null.
        if(constantvalues.ALLMessages !=null)
        {
            String[] categories = al_categoryList.toArray(new String[0]);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                    (getActivity(), R.layout.spinner_item, al_categoryList);

            spinner_categoty.setAdapter(spinnerArrayAdapter);

            lv.setAdapter(new MyCustomBaseAdapter(getActivity(), results));

            spinner_categoty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection rebuilds the rows for the chosen entry; the first entry,
                    // "All", passes the case-insensitive ALL test in resultSelectedItem.
                    resultSelectedItem(spinner_categoty.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    prodialog.dismiss();
                }
            });
        }
    }

    /**
     * Rebuilds results and forClickEvent from constantvalues.ALLMessages. "All" keeps every row;
     * any other entry keeps only rows whose column 2 (type) equals it after trimming, ignoring
     * case. Column 3 already holds a dd-MM-yyyy date, so substring(0, 10) keeps all ten
     * characters. Column 5 goes through Boolean.valueOf, so only a case-insensitive "true" counts
     * as seen, and anything else labels the row Unread.
     */
    void resultSelectedItem(String selectedItem) throws NetworkOnMainThreadException
    {
        results.clear();
        if(constantvalues.ALLMessages !=null)
        {
            if(selectedItem.equalsIgnoreCase("ALL"))
            {
                forClickEvent.clear();
                for (int i=0;i<constantvalues.ALLMessages.length;i++) {
                    EventsResults res = new EventsResults();

                    res.setreason("Read more...");
                    boolean see=Boolean.valueOf(constantvalues.ALLMessages[i][5]);

                    if(see) {
                        res.setperson(constantvalues.ALLMessages[i][1]);
                        res.setunread("");
                    }else{
                        res.setperson(constantvalues.ALLMessages[i][1]);
                        res.setunread("Unread");
                    }
                    res.setdateofannouncement(constantvalues.ALLMessages[i][3].substring(0, 10));
                    res.setplaceofannouncement(constantvalues.ALLMessages[i][2]);
                    res.setsee(Boolean.valueOf(constantvalues.ALLMessages[i][5]));

                    forClickEvent.add(constantvalues.ALLMessages[i][0]);

                    results.add(res);
                }

            }
            else{

                forClickEvent.clear();
                for (int i=0;i<constantvalues.ALLMessages.length;i++)
                {
                    if(constantvalues.ALLMessages[i][2].trim().equalsIgnoreCase(selectedItem.trim())) {
                        EventsResults res = new EventsResults();

                        boolean see=Boolean.valueOf(constantvalues.ALLMessages[i][5]);

                        if(see) {
                            res.setperson(constantvalues.ALLMessages[i][1]);
                            res.setunread("");
                        }else{
                            res.setperson(constantvalues.ALLMessages[i][1]);
                            res.setunread("Unread");
                        }

                        res.setreason("Read more...");
                        res.setdateofannouncement(constantvalues.ALLMessages[i][3].substring(0, 10));
                        res.setplaceofannouncement(constantvalues.ALLMessages[i][2]);
                        res.setsee(Boolean.valueOf(constantvalues.ALLMessages[i][5]));
                        forClickEvent.add(constantvalues.ALLMessages[i][0]);
                        results.add(res);
                    }
                }
            }
        }
        // With no matching rows a single placeholder row is added and forClickEvent stays empty;
        // this branch sets no new adapter or click listener.
        if(results.isEmpty()) {

            forClickEvent.clear();
            results.clear();
           EventsResults res = new EventsResults();

            res.setreason("No MESSAGES Available");
            res.setperson("");
            res.setdateofannouncement("");
            res.setplaceofannouncement("");

            results.add(res);

        }
        else{
            int color = Color.TRANSPARENT;
            lv.setBackgroundColor(color);
            lv.setAdapter(new MyCustomBaseAdapter(getActivity(), results));
            // The position is used directly as an index into temp and constantvalues.ALLMessages,
            // so it reaches the right message only while the list rows are in the same order as
            // those arrays, as with the All entry.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                   if(forClickEvent.size()>0) {
                        forClickEvent.get(position);
                        MainActivity.dbManager.open();
                        // Marks the message seen in the MESSAGES table by its id, taken from
                        // column 0 of the tapped row.
                        MainActivity.dbManager.updateMySee("MESSAGES","id",temp[position][0]);
                        MainActivity.dbManager.close();

                        results.get(position).setperson(constantvalues.ALLMessages[position][1]);
                        // As set by resultReqGetMembers, ALLMessages is a shallow clone of temp,
                        // so both names share the same row arrays and these two writes set one
                        // element.
                        constantvalues.ALLMessages[position][5]="TRUE";
                        temp[position][5]="TRUE";

                        initiatePopupWindow(temp[position][4], results.get(position).getperson());

                       // Rebuilds the list from the database, replacing results, temp and the
                       // adapters.
                       Reload();
                    }
                }
            });
        }
    }

    // open popup window
    private void initiatePopupWindow(String homeWork, String title) {
        // Shows the HTML body in a focusable popup sized to the whole display, titled with the
        // row's person text; the close button only dismisses it.
        try {
            //We need to get the instance of the LayoutInflater, use the context of this activity
            //Inflate the view from a predefined XML layout

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The body is wrapped in a minimal page that declares UTF-8 and a device-width
            // viewport, so the text is laid out to the popup width.
            String body="<html><head><meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> </head><body>"+homeWork+"</body></html>";

            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.screen_popup_webview_with_title, (ViewGroup)   getActivity().findViewById(R.id.popup_element));

            webview_chuechdetails = (WebView) layout.findViewById(R.id.webview_chuechdetails);

            tv_popup_title=(TextView)layout.findViewById(R.id.tv_popup_title);
            tv_popup_title.setText(title);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");

            // full-screen PopupWindow
            pwindo = new PopupWindow(layout, display.getWidth(), display.getHeight(),true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels/2;




            webview_chuechdetails.getSettings().setJavaScriptEnabled(true);
            webview_chuechdetails.setWebViewClient(new myWebClient());


            webview_chuechdetails.getSettings().setDefaultTextEncodingName("utf-8");
            // A null base URL with the UTF-8 arguments loads the string as a page; links tapped in
            // it load inside the same WebView through myWebClient.
            webview_chuechdetails.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);



            btnClosePopup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pwindo.dismiss();
                }
            });
        } catch (Exception e) {
            // Any failure while building the popup is only printed, so no popup appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try
        {
            // Pauses the popup WebView through reflection. Any exception is ignored, including the
            // NullPointerException that invoke throws when no popup has created the WebView yet.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webview_chuechdetails, (Object[]) null);
        }

        catch(Exception e) {}
    }


    /**
     * Converts constantvalues.jsonArrayALLMessages into rows, ids, the category list and temp.
     * temp gets one row per message and as many columns as the first object has keys; Reload's
     * nine-column fetch gives nine. Fewer than six keys makes the column writes throw, which lands
     * in the catch. The category list starts with All and gains each messagesname once, judged by
     * its trimmed form.
     */
    void resultReqGetMembers() throws NetworkOnMainThreadException
    {
        try
        {
            al_categoryList.clear();
            al_categoryList.add("All");
            forClickEvent.clear();
            results.clear();
            if (constantvalues.jsonArrayALLMessages.length()>0) {

                int meal=constantvalues.jsonArrayALLMessages.length();
                int mea=constantvalues.jsonArrayALLMessages.getJSONObject(0).length();

                temp = new String[meal][mea];
                forClickEvent.clear();
                results.clear();

                for (int i = 0; i < constantvalues.jsonArrayALLMessages.length(); i++) {
                    JSONObject row = constantvalues.jsonArrayALLMessages.getJSONObject(i);
                    EventsResults res = new EventsResults();

                    res.setreason(row.getString("messagescontent"));

                    res.setperson(row.getString("messagesname"));
                    // The first ten characters are split on dashes and reversed by
                    // DateFormatChange, so yyyy-MM-dd becomes dd-MM-yyyy.
                    res.setdateofannouncement(DateFormatChange(row.getString("messagesdate").substring(0,10)));
                    res.setsee(Boolean.valueOf(row.getString("see")));

                    forClickEvent.add(row.getString("id").toString());

                    results.add(res);


                    temp[i][0] = row.getString("id").toString();
                    temp[i][1] = row.getString("messagesname").toString();
                    temp[i][2] = row.getString("type").toString();
                    temp[i][3] = DateFormatChange(row.getString("messagesdate").substring(0, 10));
                    temp[i][4] = row.getString("messagescontent").toString();
                    temp[i][5] = row.getString("see").toString();


                    if (!al_categoryList.contains(row.getString("messagesname").toString().trim())) {
                        al_categoryList.add(row.getString("messagesname").toString());
                    }

                    lv.setEnabled(true);
                }
                // clone copies only the outer array, so ALLMessages shares its row arrays with
                // temp.
                constantvalues.ALLMessages=temp.clone();
            }

        }
        catch (Exception e)
        {
            // A malformed row stops the loop; rows added before it stay, and ALLMessages keeps its
            // earlier value because the clone is skipped.
            Log.v(null, "Error IPO"+e);
            e.printStackTrace();
        }
    }

    /**
     * Reverses the three dash-separated parts, so yyyy-MM-dd becomes dd-MM-yyyy; input with fewer
     * than two dashes throws ArrayIndexOutOfBoundsException.
     */
    String DateFormatChange(String sDate)
    {
        String[] items = sDate.split("-");
        return items[2] + "-" + items[1]+  "-" + items[0];
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Rereads the MESSAGES table, replaces the shared JSON array and rebuilds the screen; any
     * failure is ignored and the current list stays.
     */
    void Reload()
    {
        try
        {
            MainActivity.dbManager.open();
            // These column names become the JSON keys that resultReqGetMembers looks up, so they
            // must match the names it reads.
            String[] columnsMessages = new String[]{"id", "idate", "messagesname", "messagesdate", "messagestime", "messagescontent", "type", "editon", "see"};
            Cursor cursorMessages=MainActivity.dbManager.fetchMy("MESSAGES", columnsMessages);
            MainActivity.dbManager.close();

            constantvalues.jsonArrayALLMessages=getResults(cursorMessages);
            fn_announcement();
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Turns every cursor row into a JSONObject keyed by column name, storing null values as empty
     * strings so later getString calls still find the key. An empty cursor gives an empty array,
     * and the cursor is closed before returning.
     */
    public JSONArray getResults(Cursor cursor) {
        JSONArray resultA = new JSONArray();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
            resultA.put(rowObject);
            cursor.moveToNext();
        }

        cursor.close();
        return resultA;
    }

    /**
     * Shows the shared progress dialog while a page loads in the popup. It keeps followed links
     * inside the WebView by loading them itself and returning true.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            dialog.show();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            dialog.dismiss();

        }
    }

}
