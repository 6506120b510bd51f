/*
 * Builds two DealStyle presets from app resources, a standard one and a featured one, each
 * returned as a HolderStyle. They differ in deal name color, exhibitor color and the off-state
 * star, and share the same on-state star. Each call creates a new style and reads the resources
 * again.
 */
package com.syrivel.infrastructure.android.view.data.style.builder;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.data.holder.DealHolder;
import com.syrivel.infrastructure.android.view.data.style.DealStyle;
import com.syrivel.infrastructure.android.view.data.style.HolderStyle;
import com.syrivel.infrastructure.android.view.utils.StyleUtils;

public class DealStyleBuilder {
	
	public HolderStyle<DealHolder> createStyle(Context context) {
		DealStyle standardStyle = new DealStyle();
		standardStyle.setNameColor(context.getResources().getColor(R.color.ton10));
		// The exhibitor color is read from a style resource through StyleUtils, while the name
		// color above comes from a plain color resource.
		int exhibitorNameColor = StyleUtils.getColorFromXmlStyles(R.style.ProductExhibitorName_StandardColor, context.getResources());
		standardStyle.setExhibitorNameColor(exhibitorNameColor);
		standardStyle.setShortListOffImageResId(R.drawable.star_off_m);
		standardStyle.setShortListOnImageResId(R.drawable.star_m);
		return standardStyle;
	}
	
	public HolderStyle<DealHolder> createFeaturedStyle(Context context) {
		DealStyle featuredStyle = new DealStyle();
		featuredStyle.setNameColor(context.getResources().getColor(R.color.list_text_featured_color));
		int exhibitorNameColor = StyleUtils.getColorFromXmlStyles(R.style.ProductExhibitorName_FeaturedColor, context.getResources());
		featuredStyle.setExhibitorNameColor(exhibitorNameColor);
		// The white off-state star is the only icon that differs from the standard style; the
		// on-state star is the same.
		featuredStyle.setShortListOffImageResId(R.drawable.star_white_off_m);
		featuredStyle.setShortListOnImageResId(R.drawable.star_m);
		return featuredStyle;
	}
		
}
