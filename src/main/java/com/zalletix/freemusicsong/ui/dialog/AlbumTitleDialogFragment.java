/*
 * Lets the user rename an album in a dialog with a text field and reports the new title through
 * OnDialogAlbumTitleListener. The caller creates it with newInstance to attach the listener and
 * opens it with show(albuminfo, fm), which stores the album that onCreateView, init and onResume
 * all read. Once the view is built, a Handler message posted 100 ms later opens the soft keyboard
 * on the title field. The Modify button and the keyboard's Done action both go through
 * func_Modify, which refuses titles made only of spaces.
 */
package com.zalletix.freemusicsong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AlbumInfo;

public class AlbumTitleDialogFragment extends DialogFragment {
	
	private static final String TAG									= AlbumTitleDialogFragment.class.getSimpleName();
	
	public interface OnDialogAlbumTitleListener {
		public void onDAT_Modify(AlbumInfo albuminfo, String Title);
	}

	
	private ApplicationSetting 			m_app;
	private OnDialogAlbumTitleListener	m_Listener					= null;
	private AlbumInfo					m_AlbumInfo;
	
	private EditText					m_etTitle;
	
	public AlbumTitleDialogFragment() {
	}
	
	public static AlbumTitleDialogFragment newInstance(OnDialogAlbumTitleListener Listener) {
		AlbumTitleDialogFragment f = new AlbumTitleDialogFragment();

		f.m_Listener = Listener;
		
		return f;
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The application object is kept for the keypad handler, which gets the InputMethodManager
    	// from it.
    	m_app = (ApplicationSetting)getActivity().getApplicationContext();
    }

	@Override 
	public void onResume(){
		super.onResume(); 
		
		// Runs after init on each resume, so the field is reset to the album's current title and
		// any text typed before the dialog was paused is replaced.
		m_etTitle.setText(m_AlbumInfo.Title);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system (after a rotation or a restart) the dialog has lost its album and
        // listener, so it closes.
        if (m_AlbumInfo == null || m_Listener == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_albumtitle, container,false);
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
    	init(view);
    	
        return view;
    }
    
	public void show (AlbumInfo albuminfo, FragmentManager fm) {
		// Stored before show so the view-building steps find it; without it, onCreateView closes
		// the dialog.
		m_AlbumInfo	= albuminfo;
		
		show(fm, "AlbumTitle");
	}

	private void init(View view) {
    	ImageView ivClsoe 		= (ImageView)view.findViewById(R.id.dil_albumname_btn_close);
    	LinearLayout vModify	= (LinearLayout)view.findViewById(R.id.dil_albumname_btn_modify);
    	m_etTitle				= (EditText)view.findViewById(R.id.dil_albumname_et_title);
    	
		m_etTitle.setText(m_AlbumInfo.Title);
		m_etTitle.setSelected(true);
		
		// open the soft keyboard shortly after the dialog is shown
		KeypadOpenHandler.sendEmptyMessageDelayed(0, 100);
    	
    	vModify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				func_Modify();
			}
		});
    	
    	m_etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	if (actionId == EditorInfo.IME_ACTION_DONE) {
            		func_Modify();
            	}
                
                // Returning true consumes every action, so actions other than Done do nothing.
                return true;
            }
        });
    	
    	ivClsoe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
	
	private void func_Modify () {
		// Spaces are removed only to test for emptiness. "  " becomes "" and restores the old
		// title with the cursor at its end, while "My Album" passes the check and the listener
		// gets the text as typed, spaces included.
		String	Title		= m_etTitle.getText().toString().replace(" ", "");
		if (Title.equals("")) {
			m_etTitle.setText(m_AlbumInfo.Title);
			m_etTitle.setSelection(m_etTitle.length());
		} else {
			m_Listener.onDAT_Modify(m_AlbumInfo, m_etTitle.getText().toString());
			dismiss();
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the fragment. The message's contents are ignored: each message just shows the
	 * keyboard for m_etTitle and moves the cursor to the end.
	 */
	private Handler KeypadOpenHandler = new Handler() {
		public void handleMessage(Message msg) {	

			((InputMethodManager)m_app.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(m_etTitle,0);
			m_etTitle.setSelection(m_etTitle.length());
		}
	};
}
