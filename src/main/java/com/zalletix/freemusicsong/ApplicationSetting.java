/*
 * Holds the app-wide singletons and runs one MediaPlayer over a play list. A song is loaded
 * through loadMusic, which resets the player, tells listeners, and then either prepares the song's
 * own Url or first asks the server for a stream URL. onPrepared starts the song when autoplay was
 * asked, onCompletion picks what comes next from the repeat mode, and onError or a failed fetch
 * skips ahead through loadFailed. Play-list edits keep the shown list, the play-order list and the
 * database in step. Every player event is sent to the registered MideaPlayListener screens by
 * iterating over a copy of the listener list.
 */
package com.zalletix.freemusicsong;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zalletix.freemusicsong.data.AlbumInfo;
import com.zalletix.freemusicsong.data.LyricInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.db.DBManager;
import com.zalletix.freemusicsong.listener.MainActivityListener;
import com.zalletix.freemusicsong.listener.MideaPlayListener;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.MusicPlayerNotification;
import com.zalletix.freemusicsong.util.LruBitmapCache;
import com.zalletix.freemusicsong.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Application state shared by every screen: the server connection, the database, the image
 * loader, the user and ad settings, and the music player with its play list.
 *
 * The play list is kept twice: m_arrSongListOrg in the order the user sees it (No = position) and
 * m_arrSongList in play order, which is a shuffled copy while m_isShuffle is set. While a single
 * song plays (m_isSingle), the player runs m_arrSingleList and the play list stays as it was.
 */
