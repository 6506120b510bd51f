/*
 * Immutable event value holding one slide identifier string, fixed when the event is created.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnOpenSlideEvent {
	private String slideId;

	public OnOpenSlideEvent(String slideId) {
		this.slideId = slideId;
	}


	public String getSlideId() {
		return slideId;
	}
}
