/*
 * Shows a chart list of songs fetched from the server, with in-list ads and a sliding top banner,
 * and lets the user play songs, queue them, or add them to albums. Server callbacks fill m_arrList
 * and m_arrAdList in place, and the shared adapter then redraws. Checked rows build up in
 * m_arrAddList, which the album and play-list dialog callbacks use and then clear. The banner runs
 * in a loop: func_ADSlide fetches an ad and schedules the open handler, the end of the open
 * animation schedules the close handler, and the end of the close animation calls func_ADSlide
 * again. Playing one song or the whole list first goes through a random draw that may show a Cauly
 * or AdMob interstitial, and the playback runs once the ad closes or fails, or when no ad is
 * drawn.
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
 * One object handles list-row events, dialog results, page-change events from MainActivity and
 * Cauly interstitial callbacks, so all of them share the list and selection fields below.
 */
public class Top10ListFragment extends Fragment
        implements SongListAdapter.OnSongListListener, MyAlbumListDialogFragment.OnDialogMyAlbumListener,
        MainActivity.FragmentAddListener, MoreDialogFragment.OnDialogMoreListener,
        BasicDialogFragment.OnDialogBasicListener, CaulyInterstitialAdListener {
    private static final String TAG = "Top10ListFragment";
    private MainActivity m_MainActivity = null;
    private ApplicationSetting m_app;
    private ListView m_ListView;
    private ArrayList<SongInfo> m_arrList;		// 차트 리스트 데이터 배열
    private ArrayList<AdListInfo> m_arrAdList;	// 광고 리스트 데이터 배열
    private SongListAdapter m_Adapter;	// 음원리스트 어답터

    private ImageView m_btnPlayAll, m_btnAlbumAll, m_btnAlbumChoice;

    private MyAlbumListDialogFragment m_MyAlbumListDialogFragment;
    private MoreDialogFragment m_MoreDialogFragment;
    private BasicDialogFragment m_BasicDialogFragment;

    /**
     * Static, so every instance shares it; this class only reads it, as its page key with
     * MainActivity and as the page compared in onFAChange.
     */
    private static int FRAG_POSITION;
    /**
     * Holds the same SongInfo objects as m_arrList that are checked right now; onSongListChoice
     * adds and removes them, and the album and play-list paths clear it after use.
     */
    private ArrayList<SongInfo> m_arrAddList;		// 음원리스트 체크 배열

    private LinearLayout m_boxAd, m_bgNoList, m_bgList;
    private NetworkImageView	m_imgSAdIcon;
    private TextView			m_txtSAdTitle, m_txtSAdContent;
    /**
     * The slide ad now in the banner; it stays null until func_ADSlide gets a non-empty result,
     * and until then banner taps do nothing.
     */
    private AdListInfo			m_SlideAdInfo = null;
    private ImageLoader m_volleyImageLoader = null;

    /**
     * The song waiting to start after the interstitial step; onSongListPlay sets it before the ad
     * draw, and each "singlePlay" fallback reads it.
     */
    public SongInfo get_SongInfo;

    public static Top10ListFragment newInstance() {
        Top10ListFragment       _main = new Top10ListFragment();
        return _main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only works if the manifest declares ApplicationSetting as the application
        // class; otherwise it throws ClassCastException.
        m_app = (ApplicationSetting)getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View		rootView = inflater.inflate(R.layout.fragment_top10list, container, false);

        // init must run first because it creates the lists and the adapter that the three
        // asynchronous fetches below fill in.
        init(rootView);
        func_SongList();
        func_ADList();
        func_ADSlide();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with MainActivity for its page while it is visible, so
        // onFAChoice and onFAChange reach it.
        m_MainActivity.addFragmentAddListener(FRAG_POSITION, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The single-player, lyric and music-video paths set these flags just before
        // startActivity, so the listener is kept when the fragment pauses for one of those
        // screens.
        if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo) {
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, null);    // 다른 화면으로 이동하지 않은 경우 리스너 해제
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued open or close message; otherwise a delayed banner message could run
        // after destroy and touch the views and getActivity().
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so m_MainActivity is already set when init passes it
        // to the adapter; the host must be a MainActivity or the cast throws.
        m_MainActivity = (MainActivity)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init(View aView){
        m_arrAdList = new ArrayList<AdListInfo>();	// 광고 리스트 데이터 배열
        m_arrList = new ArrayList<SongInfo>();		// 차트 리스트 데이터 배열
        m_arrAddList = new ArrayList<SongInfo>();	// 음원리스트 체크 배열

        // Later updates change these same list objects in place and then call
        // notifyDataSetChanged; new lists are never handed to the adapter.
        m_Adapter = new SongListAdapter(m_MainActivity, m_arrList, false, m_arrAdList, this);
        m_ListView = (ListView)aView.findViewById(R.id.top10list_listview);
        m_btnPlayAll = (ImageView)aView.findViewById(R.id.top10list_btn_allplay);
        m_btnAlbumAll = (ImageView)aView.findViewById(R.id.top10list_btn_allalbum);
        m_btnAlbumChoice = (ImageView)aView.findViewById(R.id.top10list_btn_choicealbum);

        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);

        m_bgNoList = (LinearLayout)aView.findViewById(R.id.top10list_box_nolist);
        m_bgList = (LinearLayout)aView.findViewById(R.id.top10list_box_list);

        // 재생하기
        m_btnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty list; dialog tag 0 is the only tag that
                // onDialogBasicYes acts on.
                if(m_arrList.size() > 0){
                    m_BasicDialogFragment.show(getFragmentManager(),
                            "현재 재생 목록이 삭제되고 현재 리스트로 대체 됩니다.",
                            "실행", "취소", 0);
                }
            }
        });

        // 모든 앨범담기
        m_btnAlbumAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_arrList.size() > 0){
                    // The true flag with a null song sends the dialog result to the all-songs
                    // branch of onDMA_Click and onDMA_PlayList.
                    m_MyAlbumListDialogFragment.show(0, true, null, getFragmentManager());
                }
            }
        });

        // 선택 앨범담기
        m_btnAlbumChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_arrAddList.size() > 0) {
                    // The false flag with a null song picks the selected-songs branch, so the
                    // button only acts while something is checked.
                    m_MyAlbumListDialogFragment.show(0, false, null, getFragmentManager());
                }
            }
        });

        // The click listeners above only reach these dialogs when tapped, so creating the dialogs
        // after the listeners is fine.
        m_MyAlbumListDialogFragment = MyAlbumListDialogFragment.newInstance(this);
        m_MyAlbumListDialogFragment.setCancelable(false);

        m_MoreDialogFragment = MoreDialogFragment.newInstance(this);
        m_MoreDialogFragment.setCancelable(false);

        m_BasicDialogFragment = BasicDialogFragment.newInstance(this);

        init_ListTopBanner(aView);
    }

    private void init_ListTopBanner(View aView){
        m_volleyImageLoader = m_app.getImageLoader();

        // 슬라이드 배너
        m_boxAd = (LinearLayout)aView.findViewById(R.id.top10listad_box_ad);
        m_imgSAdIcon = (NetworkImageView)aView.findViewById(R.id.top10listad_img_icon);
        m_txtSAdTitle = (TextView)aView.findViewById(R.id.top10listad_txt_title);
        m_txtSAdContent = (TextView)aView.findViewById(R.id.top10listad_txt_content);
        // Hidden until the open handler runs for a received slide ad.
        m_boxAd.setVisibility(View.GONE);

        m_boxAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_SlideAdInfo != null){
                    // A "Notice" banner opens NotiActivity and closes the banner at once; pending
                    // close messages are removed first, so only one close, and so one func_ADSlide
                    // restart, runs.
                    if("Notice".equals(m_SlideAdInfo.Url)){
                        adListTopCloseHandler.removeMessages(0);
                        adListTopCloseHandler.sendEmptyMessage(0);

                        Intent intent = new Intent(getActivity(), NotiActivity.class);
                        startActivity(intent);
                    }
                    else if(!m_SlideAdInfo.Url.isEmpty() && !"".equals(m_SlideAdInfo.Url)){
                        // A link banner opens the URL in a viewer and reports the click as
                        // "slide_top", and the banner stays up until its scheduled close.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_SlideAdInfo.Url)));
                        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, m_SlideAdInfo.No, "slide_top");
                    }
                    else {
                        // A banner with no link just closes on tap, which also restarts the fetch
                        // loop.
                        adListTopCloseHandler.removeMessages(0);
                        adListTopCloseHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /******************************************************************************************************************/
    /*********************************************** GET 리스트	*******************************************************/
    /******************************************************************************************************************/
    // 광고 리스트 데이터
    private void func_ADList(){
        // Emptied before the request; on success the server's ads are appended, and a failure
        // leaves the list empty.
        m_arrAdList.clear();
        m_app.getNet().func_GetAdList(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult ret) {
                Net.ResultAdList resultData = (Net.ResultAdList)ret;
                m_arrAdList.addAll(resultData.AdListList);
            }

            @Override
            public void onFailure(String strMsg) {
            }
        });

        m_Adapter.notifyDataSetChanged();
    }

    // 리스트 상단 배너 오픈 핸들러
    private Handler adListTopOpenHandler = new Handler(){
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
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // 3000 * 10 ms keeps the banner open for 30 seconds after the open animation
                    // ends.
                    adListTopCloseHandler.sendEmptyMessageDelayed(0, 3000 * 10);
                }
            });
        };
    };

    // 리스트 상단 배너 종료 핸들러
    private Handler adListTopCloseHandler = new Handler(){
        public void handleMessage(Message msg) {
            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_slide_close);
            // INVISIBLE keeps the banner's space during the close animation so the list can slide
            // with it; GONE collapses it once the animation ends.
            m_boxAd.setVisibility(View.INVISIBLE);
            m_boxAd.setAnimation(ani);
            m_ListView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    m_boxAd.setVisibility(View.GONE);
                    func_ADSlide();
                }
            });
        };
    };

    // 리스트 슬라이드 배너 데이터를 받아 오픈 예약
    private void func_ADSlide(){
        // Clears both queues and the current ad before each fetch, so only one open/close cycle is
        // ever scheduled, and calling this again restarts the cycle.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
        m_SlideAdInfo = null;

        m_app.getNet().func_GetAdSlide(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult ret) {
                Net.ResultAdList resultData = (Net.ResultAdList)ret;
                // Only the first ad in the result is used; an empty result leaves the banner
                // hidden and the loop stopped until func_ADSlide runs again, for example from
                // onFAChange.
                if(resultData.AdListList.size() > 0) {
                    m_SlideAdInfo = resultData.AdListList.get(0);
                    m_imgSAdIcon.setDefaultImageResId(R.drawable.list_img_noimage);
                    m_imgSAdIcon.setImageUrl(m_SlideAdInfo.ImgIcon, m_volleyImageLoader);
                    m_txtSAdTitle.setText(m_SlideAdInfo.Title);
                    m_txtSAdContent.setText(m_SlideAdInfo.Content);
                    // The banner opens 3 seconds after the ad data arrives.
                    adListTopOpenHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            @Override
            public void onFailure(String strMsg) {
            }
        });
    }

    // TOP100 차트 데이터
    private void func_SongList(){
        // Cleared before the request; a failed request leaves both the list box and the no-list
        // box in their layout states.
        m_arrList.clear();
        m_app.getNet().func_GetTop100List(getActivity(), m_app.mUserId,  new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult ret) {
                Net.ResultMusicList resultData = (Net.ResultMusicList)ret;
                m_arrList.addAll(resultData.SongList);
                m_Adapter.notifyDataSetChanged();

                // Switches between the list box and the empty-list box to match the result, for
                // example zero songs shows only the no-list box.
                if(m_arrList.size() > 0) {
                    m_bgNoList.setVisibility(View.GONE);
                    m_bgList.setVisibility(View.VISIBLE);
                }
                else if(m_arrList.size() <= 0) {
                    m_bgNoList.setVisibility(View.VISIBLE);
                    m_bgList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String strMsg) {

            }
        });

    }
    /******************************************************************************************************************/
    /************************************************* 앨범 담기	***************************************************/
    /******************************************************************************************************************/
    // 모든곡 앨범담기
    private void func_SetAllMusicAdd(int aAlbumIdx){
        // Only the "top100" key and the album index are sent, not song ids; on success the user's
        // album data is reloaded through func_GetMyAlbum.
        m_app.getNet().func_AddAllAlbumMusic(getActivity(), m_app.mUserId, "top100", aAlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult ret) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String strMsg) {
                Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 단곡 앨범담기
    private void func_SetMusicAdd(int aAlbumIdx, int aMusicIdx){
        m_app.getNet().func_AddAlbumMusic(getActivity(), m_app.mUserId, aAlbumIdx, aMusicIdx, -1, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult ret) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String strMsg) {
                Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 선택한 곡 앨범담기
    private void func_SetSelectMusicAdd(int aAlbumIdx){
        // The selection is dropped here before the request is sent, so the selected-album button
        // is hidden at once.
        m_btnAlbumChoice.setVisibility(View.GONE);
        String tMusicIdx = "";

        // Each id is followed by '#', so songs with MusicIdx 12 and 34 give "12#34#", with a
        // trailing separator.
        for(int i = 0; m_arrAddList.size() > i; i++){
            tMusicIdx += m_arrAddList.get(i).MusicIdx+"#";
        }

        // Row check marks and the selection are cleared before the server replies, so a failed
        // request does not bring the selection back.
        for(int i = 0; m_arrList.size() > i; i++){			// 선택 해제
            m_arrList.get(i).Choice = false;
        }

        m_arrAddList.clear();		// 선택 데이터 삭제

        m_app.getNet().func_AddSelectAlbumMusic(getActivity(), m_app.mUserId, "top100", aAlbumIdx, tMusicIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult ret) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String strMsg) {
                Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
            }
        });

        m_Adapter.notifyDataSetChanged();
    }

    /******************************************************************************************************************/
    /************************************************* 리스트 재생 기능	***********************************************/
    /******************************************************************************************************************/

    @Override
    public void onSongListAdd(SongInfo aInfo) { // 앨범 담기
        // A non-null song sends the dialog result to the single-song branch of onDMA_Click.
        m_MyAlbumListDialogFragment.show(0, false, aInfo, getFragmentManager());
    }

    @Override
    public void onSongListPlay(SongInfo aInfo) { // 사용자 단곡재생
        // With a network connection, the song and the "singlePlay" action are stored and the ad
        // draw is posted to PopHandler instead of called inline; without one, only a toast is
        // shown.
        if(ApplicationSetting.isNetworkConnected2(getContext())){
            get_SongInfo = aInfo;
            popad = "singlePlay";
            PopHandler.sendEmptyMessage(0);

        }else {
            Toast.makeText(getContext(), "네트워크 접속을 확인하세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSongListMVPlay(SongInfo aInfo) { // 뮤직비디오 재생
        // Pauses app playback and sets the flag that makes onPause keep this page's listener while
        // the video screen is open.
        m_app.setPause();
        m_app.m_isMusicVideo = true;

        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", aInfo);
        startActivity(intent);
    }

    @Override
    public void onSongListAD(AdListInfo aInfo) { // 광고 클릭
        // Opens the list ad's URL and reports the click as "list_top".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aInfo.Url)));
        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, aInfo.No, "list_top");
    }

    @Override
    public void onSongListMore(SongInfo aInfo) {
        m_MoreDialogFragment.show(aInfo, getFragmentManager());
    }

    @Override
    public void onSongListChoice(SongInfo aInfo) {
        // Finds the row with the same No, copies its Choice state, and adds or removes the song in
        // the selection; the loop stops at the first match, and with no match the selection stays
        // as it was.
        for(int i = 0; m_arrList.size() > i; i++){
            if(m_arrList.get(i).No == aInfo.No){
                m_arrList.get(i).Choice = aInfo.Choice;
                if(aInfo.Choice)
                    m_arrAddList.add(aInfo);
                else
                    m_arrAddList.remove(aInfo);

                break;
            }
        }
        m_Adapter.notifyDataSetChanged();

        // The selected-album button is visible only while at least one song is checked.
        if(m_arrAddList.size() > 0)
            m_btnAlbumChoice.setVisibility(View.VISIBLE);
        else
            m_btnAlbumChoice.setVisibility(View.GONE);
    }

    @Override
    public void onDMA_Click(int aAlbumIdx, int aPos, SongInfo aInfo, boolean aAllAdd) {
        // Branch order: the all-songs flag wins, then a selection with no song given, then a
        // single song; a false flag with no selection and a null song does nothing.
        if(aAllAdd){		// 모든곡 앨범담기
            func_SetAllMusicAdd(aAlbumIdx);
        }
        else if(m_arrAddList.size() > 0 && aInfo == null){		// 선택된 곡 앨범담기
            func_SetSelectMusicAdd(aAlbumIdx);
        }
        else if(aInfo != null){		// 단곡 담기
            func_SetMusicAdd(aAlbumIdx, aInfo.MusicIdx);
        }
    }

    @Override
    public void onDMA_PlayList(SongInfo aInfo, boolean aAllAdd) {
        // Hidden because the selection is always cleared at the end of this method, even when the
        // list is empty.
        m_btnAlbumChoice.setVisibility(View.GONE);
        if(m_arrList.size() > 0){	// 음원 데이터가 있을시
            // For all songs, the selection is replaced by the whole chart so the selection branch
            // below queues every song.
            if(aAllAdd){		// 모든곡 넣기
                m_arrAddList.clear();
                m_arrAddList.addAll(m_arrList);
            }

            if(m_arrAddList.size() > 0 && aInfo == null){		// 선택 데이터가 있고 단곡재생이 아닌경우.

                // addChoicePlayList reports success as a boolean, and that picks which toast is
                // shown.
                if(m_app.addChoicePlayList(m_arrAddList))
                    Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
            }
            else if(aInfo != null){		// 단곡 재생
                if(m_app.addPlayList(aInfo))
                    Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();

            // Clears every row's check mark after queuing, so the list and the cleared selection
            // below stay in step.
            for(int i = 0; m_arrList.size() > i; i++){
                m_arrList.get(i).Choice = false;
            }
        }
        m_arrAddList.clear();
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onFAChoice() {
        // Hides the soft keyboard through the host activity when MainActivity reports this event.
        m_MainActivity.hideKeypad();
    }

    @Override
    public void onFAChange(int aPos) {
        // The banner loop stops when another page is selected and starts again on this one.
        if(aPos != FRAG_POSITION){
            adListTopOpenHandler.removeMessages(0);
            adListTopCloseHandler.removeMessages(0);
        } else {
            // Coming back to this page refetches the banner, so it opens again about 3 seconds
            // later.
            func_ADSlide();
        }
    }

    @Override
    public void onDMore_MusicVideo(SongInfo aInfo) {
        m_app.setPause();
        m_app.m_isMusicVideo = true;

        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", aInfo);
        startActivity(intent);
    }

    @Override
    public void onDMore_Lyric(SongInfo aInfo) {
        // Setting this flag keeps the listener registered in onPause; with CLEAR_TOP and
        // SINGLE_TOP, an existing LyricActivity in the task is brought to the top and given this
        // intent instead of stacking a new one.
        m_app.m_isLyric = true;

        Intent intent = new Intent(getActivity(), LyricActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SongInfo", aInfo);
        intent.putExtra("Sync", false);
        startActivity(intent);
    }

    @Override
    public void onDialogBasicNo(int aTag) {

    }
    @Override
    public void onDialogBasicYes(int aTag) {
        // Tag 0 is the play-all confirmation; "allPlay" then runs the ad draw directly instead of
        // through PopHandler.
        if(aTag == 0) {
            popad = "allPlay";
            func_SetInterstitiaAD();
        }
    }

    /***************** Cauly / AdMob 팝업 광고 **********************/

    public String popad ="";
    /**
     * Runs the ad draw from a queued message, for the single-play path.
     */
    private Handler PopHandler = new Handler(){
        public void handleMessage(Message msg){
            func_SetInterstitiaAD();
        }
    };

    // 단곡재생시
    private void func_StartSinglePlay(SongInfo aInfo){
        Log.e(TAG, "func_StartSinglePlay()");
        // Pausing playback and setting m_isSingle happen before startActivity, so onPause keeps
        // the listener.
        m_app.setPause();
        m_app.m_isSingle = true;

        Intent intent = new Intent(getActivity(), SinglePlayerActivity.class);
        intent.putExtra("SongInfo", aInfo);
        startActivity(intent);
    }

    // 인터스티셜 광고 셋팅
    private void func_SetInterstitiaAD(){
        Log.e(TAG, "func_SetInterstitiaAD()");

        // 광고 낙찰 확률 구하기
        int nPOP = new Random().nextInt(100) + 1;
        if(popad.equals("allPlay") && m_app.m_Playcauypop + m_app.m_Playcauladmob > 0) { // 전체 재생은 서버에서 받은 비율 합계 범위 안에서 구한다
            nPOP = new Random().nextInt(m_app.m_Playcauypop + m_app.m_Playcauladmob) + 1;
        }

        // Worked example for singlePlay with m_CaulyInter 40 and a sum of 50: a draw of 1..40
        // shows Cauly, 41..50 shows AdMob, and 51..100 plays at once; for allPlay with the same
        // values the draw is 1..50, so an ad is always shown.
        if(m_app.m_CaulyInter >= nPOP) {	// Cauly 팝업 광고
            initCaulyPopup();
        } else if(m_app.m_Playcauypop + m_app.m_Playcauladmob >= nPOP) {
            func_SetInterstitiaAdMob();	// AdMob 팝업 광고
        } else {
            // With no ad drawn, the waiting action runs at once.
            if(popad.equals("singlePlay")) {
                func_StartSinglePlay(get_SongInfo);
            } else {
                m_app.setSongList(m_arrList);
            }
        }
    }
    /**
     * Kept in a field so onLeaveInterstitialAd can cancel the same ad.
     */
    private CaulyInterstitialAd interstitialAd;

    // 카울리 광고 호출
    private void initCaulyPopup() {
        Log.e(TAG, "initCaulyPopup()");
        // The Cauly app code comes from string resources; the result comes back through the
        // listener callbacks below.
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(getActivity());
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        // A chargeable ad is shown, and the waiting action runs later in onClosedInterstitialAd;
        // otherwise AdMob is tried when m_AdMobInter is positive, or else the action runs at once.
        if(isChargeableAd){
            caulyInterstitialAd.show();
            Log.e(TAG, "initCaulyPopup() ON!!!");
        } else if(m_app.m_AdMobInter > 0) {
            func_SetInterstitiaAdMob();	// AdMob 팝업 광고로 대체
        } else {
            if(popad.equals("singlePlay")) {
                func_StartSinglePlay(get_SongInfo);
            } else {
                m_app.setSongList(m_arrList);
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {

        // A failed Cauly request still runs the waiting action, so the user's play request goes
        // ahead.
        if(popad.equals("singlePlay")) {
            func_StartSinglePlay(get_SongInfo);
        } else {
            m_app.setSongList(m_arrList);
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        if(popad.equals("singlePlay")) {
            func_StartSinglePlay(get_SongInfo);
        } else {
            m_app.setSongList(m_arrList);
        }
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Leaving through the ad cancels it; the waiting action is not started from here.
        interstitialAd.cancel();
    }

    private InterstitialAd mInterstitialAd;
    // 애드몹 팝업 광고 호출
    private void func_SetInterstitiaAdMob(){
        Log.e(TAG, "func_SetInterstitiaAdMob()");
        // A new AdMob interstitial is made on each call; the listener is set before loadAd so the
        // load callbacks reach it.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));		// 애드몹 팝업 광고 ID 셋팅

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode){				// 광고 받아오기 실패시
                super.onAdFailedToLoad(errorCode);
                // A failed load runs the waiting action at once, the same way the Cauly failure
                // path does.
                if(popad.equals("singlePlay")) {
                    func_StartSinglePlay(get_SongInfo);
                } else {
                    m_app.setSongList(m_arrList);
                }
            }

            @Override
            public void onAdOpened(){									//광고화면 출력시
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {									//광고를 받아왔을 경우 (광고노출)
                super.onAdLoaded();
                // The ad is shown as soon as it loads, and the waiting action runs from
                // onAdClosed.
                mInterstitialAd.show();
                Log.e(TAG, "AdMobPopup() ON!!!");
            }

            @Override
            public void onAdClosed(){									//광고 닫을 시
                if(popad.equals("singlePlay")) {
                    func_StartSinglePlay(get_SongInfo);
                } else {
                    m_app.setSongList(m_arrList);
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();		// 애드몹 광고 요청 생성
        mInterstitialAd.loadAd(adRequest);     						// 애드몹 광고요청
    }
}
