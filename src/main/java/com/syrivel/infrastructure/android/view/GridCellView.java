/*
 * Builds a grid cell as a vertical stack centred horizontally: a fixed-size icon inside a
 * FrameLayout, then the title text. The icon is loaded once in the constructor through the
 * application's bitmap cache. Sizes given in dp are turned into pixels with toPixels. Subclasses
 * reach the frame to stack more views over the icon.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * One cell of an icon grid (an "icon" item): the image its "icon" attribute names (else
 * "resourceId" or "ressourceId") above its title.
 */
public class GridCellView extends LinearLayout implements IView<View> {

    private static final int ICON_SIZE_IN_DP = 64;
    private static final int PADDING_IN_DP = 8;

    /**
     * Tried in this order; the first attribute with a non-empty value names the icon.
     */
    private static final String[] ICON_ATTRIBUTES = {"icon", "resourceId", "ressourceId"};

    /**
     * Holds the icon, so that a cell can lay a badge over it.
     */
    protected final FrameLayout iconFrame;

    public GridCellView(Context context, XMLNode node) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = toPixels(PADDING_IN_DP);
        setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null bitmap leaves the ImageView blank, but the frame still takes the full icon size,
        // so the cells stay aligned.
        Bitmap bitmap = loadIcon(context, node);
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
        int iconSize = toPixels(ICON_SIZE_IN_DP);
        iconFrame = new FrameLayout(context);
        // Later children of the frame draw above the icon, which is how a view added to iconFrame
        // afterwards can sit on it.
        iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(node.getAttribute("title"));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static Bitmap loadIcon(Context context, XMLNode node) {
        for (String attribute : ICON_ATTRIBUTES) {
            String path = node.getAttribute(attribute);
            // Only the first non-empty attribute is loaded; if that load gives null, the later
            // attributes are not tried.
            if (path.length() > 0) {
                return ATouchApplication.asAtouchApp(context).bitmapCache.loadBitmap(context, path);
            }
        }
        return null;
    }

    protected int toPixels(int dp) {
        // Rounds to the nearest pixel: 64 dp at a density of 1.5 gives 96 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void addTo(IViewGroup<View> container) {
        container.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(IEventListenerRegister register) {
        // A plain cell does not change after it is built.
    }
}
