/*
 * Shows the user's own albums and their bookmarked albums, opens one album as a song list, and
 * sends every album edit, bookmark change and song selection to the server through Net with
 * callbacks that update local lists and adapters. onAlbumlistClick sets the shared state that the
 * toolbar buttons, dialog callbacks and song-row callbacks all read: m_NowAlbumInfo, m_isMyAlbum,
 * the song list m_arrList and the checkbox selection m_arrAddList. Confirmation dialogs report
 * back through integer choice codes that onDialogBasicYes routes to the matching action. Playback
 * requests set popad and pass through an interstitial-ad draw, and every ad outcome then either
 * starts the single player or replaces the app's song list. A top banner cycles through two
 * Handlers: the close animation's end fetches the next slide ad, a successful fetch schedules the
 * open 3 s later, and the open animation's end schedules the close 30 s later.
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
import com.zalletix.freemusicsong.data.AlbumInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.LyricActivity;
import com.zalletix.freemusicsong.ui.MVYouTubeActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.NotiActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;
import com.zalletix.freemusicsong.ui.adapter.AlbumListAdapter;
import com.zalletix.freemusicsong.ui.adapter.SongListAdapter;
import com.zalletix.freemusicsong.ui.dialog.AlbumTitleDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.BasicDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MoreDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MyAlbumListDialogFragment;

import java.util.ArrayList;
import java.util.Random;

public class MyAlbumFragment extends Fragment implements AlbumListAdapter.OnAlbumListListener, SongListAdapter.OnSongListListener,
        MyAlbumListDialogFragment.OnDialogMyAlbumListener, AlbumTitleDialogFragment.OnDialogAlbumTitleListener, BasicDialogFragment.OnDialogBasicListener,
        MainActivity.OnKeyBackPressListener, MainActivity.FragmentAddListener, MoreDialogFragment.OnDialogMoreListener, CaulyInterstitialAdListener {

    /**
     * Log tag used by the Log.e traces in the playback and interstitial paths.
     */
    private static final String TAG = "MyAlbumFragment";
    /**
     * Key under which this fragment registers its back-press and fragment-add listeners with
     * MainActivity; onFAChange also compares the active position against it.
     */
    private static int FRAG_POSITION = 2;

    /**
     * Application object cast in onCreate; it holds the user id, the shared album list, the play
     * queue, the ad ratio fields and the m_isSingle, m_isLyric and m_isMusicVideo flags read in
     * onResume and onPause.
     */
    private ApplicationSetting m_app;
    /**
     * Set in onAttach, which runs before onCreateView, so init can use it as the adapters' context
     * and for title and listener calls.
     */
    private MainActivity m_MainActivity = null;
    /**
     * Ad entries handed to every SongListAdapter built in func_SetList; only func_ADList fills it.
     */
    private ArrayList<AdListInfo> m_arrAdList;

    /**
     * The album-list box and the song-list box are toggled together so that only one of them is
     * visible at a time.
     */
    private LinearLayout m_boxSongList, m_boxAlbumList;
    private ListView m_MyAlbumListView, m_RecomAlbumListView, m_ListView;
    private ImageView m_btnAlbumList, m_btnAlbumBook, m_btnAlbumTitle, m_btnAlbumChoice, m_btnAlbumAll, m_btnPlayAll;
    private AlbumListAdapter m_MyAlbumAdapter, m_RecomAlbumAdapter;
    private SongListAdapter m_Adapter = null;

    /**
     * Songs of the album that is currently open. It is the same list object the current
     * SongListAdapter shows, so every clear or addAll on it is followed by notifyDataSetChanged.
     */
    private ArrayList<SongInfo> m_arrList;
    /**
     * Songs ticked with their checkboxes, kept in step by onSongListChoice; the choice button is
     * visible only while this list is non-empty.
     */
    private ArrayList<SongInfo> m_arrAddList;
    /**
     * Bookmarked albums, loaded page by page by func_RecomList and shown by m_RecomAlbumAdapter.
     */
    private ArrayList<AlbumInfo> m_arrRecomAlbumList;

    /**
     * m_isMyAlbum decides whether row and toolbar actions delete from the open album or copy out
     * of it; m_isBookmark decides whether the bookmark button asks to remove the bookmark or adds
     * one at once.
     */
    private boolean m_isMyAlbum = false, m_isBookmark = false;

    /**
     * Song waiting for delete confirmation (dialog code 2); it is cleared only after the server
     * confirms the delete.
     */
    private SongInfo m_DelSongInfo = null;

    /**
     * Album opened by the last onAlbumlistClick. It is null until then, and the song-list buttons,
     * the bookmark calls and func_StartSinglePlay all read it.
     */
    private AlbumInfo m_NowAlbumInfo;
    private AlbumTitleDialogFragment m_AlbumTitleDialogFragment;
    private MyAlbumListDialogFragment m_MyAlbumListDialogFragment;
    private BasicDialogFragment m_BasicDialogFragment;
    private MoreDialogFragment m_MoreDialogFragment;

    /**
     * ad list top
     */
    private LinearLayout m_boxAd;
    private NetworkImageView m_imgSAdIcon;
    private TextView m_txtSAdTitle, m_txtSAdContent;

    /**
     * First slide ad from the latest fetch. func_ADSlide resets it to null at the start of each
     * fetch, so a banner tap during a reload does nothing.
     */
    private AdListInfo m_SlideAdInfo = null;

    private ImageLoader m_volleyImageLoader = null;

    /**
     * Either "singlePlay" or "allPlay", set before func_SetInterstitiaAD; every ad outcome reads
     * it to choose between starting the single player and replacing the app's song list.
     */
    public String popad = "";

    /**
     * Plain factory; the fragment needs no arguments because all its state comes from the
     * application object and the host activity.
     */
    public static MyAlbumFragment newInstance() {
        return new MyAlbumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be an ApplicationSetting, otherwise this cast throws
        // ClassCastException.
        m_app = (ApplicationSetting) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_myalbum, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only when none of the flags set before launching the single
        // player, lyric or music video screens is true.
        if (!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo) {
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On a normal pause the view goes back to the album list and both MainActivity listeners
        // are cleared with null, so back presses and fragment-add events stop reaching this
        // fragment while it is hidden.
        if (!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo) {
            m_boxSongList.setVisibility(View.GONE);
            m_boxAlbumList.setVisibility(View.VISIBLE);
            m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending banner open or close message so that neither handler touches the views
        // after the fragment is destroyed.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw.
        m_MainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void init(View v) {
        // Builds both album lists, the song list, the toolbar buttons, the reusable dialogs and
        // the banner. The click listeners only use the dialogs when a button is tapped, so
        // creating the dialogs after the listeners is fine.
        m_arrAdList = new ArrayList<>();

        m_boxAlbumList = (LinearLayout) v.findViewById(R.id.myalbum_box_listtitle);
        m_boxSongList = (LinearLayout) v.findViewById(R.id.myalbum_box_songlist);

        m_boxAlbumList.setVisibility(View.VISIBLE);
        m_boxSongList.setVisibility(View.GONE);

        // Backed by the application's album list. func_SetAlbumTitle and func_GetMyAlbum change
        // that list and then call notifyDataSetChanged on this adapter.
        m_MyAlbumAdapter =
                new AlbumListAdapter(m_MainActivity, m_app.m_arrAlbumInfo, true, MyAlbumFragment.this);
        m_MyAlbumListView = (ListView) v.findViewById(R.id.myalbum_list_mylist);
        m_MyAlbumListView.setAdapter(m_MyAlbumAdapter);
        m_MyAlbumListView.setDivider(null);

        m_arrRecomAlbumList = new ArrayList<>();

        // Backed by m_arrRecomAlbumList, which func_RecomList clears for page 0 and appends to for
        // later pages.
        m_RecomAlbumAdapter =
                new AlbumListAdapter(m_MainActivity, m_arrRecomAlbumList, false, MyAlbumFragment.this);
        m_RecomAlbumListView = (ListView) v.findViewById(R.id.myalbum_list_recomlist);
        m_RecomAlbumListView.setAdapter(m_RecomAlbumAdapter);
        m_RecomAlbumListView.setDivider(null);

        m_arrList = new ArrayList<>();
        m_arrAddList = new ArrayList<>();
        // This ListView gets an adapter only in func_SetList, so it stays empty until an album is
        // opened.
        m_ListView = (ListView) v.findViewById(R.id.myalbum_list_song);

        m_btnPlayAll = (ImageView) v.findViewById(R.id.myalbum_btn_allplay);
        m_btnAlbumAll = (ImageView) v.findViewById(R.id.myalbum_btn_allalbum);
        m_btnAlbumList = (ImageView) v.findViewById(R.id.myalbum_btn_list);
        m_btnAlbumBook = (ImageView) v.findViewById(R.id.myalbum_btn_bookmark);
        m_btnAlbumTitle = (ImageView) v.findViewById(R.id.myalbum_btn_title);
        m_btnAlbumChoice = (ImageView) v.findViewById(R.id.myalbum_btn_choicealbum);

        m_btnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all works only when the open album has songs. Code 3 asks the user to
                // confirm that the current play queue will be replaced, and onDialogBasicYes then
                // starts the ad path with popad "allPlay".
                if (m_arrList.size() > 0) {
                    m_BasicDialogFragment.show(getFragmentManager(),"현재 재생 목록이 삭제되고 현재 리스트로 대체 됩니다.", "실행", "취소", 3);
                }
            }
        });

        m_btnAlbumAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In an own album this button deletes every song after confirmation (code 0). In a
                // bookmarked album it opens the album picker with _isAll true and no song, so
                // onDMA_Click copies every song.
                if (m_isMyAlbum) {
                    m_BasicDialogFragment.show(getFragmentManager(), "앨범의 모든 곡을 삭제하시겠습니까?", "삭제", "취소", 0);
                } else {
                    if (m_arrList.size() > 0)
                        m_MyAlbumListDialogFragment.show(m_NowAlbumInfo.AlbumIdx, true, null, getFragmentManager());
                }
            }
        });

        m_btnAlbumChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker with _isAll false and no song; onDMA_Click sends that
                // combination to func_SetSelectMusicAdd while a selection exists.
                if (m_arrAddList.size() > 0)
                    m_MyAlbumListDialogFragment.show(m_NowAlbumInfo.AlbumIdx, false, null, getFragmentManager());
            }
        });

        m_btnAlbumList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as onKeyBackClick without stopping the banner: it unregisters the
                // back listener, reloads bookmarks from page 0, resets the title and shows the
                // album list.
                m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);

                func_RecomList(0);
                m_MainActivity.func_SetMainTitle("내 앨범");
                m_boxSongList.setVisibility(View.GONE);
                m_boxAlbumList.setVisibility(View.VISIBLE);
            }
        });

        m_btnAlbumBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // m_isBookmark is true for every album opened from the bookmark list. Removing the
                // bookmark needs confirmation (code 1), while adding one calls the server right
                // away.
                if (m_isBookmark) {
                    m_BasicDialogFragment.show(getFragmentManager(), "현재 앨범의 즐겨찾기를 해제하시겠습니까?", "해제", "취소", 1);
                } else {
                    func_AddBookmark(m_NowAlbumInfo);
                }
            }
        });

        m_btnAlbumTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title button is visible only for own albums, so m_NowAlbumInfo is set
                // whenever this runs.
                m_AlbumTitleDialogFragment.show(m_NowAlbumInfo, getFragmentManager());
            }
        });

        // Each dialog is created once with this fragment as its listener and reused on every show.
        // setCancelable(false) means the picker, title and more dialogs close only through their
        // own buttons; the basic dialog keeps the default.
        m_MyAlbumListDialogFragment = MyAlbumListDialogFragment.newInstance(this);
        m_MyAlbumListDialogFragment.setCancelable(false);

        m_AlbumTitleDialogFragment = AlbumTitleDialogFragment.newInstance(this);
        m_AlbumTitleDialogFragment.setCancelable(false);

        m_BasicDialogFragment = BasicDialogFragment.newInstance(this);

        m_MoreDialogFragment = MoreDialogFragment.newInstance(this);
        m_MoreDialogFragment.setCancelable(false);

        init_ListTopBanner(v);
    }

    private void init_ListTopBanner(View v) {
        // Uses the application's shared Volley ImageLoader, which NetworkImageView needs to fetch
        // the ad icon.
        m_volleyImageLoader = m_app.getImageLoader();

        m_boxAd = (LinearLayout) v.findViewById(R.id.myalbumad_box_ad);
        m_imgSAdIcon = (NetworkImageView) v.findViewById(R.id.myalbumad_img_icon);
        m_txtSAdTitle = (TextView) v.findViewById(R.id.myalbumad_txt_title);
        m_txtSAdContent = (TextView) v.findViewById(R.id.myalbumad_txt_content);

        // Kept hidden until adListTopOpenHandler shows it.
        m_boxAd.setVisibility(View.GONE);
        m_boxAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_SlideAdInfo != null) {
                    // A "Notice" URL opens the notice screen. removeMessages cancels the pending
                    // 30 s close before an immediate close is sent, so the close animation and the
                    // next fetch run only once.
                    if ("Notice".equals(m_SlideAdInfo.Url)) {
                        // 공지인 경우
                        adListTopCloseHandler.removeMessages(0);
                        adListTopCloseHandler.sendEmptyMessage(0);

                        Intent intent = new Intent(getActivity(), NotiActivity.class);
                        startActivity(intent);
                    } else {
                        // An empty URL only closes the banner. Any other URL is opened with
                        // ACTION_VIEW and the click is reported under the tag "slide_my".
                        if (m_SlideAdInfo.Url.isEmpty() || "".equals(m_SlideAdInfo.Url)) {
                            adListTopCloseHandler.removeMessages(0);
                            adListTopCloseHandler.sendEmptyMessage(0);
                        } else {
                            // 공지가 아닌 경우
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_SlideAdInfo.Url)));
                            m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, m_SlideAdInfo.No, "slide_my");
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on message 0. It shows the banner and plays the slide-open animation on both the banner
     * and the song list, and when the animation ends it queues the close 30000 ms later.
     */
    private Handler adListTopOpenHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Animation try_update = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ani_slide_open);
            m_boxAd.setVisibility(View.VISIBLE);
            m_boxAd.setAnimation(try_update);
            m_ListView.setAnimation(try_update);
            try_update.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adListTopCloseHandler.sendEmptyMessageDelayed(0, 30000);
                }
            });
        }
    };

    /**
     * INVISIBLE keeps the banner's space in the layout while the close animation plays. Only at
     * the animation's end is it set to GONE and the next ad fetched, which restarts the cycle.
     */
    private Handler adListTopCloseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Animation try_update = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ani_slide_close);
            m_boxAd.setVisibility(View.INVISIBLE);
            m_boxAd.setAnimation(try_update);
            m_ListView.setAnimation(try_update);
            try_update.setAnimationListener(new Animation.AnimationListener() {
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
        }
    };

    /**
     * _page 0 reloads the bookmark list from scratch, and any other value appends to it.
     * onAlbumlistAdd passes the current item count, so with 20 albums loaded the next request uses
     * 20. Page 0 empties the list at once; an empty response adds nothing.
     */
    private void func_RecomList(int _page) {
        // The list is cleared and redrawn before the request goes out, so page 0 shows an empty
        // list while it loads.
        if (_page==0){
            m_arrRecomAlbumList.clear();
            m_RecomAlbumAdapter.notifyDataSetChanged();
        }
        m_app.getNet().func_GetBookmarkList(getActivity(), m_app.mUserId, _page, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAlbumList resultAlbumList = (Net.ResultAlbumList) result;
                // Failures and empty pages leave the list unchanged.
                if (resultAlbumList.AlbumList.size()>0){
                    m_arrRecomAlbumList.addAll(resultAlbumList.AlbumList);
                    m_RecomAlbumAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String ErrMsg) {
            }
        });
    }

    /**
     * Clearing both handlers first leaves at most one banner cycle pending. Only the first
     * returned ad is used. An empty or failed response leaves the banner hidden, and no further
     * open or close is scheduled until func_ADSlide is called again.
     */
    private void func_ADSlide() {
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
        m_SlideAdInfo = null;
        m_app.getNet().func_GetAdSlide(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAdList resultList = (Net.ResultAdList) result;
                if (resultList.AdListList.size() > 0) {
                    m_SlideAdInfo = resultList.AdListList.get(0);
                    m_imgSAdIcon.setDefaultImageResId(R.drawable.list_img_noimage);
                    m_imgSAdIcon.setImageUrl(m_SlideAdInfo.ImgIcon, m_volleyImageLoader);
                    m_txtSAdTitle.setText(m_SlideAdInfo.Title);
                    m_txtSAdContent.setText(m_SlideAdInfo.Content);

                    adListTopOpenHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            @Override
            public void onFailure(String ErrMsg) {
            }
        });
    }

    /**
     * Clears the ad rows and refills them from the server. The success callback appends without
     * calling notifyDataSetChanged; the only notify is the one after the request is issued, and it
     * runs only if a song adapter exists.
     */
    private void func_ADList() {
        m_arrAdList.clear();
        m_app.getNet().func_GetAdList(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAdList resultList = (Net.ResultAdList) result;
                m_arrAdList.addAll(resultList.AdListList);
            }

            @Override
            public void onFailure(String ErrMsg) {
            }
        });

        if (m_Adapter != null) {
            m_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the song list at once and fills it when the response arrives. The null check matters
     * because onAlbumlistClick calls this before func_SetList creates the first adapter.
     */
    private void func_SongList(int _albumIdx) {
        m_arrList.clear();
        m_app.getNet().func_GetAlbumMusicList(getActivity(), m_app.mUserId, _albumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultMusicList resultMusicList = (Net.ResultMusicList) result;
                m_arrList.addAll(resultMusicList.SongList);
                if (m_Adapter != null) {
                    m_Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String ErrMsg) {
            }
        });
    }

    /**
     * On success the title is written into the application's album list at index p_AlbumInfo.No,
     * so No must be that album's position in the list. The main title is also updated. A failure
     * only shows a toast.
     */
    private void func_SetAlbumTitle(final AlbumInfo p_AlbumInfo, final String p_Title) {
        m_app.getNet().func_SetyAlbumName(getActivity(), m_app.mUserId, p_AlbumInfo.AlbumIdx, p_Title, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_app.m_arrAlbumInfo.get(p_AlbumInfo.No).Title = p_Title;
                m_MyAlbumAdapter.notifyDataSetChanged();
                m_MainActivity.func_SetMainTitle(p_Title);
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), "앨범제목 수정을 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new adapter is built each time an album opens, because the own-album flag is fixed when
     * the adapter is constructed; it shares m_arrList and m_arrAdList with this fragment.
     */
    private void func_SetList(boolean p_isMyAlbum) {
        m_Adapter = null;
        m_Adapter =
                new SongListAdapter(m_MainActivity, m_arrList, p_isMyAlbum, m_arrAdList, MyAlbumFragment.this);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);
    }

    /**
     * Sends the album index as a string together with listType. On success the user's album list
     * is reloaded so that song counts are current; errors are shown as the server's message.
     */
    private void func_SetAllMusicAdd(final String p_albumIdx, final int listType) {
        m_app.getNet().func_AddAllAlbumMusic(getActivity(), m_app.mUserId, p_albumIdx, listType, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                func_GetMyAlbum();
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success the local song list is emptied and the album list reloaded. m_Adapter exists here
     * because this path starts from a button in an open album.
     */
    private void func_SetAllMusicRemove(int p_albumIdx) {
        m_app.getNet().func_RemoveAllAlbumMusic(getActivity(), m_app.mUserId, p_albumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_arrList.clear();
                m_Adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "모든 곡을 삭제 하였습니다.", Toast.LENGTH_SHORT).show();
                func_GetMyAlbum();
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one song, identified by p_musicIdx and listType, using the open album's index; on
     * success the user's album list is reloaded.
     */
    private void func_SetMusicAdd(int listType, int p_musicIdx) {
        m_app.getNet().func_AddAlbumMusic(getActivity(), m_app.mUserId, listType, p_musicIdx, m_NowAlbumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                func_GetMyAlbum();
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The song is removed locally only after the server confirms, and m_DelSongInfo is cleared in
     * the same step; a failure keeps the pending song.
     */
    private void func_SetMusicRemove(final SongInfo p_SongInfo) {
        m_app.getNet().func_RemoveAlbumMusic(getActivity(), m_app.mUserId, m_NowAlbumInfo.AlbumIdx, p_SongInfo.MusicIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_arrList.remove(p_SongInfo);
                m_Adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), p_SongInfo.Title + "을(를) 삭제하였습니다.", Toast.LENGTH_SHORT).show();
                func_GetMyAlbum();
                m_DelSongInfo = null;
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins the selected ids with a trailing "#" each, so ids 5 and 9 give "5#9#". The checkboxes
     * and the selection are cleared before the request, so the list resets whether or not it
     * succeeds. On success the reload goes through m_app.func_GetMyAlbum instead of this
     * fragment's func_GetMyAlbum, so m_MyAlbumAdapter is not notified here.
     */
    private void func_SetSelectMusicAdd(int listType) {
        m_btnAlbumChoice.setVisibility(View.GONE);

        String musicIdxs = "";
        for (int i = 0; i < m_arrAddList.size(); i++) {
            musicIdxs += (m_arrAddList.get(i).MusicIdx + "#");
        }

        for (int i = 0; i < m_arrList.size(); i++) {
            m_arrList.get(i).Choice = false;
        }
        m_arrAddList.clear();

        m_app.getNet().func_AddSelectAlbumMusic(getActivity(), m_app.mUserId, String.valueOf(m_NowAlbumInfo.AlbumIdx), listType, musicIdxs, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                m_app.func_GetMyAlbum();
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Reads the album index from m_NowAlbumInfo. The flag and icon change only after the server
     * confirms.
     */
    private void func_AddBookmark(final AlbumInfo _NowAlbumInfo) {
        m_app.getNet().func_AddBookmark(getActivity(), m_app.mUserId, m_NowAlbumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_isBookmark = true;
                m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_on);
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors func_AddBookmark: the index comes from m_NowAlbumInfo, and on success the button
     * shows the off icon and the next tap adds the bookmark without a dialog.
     */
    private void func_RemoveBookmark(final AlbumInfo _NowAlbumInfo) {
        m_app.getNet().func_RemoveBookmark(getActivity(), m_app.mUserId, m_NowAlbumInfo.AlbumIdx, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                m_isBookmark = false;
                m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_off);
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the user's albums into the application through addMyAlbumList and then redraws the
     * own-album list.
     */
    private void func_GetMyAlbum() {
        m_app.getNet().func_GetMyAlbum(getActivity(), m_app.mUserId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultAlbumList reaultAblumList = (Net.ResultAlbumList) result;
                m_app.addMyAlbumList(reaultAblumList.AlbumList);
                m_MyAlbumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String ErrMsg) {
                Toast.makeText(getActivity(), ErrMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The album and its own-album flag are stored first because the song fetch, the adapter and
     * all later buttons read them. Registering the back listener at the end makes the device back
     * button call onKeyBackClick to return to the album list.
     */
    @Override
    public void onAlbumlistClick(AlbumInfo _NowAlbumInfo, boolean _isMyAlbum) {
        m_NowAlbumInfo = _NowAlbumInfo;
        m_isMyAlbum = _isMyAlbum;
        func_SongList(m_NowAlbumInfo.AlbumIdx);

        m_MainActivity.func_SetMainTitle(m_NowAlbumInfo.Title);

        if (_isMyAlbum) {
            func_SetList(_isMyAlbum);
            m_btnAlbumBook.setVisibility(View.GONE);
            m_btnAlbumTitle.setVisibility(View.VISIBLE);
            // Own albums show the title button instead of the bookmark button, and the all-songs
            // button changes to its delete icon.
            m_isBookmark = false;

            m_btnAlbumAll.setImageResource(R.drawable.list_btn_allalbum_remove);
        } else {
            func_SetList(_isMyAlbum);
            m_btnAlbumBook.setVisibility(View.VISIBLE);
            m_btnAlbumTitle.setVisibility(View.GONE);
            // Albums opened from the bookmark list are treated as bookmarked, so the icon starts
            // in the on state.
            m_isBookmark = true;
            m_btnAlbumBook.setImageResource(R.drawable.list_btn_bookmark_on);

            m_btnAlbumAll.setImageResource(R.drawable.list_btn_allalbum);
        }

        m_boxAlbumList.setVisibility(View.GONE);
        m_boxSongList.setVisibility(View.VISIBLE);
        m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, this);
    }

    /**
     * Only the bookmark list pages. The current item count is the next offset, so with 20 albums
     * loaded the next request asks for offset 20.
     */
    @Override
    public void onAlbumlistAdd(boolean _isMyAlbum) {
        if (!_isMyAlbum) {
            func_RecomList(m_arrRecomAlbumList.size());
        }
    }

    @Override
    public void onAlbumlistModify(AlbumInfo _albumInfo) {

    }

    /**
     * In an own album the row's add action asks to delete the song (code 2). Otherwise the picker
     * opens with this single song, which onDMA_Click sends to func_SetMusicAdd.
     */
    @Override
    public void onSongListAdd(SongInfo get_SongInfo) {
        if (m_isMyAlbum) {
            m_DelSongInfo = get_SongInfo;

            m_BasicDialogFragment.show(getFragmentManager(), "'" + get_SongInfo.Title + "'을(를) 앨범에서 삭제하시겠습니까?", "삭제", "취소", 2);
        } else {
            m_MyAlbumListDialogFragment.show(m_NowAlbumInfo.AlbumIdx, false, get_SongInfo , getFragmentManager());
        }
    }

    @Override
    public void onSongListPlay(final SongInfo get_SongInfo) {
        // The song goes into a field because the Handler message carries no data. PopHandler then
        // runs the ad draw from the message queue instead of inside the adapter callback. Without
        // a network connection only a toast is shown.
        if(ApplicationSetting.isNetworkConnected2(getContext())){
            this.get_SongInfo = get_SongInfo;
            popad = "singlePlay";
            PopHandler.sendEmptyMessage(0);
        } else{
            Toast.makeText(getContext(), "네트워크 접속을 확인하세요.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Song waiting for single play until the interstitial path finishes; func_StartSinglePlay
     * reads it.
     */
    public SongInfo get_SongInfo;

    /**
     * Pauses app playback and sets m_isMusicVideo, so onPause leaves the listeners registered
     * while the video screen is in front.
     */
    @Override
    public void onSongListMVPlay(final SongInfo _SongInfo) {
        m_app.setPause();
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", _SongInfo);
        startActivity(intent);
    }

    /**
     * Opens the list ad's URL and reports the click under the tag "list_my".
     */
    @Override
    public void onSongListAD(AdListInfo m_AdInfo) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_AdInfo.Url)));
        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, m_AdInfo.No, "list_my");
    }

    @Override
    public void onSongListMore(SongInfo m_SongInfo) {
        m_MoreDialogFragment.show(m_SongInfo, getFragmentManager());
    }

    /**
     * Finds the row by No, copies its Choice flag and adds the song to or removes it from the
     * selection. If no row matches, only the redraw and the button update happen.
     */
    @Override
    public void onSongListChoice(SongInfo m_SongInfo) {
        for (int i = 0; i < m_arrList.size(); i++) {
            if (m_arrList.get(i).No == m_SongInfo.No) {
                m_arrList.get(i).Choice = m_SongInfo.Choice;
                if (m_SongInfo.Choice) {
                    m_arrAddList.add(m_SongInfo);
                } else {
                    m_arrAddList.remove(m_SongInfo);
                }
                break;
            }
        }
        m_Adapter.notifyDataSetChanged();

        // The choice button is visible exactly while at least one song is selected.
        if (m_arrAddList.size() > 0) {
            m_btnAlbumChoice.setVisibility(View.VISIBLE);
        } else {
            m_btnAlbumChoice.setVisibility(View.GONE);
        }
    }

    /**
     * =====================================================================
     * DialogMyAlbumListener
     * @param listType
     * @param _albumidx
     * @param _isAll
     * @param _songInfo
     */
    @Override
    public void onDMA_Click(int listType, int _albumidx, SongInfo _songInfo, boolean _isAll) {
        // Order matters: the _isAll case comes first, then a pending selection with no song, then
        // a single song. With an empty selection and no song, nothing is sent.
        if (_isAll) {
            func_SetAllMusicAdd(String.valueOf(_albumidx), listType);

        } else if (m_arrAddList.size() > 0 && _songInfo == null) {
            func_SetSelectMusicAdd(listType);

        } else if (_songInfo != null) {
            func_SetMusicAdd(listType, _songInfo.MusicIdx);
        }
    }

    @Override
    public void onDMA_PlayList(SongInfo m_SongInfo, boolean _isAll) {
        // Adds to the play queue. _isAll replaces the selection with every song in the album.
        // Afterwards every checkbox is unticked and the selection is cleared, and both happen even
        // when the album is empty.
        m_btnAlbumChoice.setVisibility(View.GONE);
        if (m_arrList.size() > 0) {
            if (_isAll) {
                m_arrAddList.clear();
                m_arrAddList.addAll(m_arrList);
            }

            if (m_arrAddList.size() > 0 && m_SongInfo == null) {
                // addChoicePlayList and addPlayList return false when nothing could be added,
                // which gives the toast about a duplicate or an unusable song.
                if (m_app.addChoicePlayList(m_arrAddList)) {
                    Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (m_SongInfo != null) {
                if (m_app.addPlayList(m_SongInfo)) {
                    Toast.makeText(getActivity(), "재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < m_arrList.size(); i++) {
                m_arrList.get(i).Choice = false;
            }
        }
        m_arrAddList.clear();
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * =====================================================================
     * DialogAlbumTitleListener
     * @param albumInfo
     * @param albumTitle
     */
    @Override
    public void onDAT_Modify(AlbumInfo albumInfo, String albumTitle) {
        // The dialog has already collected the new title; the server call and the local update
        // happen in func_SetAlbumTitle.
        func_SetAlbumTitle(albumInfo, albumTitle);
    }

    /**
     * =====================================================================
     * BasicDialogFragment
     * @param choice
     */

    @Override
    public void onDialogBasicYes(int choice) {
        // The codes match those passed to show(): 0 deletes every song, 1 removes the bookmark, 2
        // deletes m_DelSongInfo, and 3 plays the whole album through the ad path.
        if (choice == 0) {//앨범 곡 전체삭제
            func_SetAllMusicRemove(m_NowAlbumInfo.AlbumIdx);

        } else if (choice == 1) {//즐겨찾기 해제
            func_RemoveBookmark(m_NowAlbumInfo);

        } else if (choice == 2) {//노래삭제
            func_SetMusicRemove(m_DelSongInfo);

        } else if (choice == 3) {//전체재생
            popad = "allPlay";
            func_SetInterstitiaAD();
        }
    }

    @Override
    public void onDialogBasicNo(int choice) {

    }

    @Override
    public void onKeyBackClick() {
        // Stops any banner cycle and hides the banner, reloads bookmarks from page 0, and returns
        // to the album list. Unregistering makes the next back press go to the activity.
        adListTopOpenHandler.removeMessages(0);
        adListTopCloseHandler.removeMessages(0);
        m_boxAd.setVisibility(View.GONE);

        func_RecomList(0);
        m_MainActivity.func_SetMainTitle("내 앨범");
        m_boxSongList.setVisibility(View.GONE);
        m_boxAlbumList.setVisibility(View.VISIBLE);
        m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
    }

    @Override
    public void onFAChoice() {
        // Reloads the bookmark list, resets the title, redraws both album lists and hides the
        // keyboard.
        func_RecomList(0);
        m_MainActivity.func_SetMainTitle("내 앨범");
        m_MyAlbumAdapter.notifyDataSetChanged();
        m_RecomAlbumAdapter.notifyDataSetChanged();
        m_MainActivity.hideKeypad();
    }

    @Override
    public void onFAChange(int position) {
        // When another tab becomes active, the banner cycle stops and this fragment resets to its
        // album list without a back listener; its own position changes nothing.
        if (position != FRAG_POSITION) {
            adListTopOpenHandler.removeMessages(0);
            adListTopCloseHandler.removeMessages(0);
            m_boxAd.setVisibility(View.GONE);
            m_boxSongList.setVisibility(View.GONE);
            m_boxAlbumList.setVisibility(View.VISIBLE);
            m_MainActivity.addOnkeyBackPressListener(FRAG_POSITION, null);
        }
    }

    /**
     * =====================================================================
     * DialogMoreListener
     * @param m_SongInfo
     */

    @Override
    public void onDMore_MusicVideo(SongInfo m_SongInfo) {
        // Same steps as onSongListMVPlay: pause playback, set the video flag, then start the video
        // screen with the song.
        m_app.setPause();
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", m_SongInfo);
        startActivity(intent);
    }

    @Override
    public void onDMore_Lyric(SongInfo m_SongInfo) {
        // With CLEAR_TOP and SINGLE_TOP, an existing LyricActivity in the task is brought to the
        // front and receives this intent, instead of a new one being stacked. Sync false goes
        // along as an extra.
        m_app.m_isLyric = true;
        Intent intent = new Intent(getActivity(), LyricActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SongInfo", m_SongInfo);
        intent.putExtra("Sync", false);
        startActivity(intent);
    }

    /**
     * Message 0 from onSongListPlay runs the ad draw.
     */
    private Handler PopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            func_SetInterstitiaAD();
        }
    };

    /**
     * Pauses app playback and sets m_isSingle before starting the single player. The album index
     * is passed only for bookmarked albums.
     */
    private void func_StartSinglePlay(SongInfo _info){
        Log.e(TAG, "func_StartSinglePlay()" );
        m_app.setPause();
        m_app.m_isSingle = true;
        Intent intent = new Intent(getActivity(), SinglePlayerActivity.class);
        intent.putExtra("SongInfo", _info);
        if (!m_isMyAlbum){
            intent.putExtra("AlbumIndex", m_NowAlbumInfo.AlbumIdx);
        }
        startActivity(intent);

    }

    /**
     * Picks the interstitial network by a random draw. The draw is normally 1..100; for "allPlay"
     * it is 1..(m_Playcauypop + m_Playcauladmob) when that sum is positive.
     * Cauly wins when m_CaulyInter >= draw, AdMob when the sum >= draw, and otherwise no ad is
     * shown and the pending action runs at once. Example: m_CaulyInter 30 and sum 60 give Cauly on
     * 1..30, AdMob on 31..60 and no ad on 61..100 for "singlePlay". For "allPlay" the draw never
     * exceeds 60, so an ad is always requested.
     */
    private void func_SetInterstitiaAD() {
        Log.e(TAG, "func_SetInterstitiaAD()" );
        int minRd = 1;
        int maxRd = 100;
        Random ran = new Random();
        // nextInt(100) returns 0..99, so adding minRd gives a draw of 1..100.
        int random = ran.nextInt(maxRd) + minRd;

        // For "allPlay" with a positive ratio sum, the draw is redone over 1..sum.
        if(popad.equals("allPlay") && m_app.m_Playcauypop + m_app.m_Playcauladmob > 0){
            maxRd = m_app.m_Playcauypop + m_app.m_Playcauladmob;
            random = ran.nextInt(maxRd) + minRd;
        }

        if(m_app.m_CaulyInter >= random){
            initCaulyPopup();
        }else if(m_app.m_Playcauypop + m_app.m_Playcauladmob >= random){
            func_SetInterstitiaAdMob();
        } else {
            // No ad was chosen, so the pending action runs at once: the single player for
            // "singlePlay", and for any other value the app's song list is replaced with
            // m_arrList.
            if (popad.equals("singlePlay")){
                func_StartSinglePlay(get_SongInfo);
            }else{
                m_app.setSongList(m_arrList);
            }
        }
    }

    /***************
     * Cauly Popup *
     ***************/
    private void initCaulyPopup(){
        Log.e(TAG, "initCaulyPopup()" );
        // Each call builds a new Cauly ad from the app code in resources and keeps it in a field
        // so that onLeaveInterstitialAd can cancel it; the result arrives through this fragment's
        // Cauly listener methods.
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(adInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(getActivity());
    }

    // Cauly 광고 수신
    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        // Only a chargeable ad is shown. Otherwise AdMob is tried when m_AdMobInter is positive;
        // this is a different field from the ratios used in the draw. If neither applies, the
        // pending action runs.
        if(isChargeableAd){
            caulyInterstitialAd.show();
            Log.e(TAG, "initCaulyPopup() ON!!!" );
        } else {
            if(m_app.m_AdMobInter > 0){
                func_SetInterstitiaAdMob();
            }else{
                if (popad.equals("singlePlay")){
                    func_StartSinglePlay(get_SongInfo);
                }else{
                    m_app.setSongList(m_arrList);
                }
            }

        }
    }


    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {
        // A failed Cauly request runs the pending action so that playback still starts.
        if (popad.equals("singlePlay")){
            func_StartSinglePlay(get_SongInfo);
        }else{
            m_app.setSongList(m_arrList);
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // The pending action runs after a shown Cauly ad is closed.
        if (popad.equals("singlePlay")){
            func_StartSinglePlay(get_SongInfo);
        }else{
            m_app.setSongList(m_arrList);
        }
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Cancels the stored Cauly ad when the user leaves through it.
        interstitialAd.cancel();
    }

    private CaulyInterstitialAd interstitialAd;

    /**************
     * AdMob Popup *
     ***************/
    private InterstitialAd mInterstitialAd;
    /**
     * Builds a new AdMob interstitial on each call and shows it as soon as it loads. A failed load
     * and a closed ad both run the pending action, so playback follows either outcome.
     */
    private void func_SetInterstitiaAdMob(){
        Log.e(TAG, "func_SetInterstitiaAdMob()" );
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (popad.equals("singlePlay")){
                    func_StartSinglePlay(get_SongInfo);
                }else{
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
                mInterstitialAd.show();
                Log.e(TAG, "AdMobPopup() ON!!!" );
            }

            @Override
            public void onAdClosed() {
                if (popad.equals("singlePlay")){
                    func_StartSinglePlay(get_SongInfo);
                }else{
                    m_app.setSongList(m_arrList);
                }
            }
        });
        // A default request with no targeting; the load result comes back through the listener set
        // above.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
