/*
 * Fills a list row's icon and title from the attributes of an XMLNode. The icon name comes from
 * "icon" or, when that is empty, from "ressourceId", and the bitmap is loaded through the
 * application's BitmapCache. A non-empty "count" attribute is either a URL, whose count is fetched
 * off the main thread by RemoteCountTask and written into the title later, or a query run through
 * SQLiteQueryFactory, whose integer result is formatted into the title at once. A count of zero or
 * less leaves the plain title.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.plist.XMLNode;

class TextTypeStrategy implements TypeViewStrategy{

    public static final String ICON_ATTRIBUTE = "icon";
    public static final String COUNT_ATTRIBUTE = "count";
    public static final String TITLE_ATTRIBUTE = "title";
    /**
     * Fallback attribute for the icon name, read only when "icon" is null or empty.
     */
    public static final String RESOURCE_ID_ATTRIBUTE = "ressourceId";

    /**
     * Used for the bitmap cache, title formatting, the database query and the web service.
     */
    private Context context;
	
	public TextTypeStrategy(Context context){
		this.context = context;
	}

	@Override
	public void populateView(ImageView icon, TextView textView, XMLNode childNode) {
		final String iconName = resolveIconPath(childNode);
		// With no icon name, the ImageView is left as it is, so a repopulation keeps the drawable
		// it already shows.
		if(StringUtils.isNotNullAndNotEmpty(iconName))
            buildIcon(context, iconName, icon);
		buildTextView(childNode, textView);
	}

	private String resolveIconPath(XMLNode childNode) {
		String iconName = childNode.getAttribute(ICON_ATTRIBUTE);
		// Falls back when "icon" is null or empty. The fallback value may itself be empty, which
		// populateView checks before loading anything.
		if(!StringUtils.isNotNullAndNotEmpty(iconName)) {
		    iconName = childNode.getAttribute(RESOURCE_ID_ATTRIBUTE);
		}
		return iconName;
	}

	private void buildIcon(Context cxt, String icon, ImageView imageView) {
		// The cast requires the application context to be an ATouchApplication.
		BitmapCache cache = ((ATouchApplication)cxt.getApplicationContext()).bitmapCache;
		Bitmap bitmap = cache.loadBitmap(cxt, icon);
		// When the cache returns no bitmap, the view keeps its current image.
		if(bitmap!=null)
			imageView.setImageBitmap(bitmap);
	}

	private void buildTextView(XMLNode childNode, TextView textView) {
		String textualTitle = childNode.getAttribute(TITLE_ATTRIBUTE);
		String countString = childNode.getAttribute(COUNT_ATTRIBUTE);
		if(StringUtils.isNotNullAndNotEmpty(countString)){
			// Stays 0 in the URL branch, so the plain title is set now and RemoteCountTask may
			// replace it later.
			int countValue = 0;
			if(URLUtil.isValidUrl(countString))
				setURLCountValue(countString, textView, textualTitle);
			else
				countValue = SQLiteQueryFactory.buildShowDataQuery(context, countString).execForInt();
			// Example: title "Inbox" with a count of 3 gives text_type_cell_title formatted with
			// ("Inbox", 3). A count of 0 keeps "Inbox" unchanged.
			if(countValue > 0)
				textualTitle = context.getString(R.string.text_type_cell_title, textualTitle, countValue);
		}
		// Runs before any remote count can return, so the plain title always shows first for URL
		// counts.
		textView.setText(textualTitle);
	}

    private void setURLCountValue(String countString, TextView textView, String textualTitle) {
	    new RemoteCountTask(textView, textualTitle).execute(countString);
    }

    /**
     * Holds the target TextView and the base title, so that the formatted title is built and set
     * in onPostExecute on the main thread.
     */
    private class RemoteCountTask extends AsyncTask<String, Void, Integer> {
        private TextView textView;
        private String title;

        private RemoteCountTask(TextView textView, String title) {
            this.textView = textView;
            this.title = title;
        }

        @Override
        protected Integer doInBackground(String... params) {
            BadgeCountWebService badgeCountWebService = new BadgeCountWebService(context);
            // params[0] is the count URL passed to execute in setURLCountValue.
            return badgeCountWebService.getCount(params[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // Only a positive count changes the text; otherwise the plain title set earlier stays.
            if (count > 0) {
                title = context.getString(R.string.text_type_cell_title, title, count);
                textView.setText(title);
            }
        }
    }
}
