/*
 * Shows an in-app update dialog that downloads a new APK into the app's internal files directory,
 * resuming partial downloads, and then opens the system installer. The update button's label acts
 * as the state: onClick passes the label to toClike, which starts, pauses, resumes or installs. A
 * background Runnable asks for the remaining byte range and appends each chunk to the file. After
 * each chunk it updates mLoadedByteLength, posts to the UI handler, and saves URL, byte counts and
 * path as JSON in shared preferences. setAppUpdateData must be called before the button is used,
 * so that getData can restore that state or delete a leftover file.
 */
package com.game.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.Util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateDialog extends Dialog implements
		View.OnClickListener {

	private static final String FOLDER_PATH = "/7723game/";
	private static final int DEFAULT_MEMORY_CACHE_SIZE = 100;

	private Context mContext;
	private String appVersionName = "";
	private String appName = "";
	private String downloadUrl = "";

	private TextView ivTitle;
	private ImageView ivLogo;

	private Button updateBtn;
	private View appIcon;

	private View currentProcessLayout;
	private TextView versionNameTxt;
	private TextView gameNameTxt;
	private TextView processTxt;

	private SeekBar downloadProcess;
	private ListView updateListView;

	/**
	 * Set by start and resume, and cleared by pause or by loss of network; the download loop
	 * checks it before writing each chunk and stops once it is false.
	 */
	private boolean mIsDownloading = false;

	/**
	 * Allows one run of the download Runnable at a time, so two threads never write the file
	 * together; a newer run waits here until the older one exits.
	 */
	private final Object mDownloadLock = new Object();

	/**
	 * Each run stores its own thread here before taking the lock, so an older loop that is still
	 * running sees a different thread, breaks, and releases the lock to the newer run.
	 */
	private volatile Thread mDownloadThread;

	/**
	 * Divisor for the percentage; if it is 0, 0 loaded bytes give NaN and intValue 0, while any
	 * loaded bytes give Infinity and intValue Integer.MAX_VALUE.
	 */
	private long mTotalByteLength;

	/**
	 * Bytes on disk: the resume offset plus the bytes written in this run.
	 */
	private long mLoadedByteLength;

	/**
	 * Only read through getMemoryCacheSize, which substitutes 100 for 0, and otherwise just saved
	 * and restored.
	 */
	private int mMemoryCacheSize;

	/**
	 * Filled lazily by getFilePath or restored by getData; installAPK reads the field directly, so
	 * one of those must have run first.
	 */
	private String mFilePath;

	private String mFileName;

	/**
	 * One-shot guard so the installer opens automatically only once, although the handler keeps
	 * getting messages while progress stays at 100.
	 */
	private boolean mIsInstall = true;
	/**
	 * Filled by setAppUpdateData and read by UpdateMsgAdapter, one row per entry.
	 */
	String[] descriptions = new String[0];

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog; the
	 * download thread posts here after each chunk so views change only on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Truncating percent; for example 2,621,440 of 10,485,760 bytes gives 25.0 and then
			// 25.
			int progress = Double.valueOf(mLoadedByteLength * 1.0 / mTotalByteLength * 100).intValue();

			// Sizes in MiB, rounded to two decimals and parsed back to double, so 2,621,440 bytes
			// shows as 2.5M rather than 2.50M.
			float progressd = mLoadedByteLength / 1024f / 1024f;
			DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
			double progressStr = Double.parseDouble(decimalFormat1.format(progressd));
			float total = mTotalByteLength / 1024f / 1024f;
			DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
			double totalStr = Double.parseDouble(decimalFormat2.format(total));
			String processtxt = progressStr + "M" + "/" + totalStr + "M(" + appVersionName + ")";
			processTxt.setText(processtxt);

			// The thumb image is decoded on every message only to read its width; half of it
			// serves as a margin in percent units for the thumb offset.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					getContext().getResources().getIdentifier("thumb", "drawable", getContext().getPackageName()));
			int width = bitmap.getWidth();
			width = width / 2;
			// At 100 the installer opens once, and the label switches to install-now so the user
			// can open it again.
			if (progress == 100) {
				if (mIsInstall) {
					mIsInstall = false;
					installAPK();
				}
				updateBtn.setText("立即安装");
			} else if (progress >= 0 && progress <= width) {
				downloadProcess.setThumbOffset(progress >= width / 2 ? progress : 2 * progress);
				downloadProcess.invalidate();
			} else if (progress >= 100 - width) {
				downloadProcess.setThumbOffset((100 - progress) - 2);
				downloadProcess.invalidate();
			} else{
				downloadProcess.setThumbOffset(width);
				downloadProcess.invalidate();
			}
			downloadProcess.setProgress(progress);
		}
	};

	/**
	 * Registered in toClike; when Wi-Fi connects while the button shows the resume label, which
	 * covers both a user pause and a network pause, it starts a new download run.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (Util.isNetWorkConneted(mContext) && Util.isWifi(mContext)) {
					if (updateBtn.getText().toString().equals("继续下载")) {
						mIsDownloading = true;
						updateBtn.setText("暂停");
						new Thread(runnable).start();
					}

				}
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Set before waiting on the lock so that any loop still running stops at its next
			// chunk.
			mDownloadThread = Thread.currentThread();
			synchronized (mDownloadLock) {
			InputStream in = null;
			RandomAccessFile savedFile = null;
			try {
				// Makes sure the file exists so its length is the resume offset; if mkdirs fails,
				// no file is made and the length reads as 0.
				String filePath = getFilePath();
				File file = new File(filePath);
				if (!file.exists()) {
					File parentFile = file.getParentFile();
					if (!parentFile.exists()) {
						if (parentFile.mkdirs()) {
							file.createNewFile();
						}
					} else {
						file.createNewFile();
					}
				}
				long downloadLength = file.length();
				// A separate request for the full size; any exception here skips the download and
				// ends in the catch below.
				mTotalByteLength = getContentLength(downloadUrl);

				OkHttpClient client = new OkHttpClient();
				// Asks only for the missing bytes; for example 3,000,000 bytes on disk sends
				// bytes=3000000-.
				Request request = new Request.Builder()
						.addHeader("RANGE", "bytes=" + downloadLength + "-")
						.url(downloadUrl).build();
				Response response = client.newCall(request).execute();
				if (response != null && response.isSuccessful()) {
					in = response.body().byteStream();
					savedFile = new RandomAccessFile(file, "rw");
					// A server that ignores the range answers 200 with the whole body, so the file
					// is truncated and writing starts at 0; only a 206 reply appends at the old
					// length.
					if (response.code() != 206) {
						downloadLength = 0;
						savedFile.setLength(0);
					}
					if (downloadLength > 0) {
						savedFile.seek(downloadLength);
					}
					byte[] b = new byte[1024 * 4];
					int len = 0;
					int total = 0;
					while ((len = in.read(b)) != -1) {
						// Stops when paused, or when a newer run has replaced this thread.
						if (mIsDownloading && mDownloadThread == Thread.currentThread()) {
							// On loss of network the flag is cleared and a main-looper handler
							// shows the notice and sets the resume label; the chunk already read
							// is dropped, so the file length stays the true resume point.
							if (!Util.isNetWorkConneted(mContext)) {
								mIsDownloading = false;
								new Handler(Looper.getMainLooper()) {
									@Override
									public void handleMessage(android.os.Message msg) {
										Util.toastText(mContext, "当前网络不可用，已暂停下载");
										updateBtn.setText("继续下载");
									}
								}.sendEmptyMessage(0);
							} else {
								total += len;
								savedFile.write(b, 0, len);
								// For example a 3,000,000-byte offset plus 4,096 bytes written
								// gives 3,004,096.
								mLoadedByteLength = total + downloadLength;
								handler.sendEmptyMessage(0);
								// Commits the JSON state after every 4 KB chunk, so a restart
								// resumes from close to where this run stopped.
								saveData();
							}
						} else {
							break;
						}
					}
					response.body().close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (savedFile != null) {
						savedFile.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			}
		}
	};

	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);

		init(context);
	}

	/**
	 * Views come from resources looked up by name, so the host package must contain the
	 * dialog_game_update layout and the ids used below.
	 */
	private void init(Context context) {
		this.mContext = context;

		int resourceId = context.getResources().getIdentifier("dialog_game_update", "layout", context.getPackageName());
		// On API 19 and 20 the status bar is only made translucent; from 21 those flags are
		// replaced by transparent bars that the window draws itself, with content laid out beneath
		// them.
		if (Build.VERSION.SDK_INT >=19 ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		this.setContentView(resourceId);
		this.setCanceledOnTouchOutside(false);
		// The dialog can't be dismissed by a back press or an outside tap.
		setCancelable(false);

		initWidget();

		PackageManager packageManager = context.getPackageManager();
		appName = context.getApplicationInfo().loadLabel(packageManager).toString();
		gameNameTxt.setText(appName);
	}

	private void initWidget() {
		ivTitle = (TextView) findViewById(getContext().getResources().getIdentifier("dialog_type", "id", getContext().getPackageName()));
		ivLogo = (ImageView) findViewById(getContext().getResources().getIdentifier("iv_logo", "id", getContext().getPackageName()));
		updateBtn = (Button) findViewById(getContext().getResources().getIdentifier("updateBtn", "id", getContext().getPackageName()));
		appIcon = findViewById(getContext().getResources().getIdentifier("appIcon", "id", getContext().getPackageName()));

		currentProcessLayout = findViewById(getContext().getResources().getIdentifier("currentProcessLayout", "id", getContext().getPackageName()));

		versionNameTxt = (TextView) findViewById(getContext().getResources().getIdentifier("versionNameTxt", "id", getContext().getPackageName()));
		gameNameTxt = (TextView) findViewById(getContext().getResources().getIdentifier("gameNameTxt", "id", getContext().getPackageName()));
		processTxt = (TextView) findViewById(getContext().getResources().getIdentifier("processTxt", "id", getContext().getPackageName()));

		downloadProcess = (SeekBar) findViewById(getContext().getResources().getIdentifier("downloadProcess", "id", getContext().getPackageName()));

		updateListView = (ListView) findViewById(getContext().getResources().getIdentifier("update_listview_msg", "id", getContext().getPackageName()));
		// The channel checks pick the logo and the colors for title and button from TTWAppService.
		if (Util.isSwChannel()) {
			ivTitle.setTextColor(Color.parseColor(TTWAppService.swTextColor));
			updateBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
			ivLogo.setImageResource(getContext().getResources().getIdentifier("shanwanlogin", "drawable", getContext().getPackageName()));
		} else {
			if (Util.isCommonChannel()) {
				ivLogo.setVisibility(View.GONE);
			}else{
				ivLogo.setVisibility(View.VISIBLE);
				ivLogo.setImageResource(getContext().getResources().getIdentifier("bazhanglogin", "drawable", getContext().getPackageName()));
			}
			ivTitle.setTextColor(Color.parseColor(TTWAppService.bzColor));
			updateBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}

		updateBtn.setOnClickListener(this);

		// The seek bar only displays progress, so the user can't drag it.
		downloadProcess.setEnabled(false);

		PackageManager packageManager = mContext.getPackageManager();
		String appName = mContext.getApplicationInfo().loadLabel(packageManager).toString();
		gameNameTxt.setText(appName);

		Drawable drawable = mContext.getApplicationInfo().loadIcon(mContext.getPackageManager());
		// Uses the host app's own launcher icon.
		appIcon.setBackground(drawable);
	}

	public void setAppUpdateData(String url, String size, String version, String[] description) {
		downloadUrl = url;
		appVersionName = version;
		versionNameTxt.setText("V" + appVersionName);

		// Arrays.toString gives "[Fix a, Add b]"; the brackets are cut and the text is split on
		// commas into "Fix a" and " Add b", and an entry that holds a comma becomes two rows; an
		// empty array gives "" and hides the list.
		String descString = Arrays.toString(description);
		descString = descString.substring(1, descString.length() - 1);
		if (!TextUtils.isEmpty(descString)) {
			descriptions = descString.split(",");
			updateListView.setAdapter(new UpdateMsgAdapter());
		} else {
			updateListView.setVisibility(View.GONE);
		}

		// If no state was saved, any file at the default path is deleted so the download starts at
		// 0; getFilePath depends on appVersionName, which is set above.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
		String downloadTool = sharedPreferences.getString("downloadTool", null);
		if (TextUtils.isEmpty(downloadTool)) {
			File file = new File(getFilePath());
			if (file.exists() && file.isFile()) {
		        file.delete();
                System.gc();
            }
		} else {
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		// The label is read at click time, so a later yes in the mobile-data prompt still acts on
		// that label.
		String txt = updateBtn.getText().toString();
		if (v.getId() == updateBtn.getId()) {
			if (!Util.isNetWorkConneted(mContext)) {
				Util.toastText(mContext, "当前网络不可用，请检查网络");
				return;
			}
			// On mobile data the user confirms once; yes stores isDownload so later clicks skip
			// the prompt, and no does nothing.
			if (Util.is4G(mContext)) {
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("isDownload", Context.MODE_PRIVATE);
				boolean isDownload = sharedPreferences.getBoolean("isDownload", false);
				if (!isDownload) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					builder.setTitle("温馨提示");
					builder.setMessage("当前为流量状态，是否继续下载？");
					builder.setCancelable(false);
					builder.setPositiveButton("     是          ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							SharedPreferences settings = mContext.getSharedPreferences("isDownload", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("isDownload", true);
							editor.commit();
							toClike(txt);
						}
					});
					builder.setNeutralButton("     否          ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});

					builder.show();
				} else {
					toClike(txt);
				}
			} else {
				toClike(txt);
			}
		}
	}

	/**
	 * Acts on the button label: update-now and resume register the connectivity receiver and start
	 * a download thread, pause only clears the flag so the running loop stops at its next chunk,
	 * and install-now opens the installer.
	 */
	private void toClike(String txt){
		if (txt.equals("立即更新")) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(connectionReceiver, filter);
			currentProcessLayout.setVisibility(View.VISIBLE);
			updateBtn.setText("暂停");
			mIsDownloading = true;
			new Thread(runnable).start();
		} else if (txt.equals("暂停")) {
			mIsDownloading = false;
			updateBtn.setText("继续下载");
		} else if (txt.equals("继续下载")) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(connectionReceiver, filter);
			updateBtn.setText("暂停");
			mIsDownloading = true;
			new Thread(runnable).start();
		} else if (txt.equals("立即安装")) {
			installAPK();
		}
	}

	private void installAPK() {
		System.gc();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			data = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".bzsdk.fileprovider", new File(mFilePath));
		} else {
			data = Uri.fromFile(new File(mFilePath));
		}
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Identity encoding keeps a compressed body from hiding the real byte count; OkHttp reports -1
	 * when the length is unknown, and an unsuccessful reply returns 0.
	 */
	protected long getContentLength(String downloadUrl) throws Exception {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.header("Accept-Encoding", "identity")
				.url(downloadUrl)
				.build();
		Response response = client.newCall(request).execute();
		if (response != null && response.isSuccessful()) {
			long contentLength = response.body().contentLength();
			response.close();
			return contentLength;
		}
		return 0;
	}

	/**
	 * Restores state only when the saved URL matches the current one; otherwise the fields keep
	 * their defaults and the path is built from the new version.
	 */
	private void getData() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
		String downloadTool = sharedPreferences.getString("downloadTool", null);
		if (!TextUtils.isEmpty(downloadTool)) {
			try {
				JSONObject jsonObject = new JSONObject(downloadTool);
				if (!jsonObject.optString("targetURL").equals(downloadUrl)) {
					return;
				}
				mLoadedByteLength = jsonObject.optLong("loadedByteLength");
				mTotalByteLength = jsonObject.optLong("totalByteLength");
				mMemoryCacheSize = jsonObject.optInt("memoryCacheSize");
				mFilePath = jsonObject.optString("filePath");
				mFileName = jsonObject.optString("fileName");

				currentProcessLayout.setVisibility(View.VISIBLE);
				// The file's real length is used rather than the saved count, which may be behind
				// the last write.
				File file = new File(getFilePath());
				if (file.exists() && file.isFile() && file.length() == mTotalByteLength) {
					mLoadedByteLength = mTotalByteLength;
				} else {
					mLoadedByteLength = file.length();
				}

				int progress = Double.valueOf(mLoadedByteLength * 1.0 / mTotalByteLength * 100).intValue();
				float progressd = mLoadedByteLength / 1024f / 1024f;
				DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
				double progressStr = Double.parseDouble(decimalFormat1.format(progressd));
				float total = mTotalByteLength / 1024f / 1024f;
				DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
				double totalStr = Double.parseDouble(decimalFormat2.format(total));
				String processtxt = progressStr + "M" + "/" + totalStr + "M" + "(" + appVersionName + ")";
				processTxt.setText(processtxt);

				// For example 5,242,880 of 10,485,760 bytes gives 50, which shows the resume
				// label; 0 hides the progress row and offers a fresh update.
				if (progress == 100) {
					updateBtn.setText("立即安装");
				} else if (progress > 0) {
					updateBtn.setText("继续下载");
				} else if (progress == 0) {
					currentProcessLayout.setVisibility(View.GONE);
					updateBtn.setText("立即更新");
				}
				downloadProcess.setProgress(progress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private int getMemoryCacheSize() {
		return mMemoryCacheSize == 0 ? DEFAULT_MEMORY_CACHE_SIZE : mMemoryCacheSize;
	}

	/**
	 * For example label MyGame and version 2.1 give filesDir/MyGame_V2.1.apk; once set, the path
	 * stays the same even if the version changes.
	 */
	private String getFilePath() {
		if(mFilePath == null) {
			setFilePath(mContext.getFilesDir() + "/" + getFileName());
		}
		return mFilePath;
	}

	/**
	 * Uses the same keys that getData reads back, and returns null if a put fails.
	 */
	private JSONObject getJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("targetURL", downloadUrl);
			jsonObj.put("loadedByteLength", mLoadedByteLength);
			jsonObj.put("totalByteLength", mTotalByteLength);
			jsonObj.put("memoryCacheSize", getMemoryCacheSize());
			jsonObj.put("filePath", getFilePath());
			jsonObj.put("fileName", getFileName());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObj;
	}

	private String getFileName() {
		if(mFileName == null) {
			PackageManager packageManager = mContext.getPackageManager();
			mFileName = mContext.getApplicationInfo().loadLabel(packageManager).toString();
			mFileName = mFileName + "_" + "V" + appVersionName + ".apk";
		}
		return mFileName;
	}

	/**
	 * Uses a folder under external storage when it is mounted, otherwise the app cache dir,
	 * creates it if needed and joins subPath with a single slash.
	 */
	private String makePath(Context context, String path, String subPath) {
		File fileDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			fileDir = new File(Environment.getExternalStorageDirectory(), path);
		} else {
			fileDir = context.getApplicationContext().getCacheDir();
		}
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			fileDir.mkdirs();
		}
		StringBuilder sb = new StringBuilder(fileDir.getAbsolutePath());
		if (!sb.toString().endsWith("/")) {
			sb.append("/");
		}
		sb.append(subPath);
		return sb.toString();
	}

	private void setFilePath(String path) {
		this.mFilePath = path;
	}

	/**
	 * Runs on the download thread after each chunk; commit writes synchronously before the next
	 * read.
	 */
	private void saveData() {
		JSONObject jsonObject = getJsonObject();
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("downloadTool", jsonObject.toString());
		edit.commit();
	}

	/**
	 * Shows one row per entry of descriptions; getItem returns null, so callers must use the
	 * position.
	 */
	class UpdateMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return descriptions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view, and keeps the found TextView in
			// a tag so reused rows skip the id lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						mContext.getResources().getIdentifier("item_update_list_msg", "layout", mContext.getPackageName()), null);
				holder = new ViewHolder();
				holder.description = (TextView) convertView.findViewById(
						mContext.getResources().getIdentifier("tv_item_update_msg", "id", mContext.getPackageName()));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.description.setText(descriptions[position]);
			return convertView;
		}
	}

	/**
	 * Holds the TextView of one row so that recycled rows don't have to look it up again.
	 */
	class ViewHolder {
		TextView description;
	}

}
