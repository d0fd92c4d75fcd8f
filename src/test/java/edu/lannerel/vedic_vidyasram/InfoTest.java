/*
 * Exercises the information tiles on the home screen of the school behind the right-hand choice:
 * events, announcements and the about page. Each list test opens its tile, compares the rows the
 * list shows, opens one item, and checks the popup title and the content loaded into its web view.
 * The events and announcements tests then go back and expect the tile's badge to be one lower, so
 * reading an item and the badge count must stay in step. The last test leaves the about page
 * before its pages arrive and expects the events screen to take over without the app stopping.
 */
package edu.lannerel.vedic_vidyasram;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTestBase {

    @Test
    public void eventsListFilterByTypeAndReadOne() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        // The badge starts at 3, matching the three events listed below that are all marked
        // Unread.
        assertEquals("3", home.badge12.getText().toString());
        assertEquals(View.VISIBLE, home.badge12.getVisibility());

        ActivityEventsAll events = (ActivityEventsAll) open(home, R.id.tbl_llay12);
        ListView list = (ListView) events.getView().findViewById(R.id.list_announcement);
        assertEquals("Annual Sports Day Unread Read more... 20-12-2026 Sports \n"
                + "Science Fair Unread Read more... 10-01-2027 Academic \n"
                + "Inter-school Football Unread Read more... 18-01-2027 Sports \n", rows(list));

        Spinner types = (Spinner) events.getView().findViewById(R.id.spinner_announcement);
        assertEquals("Sports", types.getAdapter().getItem(1));
        // Selecting Sports drops the Science Fair row and keeps the two Sports events in their
        // original order.
        types.setSelection(1);
        idle();
        assertEquals("Annual Sports Day Unread Read more... 20-12-2026 Sports \n"
                + "Inter-school Football Unread Read more... 18-01-2027 Sports \n", rows(list));

        // After filtering, row 1 is Inter-school Football, because the filter has shifted the
        // positions.
        tapRow(list, 1);
        assertEquals("Inter-school Football", events.tv_popup_title.getText().toString());
        assertTrue(shadowOf(events.webview_chuechdetails).getLastLoadDataWithBaseURL().data.contains("The school team plays the final at home."));
        // Once read, the row loses its Unread marker, which leaves two spaces between the title
        // and Read more.
        assertTrue(rows(list).contains("Inter-school Football  Read more..."));

        home.onBackPressed();
        // Three unread events less the one just read gives 2 on the home screen reached by going
        // back.
        assertEquals("2", next(home).badge12.getText().toString());
    }

    @Test
    public void announcementsListAndReadOne() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        assertEquals("2", home.badge13.getText().toString());
        ActivityAnnouncementsAll news = (ActivityAnnouncementsAll) open(home, R.id.tbl_llay13);
        ListView list = (ListView) news.getView().findViewById(R.id.list_announcement);
        assertEquals("Winter Holidays  Winter Holidays 24-12-2026 Readmore \n"
                + "Parent Teacher Meeting  Parent Teacher Meeting 19-12-2026 Readmore \n", rows(list));

        tapRow(list, 1);
        assertEquals("Parent Teacher Meeting", news.tv_popup_title.getText().toString());
        assertTrue(shadowOf(news.webview_chuechdetails).getLastLoadDataWithBaseURL().data.contains("Parents meet the class teachers from 10 am."));
        home.onBackPressed();
        // Two unread announcements less the one opened leaves 1.
        assertEquals("1", next(home).badge13.getText().toString());
    }

    @Test
    public void aboutShowsAButtonAPageAndOpensIt() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        ActivityAbout about = (ActivityAbout) open(home, R.id.tbl_llay11);
        LinearLayout buttons = (LinearLayout) about.getView().findViewById(R.id.llay_aboutchurch_buttons);
        // The about page shows two buttons, and index 1 below is the second, CONTACT.
        assertEquals("ABOUT US CONTACT ", texts(buttons));

        ((Button) buttons.getChildAt(1)).performClick();
        idle();
        assertTrue(about.pwindo.isShowing());
        String page = shadowOf(about.webview_chuechdetails).getLastLoadedUrl();
        // The address is checked only by its form, because it ends in a number that isn't fixed.
        assertTrue(page, page.matches("https://school-north.example//admin/mobileapi/getwebpage/2/\\d+"));
        // Fetching the same address directly must return the office hours, which shows the web
        // view was given the contact page.
        assertTrue(WebserviceThread.doGetHttpUrlConnectionActionHelper(page).contains("Office hours 8 am to 4 pm"));
    }

    @Test
    public void aboutLeftBeforeItsPagesLoadDoesNotStopTheApp() throws Exception {
        MainActivity home = chooseSchool(R.id.tv_right);
        home.findViewById(R.id.tbl_llay11).performClick();
        // Only the main looper is drained here, not the test base's idle step, so the about page's
        // requests are still pending when the events tile is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tbl_llay12).performClick();
        home.getFragmentManager().executePendingTransactions();
        idle();
        // The events fragment holds the main frame, so the late about replies neither stopped the
        // app nor replaced the screen.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main_frame) instanceof ActivityEventsAll);
    }
}
