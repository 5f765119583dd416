/*
 * Receives Firebase Cloud Messaging callbacks and passes the device token to PushLoader. When the
 * service is created it asks Firebase for the current token, and onNewToken sends the token it is
 * given. Both paths go through updateToken, which calls PushLoader.sendToken only with a non-empty
 * token. Incoming messages are only written to the debug log, and only in debug builds.
 * sendNotification builds and posts a single notification from a message's title and body, on the
 * channel named by the fcm_channel_id resource.
 */
package com.zalvotec.toki.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ahafriends.toki.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.log.WBLogger;

@Keep
public class TheFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, TheFirebaseMessagingService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; with request code 0 and an
        // equal intent, repeated calls refer to the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.fcm_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.ic_notification_bg))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not replace that channel, so this
            // call can run before every notification.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the one still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * A non-empty token goes straight to PushLoader. Null or empty starts an asynchronous fetch
     * from Firebase; a non-empty result is sent the same way, and a failure or empty result is
     * logged and dropped.
     */
    private void updateToken(String s) {
        if (WBBuildConfig.isDebugBuild()) {
            // Debug builds print the raw token.
            WBLogger.d("updateToken: " + s);
        }
        if (TextUtils.isEmpty(s)) {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                WBLogger.w("getInstanceId failed", task.getException());
                                return;
                            }
                            String token = task.getResult();
                            if (TextUtils.isEmpty(token)) {
                                WBLogger.w("get token failed");
                                return;
                            }

                            // The outer service is named explicitly because this code runs inside
                            // the anonymous listener, where this is the listener.
                            PushLoader.getInstance(TheFirebaseMessagingService.this)
                                    .sendToken(token);
                        }
                    });
            return;
        }
        PushLoader.getInstance(this).sendToken(s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing null forces the fetch path, so the token is sent again each time the service is
        // created, even if it has not changed.
        updateToken(null);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The message dump is built only in debug builds; release builds do nothing here beyond
        // the superclass call.
        if (WBBuildConfig.isDebugBuild()) {
            StringBuilder msgLog = new StringBuilder()
                    .append("MessageId ")
                    .append(remoteMessage.getMessageId())
                    .append("\n")
                    .append("From ")
                    .append(remoteMessage.getFrom())
                    .append("\n")
                    .append("To ")
                    .append(remoteMessage.getTo())
                    .append("\n")
                    .append("MessageType ")
                    .append(remoteMessage.getMessageType())
                    .append("\n")
                    .append("Data ")
                    .append(remoteMessage.getData())
                    .append("\n");
            // The data map ends up in the log twice: once through its toString above and once as
            // JSON here.
            msgLog.append("Data: ").append(WBGson.getGson().toJson(remoteMessage.getData())).append("\n");

            msgLog.append("Notification ")
                    .append(remoteMessage.getNotification());
            // The notification is serialized only when present; the line above has already printed
            // its toString, or null.
            if (remoteMessage.getNotification() != null) {
                msgLog.append("\n").append("Data: ").append(WBGson.getGson().toJson(remoteMessage.getNotification()));
            }
            WBLogger.d(msgLog.toString());
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // Firebase supplies the fresh token here, so it is sent without another fetch.
        updateToken(s);
    }
}
