/*
 * Event type with no fields; an instance carries no data beyond its class.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnFinishLoadingApp {
	
	public OnFinishLoadingApp() {
		super();
	}
}
