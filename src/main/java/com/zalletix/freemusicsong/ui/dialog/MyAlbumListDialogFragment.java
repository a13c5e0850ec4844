/*
 * Shows a picker dialog that offers the application's albums other than the current one, plus a
 * playlist entry, for one song. show() stores the current album index, the song and a flag before
 * displaying, and onCreateView builds the rows from them through init. Clicking an album row
 * passes the chosen and current album indexes, the song and the flag to the listener from
 * newInstance, then closes the dialog. The playlist entry passes only the song and the flag, and
 * the close button closes the dialog without a callback.
 */
package com.zalletix.freemusicsong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AlbumInfo;
import com.zalletix.freemusicsong.data.SongInfo;

public class MyAlbumListDialogFragment extends DialogFragment{
	private static final String TAG = "MyAlbumListDialogFragment";

	/**
	 * Passed unchanged to both listener callbacks; the dialog itself never branches on it.
	 */
	private boolean m_isAll = false;

	/**
	 * Album the song is currently shown from; it is left out of the list and reported as the
	 * previous index.
	 */
	private int m_AlbumIdx;
	private SongInfo m_SongInfo;
	private OnDialogMyAlbumListener m_Listener=null;
	
	private ApplicationSetting m_app;

	public static MyAlbumListDialogFragment newInstance(OnDialogMyAlbumListener listener) {
		MyAlbumListDialogFragment frag = new MyAlbumListDialogFragment();
		
		frag.m_Listener=listener;
		
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set in onCreate so the song and album lists are reachable when onCreateView later calls
		// init.
		m_app=(ApplicationSetting)getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_myalbum, container, false);
		// Drops the title bar; it must be requested before the dialog's content is set, which
		// happens after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		init(view);
		
		return view;
	}
	
	/**
	 * The fields must be filled before show, because the view is built from them later in
	 * onCreateView; the inherited show(fm, tag) alone would leave index 0, a null song and false.
	 */
	public void show(int nIdx,boolean isAll,SongInfo sInfo, FragmentManager fm) {
		m_AlbumIdx=nIdx;
		m_SongInfo=sInfo;
		m_isAll=isAll;
		show(fm, "MyAlbumList");
	}

	private void init(View view){
		ImageView Btn_Close;
		
		LinearLayout Block_List;
		
		LinearLayout Box_Playlist;
		TextView Txt_SongCnt;
		
		Btn_Close=(ImageView)view.findViewById(R.id.dil_myalbum_btn_close);
		
		Block_List=(LinearLayout)view.findViewById(R.id.dil_myalbum_list);
		
		Box_Playlist=(LinearLayout)view.findViewById(R.id.dil_myalbum_box_playlist);
		Txt_SongCnt=(TextView)view.findViewById(R.id.dil_myalbum_txt_songcnt);
		
		// The playlist row shows the size of the original song list, prefixed with a space.
		Txt_SongCnt.setText(" "+m_app.getSongList_Org().size());
		
		Box_Playlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				m_Listener.onDMA_PlayList(m_SongInfo,m_isAll);
				
				dismiss();
			}
		});
		
		LinearLayout Box_List,Box_TitleBg;
		TextView Txt_Title,Txt_SongCnt1;
		
		LayoutInflater inflater = (LayoutInflater)m_app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Example: albums with AlbumIdx 1, 2 and 3 and m_AlbumIdx 2 give two rows, 1 then 3; if no
		// album matches, every album gets a row.
		for(final AlbumInfo albumInfo:m_app.m_arrAlbumInfo){
			if(albumInfo.AlbumIdx!=m_AlbumIdx){
				
				Box_List=(LinearLayout)inflater.inflate(R.layout.item_albumlist, null, false);
				
				Box_TitleBg=(LinearLayout)Box_List.findViewById(R.id.myalbum_box_title);
				Txt_Title=(TextView)Box_List.findViewById(R.id.myalbum_txt_title);
				Txt_SongCnt1=(TextView)Box_List.findViewById(R.id.myalbum_txt_songcnt);
				
				Box_TitleBg.setBackgroundColor(getResources().getColor(R.color.dialogListBg));
				
				Txt_Title.setTextColor(getResources().getColor(R.color.mainText2));
				Txt_Title.setText(albumInfo.Title);
				
				Txt_SongCnt1.setTextColor(getResources().getColor(R.color.mainText2));
				Txt_SongCnt1.setText(" "+albumInfo.MusicCnt);
				
				Block_List.addView(Box_List);
				
				Box_List.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// albumInfo is final per iteration, so each row reports its own album
						// index, with m_AlbumIdx as the previous one.
						m_Listener.onDMA_Click(albumInfo.AlbumIdx,m_AlbumIdx,m_SongInfo,m_isAll);

						dismiss();
					}
				});
			}
			
			
		}
		
		Btn_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Each callback fires just before the dialog dismisses itself.
	 */
	public interface OnDialogMyAlbumListener{
		public void onDMA_Click(int idx,int preIdx,SongInfo sInfo,boolean isAll);
		public void onDMA_PlayList(SongInfo sInfo,boolean isAll);
	}
}
