/*
 * Runs a settings screen where each row starts an action: logging out, opening the password,
 * feedback and about screens, clearing the image caches, or checking for an update. The update
 * check fetches version JSON through VolleyHttpClient and compares it with the installed
 * versionName. If the user confirms, DownloadTask1 sends a HEAD request to learn the length and
 * fetches byte ranges into temp files in the cache directory. It then merges them into one APK and
 * launches the installer only if hasSameSignature accepts that APK. The download callbacks read
 * and dismiss progressDialog, which the confirm handler creates before the task starts.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.MyFileHandler;
import com.talrilia.usstocks.Util.SharePreferenceUtil;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.UpdataInfoVo;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.Header;

public class SetUpActivity extends Activity implements View.OnClickListener {

	private RelativeLayout update_password, clear_cache, Feedback,
			Check_for_updates, about_us;
	private Button submint;
	/**
	 * version holds the installed versionName set in initView; requese holds the update response
	 * after it is re-decoded.
	 */
	private String version, requese;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Passed to the Volley request as its progress dialog and dismissed in the error callback.
	 */
	private SFProgrssDialog m_customProgrssDialog;
	private PackageInfo info;
	private TextView current_version;
	private ImageView af_market_tv_edit;
	/**
	 * Last parsed update response; its update URL is read later, when the user taps the confirm
	 * button.
	 */
	private UpdataInfoVo question;
	/**
	 * Created in the confirm handler before DownloadTask1 runs, because the task's callbacks call
	 * setMax, setProgress and dismiss on it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_up);
		// The same "users" preference file is cleared on logout.
		sharePreferenceUtil = new SharePreferenceUtil(this, "users");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built in onResume rather than onCreate, so each return to the screen gets a new dialog
		// instance.
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
	}

	private void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		update_password = (RelativeLayout) findViewById(R.id.update_password);
		update_password.setOnClickListener(this);
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
		clear_cache.setOnClickListener(this);
		Feedback = (RelativeLayout) findViewById(R.id.Feedback);
		Feedback.setOnClickListener(this);
		Check_for_updates = (RelativeLayout) findViewById(R.id.Check_for_updates);
		Check_for_updates.setOnClickListener(this);
		about_us = (RelativeLayout) findViewById(R.id.about_us);
		about_us.setOnClickListener(this);
		submint = (Button) findViewById(R.id.submint);
		submint.setOnClickListener(this);
		current_version = (TextView) findViewById(R.id.current_version);
		PackageManager manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// getmUpdatePassword compares this string with the server's version by plain equality, so
		// any difference, higher or lower, is offered as an update.
		version = info.versionName;
		current_version.setText("当前版本" + version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_market_tv_edit:
			finish();
			break;
		// 退出登录
		case R.id.submint:
			Intent intent_submint = new Intent();
			// The token and the whole "users" preference file are cleared before the login screen
			// starts, so it opens with no stored session.
			ConfigOptions.getInstance().RemoveToken(this);
			sharePreferenceUtil = new SharePreferenceUtil(this, "users");
			sharePreferenceUtil.getEditor().clear().commit();
			intent_submint.setClass(this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back from
			// the login screen cannot return to a logged-in screen.
			intent_submint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent_submint);
			finish();
			break;
		// 修改密码
		case R.id.update_password:
			Intent intent = new Intent();
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		// 清除缓存
		case R.id.clear_cache:
			// Clears both the in-memory and the on-disk image cache of the shared ImageLoader.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ToastUtil.showSortToast(this, "缓存已清除");
			break;
		// 意见反馈
		case R.id.Feedback:
			Intent intent_Feedback = new Intent();
			intent_Feedback.setClass(this, FeedBackActivity.class);
			startActivity(intent_Feedback);
			break;
		// 检查更新
		case R.id.Check_for_updates:
			getmUpdatePassword();
			break;
		// 关于我们
		case R.id.about_us:
			Intent intent_about_us = new Intent();
			intent_about_us.setClass(this, AboutUsActivity.class);
			startActivity(intent_about_us);
			break;
		}
	}

	/* 安装包须与当前应用包名相同且签名一致 */
	private boolean hasSameSignature(File apk) {
		// Rejects the archive if it cannot be parsed, has no signatures, or declares a different
		// package name. It then compares both signature arrays as sets, so order and duplicates
		// are ignored but every certificate must match. For example, installed {A} against archive
		// {A} gives true, while {A} against {A, B} gives false. A missing installed package also
		// gives false.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/* 检查版本更新 */
	public void getmUpdatePassword() {
		// The map stays empty because the action and its arguments are already in the query
		// string.
		Map<String, String> params = new HashMap<String, String>();
		String requestUrl = "http://www.updates.example/?_usstocks=ajax&action=getversion&";
		VolleyHttpClient.getInstance(SetUpActivity.this).getJsonson(requestUrl,
				params, m_customProgrssDialog, new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {
							// The body is re-encoded as ISO-8859-1 bytes and decoded as UTF-8.
							// This recovers UTF-8 text that was decoded as Latin-1, since each
							// Latin-1 character maps back to exactly one byte.
							requese = new String(res.getBytes("iso-8859-1"),
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						question = JSONObject.parseObject(requese,
								UpdataInfoVo.class);
						// Only errorCode 0 goes further; any other code ends the callback with no
						// message.
						if (question.getErrorCode() == 0) {
							Log.i("login", question.getRs().getUpdate()
									+ "-------question.getRs().getUpdate()-----");
							if (question.getRs().getVersion().equals(version)) {
								ToastUtil.showSortToast(SetUpActivity.this, "当前版本已经是最新的");
							} else {

								/* 创建一个新的AlertDialog */
								AlertDialog.Builder builder2 = new AlertDialog.Builder(
										SetUpActivity.this);
								/* 设置内容 */
								builder2.setMessage("有新的版本，是否更新")
										/* 设置图标 */
										.setIcon(R.drawable.ic_launcher)
										/* 设置标题 */
										.setTitle("温馨提示!")
										/* 设置一个PositiveButton */
										.setPositiveButton(
												"立即更新",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// 创建一个新的进度条
														progressDialog = new ProgressDialog(
																SetUpActivity.this);
														// 设置样式为条形的
														progressDialog
																.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
														progressDialog.show();
														if (Environment
																.getExternalStorageState()
																.equals(Environment.MEDIA_MOUNTED)) {

															// With a thread count of 1, the whole file is
															// fetched as a single range into hxus.apk on the
															// external storage root.
															DownloadTask1 downloadTask = new DownloadTask1(
																	question.getRs()
																			.getUpdate(),
																	new File(
																			Environment
																					.getExternalStorageDirectory()
																					.getAbsolutePath(),
																			"hxus.apk"),
																	1,
																	SetUpActivity.this);
															downloadTask
																	.execute();
														} else {
															Toast.makeText(
																	SetUpActivity.this,
																	"没有检查到你的内存卡",
																	8000).show();
															SystemClock
																	.sleep(1000);

														}
													}
												})
										/* 设置Nigtive按钮 */
										.setNegativeButton(
												"下次更新",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
								/* 显示提示对话框 */
								builder2.show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showLongToast(SetUpActivity.this,
								error.getMessage());
						// Only the error path dismisses the request dialog here.
						m_customProgrssDialog.dlgs_dimss();

					}
				});
	}

	/**
	 * An inner class, so its callbacks can reach progressDialog, hasSameSignature, startActivity
	 * and finish of the enclosing activity. cacheList grows with every beginDownload call, so one
	 * instance serves one download.
	 */
	public class DownloadTask1 {

		// 目标服务器地址
		private String targetUrl;
		// 要存放的目标文件
		private File localFile;
		// 线程数
		private int threadCount;
		// 内容总长度
		private long contentLength;
		/**
		 * The per-range length uses ceiling division, so the ranges together cover the full
		 * content length.
		 */
		private long threadLength; // 每个线程的负责长度
		private ProgressBar pbDownload;
		private TextView tvPercent;
		/**
		 * Holds temp files in range order, which merge relies on to rebuild the file byte for
		 * byte.
		 */
		private ArrayList<File> cacheList = new ArrayList<File>();
		private ArrayList<MyFileHandler> handlerList = new ArrayList<MyFileHandler>();
		private TextView tvProgress;
		private Context context;

		public DownloadTask1(String targetUrl, File localFile, int threadCount,
				Context context) {
			this.targetUrl = targetUrl;
			this.localFile = localFile;
			this.threadCount = threadCount;
			this.context = context;
			Log.i("logins", localFile + "--------------localFile----------");
			pbDownload = new ProgressBar(context);
		}

		public DownloadTask1(String targetUrl) {
		}

		public void execute() {
			// 使用AsyncHttpClient获取内容长度
			AsyncHttpClient client = new AsyncHttpClient();
			// HEAD fetches headers only; on success the length is computed first, because
			// beginDownload needs threadLength to build the ranges.
			client.head(targetUrl, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("logins", targetUrl
							+ "--------------targetUrl----------");
					caculateLength(headers);
					beginDownload();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					progressDialog.dismiss();
					Toast.makeText(SetUpActivity.this, "下载失败",
							Toast.LENGTH_LONG).show();
				}

			});
		}

		// 计算内容长度
		private void caculateLength(Header[] headers) {
			// The match is case-sensitive on "Content-Length". If the header is missing,
			// contentLength stays 0 and every range ends at -1, so beginDownload starts no
			// request.
			for (Header header : headers) {
				if ("Content-Length".equals(header.getName())) {
					Log.i("length", "header.getName()" + header.getName());
					contentLength = Long.parseLong(header.getValue());
					Log.i("length", "contentLength" + contentLength);
				}
			}
			// Example: 1000 bytes and 3 threads give (1000 + 2) / 3 = 334, so the ranges start at
			// 0, 334 and 668. With 1 thread the result is 1000.
			threadLength = (contentLength + threadCount - 1) / threadCount;
			pbDownload.setMax((int) contentLength);
			progressDialog.setMax((int) contentLength);
		}

		// 开始下载
		private void beginDownload() {
			for (int i = 0; i < threadCount; i++) {
				// Temp names are the target name plus ".temp" and the index, so a later run finds
				// partial files that an earlier one left behind.
				File cacheFile = new File(context.getCacheDir(),
						localFile.getName() + ".temp" + i);
				cacheList.add(cacheFile);
				// Resumes from what the temp file already holds. With threadLength 334, i = 1 and
				// 100 bytes cached, the range is 434 to 667.
				long beginIndex = i * threadLength + cacheFile.length();
				long endIndex = i * threadLength + threadLength - 1;
				// 如果断点大于结束则结束
				if (beginIndex <= endIndex) {
					MyFileHandler handler = new MyFileHandler(cacheFile) {
						private long ms;

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								File file) {
							  Toast.makeText(SetUpActivity.this,
									  "下载完成！", 8000).show();
							// Every finished range calls this, but only the call that sees the
							// full length on disk merges and installs.
							checkOtherThread();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable t, File file) {
							progressDialog.dismiss();
							Toast.makeText(SetUpActivity.this, "下载失败",
									Toast.LENGTH_LONG).show();
						}

						// 下载进度回调
						@Override
						public void onProgress(int read, int count) {
							// ms starts at 0, so the first callback always updates; later updates
							// come at most once per 100 ms.
							if (System.currentTimeMillis() - ms > 100) { // 100毫秒更新一次进度条
								ms = System.currentTimeMillis();
								updateProgress();
							}
						}

					};
					handlerList.add(handler);
					AsyncHttpClient httpClient = new AsyncHttpClient();
					// HTTP ranges are inclusive at both ends, which is why endIndex subtracts 1.
					httpClient.addHeader("Range", "bytes=" + beginIndex + "-"
							+ endIndex);// 设置断点信息
					httpClient.get(targetUrl, handler);// 开始下载
				}
			}
		}

		// 更新进度条
		private void updateProgress() {
			long totalLength = getFinishLength();
			// A zero total is skipped, so the bar is not reset while nothing has been written yet.
			if (totalLength != 0) {
				pbDownload.setProgress((int) totalLength);
				progressDialog.setProgress((int) totalLength);
			}
		}

		// 统计下载完成的长度
		private long getFinishLength() {
			long totalLength = 0;
			for (File cacheFile : cacheList) {
				// Progress is measured from file sizes on disk rather than from read counts, so
				// bytes resumed from an earlier run count too.
				totalLength += cacheFile.length();
			}
			return totalLength;
		}

		// 检查其他线程是否完成了
		private void checkOtherThread() {
			long totalLength = getFinishLength();
			// Exact equality: the merge waits until the temp files hold exactly contentLength
			// bytes in total.
			if (totalLength == contentLength) { // 完成，则合并文件
				updateProgress();
				merge();
				// The signature check runs on the merged file; a mismatching APK is deleted and
				// never passed to the installer.
				if (!hasSameSignature(localFile)) {
					localFile.delete();
					Toast.makeText(SetUpActivity.this, "安装包无效",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// Sends a file URI with the APK MIME type so the system package installer handles
				// it.
				intent.setDataAndType(Uri.fromFile(localFile),
						"application/vnd.android.package-archive");
				startActivity(intent);
				Log.i("logins", "安装完成了");
				finish();
			}
		}

		// 合并文件
		private void merge() {
			try {
				// Overwrites any existing target, then appends each temp file in range order.
				FileOutputStream totalStream = new FileOutputStream(localFile);
				for (File cacheFile : cacheList) {
					FileInputStream childSteam = new FileInputStream(cacheFile);
					byte[] buffer = new byte[8 * 1024];
					while (true) {
						int len = childSteam.read(buffer);
						if (len == -1) {
							break;
						}
						totalStream.write(buffer, 0, len);
					}
					childSteam.close();
					// Each temp file is deleted after it is copied, so the next download starts
					// from empty ranges.
					cacheFile.delete();
				}
				totalStream.close();
			} catch (IOException e) {
				// IOException is rethrown unchecked and leaves the success callback that called
				// merge.
				throw new RuntimeException(e);
			}
		}
	}
}
