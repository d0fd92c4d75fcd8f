package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a fresh install on a phone would start: the school server (stubs/) up,
 * the app's database folder present and empty, and the session that constantvalues keeps in
 * static fields as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File DATABASES = new File("/data/data/edu.lannerel.vedic_vidyasram/databases");
    /** One background thread, as AsyncTask.execute runs tasks one after another. */
    static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

    @Before
    public void freshInstall() throws Exception {
        SchoolServer.ensureRunning();
        DATABASES.mkdirs();
        for (File file : DATABASES.listFiles()) {
            file.delete();
        }
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        newProcess();
    }

    /** The session as a new process of the app starts with it. */
    static void newProcess() {
        constantvalues.sUserName = "";
        constantvalues.sRegno = "1680";
        constantvalues.sClass = "";
        constantvalues.sSec = "";
        constantvalues.sClassId = "0";
        constantvalues.sSecId = "0";
        constantvalues.sMobile = "";
        constantvalues.iForbackButton = 0;
        constantvalues.iForDefault = 0;
        constantvalues.regPushId = null;
        constantvalues.bIsPushid = false;
        constantvalues.bIsPushidLogin = false;
        constantvalues.bIsStudemt = false;
        constantvalues.bCancelUpdate = true;
        constantvalues.ALLEvents = null;
        constantvalues.ALLAnnouncements = null;
        constantvalues.ALLMessages = null;
    }

    /** Runs what the app posted to the main thread and waits for its background tasks, until neither has work left. */
    static void idle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while ((BACKGROUND.getActiveCount() > 0 || !BACKGROUND.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while ((BACKGROUND.getActiveCount() > 0 || !BACKGROUND.getQueue().isEmpty()) && System.currentTimeMillis() < end);
    }

    /** Taps a school label of the launcher and opens the home screen it starts. */
    static MainActivity chooseSchool(int label) throws InterruptedException {
        ActivitySelectSchool chooser = Robolectric.buildActivity(ActivitySelectSchool.class).setup().get();
        chooser.findViewById(label).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return home;
    }

    /** Opens the parent login dialog, as the home screen's Login button leads. */
    static ActivityDialogStudentWithOutRegNo parentLogin(MainActivity home) throws InterruptedException {
        home.findViewById(R.id.btn_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        return (ActivityDialogStudentWithOutRegNo) ShadowDialog.getLatestDialog();
    }

    /** Logs a parent in by mobile and OTP and opens the home screen that follows. */
    static MainActivity loginStudent(MainActivity home, String mobile) throws InterruptedException {
        ActivityDialogStudentWithOutRegNo login = parentLogin(home);
        login.ed_mobile_no.setText(mobile);
        login.btn_ok.performClick();
        idle();
        // The OTP the school sent by SMS.
        login.ed_otp.setText(login.sOtp);
        idle();
        login.tv_submit.performClick();
        return next(home);
    }

    /** Logs a staff member in by employee id, mobile and OTP, and opens the home screen that follows. */
    static MainActivity loginStaff(MainActivity home, String empcode, String mobile) throws InterruptedException {
        home.findViewById(R.id.btn_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ActivityDialogStaff login = (ActivityDialogStaff) ShadowDialog.getLatestDialog();
        login.ed_regno.setText(empcode);
        login.btn_ok.performClick();
        idle();
        login.ed_mobile_no.setText(mobile);
        idle();
        login.ed_otp.setText(login.sOtp);
        idle();
        login.tv_submit.performClick();
        return next(home);
    }

    /** Opens the activity that the given one started last. */
    static MainActivity next(MainActivity from) throws InterruptedException {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /** Taps a tile or view of the home screen and returns the screen it shows. */
    static Fragment open(MainActivity home, int id) throws InterruptedException {
        home.findViewById(id).performClick();
        idle();
        return home.getFragmentManager().findFragmentById(R.id.main_frame);
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment screen, int id) throws InterruptedException {
        View view = screen.getView().findViewById(id);
        view.performClick();
        idle();
    }

    /** Asks the school server directly, as another of the school's users would. */
    static String school(String path) {
        return WebserviceThread.doGetHttpUrlConnectionActionHelper("https://school-north.example/" + path);
    }

    /** Taps a button of the dialog shown last. */
    static void answer(int button) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The texts of a list's rows, one row a line, as its adapter shows them. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim() + " ";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static void tapRow(ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }
}
