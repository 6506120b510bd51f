/*
 * Shows a page described by an XML node as swipeable fragments in a ViewPager, with a tab strip
 * shown only when there is more than one fragment. On every start the page id from the launching
 * intent goes to the page loader. Its onPageLoaded callback rebuilds the fragments when the node
 * differs from the last one, after checking the node's "allow" profiles against the login
 * provider, and reads slideView colours for the tab strip. One event register is shared by this
 * activity, the side bar, the pager listener and the fragment container, and carries sync, resume,
 * menu and tab events. The visible tab id is saved to shared preferences on pause and restored on
 * resume unless the intent names a tab.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.view.ContextualMenuInflater;
import com.syrivel.atouch.domain.view.SideBar;
import com.syrivel.atouch.domain.view.SideBarMenuInflater;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.infrastructure.android.entities.TabBarAttributes;
import com.syrivel.infrastructure.android.event.OnActionTabClicked;
import com.syrivel.infrastructure.android.event.OnMenuItemSelectedEvent;
import com.syrivel.infrastructure.android.event.OnPagePresented;
import com.syrivel.infrastructure.android.event.OnPageTabSelected;
import com.syrivel.infrastructure.android.event.OnSyncFinished;
import com.syrivel.infrastructure.android.event.PageEventListenerRegister;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.fragment.AppDriverFragmentBuilder;
import com.syrivel.infrastructure.android.view.fragment.BusHolder;
import com.syrivel.infrastructure.android.view.fragment.EventDelegatorContainerDecoratorPage;
import com.syrivel.infrastructure.android.view.fragment.PageContentFragment;
import com.syrivel.infrastructure.android.view.fragment.PageFragmentContainer;
import com.syrivel.infrastructure.android.view.fragment.PagePageFragmentAdapter;
import com.syrivel.infrastructure.android.view.fragment.PagerChangeListener;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.apache.commons.lang.ArrayUtils;

public class PageFragmentActivity extends AbstractFragmentActivity implements PageLoadListener, LoginListener,BusHolder,ViewPager.OnPageChangeListener {

    /**
     * Prefix of the key, lower-cased together with the page id, under which selectPage stores the
     * selected tab id; public so other code can build the same key through
     * getCurrentTabKeyIdPreferencesKey.
     */
    public static final String CURRENT_PAGE_TAB_PREFERENCES_KEY_PREFIX = "current_page_tab_id_";

    private static final int INDICATOR_LINE_HEIGHT_IN_DP = 8;
    /**
     * Prefix of the key written on pause and read on resume to restore the last visible tab; e.g.
     * page id "Home" gives the key "last_page_tab_id_home".
     */
    public static final String LAST_PAGE_TAB_PREFERENCES_KEY_PREFIX = "last_page_tab_id_";
    private static final String PAGE_TAB_PREFERENCES_KEY_PREFIX = "page_tab_id_";
    private static final int TAB_PADDING_LEFT_RIGHT_IN_DP = 10;

    private PagePageFragmentAdapter adapter;

    /**
     * Last loaded page node, null until the first load; onPageLoaded compares against it so an
     * equal node does not rebuild fragments, and onSuccess reloads it after login.
     */
    private XMLNode currentXmlDocument;

    /**
     * Built with this activity as listener; onStart asks it to load the page, and it answers
     * through onPageLoaded or onPageLoadFail.
     */
    private PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);

    private PageFragmentContainer pageFragmentContainer;

    /**
     * Event register shared by this activity, the side bar, the pager change listener and the
     * fragment container wrapper; the BusHolder methods forward to it.
     */
    private IEventListenerRegister pageEventRegister = new PageEventListenerRegister();

    /**
     * Registered in onResume and unregistered in onPause, so sync-finished broadcasts reach page
     * listeners only while the activity is resumed.
     */
    private BroadcastReceiver synchronizationReceiver = new BroadcastReceiver() {

        /*
         * (non-Javadoc)
         *
         * @see
         * android.content.BroadcastReceiver#onReceive(android.content.Context,
         * android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            pageEventRegister.fire(new OnSyncFinished());
        }

    };

    private PagerSlidingTabStrip tabs;

    private SideBar sideBar;

    private ViewPager viewPager;

    /**
     * Titles of the first slideView's child items, rebuilt on each page load;
     * sendStatsSlideViewEvents reads them by pager index.
     */
    private ArrayList<String> slideTitles;

    /**
     * Set by onPageSelected; setUpTextColorTabs draws the tab at this index with the selected text
     * colour and in bold.
     */
    private int currentTabPosition = 0;

    /**
     * Filled from the page's slideView attributes; if any attribute is empty the tab strip falls
     * back to resource colours.
     */
    private TabBarAttributes tabBarAttributes = new TabBarAttributes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate();
    }

    protected void doOnCreate() {
        setContentView(R.layout.page_fragment_layout);

        // Optional string-resource id from the caller; the default 0, returned when the extra is
        // absent, shows no toast.
        int msgId = getIntent().getIntExtra("com.syrivel.android.toast_page_activity", 0);
        if (msgId > 0) {
            Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
        }

        pageEventRegister.register(this);
        // The side bar comes from the single SideBarMenuInflater implementation the plugin factory
        // provides; setPageTitle uses it, so the title can only be set after this line.
        sideBar = PluginFactory.loadSingleImplementationOf(SideBarMenuInflater.class).inflate(this);
        sideBar.configureActionBar(getActionBar());
        pageEventRegister.register(sideBar);
        // Placeholder title until the page node arrives and initViews sets the node's title.
        setPageTitle(getString(R.string.splashscreen_loading));

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        // The strip passes page changes to this activity's onPageSelected, which keeps tab text
        // colours in step with the selection.
        tabs.setOnPageChangeListener(this);
        tabs.setHorizontalScrollBarEnabled(false);
        tabs.setTabPaddingLeftRight(convertDpToPixel(TAB_PADDING_LEFT_RIGHT_IN_DP));

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PagePageFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Wraps the adapter together with the event register; initViews detaches and builds
        // fragments through this wrapper rather than the adapter directly.
        pageFragmentContainer = new EventDelegatorContainerDecoratorPage(adapter,pageEventRegister);

        viewPager.addOnPageChangeListener(new PagerChangeListener(pageEventRegister));
    }


    private int convertDpToPixel(int valueInDP) {
        // applyDimension multiplies by the display density and the result is rounded; e.g. 8 dp at
        // density 1.5 gives 12 px, 10 dp at density 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDP, getResources()
                .getDisplayMetrics()));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(synchronizationReceiver, new IntentFilter("com.syrivel.event.SYNC_FINISHED"));
        pageEventRegister.fire(new OnResumeEvent());
        // The strip is set up again on every resume, since the adapter's fragment count can change
        // after a page load.
        setPagerSlidingTabStrip();
        // A tab id in the intent wins over the saved one; it is then cleared so a later resume
        // restores the last tab seen instead.
        if (StringUtils.isNotNullAndNotEmpty(getTabId())) {
            viewPager.setCurrentItem(adapter.fragmentIndexByID(getTabId()));
            doNotSelectTabInOnResumeAnymore();
        } else {

            // Same key that onPause writes; an empty or absent value leaves the pager where it is.
            String savedTabId = new SharedPreferencesWrapper(this)
                    .readString(getLastTabKeyIdPreferencesKey(getPageId()));
            if (StringUtils.isNotNullAndNotEmpty(savedTabId)) {
                viewPager.setCurrentItem(adapter.fragmentIndexByID(savedTabId));
            }

        }



    }

    private void setPagerSlidingTabStrip() {

        // With one fragment or none the strip is hidden.
        if (adapter.getCount() > 1) {

            tabs.setViewPager(viewPager);
            tabs.setVisibility(View.VISIBLE);
            // Fallback colours are used when any slideView colour is missing; the indicator height
            // is set only in this branch.
            if (tabBarAttributes.anyAttributeIsEmpty()) {
                tabs.setBackgroundColor(getResources().getColor(R.color.ton6));
                tabs.setDividerColor(getResources().getColor(R.color.actionbar_title));
                tabs.setIndicatorColor(getResources().getColor(R.color.actionbar_title));
                tabs.setTextColor(getResources().getColor(R.color.actionbar_title));
                tabs.setIndicatorHeight(convertDpToPixel(INDICATOR_LINE_HEIGHT_IN_DP));
            } else {
                // The attributes must be strings Color.parseColor accepts, such as "#RRGGBB"; the
                // selected background colour is used for the indicator line.
                tabs.setDividerColor(Color.parseColor(tabBarAttributes.getDividerOrBorderColor()));
                tabs.setIndicatorColor(Color.parseColor(tabBarAttributes.getSelectedBackgroundColor()));
                tabs.setBackgroundColor(Color.parseColor(tabBarAttributes.getBackgroundColor()));
            }
            setUpTextColorTabs();
        } else {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Writing an empty string makes getTabId fail the non-empty checks in onResume and initViews.
     */
    private void doNotSelectTabInOnResumeAnymore() {
        // we received the tab id to select. so we remove the extra in the
        // intent
        getIntent().putExtra("TAB_ID_KEY", Constants.EMPTY_STRING);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {

        // Saves the visible fragment's id before the receiver is unregistered; with no fragment
        // this writes an empty string, which onResume ignores.
        new SharedPreferencesWrapper(this).writeString(getLastTabKeyIdPreferencesKey(getPageId()),
                getCurrentFragmentID());
        unregisterReceiver(synchronizationReceiver);
        super.onPause();
    }

    private String getCurrentFragmentID() {
        PageContentFragment fragment = adapter.getItemAsPageContentFragment(viewPager.getCurrentItem());
        // A null fragment from the adapter gives an empty id.
        return fragment != null ? fragment.getFragmentID() : StringUtil.EMPTY_STRING;
    }

    /**
     * Lower-casing makes the key the same for any case of the page id: "Home" and "HOME" both give
     * "current_page_tab_id_home".
     */
    public static String getCurrentTabKeyIdPreferencesKey(String pageId) {
        return (CURRENT_PAGE_TAB_PREFERENCES_KEY_PREFIX + pageId).toLowerCase();
    }

    private String getLastTabKeyIdPreferencesKey(String pageId) {
        return (LAST_PAGE_TAB_PREFERENCES_KEY_PREFIX + pageId).toLowerCase();
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation; onPageLoaded skips rebuilding when the node
        // equals the current one.
        pageLoaderFacade.loadPage(getPageId(), this);
    }

    /**
     * Read from the current intent, which onNewIntent replaces; null when the extra is absent.
     */
    protected String getPageId() {
        return getIntent().getStringExtra("PAGE_KEY");
    }

    protected String getTabId() {
        return getIntent().getStringExtra("TAB_ID_KEY");
    }

    protected String getTabArgs() {
        return getIntent().getStringExtra("TAB_ARGS_KEY");
    }

    @Override
    public void onPageLoaded(XMLNode node) {
        // Only a different node rebuilds fragments; invalidateOptionsMenu makes Android call
        // onCreateOptionsMenu again so the menu follows the new node.
        if (!node.equals(currentXmlDocument)) {
            currentXmlDocument = node;
            loadPage(currentXmlDocument);

            invalidateOptionsMenu();

        }
        // Reads currentXmlDocument, which equals node here in either branch.
        getSlideViewAttributesForTabBar();

        boolean pageHasSlideView = pageHasSlideView(node);
        storePageInHistory(pageHasSlideView);
        if (pageHasSlideView) {
            sendStatsSlideViewEvents(viewPager.getCurrentItem());
        }

    }

    /**
     * will retrieve attributes related to a slideview
     */
    private void getSlideViewAttributesForTabBar() {

        // Each slideView child overwrites the attributes, so with several the last one's colours
        // win; without one, earlier values stay.
        for (XMLNode itemsNode : currentXmlDocument.getUniqueChildNodesByTag("items").getChildNodes()) {
            if (itemsNode.getAttribute("type").equals("slideView")) {

                tabBarAttributes.setTextColor(itemsNode.getAttribute("textColor"));
                tabBarAttributes.setSelectedTextColor(itemsNode.getAttribute("selectedTextColor"));
                tabBarAttributes.setDividerOrBorderColor(itemsNode.getAttribute("dividerOrBorderColor"));
                tabBarAttributes.setBackgroundColor(itemsNode.getAttribute("backgroundColor"));
                tabBarAttributes.setSelectedBackgroundColor(itemsNode
                        .getAttribute("selectedBackgroundColor"));

            }
        }
    }

    /**
     * test if this page has a slideview, and collect its slide titles
     *
     * @param node
     * @return
     */
    private boolean pageHasSlideView(XMLNode node) {

        boolean hasSlideView = false;

        // A new list on every call, so titles from a previous page never remain; only the first
        // slideView is read, then the loop breaks.
        slideTitles = new ArrayList<>();

        for (XMLNode itemsNode : node.getUniqueChildNodesByTag("items").getChildNodes()) {
            if (itemsNode.getAttribute("type").equals("slideView")) {

                // Titles are added in document order, one per nested item.
                for (XMLNode items : itemsNode.getUniqueChildNodesByTag("items").getChildNodes()) {
                    slideTitles.add(items.getAttribute("title"));
                }

                hasSlideView = true;
                break;
            }
        }

        return hasSlideView;
    }

    @Override
    public void onPageLoadFail() {
    }

    /**
     * @param pageHasSlideView
     *
     */
    private void storePageInHistory(boolean pageHasSlideView) {
        ATouchApplication app = (ATouchApplication) getApplicationContext();
        app.addPageToNavigationHistory(getPageId(), pageHasSlideView);
    }

    /**
     * Load the page into the screen.
     *
     * @param node
     *            - The Page to be loaded
     */
    protected synchronized void loadPage(XMLNode node) {
        //check the access right of this page
        String[] profilesAllowedToSeeThisView = node.getAttributeAsArray("allow");
        LoginProvider loginProvider = LoginService.createProvider(this);
        // No "allow" list shows the page to everyone; with a list, a user not logged in is sent to
        // login (onSuccess reloads, onError finishes), and a logged-in user whom canAccess rejects
        // gets a toast while the current fragments stay.
        if(ArrayUtils.isNotEmpty(profilesAllowedToSeeThisView) && !loginProvider.isLogged()){
            loginProvider.login(this);
        }else if(ArrayUtils.isNotEmpty(profilesAllowedToSeeThisView) && !loginProvider.canAccess(profilesAllowedToSeeThisView)){
            showAccessDenyNotification();
        }else {
            initViews(node);
        }
    }

    private void initViews(XMLNode node) {
        AppDriverFragmentBuilder factory = new AppDriverFragmentBuilder();
        // Fragments of the previous page are detached before the new node's fragments are built.
        pageFragmentContainer.detachAll();
        factory.withNode(node).
                buildFragmentsInto(pageFragmentContainer);
        setPageTitle(node.getAttribute("title"));
        // Selects the requested tab once fragments exist; unlike onResume, the extra is not
        // cleared here.
        if (StringUtils.isNotNullAndNotEmpty(getTabId())) {
            viewPager.setCurrentItem(adapter.fragmentIndexByID(getTabId()));
        }
    }

    private void showAccessDenyNotification() {
        //Displays a toast which warns the user that he cannot access this page.
        Toaster toaster = new Toaster(this);
        toaster.setMessage(getString(R.string.acces_to_page_is_deny));
        toaster.show();
    }

    protected void setPageTitle(String title) {
        sideBar.setBarTitle(title);
    }

    @Override
    public void onSuccess() {
        // Posted to the UI thread because loadPage rebuilds fragments and views; after login the
        // stored node's access rules are checked again.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadPage(currentXmlDocument);
            }

        });
    }

    @Override
    public void onError() {
        // A failed login closes the page instead of showing it.
        finish();
    }




    /* (non-Javadoc)
              * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
              */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Node menu items appear only after a page has loaded; register listeners may still add
        // items before that.
        if (currentXmlDocument != null) {
            PluginFactory.loadSingleImplementationOf(ContextualMenuInflater.class).inflate(this, menu, currentXmlDocument);
        }
        pageEventRegister.fireOnCreateOptionsMenuEvents(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
              * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
              */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        // The side bar gets the first chance; the search item is reported handled with no further
        // action, tutorial and share return true after running, and any other item fires an event
        // and defers to the superclass.
        if (!sideBar.onMenuItemSelected(item) && item.getItemId() != R.id.action_search) {
            if(item.getItemId() == R.id.action_tutorial){
                TutorialUtils.openTutorial(this, currentXmlDocument);
            }else if (item.getItemId() == R.id.action_share) {
                SmartActionFactory smartActionFactory = PluginAbstractFactory.newSmartActionFactory();
                SmartAction smartAction = smartActionFactory.newShareAction(getPageId());
                smartAction.execute(this);

            } else {
                pageEventRegister.fire(new OnMenuItemSelectedEvent(item));
                returnValue = super.onOptionsItemSelected(item);
            }
        }
        return returnValue;
    }

    /**
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwarded to the side bar after the superclass call.
        sideBar.onPostCreate();
    }

    /**
     * Slide the screen accordingly to page index sent
     *
     * @param event
     */
    @Subscribe
    public void onPagePresented(OnPagePresented event) {
        // Switches the pager before reporting which slide opened.
        selectPage(event.getPageIndex());
        sendStatsSlideViewEvents(event.getPageIndex());
    }

    private void sendStatsSlideViewEvents(int pageIndex) {

        ATouchApplication aTouchApplication = getATouchApplication();
        // Null only before the first page load; pageIndex must be below the number of slide
        // titles.
        if (slideTitles != null) {
            aTouchApplication.postApplicationEvent(new OnOpenSlideEvent(slideTitles.get(pageIndex)));
        }
    }

    /**
     * Slide the screen accordingly to the tab index.
     *
     * @param event
     */
    @Subscribe
    public void onActionTabClicked(OnActionTabClicked event) {
        selectPage(event.getTabIndex());

    }

    /**
     * Slide the screen accordingly to the index selected
     *
     * @param pageIndex
     */
    private void selectPage(int pageIndex) {
        // setCurrentItem is skipped when already on the page, but the preference write and
        // OnPageTabSelected event happen every time.
        if (viewPager.getCurrentItem() != pageIndex) {
            viewPager.setCurrentItem(pageIndex);
        }
        // Read after switching, so the stored id is that of the page just selected.
        new SharedPreferencesWrapper(this).writeString(getCurrentTabKeyIdPreferencesKey(getPageId()),
                getCurrentFragmentID());
        broadcastEvent(new OnPageTabSelected());
    }

    /**
     * Matches fragment ids ignoring case and selects the first match; does nothing with one page
     * or none, or when no id matches.
     */
    public void slideTo(String pageID) {
        PagePageFragmentAdapter fragmentAdapter = ((PagePageFragmentAdapter) viewPager.getAdapter());
        int itemsCount = fragmentAdapter.getCount();
        if (itemsCount > 1) {
            for (int i = 0; i < itemsCount; i++) {
                PageContentFragment contentFragment = (PageContentFragment) fragmentAdapter.getItem(i);
                if (contentFragment.getFragmentID().equalsIgnoreCase(pageID)) {
                    selectPage(i);
                    return;
                }
            }
        }

    }

    /**
     * BusHolder calls use the same register as page events, so objects registered here receive the
     * same events.
     */
    @Override
    public void registerForEvent(Object object) {
        pageEventRegister.register(object);
    }

    @Override
    public void unregisterForEvent(Object object) {
        pageEventRegister.unregister(object);

    }

    @Override
    public void broadcastEvent(Object object) {
        pageEventRegister.fire(object);
    }

    /* (non-Javadoc)
              * @see android.app.Activity#onNewIntent(android.content.Intent)
              */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getPageId, getTabId and getTabArgs read the new extras
        // instead of those the activity was created with.
        setIntent(intent);
    }

    /**
     * Will update text color for the tabLayout
     */

    public void setUpTextColorTabs() {
        // Skipped when colours fall back, where the strip's own text colour applies.
        if (!tabBarAttributes.anyAttributeIsEmpty()) {
            // The strip's first child holds one view per tab, each cast to TextView.
            LinearLayout tabsLinearLayout = (LinearLayout) tabs.getChildAt(0);
            for (int i = 0; i < tabsLinearLayout.getChildCount(); i++) {
                TextView tv = (TextView) tabsLinearLayout.getChildAt(i);
                if (i == currentTabPosition) {
                    tv.setTextColor(Color.parseColor(tabBarAttributes.getSelectedTextColor()));
                    tv.setTypeface(null, Typeface.BOLD);
                } else {
                    tv.setTextColor(Color.parseColor(tabBarAttributes.getTextColor()));
                    tv.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        // Stored before recolouring so the new tab is drawn as selected.
        currentTabPosition = position;
        setUpTextColorTabs();
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
