package com.syrivel.android.uicomponents.livetile;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.android.uicomponents.livetile.tile.TileFactory;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A tile in a page (a "liveTile" item): the tile fills this cell under its title, and a touch
 * runs the tile's action of the moment as a smart action.
 */
public class TileView extends FrameLayout implements IView<View> {

    private static final int HEIGHT_IN_DP = 160;

    private final int height;

    public TileView(Context context, XMLNode node) {
        super(context);
        final Tile tile = TileFactory.newTile(context, node);
        height = Math.round(HEIGHT_IN_DP * getResources().getDisplayMetrics().density);

        TextView title = new TextView(context);
        title.setId(R.id.title_id);
        title.setText(tile.getTitle());
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tile.applyTo(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().sendBroadcast(NavigationIntentFactory.newSmartActionIntent(tile.getAction(), getContext()));
            }
        });
    }

    /**
     * The tile's views fill it, so its height is fixed rather than wrapped around them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void addTo(IViewGroup<View> container) {
        container.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(IEventListenerRegister register) {
        // The tile follows the saved position by itself.
    }
}
