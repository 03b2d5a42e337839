/*
 * Sends Firebase data messages straight to CustomMessagingService and inspects what it posts: the
 * notifications, their tap and action intents, and the feedback sent to the Backend after a direct
 * reply. setUp starts the loopback Backend as the server url, plus a second loopback HTTP server
 * that answers any path with the app icon PNG. Each message is handled on its own thread, and the
 * test joins that thread before reading, so the notification is already posted.
 */
package com.evvadex.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvadex.build.sharedPref.Setting;
import com.evvadex.build.sharedPref.SharedPref;
import com.evvadex.build.utils.CustomMessagingService;
import com.evvadex.build.utils.PushRedirectActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.Backend;

/** A pushed message shown, dismissed and replied to. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's record of posted notifications, looked up by notification id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private Backend backend;
    private HttpServer images;
    /**
     * Atomic because the HTTP server's threads increment it while the test thread reads it.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();
    /**
     * Changeable per test; the imageUrl that deliver sets always points at the image server.
     */
    private String largeIcon;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(0, 0);
        Setting.SERVER_URL = backend.url();
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        // Port 0 lets the system pick a free port, read back after start to build the urls.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            imageRequests.incrementAndGet();
            // Android's URL.getContent() gives a stream for any type; the JVM's would decode image/*.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // The declared length matches the file size, so the client reads the whole PNG.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        largeIcon = "http://127.0.0.1:" + images.getAddress().getPort() + "/image.png";
    }

    @After
    public void tearDown() {
        backend.stop();
        images.stop(0);
    }

    /** Delivers a data message to the service on a worker thread, as Firebase does. */
    private void deliver(String type, int notId) throws Exception {
        // A notId of 0 leaves that key out, while pid still gets "0".
        Bundle message = new Bundle();
        message.putString("from", "000000000000");
        message.putString("type", type);
        if (notId != 0) {
            message.putString("notId", String.valueOf(notId));
        }
        message.putString("title", "Title " + type);
        message.putString("message", "Text " + type);
        message.putString("contentList", "[\"a\",\"b\"]");
        // pid is the value the reply feedback sends back, so each reply can be matched to its
        // message.
        message.putString("pid", String.valueOf(notId));
        message.putString("activity", "TradeFragment");
        message.putString("page_type", "tab");
        message.putString("largeIcon", largeIcon);
        message.putString("imageUrl", "http://127.0.0.1:" + images.getAddress().getPort() + "/image.png");
        CustomMessagingService service = Robolectric.setupService(CustomMessagingService.class);
        // join makes sure the service has finished, and posted its notification, before the caller
        // inspects anything.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(message)));
        worker.start();
        worker.join();
    }

    @Test
    public void eachTypeIsShownInItsLayoutAndOpensTheRedirectWhenTapped() throws Exception {
        // Each row pairs a type with the style name expected in EXTRA_TEMPLATE, null meaning no
        // style; the last row has no type yet still gets BigTextStyle.
        String[][] types = {{"NORMAL", null}, {"BIGTEXT", "BigTextStyle"}, {"BIGIMAGE", "BigPictureStyle"},
                {"ACTIONS", null}, {"DIRECTREPLY", null}, {"INBOX", "InboxStyle"}, {"MESSAGE", "MessagingStyle"},
                {"SURVEY", "BigTextStyle"}, {null, "BigTextStyle"}};
        for (int i = 0; i < types.length; i++) {
            // Row i goes out with notId i + 1, so ids 1 to 9 follow the rows.
            deliver(types[i][0], i + 1);
            Notification n = notifications.getNotification(i + 1);
            String template = n.extras.getString(Notification.EXTRA_TEMPLATE);
            if (!"MESSAGE".equals(types[i][0])) { // the conversation gives that layout's title and text
                assertEquals("Title " + types[i][0], n.extras.getString(Notification.EXTRA_TITLE));
                assertEquals("Text " + types[i][0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
            // The template is a nested class name such as android.app.Notification$BigTextStyle,
            // and only the part after $ is compared.
            assertEquals(types[i][1], template == null ? null : template.substring(template.indexOf('$') + 1));
            assertNotNull(n.getLargeIcon());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals("OPEN_NOTIFICATION", tap.getAction());
            assertEquals(PushRedirectActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("TradeFragment", tap.getStringExtra("activity"));
            assertEquals("tab", tap.getStringExtra("page_type"));
        }
        // Id 6 (INBOX) lists both contentList entries; id 4 (ACTIONS) has DISSMISS as its second
        // action; id 5 (DIRECTREPLY) carries a remote input; id 3 (BIGIMAGE) carries the picture.
        assertEquals(2, notifications.getNotification(6).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("DISSMISS", notifications.getNotification(4).actions[1].title);
        assertNotNull(notifications.getNotification(5).actions[0].getRemoteInputs());
        assertNotNull(notifications.getNotification(3).extras.getParcelable(Notification.EXTRA_PICTURE));
        // At least one image fetch per message delivered.
        assertTrue(imageRequests.get() >= types.length);

        // A message without notId leaves the count at nine.
        deliver("NORMAL", 0);
        assertEquals(types.length, notifications.size());

        // A large icon that can't be fetched gives none, not the picture fetched before it.
        largeIcon = "no image";
        deliver("BIGIMAGE", 10);
        // The picture still comes from imageUrl, which remains fetchable.
        assertNotNull(notifications.getNotification(10).extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNull(notifications.getNotification(10).getLargeIcon());
    }

    @Test
    public void dismissCancelsTheNotification() throws Exception {
        deliver("ACTIONS", 4);
        // Sending the dismiss PendingIntent lets its receiver cancel id 4 once the looper runs.
        notifications.getNotification(4).actions[1].actionIntent.send();
        Android.settle(() -> true);
        assertNull(notifications.getNotification(4));
    }

    @Test
    public void replyIsSavedAndThanked() throws Exception {
        // Stored user id 7 is what the feedback's uid should carry.
        new SharedPref(context).setUserID(7);
        deliver("DIRECTREPLY", 4);
        deliver("DIRECTREPLY", 5);
        for (int notId : new int[] {5, 4}) { // each reply reaches its own item and notification
            Notification.Action reply = notifications.getNotification(notId).actions[0];
            Intent typed = new Intent();
            Bundle text = new Bundle();
            text.putCharSequence("DirectReplyNotification", "Great app");
            RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
            // Fills the typed text in under the DirectReplyNotification key and sends the reply
            // PendingIntent.
            reply.actionIntent.send(context, 0, typed);

            // Replies so far: id 5 first gives 1, then id 4 gives 2, which also indexes the
            // Backend's feedback list.
            int replies = 6 - notId;
            // The feedback post happens off the test thread, so the looper runs until the Backend
            // holds that many entries.
            assertTrue(Android.settle(() -> backend.feedback.size() == replies));
            Map<String, String> feedback = backend.feedback.get(replies - 1);
            assertEquals(String.valueOf(notId), feedback.get("pid"));
            assertEquals("7", feedback.get("uid"));
            assertEquals("Great app", feedback.get("feedback"));
            // The notification under the same id is replaced by one with the thank-you title.
            assertEquals("Thank you for your feedback!!!",
                    notifications.getNotification(notId).extras.getString(Notification.EXTRA_TITLE));
        }
    }
}
