/*
 * Shows one page: on each resume the page id from the arguments is loaded through
 * PageLoaderFacade, and the returned XML is built into views by AppDriverStandardViewFactory and
 * placed in the main container. Lifecycle, visibility and page-loaded events are fired on an
 * internal register that is also handed to the view factory. The hosting activity must implement
 * BusHolder; the fragment registers itself on attach and unregisters on detach. Web views are
 * destroyed when the fragment stops and rebuilt from the cached XML when it resumes.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnVisibilityChanged;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.event.OnPageLoadedEvent;
import com.syrivel.infrastructure.android.event.PageEventListenerRegister;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;

public class PageContentFragment extends Fragment implements PageLoadListener {
	private String LOG_TAG = "PageContentFragment";
  private PageLoaderFacade pageLoaderFacade;
  /**
   * Replaced by a fresh register in onViewCreated, so listeners from an earlier view hierarchy do
   * not carry over; this first instance only serves calls made before any view exists.
   */
  private IEventListenerRegister internalPageEvent = new PageEventListenerRegister();
  /**
   * Last XML the views were built from; onPageLoaded compares against it to skip rebuilding an
   * unchanged page.
   */
  private XMLNode currentXmlDocument;
  private ViewGroup mainContainer;
  /**
   * Set when onStop destroys a web view, telling onResume to rebuild from currentXmlDocument.
   */
  private boolean webViewDestroyed;
  private BusHolder busHolder = BusHolder.NULL_HOLDER;

	private boolean isVisible = false;

  public static PageContentFragment newInstance(String fragmentId, String pageId, String parameter, String title) {
    Bundle args = new Bundle();
    args.putString("fragmentId", fragmentId);
    args.putString("pageId", pageId);
    args.putString("parameter", parameter);
    args.putString("title", title);

    PageContentFragment page = new PageContentFragment();
    page.setArguments(args);
    return page;
  }

  public static PageContentFragment newInstance(String pageID) {
    return newInstance(Constants.EMPTY_STRING, pageID, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageLoaderFacade = new PageLoaderFacade(getActivity());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The cast fails with ClassCastException when the activity lacks BusHolder, and the
      // exception is rethrown naming the activity.
      busHolder = (BusHolder) activity;
      busHolder.registerForEvent(this);
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement PageHolder");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    busHolder.unregisterForEvent(this);
    busHolder = BusHolder.NULL_HOLDER;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    // Runs before super.onStop(); every web view under mainContainer is destroyed and flagged for
    // rebuilding.
    destroyWebViews(mainContainer);
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();

	  Log.d(LOG_TAG, "on resume");

    // The cached page is rebuilt first, then a fresh load is requested; onPageLoaded rebuilds a
    // second time only if the loaded XML differs from the cached one.
    recreatePageContent();
    pageLoaderFacade.loadPage(getPageID(), this);
    internalPageEvent.fire(new OnResumeEvent());
	  // Replays the stored hint because setUserVisibleHint may have fired on a register that has
	  // since been replaced.
	  internalPageEvent.fire(new OnVisibilityChanged(isVisible));
  }

  /**
   * Rebuilds the current page if its web views were destroyed.
   */
  private void recreatePageContent() {
    // Does nothing when no page has been built yet or no web view was destroyed since the last
    // build.
    if (currentXmlDocument != null && webViewDestroyed) {
      loadPage(currentXmlDocument);
      webViewDestroyed = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    internalPageEvent.fire(new OnPauseEvent());
  }

  /**
   * Finds web views and destroys them.
   *
   * @param view Any view.
   */
  public void destroyWebViews(View view) {
    if (view instanceof WebView) {
	    Log.d(LOG_TAG, "Web view destroyed.");

      WebView webView = (WebView) view;
      webView.destroy();
      webViewDestroyed = true;
    }

    // Walks the view tree depth first, so web views nested at any depth are reached.
    if(view instanceof ViewGroup) {
      for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View innerView = ((ViewGroup) view).getChildAt(i);
        destroyWebViews(innerView);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    internalPageEvent = new PageEventListenerRegister();
    internalPageEvent.register(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the cache forces the next onPageLoaded to rebuild into the new view hierarchy.
    currentXmlDocument = null;
    internalPageEvent.unregister(this);
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_layout, container, false);
    mainContainer = (ViewGroup)view.findViewById(R.id.parent);
		return view;
	}

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
	  super.setUserVisibleHint(isVisibleToUser);
	  isVisible = isVisibleToUser;
	  internalPageEvent.fire(new OnVisibilityChanged(isVisibleToUser));
  }

  @Override
  public void onPageLoaded(XMLNode xmlNode) {
    if (!xmlNode.equals(currentXmlDocument)) {
      currentXmlDocument = xmlNode;
      loadPage(currentXmlDocument);
    }
  }


  @Override
  public void onPageLoadFail() {
    new Toaster(getActivity()).setMessage(getString(R.string.unable_to_load_page)).show();
  }

  protected synchronized void loadPage(XMLNode xmlNode) {
    initViews(xmlNode);
  }

  private void initViews(XMLNode xmlNode) {
    onBuildView(xmlNode);
    internalPageEvent.fire(new OnPageLoadedEvent(xmlNode));
  }

  protected void onBuildView(XMLNode xmlNode) {
    AppDriverStandardViewFactory<View> viewFactory = new AppDriverStandardViewFactory<View>(new AndroidViewProvider(getActivity()), new AndroidViewFactoryListener(), internalPageEvent);
    IView<View> view = viewFactory.buildView(xmlNode);
    // The built view is cast to ViewGroup here and to View in onViewBuilt, so the factory result
    // must be both.
    applyBackgroundColor(xmlNode, (ViewGroup)view);
    onViewBuilt(view);
  }

  private void applyBackgroundColor(XMLNode node, ViewGroup view) {
    String backgroundColor = node.getAttribute("backgroundColor");

    if (StringUtil.isNotNullAndNotEmpty(backgroundColor)) {
      try {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; other text throws
        // IllegalArgumentException, which is logged and leaves the background unchanged.
        view.setBackgroundColor(Color.parseColor(backgroundColor));
      } catch (IllegalArgumentException ex) {
        Log.d(this.getClass().getName(), "applyBackgroundColor: Invalid xml attribute value: '" + backgroundColor + "'. Value not set.");
      }
    }
  }

  protected void onViewBuilt(IView<View> view) {
    // An earlier page view with this id is removed first, so a rebuild replaces the page instead
    // of stacking a second one.
    View pageContainer = mainContainer.findViewById(R.id.iview_page_container);
    if (pageContainer != null)
      mainContainer.removeView(pageContainer);
    mainContainer.addView((View) view);
  }

  public String getTitle() {
    return getNullableArg("title");
  }

  public String getPageID() {
    return getNullableArg("pageId");
  }

  private String getNullableArg(String key) {
    Bundle args = getArguments();
    // Without arguments an empty string is returned; with arguments, a missing key yields null.
    return null != args ? args.getString(key) : Constants.EMPTY_STRING;
  }

  public String getFragmentID() {
    return getNullableArg("fragmentId");
  }
}
