/*
 * Stores two text colors and two icon resource ids through setters, then applies them to a
 * DealHolder's views; any field never set stays 0 and is passed to the views as 0.
 */
package com.syrivel.infrastructure.android.view.data.style;

import com.syrivel.infrastructure.android.view.data.holder.DealHolder;

public class DealStyle implements HolderStyle<DealHolder> {

	private int exhibitorNameColor;
	private int dealNameColor;
	private int shortListOffImageResId;
	private int shortListOnImageResId;

	public void setExhibitorNameColor(int exhibitorNameColor) {
		this.exhibitorNameColor = exhibitorNameColor;
	}
	
	public void setNameColor(int dealNameColor) {
		this.dealNameColor = dealNameColor;
	}
	
	public void setShortListOffImageResId(int shortListOffImageResId) {
		this.shortListOffImageResId = shortListOffImageResId;
	}
	
	public void setShortListOnImageResId(int shortListOnImageResId) {
		this.shortListOnImageResId = shortListOnImageResId;
	}

	
	@Override
	public void apply(DealHolder holder) {
		holder.exhibitor.setTextColor(exhibitorNameColor);
		holder.name.setTextColor(dealNameColor);
		
		// The holder's isToggleOn must be set before apply runs, because it alone decides which of
		// the two shortlist icons is shown.
		if (holder.isToggleOn) {
			holder.toggle.setImageResource(shortListOnImageResId);
		} else {
			holder.toggle.setImageResource(shortListOffImageResId);
		}
	}

}
