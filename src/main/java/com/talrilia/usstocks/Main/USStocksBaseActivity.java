/*
 * Base activity for the app's screens. In onCreate it hides the title bar and locks the screen to
 * portrait, then calls the subclass hooks in a fixed order: create, init, initView, initViewData,
 * initListener. The Back key is passed to the subclass's onBackKeyDown. One progress dialog is
 * created lazily and shared by the show and dismiss methods.
 */
package com.talrilia.usstocks.Main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talrilia.usstocks.View.SFProgrssDialog;

public abstract class USStocksBaseActivity extends FragmentActivity {

	public static final String TAG = USStocksBaseActivity.class.getSimpleName();
	/**
	 * Null until the first showProgressDialog call, then reused by every overload and by
	 * dismissProgressDialog.
	 */
	private SFProgrssDialog m_progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content view is set, so it comes ahead of all
		// the subclass hooks.
		setNoTitle();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		create(savedInstanceState);

		init();

		initView();

		initViewData();

		initListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 全屏模式
	 */
	@SuppressWarnings("deprecation")
	protected void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, the result of onBackKeyDown is returned as is; true marks the key as handled,
		// so the superclass's default back handling is skipped.
		return (keyCode == KeyEvent.KEYCODE_BACK ? onBackKeyDown() : super
				.onKeyDown(keyCode, event));
	}

	/**
	 * 按返回键处理事件
	 * 
	 * @return true 不执行父类点击事件
	 */
	protected abstract boolean onBackKeyDown();

	/**
	 * 创建的时候执行的函数
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void create(Bundle savedInstanceState);

	/**
	 * 初始化变量的函数
	 * */
	protected abstract void init();

	/**
	 * 初始化布局的函数
	 * */
	protected abstract void initView();

	/**
	 * 初始化 数据的函数
	 * */
	protected abstract void initViewData();

	/**
	 * 初始化事件的函数
	 * */
	protected abstract void initListener();

	public void showProgressDialog() {
		// The dialog is built once for this activity; later calls only show it again.
		if (null == m_progressDialog) {
			m_progressDialog = SFProgrssDialog.createProgrssDialog(this);
		}
		m_progressDialog.show();
	}

	public void showProgressDialog(int messageId) {
		if (null == m_progressDialog) {
			m_progressDialog = SFProgrssDialog.createProgrssDialog(this);
		}
		m_progressDialog.setMessage(getResources().getString(messageId));
		m_progressDialog.setMessage("努力加载中...");
		m_progressDialog.show();
	}

	public void showProgressDialog(String message) {
		if (null == m_progressDialog) {
			m_progressDialog = SFProgrssDialog.createProgrssDialog(this);
		}
		m_progressDialog.setMessage(message);
		m_progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if no dialog has been shown yet.
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
		}
	}

}
