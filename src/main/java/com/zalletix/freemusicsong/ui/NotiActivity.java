/*
 * Shows the server's notice list in a ListView and loads it one page at a time. init builds the
 * adapter over m_arrList and requests the first page from offset 0. The adapter reports back
 * through two callbacks: onNotiOpen expands or collapses one row, and onNotiAdd asks for the next
 * page starting at the number of items already loaded. Responses are appended to the shared list
 * and the adapter is told to redraw.
 */
package com.zalletix.freemusicsong.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.NoticeInfo;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.adapter.NotiAdapter;

import java.util.ArrayList;

public class NotiActivity extends FragmentActivity implements NotiAdapter.OnNotiListListener{

	private static final String TAG = "NotiActivity";

	private ApplicationSetting m_app;

	private ArrayList<NoticeInfo> m_arrList;
	private ListView m_ListView;
	private NotiAdapter m_Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noti);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.statebar));
		}
		
		m_app = (ApplicationSetting)getApplicationContext();
		init();
	}

	private void init(){
		m_arrList = new ArrayList<NoticeInfo>();
		m_Adapter = new NotiAdapter(this, m_arrList, this);
		m_ListView = (ListView)findViewById(R.id.noti_listview);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setDivider(null);

		ImageView v_ibnClose = (ImageView)findViewById(R.id.noti_btn_close);
		v_ibnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		func_AlbumList(0);
	}

	/**
	 * ListNum is the offset of the first notice to fetch. Zero starts over by clearing the list;
	 * otherwise results are appended, so with 20 notices loaded onNotiAdd requests from 20.
	 */
	private void func_AlbumList(int ListNum) {
		if(ListNum == 0) {
			m_arrList.clear();
		}
		
		m_app.getNet().func_GetNoticeList(this, m_app.mUserId, ListNum, new Net.OnResponseListener() {
			@Override
			public void onSuccess(Net.ResponseResult result) {
				Net.ResultNotice v_temp = (Net.ResultNotice)result;

				// An empty page leaves the list and view untouched; failures are ignored, so the
				// list simply stays as it was.
				if(v_temp.NoticeInfoList.size() > 0){
					m_arrList.addAll(v_temp.NoticeInfoList);
					m_Adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(String errorText) {

			}
		});
	}

	@Override
	public void onNotiOpen(int position) {
		// Flips the row's IsOpen flag, and the adapter redraws the row as expanded or collapsed.
		if(m_arrList.get(position).IsOpen) {
			m_arrList.get(position).IsOpen = false;
		} else {
			m_arrList.get(position).IsOpen = true;
		}
		m_Adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNotiAdd() {
		func_AlbumList(m_arrList.size());
	}
}
