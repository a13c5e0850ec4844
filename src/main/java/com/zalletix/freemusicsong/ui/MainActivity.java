/*
 * Runs the main screen: a five-page tab pager of song-list fragments, a left drawer listing the
 * current play queue, a mini player bar, a sleep-stop timer and a rotating banner strip. Playback
 * lives in the shared ApplicationSetting object (m_app). This activity registers as its playback
 * and main-activity listener, forwards button presses to it, and redraws the player bar from its
 * callbacks. Four Handlers drive timed work: a 500 ms seek refresh, a 30 s in-house banner
 * rotation, a 5-minute banner-list reload and a 1 s stop-timer countdown, and onDestroy clears all
 * four. Fragments hook into back-key and tab-change handling through per-position listener slots,
 * which init fills with nulls before any fragment registers.
 */
package com.zalletix.freemusicsong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.kakaolink.v2.model.ButtonObject;
import com.kakao.kakaolink.v2.model.ContentObject;
import com.kakao.kakaolink.v2.model.FeedTemplate;
import com.kakao.kakaolink.v2.model.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.KakaoParameterException;
import com.kakao.util.helper.log.Logger;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdBannerInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.listener.MainActivityListener;
import com.zalletix.freemusicsong.listener.MideaPlayListener;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.adapter.MenuLeftListAdapter;
import com.zalletix.freemusicsong.ui.dialog.AlarmStopDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.BasicDialogFragment;
import com.zalletix.freemusicsong.ui.fragment.MusicSearchFragment;
import com.zalletix.freemusicsong.ui.fragment.MyAlbumFragment;
import com.zalletix.freemusicsong.ui.fragment.NewSongListFragment;
import com.zalletix.freemusicsong.ui.fragment.RecommendMusicFragment;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;
import com.zalletix.freemusicsong.util.Util;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends FragmentActivity implements MideaPlayListener , MainActivityListener, MenuLeftListAdapter.OnMenuLeftListListener, BasicDialogFragment.OnDialogBasicListener, AlarmStopDialogFragment.OnDialogAlarmStopListener, CaulyAdViewListener, CaulyInterstitialAdListener {
    private static final String TAG = "MainActivity";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the selected pager page, 0 to 4. onPageSelected updates it, and onBackPressed uses
     * it to pick the back-key slot of the visible tab.
     */
    private int mNowTabNum=0;

    /**
     * Shared application object holding the media player, play lists and mode flags. onCreate
     * obtains it by casting getApplicationContext, so any other application class would throw
     * ClassCastException there.
     */
    private ApplicationSetting m_app;
    private ImageLoader m_volleyImageLoader = null;

    private DrawerLayout mMainDrawerLayout;
    private View mMenuLeft;
    private ListView m_ListView;
    private MenuLeftListAdapter m_Adapter;
    private TextView m_txtMenuTitle; // 왼쪽메뉴 플레이리스트 텍스트
    private TextView m_txtDel; // 메뉴 왼쪽 메뉴 편집
    private LinearLayout m_btnDel; // 메뉴 왼쪽 편집 버튼
    private LinearLayout m_btnDelAll; // 메뉴 왼쪽 편집 버튼
    private ActionBarDrawerToggle mDrawerToggle;

    // 플레이어관련
    private LinearLayout m_box_Player; // 플레이어 박스
    private NetworkImageView m_imgSong; // 곡이미지
    private TextView m_txtTitle; // 곡타이틀
    private TextView m_txtTimeNow; // 곡 현재시간
    private TextView m_txtTimeEnd; // 곡 끝시간
    private SeekBar m_seekPlayMain; // 곡 Seek
    private ImageView m_btnPlay; // 플레이 버튼
    private ImageView m_btnPrev; // 플레이 이전
    private ImageView m_btnNext; // 플레이 다음
    private ImageView m_btnLimit; // 플레이 종류
    private ImageView m_btnShuffle; // 플레이 셔플
    private ImageView m_btnLyric; // 가사보기
    /**
     * Gates seek, play, previous, next and repeat-mode presses. onMPReadyMusic clears it while a
     * song is being prepared, and onMPSetMusic sets it again once the player has the song.
     */
    private boolean m_isReady = false; // 준비 확인

    /**
     * Back-key handlers indexed by tab position. init pre-fills five null slots so get(mNowTabNum)
     * never runs past the end, and a null slot means the activity handles the back key itself.
     */
    private ArrayList<OnKeyBackPressListener> m_arrOnKeyBackPressListener = new ArrayList<>();
    /**
     * Tab-change listeners indexed by tab position, pre-filled with five nulls in the same way;
     * onPageSelected skips null slots.
     */
    private ArrayList<FragmentAddListener> m_arrFragmentAddListener = new ArrayList<>();

    private BasicDialogFragment m_BasicDialogFragment;
    private AlarmStopDialogFragment m_AlarmStopDialogFragment;
    private TextView m_txtAlarmStop;
    private ImageView m_btnAlarmStop;

    private TextView m_txtMainTitle;

    private boolean m_IsStartPop = false;

    // Banner
    private ArrayList<AdBannerInfo> m_arrADInfo = new ArrayList<>();
    /**
     * Index of the banner shown last. BannerChangeHandler compares against it so a random draw
     * does not repeat the same banner twice in a row.
     */
    private int m_ADIndex;
    private LinearLayout m_boxBanner;
    private LinearLayout m_boxBannerAdMob;
    private LinearLayout m_boxBannerCauly;
    private NetworkImageView m_imgBanner;

    // 카카오톡
    private KakaoLink kakaoLink;
    private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

    // 구글 애널리틱스
    private FirebaseAnalytics mFirebaseAnalytics;

    // AdMob
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * True once the AdMob banner has loaded and false after a load failure. The Cauly callbacks
     * read it to decide whether AdMob can take over the strip.
     */
    private boolean m_IsAdMobOn = false;

    // Cauly
    private CaulyAdView xmlAdView;
    private CaulyInterstitialAd interstitialAd;

    /**
     * True only while Cauly has delivered a chargeable banner. The AdMob callbacks read it to
     * decide whether Cauly can take over.
     */
    private boolean m_IsCaulyOn = false;
    /**
     * Random draw from 1 to 100 made in func_SetBannerOther. Both ad networks compare their
     * percentage settings against it, and it holds 50 before the first draw.
     */
    private int w_IntBannerRandom = 50;

    // 탭 개수
    private int mTabMenuCnt = 5;


    /**
     * Refreshes the seek bar and elapsed-time text from the player position, then reposts itself
     * every 500 ms. The loop stops only through removeMessages(0) in onMPPause, onMPStop or
     * onDestroy.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_seekPlayMain.setProgress(m_app.getMdiaPlayer().getCurrentPosition());

            m_txtTimeNow.setText(Util.getChangeTime(m_app.getMdiaPlayer().getCurrentPosition()));

            // Reposting from inside handleMessage is what keeps the refresh going while a song
            // plays.
            playHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    /**
     * Rotates to a different in-house banner. Each call to func_SetBanner schedules the next run
     * 30 s later, so the rotation continues as long as banners exist.
     */
    private Handler BannerChangeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (m_arrADInfo.size() > 0) {
                // 인덱스가 같을경우 다음 배너로 넘김
                int w_AdIndex = (new Random()).nextInt(m_arrADInfo.size());

                // A draw equal to the current index moves one step forward and wraps at the end.
                // With 3 banners and current index 2, a draw of 2 becomes 3, which wraps to 0.
                // With a single banner the index is always 0 and the same banner is shown again.
                if (w_AdIndex == m_ADIndex) {
                    w_AdIndex = w_AdIndex + 1;
                    if (w_AdIndex >= m_arrADInfo.size()) {
                        w_AdIndex = 0;
                    }
                }

                func_SetBanner(w_AdIndex);
            }
        }
    };
    /**
     * Reloads the banner list immediately on its first message and then every 300000 ms, which is
     * 5 minutes. onCreate starts the loop and onDestroy stops it.
     */
    private Handler BannerResetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            func_BannerList();
            BannerResetHandler.sendEmptyMessageDelayed(0, 300000);
        }
    };

    // 종료타이머
    private Handler TimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            long Time = m_app.mStopTime - System.currentTimeMillis();

            String w_strTimeSet = m_app.mMinute + "분 후 자동 정지";

            if (Time > 0) {
                String w_TimeSet = "";

                // At one minute or more the text shows minutes plus leftover seconds. For 125000
                // ms, toMinutes gives 2 and toSeconds gives 125, so the leftover is 125 - 120 = 5
                // and the text reads 2 minutes 5 seconds.
                if (Time >= 60000) {
                    w_TimeSet = String.format(
                            "%d분 %d초 후 자동 정지",
                            TimeUnit.MILLISECONDS.toMinutes(Time),
                            TimeUnit.MILLISECONDS.toSeconds(Time) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Time))
                    );
                } else {
                    // Under a minute only whole seconds are shown. For 45500 ms, toSeconds
                    // truncates to 45.
                    w_TimeSet = String.format(
                            "%d초 후 자동 정지",
                            TimeUnit.MILLISECONDS.toSeconds(Time)
                    );
                }

                m_txtAlarmStop.setText(w_TimeSet);

                sendEmptyMessageDelayed(0, 1000);
            } else {
                m_txtAlarmStop.setText(w_strTimeSet);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        m_app = (ApplicationSetting) getApplicationContext();
        m_volleyImageLoader = m_app.getImageLoader();

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.statebar));
        }

        // Admob 광고 초기화
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));

        // FirebaseAnalytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A KakaoParameterException here only prints a stack trace and leaves kakaoLink and its
        // builder null. The share button uses KakaoLinkService instead and does not touch these
        // fields.
        try {
            kakaoLink = KakaoLink.getKakaoLink(this);
            kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }

        // init wires every view. The handlers and listener callbacks below assume these fields are
        // set, so it has to run before the banner loop starts or the activity registers with
        // m_app.
        init();

        m_app.setPlayList(m_app.getDB().func_PlayList());

        // Lets the application object call onMainActOpenMenuLeft and onMainActShowADPop. onDestroy
        // resets it to null.
        m_app.setMainActivityListener(this);

        // Triggers the first banner load right away. BannerResetHandler then reposts itself every
        // five minutes.
        BannerResetHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from playback callbacks and stops every handler loop, so no message touches
        // this activity's views after it is destroyed.
        m_app.removeMideaPlayListener(this);

        playHandler.removeMessages(0);

        m_app.setMainActivityListener(null);


        // m_app.removeAll runs only when isApplicationState reports true. Otherwise the shared
        // state outlives this activity.
        if (m_app.isApplicationState()) {
            m_app.removeAll();
        }

        TimeHandler.removeMessages(0);
        BannerChangeHandler.removeMessages(0);
        BannerResetHandler.removeMessages(0);

        m_arrADInfo.clear();

    }

    @Override
    public void onBackPressed() {
        // Back-key priority: an open drawer closes first; next comes the current tab's registered
        // handler; only then does the exit path run.
        if (mMainDrawerLayout.isDrawerOpen(mMenuLeft)) {
            func_MenuClose();
        } else if (m_arrOnKeyBackPressListener.get(mNowTabNum) != null) {
            m_arrOnKeyBackPressListener.get(mNowTabNum).onKeyBackClick();
        } else {
            // Once the "Review" preference is true, Util.exitApplication decides whether to
            // finish. Until then, the close/review dialog is shown with request code 0, which the
            // onDialogBasic callbacks handle.
            if (Util.getSpBoolean(this, "Review", false)) {
                if (Util.exitApplication(this)) {
                    finish();
                }
            } else {
                m_BasicDialogFragment.show(
                        getSupportFragmentManager(),
                        "- 뮤직송을 닫아도 음악은 계속 재생됩니다.\n\n- 응원 리뷰를 남겨주시면 뮤직송 개선에 많은 힘이 됩니다.",
                        "닫기",
                        "리뷰남기기",
                        0
                );
            }
        }
    }

    private void init() {
        // The stop-timer minutes come from preferences, defaulting to 60, and onDAS_Min writes
        // back the last value chosen.
        m_app.mMinute = Util.getSpInt(this, "AlarmStopMin", 60);

        mMainDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);

        mMenuLeft = findViewById(R.id.main_drawer_left);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mMainDrawerLayout,
                R.mipmap.icon,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the queue drawer always leaves edit mode, so reopening it never shows
                // stale delete controls.
                if (drawerView.equals(mMenuLeft)) {
                    m_app.m_isMenuDel = false;
                    m_txtDel.setText("편집하기");
                    m_btnDelAll.setVisibility(View.GONE);
                    m_Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening either drawer hides the soft keyboard. For the queue drawer, this block
                // also refreshes the timer switch, scrolls to the playing song and redraws the
                // queue count.
                hideKeypad();
                if (drawerView.equals(mMenuLeft)) {
                    func_SetAlarmStop();
                    m_Adapter.notifyDataSetChanged();
                    m_ListView.setSelection(m_app.getOrgPlayListNum());
                    m_txtMenuTitle.setText(String.format("현재 재생 목록(%d)", m_app.getSongList_Org().size()));
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        mMainDrawerLayout.setDrawerListener(mDrawerToggle);

        // 왼쪽메뉴
        func_SetMenuLeft();


        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        m_txtMainTitle = (TextView) findViewById(R.id.main_infobar_txt_title);
        m_txtMainTitle.setText("Top100");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.mainTitleBg01));

        LayoutInflater mInflater = LayoutInflater.from(this);

        m_arrOnKeyBackPressListener.add(0, null);
        m_arrOnKeyBackPressListener.add(1, null);
        m_arrOnKeyBackPressListener.add(2, null);
        m_arrOnKeyBackPressListener.add(3, null);
        m_arrOnKeyBackPressListener.add(4, null);

        m_arrFragmentAddListener.add(0, null);
        m_arrFragmentAddListener.add(1, null);
        m_arrFragmentAddListener.add(2, null);
        m_arrFragmentAddListener.add(3, null);
        m_arrFragmentAddListener.add(4, null);

        // setupWithViewPager creates default tabs. These are removed and replaced with custom tab
        // views, whose order must match the fragment order in SectionsPagerAdapter.getItem.
        tabLayout.removeAllTabs();

        tabLayout.addTab(tabLayout.newTab().setCustomView(mInflater.inflate(R.layout.tab_btn_0, null, false)), 0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(mInflater.inflate(R.layout.tab_btn_5, null, false)), 1);
        tabLayout.addTab(tabLayout.newTab().setCustomView(mInflater.inflate(R.layout.tab_btn_2, null, false)), 2);
        tabLayout.addTab(tabLayout.newTab().setCustomView(mInflater.inflate(R.layout.tab_btn_1, null, false)), 3);
        tabLayout.addTab(tabLayout.newTab().setCustomView(mInflater.inflate(R.layout.tab_btn_4, null, false)), 4);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is stored first so onBackPressed targets the new tab. The title
                // text then changes to match the page.
                mNowTabNum = position;
                switch (position) {
                    case 0:
                        m_txtMainTitle.setText("Top 100");
                        break;
                    case 1:
                        m_txtMainTitle.setText("최신곡");
                        break;
                    case 2:
                        m_txtMainTitle.setText("내 앨범");
                        break;
                    case 3:
                        m_txtMainTitle.setText("추천 앨범");
                        break;
                    case 4:
                        m_txtMainTitle.setText("음악 검색");
                        break;
                }

                // onFAChoice goes only to the newly selected page's listener. onFAChange goes to
                // every registered listener, the selected one included, with the new position.
                if (m_arrFragmentAddListener.get(position) != null) {
                    m_arrFragmentAddListener.get(position).onFAChoice();
                }

                for (int i = 0; i < m_arrFragmentAddListener.size(); i++) {
                    if (m_arrFragmentAddListener.get(i) != null) {
                        m_arrFragmentAddListener.get(i).onFAChange(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 플레이어
        m_box_Player = (LinearLayout) findViewById(R.id.main_box_player);

        m_imgSong = (NetworkImageView) findViewById(R.id.main_player_img_songimage);
        m_txtTitle = (TextView) findViewById(R.id.main_player_txt_title);
        m_txtTimeNow = (TextView) findViewById(R.id.main_player_txt_timenow);
        m_txtTimeEnd = (TextView) findViewById(R.id.main_player_txt_timeend);

        m_seekPlayMain = (SeekBar) findViewById(R.id.main_player_seek_playmain);

        m_btnPlay = (ImageView) findViewById(R.id.main_player_btn_play);
        m_btnPrev = (ImageView) findViewById(R.id.main_player_btn_previous);
        m_btnNext = (ImageView) findViewById(R.id.main_player_btn_next);

        m_btnLimit = (ImageView) findViewById(R.id.main_player_btn_limit);
        m_btnShuffle = (ImageView) findViewById(R.id.main_player_btn_shuffle);
        m_btnLyric = (ImageView) findViewById(R.id.main_player_btn_lyric);

        m_seekPlayMain.setProgress(0);

        m_app.addMideaPlayListener(this);

        m_seekPlayMain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The player seeks only when the finger is lifted, not on every progress change during
            // a drag, and only once the player is ready.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (m_isReady) {
                    m_app.getMdiaPlayer().seekTo(seekBar.getProgress());
                }
            }
        });

        m_btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isReady) {
                    m_app.setPlay();
                }
            }
        });

        m_btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isReady) {
                    m_app.setPrev();
                }
            }
        });

        m_btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isReady) {
                    m_app.setNext();
                }
            }
        });

        m_btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isReady) {
                    m_app.setShuffle();
                }

                // The toast reads the flag after the toggle. When the player is not ready the flag
                // is unchanged, so the toast reports the existing mode.
                if (m_app.m_isShuffle) {
                    Toast.makeText(getApplicationContext(), "랜덤 재생 설정됨.",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "랜덤 재생 해지됨.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        m_btnLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isReady) {
                    // Repeat mode cycles 0, then 1, then 2, then back to 0. For a current value of
                    // 1, w_limit becomes 2, the single-song repeat toast shows, and the stored
                    // value becomes 2.
                    if (m_app.getLimit() == 2) {
                        Toast.makeText(getApplicationContext(), "재생목록을 모두 듣고 정지됨.",Toast.LENGTH_SHORT).show();
                        m_app.setLimit(0);
                    } else {
                        int w_limit = m_app.getLimit() + 1;
                        if (w_limit == 1) {
                            Toast.makeText(getApplicationContext(), "무한듣기 설정됨.",Toast.LENGTH_SHORT).show();
                        } else if (w_limit == 2) {
                            Toast.makeText(getApplicationContext(), "현재곡만 무한듣기 설정됨.",Toast.LENGTH_SHORT).show();
                        }

                        m_app.setLimit(m_app.getLimit() + 1);
                    }
                }
            }
        });

        m_btnLyric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                func_LyricWindowOpen(false);
            }
        });


        // Restores the player bar when the activity starts while a queue already exists. It reads
        // title, image and duration from the current song and the live player, and starts the seek
        // refresh only if music is playing.
        if (m_app.getSongList_Org().size() > 0) {
            func_SetShuffleImg();
            func_SetLimitImg();

            m_imgSong.setDefaultImageResId(R.drawable.list_img_noimage);
            m_imgSong.setImageUrl(m_app.getSongList().get(m_app.getNowMusicNum()).Image, m_volleyImageLoader);
            m_txtTitle.setText(m_app.getSongList().get(m_app.getNowMusicNum()).Title);

            m_txtTimeEnd.setText(Util.getChangeTime(m_app.getMdiaPlayer().getDuration()));
            m_seekPlayMain.setMax(m_app.getMdiaPlayer().getDuration());

            m_txtTitle.setSelected(true);

            if (m_app.isPlay()) {
                m_btnPlay.setImageResource(R.drawable.musicmain_btn_pause);
                playHandler.sendEmptyMessage(0);
            } else {
                m_seekPlayMain.setProgress(m_app.getMdiaPlayer().getCurrentPosition());

                m_txtTimeNow.setText(Util.getChangeTime(m_app.getMdiaPlayer().getCurrentPosition()));

                m_btnPlay.setImageResource(R.drawable.musicmain_btn_play);
            }

            m_box_Player.setVisibility(View.VISIBLE);
        } else {
            m_box_Player.setVisibility(View.GONE);
        }

        // Readiness is copied from the application object because the player may already have been
        // prepared before this activity existed.
        m_isReady = m_app.isReadyPlayer();

        // Both dialogs are created once here and reused by onBackPressed and the stop-timer
        // switch.
        m_BasicDialogFragment = BasicDialogFragment.newInstance(this);
        m_AlarmStopDialogFragment = AlarmStopDialogFragment.newInstance(this);

        LinearLayout w_linKakao = (LinearLayout) findViewById(R.id.main_menu_btn_kakao);

        w_linKakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKakaoTalkLink();
            }
        });

        m_boxBanner = (LinearLayout) findViewById(R.id.main_box_banner);
        m_boxBannerAdMob = (LinearLayout) findViewById(R.id.main_box_banneradmob);
        m_boxBannerCauly = (LinearLayout) findViewById(R.id.main_box_bannercauly);

        m_imgBanner = (NetworkImageView) findViewById(R.id.main_img_banner);
        mAdView = (AdView) findViewById(R.id.adView);

        // Asks the server for the notice popup once the screen is built. onClosedInterstitialAd
        // calls this again.
        func_NotiPopup();
    }

    /**
     * Opens the lyric screen for the current song. m_app.m_isLyric is set before startActivity.
     * AllPlay is true only when the application asks through onMainActShowADPop.
     */
    private void func_LyricWindowOpen(boolean AllPlay) {
        m_app.m_isLyric = true;
        Intent intent = new Intent(this, LyricActivity.class);
        intent.putExtra("SongInfo", m_app.getSongList().get(m_app.getNowMusicNum()));
        intent.putExtra("AllPlay", AllPlay);
        intent.putExtra("Sync", true);
        startActivity(intent);
    }

    private void func_SetBanner(final int w_ADIndex) {
        // The chosen index is recorded before anything else so the next BannerChangeHandler draw
        // can avoid repeating it.
        m_ADIndex = w_ADIndex;
        m_boxBanner.setVisibility(View.GONE);
        m_boxBannerAdMob.setVisibility(View.GONE);
        m_boxBannerCauly.setVisibility(View.GONE);

        mAdView.setVisibility(View.GONE);

        m_imgBanner.setImageUrl(m_arrADInfo.get(w_ADIndex).ImgBanner, m_volleyImageLoader);

        // The click opens the banner URL in a viewer and reports the banner number, with the
        // "banner" type, to the server.
        m_boxBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_arrADInfo.get(w_ADIndex).Url));
                startActivity(intent);
                m_app.getNet().func_GetAdClick(MainActivity.this, m_app.mUserId, m_arrADInfo.get(w_ADIndex).No, "banner");
            }
        });

        m_boxBanner.setVisibility(View.VISIBLE);
        // Schedules the next rotation 30 s later. func_BannerList cancels it before reloading the
        // list.
        BannerChangeHandler.sendEmptyMessageDelayed(0, 30000);
    }

    private void func_SetBannerOther() {
        // Draws from 1 to 100. Cauly is chosen when m_CaulyBanner is at least the draw, so
        // m_CaulyBanner acts as a percentage. With 30, draws 1 to 30 pick Cauly and 31 to 100 fall
        // to AdMob. With 0 Cauly is never chosen, and with 100 it always is.
        w_IntBannerRandom = (new Random()).nextInt(100) + 1;

        if (m_app.m_CaulyBanner >= w_IntBannerRandom) {
            func_OnCauly();
        } else // 구글 배너
        {
            // On the AdMob side, a non-positive m_AdMobBanner hides the whole strip instead of
            // showing AdMob.
            if (m_app.m_AdMobBanner > 0) {
                func_OnAdMob();
            } else {
                m_boxBanner.setVisibility(View.GONE);
                m_boxBannerCauly.setVisibility(View.GONE);
                m_boxBannerAdMob.setVisibility(View.GONE);
            }
        }
    }

    // Cauly 광고
    private void func_SetCauly() {
        // Registers this activity as the Cauly banner listener, so onReceiveAd and
        // onFailedToReceiveAd decide what the strip shows.
        xmlAdView = (CaulyAdView) findViewById(R.id.xmladview);
        xmlAdView.setAdViewListener(this);
    }

    /**
     * Shows only the Cauly container and hides the in-house and AdMob containers.
     */
    private void func_OnCauly() {
        m_boxBanner.setVisibility(View.GONE);
        m_boxBannerCauly.setVisibility(View.VISIBLE);
        m_boxBannerAdMob.setVisibility(View.GONE);
    }

    // Admob 배너
    private void func_SetAdMob() {
        // 로드 전에 구글 배너 영역을 먼저 표시
        func_OnAdMob();

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                m_IsAdMobOn = true;

                // Cauly 배너가 선택되지 않았거나 Cauly 광고가 없을경우
                if (m_app.m_AdMobBanner > 0) {
                    // AdMob takes the strip unless the draw chose Cauly and Cauly currently has a
                    // chargeable ad.
                    if (m_app.m_CaulyBanner < w_IntBannerRandom || !m_IsCaulyOn) {
                        m_boxBanner.setVisibility(View.GONE);
                        m_boxBannerCauly.setVisibility(View.GONE);
                        m_boxBannerAdMob.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                m_IsAdMobOn = false;
                m_boxBannerAdMob.setVisibility(View.GONE);

                // Cauly 배너로 대체
                if (m_app.m_CaulyBanner > 0 && m_IsCaulyOn) {
                    func_OnCauly();
                } else {
                    m_boxBanner.setVisibility(View.GONE);
                    m_boxBannerCauly.setVisibility(View.GONE);
                    m_boxBannerAdMob.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    // Admob 배너
    private void func_OnAdMob() {
        // Shows the AdMob container and the AdView itself and hides the other two containers.
        // func_SetBanner hides mAdView, so both views have to be made visible again here.
        m_boxBanner.setVisibility(View.GONE);
        m_boxBannerCauly.setVisibility(View.GONE);
        m_boxBannerAdMob.setVisibility(View.VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
    }

    private void func_BannerList() {
        // Cancels any pending rotation and clears the old list before the request, so a rotation
        // cannot index into stale or emptied data while the reload is in flight.
        BannerChangeHandler.removeMessages(0);

        m_boxBanner.setVisibility(View.GONE);
        m_boxBannerCauly.setVisibility(View.GONE);
        m_boxBannerAdMob.setVisibility(View.GONE);

        m_arrADInfo.clear();

        m_app.getNet().func_GetAdBanner(this, m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAdBanner m_result = (Net.ResultAdBanner) result;

                m_arrADInfo.addAll(m_result.AdBannerList);

                // A non-empty in-house list always wins and starts the rotation at a random index.
                // The ad networks are used only when the server returns no in-house banners.
                if (m_arrADInfo.size() > 0) {
                    int w_AdIndex = (new Random()).nextInt(m_arrADInfo.size());

                    func_SetBanner(w_AdIndex);
                } else {
                    // 자체 배너가 없으면 AdMob / Cauly 배너 처리
                    if (m_result.AdMob == 1) {
                        func_SetAdMob();
                    }

                    if (m_result.Cauly == 1) {
                        func_SetCauly();
                    }

                    func_SetBannerOther();
                }
            }

            @Override
            public void onFailure(String result_msg) {
                m_boxBanner.setVisibility(View.GONE);
                m_boxBannerCauly.setVisibility(View.GONE);
                m_boxBannerAdMob.setVisibility(View.GONE);
            }
        });

    }

    private void func_NotiPopup() {
        m_app.getNet().func_GetNotiPopup(this, m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultNotiPopup m_result = (Net.ResultNotiPopup) result;

                // "S" opens the popup on every call. "Y" opens it only if a day has passed since
                // the stored NotiTime.
                if (m_result.Open.equals("S") || m_result.Open.equals("Y")) {
                    if (m_result.Open.equals("S")) {
                        Intent intent = new Intent(MainActivity.this, PopupActivity.class);
                        intent.putExtra("Cmd", m_result.Open);
                        intent.putExtra("Img", m_result.ImgUrl);
                        intent.putExtra("Link", m_result.LinkUrl);
                        startActivity(intent);
                    } else if (m_result.Open.equals("Y")) {
                        // Times are in seconds. At now = 1000000, Time1 is 913600. A stored 950000
                        // suppresses the popup, and a stored 900000 shows it. When nothing is
                        // stored, the default equals Time1, so the first check always shows it.
                        int Time1 = (int)(System.currentTimeMillis() / 1000) - 86400;
                        int Time2 = Util.getSpInt(MainActivity.this, "NotiTime", Time1);

                        if (Time1 >= Time2) {
                            Intent intent = new Intent(MainActivity.this, PopupActivity.class);
                            intent.putExtra("Cmd", m_result.Open);
                            intent.putExtra("Img", m_result.ImgUrl);
                            intent.putExtra("Link", m_result.LinkUrl);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String result_msg) {
            }
        });
    }

    // Cauly Popup
    private void initCaulyPopup() {
        // Builds a Cauly interstitial request from the app code resource. This activity is the
        // listener, so the callbacks near the end of the class show it or fall back to TNK.
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(this);
    }

    // TNK Popup
    private void func_SetTNK() {
        // The TNK interstitial is prepared and shown immediately. Its listener callbacks are all
        // empty, so loading failures have no effect here.
        TnkSession.prepareInterstitialAd(this, "__tnk_cpc__", new TnkAdListener() {
            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onLoad() {
            }

            @Override
            public void onClose(int statusCode) {
            }

            @Override
            public void onShow() {
            }
        });
        TnkSession.showInterstitialAd(this);
    }

    // Admob Popup
    private void func_SetInterstitiaAdMob() {
		// Admob 전면
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));

        // The AdMob interstitial is shown as soon as onAdLoaded fires. The other callbacks only
        // defer to the superclass.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        requestNewInterstitial();
	}

	/**
	 * Requires mInterstitialAd to have been created by func_SetInterstitiaAdMob first; otherwise
	 * loadAd would be called on null.
	 */
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }


    // 프래그먼트 전달 리스너
    public void addOnkeyBackPressListener(int _Position, OnKeyBackPressListener _Fragment) {
        // Removing and re-inserting at the same index replaces the slot and keeps the list at five
        // entries. The position must be 0 to 4 or the remove throws.
        m_arrOnKeyBackPressListener.remove(_Position);
        m_arrOnKeyBackPressListener.add(_Position, _Fragment);
    }

    /**
     * Implemented by tab fragments that want to handle the back key while their tab is visible.
     */
    public interface OnKeyBackPressListener {
        public void onKeyBackClick();
    }

    // 프래그먼트 전달 리스너
    public void addFragmentAddListener(int _Position, FragmentAddListener _Fragment) {
        // Same slot replacement as for back-key listeners, with the same 0 to 4 position range.
        m_arrFragmentAddListener.remove(_Position);
        m_arrFragmentAddListener.add(_Position, _Fragment);
    }

    /**
     * onFAChoice fires on the page being selected. onFAChange fires on every registered page with
     * the new position.
     */
    public interface FragmentAddListener {
        public void onFAChoice();
        public void onFAChange(int a_Position);
    }

    /**
     * Hides the player bar. The playback callbacks and func_MenuOpen show it again whenever the
     * queue is non-empty.
     */
    public void closeMplayer() {
        m_box_Player.setVisibility(View.GONE);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions 0 to 4 map to the five tab fragments in the same order as the custom tabs
            // added in init. Other positions return null, and getCount keeps the pager below 5.
            switch(position) {
                case 0:
                    return Top10ListFragment.newInstance();
                case 1:
                    return NewSongListFragment.newInstance();
                case 2:
                    return MyAlbumFragment.newInstance();
                case 3:
                    return RecommendMusicFragment.newInstance();
                case 4:
                    return MusicSearchFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return mTabMenuCnt;
        }
    }

    /**
     * Dispatches by view id between opening the drawer and starting MoreActivity. Its public
     * (View) signature is the form a layout onClick attribute needs.
     */
    public void ClickMenuOpen(View v ) {
        switch (v.getId()) {
            case R.id.main_infobar_btn_menu:
                func_MenuOpen();
                break;
            case R.id.main_infobar_btn_more:
                // 더보기 설정
                startActivity(new Intent(this, MoreActivity.class));
                break;
        }
    }

    public void func_MenuOpen() {
        // Player bar visibility is refreshed before the drawer opens because the queue may have
        // changed while it was closed.
        if (m_app.getSongList_Org().size() > 0) {
            m_box_Player.setVisibility(View.VISIBLE);
        } else {
            m_box_Player.setVisibility(View.GONE);
        }

        mMainDrawerLayout.openDrawer(mMenuLeft);
    }

    public void func_MenuClose() {
        mMainDrawerLayout.closeDrawer(mMenuLeft);
    }

    private void func_SetMenuLeft() {

        m_Adapter = new MenuLeftListAdapter(this, this);
        m_ListView = (ListView) findViewById(R.id.main_menu_playlist);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);

        m_Adapter.notifyDataSetChanged();
        m_ListView.setSelection(m_app.getOrgPlayListNum());

        m_btnDel = (LinearLayout) findViewById(R.id.main_menu_btn_del);
        m_btnDelAll = (LinearLayout) findViewById(R.id.main_menu_btn_delall);
        m_txtDel = (TextView) findViewById(R.id.main_menu_txt_del);

        m_txtMenuTitle = (TextView) findViewById(R.id.main_menu_txt_title);


        // The edit-button label follows the shared m_isMenuDel flag, which outlives this activity
        // and is read by the list adapter to decide its row layout.
        if (m_app.m_isMenuDel) {
            m_txtDel.setText("편집종료");
        } else {
            m_txtDel.setText("편집하기");
        }

        m_txtMenuTitle.setText(String.format("현재 재생 목록(%d)", m_app.getSongList_Org().size()));

        m_btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode, shows the delete-all button only while editing, and redraws
                // the queue rows.
                if (m_app.m_isMenuDel) {
                    m_app.m_isMenuDel = false;
                    m_txtDel.setText("편집하기");
                    m_btnDelAll.setVisibility(View.GONE);
                } else {
                    m_app.m_isMenuDel = true;
                    m_txtDel.setText("편집종료");
                    m_btnDelAll.setVisibility(View.VISIBLE);
                }
                m_Adapter.notifyDataSetChanged();
            }
        });

        m_btnDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the play list through the application object, then redraws the queue,
                // count and player bar to match the empty state.
                m_app.removePlayListAll();
                m_Adapter.notifyDataSetChanged();
                m_txtMenuTitle.setText(String.format("현재 재생 목록(%d)", m_app.getSongList_Org().size()));
                m_box_Player.setVisibility(View.GONE);
            }
        });

        m_txtAlarmStop = (TextView) findViewById(R.id.main_menu_txt_alarmstop);
        m_btnAlarmStop = (ImageView) findViewById(R.id.main_menu_btn_alarmstop);

        func_SetAlarmStop();

        // If a stop timer was already armed, for example when the activity is recreated, the
        // countdown restarts from the stored m_app.mStopTime.
        if (m_app.mIsAlarmStop) {
            TimeHandler.removeMessages(0);
            TimeHandler.sendEmptyMessage(0);
        }

        m_btnAlarmStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch off releases the scheduled stop. Turning it on opens the
                // minutes dialog, and the choice arrives in onDAS_Min.
                if (m_app.mIsAlarmStop) {
                    m_app.mIsAlarmStop = false;
                    Util.releaseAlarmStop(MainActivity.this);
                    func_SetAlarmStop();
                } else {
                    m_AlarmStopDialogFragment.show(m_app.mMinute, getSupportFragmentManager());
                }
            }
        });
    }

    private void func_SetLimitImg() {
        // Maps repeat mode 0, 1 and 2 to their button images. Any other value leaves the current
        // image.
        switch (m_app.getLimit()) {
            case 0:
                m_btnLimit.setImageResource(R.drawable.musicmain_btn_limit);
                break;
            case 1:
                m_btnLimit.setImageResource(R.drawable.musicmain_btn_nolimit);
                break;
            case 2:
                m_btnLimit.setImageResource(R.drawable.musicmain_btn_onenolimit);
                break;
        }
    }

    private void func_SetShuffleImg() {
        if (m_app.m_isShuffle) {
            m_btnShuffle.setImageResource(R.drawable.musicmain_btn_shuffle_on);
        } else {
            m_btnShuffle.setImageResource(R.drawable.musicmain_btn_shuffle_off);
        }
    }

    private void func_SetAlarmStop() {
        // While the timer is off, every call cancels the countdown, resets the label to the
        // configured minutes and releases the scheduled stop. onMPPause calls this too.
        if (m_app.mIsAlarmStop) {
            m_btnAlarmStop.setImageResource(R.drawable.btn_sw_on);
        } else {
            TimeHandler.removeMessages(0);

            m_btnAlarmStop.setImageResource(R.drawable.btn_sw_off);
            m_txtAlarmStop.setText(m_app.mMinute + "분 후 자동 정지");

            Util.releaseAlarmStop(this);
        }
    }

    // 키패드 숨김
    public void hideKeypad(){
        // getCurrentFocus can return null when nothing has focus; the resulting exception is
        // swallowed, so no keyboard is hidden.
        try{
            InputMethodManager mInputMethodManager = (InputMethodManager)
                    m_app.getSystemService(Activity.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }catch(Exception e){
        }
    }

    public void func_SetMainTitle(String Title) {
        m_txtMainTitle.setText(Title);
        // Selecting the TextView is what lets a marquee-ellipsized title scroll.
        m_txtMainTitle.setSelected(true);
    }

    private void sendKakaoTalkLink() {
        // The store link carries the user id twice in its referrer parameter. The same link is
        // used for the feed content and the button.
        String LinkUrl = "https://play.google.com/store/apps/details?id=com.zalletix.freemusicsong&referrer=kakaolink%23" + m_app.mUserId + "%23" + m_app.mUserId + "%23";

        FeedTemplate params = FeedTemplate
                .newBuilder(
                        ContentObject.newBuilder(
                                "뮤직송 - 무료 음악 감상",
                                "https://media.example/images/kakao_musicsong_new.jpg",
                                LinkObject.newBuilder()
                                        .setWebUrl(LinkUrl)
                                        .setMobileWebUrl(LinkUrl)
                                        .build()
                        )
                                .setDescrption("금주의 인기차트 및 최신곡을 뮤직송에서 무료로 감상하세요!")
                                .build()
                )
                .addButton(
                        new ButtonObject(
                                "플레이스토어에서 보기",
                                LinkObject.newBuilder()
                                        .setWebUrl(LinkUrl)
                                        .setMobileWebUrl(LinkUrl)
                                        .build()
                        )
                )
                .build();

        // Sends the feed through KakaoLinkService. Both outcomes are only logged, and no result is
        // shown to the user.
        KakaoLinkService.getInstance()
                .sendDefault(
                        this,
                        params,
                        new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(final ErrorResult errorResult) {
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(final KakaoLinkResponse result) {
                                Logger.e(result.toString());
                            }
                        });
    }


    @Override
    public void onMPReadyMusic(SongInfo a_Song) {
        // The player bar views are updated only when m_isSingle is false, but the bar's visibility
        // below follows the queue size in every case.
        if (!m_app.m_isSingle) {
            // Controls are disabled while the new song prepares. The end time comes from the
            // song's own Duration because the player has no duration yet.
            m_isReady = false;

            m_imgSong.setDefaultImageResId(R.drawable.list_img_noimage);
            m_imgSong.setImageUrl(a_Song.Image , m_volleyImageLoader);
            m_txtTitle.setText(a_Song.Title);

            m_txtTimeEnd.setText(Util.getChangeTime(a_Song.Duration));
            m_seekPlayMain.setMax(a_Song.Duration);

            m_txtTitle.setSelected(true);

            m_Adapter.notifyDataSetChanged();
            m_ListView.setSelection(m_app.getOrgPlayListNum());


        }

        // 플레이어
        if (m_app.getSongList_Org().size() > 0) {
            m_box_Player.setVisibility(View.VISIBLE);

        } else {
            m_box_Player.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMPSetMusic(SongInfo a_Song) {
        if (!m_app.m_isSingle) {
            // Controls are re-enabled, and the end time and seek range now come from the prepared
            // player rather than song metadata.
            m_isReady = true;

            func_SetShuffleImg();
            func_SetLimitImg();

            m_imgSong.setDefaultImageResId(R.drawable.list_img_noimage);
            m_imgSong.setImageUrl(a_Song.Image , m_volleyImageLoader);
            m_txtTitle.setText(a_Song.Title);

            m_txtTimeEnd.setText(Util.getChangeTime(m_app.getMdiaPlayer().getDuration()));
            m_seekPlayMain.setMax(m_app.getMdiaPlayer().getDuration());

            m_txtTitle.setSelected(true);

            m_Adapter.notifyDataSetChanged();
            m_ListView.setSelection(m_app.getOrgPlayListNum());
        }

        // 플레이어
        if (m_app.getSongList_Org().size() > 0) {
            m_box_Player.setVisibility(View.VISIBLE);
        } else {
            m_box_Player.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMPPlay() {
        if (!m_app.m_isSingle) {
            m_btnPlay.setImageResource(R.drawable.musicmain_btn_pause);
            // Starts the 500 ms seek-refresh loop; onMPPause and onMPStop end it.
            playHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onMPPause() {
        if (!m_app.m_isSingle) {
            m_btnPlay.setImageResource(R.drawable.musicmain_btn_play);

            playHandler.removeMessages(0);
        }

        // Runs regardless of m_isSingle so the timer switch and label are resynced on every pause.
        func_SetAlarmStop();
    }

    @Override
    public void onMPStop() {
        if (!m_app.m_isSingle) {
            playHandler.removeMessages(0);
            // Resets the elapsed time to 0 and shows the play icon. The seek bar keeps its last
            // position.
            m_txtTimeNow.setText(Util.getChangeTime(0));

            m_btnPlay.setImageResource(R.drawable.musicmain_btn_play);
        }

        // 플레이어
        if (m_app.getSongList_Org().size() > 0) {
            m_box_Player.setVisibility(View.VISIBLE);
        } else {
            m_box_Player.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMPPrev() {

        if (!m_app.m_isSingle) {

        }


    }

    @Override
    public void onMPNext() {
        if (!m_app.m_isSingle) {

        }
    }

    @Override
    public void onMPShuffle() {

        if (!m_app.m_isSingle) {
            func_SetShuffleImg();
        }
    }

    @Override
    public void onMPLimit(int a_Type) {

        if (!m_app.m_isSingle) {
            func_SetLimitImg();
        }
    }

    @Override
    public void onMainActOpenMenuLeft() {
        // Refreshes the queue and scrolls to the playing song before opening the drawer at the
        // application object's request.
        m_Adapter.notifyDataSetChanged();
        m_ListView.setSelection(m_app.getOrgPlayListNum());

        func_MenuOpen();
    }

    @Override
    public void onMainActShowADPop() {
        // Opens the lyric screen with AllPlay true.
        func_LyricWindowOpen(true);
    }

    @Override
    public void onMLLPlay(SongInfo song) {
        // Converts the song number to its index in the current play list and hands it to
        // func_CheckMusic with mode 1.
        m_app.func_CheckMusic(m_app.getNowPlayListNum(song.No), 1);
    }

    @Override
    public void onMLLDel(SongInfo song, int num) {
        // Removes the song by object and row index, then redraws the list and the count in the
        // drawer title.
        m_app.removePlayList(song, num);
        m_Adapter.notifyDataSetChanged();
        m_txtMenuTitle.setText(String.format("현재 재생 목록(%d)", m_app.getSongList_Org().size()));
    }

    // 다이얼로그 관련
    @Override
    public void onDialogBasicYes(int a_RequestCode) {
        // Request code 0 identifies the back-key dialog from onBackPressed; for it, this answer
        // finishes the activity.
        if (a_RequestCode == 0) {
            // 종료
            finish();
        }
    }

    @Override
    public void onDialogBasicNo(int a_RequestCode) {
        if (a_RequestCode == 0) {
            // 리뷰 페이지로 이동
            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
            // Opens the store page for this package through a market URI. It stores Review = true
            // so later back presses skip the dialog, then finishes.
            marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(marketLaunch);

            Util.setSpBoolean(MainActivity.this, "Review", true);
            finish();
        }
    }

    @Override
    public void onDAS_Min(int a_Min) {
        m_app.mMinute = a_Min;

        // Any previously scheduled stop is released before the new one is set, so only one stop
        // stays scheduled.
        if (m_app.mIsAlarmStop) {
            Util.releaseAlarmStop(this);
        }

        m_app.mIsAlarmStop = true;

        Util.setAlarmStop(this, a_Min);

        Toast.makeText(this ,a_Min + "분 후 노래가 정지됩니다.",Toast.LENGTH_SHORT).show();

        func_SetAlarmStop();

        TimeHandler.removeMessages(0);
        // The countdown target is now plus the minutes in milliseconds. For 30 minutes, that is
        // now + 1800000 ms. The chosen minutes are saved as the next default.
        m_app.mStopTime = System.currentTimeMillis() + (60000 * a_Min);
        TimeHandler.sendEmptyMessage(0);

        Util.setSpInt(this, "AlarmStopMin", a_Min);
    }

    // Cauly
    @Override
    public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
        // A non-chargeable Cauly banner counts as no ad. The strip falls back to a loaded AdMob
        // banner, or is hidden when AdMob has not loaded.
        if (!isChargeableAd)
        {
            m_IsCaulyOn = false;

            if (m_app.m_AdMobBanner > 0 && m_IsAdMobOn) {
                func_OnAdMob();
            } else if (!m_IsAdMobOn) {
                m_boxBanner.setVisibility(View.GONE);
                m_boxBannerCauly.setVisibility(View.GONE);
                m_boxBannerAdMob.setVisibility(View.GONE);
            }
        } else {
            m_IsCaulyOn = true;
            if (m_app.m_CaulyBanner > 0) {
                // A chargeable Cauly ad is shown if the draw chose Cauly, or if AdMob has nothing
                // loaded.
                if (m_app.m_CaulyBanner >= w_IntBannerRandom || !m_IsAdMobOn) {
                    m_boxBanner.setVisibility(View.GONE);
                    m_boxBannerCauly.setVisibility(View.VISIBLE);
                    m_boxBannerAdMob.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errorCode, String errorMsg) {
        m_IsCaulyOn = false;
        // On a Cauly failure, a loaded and enabled AdMob banner takes over; otherwise the whole
        // strip is hidden.
        if (m_app.m_AdMobBanner > 0 && m_IsAdMobOn) {
            func_OnAdMob();
        } else {
            m_boxBanner.setVisibility(View.GONE);
            m_boxBannerCauly.setVisibility(View.GONE);
            m_boxBannerAdMob.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowLandingScreen(CaulyAdView caulyAdView) {

    }

    @Override
    public void onCloseLandingScreen(CaulyAdView caulyAdView) {

    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {

        // Only a chargeable interstitial is shown. Otherwise, or on failure below, TNK is tried
        // when m_TNKPopup_Start is set and m_TNKInter is positive.
        if (isChargeableAd) {
            caulyInterstitialAd.show();
        } else {
            if (m_app.m_TNKPopup_Start) {
                if (m_app.m_TNKInter > 0) {
                    func_SetTNK();
                }
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {
        if (m_app.m_TNKPopup_Start) {
            if (m_app.m_TNKInter > 0) {
                func_SetTNK();
            }
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Closing the interstitial requests the notice popup again.
        func_NotiPopup();
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Leaving the app from the interstitial cancels the Cauly interstitial held in the
        // interstitialAd field.
        interstitialAd.cancel();
    }

}
