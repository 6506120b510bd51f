/*
 * Hosts a page described by an XML node. On every resume the page loader fetches the node for the
 * "PAGE_KEY" id; the activity then builds a view tree from that node, swaps it into the main
 * container and sets the title. When a node carries an "allow" list, the page needs a logged-in
 * user whom canAccess accepts. Otherwise it starts a login or shows a denial toast, and a
 * successful login reloads the current node. One event register passes lifecycle, sync-finished,
 * page-loaded, menu-creation and menu-selection events to the side bar and to components built
 * from the node. The sync receiver registered in onResume is unregistered in onPause, so the two
 * must stay paired.
 */
package com.syrivel.infrastructure.android.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.view.ContextualMenuInflater;
import com.syrivel.atouch.domain.view.SideBar;
import com.syrivel.atouch.domain.view.SideBarMenuInflater;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.event.OnMenuItemSelectedEvent;
import com.syrivel.infrastructure.android.event.OnPageLoadedEvent;
import com.syrivel.infrastructure.android.event.OnSyncFinished;
import com.syrivel.infrastructure.android.event.PageEventListenerRegister;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;

import org.apache.commons.lang.ArrayUtils;

/**
 * A page activity is pure UI. It provides UI components to concrete pages. It has to use page events to communicate with
 * business component.
 * <p/>
 * The page is loaded from a manifest custom XML node identified by an Intent.
 * <p/>
 * Each page activity have to register every Smart Component's events using {@link IEventListenerRegister}.
 * This Event Register dispatched all lifecycle events.
 */
public class PageActivity extends AbstractActivity implements LoginListener, PageLoadListener {

    /**
     * The R.id.parent group from view_main_menu; each newly built page replaces the previous one
     * inside it.
     */
    private ViewGroup mainContainer;
    private SideBar sideBar;
    private PageLoaderFacade pageLoaderFacade;
    /**
     * The last node received from the loader, which feeds the contextual menu, the tutorial and
     * the retry after login; it is null until the first load.
     */
    private XMLNode currentXmlDocument;
    /**
     * Shared event register: doOnCreate registers the side bar, and the view factory receives it
     * so it can register the built components.
     */
    private IEventListenerRegister pageEventRegister = new PageEventListenerRegister();

