/*
 * Offers the extra actions for one song, music video and lyrics, in a small dialog and forwards
 * the user's choice to OnDialogMoreListener. newInstance attaches the listener, and show(songinfo,
 * fm) stores the song that init uses to decide which options to show. Each option reports to the
 * listener and then dismisses, while the close button only dismisses.
 */
package com.zalletix.freemusicsong.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;

public class MoreDialogFragment extends DialogFragment {
	
	private static final String TAG									= MoreDialogFragment.class.getSimpleName();
	
	public interface OnDialogMoreListener {
		public void onDMore_MusicVideo(SongInfo songinfo);
		public void onDMore_Lyric(SongInfo songinfo);
		
	}

	private ApplicationSetting 			m_app;
	private OnDialogMoreListener		m_Listener					= null;
	private SongInfo					m_SongInfo;
	
	public MoreDialogFragment() {
	}
	
	public static MoreDialogFragment newInstance(OnDialogMoreListener Listener) {
		MoreDialogFragment f = new MoreDialogFragment();

		f.m_Listener = Listener;
		
		return f;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system (after a rotation or a restart) the dialog has lost its song and
        // listener, so it closes.
        if (m_SongInfo == null || m_Listener == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_more, container,false);
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        m_app = (ApplicationSetting)getActivity().getApplicationContext();
        
    	init(view);
    	
        return view;
    }
     
	public void show (SongInfo songinfo, FragmentManager fm) {
		// Must be set before show, since onCreateView closes the dialog when no song is set.
		m_SongInfo	= songinfo;
		
		show(fm, "More Dialog");
	}

	private void init(View view) {
    	ImageView ivClsoe 		= (ImageView)view.findViewById(R.id.dil_more_btn_close);
    	LinearLayout vMV 		= (LinearLayout)view.findViewById(R.id.dil_more_btn_mv);
    	LinearLayout vLyric 	= (LinearLayout)view.findViewById(R.id.dil_more_btn_lyric);
    	
    	// The music-video option appears only when MusicVideo is not the empty string; a null
    	// value counts as present here.
    	if ("".equals(m_SongInfo.MusicVideo)) {
    		vMV.setVisibility(View.GONE);
    	} else {
    		vMV.setVisibility(View.VISIBLE);
    	}
    	
    	// The lyrics option needs a LyricId above zero; if both checks hide their option, only the
    	// close button is left.
    	if (m_SongInfo.LyricId <= 0) {
    		vLyric.setVisibility(View.GONE);
    	} else {
    		vLyric.setVisibility(View.VISIBLE);
    	}
    	
    	vMV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDMore_MusicVideo(m_SongInfo);
				dismiss();
			}
		});
    	
    	vLyric.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				m_Listener.onDMore_Lyric(m_SongInfo);
				dismiss();
			}
		});
    	
    	ivClsoe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
