/*
 * Checks that tapping the left-hand school on the chooser stores that school's base address,
 * location and key address in the SchoolUrl preferences, then starts the home activity. The home
 * activity is built from the captured intent, and the test expects its title to carry the stored
 * location.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectSchoolTest extends AppTestBase {

    @Test
    public void tapOnSchoolStoresItsSettingsAndOpensHome() {
        ActivitySelectSchool chooser = Robolectric.buildActivity(ActivitySelectSchool.class).setup().get();
        chooser.findViewById(R.id.tv_left).performClick();

        SharedPreferences pref = chooser.getSharedPreferences("SchoolUrl", 0);
        assertEquals("https://school-west.example/", pref.getString("selectedschool", ""));
        assertEquals("Westfield", pref.getString("location", ""));
        // The key address is built from the base address with the accounts admin path appended.
        assertEquals("https://school-west.example/accounts/admin/mobileapi/getrsakey", pref.getString("rsa_key_url", ""));

        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building the home activity from the captured intent shows that the stored location
        // reaches the action bar title.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("School App Westfield", home.getSupportActionBar().getTitle().toString());
    }
}
