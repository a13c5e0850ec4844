/*
 * Handles push messages and token updates for the app. Each incoming message's data map is read
 * for a class number, title, text, link and image URL. Class 0 reports an install check through
 * the app's network object; a positive class posts a notification that opens either the intro
 * screen or the given link. When an image URL is present, the picture is fetched on a new thread
 * and the notification is posted from there, falling back to text only if the fetch fails. New
 * tokens are handed to the application object for later use.
 */
package com.zalletix.freemusicsong.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.ui.IntroActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.i(TAG, "onMessageReceived");

        // Only the data payload is used; any notification payload on the message is not read here.
        showMessage(remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        try
        {
            // Null or empty tokens are ignored; any exception from the cast or the store is caught
            // and printed.
            if(token != null && !"".equals(token))
            {
                ApplicationSetting app = (ApplicationSetting)getApplicationContext();
                app.setGcmToken(token);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showMessage(Map<String, String> _data) throws NullPointerException
    {
        ApplicationSetting app = (ApplicationSetting)getApplicationContext();

        // A missing or non-numeric class value makes parseInt throw, and no notification is
        // posted.
        int classNum = Integer.parseInt(_data.get("class"));
        String title = _data.get("title");
        String msg = _data.get("msg");
        String url = _data.get("url");
        String imgurl = _data.get("imgurl");

        if(classNum == 0) // Install
        {
            // An empty title is sent as "0" for the install check.
            if(title.isEmpty() == true) title = "0";

            app.getNet().func_CheckInstall(app.mUserId, title);
        }
        else if(classNum > 0)
        {
            // CLEAR_TOP with SINGLE_TOP brings back an existing intro screen instead of stacking a
            // new one.
            Intent intent = new Intent(this, IntroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent;

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates
            // it rather than creating another.
            if(url.isEmpty() == true) pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            else pendingIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW).setData( Uri.parse(url) ), PendingIntent.FLAG_UPDATE_CURRENT);

            // Without an image the notification is posted at once; otherwise it waits for the
            // download thread.
            if(imgurl.isEmpty() == true) func_Notice(this, classNum, title, msg, null, pendingIntent);
            else getImageBitmap(this, classNum, title, msg, imgurl, pendingIntent);
        }
    }

    private void func_Notice(Context context, int classNum, String title, String msg, Bitmap bitmap, PendingIntent pendingIntent)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel;
        NotificationCompat.Builder builder;

        // On Android O and later a channel is required, so it is created before the builder uses
        // its id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            mChannel = new NotificationChannel("MusicSong Message", "Notice", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, mChannel.getId());
        }
        else
        {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setAutoCancel(true)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(msg)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE )
                .setContentIntent(pendingIntent);

        // Classes 1 to 99 get the small app icon and title color; 100 and above get the play icon,
        // large and small, on white.
        if(classNum > 0 && classNum < 100)
        {
            builder.setSmallIcon(R.mipmap.icon_small);
            builder.setColor(getResources().getColor(R.color.mainTitleBg01));
        }
        else if(classNum >= 100)
        {
            builder.setLargeIcon(android.graphics.BitmapFactory.decodeResource(getResources(), R.mipmap.icon_play));
            builder.setSmallIcon(R.mipmap.icon_play);
            builder.setColor(Color.WHITE);
        }

        // A null bitmap, whether from no image URL, a failed fetch or an undecodable stream, gives
        // a text-only expanded view.
        if(bitmap == null)
        {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }
        else
        {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(msg);
            style.bigPicture(bitmap);
            builder.setStyle(style);
        }

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The class number is the notification id, so a new message of the same class replaces the
        // one already shown.
        nm.notify(classNum, builder.build());
    }

    private void getImageBitmap(Context context, int classNum, String title, String msg, String imgUrl, PendingIntent pendingIntent)
    {
        // The network fetch runs off the calling thread, and the notification is posted from this
        // new thread when it finishes.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL(imgUrl);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // decodeStream returns null if the data is not an image, which func_Notice
                    // treats as no picture.
                    Bitmap bitmap = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                    func_Notice(context, classNum, title, msg, bitmap, pendingIntent);
                }
                catch(IOException e)
                {
                    // On a read failure the notification is still posted, without the picture.
                    func_Notice(context, classNum, title, msg, null, pendingIntent);
                }
            }
        }.start();
    }
}