public class ApplicationSetting extends Application implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static String YouTubeKey = "AIzaMusicSongYouTubeKey";

    /**
     * Starts at 0 and is sent with each Net request made in this class.
     */
    public int mUserId = 0;

    // ad settings from cauly_onoff
    public boolean m_CaulyPopup_Start, m_CaulyPopup_AllPlay, m_CaulyPopup_MVSingle;
    public boolean m_TNKPopup_Start, m_TNKPopup_AllPlay, m_TNKPopup_MVSingle;
    public int m_AdRate;
    public int m_CaulyBanner, m_TNKBanner, m_AdMobBanner;
    public int m_CaulyInter, m_TNKInter, m_AdMobInter;
    public int m_Playcauypop, m_Playcauladmob, m_Playnone;

    // auto-stop timer
    public int mMinute = 60;
    /**
     * Cleared by AlarmStopBroadcast when the auto-stop alarm fires, just before it pauses the
     * music.
     */
    public boolean mIsAlarmStop = false;
    public long mStopTime = 0;

    // screens that are open over the main screen, and the drawer's edit mode
    public boolean m_isSingle = false;
    public boolean m_isLyric = false;
    public boolean m_isMusicVideo = false;
    public boolean m_isMenuDel = false;
    /**
     * setPlayOrder reads this flag; change it through setShuffle, which also carries the current
     * song over to the new order.
     */
    public boolean m_isShuffle = false;

    public ArrayList<AlbumInfo> m_arrAlbumInfo = new ArrayList<>();

    private Net m_Net;
    private DBManager m_DB;
    private ImageLoader m_ImageLoader;
    /**
     * Created lazily by getMdiaPlayer and set back to null by removeAll, so other code goes
     * through getMdiaPlayer and reads this field only for null checks.
     */
    private MediaPlayer m_MediaPlayer;
    /**
     * Created by the first start() after it was closed, and dropped by closeNotification.
     */
    private MusicPlayerNotification m_Notification;
    /**
     * Makes listenCalls register its phone-state listener only once per process.
     */
    private boolean m_isCallListen = false;

    private MainActivityListener m_MainListener;
    /**
     * addMideaPlayListener refuses duplicates, and events are sent over listeners() snapshots, so
     * a screen may unregister itself inside a callback.
     */
    private ArrayList<MideaPlayListener> m_arrListener = new ArrayList<>();

    private ArrayList<SongInfo> m_arrSongListOrg = new ArrayList<>();
    /**
     * Play order; it holds the same SongInfo objects as m_arrSongListOrg, so an object can be
     * looked up in either list with indexOf.
     */
    private ArrayList<SongInfo> m_arrSongList = new ArrayList<>();
    private ArrayList<SongInfo> m_arrSingleList = new ArrayList<>();
    /**
     * Index into m_arrSongList (play order), not into the list as shown.
     */
    private int m_nNowMusicNum = 0;
    private int m_nLimit = 0;
    /**
     * True from onPrepared until the next reset or stop; setPlay starts the player only while it
     * is set.
     */
    private boolean m_isReady = false;
    private boolean m_isPlay = false;
    /**
     * Remembered across the asynchronous prepare so onPrepared knows whether to start, and carried
     * on to the next song by loadFailed.
     */
    private boolean m_isAutoPlay = false;
    /**
     * Consecutive load failures; reset by func_CheckMusic and onPrepared, and when it reaches the
     * play-list size, loadFailed stops trying.
     */
    private int m_nFailCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        m_Net = new Net(this, getString(R.string.server_url));
        m_DB = new DBManager(this);
        RequestQueue queue = Volley.newRequestQueue(this);
        m_ImageLoader = new ImageLoader(queue, new LruBitmapCache());
    }

    public Net getNet() {
        return m_Net;
    }

    public DBManager getDB() {
        return m_DB;
    }

    public ImageLoader getImageLoader() {
        return m_ImageLoader;
    }

    public MediaPlayer getMdiaPlayer() {
        // Built on first use with the music stream, a partial wake lock so playback keeps running
        // with the screen off, and this class as its prepared, completion and error listener;
        // after removeAll a fresh player is built the same way.
        if (m_MediaPlayer == null) {
            m_MediaPlayer = new MediaPlayer();
            m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_MediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            m_MediaPlayer.setOnPreparedListener(this);
            m_MediaPlayer.setOnCompletionListener(this);
            m_MediaPlayer.setOnErrorListener(this);
        }
        return m_MediaPlayer;
    }

    public static boolean isNetworkConnected2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public String getGcmToken() {
        return Util.getSpString(this, "GcmToken", "");
    }

    public void setGcmToken(String token) {
        Util.setSpString(this, "GcmToken", token);
    }

    /** Reports the install referrer kept by service.ReferrerReceiver, once. */
    public void func_SetReffere() {
        String referrer = Util.getSpString(this, "Referrer", "");
        // Nothing is sent when ReferrerReceiver stored nothing or when the referrer was already
        // reported.
        if ("".equals(referrer) || Util.getSpBoolean(this, "ReferrerSent", false)) return;
        try {
            // If encoding throws, the raw referrer string is sent as it is.
            referrer = URLEncoder.encode(referrer, "utf-8");
        } catch (Exception e) {
        }
        m_Net.func_SetReferrer(this, mUserId, referrer, "INSTALL_REFERRER", "OK");
        // The flag is set as soon as the request is handed to Net, without waiting for the
        // server's answer.
        Util.setSpBoolean(this, "ReferrerSent", true);
    }

    public void addMyAlbumList(ArrayList<AlbumInfo> list) {
        // Replaces the contents in place, so anything holding m_arrAlbumInfo sees the new albums.
        m_arrAlbumInfo.clear();
        m_arrAlbumInfo.addAll(list);
    }

    /** Reloads the user's albums from the server, e.g. after songs were added to one. */
    public void func_GetMyAlbum() {
        m_Net.func_GetMyAlbum(this, mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                addMyAlbumList(((Net.ResultAlbumList) result).AlbumList);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    public void setMainActivityListener(MainActivityListener listener) {
        m_MainListener = listener;
    }

    public boolean checkMainActivity() {
        return m_MainListener != null;
    }

    /** True when nothing plays, so the player may be released with the main screen. */
    public boolean isApplicationState() {
        return !m_isPlay;
    }

    public void removeAll() {
        // Releases the player and clears both in-memory play lists; the play list stored in the
        // database and the registered listeners are left as they are.
        closeNotification();
        if (m_MediaPlayer != null) {
            m_MediaPlayer.release();
            m_MediaPlayer = null;
        }
        m_arrSongListOrg.clear();
        m_arrSongList.clear();
        m_isReady = false;
        m_isPlay = false;
    }

    public void closeNotification() {
        if (m_Notification != null) {
            m_Notification.closeMusicPlayerNotification();
            m_Notification = null;
        }
    }

    public void addMideaPlayListener(MideaPlayListener listener) {
        if (!m_arrListener.contains(listener)) m_arrListener.add(listener);
    }

    public void removeMideaPlayListener(MideaPlayListener listener) {
        m_arrListener.remove(listener);
    }

    private ArrayList<MideaPlayListener> listeners() {
        // A snapshot, so a listener that adds or removes itself during a callback cannot disturb
        // the iteration.
        return new ArrayList<>(m_arrListener);
    }

    /*
     * play list
     */

    public ArrayList<SongInfo> getSongList() {
        // The list the player is running: the one-song single list while m_isSingle, otherwise
        // play order.
        return m_isSingle ? m_arrSingleList : m_arrSongList;
    }

    public ArrayList<SongInfo> getSongList_Org() {
        return m_arrSongListOrg;
    }

    public int getNowMusicNum() {
        // The single list holds exactly one song, so its position is always 0.
        return m_isSingle ? 0 : m_nNowMusicNum;
    }

    /** Position of the current song in the list as shown. */
    public int getOrgPlayListNum() {
        if (m_arrSongList.isEmpty()) return 0;
        // Maps the play-order position back to the shown position; with shown [A,B,C], shuffled
        // order [C,A,B] and m_nNowMusicNum 0 the result is 2, and a song not found (-1) is
        // reported as 0.
        return Math.max(0, m_arrSongListOrg.indexOf(m_arrSongList.get(m_nNowMusicNum)));
    }

    /** Position in play order of the list song numbered No. */
    public int getNowPlayListNum(int No) {
        // Linear search by No; when no song has that number the result is 0, which is also a valid
        // position.
        for (int i = 0; i < m_arrSongList.size(); i++) {
            if (m_arrSongList.get(i).No == No) return i;
        }
        return 0;
    }

    /** Replaces the play list, keeps it in the database and plays it from the first song. */
    public void setSongList(ArrayList<SongInfo> list) {
        m_arrSongListOrg.clear();
        // Each song is copied with No set to its position, so passing three songs yields No 0, 1
        // and 2, and the caller's objects stay unchanged.
        for (SongInfo info : list) {
            m_arrSongListOrg.add(copy(info, m_arrSongListOrg.size()));
        }
        // The stored play list is replaced as a whole before the play order is built.
        m_DB.func_PlayListDelAll();
        m_DB.func_PlayListAddAll(m_arrSongListOrg);
        setPlayOrder();
        m_nNowMusicNum = 0;

        // Playback starts at once from play-order position 0, which under shuffle is a random song
        // of the list.
        if (!m_arrSongList.isEmpty()) func_CheckMusic(0, 1);

        if (m_MainListener != null) {
            // The ad popup is shown when either all-play ad flag is set; otherwise the left drawer
            // opens.
            if (m_CaulyPopup_AllPlay || m_TNKPopup_AllPlay) m_MainListener.onMainActShowADPop();
            else m_MainListener.onMainActOpenMenuLeft();
        }
    }

    /** Restores the stored play list at start and loads its first song, without playing. A live list is kept. */
    public void setPlayList(ArrayList<SongInfo> list) {
        if (!m_arrSongListOrg.isEmpty()) return;
        // The songs are taken as given, with no copy and no renumbering, so No keeps whatever the
        // stored rows carry.
        m_arrSongListOrg.addAll(list);
        setPlayOrder();
        m_nNowMusicNum = 0;
        // Play 0: the first song is prepared but waits for setPlay.
        func_CheckMusic(0, 0);
    }

    public boolean addPlayList(SongInfo info) {
        // A song whose MusicIdx is already listed is refused with false.
        for (SongInfo song : m_arrSongListOrg) {
            if (song.MusicIdx == info.MusicIdx) return false;
        }
        SongInfo song = copy(info, m_arrSongListOrg.size());
        m_arrSongListOrg.add(song);
        // Appended at the end of play order even while shuffled; the shuffle is not redone.
        m_arrSongList.add(song);
        m_DB.func_PlayListAdd(song);
        // The first song of a list that was empty is loaded without playing, except while the
        // single player owns the MediaPlayer.
        if (m_arrSongList.size() == 1 && !m_isSingle) func_CheckMusic(0, 0);
        return true;
    }

    public boolean addChoicePlayList(ArrayList<SongInfo> list) {
        boolean isAdd = false;
        for (SongInfo info : list) {
            // Each call checks the list as it grows, so duplicates inside the given list are
            // refused too; the result is true when at least one song was new.
            if (addPlayList(info)) isAdd = true;
        }
        return isAdd;
    }

    /** Removes the song at position num of the shown list; the current song moves on. */
    public void removePlayList(SongInfo info, int num) {
        if (num < 0 || num >= m_arrSongListOrg.size()) return;
        SongInfo song = m_arrSongListOrg.get(num);
        // The current song is taken before anything is removed, to tell afterwards whether it is
        // the one going away.
        SongInfo now = m_arrSongList.get(m_nNowMusicNum);
        int index = m_arrSongList.indexOf(song);

        m_arrSongListOrg.remove(num);
        m_arrSongList.remove(index);
        // Closes the gap in No so each song's No again equals its shown position.
        renumber();
        m_DB.func_PlayListDel(song);

        if (m_arrSongList.isEmpty()) {
            stopPlayer();
        } else if (song == now) {
            func_CheckMusic(index % m_arrSongList.size(), m_isPlay ? 1 : 0);
        } else if (index < m_nNowMusicNum) {
            m_nNowMusicNum--;
        }
    }

    public void removePlayListAll() {
        m_arrSongListOrg.clear();
        m_arrSongList.clear();
        m_nNowMusicNum = 0;
        m_DB.func_PlayListDelAll();
        // Lists are cleared before stopPlayer so listeners hearing onMPStop already see an empty
        // play list.
        stopPlayer();
        closeNotification();
    }

    /** Takes downloaded songs (matched by Url) out of the play list. */
    public void delFile(SongInfo info) {
        // Runs from the end so removals do not shift indexes still to be visited; every song with
        // that Url is removed.
        for (int i = m_arrSongListOrg.size() - 1; i >= 0; i--) {
            if (info.Url.equals(m_arrSongListOrg.get(i).Url)) removePlayList(m_arrSongListOrg.get(i), i);
        }
    }

    /** Takes every song downloaded to info's folder out of the play list; true when nothing is left. */
    public boolean delAllFile(SongInfo info) {
        // The folder is the Url up to and including its last '/'; a Url with no '/' gives an empty
        // folder, and then nothing is removed.
        String folder = info.Url.substring(0, info.Url.lastIndexOf('/') + 1);
        for (int i = m_arrSongListOrg.size() - 1; i >= 0; i--) {
            if (!"".equals(folder) && m_arrSongListOrg.get(i).Url.startsWith(folder)) removePlayList(m_arrSongListOrg.get(i), i);
        }
        return m_arrSongListOrg.isEmpty();
    }

    /** Keeps fetched lyrics on every list song with the same MusicIdx. */
    public void setLyric(SongInfo info, String lyric, ArrayList<LyricInfo> arrLyric) {
        // The single-list song is included too, and every song sharing the MusicIdx is updated; a
        // null arrLyric leaves the existing timed lines.
        ArrayList<SongInfo> songs = new ArrayList<>(m_arrSongListOrg);
        songs.addAll(m_arrSingleList);
        for (SongInfo song : songs) {
            if (song.MusicIdx == info.MusicIdx) {
                song.Lyric = lyric;
                if (arrLyric != null) song.setArrLyric(arrLyric);
            }
        }
    }

    private void setPlayOrder() {
        // Both lists end up sharing the same SongInfo objects; m_nNowMusicNum is not touched here,
        // and each caller sets it afterwards.
        m_arrSongList.clear();
        m_arrSongList.addAll(m_arrSongListOrg);
        if (m_isShuffle) Collections.shuffle(m_arrSongList);
    }

    private void renumber() {
        for (int i = 0; i < m_arrSongListOrg.size(); i++) m_arrSongListOrg.get(i).No = i;
    }

    private static SongInfo copy(SongInfo info, int no) {
        // Copies each listed field and sets the given No; fields not listed keep the defaults of a
        // new SongInfo.
        SongInfo song = new SongInfo();
        song.No = no;
        song.MusicIdx = info.MusicIdx;
        song.SCId = info.SCId;
        song.Image = info.Image;
        song.Title = info.Title;
        song.Singer = info.Singer;
        song.Url = info.Url;
        song.MusicVideo = info.MusicVideo;
        song.Lyric = info.Lyric;
        song.setArrLyric(info.getArrLyric());
        song.Duration = info.Duration;
        song.LyricId = info.LyricId;
        song.LyricDelay = info.LyricDelay;
        song.New = info.New;
        song.AlbumId = info.AlbumId;
        return song;
    }

    /*
     * player
     */

    /** Loads the song at play-order position num; plays it when play is not 0. */
    public void func_CheckMusic(int num, int play) {
        if (m_arrSongList.isEmpty()) return;
        m_nNowMusicNum = num;
        // A song chosen through this method starts a fresh count of failed loads.
        m_nFailCount = 0;
        loadMusic(m_arrSongList.get(num), play != 0);
    }

    /** Plays one song alone for the single player; the play list is left as it was. */
    public void setSingleSetting(SongInfo info) {
        // The flag is set before loading so nowSong, and with it the stale-answer check in
        // loadMusic, refer to the single list.
        m_isSingle = true;
        m_arrSingleList.clear();
        m_arrSingleList.add(info);
        loadMusic(info, true);
    }

    public void removeSinglePlayer() {
        m_isSingle = false;
        m_arrSingleList.clear();
        stopPlayer();
        // Returns the player to the play list's current song, prepared but paused.
        if (!m_arrSongList.isEmpty()) loadMusic(m_arrSongList.get(m_nNowMusicNum), false);
    }

    private void loadMusic(final SongInfo song, boolean autoPlay) {
        // Flags are cleared and the player reset before listeners get onMPReadyMusic, so they see
        // a player that is not ready.
        m_isAutoPlay = autoPlay;
        m_isReady = false;
        m_isPlay = false;
        getMdiaPlayer().reset();
        for (MideaPlayListener l : listeners()) l.onMPReadyMusic(song);

        // A song with a Url is prepared at once; otherwise the server is asked for a stream URL.
        if (!"".equals(song.Url)) {
            prepare(song.Url);
            return;
        }
        m_Net.func_GetMusicUrl(this, mUserId, song.MusicIdx, song.SCId, 0, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                // The answer is used only if this song is still current; a late reply for a song
                // the user already skipped past is dropped.
                if (song == nowSong()) prepare(((Net.ResultString) result).StrResult);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (song == nowSong()) loadFailed();
            }
        });
    }

    private SongInfo nowSong() {
        ArrayList<SongInfo> list = getSongList();
        return list.isEmpty() ? null : list.get(getNowMusicNum());
    }

    private void prepare(String url) {
        // Preparation is asynchronous and ends in onPrepared or onError; an exception from
        // setDataSource counts as a load failure right away.
        try {
            MediaPlayer player = getMdiaPlayer();
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            loadFailed();
        }
    }

    /** Reports a song that does not load and skips to the next one, once round the list. */
    private void loadFailed() {
        SongInfo song = nowSong();
        // The failing song is reported to the server before the player moves on.
        m_Net.func_SendMusicError(this, mUserId, song.MusicIdx, 0, null);
        m_nFailCount++;
        // With three songs that all fail, the count goes 1 and 2 while skipping ahead, and at 3 it
        // reaches the list size and playback stops; a single song stops on its first failure.
        if (m_isSingle || m_nFailCount >= m_arrSongList.size()) {
            stopPlayer();
            return;
        }
        // The next song in play order is tried with the same autoplay choice, wrapping to 0 after
        // the last.
        m_nNowMusicNum = (m_nNowMusicNum + 1) % m_arrSongList.size();
        loadMusic(m_arrSongList.get(m_nNowMusicNum), m_isAutoPlay);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        m_isReady = true;
        // A successful prepare ends the run of failures; listeners get the song that is now
        // current.
        m_nFailCount = 0;
        for (MideaPlayListener l : listeners()) l.onMPSetMusic(nowSong());
        if (m_isAutoPlay) start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // An error before prepare finished counts as a load failure and skips ahead, while an
        // error during playback stops; returning true marks the error handled, so MediaPlayer does
        // not also call onCompletion.
        if (!m_isReady) loadFailed();
        else stopPlayer();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        m_isPlay = false;
        if (m_nLimit == 2 || m_isSingle) {
            if (m_nLimit == 2) {
                // A completed MediaPlayer can be started again from the beginning without being
                // prepared again, so repeat-one replays the same song.
                start();
                for (MideaPlayListener l : listeners()) l.onMPNext();
            } else {
                for (MideaPlayListener l : listeners()) l.onMPStop();
            }
        } else if (m_nNowMusicNum + 1 < m_arrSongList.size()) {
            for (MideaPlayListener l : listeners()) l.onMPNext();
            func_CheckMusic(m_nNowMusicNum + 1, 1);
        } else if (m_nLimit == 1) {
            for (MideaPlayListener l : listeners()) l.onMPNext();
            func_CheckMusic(0, 1);
        } else {
            for (MideaPlayListener l : listeners()) l.onMPStop();
        }
    }

    private void start() {
        // Each start registers the call listener if that has not happened yet and recreates the
        // notification if it was closed.
        getMdiaPlayer().start();
        m_isPlay = true;
        listenCalls();
        if (m_Notification == null) m_Notification = new MusicPlayerNotification(this);
        for (MideaPlayListener l : listeners()) l.onMPPlay();
    }

    private void stopPlayer() {
        // reset puts the player back to idle, so setPlay cannot restart it until a song is loaded
        // again.
        if (m_MediaPlayer != null) m_MediaPlayer.reset();
        m_isReady = false;
        m_isPlay = false;
        for (MideaPlayListener l : listeners()) l.onMPStop();
    }

    /** Pauses playback when a call comes in or is answered. */
    private void listenCalls() {
        if (m_isCallListen) return;
        m_isCallListen = true;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Ringing and off-hook both pause; a return to idle does not resume playback.
                if (state != TelephonyManager.CALL_STATE_IDLE) setPause();
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void setPlay() {
        // Toggles play and pause; while a song is still preparing, nothing happens.
        if (m_isPlay) setPause();
        else if (m_isReady) start();
    }

    public void setPause() {
        // pause is called only while playing, since pausing a MediaPlayer in other states is an
        // error; listeners still get onMPPause.
        if (m_isPlay) getMdiaPlayer().pause();
        m_isPlay = false;
        for (MideaPlayListener l : listeners()) l.onMPPause();
    }

    public void setNext() {
        if (m_arrSongList.isEmpty()) return;
        for (MideaPlayListener l : listeners()) l.onMPNext();
        // Wraps from the last song to 0.
        func_CheckMusic((m_nNowMusicNum + 1) % m_arrSongList.size(), 1);
    }

    public void setPrev() {
        if (m_arrSongList.isEmpty()) return;
        for (MideaPlayListener l : listeners()) l.onMPPrev();
        // Adding the size before subtracting keeps the value non-negative: from 0 with four songs,
        // (0 + 4 - 1) % 4 = 3.
        func_CheckMusic((m_nNowMusicNum + m_arrSongList.size() - 1) % m_arrSongList.size(), 1);
    }

    /** Turns shuffle on or off; the current song stays current. */
    public void setShuffle() {
        m_isShuffle = !m_isShuffle;
        // The current song is found before the order is rebuilt so it can be located again
        // afterwards.
        SongInfo now = m_arrSongList.isEmpty() ? null : m_arrSongList.get(m_nNowMusicNum);
        setPlayOrder();
        if (now != null) {
            if (m_isShuffle) {
                // Under shuffle the current song moves to the front and the rest of the shuffled
                // list follows it; when shuffle is turned off, indexOf finds its shown position,
                // e.g. shown [A,B,C] with B current gives 1.
                m_arrSongList.remove(now);
                m_arrSongList.add(0, now);
            }
            m_nNowMusicNum = m_arrSongList.indexOf(now);
        }
        for (MideaPlayListener l : listeners()) l.onMPShuffle();
    }

    /** 0 stops after the list, 1 repeats the list, 2 repeats the song. */
    public int getLimit() {
        return m_nLimit;
    }

    public void setLimit(int limit) {
        // No range check; MusicPlayerBroadcast only passes 0, 1 or 2.
        m_nLimit = limit;
        for (MideaPlayListener l : listeners()) l.onMPLimit(limit);
    }

    public boolean isPlay() {
        return m_isPlay;
    }

    public boolean isReadyPlayer() {
        return m_isReady;
    }
}
