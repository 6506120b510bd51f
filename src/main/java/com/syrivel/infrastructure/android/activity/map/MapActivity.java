/*
 * Runs the floorplan map screen and switches it between a browsing mode and a route mode by
 * emptying the map container and rebuilding it from the matching MapComponentFactory. Components
 * talk to the activity through an EventBus. Each mode switch creates a new bus on the main looper,
 * plugs in the activity and the long-lived geolocation component, builds the mode's views and
 * pushes a load event carrying that mode's saved IBundle. Lifecycle callbacks go out as events
 * (save, pause, resume, retain), and component requests such as context menus, dialogs and
 * calibration come back through the listener methods. Once the view is built, intent extras can
 * ask to focus a booth or to start a route to a booth or to a shared location.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.OnChangedToBrowsingModeEvent;
import com.syrivel.domain.map.event.OnChangedToRouteModeEvent;
import com.syrivel.domain.map.event.OnFloorplanChangedEvent;
import com.syrivel.domain.map.event.OnGeolocRequireCalibration;
import com.syrivel.domain.map.event.OnRequestedActivityToBeCloseEvent;
import com.syrivel.domain.map.listener.FloorplanChangedListener;
import com.syrivel.domain.map.listener.GeolocRequireCalibrationListener;
import com.syrivel.domain.map.listener.ModeChangedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.activity.PageActivity;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.utils.HandlerEventBus;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.utils.SimpleObjectBundle;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.MapViewContainer;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;
import com.syrivel.infrastructure.android.view.map.factory.MapComponentFactory;
import com.syrivel.infrastructure.android.view.map.factory.MapModeFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.geolocation.GeolocationComponentInitializer;
import com.syrivel.infrastructure.android.view.map.geolocation.MapGLGeolocationComponent;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandler;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Implements the listener interfaces for the event types registered in listenTo, so this one
 * instance can handle each of them.
 */
