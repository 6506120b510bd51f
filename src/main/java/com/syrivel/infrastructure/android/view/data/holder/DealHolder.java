/*
 * Holds one deal row's views together with its toggle state and id, so a style can recolor them
 * without looking views up again.
 */
package com.syrivel.infrastructure.android.view.data.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DealHolder {

	public TextView exhibitor;
	public TextView name;
	public ImageView image;
	public ImageView toggle;
	public View imageFrameLayout;
	public ImageView flag1;
	public ImageView flag2;
	public ImageView flag3;
	public boolean isToggleOn;
	public int id;
}
