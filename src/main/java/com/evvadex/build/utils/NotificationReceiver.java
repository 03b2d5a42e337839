/*
 * Handles the broadcasts that CustomMessagingService attaches to notification buttons. An int
 * "notId" extra means cancel that notification. Otherwise the RemoteInput bundle is read as a
 * direct reply and sent as save-feedback together with pid and the stored user id. The replied
 * notification is then replaced by a thank-you notice.
 */
package com.evvadex.build.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.evvadex.build.R;
import com.evvadex.build.asyncTask.SubmitPushFeedback;
import com.evvadex.build.interfaces.PushFeedbackListener;
import com.evvadex.build.sharedPref.SharedPref;

import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The cancel button's intent carries "notId", while the reply intent carries
        // "reply_notId", so a reply falls to the else branch.
        if(intent.hasExtra("notId")){
            int notId=intent.getIntExtra("notId",0);
            notificationManager.cancel(notId);
        }else{

            Bundle remoteReply = RemoteInput.getResultsFromIntent(intent);

            // Null when the intent holds no RemoteInput results, in which case nothing happens.
            if(remoteReply!=null){

                CharSequence comments=remoteReply.getCharSequence("DirectReplyNotification");

                SharedPref sharedPref=new SharedPref(context);
                System.out.println(sharedPref.getUserID());

                System.out.println(remoteReply);
                // Missing extras default to 0 for both the notification id and pid.
                int reply_notificationID=intent.getIntExtra("reply_notId",0);

                int pid=intent.getIntExtra("pid", 0);
                System.out.println(pid);

                try {

                    JSONObject parameters = new JSONObject();

                    parameters.put("action", "save-feedback");
                    parameters.put("pid", pid);
                    parameters.put("uid", sharedPref.getUserID());
                    // A null CharSequence would make JSONObject.put drop the "feedback" key rather
                    // than store null.
                    parameters.put("feedback", comments);

                    Methods methods = new Methods(context);

                    // Any exception while building or starting the submission is caught, and the
                    // thank-you notice below is still posted.
                    new SubmitPushFeedback(feedback, methods.getAPIRequest(parameters)).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Uses the same literal channel id that CustomMessagingService keeps in
                // CHANNEL_ID, with the default sound.
                NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(context.getApplicationContext(), "My channel ID")
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.app_icon))
                        .setContentTitle("Thank you for your feedback!!!")
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    NotificationChannel channel = new NotificationChannel("My channel ID",
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                // Reusing the reply's notification id replaces the notification that held the
                // reply box.
                notificationManager.notify(reply_notificationID,notificationBuilder.build());

            }

        }

    }

    /**
     * Created along with the receiver instance, so it exists before onReceive runs; it only logs
     * the server response.
     */
    PushFeedbackListener feedback = new PushFeedbackListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd(String s, String response) {
            Log.e("Submitted feedback", response);
        }
    };
}
