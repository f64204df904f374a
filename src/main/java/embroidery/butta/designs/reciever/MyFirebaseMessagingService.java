/*
 * Turns incoming Firebase data messages into a system notification that opens StartActivity.
 * onMessageReceived converts the message's data map to a JSONObject through its string form and
 * passes it to showNotification, which reads a nested "data" object, sets up the channel on
 * Android 8.0 and later, and posts the notification. Failures are caught and printed or logged, so
 * a bad message produces no notification.
 */
package embroidery.butta.designs.reciever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import embroidery.butta.designs.R;
import embroidery.butta.designs.StartActivity;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by all instances and starting at 786; onMessageReceived increments it for every
     * message, including those with no data.
     */
    public static int notificationId = 786;
    /**
     * From Android 8.0 a notification must name a channel, and this id ties the builder to the
     * channel created in showNotification.
     */
    public String channelId = "my_channel_01";

    /**
     * Called when message is received.
     *
     * @param message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // A message with an empty data payload produces no notification.
        if (!message.getData().isEmpty()) {
            new StringBuilder().append("Notification Message Body: ").append(message.getData().toString());

            JSONObject json = null;

            try {
                // A JSONException from parsing is printed and the message is dropped.
                json = new JSONObject(message.getData().toString());
                showNotification(getApplicationContext(), json);
            } catch (JSONException e) {e.printStackTrace();}

        }
        notificationId++;
    }

    public String notificationTitle;

    public final void showNotification(Context context, JSONObject json) {
        try {
            // The payload must nest its fields under a "data" key; if that key is missing,
            // JSONException is thrown and caught below.
            JSONObject data = json.getJSONObject("data");

            // optString yields an empty string when "title" is absent, which selects the app name
            // below, while getString throws for a missing "message" or "image", so both keys are
            // required.
            String title = data.optString("title");
            String message = data.getString("message");
            data.getString("image");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(context, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // notifications and updates it to this intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (title.isEmpty())
                notificationTitle = getResources().getString(R.string.app_name);
            else
                notificationTitle = title;

            // Channels exist only from API 26; creating a channel that already exists keeps its
            // original importance, so IMPORTANCE_HIGH applies from the first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        notificationTitle, // CHANNEL_NAME
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(notificationChannel);
            }

            Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                    .setColor(Color.RED)
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(ringtone)
                    .setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // Posting with id 0 every time makes each new notification replace the previous one if
            // it is still shown.
            notificationManager.notify(0, notification);

        } catch (JSONException e) {
            Log.e("MyFirebaseMessaging", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MyFirebaseMessaging", "Exception: " + e.getMessage(), e);
        }
    }
}
