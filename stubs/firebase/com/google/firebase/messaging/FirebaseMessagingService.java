// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's push service,
// delivered through Google Play services, which these machines lack). A plain Service whose two
// callbacks the app overrides; whoever delivers a token or a message calls them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
