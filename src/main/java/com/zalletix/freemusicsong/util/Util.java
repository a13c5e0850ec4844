/*
 * Static helpers shared across the app: back-press exit timing, device, country, version and
 * package lookups with fallbacks, dp and time conversions, the music folder path, a stop alarm,
 * and SharedPreferences wrappers on the "MusicSong" file. The only mutable state is m_lExitTime,
 * which lasts between calls to exitApplication.
 */
package com.zalletix.freemusicsong.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zalletix.freemusicsong.service.AlarmStopBroadcast;

import java.io.File;

public class Util {
	private static final String TAG = "Util";
	/**
	 * Zero at start, so the first interval is huge and always takes the toast branch.
	 */
	private static long m_lExitTime = 0;
	private static String FileName = "MusicSong";
	
	/**
	 * A press more than 3800 ms after the stored time shows a toast and re-arms the timer. A press
	 * within 500 ms returns true. Anything between re-arms the timer without a toast. For example,
	 * presses at t and t+300 exit, while presses at t and t+1000 return false and move the stored
	 * time to t+1000.
	 */
	public static boolean exitApplication(Context context) {
		long tempTime = System.currentTimeMillis();
		long intervalTime = tempTime - m_lExitTime;
		
		if (intervalTime > 3800) {
			Toast.makeText(context, "'뒤로'버튼을 빠르게 두번 클릭하면 종료합니다.", Toast.LENGTH_LONG).show();
			m_lExitTime = tempTime;
			return false;
		} else if (intervalTime < 500) {
			return true;
		}else {
			m_lExitTime = tempTime;
			return false;
		}
	}
	
	public static String getDeviceId(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmpText = "";
		try {
			// Falls back to ANDROID_ID when the telephony id is null or the read throws
			// SecurityException.
			if(mTelephonyMgr.getDeviceId() != null)
				tmpText = mTelephonyMgr.getDeviceId();
			else  
				tmpText = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (SecurityException e) {
			tmpText =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return tmpText;
	}
	public static String getPhoneNumber(Context context) {
		TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmpText = "none";
		try {
			// Replaces every "+82" in the number with "0"; a null id or number, a
			// SecurityException or an empty result all yield "none".
			if(tMgr.getDeviceId() != null && tMgr.getLine1Number() != null)
				tmpText = tMgr.getLine1Number().replace("+82", "0");
			else
				tmpText = "none";
		} catch (SecurityException e) {
		}
		if(tmpText.length() == 0)
			tmpText = "none";
		
		return tmpText;
	}
	public static String getMail(Context context){
		String strMail;
		strMail = "";
		Log.e("E-mail : ", strMail);
        
		return strMail;
	}
	public static String getFlagCode(Context context) {
		TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Tries the network country, then the locale country, then "zz", and lowercases the
		// result.
		String tmpText = tMgr.getNetworkCountryIso();
		if(tmpText == null || "".equals(tmpText)){
			tmpText = context.getResources().getConfiguration().locale.getCountry();
		}
		if(tmpText == null || "".equals(tmpText)) tmpText = "zz";
		
		return tmpText.toLowerCase();
	}
	
	public static String getLanguageCode(Context context) {
		// Uses the locale's country code, with "us" when it is empty, lowercased.
		String tmpText = context.getResources().getConfiguration().locale.getCountry();
		if(tmpText == null || "".equals(tmpText)) tmpText = "us";
		
		return tmpText.toLowerCase();
	}
	
	public static String getAppVersion(Context context) {
		// Stays "0.0" if the package lookup throws.
		String AppVersion = "0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			AppVersion = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AppVersion;
	}
	
	public static int getDPMetrics(Context context, int dps){
		int sizeInPixel;
		float scale = context.getResources().getDisplayMetrics().density;
		// 16 dp at density 2.75 gives round(44.0) = 44 px.
		sizeInPixel = Math.round(dps*scale);
		return sizeInPixel;
	}
	
	/**
	 * Turns milliseconds into m:ss. 65000 gives " 1:05" with a leading space, added only when
	 * seconds are under 10; 610000 gives "10:10".
	 */
	public static String getChangeTime(int nTime){
		int nMin = (nTime / 1000) / 60;
		int nSec = (nTime / 1000) - (nMin * 60);
		String tmpText = "";
		if(nSec < 10)
			tmpText += " "+nMin+":0"+nSec;
		else
			tmpText += nMin+":"+nSec;
		return tmpText;
	}

	public static String getFolderPath() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicSong/";
	    File file = new File(path);
	    // mkdir creates only the last path level and its result is ignored; the path is returned
	    // either way, ending in "/" so callers can append file names.
	    if (file.exists() == false || file.isDirectory()==false) {
	    	file.mkdir();
	    }
	    return path;
	}
	
	
	public static void setAlarmStop(Context context, long l_min){
		// Minutes become milliseconds from now; 30 gives now + 1,800,000.
		long nTime = System.currentTimeMillis() + (60000 * l_min);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmStopBroadcast.class),0);
		// API 23 and up fires exactly even in idle mode, API 19 and up uses setExact, and older
		// devices use set.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nTime, sender);
		}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, nTime, sender);
		}else{
			am.set(AlarmManager.RTC_WAKEUP, nTime, sender);
		}
	}
	public static void releaseAlarmStop(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Built with the same component and request code 0 as in setAlarmStop, so the
		// PendingIntent matches and cancel removes that alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmStopBroadcast.class),0);
		am.cancel(sender);
	}
	
	public static void setSpString(Context context, String sName, String sData){
		SharedPreferences pref = context.getSharedPreferences(FileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(sName, sData);
		// commit writes synchronously; its boolean result is not checked by any of these setters.
		edit.commit();
	}
	public static void setSpInt(Context context, String sName, int sData){
		SharedPreferences pref = context.getSharedPreferences(FileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(sName, sData);
		edit.commit();
	}
	public static void setSpBoolean(Context context, String sName, boolean sData){
		SharedPreferences pref = context.getSharedPreferences(FileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(sName, sData);
		edit.commit();
	}
	
	public static String getSpString(Context context, String sName, String sDefValue) {
		SharedPreferences pref = context.getSharedPreferences(FileName, Activity.MODE_PRIVATE);
		return pref.getString(sName, sDefValue);		
	}
	public static Integer getSpInt(Context context, String sName, int sDefValue) {
		SharedPreferences pref = context.getSharedPreferences(FileName, Activity.MODE_PRIVATE);
		return pref.getInt(sName, sDefValue);		
	}
	public static Boolean getSpBoolean(Context context, String sName, boolean sDefValue) {
		SharedPreferences pref = context.getSharedPreferences(FileName, Activity.MODE_PRIVATE);
		return pref.getBoolean(sName, sDefValue);		
	}

	/**
	 * Uri holds a package name; the method returns true when getPackageInfo finds it and false on
	 * NameNotFoundException.
	 */
	public static boolean getCheckInstallPackage(Context context, String Uri) {
		boolean isInstall = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(Uri, PackageManager.GET_ACTIVITIES);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}	
}
