/*
 * Runs the home screen: a navigation drawer, a three-by-three grid of tiles with count badges, and
 * a main_frame container into which each tile, drawer item or chooser dialog swaps a Fragment. At
 * creation it reads the school base URL from shared preferences, opens the local database and
 * loads the stored student rows, or the staff rows when no student name results, into static
 * fields of constantvalues. Those statics are shared with the other screens, so login, logout,
 * student switching and refresh here change what those screens read. Background requests fetch
 * events, announcements and messages, and the handle methods store the returned JSON rows, recount
 * them and refresh the badges. usernameDisplay, run on every resume, enables or dims tile rows by
 * user type, and displayBadges reads those enabled states.
 */
package edu.lannerel.vedic_vidyasram;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own listener for drawer items, for dialog cancel (left empty) and for plain view
 * clicks, which onClick dispatches by view id: the retry button of the offline layout and the name
 * label of the welcome bar.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * Static, so one database helper is shared; onCreate creates and opens it, the handle and
     * insert methods close it when done, and InsertStudentDetailIntoDB and
     * handleResponseAnnouncemnets reopen it before writing.
     */
    static DBManager dbManager;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Written by getVersion on the background thread of ForceUpdateAsync and read afterwards on
     * the UI thread; null means no server version is known, so no update dialog is shown.
     */
    String latestVersion;
    private TextView tv_versionname;
    private final static String TAG = MainActivity.class.getSimpleName();
    private Dialog mDialog;
    private TextView txtRegId, txtMessage;
    Button btn_login;
    LinearLayout llay_welcome;
    TextView tv_studentname;
    /**
     * Named by grid row and column; badgeRC shows constantvalues.ibaggevalueN where N is
     * (R-1)*3+C, so badge11 shows value 1, badge22 shows value 5 and badge33 shows value 9.
     */
    TextView badge11, badge12, badge13, badge21, badge22, badge23, badge31, badge32, badge33;
    /**
     * Shown for five seconds after the server accepts the mobile number for the push id, see
     * handleupdateMobileNoForPushId.
     */
    ProgressDialog prodialog = null;
    /**
     * Registered for two actions in onResume and unregistered in onPause, so broadcasts only reach
     * it while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Filled by setDialogSize from the current mDialog window and then applied back to that
     * window, so setDialogSize must run after mDialog is assigned.
     */
    WindowManager.LayoutParams layoutParams;
    public PopupWindow pwindo;

    SharedPreferences.Editor editor;
    SharedPreferences pref;
    ImageView imv_logout, imv_downarrow;
    FloatingActionButton fab_main;
    /**
     * Holds the last refresh response; handlerefreshStudent assigns it before calling
     * InsertStudentDetailIntoDB, which reads it, so that order is required.
     */
    JSONArray jsonArray;
    /**
     * The fragment most recently placed into main_frame by any tile, drawer item or chooser.
     */
    Fragment detail;
    FragmentManager fragmentManager;
    DrawerLayout drawer;
    /**
     * Rows of the tile grid; usernameDisplay enables and dims tr_2 and tr_3 by user type, and
     * displayBadges shows row badges only for enabled rows.
     */
    TableRow tr_1, tr_2, tr_3;
    /**
     * Tile containers named llay_RC by row and column, matching the badge names.
     */
    LinearLayout llay_11, llay_12, llay_13, llay_21, llay_22, llay_23, llay_31, llay_32, llay_33;
    NavigationView navigationView;
    constantvalues obj = new constantvalues();
    DialogSocialUtils dialog;
    /**
     * Base prefix of every request URL built in this class, read from the "selectedschool"
     * preference in onCreate.
     */
    String sWebsiteUrl = "";
    /**
     * Storage read and write permissions, in the varargs form that hasPermissions accepts.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds the home screen in order: views, preferences, database, optional version check, user
     * loading, badge data, then click handlers; the user must be loaded before the fab visibility
     * check at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resets the back-button mode so a back press on this screen asks before closing, see
        // onBackPressed.
        constantvalues.iForbackButton = 0;
        try {

            // Clears the app cache each time this screen is created.
            constantvalues.deleteCache(getApplicationContext());
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle both opens the drawer from the toolbar button and, after syncState, shows
            // the icon matching the drawer's current state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            // The "SchoolUrl" preferences supply the location shown in the title and the selected
            // school base URL used for all requests.
            pref = getApplicationContext().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
            editor = pref.edit();
            getSupportActionBar().setTitle(getString(R.string.app_name) + " " + pref.getString("location", ""));
            sWebsiteUrl = pref.getString("selectedschool", "");
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Hides the status bar for this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The version label lives in the drawer header, so it is looked up through the header
            // view; forceUpdate fills it.
            tv_versionname = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_versionname);
            txtRegId = (TextView) findViewById(R.id.txt_reg_id);
            txtMessage = (TextView) findViewById(R.id.txt_push_message);
            btn_login = (Button) findViewById(R.id.btn_login);
            // The progress dialog is built once here and reused whenever the push id is bound to
            // the mobile number.
            prodialog = new ProgressDialog(MainActivity.this, R.style.MyAlertDialogStyle);
            prodialog.setMessage("Please wait...");
            // The login button offers the student or staff choice through showSelectTypeUser.
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectTypeUser();
                }
            });
            llay_welcome = (LinearLayout) findViewById(R.id.llay_welcome);
            // Hidden until usernameDisplay finds a user name, which happens on the first onResume.
            llay_welcome.setVisibility(View.GONE);
            tv_studentname = (TextView) findViewById(R.id.tv_studentname);
            imv_logout = (ImageView) findViewById(R.id.imv_logout);
            imv_downarrow = (ImageView) findViewById(R.id.imv_downarrow);
            tv_studentname.setText(constantvalues.sUserName);
            tv_studentname.setOnClickListener(this);
            tr_1 = (TableRow) findViewById(R.id.tr_1);
            tr_2 = (TableRow) findViewById(R.id.tr_2);
            tr_3 = (TableRow) findViewById(R.id.tr_3);
            llay_11 = (LinearLayout) findViewById(R.id.tbl_llay11);
            llay_12 = (LinearLayout) findViewById(R.id.tbl_llay12);
            llay_13 = (LinearLayout) findViewById(R.id.tbl_llay13);
            llay_21 = (LinearLayout) findViewById(R.id.tbl_llay21);
            llay_22 = (LinearLayout) findViewById(R.id.tbl_llay22);
            llay_23 = (LinearLayout) findViewById(R.id.tbl_llay23);
            llay_31 = (LinearLayout) findViewById(R.id.tbl_llay31);
            llay_32 = (LinearLayout) findViewById(R.id.tbl_llay32);
            llay_33 = (LinearLayout) findViewById(R.id.tbl_llay33);
            badge11 = (TextView) findViewById(R.id.badge11);
            badge12 = (TextView) findViewById(R.id.badge12);
            badge13 = (TextView) findViewById(R.id.badge13);
            badge21 = (TextView) findViewById(R.id.badge21);
            badge22 = (TextView) findViewById(R.id.badge22);
            badge23 = (TextView) findViewById(R.id.badge23);
            badge31 = (TextView) findViewById(R.id.badge31);
            badge32 = (TextView) findViewById(R.id.badge32);
            badge33 = (TextView) findViewById(R.id.badge33);

            fab_main = (FloatingActionButton) findViewById(R.id.mfab_refresh_main);
            // The helper is opened here and stays open for the calls below, including
            // handleResponseEvents, which writes without opening it.
            dbManager = new DBManager(this);
            dbManager.open();
            // The version check runs only when bCancelUpdate is set and a network is connected;
            // without a network the offline screen replaces the home screen.
            if (constantvalues.bCancelUpdate) {
                if (isNetworkAvailable()) {
                    forceUpdate();
                } else {
                    NetworkErrorScreen();
                }
            }
            // A name shorter than three characters counts as no user in memory, so the stored rows
            // are loaded; for example an empty name has length 0 and triggers setDefaultUser.
            if (constantvalues.sUserName.length() < 3) {
                setDefaultUser();
            }

            // The fab re-downloads the student records for the stored mobile number.
            fab_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshStudent();
                }
            });

            // A value of 0 fetches new events, announcements and messages from the server; any
            // other value skips the network and only recounts local rows for badges 12, 13 and 22.
            if (constantvalues.iForDefault == 0) {
                defaultServices();
            } else {
                constantvalues.ibaggevalue2 = dbManager.getCountMy("EVENTS");
                constantvalues.ibaggevalue3 = dbManager.getCountMy("ANNOUNCEMENTS");
                constantvalues.ibaggevalue5 = dbManager.getCountMy("MESSAGES");
                displayBadges();
            }
            // On "registrationComplete" the app subscribes to the "global" topic and re-reads the
            // stored registration id; on "pushNotification" the message extra is shown both in a
            // toast and in the message label.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent.getAction().equals("registrationComplete")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        displayFirebaseRegId();
                    } else if (intent.getAction().equals("pushNotification")) {
                        String message = intent.getStringExtra("message");
                        Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                        txtMessage.setText(message);
                    }
                }
            };
            imv_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fn_logout();
                }
            });

            // The down arrow, like the name label, lets only students switch between the stored
            // students.
            imv_downarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (constantvalues.bIsStudemt) {
                        ChooseStudent();
                    }
                }
            });

            // Each tile hides the refresh fab before showing its fragment, because the fab belongs
            // to the home grid.
            llay_12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    MainActivity.this.detail = new ActivityEventsAll();
                    fragmentManager = MainActivity.this.getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                }
            });
            llay_13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    MainActivity.this.detail = new ActivityAnnouncementsAll();
                    fragmentManager = MainActivity.this.getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                }
            });
            llay_11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    MainActivity.this.detail = new ActivityAbout();
                    fragmentManager = MainActivity.this.getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                }
            });
            // Students open their profile; staff open the staff profile only when a name longer
            // than one character is loaded, otherwise the tap only hides the fab.
            llay_21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    if (constantvalues.bIsStudemt) {
                        MainActivity.this.detail = new ActivityProfile();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    } else if (constantvalues.sUserName.length() > 1) {
                        MainActivity.this.detail = new ActivityProfileStaff();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    }
                }
            });
            // Students get the message chooser. Staff reach their chooser only as class teachers:
            // an sClassId of "0" shows a toast, "5" opens the chooser, and an empty id does
            // nothing beyond hiding the fab.
            llay_22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (constantvalues.bIsStudemt) {
                        showSelectTypeMessageStudent();
                    } else {
                        fab_main.setVisibility(View.GONE);
                        if (constantvalues.sClassId.length() > 0) {
                            if (Integer.parseInt(constantvalues.sClassId) > 0) {
                                showSelectTypeMessage();
                            } else {
                                Toast.makeText(getApplicationContext(), "Option Available for Class Teachers Only...", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
            });
            // Students get the student timetable and everyone else the staff timetable.
            llay_23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    if (constantvalues.bIsStudemt) {
                        MainActivity.this.detail = new ActivityTimeTable();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    } else {
                        MainActivity.this.detail = new ActivityTimeTable_Staff();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    }
                }
            });
            // Attendance, results and payments open only for students; usernameDisplay also
            // disables these row 3 tiles for other users.
            llay_31.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    if (constantvalues.bIsStudemt) {
                        MainActivity.this.detail = new ActivityAttendance();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    }
                }
            });
            llay_32.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.fab_main.setVisibility(View.GONE);
                    if (constantvalues.bIsStudemt) {
                        MainActivity.this.detail = new ActivityAcademicResult();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    }
                }
            });
            // Unlike the other tiles, this one hides the fab only when a student opens the payment
            // screen.
            llay_33.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (constantvalues.bIsStudemt) {
                        MainActivity.this.fab_main.setVisibility(View.GONE);
                        MainActivity.this.detail = new ActivityPaymentHomeExpenda();
                        fragmentManager = MainActivity.this.getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
                    }
                }
            });

            // Reads the push registration id and, once per process, sends it to the server.
            displayFirebaseRegId();
            // The refresh fab is offered only to a student whose name is longer than two
            // characters, since refreshing looks students up by mobile number.
            if (constantvalues.bIsStudemt && constantvalues.sUserName.length() > 2) {
                fab_main.setVisibility(View.VISIBLE);
            } else {
                fab_main.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Requests the student records for the current mobile number; the URL is the base URL, the
     * student-by-mobile path, a slash and sMobile.
     */
    void refreshStudent() {
        try {
            DoGet doGet = new DoGet(this, null, "refreshStudent");
            doGet.execute(sWebsiteUrl + constantvalues.websitegetgetStudentByMobile + "/" + constantvalues.sMobile);
        } catch (Exception ex) {

        }
    }

    /**
     * Parses the refresh response into the jsonArray field; when at least one row is stored, the
     * in-memory name is cleared and a fresh MainActivity is started, so its onCreate sees a name
     * shorter than three characters and reloads the students from the database.
     */
    void handlerefreshStudent(String aData) throws NetworkOnMainThreadException {
        try {
            jsonArray = new JSONArray(aData);
            if (jsonArray.length() > 0) {
                if (InsertStudentDetailIntoDB()) {
                    constantvalues.sUserName = "";
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Record found...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Replaces the whole STUDENTS table with the rows in jsonArray and starts one photo download
     * per row; returns true once at least one row is inserted and false on any exception, with
     * rows inserted before the exception left in place.
     */
    boolean InsertStudentDetailIntoDB() {
        boolean bInsert = false;
        try {
            if (jsonArray.length() > 0) {
                dbManager.open();
                // All old student rows are removed first, so students missing from the response
                // disappear locally.
                dbManager.deleteallMy("STUDENTS");
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jo = jsonArray.getJSONObject(i);
                    constantvalues.contentValue = new ContentValues();
                    constantvalues.contentValue.put("regno", jo.getString("regno"));
                    constantvalues.contentValue.put("stdname", jo.getString("stdname"));
                    constantvalues.contentValue.put("dob", jo.getString("dob"));
                    constantvalues.contentValue.put("gender", jo.getString("gender"));
                    constantvalues.contentValue.put("mobile", jo.getString("mobile"));
                    constantvalues.contentValue.put("aadharno", jo.getString("aadharno"));
                    constantvalues.contentValue.put("rollno", jo.getString("rollno"));
                    constantvalues.contentValue.put("address", jo.getString("address"));
                    constantvalues.contentValue.put("photo", jo.getString("photo"));
                    // The JSON keys "cls" and "sec" go to the class and section columns, while the
                    // JSON keys "class" and "section" go to classid and sectionid; setDefaultUser
                    // reads these columns back under those names.
                    constantvalues.contentValue.put("class", jo.getString("cls"));
                    constantvalues.contentValue.put("section", jo.getString("sec"));
                    constantvalues.contentValue.put("classid", jo.getString("class"));
                    constantvalues.contentValue.put("sectionid", jo.getString("section"));
                    constantvalues.contentValue.put("community", jo.getString("community"));
                    constantvalues.contentValue.put("caste", jo.getString("caste"));
                    constantvalues.contentValue.put("fathername", jo.getString("fathername"));
                    constantvalues.contentValue.put("fathermobile", jo.getString("fathermob"));
                    constantvalues.contentValue.put("mothername", jo.getString("mothername"));
                    constantvalues.contentValue.put("mothermobile", jo.getString("mothermob"));
                    dbManager.insertMy("STUDENTS", constantvalues.contentValue);
                    // The photo is saved under the registration number plus ".jpg", taken from the
                    // URL in the "photo" field; for example regno 1042 gives "1042.jpg".
                    DoGetImage doGetImage = new DoGetImage();
                    doGetImage.execute(jo.getString("regno") + ".jpg", jo.getString("photo"));
                    bInsert = true;
                }
                dbManager.close();
            }
        } catch (Exception ex) {
            dbManager.close();
            ex.printStackTrace();
            return false;
        }
        return bInsert;
    }

    /**
     * Fetches only items newer than what is stored: each request ends with the largest local id,
     * so a local EVENTS maximum of 42 gives an events URL ending in "/42". Messages are requested
     * only for students, with the mobile number appended as a last segment.
     */
    void defaultServices() {
        try {
            constantvalues.iLastEventsId = dbManager.getMaxValMy("EVENTS", "id");
            DoGet doGet = new DoGet(MainActivity.this, null, "events");
            doGet.execute(sWebsiteUrl + constantvalues.websitegetgetEvents + "/" + constantvalues.iLastEventsId);
            constantvalues.iLastAnnouncementId = dbManager.getMaxValMy("ANNOUNCEMENTS", "id");
            DoGet doGet1 = new DoGet(MainActivity.this, null, "announcement");
            doGet1.execute(sWebsiteUrl + constantvalues.websitegetgetAnnouncements + "/" + constantvalues.iLastAnnouncementId);
            if (constantvalues.bIsStudemt) {
                constantvalues.iLastMessageId = dbManager.getMaxValMy("MESSAGES", "id");
                DoGet doGet2 = new DoGet(MainActivity.this, null, "messages");
                doGet2.execute(sWebsiteUrl + constantvalues.websitegetgetPushMessage + "/" + constantvalues.iLastMessageId + "/" + constantvalues.sMobile);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the installed version name in the drawer header and starts ForceUpdateAsync to compare
     * it with the server's version.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        tv_versionname.setText("Version : " + currentVersion);

        new ForceUpdateAsync(currentVersion, this).execute();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; its only button opens the store page
     * for this package and then cancels the dialog, with a missing store handler ignored.
     */
    public void showForceUpdateDialog() {
        alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.myBackgroundStyle);
        alertDialogBuilder.setTitle(getString(R.string.youAreNotUpdatedTitle));
        // The message is the first string, a space, the server version and the second string, so
        // the version appears inside the sentence.
        alertDialogBuilder.setMessage(getString(R.string.youAreNotUpdatedMessage) + " " + latestVersion + getString(R.string.youAreNotUpdatedMessage1));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Performs a blocking network read, so it is only called from ForceUpdateAsync.doInBackground.
     * It keeps the "versionname" of the first array element; an empty array leaves latestVersion
     * null, and a failed read or parse leaves its previous value.
     */
    void getVersion(String aUrl) {
        try {
            new constantvalues();
            JSONArray jsonArray = new JSONArray(constantvalues.getJSONFromUrl(aUrl));
            latestVersion = null;
            if (jsonArray.length() > 0) {
                latestVersion = jsonArray.getJSONObject(0).getString("versionname");
            }
        } catch (Exception e) {
        }
    }


    // Fetches the server's version name and prompts for an update when it differs from the installed one.
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {

        /**
         * The installed version name captured by forceUpdate, compared with latestVersion after
         * the fetch.
         */
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        /**
         * Always returns null; the result travels through the latestVersion field of the enclosing
         * activity, which onPostExecute reads.
         */
        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                if (getIntent() != null) {
                    getVersion(sWebsiteUrl + constantvalues.websitegetVersionCode + "/" + context.getPackageName());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Any difference in version names, ignoring case, shows the dialog: installed "1.2"
         * against server "1.3" prompts, and "1.3" against "1.3" does not.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            if (latestVersion != null) {
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    showForceUpdateDialog();
                }
            }
        }
    }

    /**
     * Logs out by clearing the current-user statics and deleting both the STUDENTS and STAFF
     * tables, then restarts this activity with its own intent so onCreate runs again with no
     * stored user.
     */
    void fn_logout() {
        constantvalues.sRegno = "";
        constantvalues.sUserName = "";
        constantvalues.sClass = "";
        constantvalues.sSec = "";
        dbManager.open();
        dbManager.deleteallMy("STUDENTS");
        dbManager.deleteallMy("STAFF");
        llay_welcome.setVisibility(View.GONE);
        btn_login.setVisibility(View.VISIBLE);
        finish();
        startActivity(getIntent());
    }

    /**
     * The same receiver is registered once per action; the single unregister call in onPause
     * removes both registrations.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Clears shown notifications and refreshes the user bar and tile states each time the
        // screen returns to the foreground.
        NotificationUtils.clearNotifications(getApplicationContext());
        usernameDisplay();
    }

    /**
     * Starts with rows 2 and 3 disabled, then enables by role: students get all rows at full
     * opacity, staff get row 2 with row 3 dimmed to 0.2, and no user leaves both rows disabled and
     * dimmed. The drawer login item's title becomes "Logout" or "Login", which
     * onNavigationItemSelected later checks.
     */
    void usernameDisplay() {
        if (constantvalues.bIsStudemt) {
            tv_studentname.setText(constantvalues.sUserName + " (" + constantvalues.sClass + " - " + constantvalues.sSec + ")");
        } else {
            tv_studentname.setText(constantvalues.sUserName);
        }
        tr_2.setEnabled(false);
        tr_3.setEnabled(false);
        llay_21.setEnabled(false);
        llay_22.setEnabled(false);
        llay_23.setEnabled(false);
        llay_31.setEnabled(false);
        llay_32.setEnabled(false);
        llay_33.setEnabled(false);
        if (constantvalues.sUserName.length() > 0) {
            llay_welcome.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            navigationView.getMenu().findItem(R.id.nav_login).setTitle("Logout");
            navigationView.getMenu().findItem(R.id.nav_login).setIcon(R.drawable.blogout);
            if (constantvalues.bIsStudemt) {
                tr_2.setEnabled(true);
                tr_3.setEnabled(true);
                tr_2.setAlpha(1);
                tr_3.setAlpha(1);
                llay_21.setEnabled(true);
                llay_22.setEnabled(true);
                llay_23.setEnabled(true);
                llay_31.setEnabled(true);
                llay_32.setEnabled(true);
                llay_33.setEnabled(true);
                // Binding the mobile number to the push id is sent at most once per process, until
                // handleupdateMobileNoForPushId sets bIsPushidLogin; the mobile number is appended
                // directly to the path constant, with a slash only before the push id.
                if (constantvalues.bIsPushidLogin == false) {
                    DoGet doGet = new DoGet(MainActivity.this, null, "updateMobileNoForPushId");
                    doGet.execute(sWebsiteUrl + constantvalues.websitegetupdateMobileNoForPushId + constantvalues.sMobile + "/" + constantvalues.regPushId);
                }

            } else {
                tr_2.setEnabled(true);
                tr_3.setEnabled(false);
                tr_2.setAlpha(1f);
                tr_3.setAlpha(0.2f);
                llay_21.setEnabled(true);
                llay_22.setEnabled(true);
                llay_23.setEnabled(true);
                llay_31.setEnabled(false);
                llay_32.setEnabled(false);
                llay_33.setEnabled(false);
                if (constantvalues.bIsPushidLogin == false) {
                    DoGet doGet = new DoGet(MainActivity.this, null, "updateMobileNoForPushId");
                    doGet.execute(sWebsiteUrl + constantvalues.websitegetupdateMobileNoForPushId + constantvalues.sMobile + "/" + constantvalues.regPushId);
                }

            }
        } else {
            llay_welcome.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
            navigationView.getMenu().findItem(R.id.nav_login).setTitle("Login");
            navigationView.getMenu().findItem(R.id.nav_login).setIcon(R.drawable.blogin);
            tr_2.setEnabled(false);
            tr_3.setEnabled(false);
            tr_2.setAlpha(0.2f);
            tr_3.setAlpha(0.2f);
            llay_21.setEnabled(false);
            llay_22.setEnabled(false);
            llay_23.setEnabled(false);
            llay_31.setEnabled(false);
            llay_32.setEnabled(false);
            llay_33.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Reads the registration id from the "ah_firebase" preferences into constantvalues.regPushId,
     * which may be null, shows it in the label, and sends it to the server while bIsPushid is
     * still false.
     */
    private void displayFirebaseRegId() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        constantvalues.regPushId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: fff " + constantvalues.regPushId);

        if (!TextUtils.isEmpty(constantvalues.regPushId)) {
            txtRegId.setText("Firebase Reg Id: " + constantvalues.regPushId);
        } else {
            txtRegId.setText("Firebase Reg Id is not received yet!");
        }

        if (constantvalues.bIsPushid == false) {
            DoGet doGet = new DoGet(MainActivity.this, null, "pushidglobal");
            doGet.execute(sWebsiteUrl + constantvalues.websitegetPushGlobal + "/" + constantvalues.regPushId);
        }
    }

    /**
     * Marks the global push id as sent so displayFirebaseRegId does not send it again in this
     * process.
     */
    public void handlePush(String aData) {
        try {
            constantvalues.bIsPushid = true;
        } catch (Exception ex) {
        }
    }

    /**
     * Marks the mobile number as bound to the push id and shows the progress dialog, which a
     * Handler hides after 5000 ms.
     */
    public void handleupdateMobileNoForPushId(String aData) {
        try {
            constantvalues.bIsPushidLogin = true;

            prodialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prodialog.hide();
                }
            }, 5000);

        } catch (Exception ex) {
            prodialog.dismiss();
        }
    }

    /**
     * Returns true without inflating any menu, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each item id is tested by its own if; the drawer is closed afterwards, and returning false
     * leaves no item shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            if (constantvalues.bIsStudemt) {
                fab_main.setVisibility(View.GONE);
                detail = new ActivityProfile();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            } else if (constantvalues.sUserName.length() > 1) {
                fab_main.setVisibility(View.GONE);
                detail = new ActivityProfileStaff();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            }
        }
        if (id == R.id.nav_about) {
            fab_main.setVisibility(View.GONE);
            detail = new ActivityAbout();
            fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
        }
        if (id == R.id.nav_events) {
            fab_main.setVisibility(View.GONE);
            detail = new ActivityEventsAll();
            fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
        }
        if (id == R.id.nav_announcemnet) {
            fab_main.setVisibility(View.GONE);
            detail = new ActivityAnnouncementsAll();
            fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
        }
        // Homework for students opens the message chooser; staff must have a loaded name and a
        // class id above zero, else a toast says the option is for class teachers.
        if (id == R.id.nav_homework) {
            if (constantvalues.bIsStudemt && constantvalues.sUserName.length() > 1) {
                showSelectTypeMessageStudent();
            } else {
                if (constantvalues.sUserName.length() > 1) {
                    if (Integer.parseInt(constantvalues.sClassId) > 0) {
                        fab_main.setVisibility(View.GONE);
                        showSelectTypeMessage();
                    } else {
                        Toast.makeText(getApplicationContext(), "Option Available for Class Teachers Only...", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
        // From the drawer, students get the exam timetable screen, while the row 2 tile opens the
        // class timetable for them.
        if (id == R.id.nav_timetable) {
            if (constantvalues.bIsStudemt && constantvalues.sUserName.length() > 1) {
                fab_main.setVisibility(View.GONE);
                detail = new ActivityExamTimeTableVedic();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            } else if (constantvalues.sUserName.length() > 1) {
                fab_main.setVisibility(View.GONE);
                detail = new ActivityTimeTable_Staff();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            }
        }
        if (id == R.id.nav_attandance) {
            if (constantvalues.bIsStudemt && constantvalues.sUserName.length() > 1) {
                fab_main.setVisibility(View.GONE);
                detail = new ActivityAttendance();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            } else {
                Toast.makeText(getApplicationContext(), "Not visible for this user...", Toast.LENGTH_LONG).show();
            }

        }
        if (id == R.id.nav_result) {
            if (constantvalues.bIsStudemt && constantvalues.sUserName.length() > 1) {
                fab_main.setVisibility(View.GONE);
                detail = new ActivityAcademicResult();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            } else {
                Toast.makeText(getApplicationContext(), "Not visible for this user...", Toast.LENGTH_LONG).show();
            }
        }
        if (id == R.id.nav_message) {
            if (constantvalues.bIsStudemt && constantvalues.sUserName.length() > 1) {
                Toast.makeText(getApplicationContext(), "Will Be Update soon....", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getApplicationContext(), "Not visible for this user...", Toast.LENGTH_LONG).show();
            }

        }
        // Login and logout share one item; the title set by usernameDisplay decides, and any title
        // containing "out", such as "Logout", logs out.
        if (id == R.id.nav_login) {

            if (navigationView.getMenu().findItem(R.id.nav_login).getTitle().toString().trim().contains("out")) {
                fn_logout();
            } else {
                showSelectTypeUser();
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Offers student or staff login; each choice opens a non-cancelable login dialog at 85% of the
     * screen. On dismissal, if the dialog left a user name, the name is cleared and a fresh
     * MainActivity is started, whose onCreate then reloads the user from the database.
     */
    public void showSelectTypeUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.myBackgroundStyle);
        builder.setNegativeButton("Student1", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                mDialog = new ActivityDialogStudentWithOutRegNo(MainActivity.this);
                setDialogSize();
                mDialog.getWindow().setAttributes(layoutParams);
                mDialog.setCancelable(false);
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (constantvalues.sUserName.length() > 0) {
                            constantvalues.sUserName = "";
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                mDialog.show();
            }
        });
        builder.setPositiveButton("STAFF1", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                mDialog = new ActivityDialogStaff(MainActivity.this);
                setDialogSize();
                mDialog.setCancelable(false);
                mDialog.getWindow().setAttributes(layoutParams);
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (constantvalues.sUserName.length() > 0) {
                            constantvalues.sUserName = "";
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                mDialog.show();
            }
        });
        builder.show();
    }

    /**
     * Deletes the app cache directory and its contents, printing any exception instead of passing
     * it on.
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
     * Deletes depth first: each child is deleted before its parent directory, and the first
     * failure returns false at once, leaving the rest. A plain file is deleted directly; null or a
     * path that is neither file nor directory gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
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

    /**
     * Staff message chooser with three buttons: sent messages, send homework and send other
     * messages, each placing its fragment into main_frame.
     */
    public void showSelectTypeMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.myBackgroundStyleNew);
        builder.setPositiveButton("View Sent SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                detail = new ActivityHomeworkStaff();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            }
        });
        builder.setNeutralButton("Send Home Work", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                detail = new ActivityHomeworkStaff_sendhomework();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            }
        });
        builder.setNegativeButton("Send Other SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                detail = new ActivityHomeworkStaff_sendOther();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            }
        });
        builder.show();
    }

    /**
     * Student message chooser with three buttons: other messages, homework and circulars; each
     * also hides the refresh fab.
     */
    public void showSelectTypeMessageStudent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.myBackgroundStyleNew);
        builder.setNeutralButton("View\nOther SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                MainActivity.this.fab_main.setVisibility(View.GONE);
                MainActivity.this.detail = new ActivityMessagesPush();
                fragmentManager = MainActivity.this.getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
            }
        });
        builder.setPositiveButton("View\nHome Work", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                MainActivity.this.fab_main.setVisibility(View.GONE);
                MainActivity.this.detail = new ActivityHomeworkNew();
                fragmentManager = MainActivity.this.getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
            }
        });
        builder.setNegativeButton("View\nCircular", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                MainActivity.this.fab_main.setVisibility(View.GONE);
                MainActivity.this.detail = new ActivityCircular();
                fragmentManager = MainActivity.this.getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, MainActivity.this.detail).commit();
            }
        });
        builder.show();
    }


    /**
     * Opens the student login dialog the same way as the "Student1" button of showSelectTypeUser,
     * including the restart on dismissal when a name was set.
     */
    void showSelectStaffStudent() {
        try {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int screenWidth = displaymetrics.heightPixels / 20;
            float density = getResources().getDisplayMetrics().density;
            int height = displaymetrics.heightPixels;

            mDialog = new ActivityDialogStudentWithOutRegNo(MainActivity.this);
            setDialogSize();
            mDialog.getWindow().setAttributes(layoutParams);
            mDialog.setCancelable(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (constantvalues.sUserName.length() > 0) {
                        constantvalues.sUserName = "";
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                }
            });
            mDialog.show();


        } catch (Exception ex) {

        }
    }

    /**
     * Sizes the dialog window to 85% of the display in each direction, starting from the window's
     * current attributes; a 1080 by 1920 display gives 918 by 1632.
     */
    void setDialogSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(mDialog.getWindow().getAttributes());
        layoutParams.width = (int) (width * 0.85f);
        layoutParams.height = (int) (height * 0.85f);
    }

    /**
     * Replaces the whole content view with the offline layout, so the views found in onCreate are
     * no longer on screen; the retry button routes to onClick.
     */
    void NetworkErrorScreen() {
        setContentView(R.layout.internetconnection);
        Button btn_retry = (Button) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(this);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * An open drawer is closed first. Otherwise iForbackButton selects the action: 0 asks before
     * closing, 1 resets it to 0 and starts a fresh MainActivity, and 2 shows the attendance
     * fragment; any other value leaves the back press unhandled.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (constantvalues.iForbackButton == 0) {
                alertDialogOption();
            } else if (1 == constantvalues.iForbackButton) {
                constantvalues.iForbackButton = 0;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            } else if (2 == constantvalues.iForbackButton) {
                detail = new ActivityAttendance();
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_frame, detail).commit();
            }

        }
    }

    /**
     * Yes sends the user to the launcher home screen and finishes this activity; No resets the
     * back mode to 0 and closes the dialog.
     */
    void alertDialogOption() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.myBackgroundStyle);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder
                .setMessage("Do you want close the application?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        constantvalues.iForbackButton = 0;
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Retry restarts this activity with the same intent only when a network is now available;
        // otherwise the offline screen stays.
        if (v.getId() == R.id.btn_retry) {
            if (isNetworkAvailable()) {
                finish();
                startActivity(getIntent());
            }
        }
        if (v.getId() == R.id.tv_studentname) {
            if (constantvalues.bIsStudemt) {
                ChooseStudent();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Lists the names loaded by setDefaultUser; choosing index which copies entry which of each
     * parallel array into the current-user statics, so for which = 1 the second stored row becomes
     * current. The arrays must therefore all hold the same rows in the same order.
     */
    void ChooseStudent() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Select Student");
        alertDialog.setItems(constantvalues.sStudentName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                constantvalues.sRegno = constantvalues.sStudentregno[which];
                constantvalues.sUserName = constantvalues.sStudentName[which];
                constantvalues.sClass = constantvalues.sStd[which];
                constantvalues.sSec = constantvalues.sSection[which];
                constantvalues.sClassId = constantvalues.sStdId[which];
                constantvalues.sSecId = constantvalues.sSectionId[which];
                if (constantvalues.bIsStudemt) {
                    tv_studentname.setText(constantvalues.sStudentName[which] + " (" + constantvalues.sClass + " - " + constantvalues.sSec + ")");
                } else {
                    tv_studentname.setText(constantvalues.sStudentName[which]);
                }
            }
        });
        alertDialog.create().show();

    }

    /**
     * Inserts each received event, then reads every stored event back, counts them for badge 12,
     * closes the database, redraws badges and caches all events as JSON in jsonArrayALLEvents. A
     * failed parse skips the inserts but the reload still runs.
     */
    public void handleResponseEvents(String aData) {
        try {
            JSONArray jsonArray = new JSONArray(aData);
            if (jsonArray.length() > 0) {
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jo = jsonArray.getJSONObject(i);
                    constantvalues.contentValue = new ContentValues();
                    constantvalues.contentValue.put("id", jo.getString("id"));
                    constantvalues.contentValue.put("idate", jo.getString("idate"));
                    constantvalues.contentValue.put("eventname", jo.getString("eventname"));
                    constantvalues.contentValue.put("eventdate", jo.getString("eventdate"));
                    constantvalues.contentValue.put("eventtime", jo.getString("eventtime"));
                    constantvalues.contentValue.put("eventcontent", jo.getString("content"));
                    constantvalues.contentValue.put("type", jo.getString("type"));
                    constantvalues.contentValue.put("editon", jo.getString("editon"));
                    dbManager.insertMy("EVENTS", constantvalues.contentValue);
                }
            }
        } catch (Exception ex) {
        }
        try {
            // The "see" column is not filled from the response, so it holds whatever the table
            // stores for new rows.
            String[] columns = new String[]{"id", "idate", "eventname", "eventdate", "eventtime", "eventcontent", "type", "editon", "see"};
            Cursor c = dbManager.fetchMy("EVENTS", columns);
            constantvalues.ibaggevalue2 = dbManager.getCountMy("EVENTS");
            dbManager.close();
            displayBadges();
            constantvalues.jsonArrayALLEvents = getResults(c);
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as events for announcements; the title fills both announcementname and type, and
     * announcementtime is always the literal "Time".
     */
    public void handleResponseAnnouncemnets(String aData) {
        try {
            dbManager.open();
            JSONArray jsonArray = new JSONArray(aData);
            if (jsonArray.length() > 0) {
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jo = jsonArray.getJSONObject(i);
                    constantvalues.contentValue = new ContentValues();
                    constantvalues.contentValue.put("id", jo.getString("id"));
                    constantvalues.contentValue.put("idate", jo.getString("idate"));
                    constantvalues.contentValue.put("announcementname", jo.getString("title"));
                    constantvalues.contentValue.put("announcementdate", jo.getString("dateon"));
                    constantvalues.contentValue.put("announcementtime", "Time");
                    constantvalues.contentValue.put("announcementcontent", jo.getString("content"));
                    constantvalues.contentValue.put("type", jo.getString("title"));
                    constantvalues.contentValue.put("editon", jo.getString("editon"));
                    dbManager.insertMy("ANNOUNCEMENTS", constantvalues.contentValue);
                }
            }
        } catch (Exception ex) {
        }
        try {
            String[] columns = new String[]{"id", "idate", "announcementname", "announcementdate", "announcementtime", "announcementcontent", "type", "editon", "see"};
            Cursor c = dbManager.fetchMy("ANNOUNCEMENTS", columns);
            // Walks the cursor to the end; getResults calls moveToFirst before reading, so this
            // pass does not change the returned rows.
            if (c.moveToFirst()) {
                do {
                }
                while (c.moveToNext());
            }
            constantvalues.ibaggevalue3 = dbManager.getCountMy("ANNOUNCEMENTS");
            dbManager.close();
            displayBadges();
            constantvalues.jsonArrayALLAnouncement = getResults(c);
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow for messages, with the sender name, send date and time, message text, mobile
     * number in type and response in editon; the stored rows are read back through
     * fetchMyRawQuery.
     */
    public void handleResponseMessages(String aData) {
        try {
            dbManager.open();
            JSONArray jsonArray = new JSONArray(aData);
            if (jsonArray.length() > 0) {
                JSONObject jo;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jo = jsonArray.getJSONObject(i);
                    constantvalues.contentValue = new ContentValues();
                    constantvalues.contentValue.put("id", jo.getString("id"));
                    constantvalues.contentValue.put("idate", jo.getString("idate"));
                    constantvalues.contentValue.put("messagesname", jo.getString("studentname"));
                    constantvalues.contentValue.put("messagesdate", jo.getString("send_date"));
                    constantvalues.contentValue.put("messagestime", jo.getString("send_time"));
                    constantvalues.contentValue.put("messagescontent", jo.getString("message"));
                    constantvalues.contentValue.put("type", jo.getString("mobile"));
                    constantvalues.contentValue.put("editon", jo.getString("response"));
                    dbManager.insertMy("MESSAGES", constantvalues.contentValue);
                }
            }
        } catch (Exception ex) {
        }
        try {
            String[] columns = new String[]{"id", "idate", "messagesname", "messagesdate", "messagestime", "messagescontent", "type", "editon", "see"};
            Cursor c = dbManager.fetchMyRawQuery("MESSAGES");
            if (c.moveToFirst()) {
                do {
                }
                while (c.moveToNext());
            }
            constantvalues.ibaggevalue5 = dbManager.getCountMy("MESSAGES");
            dbManager.close();
            displayBadges();
            constantvalues.jsonArrayALLMessages = getResults(c);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns each cursor row into a JSONObject keyed by column name, with null values stored as "",
     * then closes the cursor. A row with id "7" and a null see becomes {"id":"7","see":""}; an
     * empty cursor is after-last at once and gives an empty array.
     */
    public JSONArray getResults(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * INVISIBLE hides a badge but keeps its space, so tiles do not shift when badges come and go.
     */
    void ClearBadge() {
        badge11.setVisibility(View.INVISIBLE);
        badge12.setVisibility(View.INVISIBLE);
        badge13.setVisibility(View.INVISIBLE);
        badge21.setVisibility(View.INVISIBLE);
        badge22.setVisibility(View.INVISIBLE);
        badge23.setVisibility(View.INVISIBLE);
        badge31.setVisibility(View.INVISIBLE);
        badge32.setVisibility(View.INVISIBLE);
        badge33.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes all counts, hides every badge, then shows each badge whose count is above zero;
     * badges of rows 2 and 3 appear only when that row is enabled, so ibaggevalue5 = 3 with tr_2
     * disabled keeps badge22 hidden.
     */
    void displayBadges() {
        setvalueBadges();
        ClearBadge();
        if (constantvalues.ibaggevalue1 > 0) {
            badge11.setVisibility(View.VISIBLE);
        }
        if (constantvalues.ibaggevalue2 > 0) {
            badge12.setVisibility(View.VISIBLE);
        }
        if (constantvalues.ibaggevalue3 > 0) {
            badge13.setVisibility(View.VISIBLE);
        }
        if (tr_2.isEnabled() == true) {
            if (constantvalues.ibaggevalue4 > 0) {
                badge21.setVisibility(View.VISIBLE);
            }
            if (constantvalues.ibaggevalue5 > 0) {
                badge22.setVisibility(View.VISIBLE);
            }
            if (constantvalues.ibaggevalue6 > 0) {
                badge23.setVisibility(View.VISIBLE);
            }
        }
        if (tr_3.isEnabled() == true) {
            if (constantvalues.ibaggevalue7 > 0) {
                badge31.setVisibility(View.VISIBLE);
            }
            if (constantvalues.ibaggevalue8 > 0) {
                badge32.setVisibility(View.VISIBLE);
            }
            if (constantvalues.ibaggevalue9 > 0) {
                badge33.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes each count as text, so 0 shows as "0" on a hidden badge.
     */
    void setvalueBadges() {
        try {
            badge11.setText(constantvalues.ibaggevalue1 + "");
            badge12.setText(constantvalues.ibaggevalue2 + "");
            badge13.setText(constantvalues.ibaggevalue3 + "");
            badge21.setText(constantvalues.ibaggevalue4 + "");
            badge22.setText(constantvalues.ibaggevalue5 + "");
            badge23.setText(constantvalues.ibaggevalue6 + "");
            badge31.setText(constantvalues.ibaggevalue7 + "");
            badge32.setText(constantvalues.ibaggevalue8 + "");
            badge33.setText(constantvalues.ibaggevalue9 + "");
        } catch (Exception ex) {
        }
    }

    /**
     * Marks the user as a student and loads every STUDENTS row into the parallel name, number,
     * class and section arrays in cursor order. The current-user statics are overwritten on each
     * row, so with two rows the second becomes current. If no name of at least two characters
     * results, the staff table is tried.
     */
    void setDefaultUser() {
        constantvalues.bIsStudemt = true;
        constantvalues.sStudentName = null;
        constantvalues.sStudentregno = null;
        constantvalues.sStd = null;
        constantvalues.sSection = null;
        constantvalues.sStdId = null;
        constantvalues.sSectionId = null;
        constantvalues.sMobile = null;
        try {
            String[] columns = new String[]{"regno", "stdname", "dob", "gender", "mobile", "aadharno", "rollno", "address", "photo", "class", "section", "classid", "sectionid", "community", "caste", "fathermobile", "fathername", "mothername", "mothermobile"};
            Cursor c = dbManager.fetchMy("STUDENTS", columns);

            // The cursor is kept in constantvalues.cCursorDBStudent and not closed here.
            constantvalues.cCursorDBStudent = c;
            constantvalues.sStudentName = new String[c.getCount()];
            constantvalues.sStudentregno = new String[c.getCount()];
            constantvalues.sStd = new String[c.getCount()];
            constantvalues.sSection = new String[c.getCount()];
            constantvalues.sStdId = new String[c.getCount()];
            constantvalues.sSectionId = new String[c.getCount()];
            if (constantvalues.cCursorDBStudent.moveToFirst()) {
                int ivalue = 0;
                do {
                    constantvalues.sRegno = c.getString(c.getColumnIndex("regno"));
                    constantvalues.sUserName = c.getString(c.getColumnIndex("stdname"));
                    constantvalues.sClass = c.getString(c.getColumnIndex("class"));
                    constantvalues.sSec = c.getString(c.getColumnIndex("section"));
                    constantvalues.sClassId = c.getString(c.getColumnIndex("classid"));
                    constantvalues.sSecId = c.getString(c.getColumnIndex("sectionid"));
                    constantvalues.sMobile = c.getString(c.getColumnIndex("mobile"));

                    constantvalues.sStudentName[ivalue] = c.getString(c.getColumnIndex("stdname"));
                    constantvalues.sStudentregno[ivalue] = c.getString(c.getColumnIndex("regno"));
                    constantvalues.sStd[ivalue] = c.getString(c.getColumnIndex("class"));
                    constantvalues.sSection[ivalue] = c.getString(c.getColumnIndex("section"));
                    constantvalues.sStdId[ivalue] = c.getString(c.getColumnIndex("classid"));
                    constantvalues.sSectionId[ivalue] = c.getString(c.getColumnIndex("sectionid"));
                    ivalue = ivalue + 1;
                }
                while (constantvalues.cCursorDBStudent.moveToNext());
            }
        } catch (Exception ex) {
        }
        if (constantvalues.sUserName.length() < 2) {
            setDefaultUserStaff();
        }
    }

    /**
     * Same loading as setDefaultUser but from the STAFF table, marking the user as staff; the
     * employee id fills the registration number fields and the staff name fills the name fields.
     */
    void setDefaultUserStaff() {
        constantvalues.bIsStudemt = false;
        constantvalues.sStudentName = null;
        constantvalues.sStudentregno = null;
        constantvalues.sStd = null;
        constantvalues.sSection = null;
        constantvalues.sStdId = null;
        constantvalues.sSectionId = null;
        try {
            String[] columns = new String[]{"empid", "staffname", "dob", "gender", "mobile", "address", "tempaddress", "photo", "class", "section", "classid", "sectionid", "qualification", "department", "phone", "email", "designation", "city", "state", "pincode", "country"};
            Cursor c = dbManager.fetchMy("STAFF", columns);

            constantvalues.cCursorDBStudent = c;
            constantvalues.sStudentName = new String[c.getCount()];
            constantvalues.sStudentregno = new String[c.getCount()];
            constantvalues.sStd = new String[c.getCount()];
            constantvalues.sSection = new String[c.getCount()];
            constantvalues.sStdId = new String[c.getCount()];
            constantvalues.sSectionId = new String[c.getCount()];
            if (constantvalues.cCursorDBStudent.moveToFirst()) {
                int ivalue = 0;
                do {

                    constantvalues.sRegno = c.getString(c.getColumnIndex("empid"));
                    constantvalues.sUserName = c.getString(c.getColumnIndex("staffname"));
                    constantvalues.sClass = c.getString(c.getColumnIndex("class"));
                    constantvalues.sSec = c.getString(c.getColumnIndex("section"));
                    constantvalues.sClassId = c.getString(c.getColumnIndex("classid"));
                    constantvalues.sSecId = c.getString(c.getColumnIndex("sectionid"));
                    constantvalues.sMobile = c.getString(c.getColumnIndex("mobile"));
                    constantvalues.sStudentName[ivalue] = c.getString(c.getColumnIndex("staffname"));
                    constantvalues.sStudentregno[ivalue] = c.getString(c.getColumnIndex("empid"));
                    constantvalues.sStd[ivalue] = c.getString(c.getColumnIndex("class"));
                    constantvalues.sSection[ivalue] = c.getString(c.getColumnIndex("section"));
                    constantvalues.sStdId[ivalue] = c.getString(c.getColumnIndex("classid"));
                    constantvalues.sSectionId[ivalue] = c.getString(c.getColumnIndex("sectionid"));
                    ivalue = ivalue + 1;
                }
                while (constantvalues.cCursorDBStudent.moveToNext());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Downloads one file in the background: the first argument is the local file name and the
     * second the source, both passed to constantvalues.DownloadFromUrl; nothing runs before or
     * after the download.
     */
    public class DoGetImage extends AsyncTask<String, Void, String> {
        private static final String TAG = "DoGetImage";
        private Activity activity;
        private String page;
        private Fragment mFragment;
        ProgressDialog prodialog = null;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... arg0) {

            constantvalues.DownloadFromUrl(arg0[0], arg0[1]);
            return null;
        }

        protected void onPostExecute(String result) {


        }
    }

    /**
     * Below Android M, or with a null context or permission list, this returns true; otherwise it
     * returns false at the first permission not granted and true when all are granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
