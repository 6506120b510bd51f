/*
 * A list adapter decorator that makes each row's frame open its entity. newView wraps the
 * decorated adapter's holder in an EntityFrameHolder. bindView stores url + "/" + id on the frame
 * and attaches one shared listener, which turns that string into a smart-action intent and
 * broadcasts it.
 */
package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.suggestion.R;

class ClickableEntityListAdapter implements DataListAdapter {

  private final DataListAdapter decoratedAdapter;
  private final String url;
  /**
   * A single stateless listener serves all rows, because each frame carries its own target in its
   * tag.
   */
  private static OnClickListener ON_FRAME_CLICK_LISTENER = new OnClickListener();

  ClickableEntityListAdapter(DataListAdapter decoratedAdapter, String url) {
    this.decoratedAdapter = decoratedAdapter;
    // All slashes are stripped, so "exhibitor/" becomes "exhibitor" and the built target has
    // exactly one separator.
    this.url = url.replaceAll("/", "");
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = decoratedAdapter.newView(context, cursor, parent);
    EntityFrameHolder holder = new EntityFrameHolder(view.getTag());

    holder.id = SQLiteQueryUtils.getInt(cursor, "id");
    holder.frame = (LinearLayout) view.findViewById(R.id.datalist_item_frame);
    view.setTag(holder);
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    EntityFrameHolder holder = (EntityFrameHolder) view.getTag();
    holder.id = SQLiteQueryUtils.getInt(cursor, "id");
    // For example, url "exhibitor" and id 42 give "exhibitor/42"; the tag is keyed by the frame's
    // resource id.
    holder.frame.setTag(R.id.datalist_item_frame, url + "/" + holder.id);
    holder.frame.setOnClickListener(ON_FRAME_CLICK_LISTENER);
    // The decorated adapter expects its own holder in the view tag. The tag is restored afterwards
    // so the next bind finds the EntityFrameHolder again.
    view.setTag(holder.decoratedHolder);
    decoratedAdapter.bindView(view, context, cursor);
    view.setTag(holder);
  }


  private static class OnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      String url = (String) v.getTag(R.id.datalist_item_frame);
      Context context = v.getContext();
      Intent intent = NavigationIntentFactory.newSmartActionIntent(url, context);
      context.sendBroadcast(intent);
    }
  }

  class EntityFrameHolder extends AbstractSuggestionHolder {
    private final Object decoratedHolder;
    public LinearLayout frame;
    public int id;

    public EntityFrameHolder(Object decoratedHolder) {
      this.decoratedHolder = decoratedHolder;
    }
  }
}
