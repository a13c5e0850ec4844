/*
 * Shows notices as expandable rows. Each has a header with title and date and a content area that
 * is visible only while the notice's IsOpen flag is true, with the arrow image swapped to match.
 * Tapping a header passes the row position to OnNotiListListener.onNotiOpen. The adapter never
 * flips IsOpen itself, so the host toggles the flag and refreshes the list. Binding the last row
 * calls onNotiAdd to request more notices, and it does so each time that row is bound.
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
import com.zalletix.freemusicsong.data.NoticeInfo;
import com.zalletix.freemusicsong.util.Util;

import java.util.ArrayList;

public class NotiAdapter extends BaseAdapter {
  private ApplicationSetting m_app = null;
  private Context            m_Context;
  private ArrayList<NoticeInfo> m_arrInfo;

  private OnNotiListListener m_Listener;
  LayoutInflater inflater;

  public NotiAdapter(Context mContext, ArrayList<NoticeInfo> arrInfo, OnNotiListListener m_Listener) {
    this.m_Context = mContext;
    this.m_app = (ApplicationSetting) this.m_Context
        .getApplicationContext();
    this.m_arrInfo = arrInfo;
    this.m_Listener = m_Listener;
    this.inflater = (LayoutInflater) this.m_Context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * onNotiOpen receives the index into the list passed to the constructor, not a notice
   * identifier, so the host looks the notice up by that index.
   */
  public interface OnNotiListListener {
    public void onNotiAdd();
    
    public void onNotiOpen(int number);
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
      convertView = inflater.inflate(R.layout.item_notilist, parent, false);
    }

    final NoticeInfo w_Info = this.m_arrInfo.get(position);
    
    final LinearLayout m_Box = (LinearLayout) convertView
        .findViewById(R.id.noti_box_title);
    final LinearLayout m_Box_Content = (LinearLayout) convertView
        .findViewById(R.id.noti_box_content);
    final ImageView m_Img_Point = (ImageView) convertView
            .findViewById(R.id.noti_img_point);
    final TextView m_Txt_Title = (TextView) convertView
        .findViewById(R.id.noti_txt_title);
    final TextView m_Txt_Date = (TextView) convertView
        .findViewById(R.id.noti_txt_date);
    final TextView m_Txt_Content_Title = (TextView) convertView
        .findViewById(R.id.noti_txt_title2);
    final TextView m_Txt_Content = (TextView) convertView
        .findViewById(R.id.noti_txt_content);
    
    // The header's existing params are read, edited and set back on every bind, so recycled rows
    // always get fresh margins.
    LinearLayout.LayoutParams w_LayParam = (LinearLayout.LayoutParams) m_Box.getLayoutParams();
    if (position == 0) 
      w_LayParam.topMargin = Util.getDPMetrics(m_Context,1);
    else 
      w_LayParam.topMargin = Util.getDPMetrics(m_Context, 1);
    if (w_Info.IsOpen)
      w_LayParam.bottomMargin = Util.getDPMetrics(m_Context, 1);
    else
      w_LayParam.bottomMargin = Util.getDPMetrics(m_Context, 1);
    m_Box.setLayoutParams(w_LayParam);

    m_Txt_Title.setText(w_Info.Title);
    m_Txt_Date.setText(w_Info.Date);
    // Only an open notice fills the content title and body. A closed one just hides the box, so
    // text left from an earlier bind stays in it unseen.
    if (w_Info.IsOpen) {
        m_Img_Point.setImageResource(R.drawable.list_btn_play_down);
        m_Box_Content.setVisibility(View.VISIBLE);
   
        m_Txt_Content_Title.setText(w_Info.Title);
        m_Txt_Content.setText(w_Info.Content);
    } else {
        m_Img_Point.setImageResource(R.drawable.list_btn_play);
        m_Box_Content.setVisibility(View.GONE);
    }

    // The position is captured per bind, so each header reports the index it currently shows.
    m_Box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NotiAdapter.this.m_Listener.onNotiOpen(position);
      }
    });
    
    // last row shown: ask the listener to load more
    if ((this.m_arrInfo.size() - 1) == position)
        this.m_Listener.onNotiAdd();
    
    return convertView;
  }
}
