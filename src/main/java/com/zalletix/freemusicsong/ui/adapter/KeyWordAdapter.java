/*
 * Shows KeyWordInfo entries in item_keyword rows, each with the keyword text and a delete icon.
 * The row and the icon are separate click targets that call the two OnKeyWordListListener methods,
 * so the host both acts on a keyword and removes it. The adapter never changes its list itself, so
 * after a deletion the host must update the list and notify the adapter for positions to line up
 * again.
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
import com.zalletix.freemusicsong.data.KeyWordInfo;

import java.util.ArrayList;

public class KeyWordAdapter extends BaseAdapter {
  private ApplicationSetting m_app = null;
  private Context            m_Context;
  private ArrayList<KeyWordInfo> m_arrInfo;

  private OnKeyWordListListener m_Listener;
  LayoutInflater inflater;

  public KeyWordAdapter(Context mContext, ArrayList<KeyWordInfo> arrInfo, OnKeyWordListListener m_Listener) {
    this.m_Context = mContext;
    this.m_app = (ApplicationSetting) this.m_Context
        .getApplicationContext();
    this.m_arrInfo = arrInfo;
    this.m_Listener = m_Listener;
    this.inflater = (LayoutInflater) this.m_Context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * onKeyWordClic receives the tapped keyword; onKeyWordDel receives the keyword together with its
   * row index, letting the host remove by either.
   */
  public interface OnKeyWordListListener {
    public void onKeyWordClic(KeyWordInfo Info);

    public void onKeyWordDel(KeyWordInfo Info, int nPos);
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

  /**
   * position is declared final so the delete handler created below can capture it.
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_keyword, parent, false);
    }

    final KeyWordInfo w_KeyWordInfo = this.m_arrInfo.get(position);
    final LinearLayout m_Box = (LinearLayout) convertView
        .findViewById(R.id.keyitem_box);
    final TextView m_Txt_KeyWord = (TextView) convertView
        .findViewById(R.id.keyitem_txt_keyword);
    final ImageView m_Img_KeyWordDel = (ImageView) convertView
        .findViewById(R.id.keyitem_btn_del);

    m_Txt_KeyWord.setText(w_KeyWordInfo.KeyWord);

    m_Box.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KeyWordAdapter.this.m_Listener.onKeyWordClic(w_KeyWordInfo);
      }
    });
    // The delete callback passes the position captured at bind time. With keywords [a, b, c],
    // tapping delete on b reports index 1, which matches the list only until it changes and the
    // rows are rebound.
    m_Img_KeyWordDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KeyWordAdapter.this.m_Listener.onKeyWordDel(w_KeyWordInfo, position);
      }
    });

    return convertView;
  }
}
