/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * "type" entry of the data map and passes the whole map to one builder method per layout: plain,
 * big text, big picture, action buttons, direct reply, inbox or messaging. Each builder parses
 * "notId" as both the notification id and the PendingIntent request code. Each also copies every
 * data entry into the extras of an intent for PushRedirectActivity, may fetch a large icon over
 * the network through decodeImage, creates its channel and posts. The action and reply layouts
 * send broadcasts to NotificationReceiver, and every layout except the plain one uses a silent
 * channel and plays the default ringtone itself.
 */
package com.evvadex.build.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.evvadex.build.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;

public class CustomMessagingService extends FirebaseMessagingService {

    /**
     * noteType is overwritten by each data message before the switch reads it, and it is null when
     * the payload has no "type" entry.
     */
    private String imageUrl = "", noteType = "";
    /**
     * Shared scratch slot for decodeImage. Each call resets it and stores its own result, so a
     * caller that needs two images must keep the first one in a local before fetching the second.
     */
    Bitmap bitmap_image = null;
    String notId = "0";
    /**
     * The builder methods take title and message from params; directReply reads this message field
     * as the label of the reply box.
     */
    public String message, title;
    /**
     * Only the plain layout uses this channel. NotificationReceiver's thank-you notice writes the
     * same id as a literal, while the styled layouts use the channel id string resource.
     */
    private static final String CHANNEL_ID = "My channel ID";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs the sender for every message, including messages with no data.
        System.out.println("From: " + remoteMessage.getFrom());

