/*
 * Holds app-wide static state and helpers: session fields such as user, class and section ids,
 * cached JSON arrays, blank timetable JSON templates and relative API endpoint paths. Three fetch
 * methods send a POST to a full URL with Apache HttpClient, read the whole body into the shared
 * static json field through the shared static stream is, and return it; request instead reads a
 * response the caller has already executed. Date helpers swap the parts of dash-separated date
 * strings and step a dd-MM-yyyy date by one day, also writing sTodayDate or sCurrentDated. Other
 * helpers check an email's shape, copy streams, download a URL to a file and recursively delete
 * the cache directory. Every member is static except the Calendar field c, AddDate and SubDate, so
 * only those two need an instance.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class constantvalues {

    static JSONObject jObj = null;
    /**
     * Last body text read by the three fetch methods; each resets it at the start and sets it only
     * after the whole body is read, so a partly read body is never returned.
     */
    static String json = "";
    /**
     * Response stream shared by the three fetch methods: the request step sets it and the read
     * step consumes and closes it. A request that throws leaves it holding its earlier value, and
     * when that value is null the read step throws into its catch and "" is returned.
     */
    static InputStream is = null;
    /**
     * Six day names, Monday first, in the same order and spelling as the day values in sTimeTable
     * and sTimetableStaff.
     */
    static String[] sDays = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    /**
     * Static lists shared for the app's lifetime; they start empty and this class never clears
     * them.
     */
    static ArrayList<String> al_Exams = new ArrayList<String>();
    static ArrayList<String> al_StudentName = new ArrayList<String>();
    static Cursor cCursorDBStudent ;
    public static String sUserName = "" ;
    public static String sStaffId = "16" ;
    public static String sSectionId[], sStd[],sSection[],sStudentName[];
    public static String sStdId[],sStudentregno[];
    public static String sClass = "",sSec = "",sClassId = "0",sSecId = "0";
     public static String sRegno = "1680";
    public static String sMobile = "",sCurrentDated = "";
    public static String sTodayDate;
    public static int iForbackButton = 0,iForDefault = 0;
    public static String regPushId ;
    public static boolean bIsPushid = false,bIsPushidLogin = false;
    public static boolean bIsStudemt = false;
    /**
     * Starts true, unlike the other boolean flags here, which start false.
     */
    public static boolean bCancelUpdate = true ;
    /**
     * Nine int counters, each starting at 0; nothing in this class changes them.
     */
    public static int ibaggevalue1 = 0, ibaggevalue2 = 0, ibaggevalue3 = 0, ibaggevalue4 = 0, ibaggevalue5 = 0,
    ibaggevalue6 = 0, ibaggevalue7 = 0, ibaggevalue8 = 0, ibaggevalue9 = 0 ;

    /**
     * All seven start null and this class never assigns them, so any reader must handle null.
     */
    public static JSONArray jsonArrayExamTimetable = null, jsonArrayLeaveDetails = null,jsonArrayHomeWork = null,jsonArrayStaffDetails = null,jsonArrayALLMessages = null,jsonArrayALLAnouncement = null,jsonArrayALLEvents = null;

    public static ContentValues contentValue;

    /**
     * One day of eight hours in which every entry has day "selectedday" and "-" for subname and
     * empname; putting a real day name in place of that token gives entries in the same shape as
     * sTimeTable's.
     */
    public static String EmptySingleDayTimeTable = "[{\"day\":\"selectedday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"selectedday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"}]";

    /**
     * Blank week of 48 objects, eight hours for each day in sDays order, with hours "1" to "8" as
     * strings. Once parsed into a JSONArray, the slot for day d and hour h is at index d*8 +
     * (h-1); for example, Wednesday hour 3 is 2*8+2 = 18.
     */
    public static String sTimeTable = "[{\"day\":\"Monday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\"}]";

    /**
     * Same 48-entry layout and index rule as sTimeTable, with two more fields, cls and sec, also
     * set to "-".
     */
    public static String sTimetableStaff = "[{\"day\":\"Monday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Monday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Tuesday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Wednesday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Thursday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Friday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"1\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"2\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"3\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"4\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"5\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"6\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"7\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"},\n" +
            "{\"day\":\"Saturday\",\"hour\":\"8\",\"subname\":\"-\",\"empname\":\"-\",\"cls\":\"-\",\"sec\":\"-\"}]";

    public static ArrayList<ExamTimeSchedule> al_exam = new ArrayList<ExamTimeSchedule>();

    /**
     * Fixed JSON array of four homework objects, each with subjectname, details and status as
     * strings.
     */
    public static String sStudentHomeWork = "[{\"subjectname\":\"tamil\",\"details\":\"Lesson 2\",\"status\":\"completed\"},\n" +
            "{\"subjectname\":\"English\",\"details\":\"Lesson 3\",\"status\":\"not complete\"},\n" +
            "{\"subjectname\":\"Maths\",\"details\":\"layout from the Android platform for the row layout. It also demonstrates the removal of list items and uses animations for the removal.\",\"status\":\"completed\"},\n" +
            "{\"subjectname\":\"Science\",\"details\":\"science Lesson 2\",\"status\":\"Doing\"}]";

    public static ArrayList<HomeworkStudent> al_homework = new ArrayList<HomeworkStudent>();

    /**
     * Fixed JSON array of four subject-to-staff entries; staffid is a quoted string, so using it
     * as a number needs an explicit conversion.
     */
    public static String sStaffDetailsForMessage = "[{\"subjectname\":\"Tamil\",\"staffname\":\"Teacher A\",\"staffid\":\"10\"},\n" +
            "{\"subjectname\":\"English\",\"staffname\":\"Teacher B\",\"staffid\":\"12\"},\n" +
            "{\"subjectname\":\"Maths\",\"staffname\":\"Teacher C\",\"staffid\":\"15\"},\n" +
            "{\"subjectname\":\"Science\",\"staffname\":\"Teacher D\",\"staffid\":\"45\"}]";


    /**
     * Instance calendar that AddDate and SubDate replace on each call, so it holds the result of
     * the last step taken on this object.
     */
    Calendar c;

    /**
     * Relative endpoint paths with no host. Most have no leading slash and end in "/", so an id
     * can be appended directly; the ones noted below differ, so code that joins them to a base has
     * to handle each form.
     */
    public static String websitegetstaffOtherSingle = "admin/mobileapi/sendmsgbystafftosingle/";
    public static String websitegetgetPushMessage = "admin/mobileapi/getsmsbystudentmobile/";
    public static String websitegetstaffSendHomework = "admin/mobileapi/sendhomeworkbystaff/";

    public static String websitegetstaffOtherAll = "admin/mobileapi/sendmsgbystaff/";
    public static String websitegetstudentList = "admin/mobileapi/getstaffstudents/";
    public static String websitegetPushGlobal = "admin/mobileapi/getpushid/";
    public static String websitegetstudentCircular = "admin/mobileapi/getcircular/";
    public static String websitegetgetStudentByMobile = "admin/mobileapi/getstudentbymobile/";
    public static String websitegetstudentHomework = "admin/mobileapi/gethomeworks/";
    public static String websitegetApplyLeave = "admin/mobileapi/saveleaverequest/";
    public static String websitegetAttendance = "admin/mobileapi/getattendancebyregno/";
    public static String websitegetStudentResult = "admin/mobileapi/getresult";
    public static String websitegetStudentTimeTable = "admin/mobileapi/gettimetable/";
    public static String websitegetVersionCode = "admin/mobileapi/getdomainversions/";
    public static String websitegetExamTimeTable = "admin/mobileapi/getexamtimetable";
    /**
     * This one and the paths for getfeesbystudent, getwebpages, getwebpage, savepayment and
     * getreceiptbyid start with "/", so a base that ends in "/" would produce "//". Those for
     * getpaymenthistory, getresult, getexamtimetable, getwebpages and getempsmslogs have no
     * trailing "/".
     */
    public static String websitegetBillhistory = "/accounts/admin/mobileapi/getpaymenthistory";
    public static String websitegetBalancePayment = "/accounts/admin/mobileapi/getfeesbystudent/";
    public static String websitegetPages = "/admin/mobileapi/getwebpages";
    public static String websitegetSinglePages = "/admin/mobileapi/getwebpage/";
    public static String websitegetPayButton = "/accounts/admin/mobileapi/savepayment/";
    public static String websitegetSingleStudentProfile = "admin/mobileapi/getstudentdetails/";
    public static String websitegetSMSHistotStaff = "admin/mobileapi/getempsmslogs";
    public static String websitegetStaffNameWithID = "admin/mobileapi/getstaffdetails/";
    public static String websiteDownloadPDF = "/admin/mobileapi/getreceiptbyid/";
    public static String websitegetSendMsg = "admin/mobileapi/sendsmstostaff/";
    public static String websitegetgetAnnouncements = "admin/mobileapi/getannouncements/";
    public static String websitegetgetEvents = "admin/mobileapi/getevents/";
    public static String websitegetupdateMobileNoForPushId = "admin/mobileapi/getloginmobile/";
    public static String websitegetStudentTimeTableStaff = "admin/mobileapi/gettimetablebyemp/";
    public static String websitegetMobileNoStudent = "admin/mobileapi/getmobilebyregno/";
    public static String websitegetMobileNoStaff = "admin/mobileapi/getmobilebyemp/";
    public static String websitegetMobileNoStaffOTP = "admin/mobileapi/sendotptoemp/";
    public static String websitegetMobileNoStaffprofilebyEmpId = "admin/mobileapi/getstaffprofile/";
    public static String websitegetSendOtp = "admin/mobileapi/sendotp/";
    public static String websiteLoginWithoutRegNoStudent = "admin/mobileapi/sendotpmobile/";

    /**
     * All three start null and nothing in this class fills them.
     */
    public static String[][] ALLMessages = null,ALLAnnouncements = null,ALLEvents = null;
    /**
     * Ids start at 0; nothing in this class updates them.
     */
    public static int iLastMessageId = 0,iLastAnnouncementId = 0,iLastEventsId = 0;


    /**
     * Sends a POST with an empty body to the full URL, decodes the response as UTF-8 and returns
     * it as one string. Line breaks are dropped, so a body whose two lines are {"a": and 1} comes
     * back as {"a":1}. The network I/O runs on the calling thread, so on Android this must not be
     * called from the main thread.
     */
    public static String getJSONFromUrlUTFNew(String url) {
        // A failed request returns "", not the previous call's text.
        json = "";

        // Making HTTP request
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();

            // No entity is attached, so any parameters must already be in the URL's query string.
            HttpPost httpPost = new HttpPost(url);

            // HTTP error statuses do not throw here; a 404 or 500 body is read and returned just
            // like a successful one.
            HttpResponse httpResponse = httpClient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();

            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            // Each catch only prints the trace; control falls through to the read step with is
            // left unchanged.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The 8-char buffer only sets the read size, not the result; readLine strips \n, \r\n
            // or \r, and the lines are joined with no separator.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();

            json = sb.toString();
        } catch (Exception e) {
            // Any read failure, including a null stream, is logged under the tag "Buffer Error";
            // json was never set past its reset, so "" is returned.
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return json;

    }

    /**
     * Maps the literal text null, in any case and with surrounding spaces, to "-"; any other value
     * is returned as given, untrimmed, so " NULL " gives "-" but " abc " stays " abc ". A Java
     * null argument throws NullPointerException at toString.
     */
    public static String checkNull(String sField) {
        if(sField.toString().trim().equalsIgnoreCase("null"))
            sField = "-";
        return sField;
    }

    /**
     * Formats the device's current time as dd-MM-yyyy in the default time zone, with day and month
     * zero-padded. It stores the text in sTodayDate as well as returning it.
     */
    public static String GetDate()
    {
        Calendar myCalendar =  Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        sTodayDate = sdf.format(myCalendar.getTime());
        return sTodayDate;
    }

    /**
     * Swaps the first and third dash-separated parts of a 10-char string, so aaaa-bb-cc becomes
     * cc-bb-aaaa; any other trimmed length returns "-". The length is checked after trimming but
     * the split runs on the original text, so surrounding spaces stay in the parts. Extra parts
     * are dropped, so 1-2-3-4-56 gives 3-2-1, and a 10-char value with fewer than two dashes
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String GetPhpTotGendralDateFormat(String sDate)
    {
        if(sDate.trim().length() == 10) {
            String data[] = sDate.split("-");
            String day = data[2];
            String month = data[1];
            String year = data[0];
            sDate = day + "-" + month + "-" + year;
        }
        else {
            sDate = "-";
        }
        return sDate;
    }

    /**
     * Same steps as GetPhpTotGendralDateFormat: the first and third parts swap, so cc-bb-aaaa
     * becomes aaaa-bb-cc, with the same length rule, the same "-" result and the same exception
     * case.
     */
    public static String GetGendraltoPhpDateFormat(String sDate)
    {
        if(sDate.trim().length() == 10) {
            String data[] = sDate.split("-");
            String day = data[2];
            String month = data[1];
            String year = data[0];
            sDate = day + "-" + month + "-" + year;
        }
        else {
            sDate = "-";
        }
        return sDate;
    }

    /**
     * Parses insertDate as dd-MM-yyyy, adds one calendar day, stores the result in sCurrentDated
     * and returns it in the same format; month and year roll over, so 28-02 of a non-leap year
     * gives 01-03. SimpleDateFormat is lenient by default, so day 32 of month 01 is read as 01-02
     * before the day is added. A null argument throws NullPointerException, which is not caught.
     */
    public String AddDate(String insertDate) {
        String dateStr = insertDate;
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        // A fresh Calendar on every call, so an earlier step on the same object does not carry
        // over; if parsing fails, it keeps the current time and the method returns tomorrow.
        c = Calendar.getInstance();
        try {


            //Setting the date to the given date
            c.setTime(curFormater.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Number of Days to add
        c.add(Calendar.DAY_OF_MONTH, 1);

        //Storing the new date after addition of days to the given date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Kept in the shared static field as well as returned, so code that reads sCurrentDated
        // sees the last step taken by any instance.
        sCurrentDated = dateFormat.format(c.getTime());


        return dateFormat.format(c.getTime());
    }

    /**
     * Mirror of AddDate that steps back one day: 01-03 gives the last day of February, and 01-01
     * of a year gives 31-12 of the year before. It writes sCurrentDated in the same way and
     * returns yesterday when parsing fails.
     */
    public String SubDate(String insertDate) {
        String dateStr = insertDate;
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        c = Calendar.getInstance();
        try {

            //Setting the date to the given date
            c.setTime(curFormater.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Number of Days to subtract
        c.add(Calendar.DAY_OF_MONTH, -1);

        //Storing the new date after subtraction of days from the given date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        sCurrentDated = dateFormat.format(c.getTime());

        return dateFormat.format(c.getTime());
    }

    /**
     * Current year from the device clock as plain decimal text, built by string concatenation, so
     * it has no grouping separator.
     */
    public static String GetYear()
    {
        Calendar myCalendar =  Calendar.getInstance();
        return  ""+myCalendar.get(Calendar.YEAR);
    }

    public static Boolean Emailvalidation(String emailstring) {

        Boolean result;

        Pattern emailPattern2 = Pattern.compile(

                "^(.+)@(.+)$");
        Matcher matcherEmail2 = emailPattern2.matcher(emailstring);
        if (matcherEmail2.matches()) {
            result = true;

        } else {
            result = false;

        }

        return result;
    }

    /**
     * Copies is to os in 1024-byte chunks until read returns -1. Neither stream is flushed or
     * closed here, so the caller owns both, and any exception ends the copy with no report.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                // count can be less than buffer_size; only that many bytes are written, so the
                // last short chunk is not padded.
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    /**
     * Same POST and UTF-8 read as getJSONFromUrlUTFNew. It shares the static json and is fields
     * with that method and getJSONFromUrl, so overlapping calls from two threads can overwrite
     * each other's stream and result.
     */
    public static String getJSONFromUrlUTF(String url) {
        // A failed request returns "", not the previous call's text.
        json = "";

        // Making HTTP request
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();

            json = sb.toString();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return json;

    }

    /**
     * Same POST and read steps, but bytes are decoded as ISO-8859-1, one char per byte, so this
     * decode never fails. UTF-8 multibyte characters come back as several Latin-1 characters; for
     * example, é sent as bytes C3 A9 returns as Ã©.
     */
    public static String getJSONFromUrl(String url) {
        // A failed request returns "", not the previous call's text.
        json = "";

        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return json;
    }

    /**
     * Reads the body of a response the caller has already executed, using the platform default
     * charset and appending "\n" after every line, so a non-empty body always ends with a newline
     * even if the server sent none. Any failure, including a null entity, returns the string
     * "Error".
     */
    public static String request(HttpResponse response){
        String result = "Error";
        try{
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null){
                str.append(line + "\n");
            }
            in.close();
            result = str.toString();
        }catch(Exception ex){
            result = "Error";
        }
        return result;
    }

    /**
     * Reads the URL's whole body into memory one byte at a time, then writes it as imageName under
     * the fixed databases directory path, replacing any file with that name. The file is opened
     * only after the download finishes, so a failed download leaves an existing file untouched; an
     * IOException at any step is dropped with no log.
     */
    public static void DownloadFromUrl(String imageName, String URL) {
        try {
            java.net.URL url = new URL(URL);

            File file = new File("/data/data/edu.lannerel.vedic_vidyasram/databases/"
                    + imageName);

            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // Starts with room for 50 bytes and grows as bytes are appended, so this is not a size
            // limit.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);

            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();

            // FileOutputStream truncates an existing file; if the databases directory is missing
            // it throws FileNotFoundException, which the IOException catch absorbs.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Deletes the app's internal cache directory, the directory itself included, and everything in
     * it. The boolean from deleteDir is ignored and exceptions are only printed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete: a directory's children go first because File.delete fails on a non-empty
     * directory, so for a/b/c.txt the order is c.txt, b, then a. It returns false for null or for
     * a path that is neither a file nor a directory, and it stops at the first child that fails,
     * leaving the remaining children and the parent in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() gives bare names, so each one is rebuilt against dir before the recursive
            // call.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
