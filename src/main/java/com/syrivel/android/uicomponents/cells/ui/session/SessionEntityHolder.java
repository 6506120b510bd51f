/*
 * View-holder for one session row; SessionListAdapter.newHolder fills these widget references once
 * so bindHolder can reuse them without looking them up again.
 */
package com.syrivel.android.uicomponents.cells.ui.session;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SessionEntityHolder {
	public TextView name;
	public TextView startDate;
	public TextView startTime;
	public TextView endTime;
	public TextView location;
	public ImageView free;
	public LinearLayout frame;
}
