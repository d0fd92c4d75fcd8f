/*
 * Checks the weekly timetable screen after a student login and after a staff login. Each test
 * picks a school, logs in through the helpers inherited from AppTestBase, and opens the timetable
 * fragment. It then compares the Monday and Saturday columns, read back as '|'-joined text.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimetableTest extends AppTestBase {

    /**
     * Reads the column whose view id is passed as day, keeping only TextView children and putting
     * '|' after each text. Three texts give "a|b|c|", and a column with none gives "". Any other
     * view type found under that id fails the cast.
     */
    static String column(Fragment timetable, int day) {
        LinearLayout column = (LinearLayout) timetable.getView().findViewById(day);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof TextView) {
                texts.append(((TextView) column.getChildAt(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    @Test
    public void studentWeekShowsEverySchoolDay() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        Fragment timetable = open(home, R.id.tbl_llay23);
        assertEquals("Monday|English|Suresh Nair|Maths|Lakshmi Rao|-|-|-|-|-|-|-|-|-|-|-|-|", column(timetable, R.id.llay_mon));
        assertEquals("Saturday|Drawing|Suresh Nair|-|-|-|-|-|-|-|-|-|-|-|-|-|-|", column(timetable, R.id.llay_sat));
    }

    @Test
    public void staffWeekShowsTheirClassesOnEveryDay() throws Exception {
        MainActivity home = loginStaff(chooseSchool(R.id.tv_right), "501", "9876501001");
        Fragment timetable = open(home, R.id.tbl_llay23);
        assertEquals("Monday|-|-|Maths|V-A|Maths|VII-B|-|-|-|-|-|-|-|-|-|-|", column(timetable, R.id.llay_mon));
        assertEquals("Saturday|-|-|Physics|VII-B|-|-|-|-|-|-|-|-|-|-|-|-|", column(timetable, R.id.llay_sat));
    }
}
