/*
 * Runs the song search screen, with a list of saved keywords that follows the search box, a server
 * search that fills a song list, and ad slots around both. Typing asks the app database for
 * matching saved keywords, and submitting stores the keyword and fetches songs into m_arrList,
 * which SongListAdapter reads in place. Adapter and dialog callbacks come back here to add songs
 * to albums or the play queue, open lyrics or video, or start playback. Playback first goes
 * through PopHandler, which rolls a random number to pick an interstitial ad before starting the
 * single player with the song held in get_SongInfo. The fragment expects to be hosted by
 * MainActivity, and it expects the application object to be ApplicationSetting.
 */
package com.zalletix.freemusicsong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdListInfo;
import com.zalletix.freemusicsong.data.KeyWordInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.LyricActivity;
import com.zalletix.freemusicsong.ui.MVYouTubeActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;
import com.zalletix.freemusicsong.ui.adapter.KeyWordAdapter;
import com.zalletix.freemusicsong.ui.adapter.SongListAdapter;
import com.zalletix.freemusicsong.ui.dialog.MoreDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MyAlbumListDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.SongRequestDialogFragment;

import java.util.ArrayList;
import java.util.Random;

public class MusicSearchFragment extends Fragment implements SongListAdapter.OnSongListListener,
        MyAlbumListDialogFragment.OnDialogMyAlbumListener,
                                    KeyWordAdapter.OnKeyWordListListener,
                                    MainActivity.FragmentAddListener,
                                    MoreDialogFragment.OnDialogMoreListener,
        SongRequestDialogFragment.OnDialogSongRequestListener,
    CaulyNativeAdViewListener,CaulyInterstitialAdListener{

    /**
     * Log tag used by the ad flow's error-level trace lines.
     */
    private static final String TAG = "MusicSearchFragment";
    //Main Value
    private MainActivity m_MainActivity = null;
    /**
     * Application-wide object that supplies the database, the network client, the image loader,
     * the user id, the ad thresholds and the flags that mark which full-screen activity is open.
     */
    private ApplicationSetting  m_app;
    /**
     * Key under which this fragment registers with MainActivity in onResume, and the value
     * onFAChange compares against to tell whether another page was selected.
     */
    private static int FRAG_POSITION = 4;

    /**
     * Search results, owned here but read in place by m_Adapter, so it is cleared and refilled
     * rather than replaced.
     */
    private ArrayList<SongInfo> m_arrList;
    private SongListAdapter m_Adapter;
    private ListView m_ListView;

    /**
     * Saved keywords matching the current input, refilled by fund_KeyWordList and shrunk by
     * onKeyWordDel, shown through m_AdapterKeyWord.
     */
    private ArrayList<KeyWordInfo> m_arrKeyWord;
    private KeyWordAdapter m_AdapterKeyWord;
    private ListView m_ListViewKeyWord;


    private EditText m_etSearch;
    private ImageView m_btnSearch;
    private LinearLayout m_btnNoSong;
    private ImageView m_btnSearchClear;
    private LinearLayout m_btnSearchAllClear;
    private ScrollView m_boxSearchNone;
    private LinearLayout m_boxKeyWord;
    private TextView m_txtSearchNone;
    private LinearLayout m_boxSearchAD;
    private NetworkImageView m_imgSearchAD;

    /**
     * Ad entries handed to SongListAdapter together with m_arrList, so the adapter shares this
     * same list object.
     */
    private ArrayList<AdListInfo> m_arrAdList;

    private ImageLoader m_volleyImageLoader = null;

    private MyAlbumListDialogFragment m_MyAlbumListDialogFragment;
    private MoreDialogFragment m_MoreDialogFragment;
    private SongRequestDialogFragment m_SongRequestDialogFragment;

    /**
     * Stays false until fund_KeyWordList has run once after onResume or after another page is
     * chosen, so the first keyword lookup never opens the keyword box.
     */
    private boolean m_isNotFrist = false;

    VideoController mVideoController;

    /**
     * Layout slot that receives a Cauly native ad when the search banner request fails.
     */
    ViewGroup native_container;
    public static MusicSearchFragment newInstance(){

        return new MusicSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Casts the application context, so the app must declare ApplicationSetting as its
        // Application class or this throws ClassCastException.
        m_app = (ApplicationSetting )getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate( R.layout.fragment_search, container, false);
        // The image loader must be in place before init, because func_SetADSearch uses it to load
        // the banner image.
        m_volleyImageLoader = m_app.getImageLoader();

        init(view);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resetting here keeps the keyword box closed on the first lookup after returning, such as
        // one fired by restoring the search text.
        m_isNotFrist = false;

        // Registers only when none of the single player, lyric or video screens is marked open;
        // this file sets each flag just before it launches that activity.
        if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo)
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, this);

        // Asks for the search banner on every resume, and a failed request falls back to a native
        // ad.
        func_ADSearch();


    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Same condition as onResume, so registering and unregistering happen in matching pairs.
        if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo)
            m_MainActivity.addFragmentAddListener(FRAG_POSITION, null);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the Cauly native ad helper singleton that requestNative's ad view was built
        // through.
        CaulyNativeAdHelper.getInstance().destroy();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Casting here means the fragment can only be hosted by MainActivity; it must run before
        // init, which passes m_MainActivity to both adapters.
        m_MainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Finds the views, attaches the adapters to lists owned by this fragment, sets the starting
     * visibility (search hint shown, keyword box and banner hidden), wires every listener and
     * builds the three dialogs once for this view.
     */
    private void   init(View v)
    {
        native_container = (ViewGroup)v.findViewById(R.id.native_container);

        m_arrAdList = new ArrayList<>();
        m_arrList = new ArrayList<>();
        m_Adapter = new SongListAdapter(m_MainActivity, m_arrList, false, m_arrAdList, this);

        m_ListView = v.findViewById(R.id.search_listview);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setDivider(null);

        m_arrKeyWord = new ArrayList<>();
        m_AdapterKeyWord = new KeyWordAdapter(m_MainActivity, m_arrKeyWord, this);

        m_ListViewKeyWord = v.findViewById(R.id.search_listkeyword);
        m_ListViewKeyWord.setAdapter(m_AdapterKeyWord);
        m_ListViewKeyWord.setDivider(null);

        m_etSearch = v.findViewById(R.id.search_et_search);
        m_btnSearch =  v.findViewById(R.id.search_btn_search);
        m_btnSearchClear =  v.findViewById(R.id.search_btn_clear);
        m_btnSearchAllClear = v.findViewById(R.id.search_btn_allclear);

        m_boxSearchNone = v.findViewById(R.id.search_box_searchnone);
        m_boxKeyWord = v.findViewById(R.id.search_boxkeyword);

        m_txtSearchNone = v.findViewById(R.id.search_txt_searchnone);
        // The hint reads "Try searching by song or singer name."
        m_txtSearchNone.setText("노래 또는 가수명으로 검색해 보세요.");
        m_boxSearchNone.setVisibility(View.VISIBLE);
        m_boxKeyWord.setVisibility(View.GONE);

        m_boxSearchAD = v.findViewById(R.id.search_box_ad);
        m_boxSearchAD.setVisibility(View.GONE);
        m_imgSearchAD = v.findViewById(R.id.search_img_searchad);

        m_btnNoSong = v.findViewById(R.id.search_btn_nosong);




        m_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but returning true consumes
                // every editor action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    func_SearchCheck();

                }
                return true;
            }
        });

        m_etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box reruns the keyword lookup for the current text, so the saved
                // keywords can appear again without typing.
                fund_KeyWordList(m_etSearch.getText().toString());
            }
        });

        m_btnNoSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_SongRequestDialogFragment.show(getFragmentManager());
            }
        });

        m_etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit, including programmatic setText calls from the clear button, keyword
                // taps and onFAChoice, goes through here and refreshes the keyword list.
                fund_KeyWordList(m_etSearch.getText().toString());

            }
        });

        m_btnSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the TextWatcher, which may show the keyword box, so it must come
                // before the line that hides the box.
                m_etSearch.setText("");
                m_boxKeyWord.setVisibility(View.GONE);
            }
        });

        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                func_SearchCheck();
            }
        });

        m_btnSearchAllClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every saved keyword from the database, then empties the in-memory copy
                // and the adapter so the list does not show rows that are gone.
                m_app.getDB().func_MusicKeyWordDelAll();
                m_arrKeyWord.clear();
                m_AdapterKeyWord.notifyDataSetChanged();
                m_boxKeyWord.setVisibility(View.GONE);
            }
        });


        // The dialogs are built non-cancelable and reused for every show call, with this fragment
        // as their listener.
        m_MyAlbumListDialogFragment = MyAlbumListDialogFragment.newInstance(this);
        m_MyAlbumListDialogFragment.setCancelable(false);

        m_MoreDialogFragment = MoreDialogFragment.newInstance(this);
        m_MoreDialogFragment.setCancelable(false);

        m_SongRequestDialogFragment = SongRequestDialogFragment.newInstance(this);
        m_SongRequestDialogFragment.setCancelable(false);


    }

    /**
     * Validates and submits the search box text; it always hides the keyword box and keypad and
     * shows the song request button, even for empty input.
     */
    private void func_SearchCheck()
    {

        m_boxKeyWord.setVisibility(View.GONE);
        m_MainActivity.hideKeypad();
        m_btnNoSong.setVisibility(View.VISIBLE);
        String tmp = m_etSearch.getText().toString().trim();
        // Empty or all-space input restores the hint area without saving a keyword or calling the
        // server.
        if ("".equals(tmp))
        {
            m_boxSearchNone.setVisibility(View.VISIBLE);
            m_ListView.setVisibility(View.GONE);
        } else
        {
            // The keyword is saved to the database before the network search starts, so it is kept
            // even if the search fails.
            m_app.getDB().func_MusicKeyWordAdd(tmp);
            func_SearchList(tmp);

        }

    }

    /**
     * Clears the shared ad list and asks the server for list ads; entries are appended in the
     * success callback, and failures leave the list empty.
     */
    private void func_ADList()
    {
        m_arrAdList.clear();
        m_app.getNet().func_GetAdList(getActivity(),
                                        m_app.mUserId,
                                        new Net.OnResponseListener()
                                        {
                                            @Override
                                            public void onSuccess(Net.ResponseResult response)
                                            {
                                                Net.ResultAdList  result = (Net.ResultAdList)response;
                                                m_arrAdList.addAll(result.AdListList);
                                             }

                                             @Override
                                             public void onFailure(String message){}
                                         }
        );

        m_Adapter.notifyDataSetChanged();

    }

    /**
     * Requests the single search banner; success shows the banner box and binds its image and
     * link, while failure hides the box and asks for a Cauly native ad instead.
     */
    private void func_ADSearch()
    {
        m_arrAdList.clear();
        m_app.getNet().func_GetAdSearch(getActivity(),
                m_app.mUserId,
                new Net.OnResponseListener()
                {
                    @Override
                    public void onSuccess(Net.ResponseResult response)
                    {
                        m_boxSearchAD.setVisibility(View.VISIBLE);
                        Net.ResultAdSearch  result = (Net.ResultAdSearch)response;
                        func_SetADSearch(result.AdNo, result.ImgUrl, result.LinkUrl);

                    }

                    @Override
                    public void onFailure(String message){
                        m_boxSearchAD.setVisibility(View.GONE);
                        requestNative();
                    }
                }
        );

        m_Adapter.notifyDataSetChanged();


    }

    /**
     * Builds a native ad request with the app code resource and the item_nativead layout; the
     * result arrives in onReceiveNativeAd through this fragment as listener.
     */
    public void requestNative(){
        CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(getResources().getString(R.string.cauly_appcode))
                .layoutID(R.layout.item_nativead).mainImageID(R.id.nativead_img_cauly)
                .build();

        CaulyNativeAdView nativeAdView = new CaulyNativeAdView(getContext());
        nativeAdView.setAdInfo(adInfo);
        nativeAdView.setAdViewListener(this);
        nativeAdView.request();
    }

    @Override
    public void onReceiveNativeAd(CaulyNativeAdView adView, boolean isSuccess) {
        // Places the received ad view into native_container without checking isSuccess.
        adView.attachToView(native_container);
    }

    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errorCode, String errorMsg) {

    }


    /**
     * Loads the banner image through the Volley loader and sets a click action that opens
     * p_LinkUrl and reports the click with ad number p_No under the tag "search".
     */
    private void   func_SetADSearch(int p_No, String p_ImgUrl, final String p_LinkUrl)
    {
        m_imgSearchAD.setImageUrl(p_ImgUrl, m_volleyImageLoader);
        m_imgSearchAD.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p_LinkUrl)));
                m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, p_No, "search");
            }
        });

    }



    /**
     * Runs one search for p_Key. The result list is cleared in place before the request, and
     * the adapter is told at once and again when the response arrives.
     */
    private void func_SearchList(String p_Key)
    {
        // Emptying the shared list first means the old results vanish from the screen as soon as a
        // new search starts.
        m_arrList.clear();
        m_Adapter.notifyDataSetChanged();

        // Builds a second form of the key with spaces removed and a '%' between each pair of
        // characters; for example "a b c" becomes "abc" and then "a%b%c", and a one-character key
        // stays unchanged.
        String tmpKey2 = "";
        String tmpKey = p_Key.replace(" ", "");

        for(int i = 0; tmpKey.length() > i; i++)
        {
            if(i == 0)
                tmpKey2 += tmpKey.charAt(i);
            else
                tmpKey2 += "%"+tmpKey.charAt(i);
        }

        // Sends the raw key and the '%'-joined key together, and the response callbacks decide
        // whether the list or the message area is shown.
        m_app.getNet().func_GetMusicSearch(getActivity(),
                                                m_app.mUserId,                  //유저ID
                                                p_Key,                          //검색단어
                                                tmpKey2,       //스페이스 삭제
                                                new Net.OnResponseListener()    //응답
                                                {
                                                    @Override
                                                    public void onSuccess(Net.ResponseResult response)
                                                    {
                                                        Net.ResultMusicList  result = (Net.ResultMusicList)response;
                                                        m_arrList.addAll(result.SongList);
                                                        m_Adapter.notifyDataSetChanged();

                                                        // A non-empty result hides the message area and
                                                        // shows the list; an empty one shows "No search
                                                        // results." in its place.
                                                        if(m_arrList.size() > 0)
                                                        {
                                                            m_boxSearchNone.setVisibility(View.GONE);
                                                            m_ListView.setVisibility(View.VISIBLE);
                                                        } else if(m_arrList.size() <= 0)
                                                        {
                                                            m_txtSearchNone.setText("검색 결과가 없습니다.");
                                                            m_ListView.setVisibility(View.GONE);
                                                            m_boxSearchNone.setVisibility(View.VISIBLE);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String message)
                                                    {
                                                        // On failure the message reads "Search failed." and
                                                        // the list stays hidden, which leaves it empty
                                                        // because it was cleared before the request.
                                                        m_txtSearchNone.setText("검색 실패");
                                                        m_ListView.setVisibility(View.GONE);
                                                        m_boxSearchNone.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            );

    }


    /**
     * Song waiting to be played while the interstitial ad flow runs; it is set in onSongListPlay
     * and read by each path that starts the single player.
     */
    public SongInfo get_SongInfo;

    @Override
    public void onSongListChoice(SongInfo info)
    {

    }

    @Override
    public void onSongListAdd(SongInfo info)
    {
        // Opens the album picker for this song; the chosen album comes back through onDMA_Click or
        // onDMA_PlayList.
        m_MyAlbumListDialogFragment.show(0, false, info, getFragmentManager());
    }

    @Override
    public void onSongListPlay(SongInfo info)
    {
        // Without a network connection, only a toast saying "Check your network connection." is
        // shown, and get_SongInfo is left as it was.
        if(ApplicationSetting.isNetworkConnected2(getContext())) {
            get_SongInfo = info;
            // The ad choice is posted to PopHandler, so it runs on a later pass of the message
            // loop rather than inside the adapter callback.
            PopHandler.sendEmptyMessage(0);
        }else{
            Toast.makeText(getContext(),"네트워크 접속을 확인하세요.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSongListMVPlay(SongInfo info)
    {
        // Pauses app playback and marks the video screen open, so onResume skips registering with
        // MainActivity while that activity is in front.
        m_app.setPause();
        m_app.m_isMusicVideo = true;

        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", info);
        startActivity(intent);

    }

    @Override
    public void onSongListAD(AdListInfo info)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.Url)));
        // Opens the ad's URL and reports the click under the tag "list_sr", which keeps list ad
        // clicks apart from the banner's "search" tag.
        m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, info.No, "list_sr");
    }

    @Override
    public void onSongListMore(SongInfo info)
    {
        m_MoreDialogFragment.show(info, getFragmentManager());
    }


    @Override
    public void onDMA_Click(int idx, int posion, final SongInfo info, boolean isNotMy)
    {
        final int  p_AlbumIdx = idx;
        // Adds the song to the album with index idx through the server; the posion and isNotMy
        // arguments are not used.
        func_AddSearchMusic(p_AlbumIdx, info.MusicIdx);

    }

    @Override
    public void onDMA_PlayList(SongInfo info, boolean isMy)
    {
        // Adds to the play queue only while the search list has results; addPlayList returning
        // false shows a toast saying the song is already queued or cannot be added.
        if(m_arrList.size() > 0)
        {
            if (m_app.addPlayList(info)) {
                Toast.makeText(getActivity(), "현재 재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onKeyWordClic(KeyWordInfo p_Info)
    {
        // setText fires the TextWatcher, which refreshes the keyword list for the chosen keyword,
        // but no search runs until the user submits.
        m_etSearch.setText(p_Info.KeyWord);
        // Moves the cursor to the end of the inserted keyword.
        m_etSearch.setSelection((m_etSearch.length()));
    }

    @Override
    public void onKeyWordDel(KeyWordInfo p_info, int position)
    {
        // The database row is removed by IDX, and the in-memory list by adapter position, so both
        // must refer to the same row.
        m_app.getDB().func_MusicKeyWordDel(p_info.IDX);
        m_arrKeyWord.remove(position);
        m_AdapterKeyWord.notifyDataSetChanged();

        if(m_arrKeyWord.size() <= 0)
        {
            m_boxKeyWord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFAChoice()
    {

        // Runs when this page is chosen in MainActivity; it resets the search box and focuses it
        // with the keypad hidden, and the keyword box is hidden before setText runs the
        // TextWatcher.
        m_boxKeyWord.setVisibility(View.GONE);
        m_etSearch.setText("");
        m_MainActivity.hideKeypad();
        m_etSearch.requestFocus();
    }

    @Override
    public void onFAChange(int position)
    {
        // Leaving for another page resets the flag, so the next keyword lookup on return keeps the
        // box closed.
        if(position != FRAG_POSITION)
            m_isNotFrist = false;
    }

    @Override
    public void onDMore_MusicVideo(SongInfo info)
    {
        m_app.setPause();
        m_app.m_isMusicVideo = true;
        Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
        intent.putExtra("SongInfo", info);
        startActivity(intent);
    }

    @Override
    public void onDMore_Lyric(SongInfo info)
    {
        // Marks the lyric screen open before launching it, with CLEAR_TOP and SINGLE_TOP so an
        // existing lyric activity is reused, and with Sync set to false.
        m_app.m_isLyric = true;
        Intent intent = new Intent(getActivity(), LyricActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SongInfo", info);
        intent.putExtra("Sync", false);
        startActivity(intent);
    }

    @Override
    public void onDSR_Request(final String p_RequestSong)
    {
        // Sends the requested title to the server; success shows "'title' request completed." and
        // failure shows the server's message.
        m_app.getNet().func_RequestMusic(   getActivity(),
                                            m_app.mUserId,
                                            p_RequestSong,
                new Net.OnResponseListener()
                {
                    @Override
                    public void onSuccess(Net.ResponseResult response)
                    {
                        Toast.makeText(getActivity(), "'"+p_RequestSong+"' 요청이 완료 되었습니다.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String message)
                    {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /************************************************/
    private void func_StartSinglePlay(SongInfo  p_SongInfo)
    {
        // Pauses app playback and marks the single player open before launching it with player
        // type 0.
        m_app.setPause();
        m_app.m_isSingle = true;
        Intent intent = new Intent(getActivity(), SinglePlayerActivity.class);
        intent.putExtra("SongInfo", p_SongInfo);
        intent.putExtra("PlayerType", 0);
        startActivity(intent);

    }


    private void func_AddSearchMusic(int p_AIdx, int p_MIdx)
    {

        // The -1 is passed through unchanged to func_AddAlbumMusic; on success the user's album
        // list is reloaded from the app so other screens see the new song.
        m_app.getNet().func_AddAlbumMusic(  getActivity(),
                                            m_app.mUserId,
                                            p_AIdx,
                                            p_MIdx,
                                            -1,
                new Net.OnResponseListener()
                {
                    @Override
                    public void onSuccess(Net.ResponseResult response)
                    {
                        Toast.makeText(getActivity(), "앨범에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                        m_app.func_GetMyAlbum();
                    }

                    @Override
                    public void onFailure(String message)
                    {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    }
                }
        );
    }


    /**
     * Replaces the keyword list with the database matches for p_Tmp, and shows the box only when
     * there are matches and this is not the first call since the last reset.
     */
    private void fund_KeyWordList(String p_Tmp)
    {
        m_arrKeyWord.clear();
        m_arrKeyWord.addAll(m_app.getDB().func_MusicKeyWordList(p_Tmp));
        m_AdapterKeyWord.notifyDataSetChanged();

        if(m_arrKeyWord.size() > 0 && m_isNotFrist)
            m_boxKeyWord.setVisibility(View.VISIBLE);
        else
            m_boxKeyWord.setVisibility(View.GONE);

        m_isNotFrist = true;
    }

    /**
     * Has no looper argument, so it runs on the looper of the thread that creates the fragment;
     * every message, whatever its what, starts the ad choice.
     */
    private Handler PopHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            func_SetInterstitiaAD();
        }

    };

    private void func_SetInterstitiaAD()
    {
        Log.e(TAG,"func_SetInterstitiaAD()");

        // Rolls a number from 1 to 100 and compares it against cumulative thresholds.
        int mSetAD = new Random().nextInt(100)+1;

        // With m_CaulyInter at 30 and the two play thresholds summing to 60, a roll of 25 picks
        // Cauly, 45 picks the other interstitial, and 80 plays at once; the first branch wins
        // whenever both tests hold.
        if(m_app.m_CaulyInter >= mSetAD){
            initCaulyPopup();
        }else if(m_app.m_Playcauypop+m_app.m_Playcauladmob >= mSetAD){
            func_SetInterstitiaAdMob();
        }else{
            func_StartSinglePlay(get_SongInfo);
        }
    }
    private CaulyInterstitialAd interstitialAd;

    private void initCaulyPopup() {
        Log.e(TAG,"initCaulyPopup()");
        // Built from the same Cauly app code resource as the native ad, with this fragment as the
        // listener for all interstitial events.
        CaulyAdInfo interstitialAdInfo = new CaulyAdInfoBuilder(getResources().getString(R.string.cauly_appcode)).build();
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(interstitialAdInfo);
        interstitialAd.setInterstialAdListener(this);
        interstitialAd.requestInterstitialAd(getActivity());	//Application 사용시 getApplicationContext() 사용
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        // A chargeable ad is shown, and playback waits for onClosedInterstitialAd; a
        // non-chargeable one is dropped and falls back to the other interstitial when m_AdMobInter
        // is positive, or else plays at once.
        if(isChargeableAd) {
            caulyInterstitialAd.show();
            Log.e(TAG, "initCaulyPopup() ON!!!");
        } else {
            if(m_app.m_AdMobInter>0){
                func_SetInterstitiaAdMob();
            }else
                func_StartSinglePlay(get_SongInfo);
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {
        // A failed load goes straight to playback, so the user is not left waiting on the ad.
        func_StartSinglePlay(get_SongInfo);
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        func_StartSinglePlay(get_SongInfo);
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        // Leaving the ad cancels it; this callback does not start playback.
        interstitialAd.cancel();
    }

    private InterstitialAd mInterstitialAd;

    private void func_SetInterstitiaAdMob()
    {
        Log.e(TAG,"func_SetInterstitiaAdMob()");
        // Builds a new Google Mobile Ads interstitial on each call, using the ad unit from the
        // admob_main_pop resource.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_main_pop));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load starts playback at once.
                func_StartSinglePlay(get_SongInfo);
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                super.onAdOpened();
            }
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
               // Shows the ad as soon as it has loaded; playback waits for onAdClosed.
               mInterstitialAd.show();
                Log.e(TAG, "AdMobPopup() ON!!!");
            }
            @Override
            public void onAdClosed(){
                // Closing the ad starts the song that was saved in get_SongInfo.
                func_StartSinglePlay(get_SongInfo);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
