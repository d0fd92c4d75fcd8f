/*
 * Drives MainActivity, the home screen, through a school chosen on the launcher. The tests cover
 * the offline retry screen and the update prompt, and news fetched and stored with unread badges.
 * They cover tiles enabled by role, refreshing and switching a parent's children, logout, and
 * closing with Back. They also cover push tokens and messages. Several tests start a second
 * MainActivity with no intent to see what a later start does with data the first one stored.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void offlineScreenRetriesOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline, so home shows the retry button instead of the
        // tiles.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity home = chooseSchool(R.id.tv_right);
        assertNotNull(home.findViewById(R.id.btn_retry));
        assertNull(home.findViewById(R.id.tbl_llay11));

        home.findViewById(R.id.btn_retry).performClick();
        // While still offline, retry leaves the screen open.
        assertTrue(!home.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.findViewById(R.id.btn_retry).performClick();
        // Once online, retry finishes this screen and starts a new one; next opens it, and it now
        // shows the tiles.
        assertTrue(home.isFinishing());
        MainActivity again = next(home);
        assertNotNull(again.findViewById(R.id.tbl_llay11));
    }

    @Test
    public void homePromptsForAnUpdateWhenTheSchoolHasAnotherVersion() throws Exception {
        // The tv_top school reports a version other than the app's, so home opens the update
        // dialog when it starts.
        chooseSchool(R.id.tv_top);
        assertEquals("You are not using the latest version. Version 1.1 is available on the Play Store.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void homeFetchesAndStoresNewsWithUnreadBadgesAndOpensTilesByRole() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        assertEquals("3", home.badge12.getText().toString());
        assertEquals(View.VISIBLE, home.badge13.getVisibility());
        assertEquals("2", home.badge13.getText().toString());
        // Before login, tr_2 is disabled and tr_3 is dimmed to 0.2 alpha. After the student logs
        // in below, tr_3 is enabled and fully opaque.
        assertFalse(home.tr_2.isEnabled());
        assertEquals(0.2f, home.tr_3.getAlpha(), 0.001);

        // A later start asks only for items above the last stored id, and counts what is stored.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("3", later.badge12.getText().toString());
        assertEquals(3, constantvalues.jsonArrayALLEvents.length());

        // nanoTime makes the text unique, so the contains check below cannot match a message sent
        // in an earlier run.
        String text = "Bring the library book " + System.nanoTime();
        school("admin/mobileapi/sendmsgbystafftosingle/501/1003/" + text);
        // The student of 9876500003 is 1003, the receiver in the path above, so the message
        // arrives with this login.
        MainActivity student = loginStudent(later, "9876500003");
        assertTrue(constantvalues.jsonArrayALLMessages.toString().contains(text));
        assertTrue(student.tr_3.isEnabled());
        assertEquals(1f, student.tr_3.getAlpha(), 0.001);
    }

    @Test
    public void refreshReloadsTheFamilysStudentsOrSaysNoneFound() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        assertEquals(View.VISIBLE, home.fab_main.getVisibility());
        // Puts a wrong name in the stored student row, which the refresh must replace with the
        // school's.
        ProfileTest.storeLocally("STUDENTS", "stdname", "Someone Else");
        home.fab_main.performClick();
        assertEquals("Meena Das (V - A)", next(home).tv_studentname.getText().toString());

        // The school no longer knows the stored mobile.
        ProfileTest.storeLocally("STUDENTS", "mobile", "9000000000");
        // Clears the static session so that the restarted home reads only what is stored,
        // including the changed mobile.
        newProcess();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        restarted.fab_main.performClick();
        idle();
        assertEquals("No Record found...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentSwitchesBetweenTheirChildren() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500001");
        // 9876500001 has two children. Home starts on Ravi, the chooser's first item is Asha, and
        // the profile tile tbl_llay21 then shows her too.
        assertEquals("Ravi Kumar (VII - B)", home.tv_studentname.getText().toString());
        home.imv_downarrow.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("Asha Kumar (V - A)", home.tv_studentname.getText().toString());
        assertEquals("Asha Kumar", text(open(home, R.id.tbl_llay21), R.id.tv_user_name));
    }

    @Test
    public void logoutForgetsTheUserAndTheDrawerOffersLogin() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        // The drawer's login item is titled by login state: Logout while a user is signed in,
        // Login after.
        assertEquals("Logout", home.navigationView.getMenu().findItem(R.id.nav_login).getTitle().toString());
        home.imv_logout.performClick();
        // Logout finishes home and starts a fresh one, which next opens.
        assertTrue(home.isFinishing());
        MainActivity out = next(home);
        assertEquals(View.VISIBLE, out.btn_login.getVisibility());
        assertEquals(View.GONE, out.llay_welcome.getVisibility());
        assertEquals("Login", out.navigationView.getMenu().findItem(R.id.nav_login).getTitle().toString());

        out.navigationView.getMenu().performIdentifierAction(R.id.nav_login, 0);
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leads to the parent login and the positive one to the staff login,
        // as parentLogin and loginStaff use them.
        assertEquals("Student1", choice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("STAFF1", choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void backOnHomeAsksBeforeClosingTheApp() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        home.onBackPressed();
        assertEquals("Do you want close the application?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No keeps home open; Yes finishes it and sends the user to the launcher through a
        // CATEGORY_HOME intent.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void pushTokenIsStoredSubscribedShownAndSentAndAMessageIsShown() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        // onNewToken stores the token and broadcasts registrationComplete. The running home
        // answers by showing the id and subscribing to the global topic.
        push.onNewToken("token-42");
        idle();
        assertEquals("token-42", home.getSharedPreferences("ah_firebase", 0).getString("regId", ""));
        assertEquals("Firebase Reg Id: token-42", ((TextView) home.findViewById(R.id.txt_reg_id)).getText().toString());
        assertTrue(logged("subscribed to topic global"));

        // Logged in, the app tells the school which token belongs to the mobile.
        loginStudent(home, "9876500003");
        assertTrue(logged("/admin/mobileapi/getloginmobile/9876500003/token-42"));

        Bundle data = new Bundle();
        data.putString("message", "School closes at noon today");
        // A home is started first so that one is running to receive the pushNotification
        // broadcast.
        MainActivity now = Robolectric.buildActivity(MainActivity.class).setup().get();
        push.onMessageReceived(new RemoteMessage(data));
        idle();
        assertEquals("School closes at noon today", ((TextView) now.findViewById(R.id.txt_push_message)).getText().toString());
        assertEquals("Push notification: School closes at noon today", ShadowToast.getTextOfLatestToast());
    }

    /**
     * True when any captured log message contains the given text.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
