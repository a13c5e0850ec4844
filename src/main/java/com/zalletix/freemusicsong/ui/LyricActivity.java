/*
 * Shows the lyrics of the song playing on the application's shared media player, either as a
 * synced list whose current line is highlighted as playback moves or as plain scrolling text, with
 * a banner ad area underneath. func_Lyric picks the mode from the SongInfo, and first fetches
 * lyrics over the network when only a lyric id is known. The playHandler loop then polls the
 * player every 200 ms to move the highlight. Player events from the application (play, pause,
 * stop, track change, prev/next) start, stop or realign that loop, and taps on a list line seek
 * the player. The banner area switches between the app's own server banner and a Cauly view,
 * depending on which ad actually arrives.
 */
package com.zalletix.freemusicsong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.tnkfactory.ad.TnkSession;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdBannerInfo;
import com.zalletix.freemusicsong.data.LyricInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.listener.MideaPlayListener;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.adapter.LyricListAdapter;

import java.util.ArrayList;

public class LyricActivity extends FragmentActivity implements MideaPlayListener, LyricListAdapter.OnLyricListListener, CaulyAdViewListener, CaulyInterstitialAdListener {
    private final static String TAG = "LyricActivity";
    private ApplicationSetting m_app;
    private CaulyInterstitialAd interstitialAd;
    private ImageLoader m_volleyImageLoader = null;

    private ArrayList<LyricInfo> m_ArrList;
    private LyricListAdapter m_Adapter;
    private ListView m_ListView;
    private NetworkImageView m_imgMusic;
    private TextView m_txtLyric;
    private ScrollView m_scvLyric;
    /**
     * Index of the next lyric line the poll loop will try to highlight; 0 means nothing is
     * highlighted yet, and func_ResetLyric moves it after seeks, skips and track loads.
     */
    private int m_LyricPosition = 0;
    /**
     * Index most recently highlighted; when it is not below m_LyricPosition, as after a backward
     * seek, the list scrolls back a line instead of ahead.
     */
    private int m_LyricPositionBefore = 0;

    private LinearLayout m_boxBanner, m_boxBannerCauly;
    private NetworkImageView m_imgBanner;
    private CaulyAdView xmlAdView;

    private SongInfo m_SongInfo;
    /**
     * Read from the "Sync" extra; false forces plain-text lyrics and makes the activity ignore
     * track changes and play events.
     */
    private boolean m_isSync = true;
    /**
     * Only consulted when an interstitial ad is missing, to decide whether to fall back to a TNK
     * interstitial.
     */
    private boolean m_isAllPlay = false;
    /**
     * Own-server banner currently shown; null when the last banner list came back empty, in which
     * case a missing Cauly ad hides the whole banner area.
     */
    private AdBannerInfo m_ADInfo = null;

