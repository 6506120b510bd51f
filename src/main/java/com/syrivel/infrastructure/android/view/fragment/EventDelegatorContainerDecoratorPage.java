/*
 * Decorator that forwards attach and detachAll to a wrapped container and then fires an event on
 * the register, so listeners only hear about a change after the wrapped container has applied it.
 */
package com.syrivel.infrastructure.android.view.fragment;

import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.infrastructure.android.event.OnAllPageDetached;
import com.syrivel.infrastructure.android.event.OnNewPageAttached;

public class EventDelegatorContainerDecoratorPage implements PageFragmentContainer {
	private PageFragmentContainer decoratedContainer;
	private IEventListenerRegister eventBroadcaster;

	public EventDelegatorContainerDecoratorPage(PageFragmentContainer decoratedContainer, IEventListenerRegister eventBroadcaster){
		this.decoratedContainer = decoratedContainer;
		this.eventBroadcaster = eventBroadcaster;
	}

	@Override
	public void attach(PageContentFragment content) {
		decoratedContainer.attach(content);
		// Only the title travels with the event, not the fragment itself.
		eventBroadcaster.fire(new OnNewPageAttached(content.getTitle()));
	}

	@Override
	public void detachAll() {
		decoratedContainer.detachAll();
		eventBroadcaster.fire(new OnAllPageDetached());
	}
}
