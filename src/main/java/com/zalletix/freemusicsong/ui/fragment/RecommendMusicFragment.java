/*
 * Shows a searchable list of recommended albums and, once one is picked, its songs, by switching
 * between two boxes in one layout. From the song box the user can play, bookmark, copy songs into
 * their own albums, or remove songs. Album and song data come from asynchronous calls on the
 * application's network helper, whose callbacks fill the shared lists and notify the adapters.
 * Confirmation dialogs report back through a numeric index that onDialogBasicYes maps to an
 * action. A banner slides in and out on two handlers that re-arm each other. Playback first goes
 * through a random draw that may show a Cauly or AdMob interstitial, and the ad callbacks end in
 * the playback step chosen by the popad field.
 */
package com.zalletix.freemusicsong.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.zalletix.freemusicsong.data.AlbumInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.LyricActivity;
import com.zalletix.freemusicsong.ui.MVYouTubeActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.NotiActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;
import com.zalletix.freemusicsong.ui.adapter.AlbumRecListAdapter;
import com.zalletix.freemusicsong.ui.adapter.SongListAdapter;
import com.zalletix.freemusicsong.ui.dialog.BasicDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MoreDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MyAlbumListDialogFragment;

import java.util.ArrayList;
import java.util.Random;

public class RecommendMusicFragment extends Fragment implements 
        AlbumRecListAdapter.OnAlbumRecListListener,
        SongListAdapter.OnSongListListener,
        MyAlbumListDialogFragment.OnDialogMyAlbumListener,
        BasicDialogFragment.OnDialogBasicListener,
        MainActivity.OnKeyBackPressListener,
        MainActivity.FragmentAddListener,
        MoreDialogFragment.OnDialogMoreListener,
        CaulyInterstitialAdListener
{
    private static final String TAG = "RecommendMusicFragment";
    /**
     * Key under which this fragment registers with MainActivity's back-key and fragment listener
     * slots; onFAChange also compares it against the selected position.
     */
    private static int          FRAG_POSITION   = 3;

    /**
     * Set in onAttach by casting the host, so hosting this fragment in any activity other than
     * MainActivity fails with a ClassCastException there.
     */
    private MainActivity            m_MainActivity  = null;
    private ApplicationSetting      m_app           = null;

    /**
     * Backs the album adapter and grows page by page; it is cleared and appended in place, never
     * reassigned, because the adapter keeps this same list object.
     */
    private ArrayList<AlbumInfo>    m_arrListAlbum;
    /**
     * Songs of the opened album, shared with the current SongListAdapter; m_arrAddList holds the
     * songs the user has checked, and m_arrAdList holds the ad entries handed to the song adapter.
     */
    private ArrayList<SongInfo>     m_arrList;
    private ArrayList<SongInfo>     m_arrAddList;
    private ArrayList<AdListInfo>   m_arrAdList;
    /**
     * Set only in onAlbumReclistClick; the song-box buttons, bookmarking, removal and single play
     * all dereference it, so they rely on an album having been opened first.
     */
    private AlbumInfo               m_NowAlbumInfo;
    private SongListAdapter         m_Adapter;
    private AlbumRecListAdapter     m_AdapterAlbum;

    private EditText    m_etSearch;
    private ImageView   m_btnPlayAll;
    private ImageView   m_btnAlbumAll;
    private ImageView   m_btnAlbumChoice;
    private ImageView   m_btnAlbumList;
    private ImageView   m_btnAlbumBook;

    private LinearLayout    m_boxAd;
    private TextView        m_txtSAdTitle;
    private TextView        m_txtSAdContent;
    private NetworkImageView m_imgSAdIcon;

    private LinearLayout    m_boxAlbumList;
    private LinearLayout    m_boxSongList;
    private LinearLayout    m_bgNoList;
    private LinearLayout    m_bgList;
    private ListView        m_ListView;
    private ListView        m_ListViewAlbum;

    private String      m_strSearch     = "";
    /**
     * Decides whether song-box actions delete from the album (the user's own album) or copy into
     * another album (any other album).
     */
    private boolean     m_isMyAlbum     = false;
    private boolean     m_isBookmark    = false;

    private BasicDialogFragment     m_BasicDialogFragment;
    private MyAlbumListDialogFragment   m_MyAlbumListDialogFragment;
    private MoreDialogFragment          m_MoreDialogFragment;
    /**
     * Banner ad currently on screen; it is null until func_ADSlide gets a result, and the banner
     * click handler does nothing while it is null.
     */
    private AdListInfo              m_SlideAdInfo 		= null;
    private ImageLoader             m_volleyImageLoader = null;
    /**
     * Song awaiting delete confirmation, stored by onSongListAdd and consumed when dialog index 2
     * is confirmed.
     */
    private SongInfo        m_DelSongInfo       = null;

    private InterstitialAd      mInterstitialAd;
    private CaulyInterstitialAd interstitialAd;
    /**
     * These two fields carry a pending play request across the asynchronous ad flow: popad is set
     * to "singlePlay" or "allPlay", and every ad callback reads it to decide what to start.
     */
    public SongInfo     get_SongInfo;
    public String       popad = "";

    public static RecommendMusicFragment newInstance()
    {
        RecommendMusicFragment m_RecommendMusic = new RecommendMusicFragment();
        return m_RecommendMusic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application object holds the shared network helper, user id, playback control and
        // screen flags used throughout; the cast requires the activity to be attached, which it is
        // by onCreate.
        m_app = (ApplicationSetting) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without attaching it; init wires all views and listeners before the
        // view is returned.
        View rootView = inflater.inflate(R.layout.fragment_recalbumlist, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration happens only when none of the three flags, which this fragment sets before
        // starting the single player, lyric or music video screen, is true.
        if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo)
        {
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // When leaving for other reasons, the fragment resets to the album box and clears both
        // listener slots, so it gets no back-key or tab events while paused; if one of the player
        // screens was launched, the opened song list is kept.
        if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo)
        {
            m_boxSongList.setVisibility(View.GONE);
            m_boxAlbumList.setVisibility(View.VISIBLE);
            m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, null);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropping pending banner messages stops open or close animations from running against
        // views of a destroyed fragment.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        m_MainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Starts in the album box with the empty-list placeholder showing; no albums are requested
     * here, so the list stays empty until a search or onFAChoice runs func_CheckSearch.
     */
    private void init(View rootView)
    {
        m_arrAdList = new ArrayList<AdListInfo>();

        m_boxAlbumList = (LinearLayout) rootView.findViewById(R.id.recalbumlist_box_listbox);
        m_boxSongList = (LinearLayout) rootView.findViewById(R.id.recalbumlist_box_songlist);
        m_bgNoList = (LinearLayout) rootView.findViewById(R.id.recalbumlist_box_nolist);
        m_bgList = (LinearLayout) rootView.findViewById(R.id.recalbumlist_box_list);

        m_boxAlbumList.setVisibility(View.VISIBLE);
        m_boxSongList.setVisibility(View.GONE);
        m_bgNoList.setVisibility(View.VISIBLE);
        m_bgList.setVisibility(View.GONE);

        //------------------------------------------------------------------------------------------
        // 앨범 List Layout
        //------------------------------------------------------------------------------------------
        // Album List Adapter
        m_arrListAlbum = new ArrayList<AlbumInfo>();
        // The album adapter reports row clicks and requests for more rows back to this fragment
        // through onAlbumReclistClick and onAlbumReclistAdd.
        m_AdapterAlbum = new AlbumRecListAdapter(m_MainActivity, m_arrListAlbum, this);
        m_ListViewAlbum = (ListView) rootView.findViewById(R.id.recalbumlist_listview);
        m_ListViewAlbum.setAdapter(m_AdapterAlbum);
        m_ListViewAlbum.setDivider(null);

        // Search
        m_etSearch = (EditText)rootView.findViewById(R.id.recalbumlist_et_search);
        ImageView m_btnSearch = (ImageView) rootView.findViewById(R.id.recalbumlist_btn_search);
        // The listener returns true for every IME action, so all of them are consumed, but only
        // the search action hides the keypad and runs a search.
        m_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeypad();
                    // Offset 0 starts a fresh search and clears the albums already listed.
                    func_CheckSearch(0);
                }
                return true;
            }
        });
        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeypad();
                func_CheckSearch(0);
            }
        });

        //------------------------------------------------------------------------------------------
        // 노래 List Layout
        //------------------------------------------------------------------------------------------
        // Song List Adapter
        m_arrList = new ArrayList<SongInfo>();
        m_arrAddList = new ArrayList<SongInfo>();
        // The song ListView gets no adapter here; func_SetList attaches one each time an album is
        // opened.
        m_ListView = (ListView) rootView.findViewById(R.id.recalbumlist_list_song);

        m_btnPlayAll = (ImageView) rootView.findViewById(R.id.recalbumlist_btn_allplay);
        m_btnAlbumAll = (ImageView) rootView.findViewById(R.id.recalbumlist_btn_allalbum);
        m_btnAlbumList = (ImageView) rootView.findViewById(R.id.recalbumlist_btn_list);
        m_btnAlbumBook = (ImageView) rootView.findViewById(R.id.recalbumlist_btn_bookmark);
        m_btnAlbumChoice = (ImageView) rootView.findViewById(R.id.recalbumlist_btn_choicealbum);
        m_btnPlayAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialog index 3 means replacing the play queue; onDialogBasicYes runs the ad
                // draw, which ends by handing m_arrList to setSongList.
                if (m_arrList.size() > 0)
                    m_BasicDialogFragment.show(getFragmentManager(), "현재 재생 목록이 삭제되고 현재 리스트로 대체 됩니다.", "실행", "취소", 3);
            }
        });
        m_btnAlbumAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the user's own album this button asks to remove every song (index 0);
                // elsewhere it opens the album picker with isAll true, which onDMA_Click routes to
                // func_SetAllMusicAdd.
                if (m_isMyAlbum)
                    m_BasicDialogFragment.show(getFragmentManager(), "앨범의 모든 곡을 삭제하시겠습니까?", "삭제", "취소", 0);
                else {
                    if (m_arrList.size() > 0)
                        m_MyAlbumListDialogFragment.show(m_NowAlbumInfo.AlbumIdx, true, null, getFragmentManager());
                }
            }
        });
        m_btnAlbumChoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With isAll false and no song, onDMA_Click sends the choice to
                // func_SetSelectMusicAdd, which copies the checked songs.
                if (m_arrAddList.size() > 0)
                    m_MyAlbumListDialogFragment.show(m_NowAlbumInfo.AlbumIdx, false, null, getFragmentManager());
            }
        });
        m_btnAlbumList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the back-key slot on return to the album box lets the back key fall
                // back to the activity's own handling.
                m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
                m_boxSongList.setVisibility(View.GONE);
                m_boxAlbumList.setVisibility(View.VISIBLE);
            }
        });
        m_btnAlbumBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing a bookmark needs confirmation (dialog index 1), while adding one is
                // sent at once.
                if (m_isBookmark)
                    m_BasicDialogFragment.show(getFragmentManager(), "현재 앨범의 즐겨찾기를 해제하시겠습니까?", "해제", "취소", 1);
                else
                    func_AddBookmark(m_NowAlbumInfo);
            }
        });

        //Dialog
        m_MyAlbumListDialogFragment = MyAlbumListDialogFragment.newInstance(this);
        // Each dialog is created once and reused for every prompt; the two non-cancelable ones can
        // only be closed through their own buttons.
        m_MyAlbumListDialogFragment.setCancelable(false);

        m_BasicDialogFragment = BasicDialogFragment.newInstance(this);

        m_MoreDialogFragment = MoreDialogFragment.newInstance(this);
        m_MoreDialogFragment.setCancelable(false);

        // 광고
        init_ListTopBanner(rootView);
    }

    private void init_ListTopBanner(View rootView)
    {
        // The application's Volley image loader fetches the banner icon into the NetworkImageView.
        m_volleyImageLoader = m_app.getImageLoader();
        m_boxAd = (LinearLayout)rootView.findViewById(R.id.recalbumad_box_ad);
        m_imgSAdIcon = (NetworkImageView)rootView.findViewById(R.id.recalbumad_img_icon);
        m_txtSAdTitle = (TextView)rootView.findViewById(R.id.recalbumad_txt_title);
        m_txtSAdContent = (TextView)rootView.findViewById(R.id.recalbumad_txt_content);
        // The banner stays hidden until adListTopOpenHandler shows it.
        m_boxAd.setVisibility(View.GONE);
        m_boxAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_SlideAdInfo != null)
                {
                    // A "Notice" URL opens the notice screen and closes the banner at once; any
                    // other non-empty URL opens a browser view and reports the click with the tag
                    // "slide_re"; an empty URL only closes the banner.
                    if("Notice".equals(m_SlideAdInfo.Url)) { // 공지사항
                        adListTopCloseHandler.removeMessages(0);
                        // Removing queued close messages before sending one keeps a single close
                        // animation, whose end fetches the next banner ad.
                        adListTopCloseHandler.sendEmptyMessage(0);
                        Intent intent = new Intent(getActivity(), NotiActivity.class);
                        startActivity(intent);
                    }else if(!m_SlideAdInfo.Url.isEmpty() && !"".equals(m_SlideAdInfo.Url)){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_SlideAdInfo.Url)));
                        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, m_SlideAdInfo.No, "slide_re");
                    }else{
                        adListTopCloseHandler.removeMessages(0);
                        adListTopCloseHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    //==============================================================================================
    // Data -  List Data Setting                                                       List Data Setting
    //==============================================================================================
    private void func_CheckSearch(int index)
    {
        // Writing the trimmed text back normalises the field, and the cursor is moved to its end.
        m_strSearch = m_etSearch.getText().toString().trim();
        m_etSearch.setText(m_strSearch);
        m_etSearch.setSelection(m_etSearch.length());
        // An empty query loads the recommended list with an empty keyword and sets the recommended
        // title; anything else loads search results under the search title.
        if("".equals(m_strSearch))
        {
            func_AlbumList(index, "");
            m_MainActivity.func_SetMainTitle("추천 앨범");
        }
        else
        {
            // Search pattern: characters without spaces, joined by '%'
            String strNoSpace = m_strSearch.replace(" ","");
            String keyword = "";
            // For the input "ab c", the loop turns "abc" into "a%b%c"; a one-character query stays
            // as that character.
            for(int i = 0; strNoSpace.length() > i; i++)
            {
                if(i == 0) { keyword += strNoSpace.charAt(i); }
                else       { keyword += "%" + strNoSpace.charAt(i); }
            }
            func_AlbumList(index, keyword);
            m_MainActivity.func_SetMainTitle("검색 앨범");
        }
    }

    /**
     * Index 0 clears the list first and starts over; any other value appends the next page, and
     * onAlbumReclistAdd passes the count already loaded, so after 20 albums the request carries
     * 20.
     */
    private void func_AlbumList(int Index, String strSearch)
    {
        if(Index == 0) {
            m_arrListAlbum.clear();
            m_AdapterAlbum.notifyDataSetChanged();
        }
        m_app.getNet().func_GetTopAlbumList(getActivity(), m_app.mUserId, strSearch, Index, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAlbumList response = (Net.ResultAlbumList)result;
                // An empty page leaves the list as it is, and the placeholder depends on the
                // total, so an empty later page keeps the earlier albums on screen.
                if(response.AlbumList.size() > 0) {
                    m_arrListAlbum.addAll(response.AlbumList);
                    m_AdapterAlbum.notifyDataSetChanged();
                }

                if(m_arrListAlbum.size() > 0)
                {
                    m_bgNoList.setVisibility(View.GONE);
                    m_bgList.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_bgNoList.setVisibility(View.VISIBLE);
                    m_bgList.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(String rtmsg) {
                // On failure the placeholder replaces the list, whatever albums were loaded
                // before.
                m_bgNoList.setVisibility(View.VISIBLE);
                m_bgList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A new adapter is built for each opened album so its own-album mode matches; it still shares
     * m_arrList and m_arrAdList, so later edits to those lists show after a notify.
     */
    private void func_SetList(boolean isMyAlbum)
    {
        m_Adapter = null;
        m_Adapter = new SongListAdapter(getActivity(), m_arrList, isMyAlbum, m_arrAdList, this);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);
    }

    /**
     * Cancels any pending open or close and forgets the current ad before asking for a new one;
     * only a non-empty result shows the first entry and schedules the open 3000 ms later, so a
     * failure or empty result ends the banner cycle.
     */
    private void func_ADSlide()
    {
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
        m_SlideAdInfo = null;
        m_app.getNet().func_GetAdSlide(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAdList response = (Net.ResultAdList)result;
                if(response.AdListList.size() > 0)
                {
                    m_SlideAdInfo = response.AdListList.get(0);
                    // The default drawable is shown in the icon view until the icon URL has
                    // loaded.
                    m_imgSAdIcon.setDefaultImageResId(R.drawable.list_img_noimage);
                    m_imgSAdIcon.setImageUrl(m_SlideAdInfo.ImgIcon, m_volleyImageLoader);
                    m_txtSAdTitle.setText(m_SlideAdInfo.Title);
                    m_txtSAdContent.setText(m_SlideAdInfo.Content);
                    adListTopOpenHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            @Override
            public void onFailure(String rtmsg) {
            }
        });
    }

    /**
     * Clears the ad entries shared with the song adapter and refills them from the network
     * response.
     */
    private void func_ADList()
    {
        m_arrAdList.clear();
        m_app.getNet().func_GetAdList(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAdList response = (Net.ResultAdList)result;
                m_arrAdList.addAll(response.AdListList);
            }

            @Override
            public void onFailure(String rtmsg) {
            }
        });
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Clearing and notifying first removes the previous album's songs at once; songs appear only
     * on success, and a failure leaves the list empty. It needs m_Adapter, which func_SetList sets
     * just before.
     */
    private void func_SongList(AlbumInfo albumInfo)
    {
        m_arrList.clear();
        m_Adapter.notifyDataSetChanged();
        m_app.getNet().func_GetAlbumMusicList(getActivity(), m_app.mUserId, albumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultMusicList response = (Net.ResultMusicList)result;
                m_arrList.addAll(response.SongList);
                m_Adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String rtmsg) {
            }
        });
    }

    /**
     * On success the application reloads the user's album data through func_GetMyAlbum, so other
     * screens reflect the copy; a failure only shows the server's message.
     */
    private void func_SetAllMusicAdd(String albumIdx, int keyIndex)
    {
        m_app.getNet().func_AddAllAlbumMusic(getActivity(), m_app.mUserId, albumIdx, keyIndex, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The local list is cleared only after the server confirms the removal.
     */
    private void func_SetAllMusicRemove(int albumIdx)
    {
        m_app.getNet().func_RemoveAllAlbumMusic(getActivity(), m_app.mUserId, albumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_arrList.clear();
                m_Adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "모든 곡을 삭제 하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * onDMA_Click calls this as func_SetMusicAdd(index, songInfo.MusicIdx), so albumIdx receives
     * the dialog's index and keyIndex the song's music index, and the current album index goes
     * along as well.
     */
    private void func_SetMusicAdd(int albumIdx, int keyIndex)
    {
        m_app.getNet().func_AddAlbumMusic(getActivity(), m_app.mUserId, albumIdx, keyIndex, m_NowAlbumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The song leaves the local list and m_DelSongInfo is cleared only on success; on failure both
     * stay as they were.
     */
    private void func_SetMusicRemove(final SongInfo p_SongInfo)
    {
        m_app.getNet().func_RemoveAlbumMusic(getActivity(), m_app.mUserId, m_NowAlbumInfo.AlbumIdx, p_SongInfo.MusicIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_arrList.remove(p_SongInfo);
                m_Adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), p_SongInfo.Title + "을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
                m_DelSongInfo = null;
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Music indexes are joined with a trailing '#' each, so songs 5 and 9 give "5#9#". Checks, the
     * selection and the choose button are reset before the request, so the screen resets whether
     * or not it succeeds.
     */
    private void func_SetSelectMusicAdd(int albumIdx)
    {
        m_btnAlbumChoice.setVisibility(View.GONE);
        String keyIndex = "";
        for(int i = 0; m_arrAddList.size() > i; i++)
        {
            keyIndex += m_arrAddList.get(i).MusicIdx + "#";
        }
        for(int i = 0; m_arrList.size() > i; i++)
        {
            m_arrList.get(i).Choice = false;
        }
        m_arrAddList.clear();
        m_app.getNet().func_AddSelectAlbumMusic(getActivity(), m_app.mUserId, String.valueOf(m_NowAlbumInfo.AlbumIdx), albumIdx, keyIndex, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * The request always uses m_NowAlbumInfo; p_AlbumInfo is used only to find the matching row in
     * the album list afterwards.
     */
    private void func_AddBookmark(final AlbumInfo p_AlbumInfo)
    {
        m_app.getNet().func_AddBookmark(getActivity(), m_app.mUserId, m_NowAlbumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_isBookmark = true;
                m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_on);
                func_FixAlbum(p_AlbumInfo, m_isBookmark);
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void func_RemoveBookmark(final AlbumInfo p_AlbumInfo)
    {
        m_app.getNet().func_RemoveBookmark(getActivity(), m_app.mUserId, m_NowAlbumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_isBookmark = false;
                m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_off);
                func_FixAlbum(p_AlbumInfo, m_isBookmark);
            }

            @Override
            public void onFailure(String rtmsg) {
                Toast.makeText(getActivity(), rtmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Updates the flag on the first album with the same index, so reopening that album from the
     * list shows the right bookmark icon; nothing changes when no album matches.
     */
    private void func_FixAlbum(AlbumInfo albumInfo, boolean isBookmark)
    {
        for(int i = 0; m_arrListAlbum.size() > i; i++)
        {
            if(m_arrListAlbum.get(i).AlbumIdx == albumInfo.AlbumIdx)
            {
                m_arrListAlbum.get(i).isBookmark = isBookmark;
                break;
            }
        }
    }

    /**
     * Any exception is swallowed, including the one thrown when no view has focus and
     * getCurrentFocus returns null.
     */
    public void hideKeypad()
    {
        try {
            InputMethodManager imm = (InputMethodManager) m_app.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_MainActivity.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e) {}
    }

    //==============================================================================================
    // Handler - AD List Top Banner Open/Close
    //==============================================================================================
    @SuppressLint("HandlerLeak")
    private Handler adListTopOpenHandler = new Handler() {
        // Shows the banner with the slide-open animation on both the banner and the song list, and
        // once it ends, schedules a close 30000 ms later.
        @Override
        public void handleMessage(Message msg) {
            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_slide_open);
            m_boxAd.setVisibility(View.VISIBLE);
            m_boxAd.setAnimation(ani);
            m_ListView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation){}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    adListTopCloseHandler.sendEmptyMessageDelayed(0, 30000);
                }
            });
        }
    };

    /**
     * The banner is INVISIBLE during the close animation and GONE only at its end, which also
     * fetches the next ad. This gives the cycle: open 3 s after a fetch, close 30 s after the open
     * animation ends, then fetch again.
     */
    @SuppressLint("HandlerLeak")
    private Handler adListTopCloseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_slide_close);
            m_boxAd.setVisibility(View.INVISIBLE);
            m_boxAd.setAnimation(ani);
            m_ListView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation){}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    m_boxAd.setVisibility(View.GONE);
                    func_ADSlide();
                }
            });
        }
    };

    // Interstitial AD before single play
    @SuppressLint("HandlerLeak")
    private Handler PopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posting through this handler runs the ad draw on a later pass of the message loop
            // instead of inside the list callback.
            func_SetInterstitiaAD();
        }
    };

    //==============================================================================================
    // Event - All Event Setting                                                       All Event Setting
    //==============================================================================================
    @Override
    public void onAlbumReclistClick(AlbumInfo albumInfo)
    {
        // Opening an album records it, then sets own-album and bookmark state from it, before the
        // adapter, title and buttons are set up.
        m_NowAlbumInfo = albumInfo;
        if(m_app.mUserId == m_NowAlbumInfo.UserId)
            m_isMyAlbum = true;
        else
            m_isMyAlbum = false;
        if(m_NowAlbumInfo.isBookmark)
            m_isBookmark = true;
        else
            m_isBookmark = false;
        // The adapter must be replaced before func_SongList, because that method clears the list
        // and notifies m_Adapter.
        func_SetList(m_isMyAlbum);
        func_SongList(albumInfo);
        m_MainActivity.func_SetMainTitle(albumInfo.Title);
        // In the user's own album the bookmark button is hidden and the "all" button shows the
        // remove image; other albums show the bookmark state and the add-all image.
        if(m_isMyAlbum)
        {
            m_btnAlbumBook.setVisibility(View.GONE);
            m_btnAlbumAll.setImageResource(R.drawable.list_btn_allalbum_remove);
        }
        else
        {
            if(m_isBookmark)
                m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_on);
            else
                m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_off);
            m_btnAlbumBook.setVisibility(View.VISIBLE);
            m_btnAlbumAll.setImageResource(R.drawable.list_btn_allalbum);
        }
        m_boxAlbumList.setVisibility(View.GONE);
        m_boxSongList.setVisibility(View.VISIBLE);
        // While the song box is open, the back key goes to onKeyBackClick, which returns to the
        // album box.
        m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, this);
    }

    @Override
    public void onAlbumReclistAdd()
    {
        // Passing the current album count as the offset appends the next page instead of clearing
        // the list.
        func_CheckSearch(m_arrListAlbum.size());
    }

    @Override
    public void onSongListAdd(SongInfo songInfo)
    {
        // In the user's own album a row action asks to delete the song, kept in m_DelSongInfo for
        // dialog index 2; elsewhere it opens the album picker for that one song.
        if(m_isMyAlbum)
        {
            m_DelSongInfo = songInfo;
            m_BasicDialogFragment.show(getFragmentManager(), "'" + songInfo.Title + "'을(를) 앨범에서 삭제하시겠습니까?", "삭제", "취소", 2);
        }
        else
        {
            m_MyAlbumListDialogFragment.show(songInfo.MusicIdx, false, songInfo, getFragmentManager());
        }
    }

    @Override
    public void onSongListPlay(SongInfo songInfo) {
        // PopAd Network
        if(ApplicationSetting.isNetworkConnected2(getContext())) {
            get_SongInfo =  songInfo;
            popad = "singlePlay";
            PopHandler.sendEmptyMessage(0);
        } else {
            Toast.makeText(getContext(), "네트워크 접속을 확인하세요.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSongListMVPlay(SongInfo songInfo) {
        // Playback is paused and the music video flag set, so onResume and onPause skip their
        // registration and reset work when the video screen returns.
        m_app.setPause();
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", songInfo);
        startActivity(intent);
    }

    @Override
    public void onSongListAD(AdListInfo adListInfo)
    {
        // List ads open in a browser view and report the click with the tag "list_re", unlike the
        // banner's "slide_re".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adListInfo.Url)));
        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, adListInfo.No, "list_re");
    }

    @Override
    public void onSongListMore(SongInfo songInfo)
    {
        m_MoreDialogFragment.show(songInfo, getFragmentManager());
    }

    @Override
    public void onSongListChoice(SongInfo songInfo)
    {
        // The row is found by No and its Choice copied from the passed song; that song object is
        // then added to or removed from the selection, and the choose button shows only while at
        // least one song is checked.
        for(int i = 0; m_arrList.size() > i; i++)
        {
            if(m_arrList.get(i).No == songInfo.No)
            {
                m_arrList.get(i).Choice = songInfo.Choice;
                if(songInfo.Choice)
                    m_arrAddList.add(songInfo);
                else
                    m_arrAddList.remove(songInfo);
                break;
            }
        }
        m_Adapter.notifyDataSetChanged();
        if(m_arrAddList.size() > 0) m_btnAlbumChoice.setVisibility(View.VISIBLE);
        else                        m_btnAlbumChoice.setVisibility(View.GONE);
    }

    @Override
    public void onDialogBasicYes(int index)
    {
        // Dialog indexes: 0 removes every song of the album, 1 removes the bookmark, 2 removes
        // m_DelSongInfo, 3 replaces the play queue after the ad draw.
        if(index == 0)
            func_SetAllMusicRemove(m_NowAlbumInfo.AlbumIdx);
        else if(index == 1)
            func_RemoveBookmark(m_NowAlbumInfo);
        else if(index == 2)
            func_SetMusicRemove(m_DelSongInfo);
        else if(index == 3)
        {
            popad = "allPlay";
            // Unlike single play, this starts the ad draw directly instead of going through
            // PopHandler.
            func_SetInterstitiaAD();        // AD 실행 부분
        }
    }

    @Override
    public void onDialogBasicNo(int index)
    {
    }

    @Override
    public void onDMA_Click(int index, int albumIdx, SongInfo songInfo, boolean isAll)
    {
        // isAll copies the whole album, a selection with no single song copies the checked songs,
        // and a given song copies just that one; with no selection and no song nothing happens.
        if(isAll)
            func_SetAllMusicAdd(String.valueOf(albumIdx), index);
        else if(m_arrAddList.size() > 0 && songInfo == null)
            func_SetSelectMusicAdd(index);
        else if(songInfo != null)
            func_SetMusicAdd(index, songInfo.MusicIdx);
    }

    @Override
    public void onDMA_PlayList(SongInfo songInfo, boolean isAll)
    {
        // isAll first replaces the selection with every song in the list; a single song goes to
        // addPlayList, otherwise the selection goes to addChoicePlayList, and a false result shows
        // the duplicate or unplayable message. Checks and the selection are always cleared
        // afterwards.
        m_btnAlbumChoice.setVisibility(View.GONE);
        if(m_arrList.size() > 0) {
            if (isAll) {
                m_arrAddList.clear();
                m_arrAddList.addAll(m_arrList);
            }

            if (songInfo != null ? m_app.addPlayList(songInfo) : m_app.addChoicePlayList(m_arrAddList))
                Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
            for (int i = 0; m_arrList.size() > i; i++) {
                m_arrList.get(i).Choice = false;
            }
        }
        m_arrAddList.clear();
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onKeyBackClick()
    {
        // Stops the banner cycle and hides the banner, returns to the album box, gives up the back
        // key, and puts focus in the search field with the cursor at its end.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
        m_boxAd.setVisibility(View.GONE);
        m_boxSongList.setVisibility(View.GONE);
        m_boxAlbumList.setVisibility(View.VISIBLE);
        m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
        m_etSearch.requestFocus();
    	m_etSearch.setSelection(m_etSearch.length());
    }

    @Override
    public void onFAChoice()
    {
    	// Clearing the query and searching from offset 0 reloads the recommended albums.
    	m_strSearch = "";
        m_etSearch.setText(m_strSearch);
        m_etSearch.requestFocus();
        func_CheckSearch(0);
        m_MainActivity.hideKeypad();
    }

    @Override
    public void onFAChange(int position) {
        // Selecting any other position resets this fragment as the back key does, so it shows the
        // album box when selected again.
        if (position != FRAG_POSITION) {
            adListTopOpenHandler.removeMessages(0);
            adListTopCloseHandler.removeMessages(0);
            m_boxAd.setVisibility(View.GONE);
            m_boxSongList.setVisibility(View.GONE);
            m_boxAlbumList.setVisibility(View.VISIBLE);
            m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
        }
    }

    @Override
    public void onDMore_MusicVideo(SongInfo songInfo) {
        m_app.setPause();
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", songInfo);
        startActivity(intent);
    }

    @Override
    public void onDMore_Lyric(SongInfo songInfo) {
        // The lyric flag keeps onResume and onPause from doing their work; CLEAR_TOP with
        // SINGLE_TOP reuses a LyricActivity already in the task, and unlike the video path,
        // playback is not paused.
        m_app.m_isLyric = true;
        Intent intent = new Intent(getActivity(), LyricActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SongInfo", songInfo);
        intent.putExtra("Sync", false);
        startActivity(intent);
    }

    private void func_StartSinglePlay(SongInfo songInfo) {
        Log.e(TAG, "func_StartSinglePlay()");
        m_app.setPause();
        m_app.m_isSingle = true;
        Intent intent = new Intent(getActivity(), SinglePlayerActivity.class);
        intent.putExtra("SongInfo", songInfo);
        // The album index is sent only for albums that are not the user's own.
        if (!m_isMyAlbum)
            intent.putExtra("AlbumIndex", m_NowAlbumInfo.AlbumIdx);
        startActivity(intent);
    }

    //=================== Interstitial AD =========================================================
    private void func_SetInterstitiaAD() {
        // With m_CaulyInter 30 and the two play weights summing to 60, a single-play draw of
        // 1..100 gives Cauly for 1..30, AdMob for 31..60, and direct playback for 61..100.
        Log.e(TAG, "func_SetInterstitiaAD()");
        Random rand = new Random();
        int nNum = 0;
        int num = rand.nextInt(100) + 1;
        // For play-all the draw is 1..(m_Playcauypop + m_Playcauladmob), so the AdMob branch holds
        // whenever Cauly does not, and an ad is always requested. A sum of zero keeps the 1..100
        // draw, because Random.nextInt throws IllegalArgumentException for a bound of zero.
        if (popad.equals("allPlay") && m_app.m_Playcauypop + m_app.m_Playcauladmob > 0) {      // 플레이 버튼 결과
            nNum = m_app.m_Playcauypop + m_app.m_Playcauladmob;
            num = (new Random().nextInt(nNum)) + 1;
        }
        if (m_app.m_CaulyInter >= num) {
            initCaulyPopup();               // Cauly 광고실행
        } else if (m_app.m_Playcauypop + m_app.m_Playcauladmob >= num) {    // admob 광고실행
            func_SetInterstitiaAdMob();
        } else {
            if (popad.equals("singlePlay"))
                func_StartSinglePlay(get_SongInfo);
            else
                m_app.setSongList(m_arrList);
        }
    }

    //================================= Cauly Popup ==================================================================//
    private void initCaulyPopup() {
        Log.e(TAG, "initCaulyPopup()");
        // The listener is this fragment, so the Cauly callbacks below continue the play flow.
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(getActivity());
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        // A non-chargeable ad is not shown; AdMob is tried when m_AdMobInter is positive,
        // otherwise playback starts at once.
        if(isChargeableAd) {  // 정상인지 확인
            caulyInterstitialAd.show();
            Log.e(TAG, "initCaulyPopup() ON!!!");
        } else {
            if(m_app.m_AdMobInter > 0)          // admob 광고실행
                func_SetInterstitiaAdMob();
            else {
                if (popad.equals("singlePlay"))
                    func_StartSinglePlay(get_SongInfo);
                else
                    m_app.setSongList(m_arrList);
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errCode, String errMsg) {
        // A failed Cauly request goes straight on to playback.
        if (popad.equals("singlePlay"))
            func_StartSinglePlay(get_SongInfo);
        else
            m_app.setSongList(m_arrList);
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Playback starts only after the user closes the Cauly ad.
        if (popad.equals("singlePlay"))
            func_StartSinglePlay(get_SongInfo);
        else
            m_app.setSongList(m_arrList);
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Leaving the ad cancels it.
        interstitialAd.cancel();
    }

    //================================= AdMob Popup =====================================================================//
    private void func_SetInterstitiaAdMob() {
        Log.e(TAG, "func_SetInterstitiaAdMob()");
        // A new AdMob interstitial is built for each request; it is shown as soon as it loads, and
        // playback starts when it is closed or fails to load.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (popad.equals("singlePlay"))
                    func_StartSinglePlay(get_SongInfo);
                else
                    m_app.setSongList(m_arrList);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
                Log.e(TAG, "AdMobPopup() ON!!!");
            }

            @Override
            public void onAdClosed() {
                if (popad.equals("singlePlay"))
                    func_StartSinglePlay(get_SongInfo);
                else
                    m_app.setSongList(m_arrList);
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}
