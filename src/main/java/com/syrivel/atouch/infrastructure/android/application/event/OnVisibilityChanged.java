/*
 * Immutable event value holding a single visibility flag, set by the constructor and only read
 * afterwards.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnVisibilityChanged {
	private boolean isVisibleToUser;

	public OnVisibilityChanged(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
	}

	public boolean isVisibleToUser() {
		return isVisibleToUser;
	}
}
