/*
 * Shows a school's pages as a column of buttons and opens each page in a full-screen WebView
 * popup. On creation it reads the selected school prefix from the SchoolUrl preferences and starts
 * asycPagesGet, whose background step calls resultReq to fetch a JSON array and fill parallel
 * title and id lists. Back on the main thread, onPostExecute makes one button per title and gives
 * it its list index as view id, so a click can look up the matching page id. initiatePopupWindow
 * loads the page, and myWebClient shows the shared progress dialog while it loads.
 */
package edu.lannerel.vedic_vidyasram;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAbout extends Fragment {
    View view;
    LinearLayout llay_aboutchurch_buttons;
    WebView webview_chuechdetails;
    /**
     * Last parsed page list, searched by findUrlfromList; it stays null until a fetch parses.
     */
    JSONArray jsonArray;
    ProgressDialog dialog = null;

    /**
     * Parallel lists where entry i of each comes from row i of the JSON array, and button i
     * indexes both.
     */
    ArrayList<String> al_pageid = new ArrayList<String>();
    ArrayList<String> al_title = new ArrayList<String>();
    Button btn_pages[];
    public PopupWindow pwindo;
    Button btnClosePopup;
    int itemp = 0;
    /**
     * Its "selectedschool" value, defaulting to an empty string, is the prefix of both request
     * URLs.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_about, container, false);

        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();

        // One dialog is shared by the page-list load and by every page load inside the popup.
        dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");
        constantvalues.iForbackButton=1;
        constantvalues.iForDefault=1;
        llay_aboutchurch_buttons = (LinearLayout) view.findViewById(R.id.llay_aboutchurch_buttons);

        // The list is fetched off the main thread; the view is returned at once and filled in
        // onPostExecute.
        new asycPagesGet().execute();

        return view;
    }

    @SuppressLint("NewApi")
    private void initiatePopupWindow(String title, String baseUrl) {
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int titleHight = displayMetrics.heightPixels;
            titleHight = titleHight / 20;


            float SCALE = getActivity().getResources().getDisplayMetrics().density;
            // The number appended to the page URL is screen height in pixels times density,
            // rounded: 1920 px at density 3.0 gives 5760.5, cast to 5760.
            int popupheight_dialog = (int) (displayMetrics.heightPixels * SCALE + 0.5f);


            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.screen_popup_webview_with_title,
                    (ViewGroup) getActivity().findViewById(R.id.popup_element));
            TextView tv_popup_title = (TextView) layout.findViewById(R.id.tv_popup_title);
            webview_chuechdetails = (WebView) layout.findViewById(R.id.webview_chuechdetails);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");
            pwindo = new PopupWindow(layout, display.getWidth(), display.getHeight(), true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            tv_popup_title.setText(title);

            webview_chuechdetails.getSettings().setJavaScriptEnabled(true);
            webview_chuechdetails.setWebViewClient(new myWebClient());
            webview_chuechdetails.loadUrl(baseUrl + "/" + popupheight_dialog);

            // Back only dismisses; each call inflates a fresh layout and WebView for the next
            // popup.
            btnClosePopup.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    pwindo.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the popup's WebView through reflection
        try {
            // If no popup has been opened the field is null, so invoke throws and the empty catch
            // ignores it.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webview_chuechdetails, (Object[]) null);
        } catch (Exception e) {
        }
    }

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
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            dialog.dismiss();
        }
    }


    /**
     * Runs on the worker thread: fetches the JSON array from param and refills both lists; each
     * row needs string fields id and title.
     */
    void resultReq(String param) throws NetworkOnMainThreadException {
        try {
            jsonArray = new JSONArray(constantvalues.getJSONFromUrlUTFNew(param));

            ArrayList<String> news_array = new ArrayList<String>();
            al_pageid.clear();
            al_title.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRows = jsonArray.getJSONObject(i);
                al_pageid.add(jsonRows.getString("id"));
                al_title.add(jsonRows.getString("title"));
            }
        } catch (Exception e) {
            // If the fetch or parse throws, the lists keep their old contents; if a later row
            // lacks a field, they keep only the rows before it.
            Log.v(null, "Error IPO" + e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a popup for every row whose trimmed title equals selValue ignoring case, so duplicate
     * titles open several popups; any error, including a null jsonArray, is swallowed.
     */
    void findUrlfromList(String selValue) {
        try {
            ArrayList<String> news_array = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRows = jsonArray.getJSONObject(i);
                if (jsonRows.getString("title").trim().equalsIgnoreCase(selValue)) {
                    initiatePopupWindow(selValue, pref.getString("selectedschool", "") + constantvalues.websitegetSinglePages + jsonRows.getString("id"));
                }
            }
        } catch (Exception ex) {
        }
    }
    public class asycPagesGet extends AsyncTask<Void, Void, Void> {
        String tmpqry = "";

        protected void onPreExecute() {
            dialog.show();
            llay_aboutchurch_buttons.removeAllViews();
        }

        @Override
        protected Void doInBackground(Void... args0) {
            resultReq(pref.getString("selectedschool", "") + constantvalues.websitegetPages);
            return null;
        }

        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // The screen may have been left while the list loaded.
            if (getActivity() == null) {
                return;
            }
            // AsyncTask runs this only after doInBackground returns, so the lists filled on the
            // worker thread are complete here.
            btn_pages = new Button[al_title.size()];
            llay_aboutchurch_buttons.removeAllViews();
            for (int i = 0; i < al_title.size(); i++) {
                itemp = i;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);

                btn_pages[i] = new Button(getActivity().getApplicationContext());
                btn_pages[i].setPadding(10, 0, 10, 0);
                btn_pages[i].setText(al_title.get(i).trim().toUpperCase());
                btn_pages[i].setLayoutParams(layoutParams);
                btn_pages[i].setTextColor(getResources().getColor(R.color.colorPrimary));
                btn_pages[i].setBackground(getResources().getDrawable(R.drawable.border_shadow_fullgray));
                // The id is the list index, starting at 0, which the click handler uses to fetch
                // the title and page id.
                btn_pages[i].setId(i);

                btn_pages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the URL as findUrlfromList does: selectedschool prefix, then
                        // websitegetSinglePages, then the page id.
                        initiatePopupWindow(al_title.get(v.getId()),pref.getString("selectedschool", "") + constantvalues.websitegetSinglePages + al_pageid.get(v.getId()));
                    }
                });
                llay_aboutchurch_buttons.addView(btn_pages[i]);
            }
        }
    }

}