    /**
     * Polls the shared player and advances the highlight at most one line per tick, so large jumps
     * rely on func_ResetLyric moving m_LyricPosition first. Every path reposts message 0, so the
     * loop runs until removeMessages(0) is called.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 음악의 진행상태를 알아 본다
            int m_nowSeek = m_app.getMdiaPlayer().getCurrentPosition();

            // 리스트가 없으면 표시되는 데이타가 없기에 여기서 종료
            if (m_ArrList == null || m_ArrList.size() <= 1) {
                // With zero or one line there is nothing to advance to, but the loop keeps polling
                // so it picks up lyrics loaded into the same list later.
                playHandler.sendEmptyMessageDelayed(0, 200);
                return;
            }
            
            // Past the last line: keep polling without touching the list, so a later seek back
            // through func_ResetLyric can resume the highlight.
            if (m_ArrList.size() <= m_LyricPosition) {
                playHandler.sendEmptyMessageDelayed(0, 200);
                return;
            }

            // 첫번째 가사를 표시
            if (m_LyricPosition == 0) {
                // The first line is lit right away, whatever the playback time.
                m_ArrList.get(m_LyricPosition).IsPoint = true;
                m_LyricPositionBefore = m_LyricPosition;
                m_LyricPosition++;
                // 스크롤을 이동하기 위해 리스트갱신
                m_Adapter.notifyDataSetChanged();
            }
            // 가사의 현재 포지션한 위치를 구한다
            else if (m_LyricPosition > 0) {
                // 음악의 진행상태와 다음 가사의 시간과 비교후 표시
                if (m_ArrList.get(m_LyricPosition).Time + m_SongInfo.LyricDelay + 700 <= m_nowSeek) {
                    // Reached once the next line's start, shifted by the song's LyricDelay plus a
                    // 700 ms lag, has passed; for example Time 12000 with LyricDelay 500 lights
                    // the line once the player is at 13200 ms or later.
                    m_ArrList.get(m_LyricPosition).IsPoint = true;
                    m_ArrList.get(m_LyricPosition - 1).IsPoint = false;
                    // 스크롤을 이동하기 위해 리스트갱신
                    m_Adapter.notifyDataSetChanged();

                    // After a normal step m_LyricPositionBefore is one below m_LyricPosition, so
                    // the else branch scrolls one line ahead of the highlight; a backward reset
                    // leaves it higher, and the list scrolls to the line above instead.
                    if (m_LyricPositionBefore >= m_LyricPosition) {
                        m_ListView.smoothScrollToPosition(m_LyricPosition - 1);
                    } else {
                        m_ListView.smoothScrollToPosition(m_LyricPosition + 1);
                    }
                    m_LyricPositionBefore = m_LyricPosition;
                    m_LyricPosition++;
                }
            }

            playHandler.sendEmptyMessageDelayed(0, 200);
        }
    };

    /**
     * Refreshes the banner; func_BannerList reposts to this handler, so each run schedules the
     * next one 30 seconds later.
     */
    private Handler adBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            func_BannerList();
        }
    };

  /*
   * 라이프 사이클
   */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 화면이 꺼지지않게
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Together with the flags above, lets the lyrics show over the lock screen, wakes the
        // display and keeps it on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dialoglyric);

	   /* volly */
        m_app = (ApplicationSetting) getApplicationContext();
        m_volleyImageLoader = m_app.getImageLoader();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statebar));
        }

        // init and func_Lyric read this SongInfo's image and lyric fields directly; AllPlay
        // defaults to false and Sync to true.
        m_SongInfo = (SongInfo) getIntent().getSerializableExtra("SongInfo");
        m_isAllPlay = getIntent().getBooleanExtra("AllPlay", false);
        m_isSync = getIntent().getBooleanExtra("Sync", true);

        // init runs before registering as a player listener, so callbacks such as onMPSetMusic
        // find the list, adapter and views already set up.
        init(m_SongInfo);

        // 리스너 등록
        m_app.addMideaPlayListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops both self-rescheduling loops, so they don't reach the
        // player or the views after the activity is gone.
        playHandler.removeMessages(0);
        adBannerHandler.removeMessages(0);
        m_app.removeMideaPlayListener(this);
        m_app.m_isLyric = false;
    }

  /*
   * 함수
   */

    private void init(SongInfo p_SongInfo) {
        m_ArrList = new ArrayList<LyricInfo>();
        m_Adapter = new LyricListAdapter(this, m_ArrList, this);
        m_ListView = (ListView) findViewById(R.id.dil_lyric_lyriclist);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);

        m_imgMusic = (NetworkImageView) findViewById(R.id.dil_lyric_img_music);
        ImageView btnClose = (ImageView) findViewById(R.id.dil_lyric_btn_close);
        m_txtLyric = (TextView) findViewById(R.id.dil_lyric_txt_lyric);
        m_scvLyric = (ScrollView) findViewById(R.id.dil_lyric_scv_lyric);

        // Needs the list and text views found above; func_Lyric does not use the banner views, so
        // their lookup can come after it.
        func_Lyric(p_SongInfo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_boxBanner = (LinearLayout) findViewById(R.id.dil_lyric_box_banner);
        m_imgBanner = (NetworkImageView) findViewById(R.id.dil_lyric_img_banner);
        m_boxBannerCauly = (LinearLayout) findViewById(R.id.dil_lyric_box_bannercauly);
        // Must follow the banner lookups, since func_OnCauly toggles both banner boxes.
        func_SetCauly();
    }

    // 가사정보 개입 및 설정
    private void func_Lyric(SongInfo p_SongInfo) {
        m_SongInfo = p_SongInfo;
        String m_Img_Music;
        m_Img_Music = p_SongInfo.Image;
        // Swaps thumbnail URLs for larger artwork: a -t300x300.jpg suffix, or large.jpg on the
        // i1.sndcdn.com host, becomes t500x500.jpg; otherwise a thumbnail segment becomes images.
        // replaceAll takes a regex, so each dot matches any character.
        if (m_Img_Music.indexOf("-t300x300.jpg") != -1) {
            m_Img_Music = m_Img_Music.replaceAll("t300x300.jpg", "t500x500.jpg");
        } else if (m_Img_Music.indexOf("i1.sndcdn.com") != -1) {
            m_Img_Music = m_Img_Music.replaceAll("large.jpg", "t500x500.jpg");
        } else if (m_Img_Music.indexOf("thumbnail") != -1) {
            m_Img_Music = m_Img_Music.replaceAll("thumbnail", "images");
        }
        m_imgMusic.setDefaultImageResId(R.drawable.list_img_noimage);
        m_imgMusic.setImageUrl(m_Img_Music, m_volleyImageLoader);
        // 가사가 없을 경우
        String strLyric = "\n" + p_SongInfo.Title + "\n\n가사가 없습니다.\n";
        // Four cases: no text but a lyric id fetches from the server; no text and no id shows a
        // no-lyrics notice; text with a LyricDelay other than -1 while syncing shows the timed
        // list and starts polling; anything else shows the raw text.
        if (p_SongInfo.Lyric.equals("") && p_SongInfo.LyricId > 0) {
            // 가사변수를 가져 올수 있는지 확인
            func_LyricCheck(p_SongInfo, true, "https://lyrics.example/public/get.php?id=");
        } else if (p_SongInfo.Lyric.equals("")) {
            playHandler.removeMessages(0);
            m_txtLyric.setText(strLyric);
            m_scvLyric.setVisibility(View.VISIBLE);
            m_ListView.setVisibility(View.GONE);
        } else if (m_SongInfo.LyricDelay != -1 && m_isSync) {
            m_ArrList.clear();
            m_ArrList.addAll(m_SongInfo.getArrLyric());
            m_scvLyric.setVisibility(View.GONE);
            m_ListView.setVisibility(View.VISIBLE);
            m_Adapter.notifyDataSetChanged();
            // Aligns m_LyricPosition to the player before the poll loop restarts, so a song
            // already in progress doesn't begin its highlight from the first line.
            func_ResetLyric();
            playHandler.removeMessages(0);
            playHandler.sendEmptyMessage(0);
        } else {
            playHandler.removeMessages(0);
            m_scvLyric.setVisibility(View.VISIBLE);
            m_ListView.setVisibility(View.GONE);
            m_txtLyric.setText(p_SongInfo.Lyric);
            m_ArrList.clear();
        }
    }

    /**
     * Fetches lyrics for LyricId from p_StrUrl, then applies the same sync-or-text choice as
     * func_Lyric, using the current m_SongInfo's LyricDelay and m_isSync.
     */
    private void func_LyricCheck(final SongInfo p_SongInfo, final boolean p_isSync, final String p_StrUrl) {
        // 가사가 없는 경우 서버체크 및 오류메시지 처리
        m_app.getNet().func_GetLyric(this, p_StrUrl, p_SongInfo.LyricId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultLyric mLyric = (Net.ResultLyric) result;
                // 가사가 있을 경우
                m_ArrList.clear();
                m_ArrList.addAll(mLyric.ArrLylic);
                // 조회가 되었으면 가사 정보를 저장한다.
                m_app.setLyric(p_SongInfo, mLyric.StrResult, mLyric.ArrLylic);

                // 음악의 가사정보를 담는다
                p_SongInfo.Lyric = mLyric.StrResult;
                p_SongInfo.setArrLyric(m_ArrList);
                // sync 일경우
                if (m_ArrList.size() > 0) {
                    if (m_SongInfo.LyricDelay != -1 && m_isSync) {
                        m_scvLyric.setVisibility(View.GONE);
                        m_ListView.setVisibility(View.VISIBLE);
                        m_Adapter.notifyDataSetChanged();
                        func_ResetLyric();

                        playHandler.removeMessages(0);
                        playHandler.sendEmptyMessage(0);
                    } else {
                        m_scvLyric.setVisibility(View.VISIBLE);
                        m_ListView.setVisibility(View.GONE);
                        m_txtLyric.setText(p_SongInfo.Lyric);

                        playHandler.removeMessages(0);
                        m_ArrList.clear();
                    }
                } else {
                    playHandler.removeMessages(0);
                    m_scvLyric.setVisibility(View.VISIBLE);
                    m_ListView.setVisibility(View.GONE);
                    m_txtLyric.setText(p_SongInfo.Lyric);
                    m_ArrList.clear();
                }
            }

            @Override
            public void onFailure(String message) {
                playHandler.removeMessages(0);
                // Writing the notice into Lyric makes the text non-empty, so func_Lyric won't
                // fetch this song object again.
                p_SongInfo.Lyric = "\n" + p_SongInfo.Title + "\n\n가사가 없습니다.\n";
                m_ArrList.clear();
                m_txtLyric.setText(p_SongInfo.Lyric);

                m_scvLyric.setVisibility(View.VISIBLE);
                m_ListView.setVisibility(View.GONE);

            }
        });
    }

    // 가사 리셋
    private void func_ResetLyric() {
        // 음악의 위치
        int p_Time = m_app.getMdiaPlayer().getCurrentPosition();
        // 포인트 초기화
        for (int i = 0; m_ArrList.size() > i; i++) {
            // Clears every highlight, so only the line the poll loop picks next ends up lit.
            m_ArrList.get(i).IsPoint = false;
        }
        // Finds the last line whose Time + LyricDelay is at or before the player position; for
        // example times 0, 5000 and 10000 with delay 0 at 7000 ms give 1. If even the first line
        // starts later it resets to 0, and an empty list leaves m_LyricPosition unchanged.
        for (int i = 0; m_ArrList.size() > i; i++) {
            // 현재 재생위치와 같은거 찾기
            if (m_ArrList.get(0).Time + m_SongInfo.LyricDelay > p_Time) {
                m_LyricPosition = 0;
                break;
            } else if (m_ArrList.get(i).Time + m_SongInfo.LyricDelay > p_Time) {
                break;
            } else {
                m_LyricPosition = i;
            }
        }
        // 포인트 설정을했으면 리스트를 스크롤
        m_ListView.setSelection(m_LyricPosition);
    }

    // 광고 리스트
    private void func_BannerList() {
        // Asks the server for the user's lyric-screen banners; the first entry is used and an
        // empty list clears m_ADInfo. Either way Cauly is tried next, and the own banner only
        // shows if Cauly fails or has no chargeable ad.
        m_app.getNet().func_GetAdLyricBanner(this, m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAdBanner mBanner = (Net.ResultAdBanner) result;
                // 정상적으로 리스트를 받았으면
                if (mBanner.AdBannerList.size() > 0) {
                    func_OnBanner(mBanner.AdBannerList.get(0));
                } else {
                    m_ADInfo = null;
                }
                func_SetCauly();
            }

            @Override
            public void onFailure(String message) {
                m_boxBanner.setVisibility(View.GONE);
                m_boxBannerCauly.setVisibility(View.GONE);
            }
        });
        // Posted right after the request rather than in the callbacks, so the 30000 ms refresh
        // continues whether the request succeeds or fails.
        adBannerHandler.sendEmptyMessageDelayed(0, (1000 * 30));
    }

    // 광고 배너 적용
    private void func_OnBanner(final AdBannerInfo p_ADInfo) {
        m_ADInfo = p_ADInfo;
        m_imgBanner.setImageUrl(m_ADInfo.ImgBanner, m_volleyImageLoader);
        // The listener reads m_ADInfo at click time, so a later banner refresh also changes where
        // a click leads; a click opens the ad URL and then reports it to the server tagged
        // banner_ly.
        m_boxBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_ADInfo.Url)));
                m_app.getNet().func_GetAdClick(LyricActivity.this, m_app.mUserId, m_ADInfo.No, "banner_ly");
            }
        });
    }

    // OnCauly 설정
    private void func_SetCauly() {
        xmlAdView = (CaulyAdView) findViewById(R.id.xmladview);
        xmlAdView.setAdViewListener(this);
        // Shows the Cauly box first; the Cauly callbacks below switch to the own banner, or hide
        // both boxes, if no ad arrives.
        func_OnCauly();
    }

    // OnCauly 적용
    private void func_OnCauly() {
        m_boxBanner.setVisibility(View.GONE);
        m_boxBannerCauly.setVisibility(View.VISIBLE);
    }

    private void initCaulyPopup() {
        // Requests a full-screen Cauly ad; the result comes back through this activity's
        // interstitial callbacks.
        CaulyAdInfo PopupInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(PopupInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(this);
    }

    private void func_SetTNK() {
        // Prepares and shows a TNK interstitial for the given placement name.
        TnkSession.prepareInterstitialAd(this, "__tnk_cpc__");
        TnkSession.showInterstitialAd(this);
    }

  /*
   * 미디어 이벤트
   */

    @Override
    public void onMPReadyMusic(SongInfo p_SongInfo) {

    }

    /**
     * Track changes reload lyrics only outside single-song mode and while syncing; otherwise the
     * previous lyrics stay on screen.
     */
    @Override
    public void onMPSetMusic(SongInfo p_SongInfo) {
        // 한곡재생이 아닐경우만 가사 가져옴
        // 코드로 틀어서 무한 재생중이 아닐때만
        if (!m_app.m_isSingle && m_isSync) {
            // 가사 변경
            func_Lyric(p_SongInfo);
        }
    }

    @Override
    public void onMPPlay() {
        // Removing first keeps at most one poll message pending when play restarts the loop.
        if (!m_app.m_isSingle && m_isSync) {
            playHandler.removeMessages(0);
            playHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onMPPause() {
        // Pause and stop halt polling and onMPPlay restarts it; none of these act in single-song
        // mode.
        if (!m_app.m_isSingle) playHandler.removeMessages(0);
    }

    @Override
    public void onMPStop() {
        if (!m_app.m_isSingle) playHandler.removeMessages(0);
    }

    @Override
    public void onMPPrev() {
        // Realigns the highlight index to the player position after a skip.
        if (!m_app.m_isSingle) func_ResetLyric();
    }

    @Override
    public void onMPNext() {
        if (!m_app.m_isSingle) func_ResetLyric();
    }

    @Override
    public void onMPShuffle() {

    }

    @Override
    public void onMPLimit(int p_limit) {

    }

  /*
   * 가사관련 이벤트
   */

    @Override
    public void onLyricListSeek(LyricInfo p_Lyric) {
        // Seeks to the tapped line's start shifted by LyricDelay, the same timing the highlight
        // uses, then func_ResetLyric realigns the index to the new position.
        m_app.getMdiaPlayer().seekTo(p_Lyric.Time + m_SongInfo.LyricDelay);
        // 음악의 위치
        func_ResetLyric();
    }

  /*
   * cauly
   */

    // 애드뷰 로딩 실패 시 호출
    @Override
    public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
        // Without a Cauly ad, falls back to the own banner if one was loaded, otherwise hides the
        // whole banner area.
        if (m_ADInfo != null) {
            m_boxBanner.setVisibility(View.VISIBLE);
            m_boxBannerCauly.setVisibility(View.GONE);
        } else {
            m_boxBanner.setVisibility(View.GONE);
            m_boxBannerCauly.setVisibility(View.GONE);
        }
    }

    // 애드뷰 다른 액티비티 실행후 돌아왔을때 호출
    @Override
    public void onCloseLandingScreen(CaulyAdView adView) {
    }

    // 애드뷰 로딩 성공 시 호출
    @Override
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        // A non-chargeable Cauly response counts as no ad and gets the same fallback as a failed
        // load.
        if (isChargeableAd == false) {// 광고 없을시
            if (m_ADInfo != null) {
                m_boxBanner.setVisibility(View.VISIBLE);
                m_boxBannerCauly.setVisibility(View.GONE);
            } else {
                m_boxBanner.setVisibility(View.GONE);
                m_boxBannerCauly.setVisibility(View.GONE);
            }
        } else {
            func_OnCauly();
        }
    }

    // 애드뷰 다른액티비티 이동시 호출
    @Override
    public void onShowLandingScreen(CaulyAdView adView) {
    }

  
  /*
   * cauly 전면 광고
   */

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
    }

    // 애드뷰 로딩 실패 시 호출
    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int error_code,
                                                String error_msg) {
        // A TNK interstitial replaces a missing Cauly one only in all-play mode and when the
        // application's m_TNKInter is positive.
        if (m_isAllPlay
                && m_app.m_TNKInter > 0) this.func_SetTNK();
    }

    // 애드뷰의 히든 버튼 혹은 뒤로가기 버튼을 눌렀을 때 호출
    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
        // Cancels the interstitial when the user leaves it with its hidden button or the back key.
        interstitialAd.cancel();
    }

    // 애드뷰 로딩 성공 시 호출
    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
        if (isChargeableAd == false) {// 광고 없을시
            if (m_isAllPlay
                    && m_app.m_TNKInter > 0) func_SetTNK();
        } else {
            // Only chargeable interstitials are shown.
            ad.show();
        }
    }

}
