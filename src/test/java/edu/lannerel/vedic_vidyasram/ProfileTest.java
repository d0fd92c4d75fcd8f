/*
 * Checks that the profile tile shows the stored details of the logged-in student or staff member,
 * and that its refresh button replaces them with what the school holds. Each test edits one stored
 * column directly in the database, reopens the profile to see the edit, then refreshes and expects
 * the server's value back. The staff profile reuses the student layout's fields, so a staff email
 * is read from the father-name field.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileTest extends AppTestBase {

    /** Changes a stored row behind the app's back, so that a refresh shows what the server holds. */
    static void storeLocally(String table, String column, String value) {
        // Opens the app's database file by its name, for writing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put(column, value);
        // A null where clause changes this column in every row of the table.
        db.update(table, row, null, null);
        db.close();
    }

    @Test
    public void studentProfileShowsTheStoredStudentAndRefreshesFromTheSchool() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        Fragment profile = open(home, R.id.tbl_llay21);
        assertEquals("Meena Das", text(profile, R.id.tv_user_name));
        assertEquals("V A", text(profile, R.id.tv_user_class));
        assertEquals("Arun Das", text(profile, R.id.tv_user_fathername));
        assertEquals("9876500033", text(profile, R.id.tv_user_mothermobile));
        // A date of birth of 0000-00-00 is not shown.
        assertEquals("", text(profile, R.id.tv_user_dob));

        storeLocally("STUDENTS", "address", "moved away");
        profile = open(home, R.id.tbl_llay21);
        // The reopened profile shows the local edit, so it reads stored rows instead of fetching.
        assertEquals("moved away", text(profile, R.id.tv_user_address));
        click(profile, R.id.mfab_refresh_student);
        // The refresh brings the server's address back over the local edit.
        assertEquals("9 Lake Road, Northfield", text(profile, R.id.tv_user_address));
    }

    @Test
    public void staffProfileShowsTheStoredStaffAndRefreshesFromTheSchool() throws Exception {
        MainActivity home = loginStaff(chooseSchool(R.id.tv_right), "501", "9876501001");
        Fragment profile = open(home, R.id.tbl_llay21);
        assertEquals("Lakshmi Rao", text(profile, R.id.tv_user_name));
        assertEquals("V A", text(profile, R.id.tv_user_class));
        // The staff email is shown in the field named for the father's name.
        assertEquals("lakshmi.rao@school-north.example", text(profile, R.id.tv_user_fathername));
        assertEquals("Science", text(profile, R.id.tv_staff_department));

        storeLocally("STAFF", "city", "elsewhere");
        profile = open(home, R.id.tbl_llay21);
        assertEquals("elsewhere", text(profile, R.id.tv_city));
        click(profile, R.id.mfab_refresh);
        // After refresh, the server's city replaces the local edit.
        assertEquals("Northfield", text(profile, R.id.tv_city));
    }
}
