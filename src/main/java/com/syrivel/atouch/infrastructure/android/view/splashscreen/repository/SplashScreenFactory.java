/*
 * Builds splash-screen image views from locally stored release files, one view per image name and
 * display time. Each file path is formed by prefixing the name with the device resolution from
 * DensityUtils and an underscore, then localized through FileUtils. When a view is built into a
 * flipper it takes the flipper's layout parameters, loads its image asynchronously through
 * Universal Image Loader, sets the flipper's interval to its own display time and adds itself.
 */
package com.syrivel.atouch.infrastructure.android.view.splashscreen.repository;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.view.ImageViewFlipper;
import com.syrivel.atouch.infrastructure.android.view.ImageViewFlipperView;
import com.syrivel.infrastructure.android.io.BitmapLoader;

import java.io.File;

public class SplashScreenFactory {

	private static final String DEFAULT_SPLASHSCREEN_FAKE_IMAGE_NAME = "NO_IMAGE_PROVIDED";
	private static final int    DEFAULT_SPLASHSCREEN_DISPLAY_TIME_MS = 2000;

	private Logger logger;
	
	private final Context context;
	private final String resolution;
	
	public SplashScreenFactory(Context context) {
		super();
		this.context = context;
		this.resolution = DensityUtils.resolveResolution(context);
		this.logger = Logger.getLogger();
	}
	
	public ImageViewFlipperView getSplashScreenView(String fileName, int displayTime) {
		return new SplashScreenImageView(getDecodedImageUri(fileName), displayTime);
	}

	public ImageViewFlipperView getDefaultSplashScreenView() {
		// The placeholder name goes through the same path lookup as a real one, shown for 2000 ms.
		return getSplashScreenView(DEFAULT_SPLASHSCREEN_FAKE_IMAGE_NAME, DEFAULT_SPLASHSCREEN_DISPLAY_TIME_MS);
	}
	
	
	private class SplashScreenImageView extends ImageView implements ImageViewFlipperView {
		
		private final String 	imageUri;
		private final int		displayTime;
		
		@Override
		public void buildInto(ImageViewFlipper view) {
			setLayoutParams(view.getLayoutParams());
			setScaleType(ImageView.ScaleType.FIT_XY);
			
			// Reads the bitmap's dimensions from the file first so the loader options can be
			// chosen from the image size.
			DisplayImageOptions imageLoaderOption = BitmapLoader.getImageLoaderOption(BitmapLoader.readBitmapDimensionsFromFile(imageUri));
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUri, this, imageLoaderOption);
			
			// The interval is set on the flipper rather than on this view, each time a view is
			// built into it.
			view.setFlipInterval(displayTime);
			view.addView(this);
		}
		
		private SplashScreenImageView(String imageUri, int displayTime) {
			super(context);
			this.imageUri = imageUri;
			this.displayTime = displayTime;
		}
	}

	private String getDecodedImageUri(String fileName) {
		// For fileName "logo.png" and resolution R, the file looked up is the localized release
		// path for R + "_logo.png".
		File file = new File(FileUtils.localizedReleaseFilePath(context, resolution + "_" + fileName));
		String uri = Uri.fromFile(file).toString();
		
		// A missing file is logged and shown in a toast, but its URI is still returned, so a view
		// is built for an image that is not there.
		if(! file.exists())
		{
			String message = "No splash screen could be found: " + uri;
			logger.e(SplashScreenFactory.class, message);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		
		return uri;
	}

}
