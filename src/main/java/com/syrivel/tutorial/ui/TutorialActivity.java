/*
 * Shows a paged tutorial loaded by identifier, then hands control back through a decorated intent
 * carried in the launching intent. onCreate loads the pages and broadcasts open stats. It then
 * either finishes at once when there are no pages, or marks the tutorial as displayed and sets up
 * the ViewPager and the circle indicator. Each page change updates the shared currentPage, the
 * background, the buttons and the indicator color. Leaving via back, or via a button without a
 * smart action, processes the decorated intent and arms closeOnNextResume. onDestroy releases the
 * fragment cache and broadcasts close stats with the last page reached.
 */
package com.syrivel.tutorial.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.recycling.LRUBitmapCache;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.tutorial.R;
import com.syrivel.tutorial.TutorialPreference;
import com.syrivel.tutorial.appdriver.repository.TutorialButton;
import com.syrivel.tutorial.appdriver.repository.TutorialLoader;
import com.syrivel.tutorial.appdriver.repository.TutorialPage;
import com.syrivel.tutorial.appdriver.repository.TutorialPageCollection;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TutorialActivity extends FragmentActivity implements ApplicationEventListener {
    
    /**
     * RADIUS sets the size of both LRUBitmapCache instances and also the button corner radius in
     * dp.
     */
    private static final int RADIUS = 25;
    private static final int TRANSITION_DURATION = 300;
    
    public static final String DECORATED_INTENT = "decoratedIntent";
    
    /**
     * The margins and button paddings are passed as raw pixels, unlike the corner radius, which is
     * converted from dp.
     */
    private static final int LEFT_MARGIN = 0;
    private static final int TOP_MARGIN = 10;
    private static final int RIGHT_MARGIN = 20;
    private static final int BOTTOM_MARGIN = 15;
    private static final int LEFT_BUTTON_PADDING = 25;
    private static final int TOP_BUTTON_PADDING = 0;
    private static final int RIGHT_BUTTON_PADDING = 25;
    private static final int BOTTOM_BUTTON_PADDING = 10;
    
    private final String OPEN_HELP_STATS = "com.syrivel.tutorial.stats.OPEN_HELP";
    private final String CLOSE_HELP_STATS = "com.syrivel.tutorial.stats.CLOSE_HELP";
    
    private LRUBitmapCache bitmapCache;
    private LRUBitmapCache bitmapCacheBackground;
    
    private ViewPager tutorialPager;
    
    /**
     * The page-change listener updates this, and the close stats broadcast reports it as
     * pageNumber.
     */
    private int currentPage = 0;
    /**
     * Set by processDecoratedIntent, so that when the user comes back here after the decorated
     * intent runs, onResume finishes this activity.
     */
    private boolean closeOnNextResume;
    
    private DecoratedIntent decoratedIntent;
    
    private TutorialPageCollection tutorialPageCollection;
    
    
    public TutorialActivity() {
        super();
        // Starting from EMPTY keeps tutorialPageCollection non-null until onCreate assigns the
        // loaded collection.
        tutorialPageCollection = TutorialPageCollection.EMPTY;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        bitmapCache = new LRUBitmapCache(RADIUS);
        bitmapCacheBackground = new LRUBitmapCache(RADIUS);
        
        setContentView(R.layout.activity_tutorial);
        
        // getExtras() is dereferenced directly, so the launching intent must carry extras. A
        // missing tutorialID falls back to Constants.EMPTY_STRING.
        String tutorialIdentifier = getIntent().getExtras().getString("tutorialID", Constants.EMPTY_STRING);
        
        decoratedIntent = getIntent().getExtras().getParcelable(DECORATED_INTENT);
        
        tutorialPageCollection = new TutorialLoader(this).load(tutorialIdentifier);
        
        // Stats are sent after the load so that the broadcast carries the loaded collection's
        // tutorial id. They are sent even when the collection is empty.
        sendOpenTutorialStats();
        
        // With no pages there is nothing to show, so the activity processes the decorated intent
        // and finishes without flagging the tutorial as displayed.
        if (tutorialPageCollection.isEmpty()) {
            processDecoratedIntent();
            finish();
        } else {
            TutorialPreference.flagTutorialAsDisplayed(this, tutorialIdentifier);
            initViewPagerView();
            initPageIndicatorView();
            
        }
    }
    
    private void sendOpenTutorialStats() {
        Intent openTutorialStats = new Intent(OPEN_HELP_STATS);
        openTutorialStats.putExtra("tutorialID", tutorialPageCollection.getTutorialId());
        sendBroadcast(openTutorialStats);
    }
    
    /**
     * closeOnNextResume is set first so that, if processIntent opens another screen and this one
     * is later resumed, it closes. Without a decorated intent the activity finishes directly.
     */
    private void processDecoratedIntent() {
        closeOnNextResume = true;
        if (null != decoratedIntent) {
            decoratedIntent.processIntent(this);
        } else {
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (closeOnNextResume) {
            finish();
        }
    }
    
    private void initViewPagerView() {
        tutorialPager = (ViewPager) findViewById(R.id.tutorial_pager);
        final TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        tutorialPager.setAdapter(tutorialPagerAdapter);
    }
    
    private void initPageIndicatorView() {
        // The listener's constructor applies the background, buttons and indicator color for the
        // pager's current item at once, because onPageSelected reports only later changes.
        OnPageChangeTutorialListener onPageChangeTutorialListener =
                new OnPageChangeTutorialListener(tutorialPager.getCurrentItem());
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setOnPageChangeListener(onPageChangeTutorialListener);
        pageIndicator.setViewPager(tutorialPager);
    }
    
    /**
     * Creates a TutorialPageFragment for each position from the collection, and all of them share
     * bitmapCache. The page count is the collection size.
     */
    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        private TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            final TutorialPage tutorialPage = tutorialPageCollection.get(position);
            return TutorialPageFragment.newInstance(tutorialPage, bitmapCache);
        }
        
        @Override
        public int getCount() {
            return tutorialPageCollection.size();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TutorialPageFragment.releaseCache();
        // The close stats are sent from onDestroy, so they report the last currentPage whichever
        // way the activity was closed.
        sendClosedTutorialStats();
    }
    
    @Override
    public void onBackPressed() {
        // processDecoratedIntent may already have finished the activity; the unconditional finish
        // makes back close the tutorial whether or not a decorated intent exists.
        processDecoratedIntent();
        finish();
    }
    
    private void sendClosedTutorialStats() {
        Intent openTutorialStats = new Intent(CLOSE_HELP_STATS);
        openTutorialStats.putExtra("tutorialID", tutorialPageCollection.getTutorialId());
        openTutorialStats.putExtra("pageNumber", currentPage);
        sendBroadcast(openTutorialStats);
    }
    
    @Override
    public void registerTo(Context context, BaseEventBus baseEventBus) {
        baseEventBus.register(this);
    }
    
    private class OnPageChangeTutorialListener extends ViewPager.SimpleOnPageChangeListener {
        private OnPageChangeTutorialListener(int pageSelected) {
            currentPage = pageSelected;
            loadBackground(pageSelected);
            loadButtons(pageSelected);
            refreshIndicatorColor(pageSelected);
        }
        
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            loadBackground(position);
            loadButtons(position);
            refreshIndicatorColor(position);
        }
    }
    
    /**
     * The update is posted to the ImageView's message queue. A background image takes precedence
     * over a background color, and a page with neither keeps the background already shown.
     */
    private void loadBackground(final int pageSelected) {
        final ImageView backgroundImage = (ImageView) findViewById(R.id.image_view);
        final TutorialPage page = tutorialPageCollection.get(pageSelected);
        backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                if (!page.getBackgroundImage().isEmpty()) {
                    loadBackgroundAsynchronously(page.getBackgroundImage(), backgroundImage);
                } else if (!page.getBackgroundColor().isEmpty()) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so the page's background color must be a valid color string.
                    BitmapUtils.loadDrawable(backgroundImage,
                            new ColorDrawable(Color.parseColor(page.getBackgroundColor())), TRANSITION_DURATION);
                }
            }
        });
    }
    
    private void loadBackgroundAsynchronously(String backgroundImage, ImageView imageView) {
        // The separate bitmapCacheBackground keeps background images apart from the cache that the
        // page fragments share.
        BitmapWorkerTask backgroundWorkerTask = new BitmapWorkerTask(getApplicationContext(), imageView,
                bitmapCacheBackground);
        backgroundWorkerTask.execute(backgroundImage);
    }
    
    private void loadButtons(final int tutorialPagePosition) {
        final TutorialPage page = tutorialPageCollection.get(tutorialPagePosition);
        final List<TutorialButton> buttons = page.getButtonList();
        loadButtons(buttons, page);
    }
    
    /**
     * Clears the previous page's buttons, then adds one view per TutorialButton, and all of them
     * share one fade-in animation and one set of layout params. An empty list leaves the holder
     * empty.
     */
    private void loadButtons(final List<TutorialButton> buttons, TutorialPage page) {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.buttons_holder);
        layout.removeAllViews();
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(TRANSITION_DURATION);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(LEFT_MARGIN, TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN);
        for (final TutorialButton button : buttons) {
            final Button buttonView = createButton(fadeIn, page.getForeColor(), button.getTitle());
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures the button of its own loop pass, so every view fires
                    // its own smart action.
                    broadcastSmartActionIfNecessary(v, button.getSmartAction());
                }
            });
            layout.addView(buttonView, layoutParams);
        }
    }
    
    /**
     * Builds a rounded outline button with a transparent fill when idle and the press color when
     * pressed or focused, with a 1 px stroke in the page's foreground color. The corner radius is
     * 25 dp converted to pixels, for example 50 px at a density of 2.0. The catch-all empty state
     * is added last because StateListDrawable uses the first state that matches.
     */
    private Button createButton(Animation fadeIn, String textColorHexa, String title) {
        final int textColor = Color.parseColor(textColorHexa);
        final int colorPressed = getResources().getColor(R.color.tutorial_button_press_color);
        final Button button = (Button) getLayoutInflater().inflate(R.layout.button_template, null);
        GradientDrawable normalShape =
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0, 0 });
        normalShape.setStroke(1, textColor);
        normalShape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS, getResources()
                .getDisplayMetrics()));
        GradientDrawable pressedShape =
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { colorPressed, colorPressed });
        pressedShape.setStroke(1, textColor);
        pressedShape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS, getResources()
                .getDisplayMetrics()));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, pressedShape);
        states.addState(new int[] { android.R.attr.state_focused }, pressedShape);
        states.addState(new int[] {}, normalShape);
        setBackground(button, states);
        button.setText(title);
        button.setTextColor(textColor);
        button.startAnimation(fadeIn);
        button.setPadding(LEFT_BUTTON_PADDING, TOP_BUTTON_PADDING, RIGHT_BUTTON_PADDING, BOTTOM_BUTTON_PADDING);
        return button;
    }
    
    /**
     * View.setBackground exists only from JELLY_BEAN (API 16), so older devices use the deprecated
     * setBackgroundDrawable.
     */
    @SuppressWarnings("deprecation")
    private static void setBackground(View view, Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(backgroundDrawable);
        } else {
            view.setBackground(backgroundDrawable);
        }
    }
    
    /**
     * A button without a smart action acts like leaving the tutorial: it processes the decorated
     * intent, which also sets closeOnNextResume.
     */
    private void broadcastSmartActionIfNecessary(View v, String smartAction) {
        if(StringUtils.isNotNullAndNotEmpty(smartAction)) {
            Context context = v.getContext();
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
        } else {
            processDecoratedIntent();
        }
    }
    
    /**
     * Uses the page's foreground color for both the stroke and the fill of the indicator, the same
     * color as the button text. The parameter shadows the currentPage field.
     */
    private void refreshIndicatorColor(int currentPage) {
        TutorialPage page = tutorialPageCollection.get(currentPage);
        int color = Color.parseColor(page.getForeColor());
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setStrokeColor(color);
        pageIndicator.setFillColor(color);
    }
    
}
