/*
 * Client for a JSON web API: each public func_ method formats its arguments into a slash-separated
 * path and hands it, with an integer function code, to one of five request helpers; results come
 * back later through an OnResponseListener. The helpers look up the function name for that code in
 * m_mapFuncInfo, Base64-encode the path and send it asynchronously. They then check the reply and
 * pass its JSON to parseResponse, which uses the same code to build one of the ResponseResult
 * subclasses. Every helper except doUrlRequest shares m_httpClient and cancels whatever is pending
 * on it before starting, so a new call drops the previous unfinished one; doUrlRequest uses a
 * client of its own. parseResponse also writes some ad settings into the shared ApplicationSetting
 * object, while func_CheckInstall posts synchronously, outside this callback flow.
 */
package com.zalletix.freemusicsong.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.data.AdBannerInfo;
import com.zalletix.freemusicsong.data.AdListInfo;
import com.zalletix.freemusicsong.data.AlbumInfo;
import com.zalletix.freemusicsong.data.LyricInfo;
import com.zalletix.freemusicsong.data.NoticeInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one function-name table and two replaceable HTTP clients. It is driven only through its
 * func_ methods, all of which return void, so any result arrives on listener callbacks.
 */
public class Net
{
	private static final String TAG 			= "Net";
	/**
	 * Gates the debug logging; while true, the helpers log function names, request paths (which
	 * carry the user id and device id), full URLs, POST data and reply bodies at error level.
	 */
	private static final boolean isTag 			= true;

	/**
	 * Function codes: each is a key into m_mapFuncInfo and selects a case in parseResponse, so a
	 * new code needs an entry in the constructor and, if its reply carries data, a case there too.
	 */
	private static final int f_getIpPort 		= 0;
	private static final int f_login 			= 1;
	private static final int f_getTopList 		= 2;
	private static final int f_getMyAlbum		= 3;
	private static final int f_setAlbumName 	= 4;
	private static final int f_addAlbumMusic 	= 5;
	private static final int f_removeAlbumMusic	= 6;
	private static final int f_addAlbumMusicAll = 7;
	private static final int f_removeAlbumMusicAll = 8;
	private static final int f_getAlbumMusicList = 9;
	private static final int f_getBookmarkList  = 10;
	private static final int f_addBookmark		= 11;
	private static final int f_removeBookmark	= 12;
	private static final int f_getAlbumTop		= 13;
	private static final int f_getLyric			= 14;
	private static final int f_getMusicSearch	= 15;
	private static final int f_addSerchMusic	= 16;
	private static final int f_ErrorMusic		= 17;
	private static final int f_getMusicUrl		= 18;
	private static final int f_getNoticeList	= 19;
	private static final int f_getDownloadCnt	= 20;
	private static final int f_getAdBanner		= 21;
	private static final int f_getAdList		= 22;
	private static final int f_getAdClicCnt		= 23;
	private static final int f_setReferrer	    = 24;
	private static final int f_getAdSlide       = 25;
	private static final int f_setLyricDelay	= 26;
	private static final int f_setAdLyricBanner	= 27;
	private static final int f_setSongStatus	= 28;
	private static final int f_setCaulyPop		= 29;
	private static final int f_setMVCnt		    = 30;
	private static final int f_adYoutubeKey	    = 31;
	private static final int f_getNewMusicList	= 32;
	private static final int f_addAlbumSelectMusic = 33;
	private static final int f_requestMusic		= 34;
	private static final int f_getAdSearch		= 35;
	private static final int f_getNotiPop		= 36;
	private static final int f_getOptionAD		= 37;
	private static final int f_getMusicPath		= 38;
	/**
	 * Maps to an empty name; its only caller goes through doUrlRequest, which never puts the
	 * function name into the URL, so this name appears only in log lines.
	 */
	private static final int f_getMusicPath_Url	= 39;
	private static final int f_getMusicError	= 40;

	/**
	 * Maps each function code to the path segment the server dispatches on; it is filled once in
	 * the constructor and only read afterwards.
	 */
	private HashMap<Integer, String> m_mapFuncInfo;
	/**
	 * Client for every helper except doUrlRequest; each such helper cancels everything pending on
	 * it and then replaces it with a new client, so starting one call cancels the one before it.
	 */
	private AsyncHttpClient m_httpClient = null;
	/**
	 * Separate client used only by doUrlRequest, so lyric and direct-URL lookups cancel only each
	 * other and leave a request on m_httpClient running.
	 */
	private AsyncHttpClient m_httpClientUrl = null;

	/**
	 * Static and shared by all instances; the constructor prepends startUrl to it, and the helpers
	 * append decodeSite/ plus the encoded path.
	 */
	public static String URL_SERVER = "/index.php/topapi/";

	/**
	 * Application object: read for the current user id and device id in request paths, and written
	 * by the f_setCaulyPop case of parseResponse.
	 */
	private ApplicationSetting m_app;

	/**
	 * Only caches the application context and builds the name table; no request is sent here.
	 * startUrl is prepended to the static URL_SERVER, so the change is seen by every instance.
	 */
	public Net(Context context, String startUrl){
        m_app = (ApplicationSetting)context.getApplicationContext();
        URL_SERVER = startUrl + URL_SERVER;
        m_mapFuncInfo = new HashMap<Integer, String>();
        m_mapFuncInfo.put(f_getIpPort, "getIpPort");
        m_mapFuncInfo.put(f_login, "login");
        m_mapFuncInfo.put(f_getTopList, "getTop100List");
        m_mapFuncInfo.put(f_getMyAlbum, "getAlbumList");
        m_mapFuncInfo.put(f_setAlbumName, "setAlbumName");
		m_mapFuncInfo.put(f_addAlbumMusic, "addAlbumMusic");
		m_mapFuncInfo.put(f_removeAlbumMusic, "removeAlbum_music");
		m_mapFuncInfo.put(f_addAlbumMusicAll, "addAlbumAllMusic");
		m_mapFuncInfo.put(f_removeAlbumMusicAll, "clearAlbum_music");
		m_mapFuncInfo.put(f_getAlbumMusicList, "getAlbumMusicList");
		m_mapFuncInfo.put(f_getBookmarkList, "getAlbum_bookmarkList");
		m_mapFuncInfo.put(f_addBookmark, "addAlbum_bookmark");
		m_mapFuncInfo.put(f_removeBookmark, "removeAlbum_bookmark");
		m_mapFuncInfo.put(f_getAlbumTop, "getAlbum_TopList");
		// This code maps to the literal text f_getLyric, but its request goes through
		// doUrlRequest, which uses the name only for logging.
		m_mapFuncInfo.put(f_getLyric, "f_getLyric");
		m_mapFuncInfo.put(f_getMusicSearch, "music_search");
		m_mapFuncInfo.put(f_addSerchMusic, "addAlbumMusic_sc");
		m_mapFuncInfo.put(f_ErrorMusic, "music_error");
		m_mapFuncInfo.put(f_getMusicUrl, "get_sc_link");
		m_mapFuncInfo.put(f_getMusicPath, "get_sc_path");
		m_mapFuncInfo.put(f_getMusicPath_Url, "");
		m_mapFuncInfo.put(f_getMusicError, "get_sc_error");
		m_mapFuncInfo.put(f_getNoticeList, "getNoticeList");
		m_mapFuncInfo.put(f_getDownloadCnt, "music_down_cnt");
		m_mapFuncInfo.put(f_getAdBanner, "getAdBanner");
		m_mapFuncInfo.put(f_getAdList, "getAdList");
		m_mapFuncInfo.put(f_getAdClicCnt, "ad_click_log");
		m_mapFuncInfo.put(f_setReferrer, "set_referrer");
		m_mapFuncInfo.put(f_getAdSlide, "getAdSlide");
		m_mapFuncInfo.put(f_setLyricDelay, "set_lyricdelay");
		m_mapFuncInfo.put(f_setAdLyricBanner, "getAd_lyricBanner");
		m_mapFuncInfo.put(f_setSongStatus, "music_status");
		m_mapFuncInfo.put(f_setCaulyPop, "cauly_onoff");
		m_mapFuncInfo.put(f_setMVCnt, "mv_play_cnt");
		m_mapFuncInfo.put(f_adYoutubeKey, "youtube_adup_key");
		m_mapFuncInfo.put(f_getNewMusicList, "getNewMusicList");
		m_mapFuncInfo.put(f_addAlbumSelectMusic, "addAlbumSelectMusic");
		m_mapFuncInfo.put(f_requestMusic, "request_music");
		m_mapFuncInfo.put(f_getAdSearch, "getAdSearch");
		m_mapFuncInfo.put(f_getNotiPop, "get_notice");
		m_mapFuncInfo.put(f_getOptionAD, "get_option_ad");
    }

