package edu.lannerel.vedic_vidyasram;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP calls behind DoGet and DoPost. Each returns the body of the answer as text for the
 * caller to parse, or "" when the request fails.
 */
public class WebserviceThread {

    public static String doGetHttpUrlConnectionActionHelper(String url) {
        return request(url, "GET", null);
    }

    public static String doPostHttpUrlConnectionActionHelper(String url, String body) {
        return request(url, "POST", body);
    }

    public static String doPostHttpUrlConnectionPay(String url, String body) {
        return request(url, "POST", body);
    }

    /**
     * Callers encode free text (a leave reason, a message) as one path segment; what is still
     * left outside printable ASCII (spaces, other letters) is percent-encoded here, byte by byte
     * in UTF-8, as a phone's HTTP stack sends it. body, when given, is JSON.
     */
    private static String request(String address, String method, String body) {
        HttpURLConnection connection = null;
        try {
            StringBuilder ascii = new StringBuilder();
            for (byte b : address.getBytes("UTF-8")) {
                ascii.append(b > ' ' && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
            }
            connection = (HttpURLConnection) new URL(ascii.toString()).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                constantvalues.CopyStream(in, text);
                in.close();
            }
            return text.toString("UTF-8");
        } catch (Exception e) {
            Log.e("WebserviceThread", method + " " + address + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
