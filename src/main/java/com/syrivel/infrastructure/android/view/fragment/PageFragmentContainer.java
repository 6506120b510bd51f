/*
 * Receives page fragments one at a time and drops all of them together.
 */
package com.syrivel.infrastructure.android.view.fragment;

public interface PageFragmentContainer {
	void attach(PageContentFragment fragment);

	void detachAll();
}
