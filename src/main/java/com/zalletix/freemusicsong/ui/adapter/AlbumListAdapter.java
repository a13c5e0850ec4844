/*
 * Binds AlbumInfo rows into recycled item_albumlist views, showing each album's title and song
 * count, plus its bookmark count when the adapter is built for the user's own albums. Row taps and
 * reaching the last row are reported through OnAlbumListListener, so the hosting screen handles
 * navigation and fetching further pages. The isMyAlbum flag is fixed at construction and decides
 * two things: whether bookmark counts are shown and whether binding the last row asks for more.
 * The list passed in is stored as given, so the adapter shows whatever it holds once notified.
 */
package com.zalletix.freemusicsong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AlbumInfo;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
  private ApplicationSetting m_app = null;
  private Context            m_Context;
  private ArrayList<AlbumInfo> m_arrInfo;
  /**
   * Set once in the constructor. True shows the bookmark icon and count and suppresses the
   * load-more call. False hides them, and the listener gets onAlbumlistAdd each time the last row
   * is bound, which can repeat for the same list.
   */
  private boolean            m_isMyAlbum;
  
  private OnAlbumListListener m_Listener;
  LayoutInflater inflater;

  public AlbumListAdapter(Context mContext, ArrayList<AlbumInfo> arrInfo, boolean isMyAlbum, OnAlbumListListener m_Listener) {
    this.m_Context = mContext;
    this.m_app = (ApplicationSetting) this.m_Context
        .getApplicationContext();
    this.m_arrInfo = arrInfo;
    this.m_isMyAlbum = isMyAlbum;
    this.m_Listener = m_Listener;
    this.inflater = (LayoutInflater) this.m_Context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * onAlbumlistClick receives the tapped album together with the adapter's isMyAlbum flag, and
   * onAlbumlistAdd receives the same flag, so one host can serve both kinds of list.
   */
  public interface OnAlbumListListener {
    public void onAlbumlistClick(AlbumInfo info, boolean MyAlbum);

    public void onAlbumlistAdd(boolean isMyAlbum);

    public void onAlbumlistModify(AlbumInfo info);
  }

  @Override
  public int getCount() {
    return this.m_arrInfo.size();
  }

  @Override
  public Object getItem(int position) {
    return this.m_arrInfo.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A non-null convertView is a recycled row, so every text, visibility and listener below is
    // set on each call; otherwise a reused row would keep the previous album's state.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_albumlist, parent, false);
    }

    final AlbumInfo w_AlbumInfo = this.m_arrInfo.get(position);
    final LinearLayout m_Box = (LinearLayout) convertView
        .findViewById(R.id.myalbum_box_title);
    final TextView m_Txt_Title = (TextView) convertView
        .findViewById(R.id.myalbum_txt_title);
    final TextView m_Txt_SongCnt = (TextView) convertView
        .findViewById(R.id.myalbum_txt_songcnt);
    final TextView m_Txt_BookCnt = (TextView) convertView
        .findViewById(R.id.myalbum_txt_bookcnt);
    final ImageView m_Img_BookCnt = (ImageView) convertView
        .findViewById(R.id.myalbum_img_bookcnt);

    m_Txt_Title.setText(w_AlbumInfo.Title);
    // Concatenating with a string turns the int into text; passing the int straight to
    // setText(int) would make Android look it up as a string resource id. A MusicCnt of 12
    // displays as " 12".
    m_Txt_SongCnt.setText(" " + w_AlbumInfo.MusicCnt);
    m_Txt_BookCnt.setText(" " + w_AlbumInfo.BookmarkCnt);

    if (this.m_isMyAlbum) {
      m_Img_BookCnt.setVisibility(View.VISIBLE);
      m_Txt_BookCnt.setVisibility(View.VISIBLE);
    } else {
      m_Img_BookCnt.setVisibility(View.GONE);
      m_Txt_BookCnt.setVisibility(View.GONE);
    }

    // The listener is reattached on every bind so a recycled box reports the album it now shows,
    // not the one it was first inflated for.
    m_Box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlbumListAdapter.this.m_Listener.onAlbumlistClick(w_AlbumInfo, AlbumListAdapter.this.m_isMyAlbum);
      }
    });

    // last row shown: ask the listener to load more
    if ((!this.m_isMyAlbum) && ((this.m_arrInfo.size() - 1) == position))
      this.m_Listener.onAlbumlistAdd(this.m_isMyAlbum);

    return convertView;
  }
}
