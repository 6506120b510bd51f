/*
 * Immutable event value carrying whether the application is in the foreground, fixed at
 * construction.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnAppInForeground {
	private boolean isForeground;

	public OnAppInForeground(boolean isForeground) {
		super();
		this.isForeground = isForeground;
	}

	public boolean isForeground() {
		return isForeground;
	}
	
	
}
