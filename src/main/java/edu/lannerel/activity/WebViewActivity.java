/*
 * onCreate builds the WebView and starts RenderView, an AsyncTask. Its doInBackground fetches the
 * public key from the rsa_key_url extra, with access_code and order_id as query parameters. Its
 * onPostExecute, back on the main thread, encrypts amount and currency with that key and posts the
 * order form into the WebView. Every order value comes from the starting intent's extras through
 * extra().
 */
package edu.lannerel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLEncoder;

import edu.lannerel.utility.AvenuesParams;
import edu.lannerel.utility.Constants;
import edu.lannerel.utility.RSAUtility;
import edu.lannerel.utility.ServiceUtility;
import edu.lannerel.vedic_vidyasram.WebserviceThread;

/**
 * Pays a fee order at the payment gateway. The school's rsa_key_url gives the public key, the
 * amount and currency are encrypted with it, and the order is posted to Constants.TRANS_URL in
 * this screen's WebView, where the gateway's pages take over.
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    Intent mainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the gateway's redirects and links loading inside this
        // WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        mainIntent = getIntent();
        new RenderView().execute();
    }

    /**
     * A missing extra becomes "" and every value is trimmed, so the strings built below never
     * contain "null" or stray spaces.
     */
    String extra(String name) {
        return ServiceUtility.chkNull(mainIntent.getStringExtra(name)).trim();
    }

    private class RenderView extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread because it does network I/O. The key text is trimmed so
            // that a trailing newline in the reply does not reach the encryption.
            return WebserviceThread.doGetHttpUrlConnectionActionHelper(extra(AvenuesParams.RSA_KEY_URL) + "?"
                    + AvenuesParams.ACCESS_CODE + Constants.PARAMETER_EQUALS + extra(AvenuesParams.ACCESS_CODE) + Constants.PARAMETER_SEP
                    + AvenuesParams.ORDER_ID + Constants.PARAMETER_EQUALS + extra(AvenuesParams.ORDER_ID)).trim();
        }

        @Override
        protected void onPostExecute(String key) {
            // Amount and currency leave the device only inside enc_val; the plain fields below
            // carry no amount.
            String encVal = RSAUtility.encrypt(AvenuesParams.AMOUNT + Constants.PARAMETER_EQUALS + extra(AvenuesParams.AMOUNT)
                    + Constants.PARAMETER_SEP + AvenuesParams.CURRENCY + Constants.PARAMETER_EQUALS + extra(AvenuesParams.CURRENCY), key);
            if (encVal == null) {
                Toast.makeText(WebViewActivity.this, "Payment key not received...", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // enc_val is the only URL-encoded value, because its Base64 ciphertext can hold
                // '+', '/' and '=', which a form body would misread.
                String postData = AvenuesParams.ACCESS_CODE + Constants.PARAMETER_EQUALS + extra(AvenuesParams.ACCESS_CODE) + Constants.PARAMETER_SEP
                        + AvenuesParams.MERCHANT_ID + Constants.PARAMETER_EQUALS + extra(AvenuesParams.MERCHANT_ID) + Constants.PARAMETER_SEP
                        + AvenuesParams.ORDER_ID + Constants.PARAMETER_EQUALS + extra(AvenuesParams.ORDER_ID) + Constants.PARAMETER_SEP
                        + AvenuesParams.REDIRECT_URL + Constants.PARAMETER_EQUALS + extra(AvenuesParams.REDIRECT_URL) + Constants.PARAMETER_SEP
                        + AvenuesParams.CANCEL_URL + Constants.PARAMETER_EQUALS + extra(AvenuesParams.CANCEL_URL) + Constants.PARAMETER_SEP
                        + AvenuesParams.ENC_VAL + Constants.PARAMETER_EQUALS + URLEncoder.encode(encVal, "UTF-8");
                // postUrl sends the bytes as the body of a POST to the gateway, whose pages then
                // load in this WebView.
                webView.postUrl(Constants.TRANS_URL, postData.getBytes("UTF-8"));
            } catch (Exception e) {
                Toast.makeText(WebViewActivity.this, "Payment not started: " + e, Toast.LENGTH_LONG).show();
            }
        }
    }
}
