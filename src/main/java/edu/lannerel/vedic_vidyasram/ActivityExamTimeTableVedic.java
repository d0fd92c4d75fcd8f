/*
 * Fetches the current student's exam timetable from the selected school's server and shows it as a
 * titled list. onCreateView reads the school base URL from the SchoolUrl preferences and starts a
 * DoGet request tagged "getexamtimetablevedic". handleResponseExamTimeVedic then parses the reply
 * into constantvalues.al_exam and sets the title and the list adapter.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

public class ActivityExamTimeTableVedic extends Fragment {
    TextView tv_SongTitle;
    ListView list_exam;
    View view;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    LinearLayout LinearlayOutChapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.screen_exam_popup_vedic, container,
                false);
        pref = getActivity().getSharedPreferences(
                "SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();


        LinearlayOutChapter = (LinearLayout) view.findViewById(R.id.llay_mannainner);
        list_exam = (ListView) view.findViewById(R.id.list_exam);
        tv_SongTitle = (TextView) view.findViewById(R.id.txtViewTitle);

        constantvalues.iForbackButton = 1;
        constantvalues.iForDefault = 1;

        String selschool = pref.getString("selectedschool", "");

        // The request URL is the stored school base, then the timetable path, a slash and
        // constantvalues.sRegno.
        new DoGet(getActivity(), this,
                "getexamtimetablevedic").execute(selschool
                + constantvalues.websitegetExamTimeTable + "/" + constantvalues.sRegno);
        return view;

    }

    /**
     * Parses the reply as a JSON array in which each object fills one ExamTimeSchedule, and takes
     * the title from the first object's exam and class fields. If the reply is not JSON, or a
     * field is missing, the raw reply is shown in a toast. al_exam is cleared only when rows
     * arrive, so an empty array keeps the previous timetable.
     */
    public void handleResponseExamTimeVedic(String result) {
        try {
            constantvalues.jsonArrayExamTimetable = new JSONArray(result);

            if (constantvalues.jsonArrayExamTimetable.length() > 0) {
                constantvalues.al_exam.clear();
                for (int j = 0; j < constantvalues.jsonArrayExamTimetable.length(); j++) {
                    ExamTimeSchedule exam = new ExamTimeSchedule();
                    exam.setDate(constantvalues.GetPhpTotGendralDateFormat
                            (constantvalues.jsonArrayExamTimetable.getJSONObject(j).getString("examdate")));
                    // The start and end times are joined with a hyphen and every space is removed,
                    // so "09:00 AM" and "12:00 PM" become "09:00AM-12:00PM".
                    exam.setTime((constantvalues.jsonArrayExamTimetable.getJSONObject(j)
                            .getString("starttime") + "-" + constantvalues.jsonArrayExamTimetable
                            .getJSONObject(j).getString("endtime")).replaceAll(" ", ""));

                    exam.setExam(constantvalues.jsonArrayExamTimetable.getJSONObject(j)
                            .getString("subject"));
                    exam.setMax(constantvalues.jsonArrayExamTimetable.getJSONObject(j)
                            .getString("maxmark"));
                    constantvalues.al_exam.add(exam);
                }
                initiatePopupWindow(constantvalues.jsonArrayExamTimetable.getJSONObject(0)
                        .getString("exam") + " " + constantvalues.jsonArrayExamTimetable.getJSONObject(0)
                        .getString("class"));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
        }
    }

    private void initiatePopupWindow(String title) {
        try {

            tv_SongTitle.setText(title);
            list_exam.setAdapter(new MyCustomBaseAdapterExam(getActivity()));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
