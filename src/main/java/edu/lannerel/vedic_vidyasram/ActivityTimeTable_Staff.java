/*
 * Shows the weekly timetable for the staff member identified by constantvalues.sRegno, one
 * vertical column per weekday, in the same layout the student timetable uses. onCreateView starts
 * a DoGet request for that registration number. handleResponse fills the slot template in
 * constantvalues.sTimetableStaff with the reply and then, for each name in constantvalues.sDays,
 * calls shortjson followed by LoadData. The two share the sortedJsonArray field: shortjson leaves
 * the day's rows there sorted by hour, and LoadData draws them. Each slot shows the subject, with
 * the class and section taught beneath it.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTimeTable_Staff extends Fragment implements View.OnClickListener {

    View view;
    constantvalues obj = new constantvalues();
    JSONArray jsonArray;
    ProgressDialog dialog = null;
    TextView tv_studentname;
    HorizontalScrollView hsv_timetable;

    /**
     * Holds the llay_mon to llay_sat columns at index 0 to 5, indexed by a day's position in
     * constantvalues.sDays.
     */
    LinearLayout llay_days[] = new LinearLayout[6];
    TextView[] tv_Sentence;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A failure anywhere here is logged and the view field is returned anyway, so the request
        // may not have been sent.
        try {
            view = inflater.inflate(R.layout.activity_timetable, container, false);

            pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
            editor = pref.edit();

            dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            dialog.setMessage("Please wait...");

            constantvalues.iForbackButton = 1;
            constantvalues.iForDefault = 1;

            hsv_timetable = (HorizontalScrollView) view.findViewById(R.id.hsv_timetable);
            llay_days[0] = (LinearLayout) view.findViewById(R.id.llay_mon);
            llay_days[1] = (LinearLayout) view.findViewById(R.id.llay_tue);
            llay_days[2] = (LinearLayout) view.findViewById(R.id.llay_wed);
            llay_days[3] = (LinearLayout) view.findViewById(R.id.llay_thu);
            llay_days[4] = (LinearLayout) view.findViewById(R.id.llay_fri);
            llay_days[5] = (LinearLayout) view.findViewById(R.id.llay_sat);

            tv_studentname = (TextView) view.findViewById(R.id.tv_studentname);
            tv_studentname.setText(constantvalues.sUserName);

            // The URL has the form <selected school><staff timetable path>/<registration number>.
            // No class or section lookup is needed here, and the tag 'stafftimetable' marks the
            // request.
            new DoGet(getActivity(), ActivityTimeTable_Staff.this, "stafftimetable").execute(pref.getString("selectedschool", "") + constantvalues.websitegetStudentTimeTableStaff + "/" + constantvalues.sRegno);
        } catch (Exception e) {
            Log.e("eee", " uuuu " + e);
        }
        return view;

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fills the staff slot template: each template slot whose day and hour match a response row,
     * compared ignoring case, is replaced by that row. A template slot for Tuesday hour 2 thus
     * becomes the reply's Tuesday hour 2 row. Unmatched slots stay as in the template, and among
     * several matching rows the last one wins.
     */
    String modiftResponseFormat(String response) {
        JSONArray for_all_day = null;
        try {
            for_all_day = new JSONArray(constantvalues.sTimetableStaff);
            JSONArray thisresponse = new JSONArray(response);

            for (int l = 0; l < for_all_day.length(); l++) {
                for (int t = 0; t < thisresponse.length(); t++) {
                    if (for_all_day.getJSONObject(l).getString("day").equalsIgnoreCase(thisresponse.getJSONObject(t).getString("day")) && for_all_day.getJSONObject(l).getString("hour").equalsIgnoreCase(thisresponse.getJSONObject(t).getString("hour"))) {
                        for_all_day.put(l, thisresponse.getJSONObject(t));
                    }
                }
            }
        } catch (Exception e) {

        }
        return for_all_day.toString();
    }

    /**
     * Holds the current day's rows, rewritten by shortjson before each LoadData call.
     */
    JSONArray sortedJsonArray = new JSONArray();
    /**
     * Output of shortjsonbyId; shortjson then points sortedJsonArray at this same array.
     */
    JSONArray sortedJsonArrayHour = new JSONArray();

    /**
     * Merges the reply once, then rebuilds each day's column in sDays order. An exception on any
     * day ends the loop, leaving later columns as they were.
     */
    public void handleResponse(String response) {

        response = modiftResponseFormat(response);
        jsonArray = null;

        try {

            // Walks every name in sDays. Weekday indices above 5 fall outside llay_days.
            for (int i = 0; i < constantvalues.sDays.length; i++) {
                // The array returned here lands in jsonArray, but LoadData reads sortedJsonArray,
                // which this call has just refreshed.
                jsonArray = shortjson(response, constantvalues.sDays[i]);
                LoadData(i, constantvalues.sDays[i]);
            }
        } catch (Exception es) {
        }
    }

    /**
     * Filters the rows to the given day, ignoring case, then has shortjsonbyId order them by hour.
     * The result is both returned and stored in sortedJsonArray.
     */
    JSONArray shortjson(String jsonObject, final String day) {
        try {
            JSONArray jsonArr = new JSONArray(jsonObject);

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArr.length(); i++) {
                if (jsonArr.getJSONObject(i).getString("day").equalsIgnoreCase(day))
                    jsonValues.add(jsonArr.getJSONObject(i));
            }

            // Keys on 'day', which the filter above already made equal apart from case, so only
            // rows whose names differ in letter case can move. The stable sort keeps the rest in
            // response order.
            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                private final String KEY_NAME = "day";

                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String valA = new String();
                    String valB = new String();
                    try {
                        valA = (String) a.get(KEY_NAME);
                        valB = (String) b.get(KEY_NAME);
                    } catch (JSONException e) {
                    }
                    return valA.compareTo(valB);
                }
            });
            sortedJsonArray = new JSONArray();
            for (int i = 0; i < jsonArr.length(); i++) {
                sortedJsonArray.put(jsonValues.get(i));
            }
        } catch (Exception es) {
        }

        sortedJsonArray = shortjsonbyId(sortedJsonArray.toString());
        return sortedJsonArray;
    }

    /**
     * Orders every row by comparing 'hour' as text, so '3' sorts after '12' because '3' is greater
     * than '1'. The hour values must be JSON strings for the cast to String.
     */
    JSONArray shortjsonbyId(String jsonObject) {
        try {
            JSONArray jsonArr = new JSONArray(jsonObject);

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonValues.add(jsonArr.getJSONObject(i));
            }

            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                private final String KEY_NAME = "hour";

                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String valA = new String();
                    String valB = new String();
                    try {
                        valA = (String) a.get(KEY_NAME);
                        valB = (String) b.get(KEY_NAME);
                    } catch (JSONException e) {
                    }
                    return valA.compareTo(valB);
                }
            });
            sortedJsonArrayHour = new JSONArray();
            for (int i = 0; i < jsonArr.length(); i++) {
                sortedJsonArrayHour.put(jsonValues.get(i));
            }
        } catch (Exception es) {
        }

        return sortedJsonArrayHour;

    }

    /**
     * Looks for the exact text "hour":"<hour>" in the serialized array. Because the match includes
     * both quotes, hour '3' finds a row with hour '3' but not one with hour '13'. An hour stored
     * as a JSON number never matches.
     */
    private boolean hourExists(JSONArray finaljsonArray, String hour) {

        // Determine with string format if the hour exists.
        String listString = finaljsonArray.toString();
        String format = "\"hour\":\"" + hour + "\"";

        return listString.contains(format);

    }

    /**
     * Rebuilds one weekday column: the day header, then, for each row of sortedJsonArray, a
     * subject line, a class-section line and a one-pixel divider.
     */
    void LoadData(int weekday, String day) {

        llay_days[weekday].removeAllViews();
        llay_days[weekday].setVisibility(View.VISIBLE);
        // A header of weight 0.5 plus eight slots of two 0.5-weight lines gives 8.5, so eight
        // slots fill the column.
        llay_days[weekday].setWeightSum(8.5f);
        llay_days[weekday].setOrientation(LinearLayout.VERTICAL);


        tv_Sentence = new TextView[17];

        // Toggles once per slot to alternate between colorgray and colorgraylight; slots shaded
        // main_color_100 toggle it too.
        boolean showcolor = false;

        // Index 0 is the header, and each index i from 1 shows row i - 1. When i - 1 runs past the
        // last row, getJSONObject throws and the catch drops that pass before anything is added.
        for (int i = 0; i <= tv_Sentence.length; i++) {

            try {
                if (i != 0) {
                    View DividerView = new View(getActivity());
                    LinearLayout.LayoutParams LayoutParams_Text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

                    tv_Sentence[i] = new TextView(getActivity().getApplicationContext());
                    tv_Sentence[i].setPadding(20, 5, 20, 5);
                    tv_Sentence[i].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                    tv_Sentence[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv_Sentence[i].setText(sortedJsonArray.getJSONObject(i - 1).getString("subname"));
                    tv_Sentence[i].setLayoutParams(LayoutParams_Text);
                    // A subject that trims to fewer than two characters gives the slot a
                    // main_color_100 background on both lines instead of the grey pair.
                    if (sortedJsonArray.getJSONObject(i - 1).getString("subname").trim().length() < 2) {
                        tv_Sentence[i].setBackgroundColor(getResources().getColor(R.color.main_color_100));
                    } else {
                        if (showcolor)
                            tv_Sentence[i].setBackgroundColor(getResources().getColor(R.color.colorgray));
                        else
                            tv_Sentence[i].setBackgroundColor(getResources().getColor(R.color.colorgraylight));
                    }
                    tv_Sentence[i].setTextColor(getResources().getColor(R.color.colorPrimary));
                    llay_days[weekday].addView(tv_Sentence[i]);

                    // This line uses the next array cell, which the next pass reuses for its
                    // subject view; the view already in the column stays.
                    tv_Sentence[i + 1] = new TextView(getActivity().getApplicationContext());
                    tv_Sentence[i + 1].setPadding(20, 5, 20, 5);
                    tv_Sentence[i + 1].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                    tv_Sentence[i + 1].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // The same short-subject test shows '-' in place of the class. Otherwise cls
                    // and sec are joined with a hyphen, so cls '7' and sec 'B' display as '7-B'.
                    if (sortedJsonArray.getJSONObject(i - 1).getString("subname").trim().length() < 2) {
                        tv_Sentence[i + 1].setText("-");
                    } else {
                        tv_Sentence[i + 1].setText(sortedJsonArray.getJSONObject(i - 1).getString("cls") + "-" +sortedJsonArray.getJSONObject(i - 1).getString("sec"));
                    }
                    tv_Sentence[i + 1].setLayoutParams(LayoutParams_Text);
                    if (sortedJsonArray.getJSONObject(i - 1).getString("subname").trim().length() < 2) {
                        tv_Sentence[i + 1].setBackgroundColor(getResources().getColor(R.color.main_color_100));
                    } else {
                        if (showcolor)
                            tv_Sentence[i + 1].setBackgroundColor(getResources().getColor(R.color.colorgray));
                        else
                            tv_Sentence[i + 1].setBackgroundColor(getResources().getColor(R.color.colorgraylight));
                    }
                    tv_Sentence[i + 1].setTextColor(getResources().getColor(R.color.colorPrimary));
                    llay_days[weekday].addView(tv_Sentence[i + 1]);

                    showcolor = !showcolor;

                    DividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    DividerView.setBackgroundColor(Color.parseColor("#B3B3B3"));
                    llay_days[weekday].addView(DividerView);

                } else {
                    LinearLayout.LayoutParams LayoutParams_Text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

                    tv_Sentence[i] = new TextView(getActivity().getApplicationContext());
                    tv_Sentence[i].setPadding(20, 5, 20, 5);
                    tv_Sentence[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv_Sentence[i].setTypeface(null, Typeface.BOLD);
                    tv_Sentence[i].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                    tv_Sentence[i].setText(day);
                    tv_Sentence[i].setLayoutParams(LayoutParams_Text);
                    tv_Sentence[i].setBackgroundColor(getResources().getColor(R.color.colorbordergray));
                    tv_Sentence[i].setTextColor(getResources().getColor(R.color.colorwhite));
                    llay_days[weekday].addView(tv_Sentence[i]);
                }

            } catch (Exception e) {
            }
        }

    }
}
