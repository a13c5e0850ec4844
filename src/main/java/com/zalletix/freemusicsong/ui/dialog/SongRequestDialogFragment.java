/*
 * Shows a dialog that collects a song title and a singer and passes them as one request string.
 * init wires the buttons and posts a delayed message whose handler opens the soft keyboard on the
 * title field. func_Request checks both fields and, when both hold more than spaces, sends "title
 * - singer" to the listener given in newInstance and closes the dialog. onResume clears both
 * fields every time the dialog resumes.
 */
package com.zalletix.freemusicsong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;

public class SongRequestDialogFragment extends DialogFragment{
	private static final String TAG = "SongRequestDialogFragment";
	
	/**
	 * Set in init during onCreateView, which runs before onResume, func_Request and the keypad
	 * handler read them.
	 */
	private EditText m_etTitle,m_etSinger;
	
	private ApplicationSetting m_app;
	private OnDialogSongRequestListener m_Listener=null;

	public static SongRequestDialogFragment newInstance(OnDialogSongRequestListener listener) {
		SongRequestDialogFragment frag = new SongRequestDialogFragment();

		frag.m_Listener=listener;

		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Used by the keypad handler to reach the input method service.
		m_app=(ApplicationSetting)getActivity().getApplicationContext();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The fields start empty on every resume, so text typed before the dialog left the
		// foreground is discarded.
		m_etTitle.setText("");
		m_etSinger.setText("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rebuilt by the system (after a rotation or a restart) the dialog has lost its listener,
		// so it closes.
		if (m_Listener == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		View view = inflater.inflate(R.layout.dialog_requstsong, container, false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		init(view);
		
		return view;
	}
	
	public void show(FragmentManager fm) {
		show(fm, "AlbumTitle");
	}
	
	private void init(View view){
		ImageView Btn_Close;
		LinearLayout Btn_Request;
		
		Btn_Close=(ImageView)view.findViewById(R.id.dil_requstsong_btn_close);
		Btn_Request=(LinearLayout)view.findViewById(R.id.dil_requstsong_btn_request);
		
		m_etTitle=(EditText)view.findViewById(R.id.dil_requstsong_et_song);
		m_etSinger=(EditText)view.findViewById(R.id.dil_requstsong_et_sing);
		
		// Asks for the keyboard 100 ms later rather than during view creation, before the field is
		// attached.
		KeypadOpenHandler.sendEmptyMessageDelayed(0, 100);
		
		Btn_Request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				func_Request();
			}
		});
		
		
		
		Btn_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Only ordinary spaces are removed before the emptiness test, so "   " counts as empty. The
	 * title is checked first, so when both fields are blank only the title message appears.
	 */
	private void func_Request(){
		if(m_etTitle.getText().toString().replace(" ", "").equals("")){
			m_etTitle.setSelection(m_etTitle.length());
			Toast.makeText(getActivity(), "노래 제목을 입력해 주세요.", Toast.LENGTH_SHORT).show();
		}else if(m_etSinger.getText().toString().replace(" ", "").equals("")){
			m_etSinger.setFocusable(true);
			m_etSinger.setSelection(m_etSinger.length());
			Toast.makeText(getActivity(), "가수를 입력해 주세요.", Toast.LENGTH_SHORT).show();
		}else{
			// The text is sent untrimmed; title "Hello" and singer "Adele" give "Hello - Adele".
			m_Listener.onDSR_Request(m_etTitle.getText().toString()+" - "+m_etSinger.getText().toString());
			dismiss();
		}
	}

	/**
	 * Created with the fragment on the thread that builds it; it ignores the message contents, so
	 * any message opens the keyboard and moves the cursor to the end of the title.
	 */
	private Handler KeypadOpenHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			InputMethodManager keypad = (InputMethodManager)m_app.getSystemService(Context.INPUT_METHOD_SERVICE);
			keypad.showSoftInput(m_etTitle, 0);

			m_etTitle.setSelection(m_etTitle.length());
		}
	};

	public interface OnDialogSongRequestListener{
		/**
		 * Receives the combined "title - singer" string.
		 */
		void onDSR_Request(String strTitle);
	}
}
