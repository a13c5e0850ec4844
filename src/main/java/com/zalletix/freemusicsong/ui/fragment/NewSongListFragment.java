/*
 * Shows the new-song chart list with a rotating top banner ad, and sends the user's picks to
 * albums, the play queue or the player screens. On view creation it builds the views and fires
 * three network requests: songs, list ads and one slide banner. The banner runs as a loop: the
 * open handler shows it, then schedules the close handler, and the close handler fetches a new
 * banner that reopens it. Single play and play-all both set popad first and then go through a
 * random interstitial-ad choice. Cauly, AdMob or the direct path then starts the single player or
 * hands the whole list to the application.
 */
package com.zalletix.freemusicsong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdListInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.LyricActivity;
import com.zalletix.freemusicsong.ui.MVYouTubeActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.NotiActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;
import com.zalletix.freemusicsong.ui.adapter.SongListAdapter;
import com.zalletix.freemusicsong.ui.dialog.BasicDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MoreDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MyAlbumListDialogFragment;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the listener for its own list adapter, the three dialogs, the Cauly interstitial and
 * MainActivity's tab callbacks, so every user action on this tab comes back to a method of this
 * class.
 */
public class NewSongListFragment extends Fragment implements SongListAdapter.OnSongListListener, MyAlbumListDialogFragment.OnDialogMyAlbumListener, MainActivity.FragmentAddListener,
        MoreDialogFragment.OnDialogMoreListener, BasicDialogFragment.OnDialogBasicListener, CaulyInterstitialAdListener {
    private static final String TAG = "NewSongListFragment";
    /**
     * Tab index under which this fragment registers with MainActivity; onFAChange compares the
     * selected tab against it to stop or restart the banner loop.
     */
    private static int FRAG_POSITION = 1;

    private MainActivity m_MainActivity = null;
    private ApplicationSetting m_app = null;

    /**
     * Ad rows shared by reference with the adapter, so filling this list in func_ADList is what
     * feeds them to the list view.
     */
    private ArrayList<AdListInfo> m_arrAdList;
    /**
     * Chart songs, also shared by reference with the adapter; play-all, add-all and the choice
     * flags all operate on this list.
     */
    private ArrayList<SongInfo> m_arrList;
    /**
     * Songs currently checked by the user, kept in step with each SongInfo.Choice flag; the
     * choice-album button is visible only while this list is non-empty.
     */
    private ArrayList<SongInfo> m_arrAddList;

    private SongListAdapter m_Adapter;
    private ListView m_ListView;

    private ImageView m_btnPlayAll;
    private ImageView m_btnAlbumAll;
    private ImageView m_btnAlbumChoice;

    private MyAlbumListDialogFragment m_MyAlbumListDialogFragment;
    private MoreDialogFragment m_MoreDialogFragment;
    private BasicDialogFragment m_BasicDialogFragment;

    private ImageLoader m_volleyImageLoader = null;
    private LinearLayout m_boxAd;
    private NetworkImageView m_imgSAdIcon;
    private TextView m_txtSAdTitle;
    private TextView m_txtSAdContent;
    /**
     * Banner currently loaded; null until a slide fetch succeeds and reset to null at the start of
     * each func_ADSlide, so clicks in between are ignored.
     */
    private AdListInfo m_SlideAdInfo = null;
    private LinearLayout m_bgNoList;
    private LinearLayout m_bgList;
    /**
     * Chooses what happens once an interstitial has been shown, skipped or failed: "singlePlay"
     * opens the single player for get_SongInfo, and any other value hands m_arrList to the
     * application.
     */
    public String popad = "";
    /**
     * Song waiting to be played once the interstitial flow ends; set by onSongListPlay just before
     * popad becomes "singlePlay".
     */
    public SongInfo get_SongInfo;

    /* Caulypop */
    private CaulyInterstitialAd interstitialAd;
    /* AdMob Popup */
    private InterstitialAd mInterstitialAd;

    public static NewSongListFragment newInstance() {
        NewSongListFragment fragment = new NewSongListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object holds the shared network client, user id, ad ratios and the flags
        // that decide whether this tab stays registered in onPause.
        m_app = (ApplicationSetting) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top10list, container, false);

        // init must run before the three fetches, because their callbacks write into the lists,
        // adapter and views it creates.
        init(rootView);
        func_SongList();
        func_ADList();
        func_ADSlide();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration makes MainActivity deliver onFAChoice and onFAChange to this fragment while
        // it is in front.
        m_MainActivity.addFragmentAddListener(FRAG_POSITION, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the single player, lyrics or music-video screen was launched from here, the flag is
        // set and the registration is kept across the pause; otherwise it is cleared so tab
        // callbacks stop reaching a hidden fragment.
        if (m_app.m_isSingle || m_app.m_isLyric || m_app.m_isMusicVideo) {
        } else {
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending banner open and close messages so a delayed message cannot animate views
        // after the fragment is destroyed.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on the host always being MainActivity; any other host fails this cast.
        m_MainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(View rootView) {
        m_arrAdList = new ArrayList<AdListInfo>();
        m_arrList = new ArrayList<SongInfo>();
        m_arrAddList = new ArrayList<SongInfo>();

        // The adapter receives the same list objects, not copies, so later clear/addAll calls
        // followed by notifyDataSetChanged are what redraw the rows.
        m_Adapter = new SongListAdapter(m_MainActivity, m_arrList, false, m_arrAdList, this);
        m_ListView = (ListView) rootView.findViewById(R.id.top10list_listview);
        m_btnPlayAll = (ImageView) rootView.findViewById(R.id.top10list_btn_allplay);
        m_btnAlbumAll = (ImageView) rootView.findViewById(R.id.top10list_btn_allalbum);
        m_btnAlbumChoice = (ImageView) rootView.findViewById(R.id.top10list_btn_choicealbum);

        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);
        m_bgNoList = (LinearLayout) rootView.findViewById(R.id.top10list_box_nolist);
        m_bgList = (LinearLayout) rootView.findViewById(R.id.top10list_box_list);

        m_btnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_arrList.size() > 0) {
                    // Request code 0 is what onDialogBasicYes checks before starting the play-all
                    // ad flow; nothing happens on an empty list.
                    m_BasicDialogFragment.show(getFragmentManager(), "현재 재생 목록이 삭제되고 현재 리스트로 대체 됩니다.", "실행", "취소", 0);
                }
            }
        });
        m_btnAlbumAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_arrList.size() > 0) {
                    // bAll true with no song makes onDMA_Click and onDMA_PlayList act on the whole
                    // list.
                    m_MyAlbumListDialogFragment.show(0, true, null, getFragmentManager());
                }
            }
        });
        m_btnAlbumChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_arrAddList.size() > 0) {
                    // bAll false with a null song sends the dialog's result down the checked-songs
                    // path in onDMA_Click and onDMA_PlayList.
                    m_MyAlbumListDialogFragment.show(0, false, null, getFragmentManager());
                }
            }
        });

        // The dialogs are created after the click listeners are attached, but before any click can
        // be delivered, so the listeners always find them set.
        m_MyAlbumListDialogFragment = MyAlbumListDialogFragment.newInstance(this);
        m_MyAlbumListDialogFragment.setCancelable(false);
        m_MoreDialogFragment = MoreDialogFragment.newInstance(this);
        m_MoreDialogFragment.setCancelable(false);
        m_BasicDialogFragment = BasicDialogFragment.newInstance(this);

        init_ListTopBanner(rootView);
    }

    //===============================================================================================================================================================================================================
    // 상단 광고 섹션
    //===============================================================================================================================================================================================================
    private void init_ListTopBanner(View rootView) {

        m_volleyImageLoader = m_app.getImageLoader();
        m_boxAd = (LinearLayout) rootView.findViewById(R.id.top10listad_box_ad);
        m_imgSAdIcon = (NetworkImageView) rootView.findViewById(R.id.top10listad_img_icon);
        m_txtSAdTitle = (TextView) rootView.findViewById(R.id.top10listad_txt_title);
        m_txtSAdContent = (TextView) rootView.findViewById(R.id.top10listad_txt_content);

        // Hidden until func_ADSlide has a banner and the open handler runs three seconds later.
        m_boxAd.setVisibility(View.GONE);
        m_boxAd.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_SlideAdInfo != null) {
                    // A "Notice" URL closes the banner at once and opens the notice screen. The
                    // pending close is removed first so the 30-second close cannot run a second
                    // time and start an extra refetch.
                    if ("Notice".equals(m_SlideAdInfo.Url)) {
                        adListTopCloseHandler.removeMessages(0);
                        adListTopCloseHandler.sendEmptyMessage(0);

                        Intent intent = new Intent(getActivity(), NotiActivity.class);
                        startActivity(intent);
                    } else if (m_SlideAdInfo.Url.isEmpty() || "".equals(m_SlideAdInfo.Url)) {
                        adListTopCloseHandler.removeMessages(0);
                        adListTopCloseHandler.sendEmptyMessage(0);
                    } else {
                        // A real URL is opened in an outside viewer and the click is reported with
                        // the "slide_top" placement; the banner stays up until its scheduled
                        // close.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_SlideAdInfo.Url)));

                        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, m_SlideAdInfo.No, "slide_top");
                    }
                }
            }
        });
    }

    private void func_ADList() {

        // Cleared first so that each call replaces the ad rows instead of appending to an older
        // set.
        m_arrAdList.clear();

        Net net = m_app.getNet();
        net.func_GetAdList(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult response) {
                Net.ResultAdList result = (Net.ResultAdList) response;
                // The ads reach the adapter only through the shared list; a failure leaves the
                // list empty.
                m_arrAdList.addAll(result.AdListList);
            }

            @Override
            public void onFailure(String strFailMsg) {

            }
        });

        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Handler created with the fragment on its thread's looper. Any message shows the banner with
     * a slide-open animation applied to both the banner and the list, so the list moves along with
     * it.
     */
    private Handler adListTopOpenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_slide_open);
            m_boxAd.setVisibility(View.VISIBLE);
            m_boxAd.setAnimation(ani);
            m_ListView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The banner stays visible for 30 seconds after the open animation ends, and
                    // then the close handler runs.
                    adListTopCloseHandler.sendEmptyMessageDelayed(0, 30000L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };

    /**
     * Closes the banner and restarts the cycle. Example: 3 s after a fetch the banner opens, 30 s
     * later it closes, and its close animation triggers the next fetch.
     */
    private Handler adListTopCloseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_slide_close);
            // Set to INVISIBLE, not GONE, so the banner keeps its space while the close animation
            // plays; it becomes GONE when the animation ends.
            m_boxAd.setVisibility(View.INVISIBLE);
            m_boxAd.setAnimation(ani);
            m_ListView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    m_boxAd.setVisibility(View.GONE);

                    // Refetching here is what keeps the banner rotating; each new banner starts
                    // another open/close round.
                    func_ADSlide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    };

    private void func_ADSlide() {

        // Removes pending messages from either handler so that two rounds of the loop never run at
        // once, for example when a tab change and a banner close both call this.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
        m_SlideAdInfo = null;

        Net net = m_app.getNet();
        net.func_GetAdSlide(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult response) {
                Net.ResultAdList result = (Net.ResultAdList) response;
                // An empty result schedules nothing, so the loop stops until onFAChange or a
                // banner close calls this method again.
                if (result.AdListList.size() > 0) {
                    m_SlideAdInfo = result.AdListList.get(0);
                    m_imgSAdIcon.setDefaultImageResId(R.drawable.list_img_noimage);
                    m_imgSAdIcon.setImageUrl(m_SlideAdInfo.ImgIcon, m_volleyImageLoader);
                    m_txtSAdTitle.setText(m_SlideAdInfo.Title);
                    m_txtSAdContent.setText(m_SlideAdInfo.Content);

                    // Opens the banner 3 seconds after its contents are bound.
                    adListTopOpenHandler.sendEmptyMessageDelayed(0, 3000L);
                }
            }

            @Override
            public void onFailure(String strFailMsg) {

            }
        });
    }

    //===============================================================================================================================================================================================================
    // 차트 리스트 데이터 섹션
    //===============================================================================================================================================================================================================

    private void func_SongList() {

        // Cleared before the request so a reload replaces the chart instead of appending to it.
        m_arrList.clear();

        Net net = m_app.getNet();
        net.func_GetNewMusicList(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult response) {
                Net.ResultMusicList result = (Net.ResultMusicList) response;

                m_arrList.addAll(result.SongList);

                m_Adapter.notifyDataSetChanged();
                // Switches between the empty-state panel and the list panel depending on whether
                // the server returned any songs; a failure changes neither.
                if (m_arrList.size() > 0) {
                    m_bgNoList.setVisibility(View.GONE);
                    m_bgList.setVisibility(View.VISIBLE);
                } else if (m_arrList.size() <= 0) {
                    m_bgNoList.setVisibility(View.VISIBLE);
                    m_bgList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String strFailMsg) {

            }
        });
    }

    private void func_SetAllMusicAdd(int albumNo) {

        Net net = m_app.getNet();
        // "newmusic" tells the server which chart to copy into the album; success also reloads the
        // application's album list so the dialogs show the new count.
        net.func_AddAllAlbumMusic(getActivity(), m_app.mUserId, "newmusic", albumNo, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult response) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();

                // 앨범 리스트를 다시 로딩한다.
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String strFailMsg) {
                Toast.makeText(getActivity(), strFailMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void func_SetMusicAdd(int albumNo, int musicIdx) {

        Net net = m_app.getNet();
        // Adds one song by its MusicIdx to the given album; the same toast and album reload as the
        // other add methods follow a successful request.
        net.func_AddAlbumMusic(getActivity(), m_app.mUserId, albumNo, musicIdx, -1, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult response) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();

                // 앨범 리스트를 다시 로딩한다.
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String strFailMsg) {
                Toast.makeText(getActivity(), strFailMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void func_SetSelectMusicAdd(int albumNo) {
        // The choice button and all check marks are cleared before the request is sent, so the
        // selection is reset whether or not the add succeeds.
        m_btnAlbumChoice.setVisibility(View.GONE);

        // The server receives the picked songs as one string in which each MusicIdx ends with "#";
        // for example, MusicIdx 12 and 34 produce "12#34#".
        String sMusicIdx = "";
        for (int i = 0; m_arrAddList.size() > i; i++) {
            sMusicIdx += m_arrAddList.get(i).MusicIdx + "#";
        }
        for (int i = 0; m_arrList.size() > i; i++) {
            m_arrList.get(i).Choice = false;
        }
        m_arrAddList.clear();

        Net net = m_app.getNet();
        net.func_AddSelectAlbumMusic(getActivity(), m_app.mUserId, "newmusic", albumNo, sMusicIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult response) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();

                // 앨범 리스트를 다시 로딩한다.
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String strFailMsg) {
                Toast.makeText(getActivity(), strFailMsg, Toast.LENGTH_SHORT).show();
            }
        });

        m_Adapter.notifyDataSetChanged();
    }

    //===============================================================================================================================================================================================================
    // 어댑터 콜백
    //===============================================================================================================================================================================================================


    @Override
    public void onSongListAdd(SongInfo songinfo) {
        // Single-song add: bAll false plus a song makes onDMA_Click take the func_SetMusicAdd
        // branch.
        m_MyAlbumListDialogFragment.show(0, false, songinfo, getFragmentManager());
    }

    @Override
    public void onSongListPlay(SongInfo songinfo) {
        // Without a connection only a toast is shown, and popad and get_SongInfo keep their
        // earlier values.
        if (ApplicationSetting.isNetworkConnected2(getContext())) {
            this.get_SongInfo = songinfo;
            popad = "singlePlay";
            // The ad choice runs from PopHandler on a later pass of the message loop rather than
            // directly inside the adapter callback.
            PopHandler.sendEmptyMessage(0);
        }else{
            Toast.makeText(getContext(), "네트워크 접속을 확인하세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSongListMVPlay(SongInfo songinfo) {
        m_app.setPause();
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", songinfo);
        startActivity(intent);
    }

    @Override
    public void onSongListAD(AdListInfo adlistinfo) {
        // List ad rows open their URL and report the click with the "list_top" placement, while
        // the banner uses "slide_top".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adlistinfo.Url)));

        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, adlistinfo.No, "list_top");
    }

    @Override
    public void onSongListMore(SongInfo songinfo) {
        m_MoreDialogFragment.show(songinfo, getFragmentManager());
    }

    @Override
    public void onSongListChoice(SongInfo songinfo) {
        // Matches by No, copies the adapter's Choice flag onto the list entry, and stops at the
        // first match. If no entry matches, m_arrAddList is not changed.
        for (int i = 0; m_arrList.size() > i; i++) {
            if (m_arrList.get(i).No == songinfo.No) {
                m_arrList.get(i).Choice = songinfo.Choice;

                if (songinfo.Choice) {
                    m_arrAddList.add(songinfo);
                } else {
                    m_arrAddList.remove(songinfo);
                }
                break;
            }
        }

        m_Adapter.notifyDataSetChanged();

        // Recomputed after every toggle, so the button appears when the first song is checked and
        // hides when the last is unchecked.
        if (m_arrAddList.size() > 0) {
            m_btnAlbumChoice.setVisibility(View.VISIBLE);
        } else {
            m_btnAlbumChoice.setVisibility(View.GONE);
        }
    }

    //===============================================================================================================================================================================================================
    // 앨범에 추가 콜백
    //===============================================================================================================================================================================================================

    @Override
    public void onDMA_Click(int index, int albumno, SongInfo songinfo, boolean bAll) {

        // Routing: bAll means the whole chart, a null song with checked songs means the selection,
        // and a non-null song means that one song. The index argument is what is forwarded as the
        // album number in each branch.
        if (bAll) {
            func_SetAllMusicAdd(index);
        } else if (m_arrAddList.size() > 0 && null == songinfo) {
            func_SetSelectMusicAdd(index);
        } else if (null != songinfo) {
            func_SetMusicAdd(index, songinfo.MusicIdx);
        }
    }

    @Override
    public void onDMA_PlayList(SongInfo songinfo, boolean bAll) {
        // Whatever branch runs, the selection ends empty and the choice button is hidden.
        m_btnAlbumChoice.setVisibility(View.GONE);

        if (m_arrList.size() > 0) {
            if (bAll) {
                m_arrAddList.clear();
                // Play-all-to-queue copies the whole chart into the selection so that it follows
                // the same addChoicePlayList path as checked songs.
                m_arrAddList.addAll(m_arrList);
            }
            if (m_arrAddList.size() > 0 && songinfo == null) {
                if (m_app.addChoicePlayList(m_arrAddList)) {
                    Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (songinfo != null) {
                if (m_app.addPlayList(songinfo)) {
                    Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when nothing is selected and no song was passed, so the same failure
                // toast appears.
                Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
            }
            // Check marks are reset only when the chart is non-empty; the selection list itself is
            // cleared below in every case.
            for (int i = 0; m_arrList.size() > i; i++) {
                m_arrList.get(i).Choice = false;
            }
        }
        m_arrAddList.clear();
        m_Adapter.notifyDataSetChanged();
    }

    //===============================================================================================================================================================================================================
    // 메인 엑티비티에서 호출..
    //===============================================================================================================================================================================================================

    @Override
    public void onFAChoice() {
        // Called by MainActivity for this tab; the only effect is hiding the soft keyboard.
        m_MainActivity.hideKeypad();
    }

    /**
     * Switching to another tab stops the banner cycle, because only pending messages drive it;
     * coming back to this tab starts it again.
     */
    @Override
    public void onFAChange(int position) {
        if (position != FRAG_POSITION) {
            adListTopOpenHandler.removeMessages(0);
            adListTopCloseHandler.removeMessages(0);
        } else {
            func_ADSlide();
        }
    }

    @Override
    public void onDMore_MusicVideo(SongInfo songinfo) {
        m_app.setPause();
        // Same launch as onSongListMVPlay. The flag keeps this tab registered in onPause while the
        // video screen covers it.
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", songinfo);
        startActivity(intent);
    }

    @Override
    public void onDMore_Lyric(SongInfo songinfo) {
        // Set before launch so onPause keeps this tab registered while the lyrics screen is in
        // front.
        m_app.m_isLyric = true;
        Intent intent = new Intent(getActivity(), LyricActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a LyricActivity already in the task instead of stacking
        // a second one; "Sync" is passed as false.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SongInfo", songinfo);
        intent.putExtra("Sync", false);
        startActivity(intent);
    }

    @Override
    public void onDialogBasicYes(int requestCode) {
        // Request code 0 is the play-all confirmation from m_btnPlayAll. Play-all calls the ad
        // choice directly, without going through PopHandler.
        if (requestCode == 0) {
            popad = "allPlay";
            func_SetInterstitiaAD();
        }
    }

    @Override
    public void onDialogBasicNo(int requestCode) {

    }

    private void func_StartSinglePlay(SongInfo songInfo) {
        Log.e(TAG, "func_StartSinglePlay()");

        // Pauses the application's own playback, and sets m_isSingle so onPause keeps the tab
        // registration while the single player is open.
        m_app.setPause();
        m_app.m_isSingle = true;
        Intent intent = new Intent(getActivity(), SinglePlayerActivity.class);
        intent.putExtra("SongInfo", songInfo);
        startActivity(intent);
    }

    private void func_SetInterstitiaAD() {
        Log.e(TAG, "func_SetInterstitiaAD()");

        int getZero = 0;
        Random random = new Random();
        // Draw in 1..100 compared against cumulative thresholds. Example: m_CaulyInter 30 and
        // m_Playcauypop + m_Playcauladmob 60 give 1..30 for Cauly, 31..60 for AdMob, and 61..100
        // for going straight to the player or queue.
        int rand = random.nextInt(100) + 1;
        if (popad.equals("allPlay") && m_app.m_Playcauypop + m_app.m_Playcauladmob > 0) {
            // For "allPlay" the range shrinks to 1..(m_Playcauypop + m_Playcauladmob), so the
            // direct-play branch can never be reached. nextInt needs a positive bound, so a sum
            // of zero keeps the 1..100 draw.
            getZero = m_app.m_Playcauypop + m_app.m_Playcauladmob;
            random = new Random();
            rand = random.nextInt(getZero) + 1;
        }
        // Both comparisons use >=, so each threshold counts as a share out of 100; a threshold of
        // 0 never wins, since rand is at least 1.
        if (m_app.m_CaulyInter >= rand) {
            initCaulyPopup();
        } else if (m_app.m_Playcauypop + m_app.m_Playcauladmob >= rand) {
            func_SetInterstitiaAdMob();
        } else {
            if (popad.equals("singlePlay")) {
                func_StartSinglePlay(get_SongInfo);
            } else {
                // The play-all path ends by handing the whole chart to the application, which
                // replaces the current play queue.
                m_app.setSongList(m_arrList);
            }
        }
    }

    /* AD 처리 후 다음페이지 이동 */
    private void initCaulyPopup() {
        Log.e(TAG, "initCaulyPopup()");

        // Each request builds a new interstitial from the app code resource; its outcome arrives
        // on the Cauly callbacks of this fragment.
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(getActivity());
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargableAd) {
        // Only a chargeable ad is shown; its close later reaches onClosedInterstitialAd, which
        // continues the play flow.
        if (isChargableAd) {
            caulyInterstitialAd.show();
            Log.e(TAG, "initCaulyPopup() ON!!!");
        } else {
            // A non-chargeable ad falls back to AdMob when its ratio is positive; otherwise the
            // play flow continues with no ad.
            if (m_app.m_AdMobInter > 0) {
                func_SetInterstitiaAdMob();
            } else {
                if (popad.equals("singlePlay")) {
                    func_StartSinglePlay(get_SongInfo);
                } else {
                    m_app.setSongList(m_arrList);
                }
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {
        // A failed Cauly load never blocks playback; the flow continues exactly as if no ad had
        // been chosen.
        if (popad.equals("singlePlay")) {
            func_StartSinglePlay(get_SongInfo);
        } else {
            m_app.setSongList(m_arrList);
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        if (popad.equals("singlePlay")) {
            func_StartSinglePlay(get_SongInfo);
        } else {
            m_app.setSongList(m_arrList);
        }
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Leaving the app from the ad cancels it; the play flow is not continued from here.
        interstitialAd.cancel();
    }

    /**
     * Runs the ad choice for single play; any message triggers it, and onSongListPlay posts
     * message 0.
     */
    private Handler PopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            func_SetInterstitiaAD();
        }
    };

    /* AdMob Popup */
    private void func_SetInterstitiaAdMob() {
        Log.e(TAG, "func_SetInterstitiaAdMob()");

        // A new InterstitialAd is built for each request and shown as soon as it loads. Either its
        // close or a load failure continues the play flow, so one of the two paths always runs.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (popad.equals("singlePlay")) {
                    func_StartSinglePlay(get_SongInfo);
                } else {
                    m_app.setSongList(m_arrList);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad immediately after it loads; the play flow waits for onAdClosed.
                mInterstitialAd.show();
                Log.e(TAG, "AdMobPopup() ON!!!");
            }

            @Override
            public void onAdClosed() {
                // Uses popad as it is at close time, the same check every other exit from the ad
                // flow makes.
                if (popad.equals("singlePlay")) {
                    func_StartSinglePlay(get_SongInfo);
                } else {
                    m_app.setSongList(m_arrList);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
