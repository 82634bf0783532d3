/*
 * Home screen activity that shows the content panel from its layout, tags the crash helper with
 * user scene 1, and finishes itself when the exit or network dialog is confirmed.
 */
package com.ralveria;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;

public class HomeActivity extends BaseActivity {

	private String TAG = "xlh*" + HomeActivity.class.getSimpleName();

	private ContentView mContentView;
	
	@Override
	public void dialogExit() {
		finish();
		return;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// BaseActivity sees each key first, so BACK opens the exit dialog. Only key-down events
		// nobody consumed go on to the content panel for its button focus moves.
		boolean ret = super.dispatchKeyEvent(event);
		LogHelper.debugLog(TAG, "dispatchKeyEvent keyCode=" + event.getKeyCode());

		if(!ret && event.getAction() == KeyEvent.ACTION_DOWN){
			ret = mContentView.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.getLayoutRes(this, "activity_home"));
		StaticFunction.getCrashHelper().setUserSceneTag(getBaseContext(), 1);
		mContentView = (ContentView) findViewById(R.getIdRes(getBaseContext(), "activity_home_content"));
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
