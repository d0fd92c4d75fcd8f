/*
 * Exercises a logged-in student's screens: homework by day, messages from staff, circulars,
 * results with the exam timetable, attendance and leave requests. Data the screens need is first
 * placed on the school server through the homework POST or school(...) requests; the app is then
 * driven through the home tiles and choice dialogs, and its rows and texts are compared exactly.
 * The server takes year-first dates while the app shows day-first ones, so dates are converted
 * with constantvalues. Texts that must be unique end in System.nanoTime().
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentTest extends AppTestBase {

    static String homework(String date, String text) throws Exception {
        // Posts a homework entry from employee 501 for class id 5 and section id 1 on the given
        // year-first date, and returns the server's reply.
        return WebserviceThread.doPostHttpUrlConnectionActionHelper("https://school-north.example/admin/mobileapi/sendhomeworkbystaff/",
                new JSONObject().put("employeecode", "501").put("classid", "5").put("sectionid", "1")
                        .put("senddate", date).put("message", text).put("unicode", 0).toString());
    }

    @Test
    public void homeworkOfADayAndTheDaysBefore() throws Exception {
        String today = constantvalues.GetGendraltoPhpDateFormat(constantvalues.GetDate());
        // SubDate steps today's day-first date back one day, and the result is converted to
        // year-first for the server.
        String yesterday = constantvalues.GetGendraltoPhpDateFormat(new constantvalues().SubDate(constantvalues.GetDate()));
        homework(today, "Read chapter 5 " + System.nanoTime());
        homework(yesterday, "Learn the 7 times table");

        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        home.findViewById(R.id.tbl_llay22).performClick();
        // The positive choice opens the homework list for today.
        answer(AlertDialog.BUTTON_POSITIVE);
        Fragment screen = home.getFragmentManager().findFragmentById(R.id.main_frame);
        ListView list = (ListView) screen.getView().findViewById(R.id.list_homework);
        assertTrue(rows(list).contains("Read chapter 5"));

        // Previous moves the date back one day and lists only that day's homework.
        click(screen, R.id.imv_prevous);
        assertEquals(constantvalues.GetPhpTotGendralDateFormat(yesterday), text(screen, R.id.tv_date));
        assertEquals("HomeWork  Learn the 7 times table \n", rows(list));

        click(screen, R.id.imv_prevous);
        // Two days back there is no homework, so the list is empty.
        assertEquals("", rows(list));

        click(screen, R.id.imv_next);
        click(screen, R.id.imv_next);
        assertTrue(rows(list).contains("Read chapter 5"));
        click(screen, R.id.imv_next);
        // Stepping past today is refused with a toast, and the date stays on today.
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertEquals(constantvalues.GetDate(), text(screen, R.id.tv_date));

        click(screen, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] day = yesterday.split("-");
        // The year-first parts give year, month and day, and the month is lowered by one because
        // the picker counts months from 0; for example 2026-12-15 becomes 2026, 11, 15.
        picker.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming a picked date loads that day's homework.
        assertEquals("HomeWork  Learn the 7 times table \n", rows(list));
    }

    @Test
    public void familyReadsTheMessagesStaffSent() throws Exception {
        String text = "Meena did well in the quiz " + System.nanoTime();
        // Employee 501 sends student 1003 a message on the server before the family logs in.
        school("admin/mobileapi/sendmsgbystafftosingle/501/1003/" + text);

        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        home.findViewById(R.id.tbl_llay22).performClick();
        // The neutral choice opens the messages screen.
        answer(AlertDialog.BUTTON_NEUTRAL);
        Fragment screen = home.getFragmentManager().findFragmentById(R.id.main_frame);
        assertTrue(screen instanceof ActivityMessagesPush);
        // Each row shows the student's name, two spaces and the message text.
        assertTrue(rows((ListView) screen.getView().findViewById(R.id.list_announcement)).contains("Meena Das  " + text));
    }

    @Test
    public void circularsListAndOneOpens() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        home.findViewById(R.id.tbl_llay22).performClick();
        // The negative choice opens the circulars list.
        answer(AlertDialog.BUTTON_NEGATIVE);
        ActivityCircular screen = (ActivityCircular) home.getFragmentManager().findFragmentById(R.id.main_frame);
        ListView list = (ListView) screen.getView().findViewById(R.id.list_homework);
        assertEquals("Uniform Circular 28-11-2026 Winter uniform from 1 December. \n"
                + "Fee Circular 02-12-2026 Term 2 fees are due by 31 December. \n", rows(list));

        tapRow(list, 1);
        assertTrue(screen.pwindo.isShowing());
        assertEquals("Fee Circular", screen.tv_popup_title.getText().toString());
        // The circular's body reaches the web view as an HTML paragraph.
        assertTrue(shadowOf(screen.webview_chuechdetails).getLastLoadDataWithBaseURL().data.contains("<p>Term 2 fees are due by 31 December.</p>"));
    }

    @Test
    public void resultsTableAndExamTimetablePopup() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        ActivityAcademicResult screen = (ActivityAcademicResult) open(home, R.id.tbl_llay32);
        assertEquals("Exam Term 1 Term 2 ", texts(screen.getView().findViewById(R.id.llay_horizontal_exams)));
        // Total adds the main subjects' integer marks; Drawing is not a main subject.
        assertEquals("English 78 82 Maths 91 88 Science 85 90 Drawing A A+ Remarks Good Very good Total 254/300 260/300 ",
                texts(screen.getView().findViewById(R.id.llay_hsv_timetable)));

        // The timetable button shows a popup for the next exam, titled with the exam and the
        // class.
        click(screen, R.id.btn_examtimetable);
        assertTrue(screen.pwindo.isShowing());
        View popup = screen.pwindo.getContentView();
        assertEquals("Term 3 V", ((TextView) popup.findViewById(R.id.txtViewTitle)).getText().toString());
        assertEquals("02-03-2027 10:00AM-12:00PM English 100  \n"
                + "04-03-2027 10:00AM-12:00PM Maths 100  \n"
                + "06-03-2027 10:00AM-12:00PM Science 100  \n", rows((ListView) popup.findViewById(R.id.list_exam)));
    }

    @Test
    public void eachExamsTotalIsOverItsOwnMaximumAndItsNameStandsLevelWithItsMarks() throws Exception {
        // Ravi's Midterm is out of 50 a subject (Art, not a main subject, only in it), his Final out of 100.
        ActivityAcademicResult screen = (ActivityAcademicResult) open(loginStudent(chooseSchool(R.id.tv_right), "9876500001"), R.id.tbl_llay32);
        // Child 0 is the Exam header, and odd children are the separator lines between exam names.
        ViewGroup labels = screen.getView().findViewById(R.id.llay_horizontal_exams);
        // The first row of the marks table is Tamil: child 0 is the subject, and children 1 and 2
        // hold the Midterm and Final marks.
        ViewGroup tamil = (ViewGroup) ((ViewGroup) screen.getView().findViewById(R.id.llay_hsv_timetable)).getChildAt(0);
        // Midterm 44 + 39 = 83 over 2 × 50 = 100, and Final 81 + 67 = 148 over 2 × 100 = 200; Art
        // counts in neither total.
        assertEquals("Tamil 44 81 Maths 39 67 Art B  Remarks Fair Good Total 83/100 148/200 ",
                texts(screen.getView().findViewById(R.id.llay_hsv_timetable)));
        // Labels: Exam, a line, Midterm, a line, Final, a line; cells: Tamil, 44, 81.
        for (int exam = 1; exam <= 2; exam++) {
            // Index 2 × exam skips the header and the lines, so it gives 2 for Midterm and 4 for
            // Final.
            View label = labels.getChildAt(2 * exam);
            View marks = tamil.getChildAt(exam);
            int[] at = new int[2];
            label.getLocationOnScreen(at);
            int middle = at[1] + label.getHeight() / 2;
            marks.getLocationOnScreen(at);
            // The middle of the label must fall within the marks cell's vertical span, so both
            // stand on the same line.
            assertTrue(marks.getHeight() > 0 && middle >= at[1] && middle < at[1] + marks.getHeight());
        }
    }

    @Test
    public void examTimetablePageFromTheDrawer() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        // The drawer's timetable item opens the same exam timetable as a full page instead of a
        // popup.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_timetable, 0);
        idle();
        Fragment screen = home.getFragmentManager().findFragmentById(R.id.main_frame);
        assertEquals("Term 3 V", text(screen, R.id.txtViewTitle));
        assertEquals(3, ((ListView) screen.getView().findViewById(R.id.list_exam)).getAdapter().getCount());
    }

    @Test
    public void attendanceIsCountedFromTheRecordsWithLeaveDetails() throws Exception {
        // A two-day request is stored first, so the details must list it as pending.
        school("admin/mobileapi/saveleaverequest/1003/2026-12-28/2026-12-29/Wedding");
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        Fragment screen = open(home, R.id.tbl_llay31);
        assertEquals("2026-2027", text(screen, R.id.tv_accedamic_year));
        assertEquals("200", text(screen, R.id.tv_total_wokingdays));
        assertEquals("8", text(screen, R.id.tv_completed_working_days));
        assertEquals("6", text(screen, R.id.tv_present_days));
        assertEquals("2", text(screen, R.id.tv_leave));
        // 6 present days out of 8 completed working days gives 75.0, and the remaining 2 days
        // count as leave.
        assertEquals("75.0", text(screen, R.id.tv_attendance_percentage));

        click(screen, R.id.btn_leavedetails);
        Dialog details = ShadowDialog.getLatestDialog();
        // An absence without a remark shows "Not Informe".
        assertEquals("2026-12-08 Fever \n2026-12-11 Not Informe \n", rows((ListView) details.findViewById(R.id.mylistview)));
        // Every request is shown, each in its own block.
        String shown = texts((View) details.findViewById(R.id.mylistview).getParent());
        // A one-day request shows its count of 1 and its Accept status.
        assertTrue(shown, shown.contains("2026-12-08 to 2026-12-08 Fever 1 Accept "));
        // The stored request covers two days, 28 and 29, and has not been approved yet.
        assertTrue(shown, shown.contains("2026-12-28 to 2026-12-29 Wedding 2 Pending "));
    }

    @Test
    public void leaveRequestIsCheckedThenStored() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        Fragment attendance = open(home, R.id.tbl_llay31);
        // Apply leave replaces the attendance screen in the main frame with the request form.
        click(attendance, R.id.btn_applyleave);
        Fragment apply = home.getFragmentManager().findFragmentById(R.id.main_frame);

        // Submit checks the fields in order: from date, then to date, then reason.
        click(apply, R.id.btn_submit);
        assertEquals("Kindly Select From Date", ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        // Tomorrow becomes the from date.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(apply, R.id.tv_date, day);
        click(apply, R.id.btn_submit);
        assertEquals("Kindly Select To Date", ShadowToast.getTextOfLatestToast());
        // The to date becomes three days from today, two after the from date.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(apply, R.id.tv_dateend, day);
        ((EditText) apply.getView().findViewById(R.id.ed_reason)).setText("ok");
        // A reason of just "ok" is still refused.
        click(apply, R.id.btn_submit);
        assertEquals("Kindly Eneter reason for Leave", ShadowToast.getTextOfLatestToast());

        // The dash, ?, / and # check that the reason is stored unchanged.
        String reason = "Family function – Chennai? 2/3 #" + System.nanoTime();
        ((EditText) apply.getView().findViewById(R.id.ed_reason)).setText(reason);
        click(apply, R.id.btn_submit);
        assertEquals("Leave Request Sent Sucessfully", ShadowToast.getTextOfLatestToast());
        // A successful request clears the form.
        assertEquals("", text(apply, R.id.tv_date));
        JSONObject stored = null;
        JSONArray requests = new JSONObject(school("admin/mobileapi/getattendancebyregno/1003")).getJSONArray("leaverequestdates");
        for (int i = 0; i < requests.length(); i++) {
            // The stored request is found by its unique reason; if several matched, the last would
            // be kept.
            if (requests.getJSONObject(i).getString("reason").equals(reason)) {
                stored = requests.getJSONObject(i);
            }
        }
        // From tomorrow to three days from today, both days included, is 3 days.
        assertEquals("3", stored.getString("count"));
        // A new request is stored as not approved, with isapproved set to 0.
        assertEquals("0", stored.getString("isapproved"));

        home.onBackPressed();
        idle();
        // Going back leaves the form and returns to the attendance screen.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main_frame) instanceof ActivityAttendance);
    }

    /**
     * Opens the date picker behind a field, sets the given day and confirms it; Calendar months
     * and the picker's both start at 0, so the month is passed unchanged.
     */
    static void pickDate(Fragment screen, int field, Calendar day) throws InterruptedException {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
