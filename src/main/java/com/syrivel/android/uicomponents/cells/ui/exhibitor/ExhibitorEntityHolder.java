/*
 * Caches the views of one exhibitor row. ExhibitorListAdapter fills them once per inflated row,
 * and ExhibitorAdapterStyle restyles the frame, start bar and hall text.
 */
package com.syrivel.android.uicomponents.cells.ui.exhibitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ExhibitorEntityHolder {

	public LinearLayout frame;

	public TextView title;
	public TextView boothNumber;
	public ImageView boothLocateImage;
	public TextView exhibitHall;
	
	public View featured_startBar;
}
