/*
 * Binds AlbumInfo rows into item_albumreclist views showing title, song count and bookmark count,
 * with no own-album flag. Taps report the album through OnAlbumRecListListener. Binding the final
 * row always asks the listener for more, because nothing here suppresses paging. That request
 * repeats whenever the row is bound again, so the host decides whether another page is actually
 * due.
 */
package com.zalletix.freemusicsong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AlbumInfo;

import java.util.ArrayList;

public class AlbumRecListAdapter extends BaseAdapter {
  private ApplicationSetting m_app      = null;
  private Context            m_Context;
  private ArrayList<AlbumInfo> m_arrInfo;

  private OnAlbumRecListListener m_Listener;
  LayoutInflater inflater;

  public AlbumRecListAdapter(Context mContext, ArrayList<AlbumInfo> arrInfo, OnAlbumRecListListener m_Listener) {
    this.m_Context = mContext;
    this.m_app = (ApplicationSetting) this.m_Context
        .getApplicationContext();
    this.m_arrInfo = arrInfo;
    this.m_Listener = m_Listener;
    this.inflater = (LayoutInflater) this.m_Context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * onAlbumReclistClick receives the tapped album, while onAlbumReclistAdd takes no arguments, so
   * any paging state such as the next page number has to live in the host.
   */
  public interface OnAlbumRecListListener {
    public void onAlbumReclistClick(AlbumInfo info);

    public void onAlbumReclistAdd();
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
    // Recycled rows arrive through convertView, which is why all three texts and the click
    // listener are overwritten on each bind.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_albumreclist, parent, false);
    }

    final AlbumInfo w_AlbumInfo = this.m_arrInfo.get(position);
    final LinearLayout m_Box = (LinearLayout) convertView
        .findViewById(R.id.albumlist_box_title);
    final TextView m_Txt_Title = (TextView) convertView
        .findViewById(R.id.albumlist_txt_title);
    final TextView m_Txt_SongCnt = (TextView) convertView
        .findViewById(R.id.albumlist_txt_songcnt);
    final TextView m_Txt_BookCnt = (TextView) convertView
        .findViewById(R.id.albumlist_txt_bookcnt);

    m_Txt_Title.setText(w_AlbumInfo.Title);
    // The leading string forces int-to-text conversion; setText with a bare int would be read as a
    // string resource id. A BookmarkCnt of 3 shows as " 3".
    m_Txt_SongCnt.setText(" " + w_AlbumInfo.MusicCnt);
    m_Txt_BookCnt.setText(" " + w_AlbumInfo.BookmarkCnt);


    // Recreated per bind so the captured w_AlbumInfo always matches the row's current position.
    m_Box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlbumRecListAdapter.this.m_Listener.onAlbumReclistClick(w_AlbumInfo);
      }
    });

    // last row shown: ask the listener to load more
    if ((this.m_arrInfo.size() - 1) == position)
      this.m_Listener.onAlbumReclistAdd();

    return convertView;
  }
}
