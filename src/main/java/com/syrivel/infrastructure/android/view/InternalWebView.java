/*
 * Hosts a web page inside the app's view tree: the address comes from an XML node's src attribute
 * or a constructor argument, may be combined with the logged user's login and password, and is
 * loaded only when the view becomes visible and the address differs from the last one loaded. Each
 * load shows a cancellable spinner dialog that is dismissed when the page finishes, when the user
 * cancels it or when the view is hidden. Links using the app's own scheme are broadcast as intents
 * instead of being loaded. File inputs on the page open an image chooser, with a camera entry on
 * the newer path. The chosen image's URI goes back to the page through one pending callback field,
 * which is cleared after each answer.
 */
package com.syrivel.infrastructure.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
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
import com.syrivel.atouch.infrastructure.android.application.event.OnVisibilityChanged;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InternalWebView extends WebView implements IView<View>, DialogInterface.OnCancelListener, IntentExtrasReceiver {
    
    /**
     * Address as configured; resolveUrl may combine it with credentials before it is loaded.
     */
    private String url;
    /**
     * Last address passed to loadURL, compared without case in initViews to skip reloads;
     * displayErrorMessage resets it to null so the next visibility retries the load.
     */
    private String urlLoaded;
    private ProgressDialog dialog;
    /**
     * When true, resolveUrl adds the logged user's login and password to the address.
     */
    private Boolean apprendAuthToUrl;

    public InternalWebView(Context context, XMLNode node) {
        super(context);
        url = node.getAttribute("src");
        // Any casing of "true" enables credentials; every other value disables them.
        apprendAuthToUrl = node.getAttribute("auth").equalsIgnoreCase("true");
    }
    
    public InternalWebView(Context context, String url, Boolean apprendAuthToUrl) {
        super(context);
        this.url = url;
        this.apprendAuthToUrl = apprendAuthToUrl;
    }
    
    /**
     * Runs each time the view becomes visible; when the resolved address equals urlLoaded, for
     * example the same page with the same logged user, nothing happens and the current page is
     * kept.
     */
    protected void initViews(){
        String urlToLoad = resolveUrl();
        
        final boolean urlHasChanged = !urlToLoad.equalsIgnoreCase(urlLoaded);
        if (urlHasChanged) {
            // An address that URLUtil rejects is never loaded; the user sees a "not available"
            // message instead.
            if (URLUtil.isValidUrl(urlToLoad)) {
                loadURL(urlToLoad);
            } else {
                displayErrorMessage(R.string.not_available_for_this_show);
            }
        }
    }

    private String resolveUrl() {
        final String urlToLoad;
        // Credentials are read on every call, so a different logged user yields a different
        // address and forces a reload on the next visibility.
        if (apprendAuthToUrl) {
            String login = LoginService.getLoggedUserLogin(getContext());
            String pwd = LoginService.getLoggedUserPassword(getContext());
            urlToLoad = com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(url, login, pwd);
        } else {
            urlToLoad = url;
        }
        return urlToLoad;
    }

    private void createProgressDialog() {
        // Any earlier dialog is removed first, so the field holds at most one dialog; this view is
        // its cancel listener.
        deleteProgressDialog();
        dialog = ProgressDialogUtil.create(getContext(), Constants.EMPTY_STRING, getContext().getString(R.string.splashscreen_loading));
        dialog.setOnCancelListener(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    /**
     * Called on page finish, on cancel, on hide and before each new dialog, so it may run when no
     * dialog is showing.
     */
    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

    private void loadURL(String url) {
        // Set before loading starts, so another visibility event during the load does not start
        // the same load again.
        this.urlLoaded = url;
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Both clients are rebuilt on each load; they carry the scheme handling, the error
        // messages and the file chooser.
        setWebViewClient(buildWebViewClient());
        setWebChromeClient(buildWebChromeClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        createProgressDialog();
        loadUrl(url);
    }

    private void displayErrorMessage(int messageRefId) {
        // Clearing urlLoaded lets the next initViews retry the same address after an error.
        urlLoaded = null;
        Toast.makeText(getContext(), getContext().getString(messageRefId), Toast.LENGTH_LONG).show();
        clear();
    }

    private void clear() {
        // Older API levels use clearView; newer ones replace the content with a blank page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearView();
        } else {
            loadUrl("about:blank");
        }
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {}
    
    @Override
    public void onInjectionDone() {}

    @Override
    public void register(IEventListenerRegister register) {
        // Registers this view as a listener, which is how onVisibilityChanged receives its events.
        register.register(this);
    }
    
    @Subscribe
    public void onVisibilityChanged(OnVisibilityChanged event) {
        // Becoming visible loads the page if needed; becoming hidden only dismisses the spinner
        // and leaves the page loading.
        if (event.isVisibleToUser()) {
            initViews();
        } else {
            deleteProgressDialog();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        deleteProgressDialog();
    }

    private WebViewClient buildWebViewClient() {
        final WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Addresses starting with the app's scheme_name string are sent as an ACTION_VIEW
                // broadcast, and true stops the WebView from navigating; every other address
                // returns false and loads normally.
                if (url.startsWith(view.getContext().getString(R.string.scheme_name))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().sendBroadcast(intent);
                    result = true;
                }
                return result;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                deleteProgressDialog();
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Connection, timeout and host lookup failures are logged and reported as no
                // internet connection; every other code gets the technical error message. Both
                // paths clear the page and urlLoaded.
                switch (errorCode) {
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_HOST_LOOKUP:
                    Logger.getLogger().w(getClass(), "Unable to load page (error code: " + errorCode + "):" + description);
                    displayErrorMessage(R.string.no_internet_connection_try_again);
                    break;
                default:
                    displayErrorMessage(R.string.message_technical_eror);
                    break;
                }
            }
        };
        return webViewClient;
    }
    
    // For Android 5.0
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the camera photo target, prefixed with "file:" so Uri.parse yields a file URI.
     */
    private String mCameraPhotoPath;
    /**
     * The two request codes tell resolveUriByAndroidVersion which resolution path to take for a
     * result.
     */
    public static final int INPUT_FILE_REQUEST_CODE_LOLLIPOP = 1;
    public static final int INPUT_FILE_REQUEST_CODE_KITKAT_AND_OLDER = 2;
    private File photoFile;

    private WebChromeClient buildWebChromeClient() {
        return new WebChromeClient() {
            
            // For  Android < 5.0 - usable on Lollipop too.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // The single-URI callback is wrapped so that startFileChooserActivity can answer
                // it through the same array-typed field.
                mFilePathCallback = createCallbackBridge(uploadFile);

                Intent fileChooserIntent;
                // Before KitKat a plain content picker is used; from KitKat on, a document picker
                // grants read access, which resolveUriForKitkatAndOlder then makes persistable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    fileChooserIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // only grants access to the chosen items until the receiving activity's task is finished
                    fileChooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    fileChooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                fileChooserIntent.setType("image/*");

                Intent chooserIntent = Intent.createChooser(fileChooserIntent, getResources().getString(R.string.internal_webview_file_browser_title));

                startFileChooserActivity(chooserIntent, INPUT_FILE_REQUEST_CODE_KITKAT_AND_OLDER);
            }

            ValueCallback<Uri[]> createCallbackBridge(final ValueCallback<Uri> uploadFile) {
                return new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        // Passes on only the first URI: [a, b] gives a, and null or an empty array
                        // gives null.
                        uploadFile.onReceiveValue(value != null && value.length > 0 ? value[0] : null);
                    }
                };
            }

            // For Android 5.0
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A request that is still pending is answered with null before it is replaced, so
                // the page is not left waiting on it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
    
                createFileChooserForAndroidLillipop();
    
                // Returning true tells the WebView that the app shows the chooser and will answer
                // filePathCallback.
                return true;
            }

            void createFileChooserForAndroidLillipop() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera entry is offered only when some activity handles image capture and
                // the target file was created; otherwise the chooser lists the image picker alone.
                if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e(getClass().toString(), "Unable to create Image File", ex);
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
    
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
    
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
    
                // The image picker is the chooser's main intent, and the camera intent, if any, is
                // added as an extra initial entry.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.internal_webview_file_browser_title));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
    
                startFileChooserActivity(chooserIntent, INPUT_FILE_REQUEST_CODE_LOLLIPOP);
            }
        };
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    private void startFileChooserActivity(Intent chooserIntent, int requestCode) {
        FragmentUtils.startActivityForResult(getContext(), chooserIntent, requestCode, new FragmentUtils.ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // Each pending callback is answered once: with null when the result is not OK or
                // nothing resolved, otherwise with the resolved URIs. It is then cleared, so later
                // results with no pending request are ignored.
                if (mFilePathCallback != null) {
                    Uri[] results = null;
                    if (resultCode == Activity.RESULT_OK) {
                        final Uri[] resolved = resolveUriByAndroidVersion(requestCode, resultCode, data);
                        if (resolved.length > 0) {
                            results = resolved;
                        }
                    }
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                }
            }
        });
    }

    Uri[] resolveUriByAndroidVersion(int requestCode, int resultCode, Intent data) {
        final Uri targetUri;
        // Results for the older-style request go through the media store lookup; every other code
        // uses the newer path.
        if (requestCode == INPUT_FILE_REQUEST_CODE_KITKAT_AND_OLDER) {
            targetUri = resolveUriForKitkatAndOlder(data);
        } else {
            targetUri = resolveUriFromLollipop(data);
        }
        // A null URI becomes an empty array, which startFileChooserActivity turns into a null
        // answer.
        return targetUri == null ? new Uri[0] : new Uri[] { targetUri };
    }

    private Uri resolveUriForKitkatAndOlder(Intent data) {
        String id;

        final Uri originalUri = data.getData();
        
        // Before KitKat the last path segment is the media id itself; from KitKat on, the document
        // URI's permission is persisted first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            id = originalUri.getLastPathSegment();
        } else {
            final int takeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContext().getContentResolver().takePersistableUriPermission(originalUri, takeFlags);

            // Will return "image:x*"
            String wholeID = originalUri.getLastPathSegment();

            // Use the part after the colon, if any
            id = wholeID.substring(wholeID.lastIndexOf(':') + 1);
        }

        String[] imageColumns = {MediaStore.Images.Media.DATA};
        String imageOrderBy = null;
        Uri uri = getUri();
        String selectedImagePath = "path";

        // Looks up the file path stored in the DATA column for that media id and returns it as a
        // file URI.
        Cursor imageCursor = ((Activity) getContext()).managedQuery(uri, imageColumns, MediaStore.Images.Media._ID + "=?", new String[] { id }, imageOrderBy);
        if (imageCursor.moveToFirst()) {
            selectedImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        return Uri.fromFile(new File(selectedImagePath));
    }

    private Uri getUri() {
        // The internal media store is queried when external storage is not mounted.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private Uri resolveUriFromLollipop(Intent data) {
        Uri result;
        // A camera capture comes back with no intent data, so the stored photo path is used;
        // otherwise the returned data string, or failing that the photo file.
        if (data == null && mCameraPhotoPath != null) {
            // If there is not data, then we may have taken a photo
            result = Uri.parse(mCameraPhotoPath);
        } else {
            String dataString = data == null ? null : data.getDataString();
            if (dataString != null) {
                result = Uri.parse(dataString);
            } else {
                result = Uri.fromFile(photoFile);
            }
        }
        return result;
    }
}
