/*
 * Holds five tab bar colors as plain strings, set and read through accessors without parsing or
 * validation. anyAttributeIsEmpty tells whether the set is incomplete.
 */
package com.syrivel.infrastructure.android.entities;

import com.syrivel.android.core.utils.StringUtils;

public class TabBarAttributes {

	/**
	 * No default is assigned, so each field stays null until its setter is called.
	 */
	private String dividerOrBorderColor;
	private String selectedBackgroundColor;
	private String selectedTextColor;
	private String backgroundColor;
	private String textColor;

	public String getDividerOrBorderColor() {
		return dividerOrBorderColor;
	}

	public void setDividerOrBorderColor(String dividerOrBorderColor) {

		this.dividerOrBorderColor = dividerOrBorderColor;
	}

	public String getSelectedBackgroundColor() {
		return selectedBackgroundColor;
	}

	public void setSelectedBackgroundColor(String selectedBackgroundColor) {
		this.selectedBackgroundColor = selectedBackgroundColor;
	}

	public String getSelectedTextColor() {
		return selectedTextColor;
	}

	public void setSelectedTextColor(String selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * All five fields are passed to StringUtils.isAllStringNotNullAndNotEmpty and its result is
	 * negated. A color field added later must also be added to this call to be checked.
	 */
	public boolean anyAttributeIsEmpty() {
		return !StringUtils.isAllStringNotNullAndNotEmpty(dividerOrBorderColor,
				selectedBackgroundColor, selectedTextColor, backgroundColor,
				textColor);
	}

}