public class MapActivity extends PageActivity
    implements ContextMenuRequestListener, CreateDialogRequestedListener, ActivityChangeRequestedListener,
    FloorplanChangedListener, ModeChangedListener, GeolocRequireCalibrationListener {

  /**
   * Holds BROWSING_MODE or ROUTE_MODE in the activity's saved state. onBuildView starts in route
   * mode only when it reads ROUTE_MODE (2), so a missing key and the value 1 both mean browsing.
   */
  public static final String CURRENT_MODE_SAVE_KEY = "current.mode.saved.key";
  /**
   * Keys for the nested bundle of the mode that was not showing at save time. onCreate unwraps
   * each one into that mode's IBundle, or into an empty one when the key is absent.
   */
  public static final String BROWSING_SAVED_KEY = "browsing.mode.saved.key";
  public static final String ROUTE_MODE_SAVED_KEY = "route.mode.saved.key";

  /**
   * JSON field names read from a shared location's user data: the photo URL is hashed into a file
   * name, and the profile URL is passed on unchanged.
   */
  public static final String SHARER_PHOTO_URL = "sharer_photo_url";
  public static final String SHARER_PROFILE_URL = "sharer_profile_url";

  public static final int BROWSING_MODE = 1;
  public static final int ROUTE_MODE = 2;

  private MapUIService services;
  private ViewEventFactory eventFactory;

  private MapModeFactory mapFactory;
  /**
   * Nothing is plugged into this first bus here. switchMode replaces it, and each push goes to
   * whichever bus the field holds at that moment.
   */
  private EventBus eventBus = new AndroidEventBus();

  /**
   * Set once the map container has been registered for context menus, so registration happens at
   * most once.
   */
  private Boolean mapViewContainerRegisteredForContextMenu = false;
  /**
   * Set by onActivityResult for an OK result; the next onResume consumes it and resets it to NULL.
   */
  private IntentResultHandler resultHandler = IntentResultHandler.NULL;
  private IBundle activitySavedInstance;
  /**
   * Retained object from the previous instance. It is handed to the first switchMode and then
   * cleared, so later mode switches never restore it again.
   */
  private Object lastNonConfigurationInstance;
  /**
   * Per-mode saved state. switchMode loads a mode from its IBundle, and the raw Bundle, when
   * non-null, is what onSaveInstanceState writes for the mode that is not showing.
   */
  private IBundle savedNavigationModeInstance;
  private Bundle savedNavigationBundle;
  private IBundle savedBrowsingModeInstance;
  private Bundle savedBrowsingBundle;
  private boolean dismissDialogIsDisplaying = false;
  private MapGLGeolocationComponent mapGLGeolocationComponent;
  private View permissionButtonView;
  private MapViewContainer mapViewContainer;

  /**
   * Set just before openContextMenu, so onCreateContextMenu builds from the builder of the latest
   * request.
   */
  private ContextMenuBuilder currentContextMenuBuilder;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Kept until onBuildView passes it to the first switchMode.
    lastNonConfigurationInstance = getLastNonConfigurationInstance();
    activitySavedInstance = savedInstanceState == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(savedInstanceState);

    // Without saved state, both modes share the single empty activity bundle, so the default
    // floorplan ID that onBuildView puts into it is also seen by whichever mode loads from it.
    if (savedInstanceState == null) {
      savedBrowsingModeInstance = activitySavedInstance;
      savedNavigationModeInstance = activitySavedInstance;
    } else {
      // With saved state, each mode gets its own nested bundle. The mode that was showing at save
      // time has no nested bundle here; onBuildView restores it from activitySavedInstance
      // instead.
      savedBrowsingBundle = savedInstanceState.getBundle(BROWSING_SAVED_KEY);
      savedBrowsingModeInstance = savedBrowsingBundle == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(savedBrowsingBundle);
      savedNavigationBundle = savedInstanceState.getBundle(ROUTE_MODE_SAVED_KEY);
      savedNavigationModeInstance = savedNavigationBundle == null ? SerializerFactory.createEmptyBundle() : SerializerFactory.createFromBundle(savedNavigationBundle);
    }


    AndroidMapUIService androidServices = new AndroidMapUIService(this);
    MethodCommandResolver commandResolver = MethodCommandResolverFactory.createStatSenderCommandResolver(this);
    // Calls to MapUIService go through a proxy that wraps the Android implementation with a
    // stat-sender command resolver. The mode factories receive this proxied object.
    services = AnnotationInvocationHandler.createProxy(androidServices, MapUIService.class, commandResolver);

    eventFactory = new ViewEventFactory();

    // Created once per activity and plugged into every new bus in switchMode, so the same
    // component object is kept across mode switches.
    mapGLGeolocationComponent = GeolocationComponentInitializer.newGeolocationComponent(this, eventFactory);

    mapFactory = new MapModeFactory(services, eventFactory);

    // Every field that onBuildView reads (services, mapFactory, eventFactory,
    // activitySavedInstance) is set before this call.
    super.onCreate(savedInstanceState);

    initActionBar();
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    IObjectBundle objectBundle = new SimpleObjectBundle();
    // Components receiving this event put the objects to keep into the bundle. Android hands the
    // returned bundle back through getLastNonConfigurationInstance in the next onCreate.
    Event<?> onRetainExpensiveObjectEvent = eventFactory.createOnRetainExpensiveObjectEvent(objectBundle);
    eventBus.push(onRetainExpensiveObjectEvent);

    return objectBundle;
  }

  @Override
  protected void onBuildView(XMLNode xmlNode) {
    super.onBuildView(xmlNode);
    mapViewContainer = (MapViewContainer) findViewById(R.id.mapViewContainer);

    // Without the container, the activity only shows an error toast. mapViewContainer stays null,
    // so onResume skips the browsing rebuild and the permission button.
    if (mapViewContainer == null) {
      new Toaster(this).setMessage(getString(R.string.map_error_msg_map_not_found)).show();
    } else {
      // The floorplan named by the container is stored under the service's default-floorplan key
      // before the mode loads from this bundle.
      activitySavedInstance.putString(services.getDefaultFloorplanBundleKey(), mapViewContainer.getFloorplanID());
      MapComponentFactory factory = mapFactory.newBrowsingModeFactory();

      // Example: state saved while routing holds CURRENT_MODE_SAVE_KEY = 2, so the navigation
      // factory is used; a fresh start has no key and stays in browsing.
      if (activitySavedInstance.containKey(CURRENT_MODE_SAVE_KEY) && activitySavedInstance.getInt(CURRENT_MODE_SAVE_KEY) == MapActivity.ROUTE_MODE) {
        factory = mapFactory.newNavigationModeFactory();
      }

      switchMode(factory, activitySavedInstance, lastNonConfigurationInstance);
      lastNonConfigurationInstance = null;

      // Extras are handled only after the mode is built, so the pushed events reach the new bus.
      // All three handlers run, and each acts only if its own key is non-empty.
      Bundle intentParams = getIntent().getExtras();
      if (intentParams != null) {
        processFocusOnBoothIntentRequest(intentParams);
        processRouteToIntentRequest(intentParams);
        processRouteToSharedLocationIntentRequest(intentParams);
      }
    }
  }

  @Override
  public void onRequestCalibration() {
    // The flag keeps a second calibration dialog from stacking on an open one. It is cleared in
    // the positive button handler and when the dialog is cancelled.
    if (!dismissDialogIsDisplaying) {
      DialogBuilderFactory.newAlertDialogBuilder(this)
          .setIcon(R.drawable.icon)
          .setTitle(R.string.map_compass_calibration_dialog_title)
          .setMessage(R.string.map_compass_calibration_message)
          .setPositiveButton(R.string.map_positive_dialog_message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              dismissDialogIsDisplaying = false;
            }
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
              dismissDialogIsDisplaying = false;
            }
          }).create().show();
      dismissDialogIsDisplaying = true;
    }
  }

  /**
   * Focuses the map on the geozone whose foreign ID comes in the targetParameterValue extra,
   * labelled with the booth string formatted with that ID. Saved finding data is reset before the
   * search event is pushed.
   */
  private void processFocusOnBoothIntentRequest(Bundle intentParams) {
    String geoZoneForeignID = intentParams.getString("targetParameterValue");
    if (StringUtils.isNotNullAndNotEmpty(geoZoneForeignID)) {
      PositionResolver positionResolver = new MapPositionResolver(this);
      MapPosition mapPosition = positionResolver.newPositionFromGeozone(geoZoneForeignID, getString(R.string.booth, geoZoneForeignID));
      SaveFindingComponent.resetData(this);
      eventBus.push(eventFactory.newSearchLocationSelectedEvent(mapPosition, null, false));
    }
  }

  /**
   * Starts wayfinding to the geozone named by the ROUTE_TO_BOOTH extra, from the last persisted
   * user position to the position the services resolve for it.
   */
  private void processRouteToIntentRequest(Bundle intentParams) {
    String routeToBooth = intentParams.getString("ROUTE_TO_BOOTH");
    if (StringUtils.isNotNullAndNotEmpty(routeToBooth)) {
      MapPosition start = getUserStartPosition();
      MapPosition destination = services.resolveGeozonePosition(routeToBooth);
      SaveFindingComponent.resetData(this);

      eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, null, false));
    }
  }

  /**
   * Builds the route start from the position held by MapPositionPersistentStorage, keeping its x,
   * y and floorplan and labelling it with the my-position button text.
   */
  private MapPosition getUserStartPosition() {
    GeolocationPosition startPosition = MapPositionPersistentStorage.load(this);
    return MapPosition.newPosition(startPosition.getX(), startPosition.getY(), startPosition.getFloorplan(),
                                   getString(R.string.map_wayfinding_my_position_button));
  }

  /**
   * Queries the stored user data for a record of target type SHARED_LOCATION whose target ID
   * matches the ROUTE_TO_SHARED_LOCATION extra. The route itself is started from the query's
   * success callback.
   */
  private void processRouteToSharedLocationIntentRequest(Bundle intentParams) {
    String sharedLocationID = intentParams.getString("ROUTE_TO_SHARED_LOCATION");
    if (StringUtils.isNotNullAndNotEmpty(sharedLocationID)) {
      SharedLocationData sharedLocationData = new SharedLocationData();
      UserDataQuery.newQuery(getBaseContext())
                   .forClass(sharedLocationData.getClassType())
                   .andGroupName(sharedLocationData.getGroupType())
                   .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                   .filter(DataField.ColumnType.TARGET_ID, sharedLocationID)
                   .execute(createUserDataResultStrategy(sharedLocationData), SharedLocationData.FACTORY);
    }
  }

  /**
   * Turns a shared location record into a route from the user's stored position. A record that
   * converts to MapPosition.NULL starts nothing and shows no message.
   */
  private void createRouteToSharedLocation(SharedLocationData entity) {
    SharedLocationFactory sharedLocationFactory = SharedLocationUtils.newFactory();
    SharedLocationConverter sharedLocationConverter = sharedLocationFactory.newConverter(this);
    MapPosition destination = sharedLocationConverter.fromData(entity);

    if (destination.notEquals(MapPosition.NULL)) {
      MapPosition start = getUserStartPosition();
      // The photo file name stays empty unless the JSON has a photo URL. In that case it is the
      // shared location folder name joined with the MD5 hash of that URL, so the same URL always
      // gives the same file name.
      String name = Constants.EMPTY_STRING;

      String photoURL = JSONUtils.getFieldFromJSON(entity.getUserDataJSON(), SHARER_PHOTO_URL);
      if (StringUtils.isNotNullAndNotEmpty(photoURL)) {
        name = FileUtil.concatFileName(getBaseContext().getString(R.string.shared_location_folder_name), HashUtil.hashMD5(photoURL));
      }

      String profileURL = JSONUtils.getFieldFromJSON(entity.getUserDataJSON(), SHARER_PROFILE_URL);

      // The SharedLocation carries the sharer's full name, the photo file name and the profile URL
      // as read, alongside the destination.
      SharedLocation sharedLocation = new SharedLocation(destination, entity.getFullName(), name, profileURL);
      SaveFindingComponent.resetData(this);
      eventBus.push(eventFactory.newOnWayFindingSelected(start, destination, sharedLocation, false));
    }
  }

  /**
   * On success the route is built from the returned record; on failure a toast says the shared
   * location cannot be displayed.
   */
  private UserDataProvider.ResultStrategy<SharedLocationData> createUserDataResultStrategy(final SharedLocationData newData) {
    return new UserDataProvider.ResultStrategy<SharedLocationData>() {

      @Override
      public void onSuccess(SharedLocationData entity) {
        createRouteToSharedLocation(entity);
      }

      @Override
      public void onFail() {
        new Toaster(getBaseContext())
            .setMessage(getBaseContext().getString(R.string.cannot_display_sharedLocation)).show();
      }
    };
  }



  /**
   * Hides the action bar in landscape. The orientation is checked only when onCreate runs.
   */
  private void initActionBar(){
    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
      getActionBar().hide();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Components receive the save event wrapping outState (or a null bundle from SerializerFactory
    // when outState is null) before the inactive mode's bundle is added.
    IBundle bundle = outState == null ? SerializerFactory.createNullBundle() : SerializerFactory.createFromBundle(outState);
    eventBus.push(eventFactory.newOnSaveEvent(bundle));

    if (outState != null) {
      // A kept navigation bundle means browsing is the active mode, and a kept browsing bundle means routing is
      if (savedNavigationBundle != null) {
        outState.putBundle(ROUTE_MODE_SAVED_KEY, savedNavigationBundle);
        outState.putInt(CURRENT_MODE_SAVE_KEY, BROWSING_MODE);
      }

      // Example: after onChangedToRouteMode, savedBrowsingBundle is set and savedNavigationBundle
      // is null, so outState gets BROWSING_SAVED_KEY and mode 2. If both were set, this later put
      // wins and ROUTE_MODE is stored. If neither is set, no mode key is written and the next
      // onBuildView starts in browsing.
      if (savedBrowsingBundle != null) {
        outState.putBundle(BROWSING_SAVED_KEY, savedBrowsingBundle);
        outState.putInt(CURRENT_MODE_SAVE_KEY, ROUTE_MODE);
      }
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    currentContextMenuBuilder.buildMenu(menu, getMenuInflater());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Permission observers are switched off after the superclass pause; onResume switches them
    // back on after its resume event.
    getPermissionManager().resumeObservers(false);
    eventBus.push(eventFactory.createOnPauseEvent());
  }

  @Override
  protected void onResume() {
    boolean viewBuilt = mapViewContainer != null;
    super.onResume();
    // onActivityResult runs before onResume, so a pending handler is consumed exactly once here
    // and then reset. A resume with no pending result rebuilds browsing mode from its saved
    // instance, unless this resume built the view (and pushed the intent's requests on its bus).
    if (resultHandler != IntentResultHandler.NULL) {
      SaveFindingComponent.resetData(this);
      resultHandler.handle(eventBus, eventFactory);
      resultHandler = IntentResultHandler.NULL;
    } else if (viewBuilt) {
      // Browsing reloads from savedBrowsingModeInstance on a new bus, with no retained objects.
      switchMode(mapFactory.newBrowsingModeFactory(), savedBrowsingModeInstance, null);
    }

    eventBus.push(eventFactory.createOnResumeEvent(this));
    getPermissionManager().resumeObservers(true);
    // The button is looked up again because switchMode may have rebuilt the container's children.
    // The listener guard in initPermissionButton keeps it from getting a second click listener.
    if (mapViewContainer != null) {
      initPermissionButton(mapViewContainer);
    }
  }

  /**
   * The title is cleared first and again on any exception, so a failed page load leaves an empty
   * title rather than the previous floorplan's.
   */
  public void resolvePageTitleForFloorplan(String floorplanName) {
    setPageTitle("");
    String targetPageID = MapIntentFactory.buildMapPageName(this, floorplanName);
    try {
      PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);
      setPageTitle(pageLoaderFacade.loadPageXml(targetPageID).getAttribute("title"));
    } catch (Exception e) {
      setPageTitle("");
    }
  }

  @Override
  public void listenTo(EventBus eventBus) {
    eventBus.register(OnShowContextMenuRequestedEvent.class, this);
    eventBus.register(OnShowDialogRequestedEvent.class, this);
    eventBus.register(OnSwitchActivityRequestedEvent.class, this);
    eventBus.register(OnFloorplanChangedEvent.class, this);
    eventBus.register(OnChangedToBrowsingModeEvent.class, this);
    eventBus.register(OnChangedToRouteModeEvent.class, this);
    eventBus.register(OnRequestedActivityToBeCloseEvent.class, this);
    eventBus.register(OnGeolocRequireCalibration.class, this);
  }

  @Override
  public void onDialogCreateRequested(Intent intent, DialogResultHandler dialogResultHandler) {
    startActivityForResult(intent, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are dropped and leave resultHandler as it was. An OK result is
    // mapped, by request code and data, to the handler that onResume runs.
    if (resultCode == RESULT_OK) {
      resultHandler = IntentResultHandlerResolver.resolve(requestCode, this, data);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onSwitchActivityRequested(Intent activityIntent) {
    // Activity switches are sent as a broadcast rather than started directly, so whichever
    // receiver handles the intent decides what opens.
    sendBroadcast(activityIntent);
  }

  @Override
  public void onRequestedToClose() {
    finish();
  }

  @Override
  public void onFloorplanChanged(String newFloorplanName) {
    resolvePageTitleForFloorplan(newFloorplanName);
  }

  @Override
  public void onContextMenuShowRequested(View view, ContextMenuBuilder contextMenuBuilder) {
    // Any open menu is closed first. openContextMenu then triggers onCreateContextMenu, which
    // builds from the builder stored here.
    closeContextMenu();
    currentContextMenuBuilder = contextMenuBuilder;
    // One registration is enough because the container object is kept; switchMode only empties its
    // children.
    if (!mapViewContainerRegisteredForContextMenu) {
      registerForContextMenu(mapViewContainer);
      mapViewContainerRegisteredForContextMenu = true;
    }

    openContextMenu(mapViewContainer);
  }

  @Override
  public void onChangedToRouteMode() {
    // The save event goes to the browsing bus before switchMode replaces that bus. In the reverse
    // order, the save would reach the navigation components instead.
    savedBrowsingBundle = new Bundle();
    savedBrowsingModeInstance = SerializerFactory.createFromBundle(savedBrowsingBundle);
    eventBus.push(eventFactory.newOnSaveEvent(savedBrowsingModeInstance));
    switchMode(mapFactory.newNavigationModeFactory(), savedNavigationModeInstance, null);
    // Clearing the navigation bundle tells onSaveInstanceState that route mode is showing.
    savedNavigationBundle = null;
  }

  @Override
  public void onChangedToBrowsingMode() {
    // Unlike the switch to route mode, no save event is pushed before this switch. The navigation
    // IBundle is replaced by a wrapper around a new empty Bundle.
    savedNavigationBundle = new Bundle();
    savedNavigationModeInstance = SerializerFactory.createFromBundle(savedNavigationBundle);
    switchMode(mapFactory.newBrowsingModeFactory(), savedBrowsingModeInstance, null);
    // Clearing the browsing bundle tells onSaveInstanceState that browsing is showing.
    savedBrowsingBundle = null;
  }

  private void switchMode(MapComponentFactory componentFactory, IBundle modeBundle, Object nonConfigurationInstance) {
    // The container object stays; only the previous mode's child views are removed.
    mapViewContainer.removeAllViews();

    // Each switch builds a new bus that posts on the main looper. Components of the previous mode
    // were built against the old bus, so they no longer get what the activity pushes.
    eventBus = new HandlerEventBus(new Handler(getMainLooper())).plug(this);
    eventBus.plug(mapGLGeolocationComponent);

    componentFactory.createViewBuilder(eventBus).buildInto(mapViewContainer);
    // The new layout contains a new permission button, which gets its listener and its visibility
    // here.
    initPermissionButton(mapViewContainer);
    // Retained objects are pushed before the load event, and only when a non-configuration
    // instance is passed, which happens only on the first switch, called from onBuildView.
    if (nonConfigurationInstance != null) {
      eventBus.push(eventFactory.newOnExpensiveObjectRestoredEvent((IObjectBundle) nonConfigurationInstance));
    }

    eventBus.push(eventFactory.newOnLoadEvent(this, modeBundle));
  }

  /**
   * The hasOnClickListeners guard lets onResume and switchMode both call this on the same button
   * without stacking listeners. Visibility is refreshed in every case.
   */
  private void initPermissionButton(ViewGroup root) {
    permissionButtonView = root.findViewById(R.id.map_permission_button);
    if ((permissionButtonView != null) && !permissionButtonView.hasOnClickListeners()) {
      permissionButtonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Geolocation is first recorded as enabled in the app preferences. If the permission
          // manager still wants the selector, its page opens; otherwise the button is refreshed
          // and a resume event goes to the bus current at click time.
          getPermissionManager().setGeolocationEnabledInAppPreferences();
          if (getPermissionManager().shouldShowPermissionSelectorInFloorplan()) {
            getPermissionManager().openPermissionPage();
          } else {
            updatePermissionButtonVisibility();
            eventBus.push(eventFactory.createOnResumeEvent(MapActivity.this));
          }
        }
      });
    }
    updatePermissionButtonVisibility();
  }

  @Override
  public void onBluetoothStatusChanged(final int state) {
    onLocationStatusChanged();
  }

  @Override
  public void onLocationStatusChanged() {
    updatePermissionButtonVisibility();
  }

  private void updatePermissionButtonVisibility() {
    // Before the first initPermissionButton call there is no button, and nothing happens.
    if (permissionButtonView != null) {
      if (getPermissionManager().shouldShowPermissionSelectorInFloorplan()) {
        permissionButtonView.setAlpha(1f);
        permissionButtonView.setEnabled(true);
        initPermissionButtonAnimation();
      } else {
        // Hidden means alpha 0 and disabled, not GONE, so the button keeps its place in the
        // layout. The running pulse is cleared and detached.
        permissionButtonView.setAlpha(0f);
        permissionButtonView.setEnabled(false);
        permissionButtonView.clearAnimation();
        permissionButtonView.setAnimation(null);
      }
    }
  }

  private void initPermissionButtonAnimation() {
    // Example: the fade-out runs 1000 ms from full to 40% opacity and the fade-in runs 500 ms
    // back, so one pulse lasts 1500 ms.
    Animation animationFadeOut = new AlphaAnimation(1, 0.4f);
    Animation animationFadeIn = new AlphaAnimation(0.4f, 1);

    animationFadeOut.setDuration(1000);
    animationFadeIn.setDuration(animationFadeOut.getDuration() / 2);

    // Alternates fade out and fade in so the button keeps pulsing
    Animation.AnimationListener listener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // getAnimation returns the animation last started on the button, which is how the shared
        // listener tells which half just finished.
        if (permissionButtonView.getAnimation() == animationFadeIn) {
          permissionButtonView.startAnimation(animationFadeOut);
        } else {
          permissionButtonView.startAnimation(animationFadeIn);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    };

    animationFadeOut.setAnimationListener(listener);
    animationFadeIn.setAnimationListener(listener);

    // Each call starts a new pulse with the fade-out, replacing whatever animation the button had.
    permissionButtonView.startAnimation(animationFadeOut);
  }
}