        // Only data payloads are handled here; a message with an empty data map posts nothing from
        // this method.
        if (remoteMessage.getData().size() > 0) {

            // get returns null when the key is absent. String.valueOf below turns that null into
            // the text "null", which matches no case and falls to the default.
            this.noteType = remoteMessage.getData().get("type");

            Map<String, String> params = remoteMessage.getData();

            // A missing or unrecognized "type" gets the big-text layout.
            switch (String.valueOf(noteType)) {
                case "NORMAL":
                    normalNotification(params);
                    break;
                case "BIGTEXT":
                    bigTextNotification(params);
                    break;
                case "BIGIMAGE":
                    bigPictureNotification(params);
                    break;
                case "ACTIONS":
                    notificationActions(params);
                    break;
                case "DIRECTREPLY":
                    directReply(params);
                    break;
                case "INBOX":
                    inboxNotifications(params);
                    break;
                case "MESSAGE":
                    messageStyleNotification(params);
                    break;
                default:
                    bigTextNotification(params);
                    break;
            }

        }

    }

    /**
     * Shows the sender and body as a Toast. The Handler posts the work to the main looper because
     * a Toast needs a thread with a Looper, and Firebase delivers messages on a worker thread.
     */
    private void sendNotification(String From, String messageBody) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), From + " -> " + messageBody, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the plain layout on CHANNEL_ID and sets the default notification sound on the
     * notification itself. Any exception, including a missing or non-numeric notId, is caught at
     * the end and nothing is posted.
     */
    private void normalNotification(Map<String, String> params){

        try {
            // notId is required. For "42", both the notification and its PendingIntent use 42, so
            // a later message with the same id replaces this notification. A missing value makes
            // parseInt throw NumberFormatException.
            int notificationId = Integer.parseInt(params.get("notId"));
            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            // If PushRedirectActivity is already in the task, the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                // Every data entry, "type" and "notId" included, is passed on as a String extra so
                // the activity sees the whole payload.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FLAG_IMMUTABLE keeps the intent and its extras fixed once they are handed to the
            // system.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            // This sound is used before Android 8; from Android 8 on, the channel created below
            // decides the sound.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String large_icon = params.get("largeIcon");

            // The app icon set in this chain is only a starting value, because the branch below
            // sets the large icon again in every case.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setContentIntent(pendingIntent);

            // When the payload names a "largeIcon" URL, this replaces the app icon set in the
            // chain above. If that fetch fails, the notification has no large icon.
            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist from Android 8 (API 26). Re-creating an existing id on every message
            // leaves its sound and behaviour as they were first created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Posting with an id that is already on screen updates that notification in place.
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Big-text layout, also used for missing or unknown types. It posts on the shared resource
     * channel, which is created with high importance and no sound, and then plays the ringtone
     * itself.
     */
    private void bigTextNotification(Map<String, String> params){

        try {

            int notificationId = Integer.parseInt(params.get("notId"));
            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            // This id and name come from string resources and are shared by every styled layout,
            // so all of those layouts post into one channel.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            Bitmap imgbitmap = decodeImage(params.get("imageUrl"));

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // Only the expanded title is set on the style.
            bigTextStyle.setBigContentTitle(params.get("title"));

            String large_icon = params.get("largeIcon");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setStyle(bigTextStyle)
                    .setContentIntent(notifyPendingIntent);

            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                // The channel sound is removed so that playNotificationRingTone below is the only
                // sound. Changing this line only affects devices where the channel does not exist
                // yet, because an existing channel keeps its sound.
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

            // Runs only if notify succeeded, since any earlier exception jumps straight to the
            // catch.
            playNotificationRingTone();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Big-picture layout: the image named by "imageUrl" is fetched on the calling thread and shown
     * when the notification is expanded.
     */
    private void bigPictureNotification(Map<String, String> params){

        try {

            int notificationId = Integer.parseInt(params.get("notId"));
            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            // Kept in a local because the largeIcon fetch below calls decodeImage again and
            // overwrites bitmap_image. A missing or unreachable imageUrl gives null here.
            Bitmap imgbitmap = decodeImage(params.get("imageUrl"));

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(params.get("title"));
            bigPictureStyle.bigPicture(imgbitmap);

            String large_icon = params.get("largeIcon");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setStyle(bigPictureStyle)
                    .setContentIntent(notifyPendingIntent);

            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

            playNotificationRingTone();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Layout with View and Dismiss buttons. It is ongoing, so the user cannot swipe it away. It is
     * removed through the Dismiss broadcast or by a tap on its body, which auto-cancels it.
     */
    private void notificationActions(Map<String, String> params){

        try {

            int notificationId = Integer.parseInt(params.get("notId"));
            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                    // Prints every key and value to standard output.
                    System.out.println(entry.getKey() + "/" + entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One PendingIntent serves both the tap on the body and the View button.
            PendingIntent viewPendintIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            //ACTION BUTTON
            Intent actionBtnIntent=new Intent(getBaseContext(), NotificationReceiver.class);
            // Sent as an int. NotificationReceiver treats the presence of this extra as a request
            // to cancel that id.
            actionBtnIntent.putExtra("notId",notificationId);
            // Broadcast and activity PendingIntents are matched as different kinds, so reusing
            // notificationId as the request code here does not clash with the content intent.
            PendingIntent actionBtnPendintIntent= PendingIntent.getBroadcast(getBaseContext(),notificationId,actionBtnIntent,PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            String large_icon = params.get("largeIcon");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .addAction(android.R.drawable.ic_menu_view, "View", viewPendintIntent)
                    .addAction(android.R.drawable.ic_delete, "DISSMISS", actionBtnPendintIntent)
                    .setContentIntent(viewPendintIntent);

            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

            playNotificationRingTone();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Layout with an inline reply box and a Cancel button. Both "notId" and "pid" must be
     * integers; if either fails to parse, nothing is posted. The typed reply goes to
     * NotificationReceiver, which submits it as feedback for pid.
     */
    private void directReply(Map<String, String> params){

        try {

            int notificationId = Integer.parseInt(params.get("notId"));
            int pid = Integer.parseInt(params.get("pid"));

            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PendingIntent viewPendintIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            //ACTION BUTTON
            Intent actionBtnIntent=new Intent(getBaseContext(), NotificationReceiver.class);
            actionBtnIntent.putExtra("notId",notificationId);
            PendingIntent actionBtnPendintIntent= PendingIntent.getBroadcast(getBaseContext(),notificationId,actionBtnIntent,PendingIntent.FLAG_IMMUTABLE);

            // This intent carries "reply_notId" instead of "notId", which steers
            // NotificationReceiver to its reply branch rather than its cancel branch.
            Intent direct_reply=new Intent(this,NotificationReceiver.class);
            direct_reply.putExtra("reply_notId",notificationId);
            direct_reply.putExtra("pid",pid);

            // must be mutable so the system can fill in the RemoteInput reply text
            PendingIntent replyBtnPendingIntent=PendingIntent.getBroadcast(this,notificationId,direct_reply,PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            // The key "DirectReplyNotification" must match the key NotificationReceiver reads from
            // the results bundle. The hint text comes from the message field, not from params.
            RemoteInput remoteInput = new RemoteInput.Builder("DirectReplyNotification").setLabel(message).build();

            NotificationCompat.Action replyAction=new NotificationCompat.Action.Builder(android.R.drawable.ic_delete,"Write here...",replyBtnPendingIntent).addRemoteInput(remoteInput).build();

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            String large_icon = params.get("largeIcon");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .addAction(replyAction)
                    .addAction(android.R.drawable.ic_menu_compass, "Cancel", actionBtnPendintIntent)
                    .setContentIntent(viewPendintIntent);


            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Asks for default importance on the same channel id that the other styled layouts
                // create as high. On an existing channel, the platform lowers importance only if
                // the user has not changed the channel's settings.
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

            playNotificationRingTone();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inbox layout: "contentList" must be JSON array text, and each element becomes one line of
     * the expanded view. For example, ["Order shipped","Order delivered"] gives two lines under
     * the title.
     */
    private void inboxNotifications(Map<String, String> params){

        try {

            int notificationId = Integer.parseInt(params.get("notId"));
            // These locals shadow the fields of the same names, so the fields are left untouched.
            String title = params.get("title");
            String message = params.get("message");

            // A missing or unparsable contentList throws here, before any intent is built, and the
            // method posts nothing.
            JSONArray contentList = new JSONArray(params.get("contentList"));
            NotificationCompat.InboxStyle inboxStyle=new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);

            for (int i = 0; i < contentList.length(); i++) {
                // getString turns a number element into its text, so [1,2] gives the lines "1" and
                // "2".
                inboxStyle.addLine(contentList.getString(i));
            }

            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            String large_icon = params.get("largeIcon");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setStyle(inboxStyle)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setContentIntent(pendingIntent);

            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

            playNotificationRingTone();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Messaging layout: the conversation is built from fixed sender names and texts with timestamp
     * 0. From the payload it uses only notId, title, message and largeIcon, plus the copied
     * extras.
     */
    private void messageStyleNotification(Map<String, String> params){

        try {
            int notificationId = Integer.parseInt(params.get("notId"));

            Intent intent = new Intent(this, PushRedirectActivity.class);
            intent.setAction("OPEN_NOTIFICATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.MessagingStyle messagingStyle=new NotificationCompat.MessagingStyle("Meamber 1");
            messagingStyle.addMessage("Message from Member 2",0,"Member 2");
            messagingStyle.addMessage("Message from Member 3",0,"Member 3");
            messagingStyle.addMessage("Message from Member 1",0,"Member 1");

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            String large_icon = params.get("largeIcon");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContentTitle(params.get("title"))
                    .setContentText(params.get("message"))
                    .setAutoCancel(true)
                    .setStyle(messagingStyle)
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setContentIntent(pendingIntent);

            if (TextUtils.isEmpty(large_icon)) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            } else {
                notificationBuilder.setLargeIcon(decodeImage(params.get("largeIcon")));
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

            playNotificationRingTone();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // convert image url to  bitmap image
    private Bitmap decodeImage(String url) {
        // Fetches the URL on the calling thread and decodes it. Only IOException is caught, and
        // that includes a malformed URL. The result is kept in the shared bitmap_image field. A
        // failed fetch, or data that doesn't decode, returns null.
        bitmap_image = null;
        try {
            URL image_web_url = new URL(url);
            // try-with-resources closes the stream even when decoding fails. If getContent returns
            // something other than an InputStream, the cast throws ClassCastException. That
            // exception is not caught here, so it ends the calling builder method through that
            // method's own catch.
            try (InputStream image_stream = (InputStream) image_web_url.getContent()) {
                bitmap_image = BitmapFactory.decodeStream(image_stream);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap_image;
    }

    /**
     * Plays the default notification sound through a Ringtone, independent of any channel.
     * getRingtone can return null when the sound cannot be loaded; the resulting exception is
     * caught and nothing plays.
     */
    public void playNotificationRingTone() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
