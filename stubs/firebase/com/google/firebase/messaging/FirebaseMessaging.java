// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (Google's push service, delivered
// through Google Play services, which these machines lack). Only the members the app calls; a
// topic subscription is logged under the tag "FirebaseMessaging", as no push server is reached.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
    }
}
