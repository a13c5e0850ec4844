/*
 * Shows a dialog with a number picker for a stop time in minutes and hands the chosen minutes to
 * an OnDialogAlarmStopListener when Set is tapped. The caller builds it with newInstance to attach
 * the listener, then calls show(Min, fm), which stores the starting minutes before the view is
 * created so init can preset the picker. Picker values 1 to 70 stand for 5 to 350 minutes in steps
 * of five.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;

public class AlarmStopDialogFragment extends DialogFragment {
	
	private static final String TAG									= AlarmStopDialogFragment.class.getSimpleName();
	
	public interface OnDialogAlarmStopListener {
		public void onDAS_Min(int minute);
	}

	
	private ApplicationSetting 			m_app;
	private OnDialogAlarmStopListener	m_Listener					= null;
	private int							m_Minute					= 0;
	
	public AlarmStopDialogFragment() {
	}
	
	public static AlarmStopDialogFragment newInstance(OnDialogAlarmStopListener Listener) {
		AlarmStopDialogFragment f = new AlarmStopDialogFragment();

		// The listener is kept only in this field, not in the fragment arguments, so it is set
		// only when the fragment is created through newInstance.
		f.m_Listener = Listener;
		
		return f;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alarmstop, container,false);
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
    	m_app = (ApplicationSetting)getActivity().getApplicationContext();
    	
    	init(view);
    	
        return view;
    }
     
	public void show (int Min, FragmentManager fm) {
		// Must be stored before show, since init reads it when the view is built.
		m_Minute	= Min;
		
		show(fm, "Alarm Dialog");
	}

	private void init(View view) {
    	ImageView ivClsoe 		= (ImageView)view.findViewById(R.id.dil_alarmstop_btn_close);
    	LinearLayout vSet		= (LinearLayout)view.findViewById(R.id.dil_alarmstop_btn_set);
    	NumberPicker vTime		= (NumberPicker)view.findViewById(R.id.dil_alarmstop_np_time);
    	
    	// Labels for picker values 1 to 70: strTime[i-1] is i*5, so value 1 reads 5 and value 70
    	// reads 350.
    	String strTime[]		= new String[70];
    	
    	for (int i = 1; strTime.length >= i; i++) {
    		strTime[i-1] = Integer.toString(i*5);
    	}
    	
    	vTime.setMinValue(1);
    	vTime.setMaxValue(70);
    	vTime.setDisplayedValues(strTime);
    	// Minutes map to the picker by integer division: 30 gives value 6, and 32 also gives 6,
    	// which reads as 30.
    	vTime.setValue(m_Minute/5);
    	// Set without moving the picker sends the minutes the picker shows.
    	m_Minute = vTime.getValue() * 5;
    	
    	vTime.setOnValueChangedListener(new OnValueChangeListener() { 
    		@Override 
    		public void onValueChange(NumberPicker picker, int oldVal, int newVal) { 
    			// Picker value 12 becomes 60 minutes.
    			m_Minute = newVal * 5;
    		}
    	});
    	
    	ivClsoe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Close dismisses without calling the listener; only Set reports the minutes.
				dismiss();
			}
		});
    	
    	vSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				m_Listener.onDAS_Min(m_Minute);
				dismiss();
			}
		});
	}
}