	/**
	 * Empty base type handed to OnResponseListener.onSuccess. The listener must downcast to the
	 * subclass parseResponse builds for the function it called, and it receives null for codes
	 * whose replies carry no data.
	 */
	public static class ResponseResult
	{
		
	}
		
	/**
	 * Filled by the f_getIpPort case from the ip and port keys.
	 */
	public static class ResultIpProt extends ResponseResult
	{
		public String Ip;
		public int Port;
	}
	
	public static class ResultLogin extends ResponseResult
	{
		public int UserId;
	}
	
	/**
	 * Shared by the top list, album contents, search and new-music calls; each song's No is its
	 * position in the reply, starting at 0.
	 */
	public static class ResultMusicList extends ResponseResult
	{
		public ArrayList<SongInfo> SongList;
	}
		
	public static class ResultAlbumList extends ResponseResult
	{
		public ArrayList<AlbumInfo> AlbumList;
	}	
	
	/**
	 * Carries one string whose meaning depends on the call: a stream link, a built media URL, a
	 * direct url, or the u_key of f_setMVCnt.
	 */
	public static class ResultString extends ResponseResult
	{
		public String StrResult;
	}
	
	public static class ResultString2 extends ResponseResult
	{
		public String StrResult;
		public String StrResult2;
	}
	
	public static class ResultNotice extends ResponseResult
	{
		public ArrayList<NoticeInfo> NoticeInfoList;
	}

	/**
	 * Built by three codes. getAdBanner fills the list and both ints, while the download-count and
	 * lyric-banner codes fill only the list and leave the ints at 0.
	 */
	public static class ResultAdBanner extends ResponseResult
	{
		public ArrayList<AdBannerInfo> AdBannerList;
		public int Cauly;
		public int AdMob;
	}

	public static class ResultAdList extends ResponseResult
	{
		public ArrayList<AdListInfo> AdListList;
	}
	
	/**
	 * StrResult is the whole lyric as display text, and ArrLylic holds one timed line per entry;
	 * ArrLylic is null when the reply has no lyric array.
	 */
	public static class ResultLyric extends ResponseResult
	{
		public String StrResult;
		public ArrayList<LyricInfo> ArrLylic;
	}

	/**
	 * Filled only by the f_setCaulyPop case: Bool1 to Bool6 take the six popup flags in the order
	 * they are read there, and Rate takes the rate value.
	 */
	public static class ResultBoolean extends ResponseResult
	{
		public boolean Bool1;
		public boolean Bool2;
		public boolean Bool3;
		public boolean Bool4;
		public boolean Bool5;
		public boolean Bool6;
		public int Rate;
	}

	/**
	 * Taken only from the first entry of adsearch; when that key is absent, the strings stay null
	 * and AdNo stays 0.
	 */
	public static class ResultAdSearch extends ResponseResult
	{
		public String ImgUrl;
		public String LinkUrl;
		public String Title;
		public int AdNo;
	}

	/**
	 * Open holds the raw cmd string from the reply; no yes/no conversion is done here.
	 */
	public static class ResultNotiPopup extends ResponseResult
	{
		public String Open;
		public String ImgUrl;
		public String LinkUrl;
	}

	/**
	 * Fields start as empty strings and are overwritten only when cmd equals Y, so callers can
	 * test for an empty string instead of null.
	 */
	public static class ResultOptionAD extends ResponseResult
	{
		public String Image = "";
		public String Title = "";
		public String Content = "";
		public String Url = "";
		
	}

	/**
	 * At most one of these is called per request. Calls made with a null listener get no
	 * callbacks, and the music-URL methods that return early on a non-positive user id call
	 * neither.
	 */
	public interface OnResponseListener
	{
		public void onSuccess(ResponseResult response);
		public void onFailure(String errorMsg);
	}

	/**
	 * Base for every response handler here. Turning synchronous mode off makes the library post
	 * callbacks through the looper of the thread that created the handler, rather than running
	 * them on its worker thread.
	 */
	public abstract class AlwaysAsyncJsonHttpResponseHandler extends JsonHttpResponseHandler
	{
	    @Override
	    public boolean getUseSynchronousMode()
	    {
	        return false;
	    }

	    // An error answer that is a JSON array or plain text reaches the caller as a failure too.
	    @Override
	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONArray errorResponse)
	    {
	        onFailure(statusCode, headers, throwable, (JSONObject) null);
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	    {
	        onFailure(statusCode, headers, throwable, (JSONObject) null);
	    }
	}
	
	/**
	 * Turns a successful reply into the ResponseResult subclass for p_nFuncCode; p_nAlbumIdx
	 * matters only for f_getAlbumMusicList, where it is stamped on every song. Any required key
	 * that is missing makes a getX call throw JSONException, which the calling handler reports as
	 * a failure, so one malformed entry fails the whole list. Codes that only change server state
	 * fall through to return null.
	 */
	private ResponseResult parseResponse(int p_nFuncCode, JSONObject p_JObject, int p_nAlbumIdx) throws JSONException
	{
		ResultIpProt resultIpProt = null;
		ResultLogin resultLogin = null;
		ResultMusicList resultMusicList = null;
		ResultAlbumList resultAlbumList = null;
		ResultMusicList resultSearch = null;
		ResultString resultString = null;
		ResultNotice resultNotice = null;
		ResultAdBanner resultAdBanner = null;
		ResultAdList resultAdList = null;
		ResultLyric resultLyric = null;
		ResultBoolean resultBoolean = null;
		ResultAdSearch resultAdSearch = null;
		ResultNotiPopup resultNotiPopup = null;
		ResultOptionAD resultOptionAD = null;
			
		switch (p_nFuncCode) {
			case f_getIpPort:
				resultIpProt = new ResultIpProt();
				resultIpProt.Ip = p_JObject.getString("ip");
				resultIpProt.Port = p_JObject.getInt("port");
				
				return (ResponseResult) resultIpProt;
			case f_login:
				resultLogin = new ResultLogin();
				resultLogin.UserId = p_JObject.getInt("id");
				
				return (ResponseResult) resultLogin;
			case f_getTopList:
				resultMusicList = new ResultMusicList();
				resultMusicList.SongList = new ArrayList<SongInfo>();
				// A missing music key yields an empty list, not an error, but each entry that is
				// present must carry every field read below.
				if(p_JObject.has("music") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("music");
					
					JSONObject jObject;
					SongInfo songInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						// The cast assumes each array element is a JSON object; any other element
						// type throws ClassCastException, which the JSONException handlers do not
						// catch.
						jObject = (JSONObject)jObjectList.get(i);
						songInfo = new SongInfo();
						songInfo.No = i;
						songInfo.MusicIdx = jObject.getInt("music_idx");
						songInfo.SCId = jObject.getInt("sc_id");
						songInfo.Title = jObject.getString("title");
						songInfo.Image = jObject.getString("artwork_url");
						songInfo.MusicVideo = jObject.getString("mv");
						songInfo.LyricId = jObject.getInt("songid");
						songInfo.LyricDelay = jObject.getInt("song_delay");
						songInfo.Duration = jObject.getInt("duration");
						songInfo.New = jObject.getInt("new");
						// Top-list songs belong to no album, so AlbumId is 0; only
						// f_getAlbumMusicList sets it, from the caller's value.
						songInfo.AlbumId = 0;
						resultMusicList.SongList.add(songInfo);
					}
				}
					
				return (ResponseResult) resultMusicList;
			case f_getMyAlbum:
				resultAlbumList = new ResultAlbumList();
				resultAlbumList.AlbumList = new ArrayList<AlbumInfo>();
				if(p_JObject.has("music") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("music");
					
					JSONObject jObject;
					AlbumInfo albumInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						albumInfo = new AlbumInfo();
						albumInfo.No = i;
						albumInfo.AlbumIdx = jObject.getInt("idx");
						albumInfo.Title = jObject.getString("title");
						albumInfo.MusicCnt = jObject.getInt("music_cnt");
						albumInfo.BookmarkCnt = jObject.getInt("bookmark_cnt");
						// Albums in this list are the user's own, so isBookmark is false here,
						// unlike the bookmark list where it is set to true.
						albumInfo.isBookmark = false;
						resultAlbumList.AlbumList.add(albumInfo);
					}
				}
					
