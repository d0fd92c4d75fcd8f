/*
 * Defines the SQLite schema as name constants and CREATE TABLE strings, and creates the database
 * through SQLiteOpenHelper. The first time DBManager.open() asks for the database, onCreate builds
 * all seven tables in one pass; when DB_VERSION is raised, onUpgrade drops them and rebuilds them
 * empty. DBManager builds its queries from these constants, apart from the see and idate names it
 * writes out literally, so changing a value alters both the schema and those queries.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * DB_NAME joins this directory with the file name, so the helper is handed a full path rather
     * than a bare file name.
     */
    static final String DB_Path = "/data/data/edu.lannerel.vedic_vidyasram/databases/";
    static final String DB_NAME = DB_Path + "schoolant.DB";
    /**
     * Raising this makes the next open on an existing install run onUpgrade, which discards every
     * stored row.
     */
    static final int DB_VERSION = 1;
    // Table Name
    public static final String TABLE_NAME = "COUNTRIES";
    /**
     * The constant's suffix differs from its value: it names the TITLES table.
     */
    public static final String TABLE_NAME_Test = "TITLES";
    public static final String TABLE_NAME_Students = "STUDENTS";
    public static final String TABLE_NAME_Announcements = "ANNOUNCEMENTS";
    public static final String TABLE_NAME_Events = "EVENTS";
    public static final String TABLE_NAME_Staff = "STAFF";
    public static final String TABLE_NAME_Messages = "MESSAGES";

    //Table columns
    public static final String _ID = "_id";
    public static final String SUBJECT = "subject";
    public static final String DESC = "description";
    public static final String IDATE = "idate";
    /**
     * EVENTS, ANNOUNCEMENTS and MESSAGES each have an id column apart from the auto-increment _id,
     * so their ID constants share this value, and getMaxValMy can read each table's highest id
     * through it.
     */
    public static final String ANNOUNCEMENTS_ID = "id";
    public static final String ANNOUNCEMENTS_IDATE = "idate";

    public static final String ANNOUNCEMENTS_EDITON = "editon";
    public static final String ANNOUNCEMENTS_TYPE = "type";

    public static final String ANNOUNCEMENTS_ANNOUNCEMENTSNAME = "announcementname";
    public static final String ANNOUNCEMENTS_ANNOUNCEMENTSDATE = "announcementdate";
    public static final String ANNOUNCEMENTS_ANNOUNCEMENTSTIME = "announcementtime";
    public static final String ANNOUNCEMENTS_ANNOUNCEMENTSCONTENT = "announcementcontent";
    /**
     * The see column exists in ANNOUNCEMENTS, EVENTS, MESSAGES and, through BOLSee, TITLES; all
     * four constants resolve to the same name.
     */
    public static final String ANNOUNCEMENTS_SEE = "see";

    public static final String EVENT_ID = "id";
    public static final String EVENT_IDATE = "idate";
    public static final String EVENT_EDITON = "editon";
    public static final String EVENT_TYPE = "type";
    public static final String EVENT_EVENTNAME = "eventname";
    public static final String EVENT_EVENTDATE = "eventdate";
    public static final String EVENT_EVENTTIME = "eventtime";
    public static final String EVENT_EVENTCONTENT = "eventcontent";
    public static final String EVENT_SEE = "see";

    public static final String MESSAGES_ID = "id";
    public static final String MESSAGES_IDATE = "idate";
    public static final String MESSAGES_EDITON = "editon";
    public static final String MESSAGES_TYPE = "type";
    public static final String MESSAGES_MESSAGESNAME = "messagesname";
    public static final String MESSAGES_MESSAGESDATE = "messagesdate";
    public static final String MESSAGES_MESSAGESTIME = "messagestime";
    public static final String MESSAGES_MESSAGESCONTENT = "messagescontent";
    public static final String MESSAGES_SEE = "see";

    /**
     * Student columns; the staff constants below reuse several of these names (dob, gender,
     * mobile, address, photo, class, section, classid, sectionid) and differ only by the S prefix
     * on the constant.
     */
    public static final String REGNO = "regno";
    public static final String STDNAME = "stdname";
    public static final String DOB = "dob";
    public static final String GENDER = "gender";
    public static final String MOBILE = "mobile";
    public static final String AADHAR = "aadharno";
    public static final String ROLLNO = "rollno";
    public static final String ADDRESS = "address";
    public static final String PHOTO = "photo";
    public static final String CLASS = "class";
    public static final String SECTION = "section";
    public static final String CLASSID = "classid";
    public static final String SECTIONID = "sectionid";
    public static final String COMMUNITY = "community";

    public static final String FATHEMOBILE = "fathermobile";
    public static final String FATHERBNAME = "fathername";
    public static final String MOTHERNAME = "mothername";
    public static final String MOTHERMOBILE = "mothermobile";
    public static final String CASTE = "caste";


    public static final String SEMPID = "empid";
    public static final String SSTAFFNAME = "staffname";
    public static final String SDOB = "dob";
    public static final String SGENDER = "gender";
    public static final String SMOBILE = "mobile";
    public static final String SADDRESS = "address";
    public static final String STEMPADDRESS = "tempaddress";
    public static final String SPHOTO = "photo";
    public static final String SQUALIFIVATION = "qualification";
    public static final String SDEPARTMENT = "department";
    public static final String SPHONE = "phone";
    public static final String SEMAIL = "email";
    public static final String SDESIGNATION = "designation";
    public static final String SCITY = "city";
    public static final String SSTATE = "state";
    public static final String SPINCODE = "pincode";
    public static final String SCOUNTRY = "country";
    public static final String SCLASS = "class";
    public static final String SSECTION = "section";
    public static final String SCLASSID = "classid";
    public static final String SSECTIONID = "sectionid";
    public static final String SID = "sid";
    public static final String TITLES = "titles";
    /**
     * DBManager.updateMySee writes through this name whichever table it is given; it matches the
     * see column of TITLES, EVENTS, ANNOUNCEMENTS and MESSAGES.
     */
    public static final String BOLSee = "see";

    //Database creation sql statement
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SUBJECT + " TEXT NOT NULL, " + DESC + " TEXT);";

    /**
     * SQLite has no boolean type, so DEFAULT 'FALSE' stores the text 'FALSE'; DBManager counts
     * unseen rows by comparing with that string and marks rows with 'TRUE'. Unlike the other see
     * columns, this one allows NULL.
     */
    private static final String CREATE_TABLE_TEST = "create table " + TABLE_NAME_Test + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SID + " INTEGER NOT NULL, " + TITLES + " TEXT NOT NULL, "+ BOLSee +" BOOLEAN DEFAULT 'FALSE', "+IDATE+" DATE);";

    /**
     * Declared types only set SQLite column affinity, so regno, dob and gender, marked NUMERIC,
     * are stored as numbers when the value looks numeric and as text otherwise.
     */
    private static final String CREATE_TABLE_STUDENTS = "create table " + TABLE_NAME_Students + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + REGNO + " NUMERIC NOT NULL, " + STDNAME + " TEXT NOT NULL, "+ DOB +" NUMERIC NOT NULL, "+GENDER+" NUMERIC NOT NULL, "+MOBILE+" TEXT , "+AADHAR+" TEXT , "+ROLLNO+" NUMERIC , "+ADDRESS+" TEXT , "+PHOTO+" TEXT , "+CLASS+" TEXT , "+SECTION+" TEXT, "+CLASSID+" TEXT, "+SECTIONID+" TEXT, "+COMMUNITY+" TEXT, "+FATHEMOBILE+" TEXT, "+FATHERBNAME+" TEXT, "+MOTHERNAME+" TEXT, "+MOTHERMOBILE+" TEXT, "+CASTE+" TEXT);";

    /**
     * idate is NOT NULL here, so every insert into EVENTS must supply it along with id and
     * eventname; fetchMyRawQuery filters on it.
     */
    private static final String CREATE_TABLE_EVENTS = "create table " + TABLE_NAME_Events + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + EVENT_ID + " INTEGER NOT NULL, " + EVENT_IDATE + " DATE NOT NULL, "+EVENT_EVENTNAME+" TEXT NOT NULL, "+EVENT_EVENTDATE+" TEXT , "+EVENT_EVENTTIME+" TEXT , "+EVENT_EVENTCONTENT+" TEXT , "+EVENT_EDITON+" TEXT , "+EVENT_TYPE+" TEXT , "+ EVENT_SEE +"  BOOLEAN NOT NULL DEFAULT 'FALSE'); ";

    /**
     * Same layout as EVENTS with announcement column names; id, idate and announcementname are
     * required.
     */
    private static final String CREATE_TABLE_ANNOUNCEMENTSS = "create table " + TABLE_NAME_Announcements + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ANNOUNCEMENTS_ID + " INTEGER NOT NULL, " + ANNOUNCEMENTS_IDATE + " DATE NOT NULL, "+ANNOUNCEMENTS_ANNOUNCEMENTSNAME+" TEXT NOT NULL, "+ANNOUNCEMENTS_ANNOUNCEMENTSDATE+" TEXT , "+ANNOUNCEMENTS_ANNOUNCEMENTSTIME+" TEXT , "+ANNOUNCEMENTS_ANNOUNCEMENTSCONTENT+" TEXT , "+ANNOUNCEMENTS_EDITON+" TEXT , "+ANNOUNCEMENTS_TYPE+" TEXT , "+ ANNOUNCEMENTS_SEE +"  BOOLEAN NOT NULL DEFAULT 'FALSE'); ";

    /**
     * empid, staffname, dob and gender are required; every other staff column may be left null.
     */
    private static final String CREATE_TABLE_STAFF = "create table " + TABLE_NAME_Staff + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SEMPID + " NUMERIC NOT NULL, " + SSTAFFNAME + " TEXT NOT NULL, "+ SDOB +" NUMERIC NOT NULL, "+SGENDER+" NUMERIC NOT NULL, "+SMOBILE+" TEXT , "+SADDRESS+" TEXT , "+STEMPADDRESS+" NUMERIC , "+SPHOTO+" TEXT , "+SQUALIFIVATION+" TEXT , "+SDEPARTMENT+" TEXT , "+SPHONE+" TEXT, "+SEMAIL+" TEXT, "+SDESIGNATION+" TEXT, "+SCITY+" TEXT, "+SSTATE+" TEXT, "+SPINCODE+" TEXT, "+SCOUNTRY+" TEXT, "+SCLASS+" TEXT, "+SSECTION+" TEXT, "+SCLASSID+" TEXT, "+SSECTIONID+" TEXT);";

    /**
     * Unlike events and announcements, messagesname may be null; only id and idate are required,
     * besides the defaulted see column.
     */
    private static final String CREATE_TABLE_MESSAGESS = "create table " + TABLE_NAME_Messages + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MESSAGES_ID + " INTEGER NOT NULL, " + MESSAGES_IDATE + " DATE NOT NULL, "+MESSAGES_MESSAGESNAME+" TEXT , "+MESSAGES_MESSAGESDATE+" TEXT , "+MESSAGES_MESSAGESTIME+" TEXT , "+MESSAGES_MESSAGESCONTENT+" TEXT , "+MESSAGES_EDITON+" TEXT , "+MESSAGES_TYPE+" TEXT , "+ MESSAGES_SEE +"  BOOLEAN NOT NULL DEFAULT 'FALSE'); ";

    /**
     * No CursorFactory is passed, so cursors are the platform default; the file is only opened or
     * created when a readable or writable database is first requested.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    /**
     * Runs once, when the database has no schema yet; the statements use plain CREATE TABLE, so
     * running one against a table that already exists would fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_TABLE_TEST);
        db.execSQL(CREATE_TABLE_STUDENTS);
        db.execSQL(CREATE_TABLE_EVENTS);
        db.execSQL(CREATE_TABLE_ANNOUNCEMENTSS);
        db.execSQL(CREATE_TABLE_STAFF);
        db.execSQL(CREATE_TABLE_MESSAGESS);
    }

    /**
     * Drops the same seven tables that onCreate builds, then rebuilds them; a table added to
     * onCreate must also be dropped here, or its CREATE TABLE fails on upgrade because the table
     * still exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Test);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Students);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Events);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Announcements);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Staff);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Messages);
        onCreate(db);
    }

}
