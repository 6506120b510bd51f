/*
 * Binds deal rows into product-style list items that show name, exhibitor, up to three flags, an
 * optional remote image and a shortlist toggle. The on/off state comes from a ToggleStrategy,
 * built in the constructor by wrapping a shortlist strategy in a cached one. bindView asks this
 * strategy for each row's state. The featured and standard styles are built lazily on first use.
 * Applying a style also wires the toggle's click listener, and that listener may first run a login
 * flow and then retry the click. Rows are indexed alphabetically by name, and resuming requeries
 * the list.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.image.ImageLoadListener;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderException;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;
import com.syrivel.infrastructure.android.view.data.event.OnResumeDataListViewEventListener;
import com.syrivel.infrastructure.android.view.data.holder.DealHolder;
import com.syrivel.infrastructure.android.view.data.style.HolderStyle;
import com.syrivel.infrastructure.android.view.data.style.builder.DealStyleBuilder;
import com.syrivel.infrastructure.android.view.strategy.ToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.factory.ToggleStrategyFactory;

public class DealDataListBinder implements IDataListItemBinder,
        OnResumeDataListViewEventListener {

    private static int RES_ID = R.layout.datatype_product_layout;

    /**
     * Used only on the first call to each apply*LayoutStyle method, to build the matching style.
     */
    private DealStyleBuilder builder = new DealStyleBuilder();
    /**
     * Null until the first applyFeaturedLayoutStyle or applyStandardLayoutStyle call. After that,
     * the same instance is reused for every row.
     */
    private HolderStyle<DealHolder> featuredStyle;
    private HolderStyle<DealHolder> standardStyle;

    /**
     * Click listeners read this field when the click happens, not when they are set, so a later
     * setStrategy call also changes the behaviour of rows already on screen.
     */
    private ToggleStrategy currentStrategy;
    private ToggleStrategyFactory toggleStrategyFactory = new ToggleStrategyFactory();

    public DealDataListBinder(Context context) {
        setStrategy(context);
    }

    /**
     * The order matters: the shortlist strategy is created first and then passed to the factory,
     * which wraps it in a cached strategy that replaces it in the field.
     */
    public void setStrategy(Context context) {
        currentStrategy = toggleStrategyFactory
                .createShortlistDealStrategy(context);
        currentStrategy = toggleStrategyFactory.createCachedStrategy(currentStrategy);
    }

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor,
            ViewGroup parent) {
        View view = inflater.inflate(RES_ID, null);
        DealHolder holder = new DealHolder();
        holder.name = (TextView) view.findViewById(R.id.db_name);
        holder.exhibitor = (TextView) view.findViewById(R.id.db_exhibitor);
        holder.imageFrameLayout = view.findViewById(R.id.product_image_frameLayout);
        holder.image = (ImageView) view.findViewById(R.id.db_path);
        holder.toggle = (ImageView) view.findViewById(R.id.db_shortlist);
        holder.flag1 = (ImageView) view.findViewById(R.id.db_flag_1);
        holder.flag2 = (ImageView) view.findViewById(R.id.db_flag_2);
        holder.flag3 = (ImageView) view.findViewById(R.id.db_flag_3);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        DealHolder holder = (DealHolder) view.getTag();
        // The id must be read before isOn, because the strategy looks up the state by id.
        holder.id = SQLiteQueryUtils.getInt(cursor, "id");
        // The state is copied onto the holder; the toggle listener flips this copy locally instead
        // of asking the strategy again.
        holder.isToggleOn = currentStrategy.isOn(holder.id, cursor);
        holder.name.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "name"));
        holder.exhibitor.setText(SQLiteQueryUtils.getStringFromFieldName(cursor,
                "exhibitor"));

        // setup flags
        holder.flag1.setVisibility(displayFlag(cursor, "FLAG_1"));
        holder.flag2.setVisibility(displayFlag(cursor, "FLAG_2"));
        holder.flag3.setVisibility(displayFlag(cursor, "FLAG_3"));

        loadImageInRow(cursor, holder, context, imageLoader);

    }

    private void loadImageInRow(Cursor cursor, final DealHolder holder, Context context,
            ImageResourceLoader imageLoader) {
        String fileId = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
        // Row views are reused, so the frame is reset and hidden first. This stops a row without a
        // path from showing the image frame or border left by a previous row.
        holder.imageFrameLayout.setBackgroundResource(0);
        holder.imageFrameLayout.setVisibility(View.GONE);
        if (StringUtils.isNotNullAndNotEmpty(fileId)) {
            holder.imageFrameLayout.setVisibility(View.VISIBLE);
            String resourceName = cursor.getString(cursor
                    .getColumnIndex("file_resource_full_path"));
            // The URL is the show's resource URL, then the file_resource_full_path value, then the
            // path value. For example, "R" + "P/" + "F" gives "RP/F".
            String backendPath = resourceName + fileId;
            String url = ShowService.resolveShowParameters(context).getResourceUrl() + backendPath;
            holder.imageFrameLayout.setBackgroundResource(0);
            // The border is set only after the image has loaded. A failed load leaves the frame
            // visible but without a background.
            imageLoader.loadImageInto(url, holder.image, new ImageLoadListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    holder.imageFrameLayout.setBackgroundResource(R.drawable.border_shape);
                }

                @Override
                public void onImageFailed(ImageLoaderException e) {
                }
            });
        }
    }

    /**
     * A true flag column gives VISIBLE and anything else gives GONE, so hidden flags take up no
     * space.
     */
    private int displayFlag(Cursor cursor, String fieldName) {
        boolean displayed = SQLiteQueryUtils.getBoolean(cursor, fieldName);
        return displayed ? View.VISIBLE : View.GONE;
    }

    @Override
    public void register(DataListViewEventRegister eventRegister) {
        // do nothing here
    }

    @Override
    public void onResume(DataListView dataListView) {
        dataListView.requery();
    }

    /**
     * The featured style is built with the context of the first view that needs it, then reused
     * for all later rows.
     */
    @Override
    public void applyFeaturedLayoutStyle(View view) {
        DealHolder holder = (DealHolder) view.getTag();
        if (featuredStyle == null)
            featuredStyle = builder.createFeaturedStyle(view.getContext());
        featuredStyle.apply(holder);
        // The toggle listener is set again on every style application and captures this style, so
        // a click re-styles the row the same way.
        setToggleButtonBehavior(holder.toggle, featuredStyle, holder);
    }

    @Override
    public void applyStandardLayoutStyle(View view) {
        DealHolder holder = (DealHolder) view.getTag();
        if (standardStyle == null)
            standardStyle = builder.createStyle(view.getContext());
        standardStyle.apply(holder);
        setToggleButtonBehavior(holder.toggle, standardStyle, holder);
    }

    private void setToggleButtonBehavior(ImageView button, final HolderStyle<DealHolder> style, final DealHolder holder) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Context context = v.getContext();
                // When the strategy needs a login and the user is not logged in, the toggle is not
                // changed yet. A successful login posts the same onClick again, which then takes
                // the else branch if the user is now logged in. A login error leaves the toggle
                // unchanged.
                if (currentStrategy.requireLogin() && !LoginService.isUserLogged(context)) {
                    LoginProvider provider = LoginService
                            .createProvider(context);
                    provider.login(new LoginListener() {

                        @Override
                        public void onSuccess() {
                            // Posting runs the retry on the view's message queue instead of inside
                            // the login callback.
                            v.post(new Runnable() {

                                @Override
                                public void run() {
                                    onClick(v);
                                }

                            });

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    // The strategy is updated first, then the holder's copy is flipped and the
                    // style is applied again, so the button shows the new state without a requery.
                    if (holder.isToggleOn)
                        currentStrategy.toggleOff(holder.id);
                    else
                        currentStrategy.toggleOn(holder.id);
                    holder.isToggleOn = !holder.isToggleOn;
                    style.apply(holder);
                }
            }
        });
    }

    @Override
    public void onItemLongClick(DataListView listView, View item, final String targetID, final String targetType) {
        // nothing to do here
    }

    @Override
    public ICursorSectionIndexer getIndexer(Context context, Cursor cursor) {
        // A cursor without a name column gives index -1, which is passed straight to the factory.
        return SectionIndexerFactory.createAlphabetIndexer(cursor,
                cursor.getColumnIndex("name"));
    }

}
