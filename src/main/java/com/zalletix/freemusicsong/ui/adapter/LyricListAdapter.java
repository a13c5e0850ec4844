/*
 * Renders LyricInfo lines into item_lyriclist rows, each carrying two text views with the same
 * text. The line's IsPoint flag chooses which of the two is visible. Tapping a row hands its
 * LyricInfo to OnLyricListListener.onLyricListSeek, and the host decides what seeking means.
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
import com.zalletix.freemusicsong.data.LyricInfo;

import java.util.ArrayList;

public class LyricListAdapter extends BaseAdapter {
  private ApplicationSetting m_app = null;
  private Context            m_Context;
  private ArrayList<LyricInfo> m_arrInfo;

  private OnLyricListListener m_Listener;
  LayoutInflater inflater;

  public LyricListAdapter(Context mContext, ArrayList<LyricInfo> arrInfo, OnLyricListListener m_Listener) {
    this.m_Context = mContext;
    this.m_app = (ApplicationSetting) this.m_Context
        .getApplicationContext();
    this.m_arrInfo = arrInfo;
    this.m_Listener = m_Listener;
    this.inflater = (LayoutInflater) this.m_Context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * The single callback receives the whole LyricInfo, so the host reads whatever position data it
   * needs from it.
   */
  public interface OnLyricListListener {
    public void onLyricListSeek(LyricInfo Info);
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
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_lyriclist, parent, false);
    }

    final LyricInfo w_Info = this.m_arrInfo.get(position);
    String w_Lyric = w_Info.Lyric;
    // Only the local copy gets the extra newline; w_Info.Lyric is unchanged. A first line "Intro"
    // displays as "Intro\n", adding a blank line beneath the first row.
    if (position == 0) w_Lyric += "\n";
    
    final LinearLayout m_Box = (LinearLayout) convertView.findViewById(R.id.lyricitem_box);
    final TextView m_Txt_LyricPoint = (TextView) convertView.findViewById(R.id.lyricitem_txt_lyricpoint);
    final TextView m_Txt_Lyric = (TextView) convertView.findViewById(R.id.lyricitem_txt_lyric);

    // Both views receive the text on every bind, so whichever one IsPoint makes visible shows this
    // line rather than stale text from a recycled row.
    m_Txt_Lyric.setText(w_Lyric);
    m_Txt_LyricPoint.setText(w_Lyric);
    // GONE, rather than INVISIBLE, removes the hidden view from layout, so the row takes only the
    // height of the visible one.
    if (w_Info.IsPoint) {
      m_Txt_Lyric.setVisibility(View.GONE);
      m_Txt_LyricPoint.setVisibility(View.VISIBLE);
    } else {
      m_Txt_LyricPoint.setVisibility(View.GONE);
      m_Txt_Lyric.setVisibility(View.VISIBLE);
    }

    // The listener is rebuilt per bind so it carries the LyricInfo this row now shows.
    m_Box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LyricListAdapter.this.m_Listener.onLyricListSeek(w_Info);
      }
    });

    return convertView;
  }
}
