/*
 * Builds one list row from an XMLNode. It inflates a layout into itself, picks a TypeViewStrategy
 * for the node through the resolver, and lets that strategy fill the icon and title. Rows whose
 * itemLayoutRef is "layoutHeader" get header styling afterwards. The resolved strategy and the
 * node are kept, so that onResume, which is marked with Otto's @Subscribe, can run the same
 * population again. addTo hands the row to a parent only while it is visible.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.list.strategy.TypeViewStrategy;
import com.syrivel.infrastructure.android.view.list.strategy.TypeViewStrategyResolver;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class ListItemView extends LinearLayout implements IView<View>{

	/**
	 * Source node, kept so that onResume repopulates the row from the same data the constructor
	 * used.
	 */
	private final XMLNode node;
	/**
	 * Resolved once in the constructor and reused by every onResume call.
	 */
	private final TypeViewStrategy strategy;
	/**
	 * Cached title view, written by setText and passed to the strategy on each population.
	 */
	private TextView textView;

	public ListItemView(Context context, XMLNode node) {
		super(context);
		this.node = node;
		// Must come before the findViewById calls, because the icon and title only exist as
		// children once the layout has been attached to this LinearLayout.
		inflateViewFromXML(context, R.layout.custom_list_item);
		ImageView icon = (ImageView) findViewById(R.id.icon);
		textView = (TextView) findViewById(R.id.title);
		strategy = TypeViewStrategyResolver.resolve(context, node);
		strategy.populateView(icon, textView, this.node);
		// Runs after the strategy has filled the row and changes only colours, padding and text
		// size, never the title text.
		manageDisplayListHeader(context, node);
	}

	/**
	 * Only a node whose itemLayoutRef equals "layoutHeader" gets the header look: background ton7,
	 * title colour ton1, a left padding taken from a dimension resource, and 14dp text. Every
	 * other row keeps the inflated layout's defaults.
	 */
	private void manageDisplayListHeader(Context context, XMLNode node) {
		String attribute = node.getAttribute("itemLayoutRef");
		if (attribute.equals("layoutHeader")) {
			setBackgroundColor(context.getResources().getColor(R.color.ton7));
			((TextView)findViewById(R.id.title)).setTextColor(context.getResources().getColor(R.color.ton1));
			((TextView)findViewById(R.id.title)).setPadding(context.getResources().getDimensionPixelSize(R.dimen.here_and_now_header_padding_left), 0, 0, 0);
			((TextView)findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

	private void inflateViewFromXML(Context context, int res) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated contents become direct children of this view
		// rather than being returned detached.
		li.inflate(res, this, true);
	}

	public void setText(String text){
		textView.setText(text);
	}

	@Override
	public void addTo(IViewGroup<View> parentView) {
		// A row that is INVISIBLE or GONE is never added, so hiding it before addTo keeps it out
		// of the parent.
		if(this.getVisibility() == View.VISIBLE)
			parentView.add(this);
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode xmlNode) {
		// The behaviour object decides what to do with this view and its node; this method only
		// forwards both.
		strategy.apply(this, xmlNode);
	}

	@Override
	public void register(IEventListenerRegister register) {
		register.register(this);
	}
	
	@Subscribe
	public void onResume(OnResumeEvent onResumeEvent) {
		ImageView icon = (ImageView) findViewById(R.id.icon);
		strategy.populateView(icon, textView, this.node);
	}
}
