/*
 * A list adapter decorator that sets each row's proximity target icon from its icon_index and
 * featured columns. There are four levels, gray for regular rows and white for featured rows. The
 * decorated adapter's holder is wrapped, and the view tag is swapped around the decorated bind as
 * in the other decorators.
 */
package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.suggestion.R;

class SuggestedEntityListAdapter implements DataListAdapter {

  private final DataListAdapter decoratedAdapter;

  /**
   * Position i holds level i + 1. The bounds check uses only this array's length, so
   * FEATURED_TARGETS must have at least as many entries.
   */
  private static final int[] REGULAR_TARGETS =
    {
      R.drawable.suggestion_nearme1_gray,
      R.drawable.suggestion_nearme2_gray,
      R.drawable.suggestion_nearme3_gray,
      R.drawable.suggestion_nearme4_gray
    };

  private static final int[] FEATURED_TARGETS =
    {
      R.drawable.suggestion_nearme1_white,
      R.drawable.suggestion_nearme2_white,
      R.drawable.suggestion_nearme3_white,
      R.drawable.suggestion_nearme4_white
    };

  SuggestedEntityListAdapter(DataListAdapter decoratedAdapter) {
    this.decoratedAdapter = decoratedAdapter;
  }
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = decoratedAdapter.newView(context, cursor, parent);
    SuggestedEntityHolder holder = new SuggestedEntityHolder(view.getTag());

    holder.image = (ImageView) view.findViewById(R.id.suggestion_target);
    view.setTag(holder);
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    SuggestedEntityHolder holder = (SuggestedEntityHolder) view.getTag();
    boolean featured = SQLiteQueryUtils.getBoolean(cursor, "featured");
    int drawableResId;
    // For example, index 2 on a featured row selects FEATURED_TARGETS[2], while -1 or 7 selects
    // index 3.
    int icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");
    // Out-of-range indexes fall back to the farthest target icon.
    if (icon_index > -1 && icon_index < REGULAR_TARGETS.length) {
      drawableResId = resolveTargetDrawableResId(featured, icon_index);
    } else {
      drawableResId = resolveTargetDrawableResId(featured, REGULAR_TARGETS.length - 1);
    }

    holder.image.setImageResource(drawableResId);

    // The tag is swapped so the decorated adapter finds its own holder, then restored for the next
    // bind.
    view.setTag(holder.decoratedHolder);
    decoratedAdapter.bindView(view, context, cursor);
    view.setTag(holder);
  }

  /**
   * Expects an index already checked against the array bounds.
   */
  private int resolveTargetDrawableResId(boolean featured, int icon_index) {
    int drawableResId;
    if (featured) {
      drawableResId = FEATURED_TARGETS[icon_index];
    } else {
      drawableResId = REGULAR_TARGETS[icon_index];
    }
    return drawableResId;
  }

  private class SuggestedEntityHolder {
    public ImageView image;
    private final Object decoratedHolder;

    SuggestedEntityHolder(Object decoratedHolder) {
      this.decoratedHolder = decoratedHolder;
    }
  }
}
