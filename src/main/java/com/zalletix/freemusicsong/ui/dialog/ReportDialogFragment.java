/*
 * Shows a report dialog with five option buttons. Each button sends its own fixed code, 3 to 7, to
 * the listener supplied through newInstance and then closes the dialog. The close button only
 * closes it. The codes are the listener's only input, so the receiver decides what each number
 * means.
 */
package com.zalletix.freemusicsong.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;

public class ReportDialogFragment extends DialogFragment{
	private static final String TAG = "MyAlbumListDialogFragment";

	private ApplicationSetting m_app;
	private OnDialogReportListener m_Listener=null;

	public static ReportDialogFragment newInstance(OnDialogReportListener listener) {
		ReportDialogFragment frag = new ReportDialogFragment();

		frag.m_Listener=listener;

		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_report, container, false);
		// Drops the title bar; this has to happen before the dialog's content is set after
		// onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		m_app=(ApplicationSetting)getActivity().getApplicationContext();
		
		init(view);
		
		return view;
	}
	
	/**
	 * Shows the dialog under a fixed fragment tag, which a FragmentManager lookup would have to
	 * use.
	 */
	public void show(FragmentManager fm) {
		show(fm, "More Dialog");
	}
	
	/**
	 * Button N sends code N, so Btn_5 calls onDReport(5); no code below 3 is sent from here.
	 */
	private void init(View view){
		ImageView Btn_Close;
		LinearLayout Btn_3,Btn_4,Btn_5,Btn_6,Btn_7;
		
		Btn_Close=(ImageView)view.findViewById(R.id.dil_report_btn_close);
		Btn_3=(LinearLayout)view.findViewById(R.id.dil_report_btn_3);
		Btn_4=(LinearLayout)view.findViewById(R.id.dil_report_btn_4);
		Btn_5=(LinearLayout)view.findViewById(R.id.dil_report_btn_5);
		Btn_6=(LinearLayout)view.findViewById(R.id.dil_report_btn_6);
		Btn_7=(LinearLayout)view.findViewById(R.id.dil_report_btn_7);

		Btn_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDReport(3);

				dismiss();
			}
		});

		Btn_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDReport(4);

				dismiss();
			}
		});

		Btn_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDReport(5);
				dismiss();
			}
		});

		Btn_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDReport(6);
				dismiss();
			}
		});

		Btn_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDReport(7);
				dismiss();
			}
		});
		
		// The close button calls no listener method.
		Btn_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public interface OnDialogReportListener{
		/**
		 * Receives one of the codes 3 to 7 from the button tapped.
		 */
		void onDReport(int idx);
	}
}
