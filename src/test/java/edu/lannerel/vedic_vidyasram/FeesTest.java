/*
 * Runs a logged-in parent's fee screen against the school server. The tests check which fees are
 * listed and how selecting them sets the total and the Pay button. They check that paying saves an
 * Unpaid bill and posts the encrypted order, how a fee of several rows shows on its receipt, and
 * that bill history opens a receipt PDF. PostingWebView is installed only for the payment test,
 * where it records the gateway post for the test to inspect.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;

import edu.lannerel.activity.BillHistoryActivity;
import edu.lannerel.activity.WebViewActivity;
import edu.lannerel.utility.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeesTest extends AppTestBase {

    /** Keeps what a WebView is asked to post, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so the last post stays readable after the activity that made it is gone; each
         * post overwrites it.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            PostingWebView.data = new String(postData);
        }
    }

    /**
     * Logs in the parent with mobile 9876500003 at the tv_right school; tbl_llay33 is the tile
     * that opens the fee screen.
     */
    static ActivityPaymentHomeExpenda fees() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500003");
        return (ActivityPaymentHomeExpenda) open(home, R.id.tbl_llay33);
    }

    @Test
    public void feesDueAreListedAndSelectedItemsMakeTheTotal() throws Exception {
        ActivityPaymentHomeExpenda fees = fees();
        ExpandableListView list = (ExpandableListView) fees.getView().findViewById(R.id.exp_list);
        assertEquals("Term 1 \n Tuition Fee 5000.0 \n Transport Fee 1500.0 \nTerm 2 \n Tuition Fee 5000.0 \n Book Fee 800.0 \n", rows(list));
        // Nothing is selected yet, so Pay starts disabled.
        assertFalse(fees.btn_pay.isEnabled());

        // Rows: Term 1, Tuition, Transport, Term 2, Tuition, Book.
        tapRow(list, 1);
        tapRow(list, 5);
        // Rows 1 and 5 are Term 1 Tuition and Term 2 Book: 5000 + 800 = 5800.0.
        assertEquals("5800.0", text(fees, R.id.tv_amount));
        assertTrue(fees.btn_pay.isEnabled());
        // A fresh view from the adapter shows the check, so the check box follows the item's state
        // and not the tapped view.
        assertTrue(((CheckBox) list.getAdapter().getView(5, null, list).findViewById(R.id.cb_item)).isChecked());
        // Tapping the same rows again deselects them, which brings the total back to 0.0 and
        // disables Pay.
        tapRow(list, 1);
        tapRow(list, 5);
        assertEquals("0.0", text(fees, R.id.tv_amount));
        assertFalse(fees.btn_pay.isEnabled());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void payingSavesAnUnpaidBillAndPostsTheEncryptedOrderToTheGateway() throws Exception {
        ActivityPaymentHomeExpenda fees = fees();
        ExpandableListView list = (ExpandableListView) fees.getView().findViewById(R.id.exp_list);
        // Rows 2 and 4 are Transport 1500 and Term 2 Tuition 5000, giving 6500.0.
        tapRow(list, 2);
        tapRow(list, 4);
        fees.btn_pay.performClick();
        // Confirms the pay dialog, which saves the bill and starts WebViewActivity.
        answer(AlertDialog.BUTTON_POSITIVE);

        Intent pay = shadowOf(fees.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        String billid = fees.sBillid;
        // The order id joins regno 1003, class 5 and section 1 with '_' ahead of the new bill id,
        // the same layout that the savepayment request further down sends.
        assertEquals("1003_5_1_" + billid, pay.getStringExtra("order_id"));
        assertEquals("6500.0", pay.getStringExtra("amount"));
        // The server stores the bill as Unpaid, with today's date in its own format and the amount
        // without decimals.
        assertTrue(school("accounts/admin/mobileapi/getpaymenthistory/1003")
                .contains("{\"billid\":\"" + billid + "\",\"billdate\":\"" + constantvalues.GetGendraltoPhpDateFormat(constantvalues.GetDate())
                        + "\",\"netamount\":\"6500\",\"status\":\"Unpaid\"}"));

        Robolectric.buildActivity(WebViewActivity.class, pay).setup();
        // idle waits for the background key fetch and then runs onPostExecute, which makes the
        // post.
        idle();
        assertEquals(Constants.TRANS_URL, PostingWebView.url);
        String prefix = "access_code=ACCESS_CODE_PLACEHOLDER_1&merchant_id=MERCHANT_ID_PLACEHOLDER_1&order_id=1003_5_1_" + billid
                + "&redirect_url=https://school-north.example/accounts/admin/mobileapi/studentfeeresponse"
                + "&cancel_url=https://school-north.example/accounts/admin/mobileapi/studentfeeresponse&enc_val=";
        assertTrue(PostingWebView.data, PostingWebView.data.startsWith(prefix));
        // amount and currency, encrypted with the school's 2048-bit public key.
        String encrypted = URLDecoder.decode(PostingWebView.data.substring(prefix.length()), "UTF-8");
        assertEquals(256, android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT).length);
    }

    @Test
    public void aFeeOfSeveralRowsIsPaidWithEachOfThem() throws Exception {
        MainActivity home = loginStudent(chooseSchool(R.id.tv_right), "9876500001");
        ActivityPaymentHomeExpenda fees = (ActivityPaymentHomeExpenda) open(home, R.id.tbl_llay33);
        ExpandableListView list = (ExpandableListView) fees.getView().findViewById(R.id.exp_list);
        assertEquals("Term 1 \n Tuition Fee 6500.0 \n", rows(list));
        tapRow(list, 1);
        fees.btn_pay.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        String receipt = school("admin/mobileapi/getreceiptbyid/" + fees.sBillid);
        assertTrue(receipt, receipt.contains("(Term 1  category 1  6000) Tj T* (Term 1  category 1  500) Tj T* (Total 6500"));
    }

    @Test
    public void billHistoryListsTheBillsAndOpensAReceipt() throws Exception {
        // Saves an 800 bill straight through the server, so the history has a known row to find.
        String bill = WebserviceThread.doPostHttpUrlConnectionPay("https://school-north.example/accounts/admin/mobileapi/savepayment/",
                new JSONObject().put("order_id", "1003_5_1_").put("regno", "1003").put("classid", "5").put("secid", "1").put("netamount", 800.0)
                        .put("data", new JSONArray().put(new JSONObject().put("termgroup", 2).put("category", 3).put("feeamount", 800)).toString()).toString());
        String billid = new JSONObject(bill).getString("billid");

        ActivityPaymentHomeExpenda fees = fees();
        fees.btn_receipt.performClick();
        Intent open = shadowOf(fees.getActivity()).getNextStartedActivity();
        BillHistoryActivity history = Robolectric.buildActivity(BillHistoryActivity.class, open).setup().get();
        idle();
        ListView bills = (ListView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        String today = constantvalues.GetGendraltoPhpDateFormat(constantvalues.GetDate());
        // Other bills may be listed too, so the row is found by its text; the last match wins.
        int row = -1;
        for (int i = 0; i < bills.getAdapter().getCount(); i++) {
            if (texts(bills.getAdapter().getView(i, null, bills)).equals("Bill " + billid + "   " + today + " 800   Unpaid ")) {
                row = i;
            }
        }
        tapRow(bills, row);
        // The started intent is the chooser, and the receipt's view intent is carried in its
        // EXTRA_INTENT.
        Intent receipt = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        assertEquals("application/pdf", receipt.getType());
        // The double slash comes from joining the stored school address and the receipt path.
        assertEquals("https://school-north.example//admin/mobileapi/getreceiptbyid/" + billid, receipt.getDataString());
        // "%PDF-" is the header that every PDF file starts with.
        assertTrue(WebserviceThread.doGetHttpUrlConnectionActionHelper(receipt.getDataString()).startsWith("%PDF-"));
    }
}
