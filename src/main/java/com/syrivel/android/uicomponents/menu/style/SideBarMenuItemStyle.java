/*
 * Binds one side bar row: it sets the title, loads the icon from the application's bitmap cache
 * and, when a smart action exists, makes the row clickable and highlighted. A click closes the
 * drawer if there is one, then broadcasts the smart action intent. applyTo stores the resolved,
 * lower-cased action uri in smartAction, which currentPageIsMySmartAction reads to decide whether
 * this row matches the current page and tab.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.io.BitmapCache;

class SideBarMenuItemStyle implements MenuItemStyle {

    private final String title;

    private final String iconAssetPath;

    private final SmartActionUri smartActionUri;

    /**
     * Set on each applyTo that has an action. It stays null for rows without an action, and then
     * the selection check is false.
     */
    private String smartAction;

    SideBarMenuItemStyle(@NonNull String title, String iconAssetPath, @Nullable SmartActionUri smartActionUri) {
        this.title = title;
        this.iconAssetPath = iconAssetPath;
        this.smartActionUri = smartActionUri;
    }

    @Override
    public View applyTo(View sideBarView) {
        Context context = sideBarView.getContext();
        TextView title = (TextView) sideBarView.findViewById(R.id.titleView);
        title.setText(this.title);
        ImageView icon = (ImageView) sideBarView.findViewById(R.id.iconView);
        icon.setImageBitmap(loadIcon(context, iconAssetPath));
        if (smartActionUri != null) {
            // This must run before updateSelectedItemAppearance, which reads the field. The value
            // is lower-cased to match the lower-cased page id.
            smartAction = smartActionUri.resolveUri(context).toLowerCase();
            addOnClickListener(sideBarView);
            // Both branches set the typeface, text color and background, so a view that was bound
            // earlier as selected is fully reset.
            updateSelectedItemAppearance(context, sideBarView, title);
        }
        return sideBarView;
    }

    private void addOnClickListener(View sideBarItemView) {
        if (smartActionUri != null) {
            sideBarItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The view's context is cast to Activity to find the drawer. If there is no
                    // drawer layout, the click only broadcasts. broadcast resolves the uri again,
                    // so its parameter queries run at click time.
                    DrawerLayout drawer = (DrawerLayout) ((Activity) context).findViewById(R.id.drawer_layout);
                    if (drawer != null) {
                        drawer.closeDrawers();
                    }
                    smartActionUri.broadcast(context);
                }
            });
        }
    }

    private void updateSelectedItemAppearance(Context context, View sideBarItemView, TextView titleView) {
        if (currentPageIsMySmartAction(context)) {
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.sidemenu_selected_text_color));
            sideBarItemView.setBackgroundColor(ContextCompat.getColor(context, R.color.sidemenu_selected_background_color));
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.icon_text_color));
            sideBarItemView.setBackgroundColor(getNormalBackgroundColor(context));
        }
    }

    /**
     * The row is selected when the action's main parameter equals the current page id and the
     * action either has no tabid or its tabid equals the stored current tab. For example, tabid
     * "history" with stored tab "summary" gives false.
     */
    private boolean currentPageIsMySmartAction(Context context) {
        boolean currentPageIsMySmartAction = false;
        if (!StringUtils.isNullOrEmpty(smartAction)) {
            String currentPageId = ATouchApplication.asAtouchApp(context).getCurrentPageId().toLowerCase();
            String currentTabId = getCurrentTabId(context, currentPageId);
            SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(smartAction);
            if (smartActionURL.mainParameterEquals(currentPageId)
                    && (smartActionURL.optionalParametersContainKey("tabid") == false || smartActionURL.optionalParametersItemEquals("tabid", currentTabId))) {
                currentPageIsMySmartAction = true;
            }
        }
        return currentPageIsMySmartAction;
    }

    /**
     * The current tab is read from shared preferences under a key derived from the page id.
     */
    private String getCurrentTabId(Context context, String pageId) {
        return new SharedPreferencesWrapper(context).readString(PageFragmentActivity.getCurrentTabKeyIdPreferencesKey(pageId));
    }

    private Bitmap loadIcon(Context context, String imageUri) {
        final BitmapCache bitmapManager = ATouchApplication.asAtouchApp(context).bitmapCache;
        return bitmapManager.loadBitmap(context, imageUri);
    }

    /**
     * The color starts as ton8 and is replaced by DrawerListViewStyle's background attribute when
     * that resolves to a color. The TypedArray is recycled after reading.
     */
    private int getNormalBackgroundColor(Context context) {
        int defaultBackgroundColor = ContextCompat.getColor(context, R.color.ton8);
        TypedArray ta = context.obtainStyledAttributes(R.style.DrawerListViewStyle, new int[]{android.R.attr.background});
        defaultBackgroundColor = ta.getColor(0, defaultBackgroundColor);
        ta.recycle();
        return defaultBackgroundColor;
    }
}
