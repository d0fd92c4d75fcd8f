/*
 * Exercises both login paths from the home screen: parents by registered mobile number and a
 * one-time code, and staff by employee id, matching mobile number and code. Each path is checked
 * for success, which means the logged-in name shows and the role decides which tiles are enabled,
 * and for refusal, where the exact toast text is compared. The expected code is read from the
 * dialog's sOtp field, so a test can enter the right one or one that is sure to be wrong. The
 * resend test moves the main looper's clock forward to get past the resend wait.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void parentLogsInByMobileAndOtp() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500001");

        // Both children of that mobile are stored; the session starts as the last one.
        assertEquals("Ravi Kumar (VII - B)", home.tv_studentname.getText().toString());
        // A logged-in session hides the login button and shows the welcome block instead.
        assertEquals(View.GONE, home.btn_login.getVisibility());
        assertEquals(View.VISIBLE, home.llay_welcome.getVisibility());
        // sStudentName holds one entry for each child stored for the mobile, two here.
        assertEquals(2, constantvalues.sStudentName.length);
        // llay_31 is enabled for a parent session, while the staff test below expects it disabled.
        assertTrue(home.llay_31.isEnabled());
    }

    @Test
    public void shortOrUnknownMobileAndWrongOtpAreRefused() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        ActivityDialogStudentWithOutRegNo login = parentLogin(home);

        // A five-digit number is refused at once, before any request and without idle; its toast
        // ends in two dots, while the unknown ten-digit number below gets three, which tells the
        // two cases apart.
        login.ed_mobile_no.setText("98765");
        login.btn_ok.performClick();
        assertEquals("Mobile number Not register ..", ShadowToast.getTextOfLatestToast());
        login.ed_mobile_no.setText("9000000000");
        login.btn_ok.performClick();
        idle();
        assertEquals("Mobile number Not register ...", ShadowToast.getTextOfLatestToast());

        login.ed_mobile_no.setText("9876500003");
        login.btn_ok.performClick();
        idle();
        assertEquals(View.VISIBLE, login.llay_otp.getVisibility());
        // Picks whichever of 1234 and 4321 differs from the real code, so the entry is wrong on
        // every run.
        login.ed_otp.setText(login.sOtp.equals("1234") ? "4321" : "1234");
        login.tv_submit.performClick();
        assertEquals("OTP Not Matched...", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        // A wrong code keeps the dialog open and stores no user name.
        assertEquals("", constantvalues.sUserName);

        // A request that can't reach the school isn't answered with the last one's text.
        home.getSharedPreferences("SchoolUrl", 0).edit().putString("selectedschool", "https://school-closed.example/").commit();
        login.btn_ok.performClick();
        idle();
        assertEquals("Unable to reach the school, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffLogInByEmployeeIdMobileAndOtp() throws Exception {
        MainActivity home = loginStaff(chooseSchool(R.id.tv_right), "501", "9876501001");

        assertEquals("Lakshmi Rao", home.tv_studentname.getText().toString());
        // A false bIsStudemt marks a staff session.
        assertFalse(constantvalues.bIsStudemt);
        assertTrue(home.llay_22.isEnabled());
        // For staff the tile enabling is the reverse of a parent's: llay_22 is on and llay_31 is
        // off.
        assertFalse(home.llay_31.isEnabled());
    }

    @Test
    public void staffLoginRefusesAnUnknownEmployeeIdAndAnotherMobile() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        home.findViewById(R.id.btn_login).performClick();
        // The positive button of the first choice dialog leads to the staff login.
        answer(AlertDialog.BUTTON_POSITIVE);
        ActivityDialogStaff login = (ActivityDialogStaff) ShadowDialog.getLatestDialog();
        login.ed_regno.setText("999");
        login.btn_ok.performClick();
        idle();
        // An unknown employee id is refused after the lookup.
        assertEquals("Enter valid Reg No", ShadowToast.getTextOfLatestToast());

        login.ed_regno.setText("502");
        login.btn_ok.performClick();
        idle();
        // For a known id, only the last three digits of the stored mobile are shown.
        assertEquals("Mobile Number end with :XXXXXXX002", login.ed_mobile_no_display.getText().toString());
        login.ed_mobile_no.setText("9876501001");
        // Typing alone triggers the check, with no button press: 501's mobile doesn't match
        // employee 502, so it is refused and the code block stays hidden.
        assertEquals("Mobile number Not match..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.llay_otp.getVisibility());
        login.ed_mobile_no.setText("9876501002");
        idle();
        // The matching number reveals the code block, and resend starts disabled while its timer
        // runs.
        assertEquals(View.VISIBLE, login.llay_otp.getVisibility());
        assertFalse(login.tv_resend.isEnabled());
    }

    @Test
    public void resendWaitsOutItsTimerThenAsksForANewOtp() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        ActivityDialogStudentWithOutRegNo login = parentLogin(home);
        login.ed_mobile_no.setText("9876500003");
        login.btn_ok.performClick();
        idle();
        assertFalse(login.tv_resend.isEnabled());
        // Advancing 31 seconds outlasts the wait, after which the label reads Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Resend", login.tv_resend.getText().toString());

        // Clearing the code first proves that the resend sets a new four-digit one.
        login.sOtp = "";
        login.tv_resend.performClick();
        idle();
        assertTrue(login.isShowing());
        assertEquals(4, login.sOtp.length());
        assertFalse(login.tv_resend.isEnabled());
        login.ed_otp.setText(login.sOtp);
        idle();
        login.tv_submit.performClick();
        // Entering the resent code logs in Meena Das, the child of 9876500003.
        assertEquals("Meena Das (V - A)", next(home).tv_studentname.getText().toString());
    }
}
