/*
 * Shows the weekly timetable for the student whose registration number is in
 * constantvalues.sRegno, as one vertical column of text views per weekday. onCreateView looks up
 * that student's class and section in the shared student cursor and starts a DoGet request for
 * that class's timetable. handleResponse merges the reply into the slot template in
 * constantvalues.sTimeTable, then calls shortjson and then LoadData for each name in
 * constantvalues.sDays. shortjson leaves that day's rows, ordered by hour, in the sortedJsonArray
 * field, and LoadData draws from that field, so the two must run in that order for the same day.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class ActivityTimeTable extends Fragment implements View.OnClickListener {

    View view;
    constantvalues obj = new constantvalues();
    JSONArray jsonArray;
    ProgressDialog dialog = null;
    TextView tv_studentname;
    HorizontalScrollView hsv_timetable;

    /**
     * Index 0 to 5 holds the llay_mon to llay_sat columns, and handleResponse uses a day's
     * position in constantvalues.sDays as the index.
     */
    LinearLayout llay_days[] = new LinearLayout[6];
    TextView[] tv_Sentence;
     SharedPreferences pref;
     SharedPreferences.Editor editor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_timetable, container, false);

        // The 'selectedschool' entry in these preferences is the base of the request URL; a
        // missing entry leaves an empty prefix.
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

        // Walks every student row and compares its regno with constantvalues.sRegno, ignoring
        // case; a matching row sets the class and section ids. If several rows match, the last one
        // wins, and if none match, the ids keep their earlier values.
        if (constantvalues.cCursorDBStudent.moveToFirst()) {
            do {
                if (constantvalues.sRegno.equalsIgnoreCase(constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("regno")))) {
                    constantvalues.sClassId = constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("classid"));
                    constantvalues.sSecId = constantvalues.cCursorDBStudent.getString(constantvalues.cCursorDBStudent.getColumnIndex("sectionid"));
                }
            } while (constantvalues.cCursorDBStudent.moveToNext());
        }

        // The URL has the form <selected school><timetable path>/<class id>/<section id>.
        new DoGet(getActivity(), ActivityTimeTable.this, "studenttimetable").execute(pref.getString("selectedschool", "") + constantvalues.websitegetStudentTimeTable + "/" + constantvalues.sClassId + "/" + constantvalues.sSecId);

        return view;

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the full slot template from constantvalues.sTimeTable, with each slot replaced by
     * the response row that has the same day and hour, both compared ignoring case. For example, a
     * template slot for Monday hour 3 becomes the response's Monday hour 3 row. Slots with no
     * match keep their template content, and when several response rows match one slot, the last
     * one wins.
     */
    String modiftResponseFormat(String response) {
        JSONArray for_all_day = null;
        try {
            for_all_day = new JSONArray(constantvalues.sTimeTable);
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
     * Holds one day's rows at a time: shortjson replaces it for each day and LoadData reads it.
     */
    JSONArray sortedJsonArray = new JSONArray();
    JSONArray sortedJsonArrayHour = new JSONArray();

    /**
     * Merges the response into the template once, then filters, sorts and draws each day. The
     * catch sits outside the loop, so an exception on one day also skips every later day.
     */
    public void handleResponse(String response) {

        response = modiftResponseFormat(response);
        jsonArray = null;

        try {

            for (int i = 0; i < constantvalues.sDays.length; i++) {
                jsonArray = shortjson(response, constantvalues.sDays[i]);

                    LoadData(i, constantvalues.sDays[i]);

            }
        } catch (Exception es) {
        }
    }

    /**
     * Keeps the rows whose day matches the given name ignoring case, then orders them by hour
     * through shortjsonbyId. That result is returned and also stored in sortedJsonArray for
     * LoadData.
     */
    JSONArray shortjson(String jsonObject, final String day) {
        try {
            JSONArray jsonArr = new JSONArray(jsonObject);

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArr.length(); i++) {
                if (jsonArr.getJSONObject(i).getString("day").equalsIgnoreCase(day))
                    jsonValues.add(jsonArr.getJSONObject(i));
            }

            // Every kept row already has the same day name apart from letter case, so this
            // case-sensitive sort can only separate names that differ in case. Collections.sort is
            // stable, so rows with equal names keep their order.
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
     * Sorts all rows by their 'hour' strings. The comparison is textual, so hours '1', '2' and
     * '10' come out as '1', '10', '2'. Each hour must be a JSON string, because compare casts it
     * to String.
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
     * Rebuilds one weekday column: a bold header with the day name, then, for each row of
     * sortedJsonArray, a subject line, a staff-name line and a one-pixel grey divider.
     */
    void LoadData(int weekday, String day) {

        llay_days[weekday].removeAllViews();
        llay_days[weekday].setVisibility(View.VISIBLE);
        // Every text view has weight 0.5, so a header plus eight slots of two lines sums to 0.5 +
        // 8 × 2 × 0.5 = 8.5, the whole column.
        llay_days[weekday].setWeightSum(8.5f);
        llay_days[weekday].setOrientation(LinearLayout.VERTICAL);


        tv_Sentence = new TextView[17];

        // Flips after each slot so that consecutive lessons alternate between colorgray and
        // colorgraylight; slots shaded main_color_100 still flip it.
        boolean showcolor = false;

        // Index 0 draws the header, and each index i from 1 draws row i - 1. Once i - 1 passes the
        // last row, getJSONObject throws and the catch skips that pass before any view is added.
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
                    // A subject that trims to fewer than two characters, such as ' ' or 'A',
                    // shades both lines main_color_100 instead of the alternating greys; 'PE'
                    // would not.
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

                    // The second line takes the next array cell, which the following pass
                    // overwrites as its subject view. Views already added to the column are
                    // unaffected.
                    tv_Sentence[i + 1] = new TextView(getActivity().getApplicationContext());
                    tv_Sentence[i + 1].setPadding(20, 5, 20, 5);
                    tv_Sentence[i + 1].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                    tv_Sentence[i + 1].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tv_Sentence[i + 1].setText(sortedJsonArray.getJSONObject(i - 1).getString("empname"));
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
