/*
 * Shows a dialog that offers to download an installer package from a URL. The package is
 * downloaded on a background thread into the app's cache directory while the percentage is posted
 * to the main thread. When the download ends, the dialog is dismissed and the system installer
 * opens on the file. Builder only collects context, URL and title icon, and each upgrade call
 * creates a new Upgrade. The dismiss listener reports whether OK was pressed. If the download
 * fails, the dialog stays open with only Cancel enabled.
 */
package com.sohu.focus.framework.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.focus.focusframework.R;
import com.sohu.focus.framework.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：弹框确认后下载安装包，下载完成后打开安装界面
 * new Upgrade.Builder(context).setUrl(url).serIconId(id).upgrade(listener);
 */
public class Upgrade {

	/**
	 * 升级框关闭时回调，isUpgradeStarted 表示是否点了升级(开始下载)
	 */
	public interface UpgradeDialogFinishListener {
		/**
		 * True once OK was pressed, even if the download then failed and the user closed the
		 * dialog with Cancel.
		 */
		void onUpgradeDialogFinish(boolean isUpgradeStarted);
	}

	public static class Builder {
		private Context mContext;
		private String mUrl;
		private int mIconId;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setUrl(String url) {
			mUrl = url;
			return this;
		}

		/**
		 * 标题左侧的图标
		 */
		public Builder serIconId(int iconId) {
			// Zero means no icon, because show only sets the compound drawable when mIconId is
			// non-zero.
			mIconId = iconId;
			return this;
		}

		public void upgrade(UpgradeDialogFinishListener listener) {
			new Upgrade(mContext, mUrl, mIconId, listener).show();
		}
	}

	private static final String APK_NAME = "upgrade.apk";

	private Context mContext;
	private String mUrl;
	private int mIconId;
	private UpgradeDialogFinishListener mListener;
	/**
	 * Bound to the main looper; the download thread changes dialog views only through posts to
	 * this handler.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Dialog mDialog;
	private TextView mContent;
	private ProgressBar mProgressBar;
	private Button mOk;
	private Button mCancel;
	/**
	 * Set on the main thread when OK is tapped, never reset, and reported when the dialog is
	 * dismissed.
	 */
	private boolean mStarted;

	private Upgrade(Context context, String url, int iconId, UpgradeDialogFinishListener listener) {
		mContext = context;
		mUrl = url;
		mIconId = iconId;
		mListener = listener;
	}

	private void show() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.upgrade_dialog);
		// The back key and outside touches do not close the dialog, so only the Cancel button or a
		// finished download reaches the dismiss listener.
		mDialog.setCancelable(false);

		TextView title = (TextView) mDialog.findViewById(R.id.up_titles);
		if (mIconId != 0) {
			title.setCompoundDrawablesWithIntrinsicBounds(mIconId, 0, 0, 0);
		}
		mContent = (TextView) mDialog.findViewById(R.id.upgrade_content);
		mContent.setText("下载并安装新版本？");
		mProgressBar = (ProgressBar) mDialog.findViewById(R.id.lib_pb);
		mOk = (Button) mDialog.findViewById(R.id.upgrade_ok);
		mCancel = (Button) mDialog.findViewById(R.id.upgrade_cancel);

		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStarted = true;
				// Disabling both buttons stops a second tap from starting another download into
				// the same file; only a failure enables Cancel again.
				mOk.setEnabled(false);
				mCancel.setEnabled(false);
				mProgressBar.setProgress(0);
				mProgressBar.setVisibility(View.VISIBLE);
				mContent.setText("正在下载…");
				// The network transfer runs off the main thread; views are updated only through
				// mHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						download();
					}
				}).start();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// 对话框关闭时(取消或下载完成)通知调用方
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onUpgradeDialogFinish(mStarted);
				}
			}
		});
		mDialog.show();
	}

	/**
	 * 工作线程中下载安装包
	 */
	private void download() {
		// External cache is preferred; it is null when external storage is unavailable, in which
		// case the internal cache directory is used.
		File dir = mContext.getExternalCacheDir();
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		// The fixed name means each download overwrites the previous package.
		final File apk = new File(dir, APK_NAME);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// This is -1 when the server sends no length; progress is then never posted, and the
			// bar stays at 0 until the final jump to 100.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int n;
				long read = 0;
				int last = -1;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					read += n;
					if (total > 0) {
						// Example: 1,572,864 bytes read of 10,485,760 gives 157,286,400 /
						// 10,485,760 = 15 percent; read is a long so read*100 cannot overflow on
						// large files.
						final int percent = (int) (read * 100 / total);
						// Posting only when the whole percent changes caps updates at about 101,
						// instead of one per 8 KB chunk.
						if (percent != last) {
							last = percent;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									mProgressBar.setProgress(percent);
									mContent.setText("已下载 " + percent + "%");
								}
							});
						}
					}
				}
			} finally {
				// Both streams are closed before the success post, so install opens a complete
				// file.
				out.close();
				in.close();
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mProgressBar.setProgress(100);
					// Dismissing first fires the listener with true before the installer screen
					// opens.
					mDialog.dismiss();
					install(apk);
				}
			});
		} catch (IOException e) {
			// OK stays disabled, so retrying needs a new Upgrade; the user can only close the
			// dialog.
			LogUtils.e("Upgrade", "download failed " + e);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mContent.setText("下载失败，请稍后重试");
					mCancel.setEnabled(true);
				}
			});
		} finally {
			if (conn != null) {
				// Runs after both success and failure.
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type lets the system package installer handle
		// the file.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
