/*
 * Caches one product row's views; ProductListAdapter fills every field, and ProductAdapterStyle
 * restyles frame, exhibitor and start bar.
 */
package com.syrivel.android.uicomponents.cells.ui.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProductListEntityHolder {

    public LinearLayout frame;
    public TextView productName;
    public TextView exhibitor;
    public ImageView productImage;
    public View featured_startBar;
}