    /**
     * Turns the SYNC_FINISHED broadcast into an OnSyncFinished page event; it is registered only
     * between onResume and onPause.
     */
    private BroadcastReceiver synchronizationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageEventRegister.fire(new OnSyncFinished());
        }
    };
    boolean started = false;

    //****************************************
    // Activity lifecycle
    //****************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses override doOnCreate rather than onCreate, which lets HomeActivity skip the
        // page setup altogether.
        doOnCreate();

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void doOnCreate() {
        setContentView(R.layout.view_main_menu);

        pageLoaderFacade = new PageLoaderFacade(this);

        mainContainer = (ViewGroup) findViewById(R.id.parent);


        // Optional string resource id for a launch toast; with the default 0 or any non-positive
        // value, no toast is shown.
        final int msgId = getIntent().getIntExtra("com.syrivel.android.toast_page_activity", 0);
        if (msgId > 0) {
            Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
        }

        // The side bar must exist before setPageTitle below and before onPostCreate, because both
        // use it.
        sideBar = PluginFactory.loadSingleImplementationOf(SideBarMenuInflater.class).inflate(this);
        sideBar.configureActionBar(getActionBar());

        pageEventRegister.register(sideBar);

        // Placeholder title, shown until onBuildView sets the node's "title" attribute.
        setPageTitle(getString(R.string.splashscreen_loading));

    }

    private void storePageInHistory() {
        ATouchApplication appContext = (ATouchApplication) getApplicationContext();
        appContext.addPageToNavigationHistory(getPageId(), false);
    }

    /**
     * Subclasses override this; the same id is used for loading, history and the share action.
     */
    protected String getPageId() {
        return getIntent().getStringExtra("PAGE_KEY");
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {

        // The page is requested again on every resume; onPageLoaded rebuilds the view only when
        // the returned node differs from the current one.
        pageLoaderFacade.loadPage(getPageId(), this);

        if (!started) {
            started = true;
        }

        // OnResumeEvent fires before super.onResume and before the sync receiver is registered.
        pageEventRegister.fire(new OnResumeEvent());

        super.onResume();

        // Must be matched by the unregisterReceiver call in onPause.
        registerReceiver(synchronizationReceiver, new IntentFilter("com.syrivel.event.SYNC_FINISHED"));

        sendBroadcast(NavigationIntentFactory.buildOnResumeIntent());
    }

    //****************************************
    // Build view
    //****************************************

    protected synchronized void loadPage(final XMLNode node) {

        String[] profilesAllowedToSeeThisView = node.getAttributeAsArray("allow");
        final LoginProvider loginProvider = LoginService.createProvider(this);


        if (ArrayUtils.isNotEmpty(profilesAllowedToSeeThisView) && !loginProvider.isLogged()) {
            // This activity is the login listener: onSuccess reloads the current node and onError
            // finishes the activity.
            loginProvider.login(this);
        } else if (ArrayUtils.isNotEmpty(profilesAllowedToSeeThisView) && !loginProvider.canAccess(profilesAllowedToSeeThisView)) {
            showAccessDenyNotification();
        } else {
            initViews(node);
        }

    }

    private void showAccessDenyNotification() {
        Toaster toaster = new Toaster(this);
        toaster.setMessage(getString(R.string.acces_to_page_is_deny));
        toaster.show();
    }

    private void initViews(XMLNode node) {
        onBuildView(node);

        // Fired after the build, so components that the factory registered while building already
        // receive OnPageLoadedEvent.
        pageEventRegister.fire(new OnPageLoadedEvent(node));
    }

    protected void onBuildView(XMLNode node) {

        // Configure the ViewFactory which is the AppDriver main builder
        AppDriverStandardViewFactory<View> iViewFactory = new AppDriverStandardViewFactory<View>(new AndroidViewProvider(this), new AndroidViewFactoryListener(), pageEventRegister);

        IView<View> view = iViewFactory.buildView(node);

        onViewBuilt(view);
        setPageTitle(node.getAttribute("title"));
    }

    protected void onViewBuilt(IView<View> builtView) {
        // Any view with the iview_page_container id is removed first, so repeated loads do not
        // stack pages in the container.
        View viewContainer = mainContainer.findViewById(R.id.iview_page_container);
        if (viewContainer != null) {
            mainContainer.removeView(viewContainer);
        }
        // The cast relies on the built IView also being an Android View.
        mainContainer.addView((View) builtView);
    }

    @Override
    protected void onPause() {

        // Components get OnPauseEvent before the sync receiver is removed and before
        // super.onPause.
        pageEventRegister.fire(new OnPauseEvent());
        unregisterReceiver(synchronizationReceiver);
        super.onPause();
    }



    @Override
    protected void onStop() {
        pageEventRegister.fire(new OnStopEvent());
        super.onStop();
    }

    //****************************************
    // Action bar
    //****************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The contextual menu is added only once a node is known; invalidateOptionsMenu in
        // onPageLoaded rebuilds the menu after the node arrives.
        if (currentXmlDocument != null) {
            ContextualMenuInflater inflater = PluginFactory.loadSingleImplementationOf(ContextualMenuInflater.class);
            inflater.inflate(this, menu, currentXmlDocument);
        }

        // Page components add their own items after the contextual menu, whether or not a node is
        // loaded.
        pageEventRegister.fireOnCreateOptionsMenuEvents(this, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The side bar gets the first chance. Search is then consumed with no action here;
        // tutorial and share are handled directly. Any other item goes to the page components as
        // OnMenuItemSelectedEvent and then to the default handling.
        if (sideBar.onMenuItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_search) {
            return true;
        }

        if (item.getItemId() == R.id.action_tutorial) {
            TutorialUtils.openTutorial(this, currentXmlDocument);

            return true;
        }

        if (item.getItemId() == R.id.action_share) {
            final SmartActionFactory smartActionFactory = PluginAbstractFactory.newSmartActionFactory();
            // The share action is built from the current page id, not from the loaded node.
            final SmartAction smartAction = smartActionFactory.newShareAction(getPageId());
            smartAction.execute(this);

            return true;
        }

        pageEventRegister.fire(new OnMenuItemSelectedEvent(item));

        return super.onOptionsItemSelected(item);
    }

    protected void setPageTitle(String title) {
        sideBar.setBarTitle(title);
    }

    /*********************************************************
     * ************* Login Listener *******************
     */

    @Override
    public void onSuccess() {
        // runOnUiThread makes the reload run on the UI thread, whatever thread delivers the login
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPage(currentXmlDocument);
            }
        });

    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public void onPageLoaded(XMLNode document) {
        // The equals check stops each resume from rebuilding an unchanged page, while the history
        // entry below is still stored on every load.
        if (!document.equals(currentXmlDocument)) {
            currentXmlDocument = document;
            loadPage(currentXmlDocument);
            invalidateOptionsMenu();
        }
        storePageInHistory();
    }

    @Override
    public void onPageLoadFail() {
        Toaster toaster = new Toaster(this);
        toaster.setMessage(getString(R.string.unable_to_load_page));
        toaster.show();
        finish();

        // The go-to-home broadcast is sent after finish, so other receivers can bring the user
        // back home once this page closes.
        final Intent gotohomeIntent = NavigationIntentFactory.newGoToHomeActionIntent(this);
        sendBroadcast(gotohomeIntent);

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwards the post-create step to the side bar after the framework's own step.
        sideBar.onPostCreate();
    }
}