				return (ResponseResult) resultAlbumList;
			case f_getAlbumMusicList:
				resultMusicList = new ResultMusicList();
				resultMusicList.SongList = new ArrayList<SongInfo>();
				if(p_JObject.has("music") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("music");
					
					JSONObject jObject;
					SongInfo songInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						songInfo = new SongInfo();
						songInfo.No = i;
						songInfo.MusicIdx = jObject.getInt("music_idx");
						songInfo.SCId = jObject.getInt("sc_id");
						songInfo.Title = jObject.getString("title");
						songInfo.Image = jObject.getString("artwork_url");
						songInfo.MusicVideo = jObject.getString("mv");
						songInfo.LyricId = jObject.getInt("songid");
						songInfo.LyricDelay = jObject.getInt("song_delay");
						songInfo.Duration = jObject.getInt("duration");
						songInfo.New = jObject.getInt("new");
						// Stamped from the album id the caller passed to func_GetAlbumMusicList,
						// since the reply entries carry none.
						songInfo.AlbumId = p_nAlbumIdx;
						resultMusicList.SongList.add(songInfo);
					}
				}

				return (ResponseResult) resultMusicList;
			case f_getBookmarkList:
				resultAlbumList = new ResultAlbumList();
				resultAlbumList.AlbumList = new ArrayList<AlbumInfo>();
				if(p_JObject.has("bookmarklist") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("bookmarklist");
					
					JSONObject jObject;
					AlbumInfo albumInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						albumInfo = new AlbumInfo();
						albumInfo.No = i;
						// Bookmark entries take their id from mylist_idx and carry no bookmark
						// count, so BookmarkCnt keeps whatever value a new AlbumInfo starts with.
						albumInfo.AlbumIdx = jObject.getInt("mylist_idx"); 
						albumInfo.Title = jObject.getString("title");
						albumInfo.MusicCnt = jObject.getInt("music_cnt");
						albumInfo.isBookmark = true;
						resultAlbumList.AlbumList.add(albumInfo);
					}
				}
					
				return (ResponseResult) resultAlbumList;
			case f_getAlbumTop:
				resultAlbumList = new ResultAlbumList();
				resultAlbumList.AlbumList = new ArrayList<AlbumInfo>();
				if(p_JObject.has("albumList") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("albumList");
					
					JSONObject jObject;
					AlbumInfo albumInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						albumInfo = new AlbumInfo();
						albumInfo.No = i;
						albumInfo.AlbumIdx = jObject.getInt("idx");
						albumInfo.Title = jObject.getString("title");
						albumInfo.MusicCnt = jObject.getInt("music_cnt");
						albumInfo.BookmarkCnt = jObject.getInt("bookmark_cnt");
						albumInfo.UserId = jObject.getInt("u_id");

						String strIdx =  jObject.getString("own");
						// own is compared as text with the current user id; for example, mUserId
						// 42 and own "42" mark the album as bookmarked, while own "042" does not.
						if(strIdx.equals(""+m_app.mUserId)){
							albumInfo.isBookmark = true;
						}else{
							albumInfo.isBookmark = false;
						}

						resultAlbumList.AlbumList.add(albumInfo);
					}
				}
					
				return (ResponseResult) resultAlbumList;
			case f_getLyric:
				resultLyric = new ResultLyric();
				resultLyric.ArrLylic = new ArrayList<LyricInfo>();
				if(p_JObject.has("lylics") == true)
				{
					// The display text starts with one newline, and each lyric line then adds its
					// own.
					String strTmp = "\n";
					JSONArray jObjectList = p_JObject.getJSONArray("lylics");
					
					JSONObject jObject;
					LyricInfo lyricInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						lyricInfo = new LyricInfo();
						jObject = (JSONObject)jObjectList.get(i);
						String strLyr = jObject.getString("text").trim();
						lyricInfo.Time = jObject.getInt("time");
						// The four fixed interlude marker texts, spaced or unspaced, are shown as
						// a note string and add only a blank line to the text. This check runs
						// first, so a marker at index 0 never gets the extra heading spacing.
						if("- 연주중 -".equals(strLyr) || "- 연 주 중 -".equals(strLyr)
							|| "- 간주중 -".equals(strLyr) || "- 간 주 중 -".equals(strLyr)){
							lyricInfo.Lyric = "♪~♩~~♬~~~";
							strTmp += "\n";
						}
						else if(i == 0 && (strLyr.indexOf("-") != -1)){
							lyricInfo.Lyric = strLyr;
							strTmp += strLyr+"\n\n";
						}else{
							lyricInfo.Lyric = strLyr;
							strTmp += strLyr+"\n";
						}
						resultLyric.ArrLylic.add(lyricInfo);
					}
					resultLyric.StrResult = strTmp;
				}else{
					// Without a lylics key, ArrLylic becomes null rather than empty and StrResult
					// gets a fixed message, so callers must null-check the list.
					resultLyric.ArrLylic = null;
					resultLyric.StrResult =  "가사가 없습니다.";
				}
					
				return (ResponseResult) resultLyric;
			case f_getMusicSearch:
				resultSearch = new ResultMusicList();
				resultSearch.SongList = new ArrayList<SongInfo>();
				if(p_JObject.has("search_result") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("search_result");
					
					JSONObject jObject;
					SongInfo songInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						songInfo = new SongInfo();
						songInfo.No = i;
						songInfo.MusicIdx = jObject.getInt("music_idx");
						songInfo.SCId = jObject.getInt("sc_id");
						songInfo.Title = jObject.getString("title");
						songInfo.Image = jObject.getString("artwork_url");
						songInfo.MusicVideo = jObject.getString("mv");
						songInfo.LyricId = jObject.getInt("songid");
						songInfo.LyricDelay = jObject.getInt("song_delay");
						songInfo.Duration = jObject.getInt("duration");
						// Search entries have no new flag read, so New keeps its default value,
						// and AlbumId is 0.
						songInfo.AlbumId = 0;
						resultSearch.SongList.add(songInfo);
					}
				}
				
				return (ResponseResult) resultSearch;
			case f_getMusicUrl:
				resultString = new ResultString();
				// stream_link is returned unchanged; f_getMusicPath, by contrast, treats the same
				// key as an id.
				resultString.StrResult = p_JObject.getString("stream_link");
				return (ResponseResult) resultString;
			case f_getMusicPath:
				resultString = new ResultString();
				// stream_link is appended to a fixed media URL prefix, so for this code the reply
				// value must be the bare track id.
				resultString.StrResult = "https://api-v2.soundcloud.com/media/soundcloud:tracks:" +p_JObject.getString("stream_link");
				return (ResponseResult) resultString;
			case f_getMusicPath_Url:
				resultString = new ResultString();
				// Reads the url key from the reply of the address the caller supplied.
				resultString.StrResult = p_JObject.getString("url");
				return (ResponseResult) resultString;
			case f_getNoticeList:
				resultNotice = new ResultNotice();
				resultNotice.NoticeInfoList = new ArrayList<NoticeInfo>();
				if(p_JObject.has("notice") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("notice");

					JSONObject jObject;
					NoticeInfo Noticeinfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						Noticeinfo = new NoticeInfo();
						Noticeinfo.No = i;
						Noticeinfo.Title = jObject.getString("subject");
						Noticeinfo.Content = jObject.getString("content");
						Noticeinfo.Date = jObject.getString("regdate");
						Noticeinfo.IsOpen = false;
						resultNotice.NoticeInfoList.add(Noticeinfo);
					}
				}
				return (ResponseResult) resultNotice;
			case f_getDownloadCnt:
				// Download-count replies carry an ad list, and ImgBanner takes the popup image
				// here rather than the banner image.
				resultAdBanner = new ResultAdBanner();
				resultAdBanner.AdBannerList = new ArrayList<AdBannerInfo>();
				if(p_JObject.has("downadlist") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("downadlist");

					JSONObject jObject;
					AdBannerInfo bannerInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						bannerInfo = new AdBannerInfo();
						bannerInfo.No = jObject.getInt("idx");
						bannerInfo.ImgBanner = jObject.getString("ad_image_popup");
						bannerInfo.Url = jObject.getString("ad_url");
						resultAdBanner.AdBannerList.add(bannerInfo);
					}
				}
				return (ResponseResult) resultAdBanner;
			case f_getAdBanner:
				resultAdBanner = new ResultAdBanner();
				resultAdBanner.AdBannerList = new ArrayList<AdBannerInfo>();
				if(p_JObject.has("bannerlist") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("bannerlist");

					JSONObject jObject;
					AdBannerInfo bannerInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						bannerInfo = new AdBannerInfo();
						bannerInfo.No = jObject.getInt("idx");
						bannerInfo.ImgBanner = jObject.getString("ad_image_banner");
						bannerInfo.Url = jObject.getString("ad_url");
						resultAdBanner.AdBannerList.add(bannerInfo);
					}
				}
				// Both integer keys read here are required even when bannerlist is absent; if
				// either is missing, the whole call fails although the list was already read.
				resultAdBanner.AdMob = p_JObject.getInt("admob");
				resultAdBanner.Cauly = p_JObject.getInt("cauly");
				return (ResponseResult) resultAdBanner;

			case f_getAdList:
				resultAdList = new ResultAdList();
				resultAdList.AdListList = new ArrayList<AdListInfo>();
				if(p_JObject.has("adlist") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("adlist");

					JSONObject jObject;
					AdListInfo adListInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						adListInfo = new AdListInfo();
						adListInfo.No = jObject.getInt("idx");
						adListInfo.ImgIcon = jObject.getString("ad_image_icon");
						adListInfo.Title = jObject.getString("ad_title");
						adListInfo.Content = jObject.getString("ad_content");
						adListInfo.Url = jObject.getString("ad_url");
						resultAdList.AdListList.add(adListInfo);
					}
				}
				return (ResponseResult) resultAdList;
			// Same entry shape as f_getAdList, read from the adslide key.
			case f_getAdSlide:
				resultAdList = new ResultAdList();
				resultAdList.AdListList = new ArrayList<AdListInfo>();
				if(p_JObject.has("adslide") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("adslide");

					JSONObject jObject;
					AdListInfo adListInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						adListInfo = new AdListInfo();
						adListInfo.No = jObject.getInt("idx");
						adListInfo.ImgIcon = jObject.getString("ad_image_icon");
						adListInfo.Title = jObject.getString("ad_title");
						adListInfo.Content = jObject.getString("ad_content");
						adListInfo.Url = jObject.getString("ad_url");
						resultAdList.AdListList.add(adListInfo);
					}
				}
				return (ResponseResult) resultAdList;

			// Fetches the lyric-screen banners; entries use the same fields as bannerlist.
			case f_setAdLyricBanner:
				resultAdBanner = new ResultAdBanner();
				resultAdBanner.AdBannerList = new ArrayList<AdBannerInfo>();
				if(p_JObject.has("lyricBanner") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("lyricBanner");

					JSONObject jObject;
					AdBannerInfo bannerInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						bannerInfo = new AdBannerInfo();
						bannerInfo.No = jObject.getInt("idx");
						bannerInfo.ImgBanner = jObject.getString("ad_image_banner");
						bannerInfo.Url = jObject.getString("ad_url");
						resultAdBanner.AdBannerList.add(bannerInfo);
					}
				}
				return (ResponseResult) resultAdBanner;
			// Besides returning six popup flags and Rate, this case writes nine ad settings
			// straight into the shared ApplicationSetting. If a later key is missing, the
			// exception comes after the earlier settings were already written, and the listener is
			// told only of a failure.
			case f_setCaulyPop:
				resultBoolean = new ResultBoolean();
				resultBoolean.Bool1 = p_JObject.getBoolean("start_popup");
				resultBoolean.Bool2 = p_JObject.getBoolean("allplay_popup");
				resultBoolean.Bool3 = p_JObject.getBoolean("mvsingle_pupup");
				resultBoolean.Bool4 = p_JObject.getBoolean("tnk_start_popup");
				resultBoolean.Bool5 = p_JObject.getBoolean("tnk_allplay_popup");
				resultBoolean.Bool6 = p_JObject.getBoolean("tnk_mvsingle_pupup");
				resultBoolean.Rate = p_JObject.getInt("rate");
				m_app.m_CaulyBanner = p_JObject.getInt("caulybanner");
				m_app.m_TNKBanner = p_JObject.getInt("tnkbanner");
				m_app.m_AdMobBanner = p_JObject.getInt("admobbanner");
				m_app.m_CaulyInter = p_JObject.getInt("caulypop");
				m_app.m_TNKInter = p_JObject.getInt("tnkpop");
				m_app.m_AdMobInter = p_JObject.getInt("admobpop");
				m_app.m_Playcauypop = p_JObject.getInt("playcauypop");
				m_app.m_Playcauladmob = p_JObject.getInt("playcauladmob");
				m_app.m_Playnone = p_JObject.getInt("playnone");

				return (ResponseResult) resultBoolean;
			case f_setMVCnt:
				resultString = new ResultString();
				resultString.StrResult = p_JObject.getString("u_key");

				return (ResponseResult) resultString;
			case f_getNewMusicList:
				resultMusicList = new ResultMusicList();
				resultMusicList.SongList = new ArrayList<SongInfo>();
				if(p_JObject.has("music") == true)
				{
					JSONArray jObjectList = p_JObject.getJSONArray("music");

					JSONObject jObject;
					SongInfo songInfo;
					for(int i = 0; i < jObjectList.length(); i++)
					{
						jObject = (JSONObject)jObjectList.get(i);
						songInfo = new SongInfo();
						songInfo.No = i;
						songInfo.MusicIdx = jObject.getInt("music_idx");
						songInfo.SCId = jObject.getInt("sc_id");
						songInfo.Title = jObject.getString("title");
						songInfo.Image = jObject.getString("artwork_url");
						songInfo.MusicVideo = jObject.getString("mv");
						songInfo.LyricId = jObject.getInt("songid");
						songInfo.LyricDelay = jObject.getInt("song_delay");
						songInfo.Duration = jObject.getInt("duration");
						songInfo.New = jObject.getInt("new");
						songInfo.AlbumId = 0;
						resultMusicList.SongList.add(songInfo);
					}
				}

				return (ResponseResult) resultMusicList;
			case  f_getAdSearch:
				resultAdSearch = new ResultAdSearch();
				if(p_JObject.has("adsearch") == true) {
					JSONArray jObjectList = p_JObject.getJSONArray("adsearch");
					// Only element 0 is read; an empty adsearch array makes get(0) throw
					// JSONException, so the call is reported as failed.
					JSONObject jObject = (JSONObject)jObjectList.get(0);
					resultAdSearch.AdNo = jObject.getInt("idx");
					resultAdSearch.ImgUrl = jObject.getString("ad_image_box");
					resultAdSearch.LinkUrl = jObject.getString("ad_url");
					resultAdSearch.Title = jObject.getString("ad_title");
				}
				return (ResponseResult) resultAdSearch;
			case  f_getNotiPop:
				resultNotiPopup = new ResultNotiPopup();
				// All three keys are required; a reply missing any one of them fails the call.
				resultNotiPopup.Open = p_JObject.getString("cmd");
				resultNotiPopup.ImgUrl = p_JObject.getString("image");
				resultNotiPopup.LinkUrl = p_JObject.getString("link");
				return (ResponseResult) resultNotiPopup;
			case  f_getOptionAD:
				resultOptionAD = new ResultOptionAD();
				// cmd is always required; the four content keys are read only when it equals Y.
				String optionAd = p_JObject.getString("cmd");
				if("Y".equals(optionAd)){
					resultOptionAD.Image = p_JObject.getString("image");
					resultOptionAD.Title = p_JObject.getString("title");
					resultOptionAD.Content = p_JObject.getString("contents");
					resultOptionAD.Url = p_JObject.getString("link");
				}
				return (ResponseResult) resultOptionAD;
			// These codes only change server state: they break out, the method returns null, and
			// onSuccess passes that null to the listener.
			case f_ErrorMusic:
				break;
			case f_setAlbumName:
				break;
			case f_addAlbumMusic:
				break;
			case f_removeAlbumMusic:
				break;
			case f_addAlbumMusicAll:
				break;
			case f_removeAlbumMusicAll:
				break;
			case f_addBookmark:
				break;
			case f_removeBookmark:
				break;
			case f_addSerchMusic:
				break;
			case f_setLyricDelay:
				break;
			case f_setSongStatus:
				break;
			case f_adYoutubeKey:
				break;
			default:
				break;
		}
			
		return null;	
	}
	
	/**
	 * Uses doOrgRequest, the only helper that leaves the user id and device id out of the path, so
	 * the plain path is just the function name.
	 */
	public void func_GetIpPort(Context p_Context, OnResponseListener p_Listener)
	{
		doOrgRequest(false, p_Context, f_getIpPort, null, p_Listener);
	}	
	
	/**
	 * Only the id, the name and the email are percent-encoded, each with + replaced by %20 so that
	 * "a b" becomes "a%20b". The other eight values each become one path segment as given and so
	 * must not contain a slash. An empty name is sent as the literal text null. If encoding
	 * throws, the exception is swallowed and the values not yet encoded are sent raw.
	 */
	public void func_Login(Context p_Context,  String p_StrFacebookId, String p_StrDeviceId, String p_StrName,
						   String p_StrEmail,  String p_StrPassword, String p_StrPlaform, String p_StrModel,
						   String p_StrAppVersion, String p_StrCountry, String p_StrLanguage, String p_StrPush, final OnResponseListener p_Listener)
	{
		try {
			p_StrFacebookId = URLEncoder.encode(p_StrFacebookId, "utf-8").replace("+", "%20");;
			if(p_StrName.isEmpty())
				p_StrName = "null";
			p_StrName = URLEncoder.encode(p_StrName, "utf-8").replace("+", "%20");;
			p_StrEmail = URLEncoder.encode(p_StrEmail, "utf-8").replace("+", "%20");;
		}catch(Exception e){

		}
		doOrgRequest(false, p_Context, f_login, String.format("%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s", p_StrFacebookId, p_StrDeviceId, p_StrName, p_StrEmail, p_StrPassword, p_StrPlaform, p_StrModel,
				p_StrAppVersion, p_StrCountry, p_StrLanguage, p_StrPush), p_Listener);
	}
	
	/**
	 * doRequest already prefixes m_app.mUserId; the p_nUserId passed here is added again after the
	 * function name, so the two values can differ.
	 */
	public void func_GetTop100List(Context p_Context, final int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getTopList, String.format("%d", p_nUserId), 0, p_Listener);
	}
	
	public void func_GetMyAlbum(Context p_Context, final int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getMyAlbum, String.format("%d", p_nUserId), 0, p_Listener);
	}
	
	/**
	 * The album name is percent-encoded with spaces as %20, and URLEncoder also encodes slashes,
	 * so the name stays one path segment.
	 */
	public void func_SetyAlbumName(Context p_Context, final int p_nUserId, final int p_nAlbumIdx, String p_StrAlbumName, final OnResponseListener p_Listener)
	{
		try {
			p_StrAlbumName = URLEncoder.encode(p_StrAlbumName, "utf-8").replace("+", "%20");
		}catch(Exception e){

		}
		doRequest(false, p_Context, f_setAlbumName, String.format("%d/%d/%s", p_nUserId, p_nAlbumIdx, p_StrAlbumName), 0, p_Listener);
	}
	
	public void func_AddAlbumMusic(Context p_Context, final int p_nUserId, final int p_nAlbumIdx, final int p_nMusicIdx, final int p_nScId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_addAlbumMusic, String.format("%d/%d/%d/%d", p_nUserId, p_nAlbumIdx, p_nMusicIdx, p_nScId), 0, p_Listener);
	}
	
	public void func_RemoveAlbumMusic(Context p_Context, final int p_nUserId, final int p_nAlbumIdx, final int p_nMusicIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_removeAlbumMusic, String.format("%d/%d/%d", p_nUserId, p_nAlbumIdx, p_nMusicIdx), 0, p_Listener);
	}
	
	/**
	 * p_StrMusicIdx goes into the path unencoded, so it must already be valid inside a path
	 * segment.
	 */
	public void func_AddAllAlbumMusic(Context p_Context, final int p_nUserId, final String p_StrMusicIdx, final int p_nAlbumIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_addAlbumMusicAll, String.format("%d/%s/%d", p_nUserId, p_StrMusicIdx, p_nAlbumIdx), 0, p_Listener);
	}

	/**
	 * The only POST call: the path carries the user, p_StrMusicIdx and the album, while
	 * p_MusicIdxList travels as the music_idx form field, so a long list does not lengthen the
	 * URL.
	 */
	public void func_AddSelectAlbumMusic(Context p_Context, final int p_nUserId, final String p_StrMusicIdx, final int p_nAlbumIdx, String p_MusicIdxList, final OnResponseListener p_Listener)
	{
		String param = String.format("%d/%s/%d", p_nUserId, p_StrMusicIdx, p_nAlbumIdx);
		RequestParams rqparams = new RequestParams();
		rqparams.put("music_idx", p_MusicIdxList);
		doPostRequest(false, p_Context, f_addAlbumSelectMusic, param, rqparams, p_Listener);

	}

	public void func_RemoveAllAlbumMusic(Context p_Context, final int p_nUserId, final int p_nAlbumIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_removeAlbumMusicAll, String.format("%d/%d", p_nUserId, p_nAlbumIdx), 0, p_Listener);
	}
	
	public void func_GetAlbumMusicList(Context p_Context, final int p_nUserId, final int p_nAlbumId, final OnResponseListener p_Listener)
	{
		// p_nAlbumId is passed twice: once as a path parameter, and once as the album index
		// parseResponse stamps on each returned song.
		doRequest(false, p_Context, f_getAlbumMusicList, String.format("%d/%d", p_nUserId, p_nAlbumId), p_nAlbumId, p_Listener);
	}
	
	public void func_GetBookmarkList(Context p_Context, final int p_nUserId, final int p_nAlbumId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getBookmarkList, String.format("%d/%d", p_nUserId, p_nAlbumId), 0, p_Listener);
	}
	
	public void func_AddBookmark(Context p_Context, final int p_nUserId, final int p_nAlbumId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_addBookmark, String.format("%d/%d", p_nUserId, p_nAlbumId), 0, p_Listener);
	}
	
	public void func_RemoveBookmark(Context p_Context, final int p_nUserId, final int p_nAlbumId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_removeBookmark, String.format("%d/%d", p_nUserId, p_nAlbumId), 0, p_Listener);
	}
	
	public void func_GetTopAlbumList(Context p_Context, final int p_nUserId, String p_StrDeviceId, final int p_nAlbumId, final OnResponseListener p_Listener)
	{
		try {
			p_StrDeviceId = URLEncoder.encode(p_StrDeviceId, "utf-8").replace("+", "%20");
		}catch(Exception e){

		}
		doRequest(false, p_Context, f_getAlbumTop, String.format("%d/%s/%d", p_nUserId, p_StrDeviceId, p_nAlbumId), 0, p_Listener);
	}
	
	/**
	 * p_StrTitle is used as the base URL, and the music index is appended directly after it with
	 * no slash added. The request runs on the separate m_httpClientUrl.
	 */
	public void func_GetLyric(Context p_Context, String p_StrTitle, final int p_nMusicIdx, final OnResponseListener p_Listener)
	{
		doUrlRequest(p_StrTitle, false, p_Context, f_getLyric, String.format("%d", p_nMusicIdx), p_Listener);
	}
	
	/**
	 * The only call that shows a progress dialog; title and artist are encoded so that spaces and
	 * slashes stay inside their own segments.
	 */
	public void func_GetMusicSearch(Context p_Context, final int p_nUserId, String p_StrTitle, String p_StrArtist, final OnResponseListener p_Listener)
	{
		try {
			p_StrTitle = URLEncoder.encode(p_StrTitle, "utf-8").replace("+", "%20");
			p_StrArtist = URLEncoder.encode(p_StrArtist, "utf-8").replace("+", "%20");
		}catch(Exception e){

		}
		doRequest(true, p_Context, f_getMusicSearch, String.format("%d/%s/%s", p_nUserId, p_StrTitle, p_StrArtist), 0, p_Listener);
	}
	
	public void func_AddSearchMusic(Context p_Context, final int p_nUserId, final int p_nAlbumIdx, final int p_nScIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_addSerchMusic, String.format("%d/%d/%d", p_nUserId, p_nAlbumIdx, p_nScIdx), 0, p_Listener);
	}
	
	/**
	 * Title and error text are encoded. This code has no parse case, so on success the listener
	 * receives null.
	 */
	public void func_ErrorMusic(Context p_Context, final int p_nUserId, final int p_nMusicIdx, String p_StrTitle, final int p_nScId, String p_StrError, final OnResponseListener p_Listener)
	{
		try {
			p_StrTitle = URLEncoder.encode(p_StrTitle, "utf-8").replace("+", "%20");
			p_StrError = URLEncoder.encode(p_StrError, "utf-8").replace("+", "%20");
		}catch(Exception e){

		}
		doRequest(false, p_Context, f_ErrorMusic, String.format("%d/%d/%s/%d/%s", p_nUserId, p_nMusicIdx, p_StrTitle, p_nScId, p_StrError), 0, p_Listener);
	}
	
	/**
	 * A user id of zero or below returns at once and the listener is never called, so callers
	 * waiting on it must allow for that.
	 */
	public void func_GetMusicUrl(Context p_Context, final int p_nUserId, final int p_nMusicIdx, final int p_nScId, final int p_nMySoundCloud, final OnResponseListener p_Listener)
	{
		if(p_nUserId <= 0)
			return;
		// Sent to a fixed base other than URL_SERVER through doUrlRequestOrg, using the same
		// encoded-path scheme as doRequest.
		doUrlRequestOrg(false, p_Context, f_getMusicUrl, "https://stream.service.example/index.php/topapi/decodeSite/", String.format("%d/%d/%d/%d", p_nUserId, p_nMusicIdx, p_nScId, p_nMySoundCloud), 0, p_Listener);
	}

	/**
	 * Same request as func_GetMusicUrl, but parsed as f_getMusicPath, whose result is a full media
	 * URL built from stream_link.
	 */
	public void func_GetMusicPath(Context p_Context, final int p_nUserId, final int p_nMusicIdx, final int p_nScId, final int p_nMySoundCloud, final OnResponseListener p_Listener)
	{
		if(p_nUserId <= 0)
			return;
		doUrlRequestOrg(false, p_Context, f_getMusicPath, "https://stream.service.example/index.php/topapi/decodeSite/",String.format("%d/%d/%d/%d", p_nUserId, p_nMusicIdx, p_nScId, p_nMySoundCloud), 0, p_Listener);
	}

	/**
	 * Apart from the user-id check, the ids are not used: only url is fetched, unchanged because
	 * the parameter is empty, and the reply's url key is returned.
	 */
	public void func_GetMusicPath_Url(Context p_Context, final int p_nUserId, final int p_nMusicIdx, final int p_nScId, final int p_nMySoundCloud, final String url, final OnResponseListener p_Listener)
	{
		if(p_nUserId <= 0)
			return;
		doUrlRequest(url, false, p_Context, f_getMusicPath_Url, "", p_Listener);
	}
	
	/**
	 * The trailing slash in the format makes the path end with an empty segment. No parse case
	 * exists for this code, so success delivers null.
	 */
	public void func_SendMusicError(Context p_Context, final int p_nUserId, final int p_nMusicIdx, final int p_nMySoundCloud, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getMusicError, String.format("%d/%d/%d/", p_nUserId, p_nMusicIdx, p_nMySoundCloud), 0, p_Listener);
	}


	public void func_GetNoticeList(Context p_Context, final int p_nUserId, final int p_nIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getNoticeList, String.format("%d/%d", p_nUserId, p_nIdx), 0, p_Listener);
	}

	public void func_GetDownloadCnt(Context p_Context, final int p_nUserId, final int p_nIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getDownloadCnt, String.format("%d/%d", p_nUserId, p_nIdx), 0, p_Listener);
	}

	public void func_GetAdBanner(Context p_Context, final int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getAdBanner, String.format("%d", p_nUserId), 0, p_Listener);
	}

	public void func_GetAdList(Context p_Context, final int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getAdList, String.format("%d", p_nUserId), 0, p_Listener);
	}

	/**
	 * Passes no listener, so the outcome is never reported; like every doRequest call, it still
	 * cancels whatever is pending on m_httpClient. p_Title is not encoded.
	 */
	public void func_GetAdClick(Context p_Context, final int p_nUserId, final int p_nIdx, final String p_Title)
	{
		doRequest(false, p_Context, f_getAdClicCnt, String.format("%d/%d/%s", p_nUserId, p_nIdx, p_Title), 0, null);
	}

	/**
	 * Fire-and-forget like func_GetAdClick; none of the three strings is encoded, so each must be
	 * valid as a single path segment.
	 */
	public void func_SetReferrer(Context p_Context, int p_UserId, String p_StrReferrer, String p_StrResponceInfo,
							   String p_StrStatut) {
		doRequest(false, p_Context, f_setReferrer, String.format("%d/%s/%s/%s", p_UserId, p_StrReferrer,
				p_StrResponceInfo, p_StrStatut), 0, null);
	}

	public void func_GetAdSlide(Context p_Context, final int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getAdSlide, String.format("%d", p_nUserId), 0, p_Listener);
	}

	public void func_SetLyricDelay(Context p_Context, final int p_nUserId, final int p_nMusicId, final int p_nDealy, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_setLyricDelay, String.format("%d/%d/%d", p_nUserId, p_nMusicId, p_nDealy), 0, p_Listener);
	}

	public void func_GetAdLyricBanner(Context p_Context, int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_setAdLyricBanner, String.format("%d", p_nUserId), 0, p_Listener);
	}

	public void func_SetSongStatus(Context p_Context, int p_nUserId, int p_nMusicId, String p_Status, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_setSongStatus, String.format("%d/%d/%s", p_nUserId, p_nMusicId, p_Status), 0, p_Listener);
	}

	/**
	 * The reply fills the returned ResultBoolean and also the ad settings that parseResponse
	 * stores in ApplicationSetting.
	 */
	public void func_SetCaulyPopup(Context p_Context, int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_setCaulyPop, String.format("%d", p_nUserId), 0, p_Listener);
	}

	/**
	 * The reply's u_key comes back as a ResultString.
	 */
	public void func_GetMVCnt(Context p_Context, int p_nUserId, int p_nGetType, int p_nMusicIdx, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_setMVCnt, String.format("%d/%d/%d", p_nUserId, p_nGetType, p_nMusicIdx), 0, p_Listener);
	}

	/**
	 * No listener is passed, and the key is sent unencoded.
	 */
	public void func_adYoutube(Context p_Context, int p_nUserId, String p_Ukey)
	{
		doRequest(false, p_Context, f_adYoutubeKey, String.format("%d/%s", p_nUserId, p_Ukey), 0, null);
	}

	public void func_GetNewMusicList(Context p_Context, final int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getNewMusicList, String.format("%d", p_nUserId), 0, p_Listener);
	}

	/**
	 * The user's text is encoded so that spaces and slashes stay inside one segment.
	 */
	public void func_RequestMusic(Context p_Context, int p_nUserId, String p_Contents, final OnResponseListener p_Listener)
	{
		try {
			p_Contents = URLEncoder.encode(p_Contents, "utf-8").replace("+", "%20");
		}catch(Exception e){

		}
		doRequest(false, p_Context, f_requestMusic, String.format("%d/%s", p_nUserId, p_Contents), 0, p_Listener);
	}

	public void func_GetAdSearch(Context p_Context, int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getAdSearch, String.format("%d", p_nUserId), 0, p_Listener);
	}

	public void func_GetNotiPopup(Context p_Context, int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getNotiPop, String.format("%d", p_nUserId), 0, p_Listener);
	}

	public void func_GetOptionAD(Context p_Context, int p_nUserId, final OnResponseListener p_Listener)
	{
		doRequest(false, p_Context, f_getOptionAD, String.format("%d", p_nUserId), 0, p_Listener);
	}

	/**
	 * Cancels whatever is pending on m_httpClient, optionally shows a cancelable progress dialog,
	 * and sends a GET to URL_SERVER plus decodeSite/ plus the encoded function name and
	 * parameters. Unlike doRequest, it adds no user id or device id, enables redirects, and always
	 * passes album index 0 to parseResponse.
	 */
	private void doOrgRequest(final boolean isProgress, Context p_Context, final int p_nFuncCode, String p_StrParam, final OnResponseListener p_Listener)
	{
		if(m_httpClient != null)
		{
			m_httpClient.cancelAllRequests(true);
		}

		// Showing the dialog needs p_Context to be able to display windows; with isProgress false,
		// p_Context is not used.
		final ProgressDialog progressDialog = isProgress ? ProgressDialog.show(p_Context, null, "로딩중...") : null;

		if (progressDialog != null)
		{
			// The listener reads m_httpClient when the user cancels, not when the dialog was made,
			// so it cancels whatever that client holds at that moment.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					if (m_httpClient != null)
						m_httpClient.cancelAllRequests(true);
				}
			});

			progressDialog.setCancelable(true);
		}


		String requestUrl = URL_SERVER + "decodeSite/";

		// String.format with %s turns a missing table entry into the text null.
		String requestInfo = String.format("%s", m_mapFuncInfo.get(p_nFuncCode));
		if (p_StrParam != null && p_StrParam.length() > 0)
			requestInfo += "/" + p_StrParam;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Request");

		// the function path is sent Base64-encoded as the last URL segment
		String requestInfoEnc = Base64.encodeToString(requestInfo.getBytes(), Base64.DEFAULT);
		// Base64.DEFAULT wraps long output with line breaks, ends it with a newline and pads with
		// =, and Base64's + and / would be read as URL syntax, so the result is URL-encoded; for
		// example, the newline becomes %0A and = becomes %3D. If encoding fails, the raw Base64 is
		// appended.
		try {
			requestInfoEnc = URLEncoder.encode(requestInfoEnc, "utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}

		requestUrl += requestInfoEnc;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + URL_SERVER + "decodeSite/");

		// A fresh client is made for each call; false keeps the library's default SSL handling,
		// and 80 and 443 are the HTTP and HTTPS ports. The timeout is 10 seconds.
		m_httpClient = new AsyncHttpClient(false, 80, 443);
		m_httpClient.setEnableRedirects(true);
		m_httpClient.setTimeout(10000);
		
		m_httpClient.get(requestUrl, new AlwaysAsyncJsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int p_nStatusCode, Header[] headers, JSONObject p_JObject)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Success : " + p_JObject);

				if (progressDialog != null)
				{
					// If dismissing throws, for example because the window is already gone, the
					// handler returns and the listener gets no callback.
					try {
						progressDialog.dismiss();
					}catch(Exception e){
						return;
					}
				}

				try
				{
					// result_code 0 means success; any other value is reported with the server's
					// result_msg, and a missing code or message lands in the JSONException branch.
					if (p_JObject.getInt("result_code") == 0)
					{
						ResponseResult response = Net.this.parseResponse(p_nFuncCode, p_JObject, 0);
						if (p_Listener != null)
							p_Listener.onSuccess(response);
					}
					else
					{
						String errorMsg = p_JObject.getString("result_msg");
						if (p_Listener != null)
							p_Listener.onFailure(errorMsg);
					}
				}
				catch (JSONException e)
				{
					// A fixed user-facing message replaces the parse error; the exception text is
					// not passed on.
					if (p_Listener != null)
						p_Listener.onFailure("서버와 통신이 원활하지 않습니다.");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFailure : " + object);

				if (isTag == true)
				{
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onError errorCode : " + throwable.getMessage());
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onError errorBody : " + throwable.getLocalizedMessage());
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onError errorDetail : " + throwable.toString());
				}

				// Every transport failure gets the same fixed message, and the status code and
				// body are only logged. Exceptions thrown while dismissing, or by the listener
				// itself, are swallowed.
				try
				{
					if (progressDialog != null)
						progressDialog.dismiss();

					if (p_Listener != null)
						p_Listener.onFailure("서버 점검중 입니다.");
				}
				catch (Exception e)
				{

				}
			}
		});		
	}
	
	/**
	 * The main helper: it builds userId/deviceId/function/params from ApplicationSetting and Util,
	 * Base64- and URL-encodes that, sends a GET to URL_SERVER plus decodeSite/, and hands
	 * p_nAlbumIdx to parseResponse on success.
	 */
	private void doRequest(final boolean isProgress, Context p_Context, final int p_nFuncCode, String p_StrParam, final int p_nAlbumIdx, final OnResponseListener p_Listener)
	{
		if(m_httpClient != null)
		{
			m_httpClient.cancelAllRequests(true);
		}

		final ProgressDialog progressDialog = isProgress ? ProgressDialog.show(p_Context, null, "로딩중...") : null;

		if (progressDialog != null)
		{
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					if (m_httpClient != null)
						m_httpClient.cancelAllRequests(true);
				}
			});

			progressDialog.setCancelable(true);
		}
		
		
		String requestUrl = URL_SERVER + "decodeSite/";		
		// Every doRequest path starts with the user id and the device id; for example,
		// f_getTopList for user 7 gives the plain path 7/<device id>/getTop100List/7 before
		// encoding.
		String requestInfo = m_app.mUserId + "/" + Util.getDeviceId(m_app) + "/" + m_mapFuncInfo.get(p_nFuncCode);
		if (p_StrParam != null && p_StrParam.length() > 0)
			requestInfo += "/" + p_StrParam;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestInfo);

		String requestInfoEnc = Base64.encodeToString(requestInfo.getBytes(), Base64.DEFAULT);
		try {
			requestInfoEnc = URLEncoder.encode(requestInfoEnc, "utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		requestUrl += requestInfoEnc;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestUrl);

		// Same client settings as doOrgRequest, except that redirects are left at the library
		// default.
		m_httpClient = new AsyncHttpClient(false, 80, 443);
		m_httpClient.setTimeout(10000);
		
		m_httpClient.get(requestUrl, new AlwaysAsyncJsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int p_nStatusCode, Header[] headers, JSONObject p_JObject)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Success : " + p_JObject);

				if (progressDialog != null)
				{
					try {
						progressDialog.dismiss();
					}catch(Exception e){
						return;
					}
				}

				try
				{
					// Same outcome rule as doOrgRequest; here the server's failure message and any
					// parse error are also logged.
					if (p_JObject.getInt("result_code") == 0)
					{
						ResponseResult response = Net.this.parseResponse(p_nFuncCode, p_JObject, p_nAlbumIdx);
						if (p_Listener != null)
							p_Listener.onSuccess(response);
					}
					else
					{
						String errorMsg = p_JObject.getString("result_msg");
						if (isTag == true)
							Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Fail : " + errorMsg);
						if (p_Listener != null)
							p_Listener.onFailure(errorMsg);
					}
				}
				catch (JSONException e)
				{
					if (isTag == true)
						Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Fail : " + e);
					if (p_Listener != null)
						p_Listener.onFailure("서버와 통신이 원활하지 않습니다.");
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFailure : " + object);

				try
				{
					if (progressDialog != null)
						progressDialog.dismiss();

					if (p_Listener != null)
						p_Listener.onFailure("서버 점검중 입니다.");
				}
				catch (Exception e)
				{
				}				
			}
			
			@Override
		    public void onFinish()
		    {
		        super.onFinish();
		        if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFinish");
		    }

			@Override
	        public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, org.json.JSONArray errorResponse)
	        {
	            super.onFailure(statusCode, headers, throwable, errorResponse);
	            if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFailure " + statusCode + " / " + errorResponse);
	        }
		});		
	}

	/**
	 * Builds the same encoded path as doRequest but sends it as a POST with requestParams as the
	 * form body; parseResponse always gets album index 0.
	 */
	private void doPostRequest(final boolean isProgress, Context p_Context, final int p_nFuncCode, String p_StrParam, RequestParams requestParams, final OnResponseListener p_Listener)
	{
		if(m_httpClient != null)
		{
			m_httpClient.cancelAllRequests(true);
		}

		final ProgressDialog progressDialog = isProgress ? ProgressDialog.show(p_Context, null, "로딩중...") : null;

		if (progressDialog != null)
		{
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					if (m_httpClient != null)
						m_httpClient.cancelAllRequests(true);
				}
			});

			progressDialog.setCancelable(true);
		}


		String requestUrl = URL_SERVER + "decodeSite/";
		String requestInfo = m_app.mUserId + "/" + Util.getDeviceId(m_app) + "/" + m_mapFuncInfo.get(p_nFuncCode);
		if (p_StrParam != null && p_StrParam.length() > 0)
			requestInfo += "/" + p_StrParam;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestInfo);

		String requestInfoEnc = Base64.encodeToString(requestInfo.getBytes(), Base64.DEFAULT);
		try {
			requestInfoEnc = URLEncoder.encode(requestInfoEnc, "utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		requestUrl += requestInfoEnc;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestUrl);
		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> POST DATA : " + requestParams);

		m_httpClient = new AsyncHttpClient(false, 80, 443);
		m_httpClient.setTimeout(10000);

		m_httpClient.post(requestUrl, requestParams, new AlwaysAsyncJsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int p_nStatusCode, Header[] headers, JSONObject p_JObject)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Success : " + p_JObject);

				if (progressDialog != null)
				{
					try {
						progressDialog.dismiss();
					}catch(Exception e){
						return;
					}
				}

				try
				{
					if (p_JObject.getInt("result_code") == 0)
					{
						ResponseResult response = Net.this.parseResponse(p_nFuncCode, p_JObject, 0);
						if (p_Listener != null)
							p_Listener.onSuccess(response);
					}
					else
					{
						String errorMsg = p_JObject.getString("result_msg");
						if (p_Listener != null)
							p_Listener.onFailure(errorMsg);
					}
				}
				catch (JSONException e)
				{
					if (p_Listener != null)
						p_Listener.onFailure("서버와 통신이 원활하지 않습니다.");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFailure : " + object);

				try
				{
					if (progressDialog != null)
						progressDialog.dismiss();

					if (p_Listener != null)
						p_Listener.onFailure("서버 점검중 입니다.");
				}
				catch (Exception e)
				{
				}
			}

		});
	}

	/**
	 * Fetches a URL built as p_StrUrl plus p_StrParam, with no Base64 step and no function name in
	 * it, on its own client with a 3-second timeout. Success handling differs from the other
	 * helpers: the reply is parsed first, then only result_code -1 counts as a failure, and a
	 * reply without result_code counts as a success.
	 */
	private void doUrlRequest(String p_StrUrl, boolean isProgress, Context p_Context, final int p_nFuncCode, String p_StrParam, final OnResponseListener p_Listener)
	{
		// Cancels only the URL client; a request pending on m_httpClient is untouched.
		if(m_httpClientUrl != null)
		{
			m_httpClientUrl.cancelAllRequests(true);
		}

		final ProgressDialog progressDialog = isProgress ? ProgressDialog.show(p_Context, null, "로딩중...") : null;

		if (progressDialog != null)
		{
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					if (m_httpClientUrl != null)
						m_httpClientUrl.cancelAllRequests(true);
				}
			});

			progressDialog.setCancelable(true);
		}

		String requestUrl = p_StrUrl + p_StrParam;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			requestUrl = requestUrl.replace("https://", "http://");
		}

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestUrl);

		m_httpClientUrl = new AsyncHttpClient(false, 80, 443);
		m_httpClientUrl.setEnableRedirects(true);
		m_httpClientUrl.setTimeout(3000);

		m_httpClientUrl.get(requestUrl, new AlwaysAsyncJsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int p_nStatusCode, Header[] headers, JSONObject p_JObject)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Success : " + p_JObject);

				if (progressDialog != null)
				{
					try {
						progressDialog.dismiss();
					}catch(Exception e){
						return;
					}
				}

				try
				{
					// Parsing runs before the code check, so a -1 reply that lacks the fields its
					// parse case reads throws first and is reported with the raw JSON rather than
					// result_msg.
					ResponseResult response = Net.this.parseResponse(p_nFuncCode, p_JObject, 0);

					if(p_JObject.has("result_code") == true) {
						if (p_JObject.getInt("result_code") == -1) {
							String errorMsg = p_JObject.getString("result_msg");
							if (p_Listener != null)
								p_Listener.onFailure(errorMsg);
						} else {
							if (p_Listener != null)
								p_Listener.onSuccess(response);
						}
					}else{
						if (p_Listener != null)
							p_Listener.onSuccess(response);
					}
				}
				catch (JSONException e)
				{
					// Here the listener gets the reply's JSON text as the error message instead of
					// a fixed one.
					if (p_Listener != null)
						p_Listener.onFailure(""+p_JObject);
				}
			}

			@Override
			public void onFailure(final int p_nStatusCode, final Header[] p_HeaderArr, final Throwable p_ThrowException, final JSONObject p_JObject)
			{
				// This log line is not gated by isTag.
				Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onFailure p_nStatusCode : " + p_nStatusCode + " // Result JSONObject : " + p_JObject);

				if (isTag == true)
				{
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onError errorCode : " + p_ThrowException.getMessage());
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onError errorBody : " + p_ThrowException.getLocalizedMessage());
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=>onError errorDetail : " + p_ThrowException.toString());
				}

				try
				{
					if (progressDialog != null)
						progressDialog.dismiss();

					// The message is the body's JSON text, or the four letters null when the body
					// was not a JSON object.
					if (p_Listener != null)
						p_Listener.onFailure(""+p_JObject);
				}
				catch (Exception e)
				{

				}
			}

		});
	}

	/**
	 * Works like doRequest, with the same user-id and device-id prefix and the same result_code 0
	 * rule, but appends the encoded path to p_StrUrl instead of URL_SERVER plus decodeSite/.
	 */
	private void doUrlRequestOrg(final boolean isProgress, Context p_Context, final int p_nFuncCode, String p_StrUrl, String p_StrParam, final int p_nAlbumIdx, final OnResponseListener p_Listener)
	{
		if(m_httpClient != null)
		{
			m_httpClient.cancelAllRequests(true);
		}

		final ProgressDialog progressDialog = isProgress ? ProgressDialog.show(p_Context, null, "로딩중...") : null;

		if (progressDialog != null)
		{
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					if (m_httpClient != null)
						m_httpClient.cancelAllRequests(true);
				}
			});

			progressDialog.setCancelable(true);
		}


		String requestInfo = m_app.mUserId + "/" + Util.getDeviceId(m_app) + "/" + m_mapFuncInfo.get(p_nFuncCode);
		if (p_StrParam != null && p_StrParam.length() > 0)
			requestInfo += "/" + p_StrParam;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestInfo);

		String requestInfoEnc = Base64.encodeToString(requestInfo.getBytes(), Base64.DEFAULT);
		try {
			requestInfoEnc = URLEncoder.encode(requestInfoEnc, "utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}

		// Nothing is inserted between p_StrUrl and the encoded path, so the base must end with a
		// slash, as the callers' bases do.
		String requestUrl = p_StrUrl + requestInfoEnc;

		if (isTag == true)
			Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> URL : " + requestUrl);

		m_httpClient = new AsyncHttpClient(false, 80, 443);
		m_httpClient.setTimeout(10000);

		m_httpClient.get(requestUrl, new AlwaysAsyncJsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int p_nStatusCode, Header[] headers, JSONObject p_JObject)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Success : " + p_JObject);

				if (progressDialog != null)
				{
					try {
						progressDialog.dismiss();
					}catch(Exception e){
						return;
					}
				}

				try
				{
					if (p_JObject.getInt("result_code") == 0)
					{
						ResponseResult response = Net.this.parseResponse(p_nFuncCode, p_JObject, p_nAlbumIdx);
						if (p_Listener != null)
							p_Listener.onSuccess(response);
					}
					else
					{
						String errorMsg = p_JObject.getString("result_msg");
						if (isTag == true)
							Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Fail : " + errorMsg);
						if (p_Listener != null)
							p_Listener.onFailure(errorMsg);
					}
				}
				catch (JSONException e)
				{
					if (isTag == true)
						Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result Fail : " + e);
					if (p_Listener != null)
						p_Listener.onFailure("서버와 통신이 원활하지 않습니다.");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object)
			{
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFailure : " + object);

				try
				{
					if (progressDialog != null)
						progressDialog.dismiss();

					if (p_Listener != null)
						p_Listener.onFailure("서버 점검중 입니다.");
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONArray errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (isTag == true)
					Log.e(TAG, m_mapFuncInfo.get(p_nFuncCode) + "=> Result onFailure " + statusCode + " / " + errorResponse);
			}
		});
	}

	/**
	 * Posts msg=<userId>/<devId>& to a fixed endpoint synchronously on the calling thread, with no
	 * listener. It must not run on the Android main thread, where network I/O throws
	 * NetworkOnMainThreadException.
	 */
	public void func_CheckInstall(int _userId, String _devId){

		StringBuffer param = new StringBuffer();

		String param2 = _userId+"/"+_devId;
		// Removes the platform line separator, such as a trailing newline on the device id, so the
		// body stays on one line.
		param2 = param2.replace(System.getProperty("line.separator"), "");
		String strUrl = "https://push.service.example/public/gcm_connect.php";

		// The value is not URL-encoded, so it must hold no & or = characters.
		param.append(("msg")).append("=").append(param2).append("&");

		HttpPostSupInfoInput(strUrl, param);
	}

	/**
	 * Writes the form body, reads the first reply line and disconnects. IO errors are printed and
	 * swallowed, so the caller cannot tell whether the post succeeded.
	 */
	private static void HttpPostSupInfoInput(String strUrl, StringBuffer sb) {
		String result = "";
		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect timeout is 3 seconds and read timeout is 10 seconds.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			PrintWriter writer = new PrintWriter(wr);

			writer.write(sb.toString());
			writer.flush();
			writer.close();
			InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			result = "" + reader.readLine();
			reader.close();
			conn.disconnect();
			// The pattern is a whitespace character followed by a literal space, so each such pair
			// is removed; for example, "a  b" becomes "ab", while "a b" is left unchanged.
			result = result.replaceAll("\\p{Space} ", "");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
