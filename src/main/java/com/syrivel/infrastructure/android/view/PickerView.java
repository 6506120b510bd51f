/*
 * A Spinner that never opens its own dropdown: it holds one string value shown in a single
 * inflated TextView, and taps are reported to a PickerViewListener so the caller can show its own
 * choice UI and then call setPickerValue. Touch releases are debounced by CHOOSE_ITEM_DELAY, while
 * performClick reports every call.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.EventListener;

public class PickerView extends Spinner {

	public interface PickerViewListener extends EventListener {
		void onChooseItem();
	}

	/**
	 * Minimum gap in milliseconds between two listener calls from touch releases.
	 */
	public static final int CHOOSE_ITEM_DELAY = 1000;
	
	private String pickerValue = null;
	private PickerViewListener listener;
	private long lastChooseItemTime = 0l;
	private TextView textView;
	
	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView = (TextView) LayoutInflater.from(context).inflate(R.layout.picker_view_layout, null);
		initAdapter();
	}

	private void initAdapter() {
		// The adapter always reports one item and returns the same TextView; observer registration
		// is ignored, so value changes are shown by setting the TextView's text directly.
		setAdapter(new SpinnerAdapter() {
			
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
			
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}
			
			@Override
			public boolean isEmpty() {
				return false;
			}
			
			@Override
			public boolean hasStableIds() {
				return false;
			}
			
			@Override
			public int getViewTypeCount() {
				return 1;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return textView;
			}
			
			@Override
			public int getItemViewType(int position) {
				return 0;
			}
			
			@Override
			public long getItemId(int position) {
				return 0l;
			}
			
			@Override
			public Object getItem(int position) {
				return pickerValue;
			}
			
			@Override
			public int getCount() {
				return 1;
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		});
	}

	public String getPickerValue() {
		return pickerValue;
	}

	public void setPickerValue(String value) {
		this.pickerValue = value;
		textView.setText(value);
	}

	public PickerViewListener getListener() {
		return listener;
	}

	public void setListener(PickerViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			setPressed(true);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Debounce example: after a report at time 5000, a release at 5800 fails 6000 < 5800
			// and is ignored, while one at 6200 is reported. The initial 0 lets the first release
			// through.
			if(listener != null && (lastChooseItemTime + CHOOSE_ITEM_DELAY < System.currentTimeMillis())) {
				listener.onChooseItem();
				lastChooseItemTime = System.currentTimeMillis();
			}
			setPressed(false);
			break;
		}
		default: {
			setPressed(false);
			break;
		}
		}
		// Consuming every event keeps the Spinner's own touch handling, and so its popup, from
		// running.
		return true;
	}
	
	public Object getSelectedItem() {
		return getPickerValue();
	}
	
	public void setText(String text) {
		setPickerValue(text);
	}
	
	public String getText() {
		return getPickerValue();
	}
	
	/**
	 * The Spinner's own click handling is not called, so no dropdown opens; the listener is called
	 * here without the debounce.
	 */
	public boolean performClick() {
		if(listener != null) {
			listener.onChooseItem();
		}
		return true;
	}
	
	public TextView getInnerTextView() {
		return textView;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabled state uses the light theme's secondary text color and disabled state the dark
		// one.
		final int color = enabled 
				? getResources().getColor(android.R.color.secondary_text_light) 
				: getResources().getColor(android.R.color.secondary_text_dark);
		getInnerTextView().setTextColor(color);
	}
}
