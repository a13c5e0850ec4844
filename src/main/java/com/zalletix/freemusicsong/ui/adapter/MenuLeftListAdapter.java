/*
 * Shows the application's song list, read from ApplicationSetting.getSongList_Org() on every
 * count, item lookup and bind, so the adapter keeps no list of its own. Each row loads artwork
 * through the application's Volley ImageLoader and shows the title and the duration. A row is
 * highlighted when its song's No matches that of the entry at getNowMusicNum() in getSongList().
 * Non-playing rows show either the duration or a delete icon, depending on m_isMenuDel on the
 * application object. Taps go to OnMenuLeftListListener as play or delete requests.
 */
package com.zalletix.freemusicsong.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.util.Util;

public class MenuLeftListAdapter extends BaseAdapter {
  private ApplicationSetting m_app = null;
  /**
   * Fetched once from the application in the constructor and reused for every row's
   * NetworkImageView.
   */
  private ImageLoader        m_volleyImageLoader = null;
  private Context            m_Context;

  private OnMenuLeftListListener m_Listener;
  LayoutInflater inflater;

  public MenuLeftListAdapter(Context mContext, OnMenuLeftListListener m_Listener) {
    this.m_Context = mContext;
    this.m_app = (ApplicationSetting) this.m_Context
        .getApplicationContext();
    this.m_volleyImageLoader = m_app.getImageLoader();
    this.m_Listener = m_Listener;
    this.inflater = (LayoutInflater) this.m_Context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public interface OnMenuLeftListListener {
    public void onMLLPlay(SongInfo Info);

    public void onMLLDel(SongInfo Info, int nPos);
  }

  @Override
  public int getCount() {
    // Reading the size from the application each time means changes to getSongList_Org() show up
    // after notifyDataSetChanged, without handing the adapter a new list.
    return this.m_app.getSongList_Org().size();
  }

  @Override
  public Object getItem(int position) {
    return this.m_app.getSongList_Org().get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_menu_songlist, parent, false);
    }

    final SongInfo w_SongInfo = this.m_app.getSongList_Org().get(position);

    final LinearLayout m_Box = (LinearLayout) convertView
        .findViewById(R.id.menuleft_box);
    final LinearLayout m_Box_ImgPlay = (LinearLayout) convertView
        .findViewById(R.id.menuleft_box_image);
    final NetworkImageView m_Img_Song = (NetworkImageView) convertView
        .findViewById(R.id.menuleft_img_songimg);
    final TextView m_Txt_Title = (TextView) convertView
        .findViewById(R.id.menuleft_txt_songtitle);
    final TextView m_Txt_Time = (TextView) convertView
        .findViewById(R.id.menuleft_txt_songtime);    
    final ImageView m_Img_Del = (ImageView) convertView
        .findViewById(R.id.menuleft_btn_removesong);
    final ImageView m_Img_Play = (ImageView) convertView
        .findViewById(R.id.menuleft_img_playing);

    // The box's existing LinearLayout params are edited and set back. Only position 0 gets a 1 dp
    // top margin; every other row is reset to 0 dp, so a recycled former first row loses its
    // margin.
    LinearLayout.LayoutParams w_LayParam = (LinearLayout.LayoutParams) m_Box.getLayoutParams();
    if (position == 0) 
      w_LayParam.topMargin = Util.getDPMetrics(m_Context,1);
    else 
      w_LayParam.topMargin = Util.getDPMetrics(m_Context, 0);
    m_Box.setLayoutParams(w_LayParam);

    m_Img_Song.setDefaultImageResId(R.drawable.list_img_noimage);
    // The default image is set before the URL, so the placeholder shows while Volley fetches the
    // artwork, and rows with an empty Image keep it.
    m_Img_Song.setImageUrl(w_SongInfo.Image, m_volleyImageLoader);
    m_Txt_Title.setText(w_SongInfo.Title);
    // Only a positive Duration is formatted and shown; 0 or a negative value hides the time view.
    if (w_SongInfo.Duration > 0) {
      m_Txt_Time.setText(Util.getChangeTime(w_SongInfo.Duration));
      m_Txt_Time.setVisibility(View.VISIBLE);
    } else
      m_Txt_Time.setVisibility(View.GONE);

    m_Box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MenuLeftListAdapter.this.m_Listener.onMLLPlay(w_SongInfo);
      }
    });
    
    // highlight the song that is currently playing
    if (m_app.getSongList().get(m_app.getNowMusicNum()).No == w_SongInfo.No) {
      // Matching compares the No field, not the row position, so the highlight follows the song
      // wherever it sits in getSongList_Org(). ani_playing is set as the background so it can be
      // read back as an AnimationDrawable and started.
      m_Img_Play.setBackgroundResource(R.drawable.ani_playing);
      AnimationDrawable anim = (AnimationDrawable)m_Img_Play.getBackground();
      anim.start();
      // A marquee only scrolls while the TextView is selected, so the two calls go together; the
      // else branch undoes both for recycled rows.
      m_Txt_Title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      m_Txt_Title.setSelected(true);
      m_Box_ImgPlay.setVisibility(View.VISIBLE);
      m_Box.setBackgroundColor(Color.parseColor("#aaffffff"));
      // The playing row never shows the delete icon, so the current song cannot be removed from
      // this list while it plays.
      m_Img_Del.setVisibility(View.GONE);
    } else {
      // Every property the playing branch changes is reset here, because a recycled view may have
      // been the playing row before.
      m_Box_ImgPlay.setVisibility(View.GONE);
      m_Img_Play.setImageResource(R.drawable.img_menu_play00);
      m_Txt_Title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
      m_Txt_Title.setSelected(false);    
      m_Box.setBackgroundColor(Color.parseColor("#ffffffff"));
      
      // In delete mode the time is hidden and the delete icon takes its place. Its listener is
      // attached only here and reports the bind-time position with the song.
      if (m_app.m_isMenuDel) {
        m_Txt_Time.setVisibility(View.GONE);
        m_Img_Del.setVisibility(View.VISIBLE);
        m_Img_Del.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            MenuLeftListAdapter.this.m_Listener.onMLLDel(w_SongInfo, position);
          }
        });
      } else {
        m_Txt_Time.setVisibility(View.VISIBLE);
        m_Img_Del.setVisibility(View.GONE);
      }
    }

    return convertView;
  }
}
