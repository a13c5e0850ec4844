/*
 * Lists the .mp3 files in the app's music folder and lets the user play, watch, read lyrics for or
 * delete them. MainActivity reaches the fragment through the FragmentAddListener slot 3 that
 * onResume fills and onPause clears; its onFAChoice call rescans the folder into m_arrList and
 * refreshes the adapter. Adapter callbacks either start a player activity or open a confirmation
 * dialog. The dialog answer returns through onDialogBasicYes with request code 0 for delete-all or
 * 1 for the single song held in m_DelSongInfo. Shared playback state and the m_isSingle, m_isLyric
 * and m_isMusicVideo flags live in the application object m_app.
 */
package com.zalletix.freemusicsong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdListInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.LyricActivity;
import com.zalletix.freemusicsong.ui.MVYouTubeActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;
import com.zalletix.freemusicsong.ui.adapter.SongListAdapter;
import com.zalletix.freemusicsong.ui.dialog.BasicDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.MoreDialogFragment;
import com.zalletix.freemusicsong.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class MyMusicFragment extends Fragment implements
		SongListAdapter.OnSongListListener, MainActivity.FragmentAddListener,
		BasicDialogFragment.OnDialogBasicListener, MoreDialogFragment.OnDialogMoreListener {
	private static final String TAG = "MyMusicFragment";
	/**
	 * Set in onAttach, which runs before onCreateView, so init can hand it to the adapter.
	 */
	private MainActivity m_MainActivity = null;
	
	private ArrayList<String>	m_arrMp3List;
	/**
	 * This same list object is given to the adapter in init and is only cleared, refilled or
	 * trimmed afterwards, never reassigned, before each notifyDataSetChanged.
	 */
	private ArrayList<SongInfo>	m_arrList;
	private ArrayList<AdListInfo>	m_arrAdList;
	private SongListAdapter		m_Adapter;

	private LinearLayout		m_boxList;
	private LinearLayout		m_boxNoList;
	private ListView			m_ListView;
	private ImageView			m_btnPlayAll;
	private ImageView			m_btnDeleteAll;
	private BasicDialogFragment		m_BasicDialogFragment;
	private MoreDialogFragment		m_MoreDialogFragment;

	private ApplicationSetting 	m_app;
	/**
	 * Holds the song chosen in onSongListAdd until the user confirms request code 1;
	 * func_DeleteFile resets it to null.
	 */
	private SongInfo			m_DelSongInfo;
	
	
	public static MyMusicFragment newInstance() {
		MyMusicFragment fragment = new MyMusicFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_app = (ApplicationSetting) getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mymusic, container, false);
		init(view);
		return view;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Registration is skipped while any of the single, lyric or music-video flags is set;
		// onPause uses the same test so the register/clear pair stays balanced.
		if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo){
			m_MainActivity.addFragmentAddListener(3, (MainActivity.FragmentAddListener) this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(!m_app.m_isSingle && !m_app.m_isLyric && !m_app.m_isMusicVideo){
			m_MainActivity.addFragmentAddListener(3, null);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_MainActivity = (MainActivity) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	
	private void init(View view) {
		m_arrAdList = new ArrayList<AdListInfo>();
		m_arrMp3List = new ArrayList<String>();
		m_arrList = new ArrayList<SongInfo>();
		m_Adapter = new SongListAdapter(m_MainActivity, m_arrList, true, m_arrAdList, this);
		
		// Find Widget
		m_ListView = (ListView) view.findViewById(R.id.mymusic_listview);
		m_boxList = (LinearLayout) view.findViewById(R.id.mymusic_box_list);
		m_boxNoList = (LinearLayout) view.findViewById(R.id.mymusic_box_nolist);
		m_btnPlayAll = (ImageView) view.findViewById(R.id.mymusic_btn_allplay);
		m_btnDeleteAll = (ImageView) view.findViewById(R.id.mymusic_btn_alldelete);
		
		// Config Widget
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setDivider(null);
		
		// Play-all hands the whole current list to the application, and only when it is non-empty.
		m_btnPlayAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 모든곡 재생
				if(m_arrList.size() > 0)
					m_app.setSongList(m_arrList);
			}
		});
		// Delete-all asks for confirmation with request code 0; the non-empty check also protects
		// func_DeleteFileAll, which reads element 0.
		m_btnDeleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 모든곡 삭제
				if(m_arrList.size() > 0)
					m_BasicDialogFragment.show(getFragmentManager(), "다운로드한 모든 곡을 삭제하시겠습니까?", "삭제", "취소", 0);
			}
		});
		
		// The dialogs are created after the click listeners are attached, which works because
		// clicks can only arrive after init returns.
		m_BasicDialogFragment = BasicDialogFragment.newInstance(this);
		m_MoreDialogFragment = MoreDialogFragment.newInstance(this);
		// Not cancelable, so back or an outside touch cannot dismiss it; it closes only through
		// its own actions.
		m_MoreDialogFragment.setCancelable(false);
	}
	
	/**
	 * Rebuilds the list from scratch on each call, numbering entries 0, 1, 2… in listFiles order,
	 * then shows either the list box or the empty box.
	 */
	private void func_GetMp3FileList() {
		String strPath = Util.getFolderPath();
		m_arrList.clear();
		File f = new File(strPath);
		// listFiles returns null when the folder cannot be read
		File file[] = f.listFiles( new Mp3Filter());
		if(file != null && file.length > 0){
			SongInfo tmpInfo;
			int i = 0;
			for(File file2 : file){
				tmpInfo = new SongInfo();
				// No is the position in this scan; onSongListChoice matches entries by it.
				tmpInfo.No = i;
				// The filter guarantees the name ends with ".mp3", so indexOf is never -1;
				// "song.mp3" gives "song", while "a.mp3.mp3" gives "a" because the first match is
				// used.
				tmpInfo.Title = file2.getName().substring(0, file2.getName().indexOf(".mp3"));
				tmpInfo.Url = strPath + file2.getName();
				m_arrList.add(tmpInfo);
				i++;
			}
		}

		if(m_arrList.size() > 0) {
			m_boxNoList.setVisibility(View.GONE);
			m_boxList.setVisibility(View.VISIBLE);
		}else{
			m_boxList.setVisibility(View.GONE);
			m_boxNoList.setVisibility(View.VISIBLE);
		}

		m_Adapter.notifyDataSetChanged();
	}
	
	/**
	 * Tells the application first, then deletes the file if present and drops the entry; the other
	 * entries keep their No values.
	 */
	private void func_DeleteFile() {
		m_app.delFile(m_DelSongInfo);
		File file = new File(m_DelSongInfo.Url);
		if(file.exists()){
			file.delete();
		}
				
		m_arrList.remove(m_DelSongInfo);
		m_Adapter.notifyDataSetChanged();
		m_DelSongInfo = null;
	}
	private void func_DeleteFileAll() {
		// When the application reports true, the player is closed through MainActivity before the
		// files are removed.
		if(m_app.delAllFile(m_arrList.get(0))){
			m_MainActivity.closeMplayer();
		}
		for(SongInfo info : m_arrList){
			File file = new File(info.Url);
			if(file.exists()){
				file.delete();
			}
		}
		m_arrList.clear();
		m_Adapter.notifyDataSetChanged();
	}
	
	
	// In this list the add action asks to delete the downloaded file
	@Override
	public void onSongListAdd(SongInfo info) {
		// Refuses to delete the song at the application's current play index when its Url matches;
		// the size check keeps get from running on an empty play list.
		if(m_app.getSongList().size() > 0 && m_app.getSongList().get(m_app.getNowMusicNum()).Url.equals(info.Url)){
			Toast.makeText(getActivity(), "재생중인 곡은 삭제할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}else{
			m_DelSongInfo = info;
			m_BasicDialogFragment.show(getFragmentManager(), info.Title+" 파일을 삭제하시겠습니까?", "삭제", "취소", 1);
		}
	}
	
	@Override
	public void onSongListPlay(SongInfo info) {
		if(!ApplicationSetting.isNetworkConnected2(getContext())){
			Toast.makeText(getContext(), "네트워크 접속을 확인하세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The flag is set before startActivity, so this fragment's next onPause sees it and leaves
		// slot 3 registered.
		m_app.setPause();
		m_app.m_isSingle = true;
		// 곡재생 전환
		Intent intent = new Intent(getActivity(), SinglePlayerActivity.class);
		intent.putExtra("SongInfo", info);
		intent.putExtra("PlayerType", 1);
		startActivity(intent);
	}
	@Override
	public void onSongListMVPlay(SongInfo info) {
		m_app.setPause();
		m_app.m_isMusicVideo = true;
		// 뮤직비디오 재생
		Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);	
		intent.putExtra("SongInfo", info);
		startActivity(intent);
	}
	@Override
	public void onSongListAD(AdListInfo info) {
		// 광고 베너 클릭시
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.Url)));
		// Opens the ad URL first, then reports the click with the user id, the ad's No and the
		// source "list".
		m_app.getNet().func_GetAdClick(getActivity(), m_app.mUserId, info.No, "list");
	}
	
	@Override
	public void onFAChange(int pos) {
	}
	@Override
	public void onFAChoice() {
		func_GetMp3FileList();
	}

	
	/**
	 * Case-sensitive suffix test: "a.mp3" is accepted and "A.MP3" is not.
	 */
	class Mp3Filter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String name) { 
			return (name.endsWith(".mp3"));
		}
	}

	@Override
	public void onDialogBasicYes(int requestCode) {
		// Any request code other than 0 or 1 is ignored.
		if(requestCode == 0){
			func_DeleteFileAll();
		}else
		if(requestCode == 1){
			func_DeleteFile();
		}
	}
	@Override
	public void onDialogBasicNo(int requestCode) {
	}

	@Override
	public void onSongListMore(SongInfo info) {
		m_MoreDialogFragment.show(info, getFragmentManager());
	}

	@Override
	public void onDMore_MusicVideo(SongInfo info) {
		m_app.setPause();
		m_app.m_isMusicVideo = true;
		// 뮤직비디오 재생
		Intent intent = new Intent(getActivity(), MVYouTubeActivity.class);
		intent.putExtra("SongInfo", info);
		startActivity(intent);
	}

	@Override
	public void onDMore_Lyric(SongInfo info) {
		// 가사보기
		m_app.m_isLyric = true;
		Intent intent = new Intent(getActivity(), LyricActivity.class);
		// With both flags, an existing LyricActivity in the task has the activities above it
		// cleared and receives this intent instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("SongInfo", info);
		intent.putExtra("Sync", false);
		startActivity(intent);
	}

	@Override
	public void onSongListChoice(SongInfo info) {
		// Copies Choice to the first entry with the same No; with no match nothing changes, but
		// the adapter is still refreshed.
		for(int i=0; m_arrList.size()>i; i++){
			if(m_arrList.get(i).No == info.No){
				m_arrList.get(i).Choice = info.Choice;
				break;
			}
		}
		m_Adapter.notifyDataSetChanged();
	}
	
}
