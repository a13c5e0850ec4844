/*
 * Binds a list of SongInfo records to song rows in an Android list view and turns taps on each row
 * into calls on an OnSongListListener supplied by the owner. getView inflates a row or reuses one,
 * then sets each button's icon, visibility and click handler from the song's fields. On every
 * tenth row after the first it also fills an ad banner that is part of the same row, taking the ad
 * from the AdListInfo list. The adapter keeps no copy of either list, and only the song list sets
 * the row count. Row selection lives in each SongInfo's Choice flag, which row taps flip in place.
 */
package com.zalletix.freemusicsong.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdListInfo;
import com.zalletix.freemusicsong.data.SongInfo;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {
	
	private ApplicationSetting				m_app					= null;
	private Context							m_Context;
	/**
	 * Held by reference, not copied, and the only source of the row count and items; ads add no
	 * rows of their own.
	 */
	private ArrayList<SongInfo>				m_arrSongInfo;
	/**
	 * Ads shown inside song rows: entry k goes into the row at position (k + 1) * 10, so the first
	 * ad appears on row 10.
	 */
	private ArrayList<AdListInfo>			m_arrADInfo;
	private ImageLoader						m_volleyImageLoader					= null;
	/**
	 * When true, the album button shows the remove icon, but its tap still reports onSongListAdd,
	 * so the listener decides what it means.
	 */
	private boolean                         m_isMyAlbum;
	
	LayoutInflater inflater;
	
	private OnSongListListener				m_Listener;
	
	public interface OnSongListListener {
	    public void onSongListMore(SongInfo songinfo);
	    public void onSongListMVPlay(SongInfo songinfo);
	    public void onSongListPlay(SongInfo songinfo);
	    public void onSongListAdd(SongInfo songinfo);
	    public void onSongListChoice(SongInfo songinfo);
	    public void onSongListAD(AdListInfo adlistinfo);
	}

	public SongListAdapter (Context context, ArrayList<SongInfo> arr_Info, boolean isMyAlbum, ArrayList<AdListInfo> arr_ADInfo, OnSongListListener Listener) {
		this.m_Context = context;
		// The application object must be an ApplicationSetting; it supplies the Volley ImageLoader
		// that every row's NetworkImageView shares.
		m_app = (ApplicationSetting)m_Context.getApplicationContext();
		m_volleyImageLoader = m_app.getImageLoader();
        this.m_arrSongInfo = arr_Info;
        this.m_isMyAlbum = isMyAlbum;
        this.m_Listener = Listener;
        this.m_arrADInfo = arr_ADInfo;
        inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return m_arrSongInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return m_arrSongInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable when the list changes.
		return position;
	}

	/**
	 * Time of the last accepted play tap on the elapsedRealtime clock. It is one field for the
	 * whole adapter, so a play tap on any row within MIN_CLICK_INTERVAL of the previous accepted
	 * one is dropped.
	 */
	private long mLastClickTime;
	/**
	 * Debounce window in milliseconds: a tap 2.5 s after the last accepted one is ignored, and one
	 * at 3.1 s goes through.
	 */
	private final long MIN_CLICK_INTERVAL = 3000;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		// A reused row still carries the previous song's icons, visibility and listeners, which is
		// why each branch below sets every one of them again.
		if (view == null) {
			view = inflater.inflate(R.layout.item_songlist, parent, false);
		}
		
		final SongInfo w_SongInfo = m_arrSongInfo.get(position);
		
		final LinearLayout inbox			= (LinearLayout)view.findViewById(R.id.musiclist_box);
		final NetworkImageView imgSongImg	= (NetworkImageView)view.findViewById(R.id.musiclist_img_songimg);
		final ImageView imgNew				= (ImageView)view.findViewById(R.id.musiclist_img_new);
		final TextView txtSongTitle			= (TextView)view.findViewById(R.id.musiclist_txt_songtitle);
		final ImageView btnMore				= (ImageView)view.findViewById(R.id.musiclist_btn_more);
		final ImageView btnAlbum			= (ImageView)view.findViewById(R.id.musiclist_btn_albumplus);
		final ImageView btnPlay				= (ImageView)view.findViewById(R.id.musiclist_btn_play);
		
		if (m_isMyAlbum) {
		    btnAlbum.setImageResource(R.drawable.list_btn_album_remove);
		} else {
		    btnAlbum.setImageResource(R.drawable.list_btn_album);
		}
		
		// More is hidden only when the song has no lyric id above zero and its music-video string
		// equals ""; a null MusicVideo does not equal "" and so counts as present.
		if (w_SongInfo.LyricId <= 0 && "".equals(w_SongInfo.MusicVideo)) {
		    btnMore.setVisibility(View.GONE);
		} else {
		    btnMore.setVisibility(View.VISIBLE);
		}
		
		// Play button priority: a positive SCId gives the debounced audio play button, otherwise a
		// music video gives the MV button, otherwise the row is shown as unplayable.
		if (w_SongInfo.SCId > 0) {
		    btnPlay.setImageResource(R.drawable.list_btn_play);
		    btnPlay.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View view) {
		            // 중복클릭 방지 설정값 이내로 클릭하면 무시..
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < MIN_CLICK_INTERVAL) {
                        return;
                    }
                    
                    mLastClickTime = SystemClock.elapsedRealtime();
		            m_Listener.onSongListPlay(w_SongInfo);
		        }
		    });
		} else if (!"".equals(w_SongInfo.MusicVideo)) {
		    btnPlay.setImageResource(R.drawable.list_btn_mv);
		    btnPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_Listener.onSongListMVPlay(w_SongInfo);
                }
            });
		} else {
		    // Unplayable row: the click listener is removed so a recycled row cannot fire the
		    // handler of the song it showed before. The album button takes the play-off icon, and
		    // More is hidden whatever the check above decided.
		    btnPlay.setImageResource(R.drawable.list_btn_play_off);
		    btnPlay.setOnClickListener(null);
		    btnAlbum.setImageResource(R.drawable.list_btn_play_off);
		    btnMore.setVisibility(View.GONE);
		}
		
		imgSongImg.setDefaultImageResId(R.drawable.list_img_noimage);
		imgSongImg.setImageUrl(w_SongInfo.Image, m_volleyImageLoader);
		txtSongTitle.setText(w_SongInfo.Title);
		
		// The background reflects the Choice flag at bind time. The tap handler below changes the
		// flag but not the color, so the color only changes when this row is bound again.
		if (w_SongInfo.Choice) {
            		inbox.setBackgroundColor(m_Context.getResources().getColor(R.color.listSelectBg00));
    	} else {
    		    inbox.setBackgroundColor(m_Context.getResources().getColor(R.color.listBg00));
    	}
		
		if (w_SongInfo.New == 1) {
			// The ani_new background is cast to AnimationDrawable and started so the badge
			// animates; the cast requires that resource to be an animation list.
			imgNew.setBackgroundResource(R.drawable.ani_new);
	        AnimationDrawable animation = (AnimationDrawable) imgNew.getBackground();
			animation.start();
			imgNew.setVisibility(View.VISIBLE);
		} else {
			imgNew.setImageResource(R.drawable.list_img_new00);
			imgNew.setVisibility(View.GONE);
		}
		
		
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                m_Listener.onSongListMore(w_SongInfo);
			}
		});

		btnAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                m_Listener.onSongListAdd(w_SongInfo);
			}
		});
		
		inbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                // Flips the selection on the shared SongInfo object itself, so the owner's list
                // already holds the new value when the listener is called.
                if (w_SongInfo.Choice) {
                	w_SongInfo.Choice = false;
                } else {
                	w_SongInfo.Choice = true;
                }
				
                m_Listener.onSongListChoice(w_SongInfo);
			}
		});

		
		// AD
		
		final LinearLayout inbnr					= (LinearLayout)view.findViewById(R.id.musiclist_bnr_box);
		final NetworkImageView imgimgicon			= (NetworkImageView)view.findViewById(R.id.musiclist_bnr_imgicon);
		final TextView txttitle						= (TextView)view.findViewById(R.id.musiclist_bnr_txt_title);
		final TextView txtcontent					= (TextView)view.findViewById(R.id.musiclist_bnr_txt_content);
		
		
		// Ad index for this row: position 10 gives 0 and 20 gives 1, while 35 gives 2 but fails
		// the multiple-of-ten check below. Position 0 would give -1, which is why the check
		// excludes it.
		int adpos = (position / 10) - 1;
		
		// The banner shows only on rows 10, 20, 30 and so on, and only while an ad exists for that
		// slot; with three ads, row 40 (index 3) shows none.
		if (position > 0 && (position%10) == 0 && m_arrADInfo.size() > adpos) {
			final AdListInfo w_AdListInfo = m_arrADInfo.get(adpos);
			inbnr.setVisibility(View.VISIBLE);
			imgimgicon.setDefaultImageResId(R.drawable.list_img_noimage);
			imgimgicon.setImageUrl(w_AdListInfo.ImgIcon, m_volleyImageLoader);
			txttitle.setText(w_AdListInfo.Title);
			txtcontent.setText(w_AdListInfo.Content);
			
			inbnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
                    m_Listener.onSongListAD(w_AdListInfo);
				}
			});
		} else {
			// The banner must be hidden on every other row because a recycled view may have shown
			// an ad.
			inbnr.setVisibility(View.GONE);
		}
		
		return view;		
	}
}
