/*
 * Shows a custom player notification (id 760224) for the current song and rebuilds it whenever the
 * app's player reports an event. The constructor builds one Notification (on Android O and later,
 * through a low-importance channel). It then registers this object as a player listener. Every
 * callback funnels into setListener, which builds a fresh RemoteViews from the app's song list,
 * play state and repeat mode and posts it again. Cover art downloads on background threads and
 * comes back through func_SetBitmap, which reposts. Those threads share m_Bitmap and m_isClosed
 * with the callbacks. closeMusicPlayerNotification ends the cycle by unregistering, marking closed
 * and cancelling.
 */
package com.zalletix.freemusicsong.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.listener.MideaPlayListener;
import com.zalletix.freemusicsong.service.MusicPlayerBroadcast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MusicPlayerNotification extends Notification implements MideaPlayListener{

	private Context m_Context;
	private ApplicationSetting m_app;

	private Notification m_Notification;
	private NotificationManager m_NotificationManager;

	private boolean m_isReady = false;
	private boolean m_isClosed = false;

	/**
	 * On Android O and later the channel must exist before a notification can post to it, so the
	 * channel is created and the builder is rebuilt with its id. setListener posts right away, and
	 * the listener is registered only after that first post.
	 */
	public MusicPlayerNotification(Context context) {
		m_Context = context;
		m_app = (ApplicationSetting) m_Context.getApplicationContext();
		m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("MusicSongPlayer", "Player", NotificationManager.IMPORTANCE_LOW);
			m_NotificationManager.createNotificationChannel(channel);

			builder = new Notification.Builder(context, "MusicSongPlayer");
			builder.setChannelId("MusicSongPlayer");
		}

		m_Notification = builder.build();
		m_Notification.when = System.currentTimeMillis();
		m_Notification.icon = R.mipmap.noti_icon;

		// Until the player is ready, setListener wires only the close button; onMPReadyMusic and
		// onMPSetMusic toggle this flag afterwards.
		m_isReady = m_app.isReadyPlayer();

		setListener();

		m_app.addMideaPlayListener(this);
	}

	public synchronized void closeMusicPlayerNotification(){
		m_app.removeMideaPlayListener(this);
		// Set before the bitmap is released so a download finishing later sees the flag in
		// func_SetBitmap and does not post the notification again.
		m_isClosed = true;

		if (m_Bitmap != null){
			m_Bitmap.recycle();
		}

		// The id must match the one passed to notify in setListener, or the posted notification
		// would stay.
		m_NotificationManager.cancel(760224);
	}

	public Notification getm_Notification(){
		return m_Notification;
	}

	public synchronized void setListener(){
		// An empty song list means nothing can be shown, so the notification is closed instead of
		// posted.
		if(m_app.getSongList().size() > 0){
			RemoteViews v_RemoteViews = new RemoteViews(m_Context.getPackageName(), R.layout.noti_player);

			if (m_Bitmap != null){
				try {
					v_RemoteViews.setImageViewBitmap(R.id.noti_player_img_songimage, m_Bitmap);
				} catch (Exception e) {
					v_RemoteViews.setImageViewResource(R.id.noti_player_img_songimage, R.drawable.list_img_noimage);
				}
			} else {
				// With no cached cover and a non-empty Image URL, no image is set on this pass.
				// The download runs asynchronously and calls back into setListener, and every call
				// made while m_Bitmap is still null starts another download.
				if (m_app.getSongList().get(m_app.getNowMusicNum()).Image.equals("")){
					v_RemoteViews.setImageViewResource(R.id.noti_player_img_songimage, R.drawable.list_img_noimage);
				} else {
					try {
						// getImageBitmap only starts a thread and returns, so this catch sees only
						// failures raised while starting it; download errors are handled inside
						// the thread.
						getImageBitmap(m_app.getSongList().get(m_app.getNowMusicNum()).Image);
					} catch (Exception e) {
						v_RemoteViews.setImageViewResource(R.id.noti_player_img_songimage, R.drawable.list_img_noimage);
					}
				}
			}

			v_RemoteViews.setTextViewText(R.id.noti_player_txt_title, m_app.getSongList().get(m_app.getNowMusicNum()).Title);
			if(m_app.isPlay()){
				v_RemoteViews.setImageViewResource(R.id.noti_player_btn_play, R.drawable.musicmain_btn_pause);
			}else{
				v_RemoteViews.setImageViewResource(R.id.noti_player_btn_play, R.drawable.musicmain_btn_play);
			}

			int v_nIcon = R.drawable.musicmain_btn_limit;
			// Repeat mode 0, 1 and 2 each pick an icon; any other value keeps the default set
			// above.
			switch(m_app.getLimit()){
				case 0: v_nIcon = R.drawable.musicmain_btn_limit; break;
				case 1: v_nIcon = R.drawable.musicmain_btn_nolimit; break;
				case 2: v_nIcon = R.drawable.musicmain_btn_onenolimit; break;
			}
			v_RemoteViews.setImageViewResource(R.id.noti_player_btn_limit, v_nIcon);

			if(m_isReady){
				Intent v_I;
				// Single mode opens the single-song player without extras; otherwise the main
				// screen receives the current SongInfo.
				if(m_app.m_isSingle) {
					v_I = new Intent(m_Context, SinglePlayerActivity.class);
				} else {
					v_I = new Intent(m_Context, MainActivity.class);
					v_I.putExtra("SongInfo", m_app.getSongList().get(m_app.getNowMusicNum()));
				}
				v_I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				v_RemoteViews.setOnClickPendingIntent(R.id.noti_player_img_songimage,PendingIntent.getActivity(m_Context, 0, v_I, PendingIntent.FLAG_UPDATE_CURRENT));

				v_I = new Intent(m_Context, MusicPlayerBroadcast.class);
				v_I.putExtra("NotiMP", "Play");
				// Each broadcast uses its own request code (0 to 4). Extras do not make
				// PendingIntents distinct, so with FLAG_UPDATE_CURRENT a shared code would let the
				// last extra overwrite the others.
				v_RemoteViews.setOnClickPendingIntent(R.id.noti_player_btn_play,PendingIntent.getBroadcast(m_Context, 0, v_I, PendingIntent.FLAG_UPDATE_CURRENT));

				v_I = new Intent(m_Context, MusicPlayerBroadcast.class);
				v_I.putExtra("NotiMP", "Prev");
				v_RemoteViews.setOnClickPendingIntent(R.id.noti_player_btn_previous,PendingIntent.getBroadcast(m_Context, 1, v_I, PendingIntent.FLAG_UPDATE_CURRENT));

				v_I = new Intent(m_Context, MusicPlayerBroadcast.class);
				v_I.putExtra("NotiMP", "Next");
				v_RemoteViews.setOnClickPendingIntent(R.id.noti_player_btn_next,PendingIntent.getBroadcast(m_Context, 2, v_I, PendingIntent.FLAG_UPDATE_CURRENT));

				v_I = new Intent(m_Context, MusicPlayerBroadcast.class);
				v_I.putExtra("NotiMP", "Limit");
				v_RemoteViews.setOnClickPendingIntent(R.id.noti_player_btn_limit,PendingIntent.getBroadcast(m_Context, 3, v_I, PendingIntent.FLAG_UPDATE_CURRENT));
			}

			// The close action is attached even when the player is not ready, so the notification
			// can always be dismissed.
			Intent v_I = new Intent(m_Context, MusicPlayerBroadcast.class);
			v_I.putExtra("NotiMP", "Close");
			v_RemoteViews.setOnClickPendingIntent(R.id.noti_player_btn_close,PendingIntent.getBroadcast(m_Context, 4, v_I, PendingIntent.FLAG_UPDATE_CURRENT));

			m_Notification.contentView = v_RemoteViews;
			// The ongoing flag keeps the user from swiping the notification away; notify with the
			// same id replaces the earlier one.
			m_Notification.flags |= Notification.FLAG_ONGOING_EVENT;
			m_Notification.flags |= Notification.FLAG_HIGH_PRIORITY;
			m_NotificationManager.notify(760224, m_Notification);
		} else {
			closeMusicPlayerNotification();
		}
	}

	/**
	 * Written by download threads through func_SetBitmap and by the player callbacks; the old
	 * bitmap is recycled whenever it is replaced or dropped.
	 */
	private Bitmap m_Bitmap = null;
	private void getImageBitmap(final String url) {
		Thread v_Thread = new Thread() {
			@Override
			public void run() {
				try {
	    			URL aURL = new URL(url);
	    			URLConnection conn = aURL.openConnection();
	    			conn.connect();
	    			InputStream is = conn.getInputStream();
	    			BufferedInputStream bis = new BufferedInputStream(is);
					// The 1 MB mark lets reset rewind after the bounds-only pass. If that pass
					// reads past the mark, reset throws an IOException, and the catch falls back
					// to getImageBitmap2.
					bis.mark(1024 * 1024);
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(bis, null, o);
					bis.reset();
					// Targets a 50x50 thumbnail; see calculateInSampleSize for how the factor is
					// chosen.
					o.inSampleSize = calculateInSampleSize(o, 50, 50);
					o.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeResourceStream(null, null, bis, null, o);
	    			bis.close();
	    			is.close();
					func_SetBitmap(bitmap);
	    		} catch (IOException e) {
					// The fallback downloads the image again and decodes it at full size without
					// sampling.
					getImageBitmap2(url);
	    		}	
			}
		};
		v_Thread.start();
    }

	private void getImageBitmap2(final String url) {		
		Thread v_Thread = new Thread() {
			@Override
			public void run() {
				try {
					URL aURL = new URL(url);
					URLConnection conn = aURL.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					is.close();
					func_SetBitmap(bitmap);
	    		} catch (IOException e) {
	    		}
			}
		};
		v_Thread.start();
	}

	/**
	 * Downloads run on their own threads and may finish in any order, so the bitmap is swapped
	 * and posted under the lock. A closed notification is not posted again.
	 */
	private synchronized void func_SetBitmap(Bitmap bitmap) {
		if (m_isClosed) return;
		if (m_Bitmap != null){
			m_Bitmap.recycle();
		}
		m_Bitmap = bitmap;
		// With m_Bitmap now set, setListener uses it instead of starting another download.
		setListener();
	}

	/**
	 * Returns the largest power of two that keeps both half-dimensions divided by it above the
	 * request. For 400x300 with 50x50, the halves are 200 and 150: factor 1 passes (200, 150),
	 * factor 2 passes (100, 75), and factor 4 stops (50 is not above 50). The result is 4, which
	 * decodes to about 100x75. Images no larger than the request return 1.
	 */
	private static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@Override
	public synchronized void onMPReadyMusic(SongInfo m_songInfo) {
		// A new track is being prepared, so the controls are disabled and the old cover is
		// dropped; the next setListener call fetches the new track's cover.
		m_isReady = false;
		if (m_Bitmap != null){
			m_Bitmap.recycle();
		}
		m_Bitmap = null;
		setListener();
	}
	@Override
	public void onMPSetMusic(SongInfo m_songInfo) {
		// Playback is ready again, so the rebuilt view gets its play, previous, next and repeat
		// actions back.
		m_isReady = true;
		setListener();
	}

	@Override
	public void onMPPlay() {
		setListener();
	}
	
	@Override
	public void onMPPause() {
		setListener();
	}

	@Override
	public void onMPNext() {}
	
	@Override
	public void onMPPrev() {}

	@Override
	public void onMPStop() {
		setListener();
	}

	@Override
	public void onMPLimit(int nVal) {
		setListener();
	}
	
	@Override
	public void onMPShuffle() {}
}
