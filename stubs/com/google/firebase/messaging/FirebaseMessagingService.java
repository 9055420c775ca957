// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no registry here serves.
// There is no push server: the service runs when an intent is handed to it. Action
// "com.google.firebase.messaging.NEW_TOKEN" with extra "token" calls onNewToken; any other intent
// ("com.google.firebase.MESSAGING_EVENT") calls onMessageReceived with a RemoteMessage of its extras.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                // This runs on the main thread, whereas Firebase calls onMessageReceived on a
                // background thread.
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
