/*
 * Robolectric tests of the two Firebase services. MyFirebaseMessagingService reads a JSON object
 * from the message's "data" entry and posts a notification only when it has a message.
 * FirebaseIDService sends a new token to the server from TestSupport.server().
 */
package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import embroidery.butta.designs.reciever.FirebaseIDService;
import embroidery.butta.designs.reciever.MyFirebaseMessagingService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static RemoteMessage message(String data) {
        // The data map has one "data" key whose value is the JSON text.
        return new RemoteMessage(Map.of("data", data));
    }

    @Test
    public void dataMessagePostsNotificationOpeningHomeAndOneWithoutMessageNone() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a "message" field nothing is posted.
        service.onMessageReceived(message("{\"title\":\"New\",\"image\":\"\"}"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(message("{\"title\":\"New\",\"message\":\"Fresh designs\",\"image\":\"\"}"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh designs", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the home screen.
        assertEquals(StartActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // An empty title is replaced by the app name.
        service.onMessageReceived(message("{\"title\":\"\",\"message\":\"Fresh designs\",\"image\":\"\"}"));
        assertEquals(service.getString(R.string.app_name),
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsPostedToTheService() throws Exception {
        StandInServer server = TestSupport.server();
        // The nanosecond suffix keeps a token recorded by an earlier run from satisfying the wait.
        String token = "token-" + System.nanoTime();
        Robolectric.buildService(FirebaseIDService.class).create().get().onNewToken(token);
        // The token is sent in the background, so the test waits until the server has recorded it.
        TestSupport.idleUntil(() -> server.tokens().contains(token));
    }
}
