/*
 * A generic two-button confirmation dialog whose message and button labels are supplied on each
 * call. The caller attaches an OnDialogBasicListener with newInstance, then calls show with the
 * texts and an integer. The dialog hands that integer back unchanged to onDialogBasicYes or
 * onDialogBasicNo, so one listener can tell which question was answered. Either button reports
 * first and then dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;

public class BasicDialogFragment extends DialogFragment {

	public interface OnDialogBasicListener {
		public void onDialogBasicYes(int data);
		public void onDialogBasicNo(int data);
	}
	
	private OnDialogBasicListener		m_OnDialogBasicListener;
	private ApplicationSetting 			m_app = null;
	
	
	private String						m_strContent;
	private String						m_strYes;
	private String						m_strNo;
	/**
	 * Opaque tag from the caller; the dialog never reads it, only returns it.
	 */
	private int							m_Data;

	
	public BasicDialogFragment() {
		
    }
	
	public static BasicDialogFragment newInstance(OnDialogBasicListener listener) {
		BasicDialogFragment f = new BasicDialogFragment();

		f.m_OnDialogBasicListener = listener;
		
		return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_basic, container,false);
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);	//Dialog Title Hiden
		
       	m_app = (ApplicationSetting)getActivity().getApplicationContext();
       	
    	init(view);
    	
        return view;
    }
     
	/**
	 * Sets all texts before show, because init copies them into the views when the view is
	 * created.
	 */
	public void show (FragmentManager fm, String Content, String Yes, String No, int Data) {
		
		m_strContent	= Content;
		m_strYes		= Yes;
		m_strNo			= No;
		m_Data			= Data;
		
		show(fm, "Basic Dialog");		
	}

	private void init(View view) {
    	
    	TextView vContent 		= (TextView)view.findViewById(R.id.basicdl_txt_content);
    	TextView vYes 			= (TextView)view.findViewById(R.id.basicdl_txt_yes);
    	TextView vNo	 		= (TextView)view.findViewById(R.id.basicdl_txt_no);
    	LinearLayout LayoutYes 	= (LinearLayout)view.findViewById(R.id.basicdl_btn_yes);
    	LinearLayout LayoutNo 	= (LinearLayout)view.findViewById(R.id.basicdl_btn_no);
    	
    	vContent.setText(m_strContent);
    	vYes.setText(m_strYes);
    	vNo.setText(m_strNo);
    	
    	LayoutYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				m_OnDialogBasicListener.onDialogBasicYes(m_Data);
				dismiss();
			}
		});

    	LayoutNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				m_OnDialogBasicListener.onDialogBasicNo(m_Data);
				dismiss();
			}
		});		
	}

}
