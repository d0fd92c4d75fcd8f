/*
 * Unit checks of the date helpers in constantvalues and of how the payment screen groups fee rows.
 * The date cases cover conversion between the server's year-first and the app's day-first forms,
 * and stepping a day across a year end and a leap day.
 */
package edu.lannerel.vedic_vidyasram;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTestBase {

    @Test
    public void serverDatesShowDayFirstAndDaysRollOverMonthsAndYears() {
        assertEquals("16-12-2026", constantvalues.GetPhpTotGendralDateFormat("2026-12-16"));
        // A date without two-digit month and day is not converted and yields a dash.
        assertEquals("-", constantvalues.GetPhpTotGendralDateFormat("2026-1-6"));
        assertEquals("2026-12-16", constantvalues.GetGendraltoPhpDateFormat("16-12-2026"));
        constantvalues dates = new constantvalues();
        // Adding one day to the last day of the year rolls over both the month and the year.
        assertEquals("01-01-2027", dates.AddDate("31-12-2026"));
        // 2028 is a leap year, so the day before 1 March is 29 February.
        assertEquals("29-02-2028", dates.SubDate("01-03-2028"));
    }

    @Test
    public void feeRowsOfOneTermAndCategoryMakeOneItemAndOtherStatusesShowNone() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500001");
        ActivityPaymentHomeExpenda fees = (ActivityPaymentHomeExpenda) open(home, R.id.tbl_llay33);
        // Ravi's class has two tuition rows for term 1 and a term 2 row of 0.
        assertEquals("Term 1 \n Tuition Fee 6500.0 \n", rows((ExpandableListView) fees.getView().findViewById(R.id.exp_list)));

        // A reply whose status is 0 is treated as having no fee details, and the app says so in a
        // toast.
        fees.handleResponsePayment("{\"status\":0}");
        assertEquals("No Details Fees Details Found", ShadowToast.getTextOfLatestToast());
    }
}
