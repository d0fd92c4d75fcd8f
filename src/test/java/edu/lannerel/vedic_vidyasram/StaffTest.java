/*
 * Exercises the homework tile for staff: messaging the whole class or one student, listing sent
 * messages, sending homework, and the refusal given to staff who are not class teachers. Results
 * are checked in the toasts and dialogs the app shows, and again by querying the school server
 * directly through school(...). Sent texts end in System.nanoTime(), so each run's text is unique
 * and messages left by earlier runs can't satisfy the contains checks.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffTest extends AppTestBase {

    /** Logs the class teacher of V-A in and opens one of the choices of the Homework tile. */
    static Fragment classTeacherChooses(int button) throws Exception {
        MainActivity home = loginStaff(chooseSchool(R.id.tv_right), "501", "9876501001");
        home.findViewById(R.id.tbl_llay22).performClick();
        // The dialog button picks the screen: negative leads to messaging, positive to the sent
        // list and neutral to homework, as the tests below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        // Returns whichever fragment now holds the main frame, and callers cast or test it.
        return home.getFragmentManager().findFragmentById(R.id.main_frame);
    }

    static String messagesOf(String mobile) {
        // The server's reply escapes slashes, so they are unescaped to let texts such as 2/3
        // match.
        return school("admin/mobileapi/getsmsbystudentmobile/0/" + mobile).replace("\\/", "/");
    }

    @Test
    public void classTeacherMessagesTheWholeClassAndOneStudent() throws Exception {
        Fragment send = classTeacherChooses(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(send instanceof ActivityHomeworkStaff_sendOther);
        assertEquals("Selected Student : All", text(send, R.id.tv_student_count));
        click(send, R.id.btn_sendhomeowk);
        // An empty message is refused before anything is sent.
        assertEquals("Enter Message...", ShadowToast.getTextOfLatestToast());

        // The ?, / and # characters check that the text reaches the server intact.
        String toClass = "Sports day kit? white shoes, 2/3 #" + System.nanoTime();
        ((EditText) send.getView().findViewById(R.id.edt_message)).setText(toClass);
        click(send, R.id.btn_sendhomeowk);
        // With All selected, one send reaches both students of the class.
        assertEquals("Message sent to 2 students", ShadowToast.getTextOfLatestToast());
        // The parents of both students of V-A got it.
        assertTrue(messagesOf("9876500001").contains(toClass));
        assertTrue(messagesOf("9876500003").contains(toClass));

        click(send, R.id.tv_student_count);
        // Picking item 2 of the list selects Meena Das as the only recipient.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Meena Das", text(send, R.id.tv_student_count));
        // Opening the list again and leaving it keeps Meena.
        click(send, R.id.tv_student_count);
        // Cancelling the reopened list keeps the earlier choice.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        String toOne = "Meena, please see me? #" + System.nanoTime();
        ((EditText) send.getView().findViewById(R.id.edt_message)).setText(toOne);
        click(send, R.id.btn_sendhomeowk);
        assertEquals("Message sent to Meena Das", ShadowToast.getTextOfLatestToast());
        assertTrue(messagesOf("9876500003").contains(toOne));
        // The other parent does not receive a message sent to one student.
        assertFalse(messagesOf("9876500001").contains(toOne));
    }

    @Test
    public void staffSeeTheMessagesTheySent() throws Exception {
        String text = "Meena, well done " + System.nanoTime();
        // Employee 501 stores a message to student 1003 on the server directly, before the app is
        // used.
        school("admin/mobileapi/sendmsgbystafftosingle/501/1003/" + text);
        Fragment sent = classTeacherChooses(AlertDialog.BUTTON_POSITIVE);
        assertEquals("V - A", text(sent, R.id.tv_studentname));
        // The sent list shows each message with its recipient, today's date and the text.
        assertTrue(rows((ListView) sent.getView().findViewById(R.id.list_homework)).contains("Message to Meena Das " + constantvalues.GetDate() + " " + text));
    }

    @Test
    public void classTeacherSendsHomeworkOnceItIsWritten() throws Exception {
        Fragment send = classTeacherChooses(AlertDialog.BUTTON_NEUTRAL);
        // The homework screen counts two students in the class.
        assertEquals("Number of Students : 2", text(send, R.id.tv_student_count));
        click(send, R.id.btn_sendhomeowk);
        assertEquals("Enter Message...", ShadowToast.getTextOfLatestToast());

        String text = "Science: draw the water cycle " + System.nanoTime();
        ((EditText) send.getView().findViewById(R.id.edt_message)).setText(text);
        click(send, R.id.btn_sendhomeowk);
        // Sent homework is confirmed in an alert dialog rather than a toast.
        assertEquals("Homework sent to 2 students", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server expects a year-first date, so today's day-first date is converted first.
        String today = constantvalues.GetGendraltoPhpDateFormat(constantvalues.GetDate());
        assertTrue(school("admin/mobileapi/gethomeworks/5/1/" + today).contains(text));
    }

    @Test
    public void homeworkChoicesAreForClassTeachersOnly() throws Exception {
        MainActivity home = loginStaff(chooseSchool(R.id.tv_right), "502", "9876501002");
        home.findViewById(R.id.tbl_llay22).performClick();
        // Employee 502 is not a class teacher, so the tile is refused with a toast.
        assertEquals("Option Available for Class Teachers Only...", ShadowToast.getTextOfLatestToast());
    }
}
