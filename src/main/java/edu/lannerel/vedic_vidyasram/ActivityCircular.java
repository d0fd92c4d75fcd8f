/*
 * Lists circulars for the student and shows the full text of a tapped circular in a full-screen
 * popup. onCreateView starts a DoGet request to the stored "selectedschool" base plus
 * constantvalues.websitegetstudentCircular. handleResponseCircular parses the reply into the
 * static constantvalues.jsonArrayHomeWork and al_homework. The item click reads the same static
 * array by position. The date label opens a picker limited to today or earlier and displays the
 * chosen day as dd-MM-yyyy.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class ActivityCircular  extends Fragment implements View.OnClickListener{
    TextView tv_studentname,tv_date,tv_popup_title;
    View view;
    JSONArray jsonArray;
ImageView imv_next,imv_previous;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    constantvalues obj=new constantvalues();
    public PopupWindow pwindo;
    Button btnClosePopup;
    WebView webview_chuechdetails ;
    DatePickerDialog datePickerDialog;
    ListView lv_homework;
    ProgressDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_circular, container, false);
        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor =pref.edit();
        //--- progress dialog----
        dialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        // This code is used for Back button on Title bar ...
        constantvalues.iForbackButton=1;
        constantvalues.iForDefault=1;

        imv_next=(ImageView)view.findViewById(R.id.imv_next);
        imv_previous=(ImageView)view.findViewById(R.id.imv_prevous);
        tv_date=(TextView) view.findViewById(R.id.tv_date);
        tv_studentname=(TextView)view.findViewById(R.id.tv_studentname);
        lv_homework=(ListView)view.findViewById(R.id.list_homework);
        imv_previous.setOnClickListener(this);
        imv_next.setOnClickListener(this);

        tv_studentname.setText(constantvalues.sUserName);
        tv_date.setText(constantvalues.GetDate());

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts on the current date; Calendar.MONTH is zero-based, matching
                // what DatePickerDialog expects.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                final int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so 1 is added; day 7 with monthOfYear
                                // 0 shows "07-01-" followed by the year.
                                tv_date.setText(twoDigit(dayOfMonth)
                                        + "-" + twoDigit((monthOfYear + 1)) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);

                // Capping the maximum at the current time keeps future days from being picked.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
        // The DoGet call receives this fragment and the tag "websitegetstudentCircular".
        new DoGet(getActivity(), ActivityCircular.this, "websitegetstudentCircular").execute(
                pref.getString("selectedschool","")+constantvalues.websitegetstudentCircular);


    return view;}

    @Override
    public void onClick(View view) {


    }
    public void handleResponseCircular(String response)
    {
        try {
            // The old adapter is detached before the shared data behind it is rebuilt.
            lv_homework.setAdapter(null);
        // Any parse error here or in the loop falls to the empty catch, and the list is then left
        // without an adapter.
        constantvalues.jsonArrayHomeWork=new JSONArray(response);

            // Clearing the shared list stops a repeated reply from appending duplicate rows.
            constantvalues.al_homework.clear();
            if (constantvalues.jsonArrayHomeWork.length() > 0) {
                for (int i = 0; i < constantvalues.jsonArrayHomeWork.length(); i++) {
                    HomeworkStudent objHomeworkStudent = new HomeworkStudent();
                    objHomeworkStudent.setsubject(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("circularsubject"));
                    // The status field carries the circular date, reordered by DateFormatChange.
                    objHomeworkStudent.setstatus(DateFormatChange(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("circulardate")));
                    objHomeworkStudent.setdetails(constantvalues.jsonArrayHomeWork.getJSONObject(i).getString("content"));
                    constantvalues.al_homework.add(objHomeworkStudent);
                }
            }
            lv_homework.setAdapter(new MyCustomAdapterCircular(getActivity(), constantvalues.al_homework));
            lv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    try {
                        // Rows were added in array order, so a list position indexes the same
                        // circular in jsonArrayHomeWork.
                        initiatePopupWindow(constantvalues.jsonArrayHomeWork.getJSONObject(position).getString("content"),constantvalues.jsonArrayHomeWork.getJSONObject(position).getString("circularsubject"));
                    }
                    catch (Exception e)
                    {

                    }
                }
            });
        }
        catch (Exception e)
        {

        }

    }
    //This function is used to change date format...
    String DateFormatChange(String sDte)
    {
        // Splits on "-" and reverses the first three parts, so "yyyy-MM-dd" becomes "dd-MM-yyyy".
        // Parts after the third are dropped, and fewer than three parts throws
        // ArrayIndexOutOfBoundsException into the caller's catch.
        String Strstatus=null;
        String[] n=sDte.split("-");
        String s = n[2];
        String s1 = n[1];
        String s2 = n[0];
        Strstatus=s+"-"+s1+"-"+s2;
        return Strstatus;
    }

    //This function is used to format day and month as two digits ...
    String twoDigit(int i) {
        // Numbers below ten get a leading zero, so 7 becomes "07" and 12 stays "12".
        if (i < 10)
            return "0" + i;
        else
            return "" + i;
    }

    //This function is used to Display circular details in popup window...
    private void initiatePopupWindow(String strHomeworkdetails,String sHomeworksubject) {
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            String text;


            // The circular content is inserted unescaped into a minimal UTF-8 page with a
            // device-width viewport, so it renders as HTML.
            text = "<html><head>"
                    + "<meta charset=\"utf-8\">" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> "
                +"</head>"
            + "<body>"
            +  strHomeworkdetails
            + "</body>"
            + "</html>";


            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.screen_popup_webview_with_title, (ViewGroup) getActivity().findViewById(R.id.popup_element));
            webview_chuechdetails = (WebView) customView.findViewById(R.id.webview_chuechdetails);
            tv_popup_title=(TextView)customView.findViewById(R.id.tv_popup_title);
            tv_popup_title.setText(sHomeworksubject);
            btnClosePopup = (Button) customView.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");
            // Initialize a new instance of popup window
            pwindo = new PopupWindow(customView, display.getWidth(), display.getHeight(), true);

            // Finally, show the popup window at the center location
            pwindo.showAtLocation(customView, Gravity.CENTER, 0, 0);

            //-----To get the dialog layout parameters----
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int popwindowheight = height / 2;
            // JavaScript in the circular HTML can run, and myWebClient drives the progress dialog
            // while the page loads.
            webview_chuechdetails.getSettings().setJavaScriptEnabled(true);
            webview_chuechdetails.setWebViewClient(new myWebClient());
            webview_chuechdetails.getSettings().setDefaultTextEncodingName("utf-8");
            // The null base URL loads the page from the string itself, with no network origin.
            webview_chuechdetails.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            // Finally, handle the Click event of the Close Button
            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss popup window
                    pwindo.dismiss();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the shared ProgressDialog while a page loads and dismisses it when the page finishes.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps tapped links inside this WebView
            // rather than handing them to another app.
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
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is invoked by reflection on the popup's WebView. Before any popup
            // has opened the field is null, so the invocation throws and is swallowed by the empty
            // catch.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webview_chuechdetails, (Object[]) null);

        } catch (Exception e) {

        }
    }
}
