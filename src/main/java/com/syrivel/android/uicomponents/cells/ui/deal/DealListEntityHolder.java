/*
 * Caches the four views of one deal row; DealListAdapter fills them and AdapterStyle restyles
 * them.
 */
package com.syrivel.android.uicomponents.cells.ui.deal;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DealListEntityHolder {

    public LinearLayout frame;
    public TextView name;
    public TextView exhibitor;
    public ImageView image;

}
