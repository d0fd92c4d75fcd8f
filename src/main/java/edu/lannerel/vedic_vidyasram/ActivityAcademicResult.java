/*
 * Shows one student's exam results as a grid and, on request, that student's exam timetable in a
 * full-screen popup. onCreateView fills the name and class labels and sends the results request.
 * handleResponse then runs the JSON array of result rows through getExamsAndSubjects, LoadExam and
 * LoadSubjects, in that order, since the later two read the lists and arrays the first one builds.
 * The grid has a left column of exam names and one column per subject, with Remarks and Total
 * columns added last. Exam names and the timetable live in static fields of constantvalues, shared
 * with other code.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own click handler serves the timetable button; student name, class and registration number
 * come from static fields of constantvalues.
 */
public class ActivityAcademicResult extends Fragment implements View.OnClickListener{
    View view;
    constantvalues obj=new constantvalues();
    ProgressDialog dialog=null;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView tv_studentname,tv_std;
    JSONArray jsonArray;
    HorizontalScrollView hsv_timetable;
    LinearLayout llay_hsv_timetable,llay_horizontal_exams;
    LinearLayout llay_exams[];
    /**
     * Slot 0 first holds the "Exam" header and is then reassigned to the first exam name; both
     * views stay in the layout.
     */
    TextView tv_exams[];

    /**
     * One vertical column per subject, stored from index 1, so index 0 and the last slot stay
     * empty.
     */
    LinearLayout llay_subjects[];
    /**
     * Distinct subject names in first-seen order, followed by "Remarks" and "Total" when there is
     * more than one subject.
     */
    ArrayList<String> al_SubjectName=new ArrayList<>();
    TextView tv_subjecs[];

    Button btn_examtimetable;
    //popup
    Button btnClosePopup ;
    PopupWindow pwindo;

    /**
     * Distinct subjects whose first row has subtype "main" (any case); it multiplies the max mark
     * shown in each Total cell.
     */
    int iCountMainExam=0;
    /**
     * Distinct subjects whose first row has any other subtype.
     */
    int iCountSubExam=0;

