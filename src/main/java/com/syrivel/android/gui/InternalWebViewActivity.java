/*
 * Shows a web page inside the app for a logged-in user. onCreate starts a login if needed, and
 * builds the views either at once or from the login success callback. initViews validates the URL
 * from the "targetParameterValue" extra. loadURL then sets up the WebView, shows a cancelable
 * progress dialog, loads the URL composed with the user's login and password, and sends an
 * open-page statistic. The WebViewClient broadcasts links on the app's own scheme, closes the
 * dialog when a page finishes, and closes the activity on load errors. The WebChromeClient opens
 * image pickers or the camera for file inputs and keeps the page's callback in mFilePathCallback
 * until onActivityResult answers and clears it.
 */
package com.syrivel.android.gui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.dialog.ProgressDialogUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class InternalWebViewActivity extends AbstractActivity implements DialogInterface.OnCancelListener {

	private ProgressDialog dialog;

	private WebView webView;

	/**
	 * A "file:" URI string for the latest camera target file, returned when a camera result comes
	 * back without intent data.
	 */
	private String mCameraPhotoPath;

	/**
	 * The page's pending upload callback. When it is non-null, onActivityResult must answer it.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

	/**
	 * Request codes select how onActivityResult resolves the picked Uri. Code 1 comes from
	 * onShowFileChooser and code 2 from openFileChooser.
	 */
	public static final int INPUT_FILE_REQUEST_CODE_LOLLIPOP = 1;

	public static final int INPUT_FILE_REQUEST_CODE_KITKAT_AND_OLDER = 2;

	/**
	 * The temp file the camera writes to. It is the fallback Uri when a result intent carries no
	 * data string.
	 */
	private File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The login state is read before verifyUserState. As a result, initViews runs here only if
		// the user was already logged in, and otherwise once from the login success callback,
		// never twice.
		boolean alreadyLogged = LoginService.createProvider(this).isLogged();
		verifyUserState();
		if (alreadyLogged) {
			initViews();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initViews() {
		String targetURLValue = getIntent().getStringExtra("targetParameterValue");

		setContentView(R.layout.activ_contact);
		loadActionBar();

		// An invalid URL closes the activity with a toast, and nothing is loaded.
		if (URLUtil.isValidUrl(targetURLValue)) {
			loadURL(targetURLValue);
		}
		else {
			closeActivityAndDisplayMessage(R.string.not_available_for_this_show);
		}
	}

	private void loadActionBar() {
		getActionBar().setTitle(R.string.activ_contact_title);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.home_ta);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// The home/up button finishes the activity instead of stepping back through the web
		// history.
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void loadURL(String targetURLValue) {
		webView = (WebView) findViewById(R.id.activ_contact_webview);

		// Credentials are passed with the target to composeURL to build the URL that is actually
		// loaded.
		String login = LoginService.getLoggedUserLogin(this);
		String pwd = LoginService.getLoggedUserPassword(this);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(buildWebViewClient());
		webView.setWebChromeClient(buildWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		// The dialog is shown before loadUrl so onPageFinished can remove it. Cancelling it by the
		// user finishes the activity through onCancel.
		createProgressDialog();
		String requestURL = com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(targetURLValue, login, pwd);
		webView.loadUrl(requestURL);

		sendStats();
	}

	private void createProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setOnCancelListener(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getString(R.string.splashscreen_loading));
		dialog.show();
	}

	private void deleteProgressDialog() {
		dialog = ProgressDialogUtil.delete(dialog);
	}

	@Override
	public void finish() {
		super.finish();
	}

	private WebViewClient buildWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
				// URLs on the app's own scheme, from the scheme_name resource, are sent as
				// ACTION_VIEW broadcasts and not loaded. Returning false lets every other URL load
				// in the WebView.
				if (url.startsWith(webView.getContext().getString(R.string.scheme_name))) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					webView.getContext().sendBroadcast(i);
					return true;
				}

				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Only a non-empty page title replaces the action bar title, so otherwise the
				// title set in loadActionBar stays.
				String pageTitle = view.getTitle();
				if (StringUtils.isNotNullAndNotEmpty(pageTitle)) {
					getActionBar().setTitle(pageTitle);
				}

				deleteProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Timeout, connect and host-lookup failures are logged and show a no-connection
				// message. Every other error code shows a generic technical message. Both close
				// the activity.
				switch (errorCode) {
					case ERROR_TIMEOUT:
					case ERROR_CONNECT:
					case ERROR_HOST_LOOKUP:
						Logger.getLogger().w(
								InternalWebViewActivity.class,
								"Unable to load page (error code: " + errorCode + "):" + description);
						closeActivityAndDisplayMessage(R.string.no_internet_connection_try_again);
						break;
					default:
						closeActivityAndDisplayMessage(R.string.message_technical_eror);
						break;
				}
			}
		};
	}


	/**
	 * When no user is logged in, starts a login. Both callbacks post to the UI thread with
	 * runOnUiThread, so initViews or finish runs there whichever thread reports the result.
	 */
	protected void verifyUserState() {
		LoginProvider provider = LoginService.createProvider(this);

		if (!provider.isLogged()) {
			LoginListener listener = new LoginListener() {

				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initViews();
						}
					});
				}

				@Override
				public void onError() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			};
			provider.login(listener);
		}
	}

	private void closeActivityAndDisplayMessage(int messageRefId) {
		Toast.makeText(this, getString(messageRefId), Toast.LENGTH_LONG).show();
		finish();
	}

	private void sendStats() {
		ATouchApplication app = (ATouchApplication) getApplicationContext();
		StatisticSender.sendFromCurrentPage(this, EventStatType.OPEN_PAGE, "ActivContact",
				getIntent().getStringExtra("targetParameterValue"));
	}

	/**
	 * Cancelling the loading dialog abandons the page and closes the activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		deleteProgressDialog();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first steps through the WebView history. It falls through to the default behavior
		// only when there is no earlier page or the WebView was never created.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// With no chooser pending, the result belongs to someone else and goes to the superclass.
		if (mFilePathCallback == null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {

			// A successful result is delivered only when a Uri was resolved. A cancelled or failed
			// result delivers null so the page's pending request ends.
			if (RESULT_OK == resultCode) {
				Uri[] results = resolveUriByAndroidVersion(requestCode, resultCode, data);
				if (results.length > 0) {
					mFilePathCallback.onReceiveValue(results);
				}
			}
			else {
				mFilePathCallback.onReceiveValue(null);
			}
			// Cleared in every case so the next chooser starts fresh, and onShowFileChooser sees
			// no stale callback.
			mFilePathCallback = null;
		}
	}

	/**
	 * Request code 2 takes the MediaStore lookup, and any other code takes the Lollipop path. A
	 * null Uri becomes an empty array, which onActivityResult does not deliver.
	 */
	Uri[] resolveUriByAndroidVersion(int requestCode, int resultCode, Intent data) {
		Uri result;
		if (requestCode == INPUT_FILE_REQUEST_CODE_KITKAT_AND_OLDER) {
			result = resolveUriForKitkatAndOlder(data);
		}
		else {
			result = resolveUriFromLollipop(data);
		}

		return result == null ? new Uri[] {} : new Uri[] {result};
	}

	/**
	 * Below KitKat the media id is the picked Uri's last path segment. From KitKat on, the
	 * persistable read/write grant is taken and the id is the text after the last ':' of that
	 * segment, so "image:42" gives "42".
	 */
	private Uri resolveUriForKitkatAndOlder(Intent data) {
		Uri originalUri = data.getData();
		String id;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			id = originalUri.getLastPathSegment();
		}
		else {
			int takeFlags = data.getFlags()
					& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			getContentResolver().takePersistableUriPermission(originalUri, takeFlags);
			String wholeID = originalUri.getLastPathSegment();
			id = wholeID.substring(wholeID.lastIndexOf(':') + 1);
		}
		String[] imageColumns = {MediaStore.Images.Media.DATA};
		String imageOrderBy = null;
		Uri uri = getUri();
		String selectedImagePath = "path";
		// Looks the id up by _ID in the image table chosen by getUri to get the file path stored
		// in the DATA column.
		Cursor imageCursor = managedQuery(uri, imageColumns, MediaStore.Images.Media._ID + "=?", new String[] {id},
				imageOrderBy);
		if (imageCursor.moveToFirst()) {
			selectedImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		return Uri.fromFile(new File(selectedImagePath));
	}

	/**
	 * Only MEDIA_MOUNTED selects external images. Any other state, including a read-only mount,
	 * falls back to internal storage.
	 */
	private Uri getUri() {
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	private Uri resolveUriFromLollipop(Intent data) {
		Uri result;
		// Intent data that is null while a camera path exists is treated as a camera capture into
		// the EXTRA_OUTPUT file. Otherwise the picked data string is used, falling back to
		// photoFile when there is none.
		if (data == null && mCameraPhotoPath != null) {
			result = Uri.parse(mCameraPhotoPath);
		}
		else {
			String dataString = data.getDataString();
			result = dataString != null ? Uri.parse(dataString) : Uri.fromFile(photoFile);
		}
		return result;
	}

	private File createImageFile() throws IOException {
		// createTempFile inserts a unique part between prefix and suffix, giving a name like
		// JPEG_<yyyyMMdd_HHmmss>_<unique>.jpg in the public Pictures folder.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);
		return imageFile;
	}

	private WebChromeClient buildWebChromeClient() {
		return new WebChromeClient() {

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				mFilePathCallback = createCallbackBridge(uploadFile);
				Intent intent;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
				}
				else {
					intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
					intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
				}
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, getResources().getString(R.string.internal_webview_file_browser_title)),
						INPUT_FILE_REQUEST_CODE_KITKAT_AND_OLDER);
			}

			// Forwards the first Uri of a non-empty array, and forwards null for a null array. An
			// empty array forwards nothing.
			ValueCallback<Uri[]> createCallbackBridge(final ValueCallback<Uri> uploadFile) {
				return new ValueCallback<Uri[]>() {
					@Override
					public void onReceiveValue(Uri[] value) {
						if (value != null && value.length > 0) {
							uploadFile.onReceiveValue(value[0]);
						}
						else if (value == null) {
							uploadFile.onReceiveValue(null);
						}
					}
				};
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {

				// Any earlier pending callback is answered with null before it is replaced, so
				// that request ends as cancelled. Returning true tells the WebView the app handles
				// the chooser.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;

				createFileChooserForAndroidLillipop();

				return true;
			}

			// Builds a chooser whose main intent picks an openable image. Camera capture is added
			// as an initial option only when a camera activity exists and the temp file could be
			// created.
			void createFileChooserForAndroidLillipop() {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
					}
					catch (IOException ex) {
						Log.e(InternalWebViewActivity.class.toString(), "Unable to create Image File", ex);
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						// Records the new file so resolveUriFromLollipop can return it when the
						// camera result carries no intent data.
						mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					}
					else {
						takePictureIntent = null;
					}
				}

				Intent fileSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				fileSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				fileSelectionIntent.setType("image/*");
				Intent[] intentArray;
				if (takePictureIntent != null) {
					intentArray = new Intent[] {takePictureIntent};
				}
				else {
					// Without a usable camera intent, the chooser gets an empty initial-intents
					// array and offers file selection only.
					intentArray = new Intent[0];
				}

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, fileSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(
						R.string.internal_webview_file_browser_title));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

				startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE_LOLLIPOP);

			}
		};
	}

}