    /**
     * Per-exam sum of integer marks from rows of subtype main, indexed like al_Exams.
     */
    int []iTotalMarks;
    /**
     * Per-exam max mark as text, taken from the last real subject that has a row in that exam;
     * null if none did.
     */
    String []iMaxMark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.activity_academic_result, container,false);
        dialog=new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");
        // Holds the chosen school's base address under "selectedschool"; both requests start with
        // it.
        pref=getActivity().getSharedPreferences("SchoolUrl",Context.MODE_PRIVATE);
        editor=pref.edit();

        constantvalues.iForbackButton=1;
        constantvalues.iForDefault=1;

        llay_hsv_timetable=(LinearLayout)view.findViewById(R.id.llay_hsv_timetable);
        llay_horizontal_exams=(LinearLayout)view.findViewById(R.id.llay_horizontal_exams);
        tv_studentname=(TextView)view.findViewById(R.id.tv_studentname);
        tv_std=(TextView)view.findViewById(R.id.tv_std);
        btn_examtimetable=(Button) view.findViewById(R.id.btn_examtimetable);
        btn_examtimetable.setOnClickListener(this);
        tv_studentname.setText(constantvalues.sUserName);
        tv_std.setText(constantvalues.sClass+" - "+constantvalues.sSec);
        tv_studentname.setText(constantvalues.sUserName);
        // The URL is the stored school base (empty if none was saved), the result path constant,
        // "/" and the registration number; the tag "getresult" sets it apart from the timetable
        // request.
        new DoGet(getActivity(),ActivityAcademicResult.this,"getresult").execute(pref.getString("selectedschool","")+ constantvalues.websitegetStudentResult+ "/" + constantvalues.sRegno);
        return view;
    }
    /**
     * Builds the results grid from the JSON text. The calls must keep this order, because the
     * first sets the exam and subject lists, counters and arrays the other two index. Any
     * exception ends the chain silently, leaving whatever views were already added.
     */
    public void handleResponse(String response){
        try{
           getExamsAndSubjects(response);
           LoadExam();
           LoadSubjects(response);
        }catch(Exception e){}
    }

    /**
     * Collects distinct exam names into the shared al_Exams and distinct subjects into
     * al_SubjectName, both in first-seen order with exact, case-sensitive matching. Example: rows
     * (Term1, Math, main), (Term1, Eng, main), (Term2, Math, main) give exams [Term1, Term2],
     * subjects [Math, Eng, Remarks, Total] and iCountMainExam 2.
     */
    void getExamsAndSubjects(String response){
        constantvalues.al_Exams.clear();
        al_SubjectName.clear();
        iCountMainExam=0;iCountSubExam=0;
        try {
            // If the text isn't a JSON array, the exception skips the rest, so the arrays below
            // keep whatever an earlier call left even though the lists were already cleared.
            jsonArray=new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++){
                if(!constantvalues.al_Exams.contains(jsonArray.getJSONObject(i).getString("exam"))) {
                    constantvalues.al_Exams.add(jsonArray.getJSONObject(i).getString("exam"));
                }

                if(!al_SubjectName.contains(jsonArray.getJSONObject(i).getString("subject"))){
                    al_SubjectName.add(jsonArray.getJSONObject(i).getString("subject"));
                    // A subject is counted once, by the subtype of its first row; later rows of
                    // the same subject don't change either counter.
                    if(jsonArray.getJSONObject(i).getString("subtype").equalsIgnoreCase("main")){iCountMainExam++;
                    }else{iCountSubExam++;}
                }
            }
            // With a single subject no Remarks or Total column is built.
            if(al_SubjectName.size()>1){al_SubjectName.add("Remarks");al_SubjectName.add("Total");}
            llay_exams=new LinearLayout[constantvalues.al_Exams.size()];
            // Two spare slots, since LoadSubjects stores columns at index i+1.
            llay_subjects=new LinearLayout[al_SubjectName.size()+2];
            // Java zero-fills the new array, so each exam's total starts at 0 before LoadSubjects
            // adds to it.
            iTotalMarks=new int[constantvalues.al_Exams.size()];
        }catch(Exception e){}
    }

    /**
     * Fills the left column: an "Exam" header, then each exam name, each followed by a 3-pixel
     * gray divider. All labels share one weight-1, zero-height layout, so the header and exam rows
     * split the column height evenly. Views are appended without clearing the container.
     */
    void LoadExam(){
        try{
            tv_exams=new TextView[constantvalues.al_Exams.size()+1];
            View w=new View(getActivity());
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);lp.weight=1;
            tv_exams[0]=new TextView(getActivity().getApplicationContext());
            tv_exams[0].setPadding(20,5,20,5);
            tv_exams[0].setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
            tv_exams[0].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv_exams[0].setText("Exam");
            tv_exams[0].setLayoutParams(lp);
            tv_exams[0].setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_exams[0].setGravity(Gravity.CENTER);
            llay_horizontal_exams.addView(tv_exams[0]);

            w.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
            w.setBackgroundColor(Color.parseColor("#B3B3B3"));
            llay_horizontal_exams.addView(w);
            for(int i=0;i<constantvalues.al_Exams.size();i++) {
                View view=new View(getActivity());
                tv_exams[i]=new TextView(getActivity().getApplicationContext());
                tv_exams[i].setPadding(20,5,20,5);
                tv_exams[i].setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
                tv_exams[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv_exams[i].setText(constantvalues.al_Exams.get(i));
                tv_exams[i].setLayoutParams(lp);
                tv_exams[i].setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_exams[i].setGravity(Gravity.CENTER);
                // Exams at even positions (first, third, and so on) get a white background,
                // striping the rows.
                if (i % 2 == 0) {
                    tv_exams[i].setBackgroundColor(getResources().getColor(R.color.colorwhite));
                }
                llay_horizontal_exams.addView(tv_exams[i]);

                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
                view.setBackgroundColor(Color.parseColor("#B3B3B3"));
                llay_horizontal_exams.addView(view);
            }
        }catch (Exception e){}
    }
    /**
     * Builds one vertical column per entry of al_SubjectName: a gray header cell with the name,
     * then one cell per exam in al_Exams order, so cells line up with the rows LoadExam made.
     * Remarks and Total sit last in the list, so when their columns are built every real subject
     * has already updated iMaxMark and iTotalMarks.
     */
    void LoadSubjects(String response){
        try {
            jsonArray=new JSONArray(response);
            // Clears earlier columns so a repeat response replaces the subject columns instead of
            // appending to them.
            llay_hsv_timetable.removeAllViews();
            iMaxMark=new String[constantvalues.al_Exams.size()];
            for(int i=0;i<al_SubjectName.size();i++){
                LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                llay_subjects[i+1]=new LinearLayout(getActivity().getApplicationContext());
                llay_subjects[i+1].setLayoutParams(lp1);
                llay_subjects[i+1].setOrientation(LinearLayout.VERTICAL);
                llay_subjects[i+1].setWeightSum(5.5f);

                tv_subjecs=new TextView[constantvalues.al_Exams.size()+1];
                for(int j=0;j<constantvalues.al_Exams.size()+1;j++){
                    final LinearLayout.LayoutParams tv_lp;
                    if(j==0){
                        tv_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);tv_lp.weight=1;
                        tv_subjecs[j]=new TextView(getActivity().getApplicationContext());
                        tv_subjecs[j].setPadding(20,5,20,5);
                        tv_subjecs[j].setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
                        tv_subjecs[j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        tv_subjecs[j].setText(al_SubjectName.get(i));
                        tv_subjecs[j].setBackgroundColor(getResources().getColor(R.color.colorgray));
                    }else{
                        // This subject's row in exam j-1, or null when that exam lacks it.
                        JSONObject jsonRow=getRow(jsonArray,j-1,al_SubjectName.get(i));
                        tv_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);tv_lp.weight=1;
                        tv_subjecs[j]=new TextView(getActivity().getApplicationContext());
                        tv_subjecs[j].setPadding(20,5,20,5);
                        tv_subjecs[j].setTextAppearance(getActivity(),android.R.style.TextAppearance_Medium);
                        tv_subjecs[j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                        // Pseudo-subject columns get their text from getMarks by name; a real
                        // subject with no row in this exam leaves its cell empty.
                        if(al_SubjectName.get(i).toString().trim().equalsIgnoreCase("remarks")){
                            tv_subjecs[j].setText(getMarks(jsonArray,j-1,"remarks"));
                        }else if(al_SubjectName.get(i).toString().trim().equalsIgnoreCase("total")){
                            // Example: in Term1, marks 80 and 70 from two main subjects with max
                            // mark 100 and iCountMainExam 2 show "150/200".
                            tv_subjecs[j].setText(getMarks(jsonArray,j-1,"total"));
                        }else if(jsonRow!=null){
                            // Each real subject that has a row in this exam overwrites this slot
                            // with that row's max mark, so each exam column keeps its own exam's.
                            iMaxMark[j-1]=jsonRow.getString("maxmark");
                            tv_subjecs[j].setText(getMarks(jsonArray,j-1,jsonRow.getString("subject")));
                        }
                        // Odd j, meaning the first, third and later exam cells, are white,
                        // matching the striping of the exam column.
                        if(j%2!=0){
                            tv_subjecs[j].setBackgroundColor(getResources().getColor(R.color.colorwhite));
                        }
                        // Empty text, text that isn't a number, and Total text such as "150/200"
                        // all fail isInteger, so they never add to a total.
                        if(isInteger(tv_subjecs[j].getText().toString().trim())){
                            // Only a mark whose row is of subtype "main" adds to the column total.
                            if(jsonRow!=null&&jsonRow.getString("subtype").trim().equalsIgnoreCase("main")){
                                Log.d("res", "mmmmm fffr "+tv_subjecs[j].getText().toString().trim());
                                iTotalMarks[j-1]=iTotalMarks[j-1]+Integer.parseInt(tv_subjecs[j].getText().toString().trim());
                            }
                        }
                    }
                    tv_subjecs[j].setLayoutParams(tv_lp);
                    tv_subjecs[j].setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_subjecs[j].setGravity(Gravity.CENTER);
                    llay_subjects[i+1].addView(tv_subjecs[j]);
                }

                llay_hsv_timetable.addView(llay_subjects[i+1]);
            }
        }catch (Exception e){}
    }
     /**
      * Returns the cell text for exam iPosition: that exam's remarks for "Remarks", a
      * "sum/maximum" string for "Total", otherwise the trimmed mark of the matching row. A missing
      * key or bad index yields the empty string, or the value set before the failure.
      */
     String getMarks(JSONArray jsonArray,int iPosition,String sSubject){
         String sMark="";
        try{
            if(sSubject.equalsIgnoreCase("Remarks")){
                for(int i=0;i<jsonArray.length();i++){
                    // The row's exam is trimmed before the case-insensitive compare; every row of
                    // the exam is visited, so the last row's remarks win even if empty.
                    if(sSubject.equalsIgnoreCase("remarks")&&jsonArray.getJSONObject(i).getString("exam").trim().equalsIgnoreCase(constantvalues.al_Exams.get(iPosition))){
                        sMark=jsonArray.getJSONObject(i).getString("remarks").trim();
                        Log.d("fffr ", " ggg "+sMark);
                    }
                }
            }
            else if(sSubject.equalsIgnoreCase("Total")){
                // The maximum is this exam's stored max mark times the number of main subjects,
                // e.g. "100" × 3 gives 300. If iMaxMark for the exam is still null, parseInt
                // throws, sMark stays empty and the cell is blank.
                sMark=iTotalMarks[iPosition]+"/"+Integer.parseInt(iMaxMark[iPosition])*iCountMainExam;
                try {
                    Log.d("fffr ", " gg " + sMark);
                    Log.d("fffr ", " gg " + iMaxMark[iPosition]+"   "+ iCountMainExam);
                } catch (Exception e) {
                }
            }
           else {
                JSONObject jsonRow=getRow(jsonArray,iPosition,sSubject);
                if (jsonRow != null) {
                    sMark = jsonRow.getString("mark").trim();
                    Log.d("fffr ", " ggm " + sMark);
                }
            }
        }catch(Exception e){}
        return sMark;

    }

    /**
     * The row of exam al_Exams[iPosition] and subject sSubject, or null. The match is on exam and
     * subject, both trimmed and case-insensitive; the last matching row wins.
     */
    JSONObject getRow(JSONArray jsonArray,int iPosition,String sSubject) throws JSONException{
        JSONObject jsonRow=null;
        for (int i = 0; i < jsonArray.length(); i++) {
            // The al_Exams entry is compared as stored, while the row's exam and both subject
            // names are trimmed.
            if (jsonArray.getJSONObject(i).getString("exam").trim().equalsIgnoreCase(constantvalues.al_Exams.get(iPosition))
                    && jsonArray.getJSONObject(i).getString("subject").trim().equalsIgnoreCase(sSubject.trim())) {
                jsonRow = jsonArray.getJSONObject(i);
            }
        }
        return jsonRow;
    }

    /**
     * True only when the whole string parses as a base-10 int, an optional sign then digits. Empty
     * text, null, surrounding spaces, decimals and values outside the int range all give false,
     * which is why callers trim first.
     */
    public static boolean isInteger(String s) {
        boolean isValidInteger = false;
        try
        {
            Integer.parseInt(s);

            // s is a valid integer

            isValidInteger = true;
        }
        catch (NumberFormatException ex)
        {
            // s is not an integer
        }

        return isValidInteger;
    }

    /**
     * Turns the timetable response into ExamTimeSchedule entries in the shared al_exam list, then
     * opens the popup titled with the first row's exam and class. An empty array changes nothing
     * and leaves the old list in place. On any failure, including text that isn't JSON, the raw
     * response is shown as a long toast.
     */
    public void handleResponseExamTime(String response){
        try{
            constantvalues.jsonArrayExamTimetable=new JSONArray(response);
            if(constantvalues.jsonArrayExamTimetable.length()>0){
                constantvalues.al_exam.clear();
                for(int i=0;i<constantvalues.jsonArrayExamTimetable.length();i++){
                    ExamTimeSchedule e=new ExamTimeSchedule();
                    e.setDate(constantvalues.GetPhpTotGendralDateFormat(constantvalues.jsonArrayExamTimetable.getJSONObject(i).getString("examdate")));
                    // Start and end times are joined with a dash and lose every space, e.g. "09:00
                    // AM" and "12:00 PM" become "09:00AM-12:00PM".
                    e.setTime((constantvalues.jsonArrayExamTimetable.getJSONObject(i).getString("starttime")+"-"+ constantvalues.jsonArrayExamTimetable.getJSONObject(i).getString("endtime")).replaceAll(" ",""));
                    // The entry's exam field carries the row's subject name.
                    e.setExam(constantvalues.jsonArrayExamTimetable.getJSONObject(i).getString("subject"));
                    e.setMax(constantvalues.jsonArrayExamTimetable.getJSONObject(i).getString("maxmark"));
                    constantvalues.al_exam.add(e);
                }

                initiatePopupWindow(constantvalues.jsonArrayExamTimetable.getJSONObject(0).getString("exam") + " " +constantvalues.jsonArrayExamTimetable.getJSONObject(0).getString("class"));
            }
        }catch(Exception e){Toast.makeText(getActivity(),response,Toast.LENGTH_LONG).show();}
    }

    //Popup================
    private void initiatePopupWindow(String sTitle) {
        // Shows a popup the size of the default display, holding the title, a list backed by
        // MyCustomBaseAdapterExam and a Back button that dismisses it. Any exception is only
        // printed.
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // size is filled here, but the popup below takes its width and height from the display
            // directly.
            display.getSize(size);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the popup layout
            View layout = inflater.inflate(R.layout.screen_exam_popup, (ViewGroup) getActivity().findViewById(R.id.popup_element));
            LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.llay_mannainner);
            ListView lstView = (ListView) layout.findViewById(R.id.list_exam);
            TextView txt_viewTitle=(TextView)layout.findViewById(R.id.txtViewTitle);
            btnClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setText("Back");

            // Creating the PopupWindow
            pwindo = new PopupWindow(layout, display.getWidth(), display.getHeight(), true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            txt_viewTitle.setText(sTitle);
            lstView.setAdapter(new MyCustomBaseAdapterExam(getActivity()));
            btnClosePopup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pwindo.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the timetable button is handled; its request carries the tag "getexamtimetable" and
        // uses the same school base and registration number as the results request.
        switch(v.getId()){
            case R.id.btn_examtimetable:
                new DoGet(getActivity(),ActivityAcademicResult.this,"getexamtimetable").execute(pref.getString("selectedschool","")+ constantvalues.websitegetExamTimeTable+ "/" + constantvalues.sRegno);
                break;
        }
    }
}
