/*
 * Inflates a toolbar with note, shortlist and visited buttons for one entity and drives them
 * through an IFavoriteToolbarStrategy chosen by target type. The constructor reads the node's
 * entityType and inflates the layout; intent extras are then injected into dataType and entityId,
 * and onInjectionDone builds the strategy and attaches the click listeners, so it must run before
 * any click or onResume. onResume sets each button's icon and Boolean tag from stored state. Each
 * click handler first asks for a login if needed and then re-runs itself; otherwise it flips the
 * state held in the button's tag.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.event.OnResumeEventListener;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.plist.XMLNode;

public class FavoriteToolBarView implements IView<View>, IntentExtrasReceiver, OnResumeEventListener {

    /**
     * Fallback type taken from the XML node, used when the DATA_TYPE_KEY extra is missing or maps
     * to NONE.
     */
    private final String entityType;

    @InjectIntentExtraString("DATA_TYPE_KEY")
    private String dataType;

    /**
     * May be null or empty; the display methods then show off icons without asking the strategy.
     */
    @InjectIntentExtraString("targetParameterValue")
    private String entityId;
    /**
     * Null until onInjectionDone runs; onResume and every click handler depend on it.
     */
    private IFavoriteToolbarStrategy strategy;
    private final LinearLayout view;
    private LoginProvider loginProvider;

    public FavoriteToolBarView(Context context, XMLNode node) {
        this.entityType = node.getAttribute("entityType");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; addTo attaches it to the containing group later.
        view = (LinearLayout) inflater.inflate(R.layout.widget_add_to_favorite, null);
        loginProvider = LoginService.createProvider(context);
    }

    @Override
    public void onInjectionDone() {
        // For example, an extra that TargetType.fromString maps to NONE is replaced by the node's
        // entityType before the strategy is built.
        if (dataType == null || TargetType.fromString(dataType) == TargetType.NONE) {
            dataType = entityType;
        }
        // The factory receives whatever type results, which is still NONE if entityType also maps
        // to NONE.
        strategy = FavoriteToolbarStrategyFactory.build(TargetType.fromString(dataType));

        ImageButton noteButton = (ImageButton) view.findViewById(R.id.note_button);
        noteButton.setOnClickListener(annotateButtonOnClickListener);

        ImageButton shortListButton = (ImageButton) view.findViewById(R.id.add_to_favorite_button);
        shortListButton.setOnClickListener(shortListButtonOnClickListener);

        // The visited button gets its listener here even though its visibility is driven later by
        // the shortlist state.
        ImageButton visitedButton = getVisitedButton();
        visitedButton.setOnClickListener(visitedButtonOnClickListener);
    }

    private void login(LoginListener loginListener) {
        loginProvider.login(loginListener);
    }

    /**
     * The Boolean tag records the visited state; the visited click listener reads it back to
     * choose the next toggle.
     */
    private void setAsNotVisitedButton(ImageView visitedButton, Context context) {
        visitedButton.setTag(Boolean.valueOf(false));
        ATouchApplication atouchApplication = (ATouchApplication) context.getApplicationContext();
        visitedButton.setImageResource(R.drawable.flag_one_off_white_m);
    }

    private void setAsVisitedButton(ImageView visitedButton, Context context) {
        visitedButton.setTag(Boolean.valueOf(true));
        ATouchApplication atouchApplication = (ATouchApplication) context.getApplicationContext();
        visitedButton.setImageResource(R.drawable.flag_one_m);
    }

    /**
     * Tag first, then storage, then icon; removing a shortlist also hides the visited button,
     * since visiting is offered only for shortlisted entities.
     */
    private void unShortListEntity(ImageView shortListButton, Context context) {
        shortListButton.setTag(Boolean.valueOf(false));
        strategy.unShortList(context, entityId);
        ATouchApplication atouch = (ATouchApplication) context.getApplicationContext();
        BitmapCache bitmapCache = atouch.bitmapCache;
        shortListButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_off));
        hideVisitedButton();
    }


    /**
     * Mirrors unShortListEntity; making the visited button visible also reloads its state from the
     * strategy.
     */
    private void shortListEntity(ImageView shortListButton, Context context) {
        shortListButton.setTag(Boolean.valueOf(true));
        strategy.shortList(context, entityId);
        ATouchApplication atouch = (ATouchApplication) context.getApplicationContext();
        BitmapCache bitmapCache = atouch.bitmapCache;
        shortListButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_on));
        setVisitedButtonVisible();
    }

    /**
     * Resolves the display name through the strategy and formats it into the alert_bar_text string
     * before showing a rich toast.
     */
    private void displayEntityHasBeenSuccessfullyShortlistedMessage(Context context) {
        String shortlistedEntityName = strategy.getShortlistedEntityName(context, entityId);
        String message = context.getString(R.string.alert_bar_text, shortlistedEntityName);
        Toaster richToast = new Toaster(context);
        richToast.setMessage(message);
        richToast.setImage(context, R.string.icon_rich_toast_favorite);
        richToast.show();
    }

    /**
     * Same toast flow with the visited text and icon; the name still comes from
     * getShortlistedEntityName.
     */
    private void displayEntityHasBeenSuccessfullyVisitedMessage(Context context) {
        String shortlistedEntityName = strategy.getShortlistedEntityName(context, entityId);
        String message = context.getString(R.string.alert_bar_exhibitor_set_visited, shortlistedEntityName);
        Toaster richToast = new Toaster(context);
        richToast.setMessage(message);
        richToast.setImage(context, R.string.icon_rich_toast_visited);
        richToast.show();
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(view);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        strategy.apply(view, node);
    }

    private View.OnClickListener annotateButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final Context context = view.getContext();
            // Notes need a logged-in user; the note request is sent as a broadcast rather than by
            // starting an activity.
            if (loginProvider.isLogged()) {
                Intent intent = NoteIntentFactory.buildAnnotateEntityIntent(context, entityId, dataType);
                context.sendBroadcast(intent);
            } else {
                final View v = view;
                login(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        // Posting to the view's message queue re-runs onClick on the UI thread
                        // once login succeeds, so the request continues as if tapped again.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                onClick(v);
                            }
                        });
                    }

                    // A failed login leaves the tap with no effect.
                    @Override
                    public void onError() {

                    }
                });
            }
        }
    };

    private View.OnClickListener shortListButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ImageView shortListButton = (ImageView) view;
            final Context context = view.getContext();
            // The tag is set by displayShortListButton during onResume or by the shortlist toggle
            // methods and holds the current shortlisted state.
            Boolean isShortlisted = (Boolean) view.getTag();
            // Login is checked before the tag is used, so the retry after login reads the tag
            // again.
            if (!loginProvider.isLogged()) {
                final View viewl = view;
                login(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        viewl.post(new Runnable() {
                            @Override
                            public void run() {
                                onClick(viewl);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else if (isShortlisted) {
                // Removing a shortlist shows no toast; only adding one does.
                unShortListEntity(shortListButton, context);
            } else {
                shortListEntity(shortListButton, context);
                displayEntityHasBeenSuccessfullyShortlistedMessage(context);
            }
        }
    };

    private View.OnClickListener visitedButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView visitedButton = (ImageView) view;
            final Context context = view.getContext();
            // Holds the visited state last written by setAsVisitedButton or setAsNotVisitedButton.
            Boolean isVisited = (Boolean) view.getTag();
            if (!loginProvider.isLogged()) {
                final View viewl = view;
                login(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        viewl.post(new Runnable() {
                            @Override
                            public void run() {
                                onClick(viewl);
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else if (isVisited) {
                // Icon and tag change before the strategy stores the new state, in the same order
                // as the shortlist handler.
                setAsNotVisitedButton(visitedButton, context);
                strategy.setAsUnvisited(context, entityId);
            } else {
                setAsVisitedButton(visitedButton, context);
                strategy.setAsVisited(context, entityId);
                displayEntityHasBeenSuccessfullyVisitedMessage(context);
            }
        }
    };

    @Override
    public void register(IEventListenerRegister register) {
        // Registering is what makes onResume fire, and onResume gives the buttons their first
        // icons and tags.
        register.registerListener(this);
    }

    @Override
    public void onResume() {
        // The shortlist refresh also decides whether the visited button is shown and refreshes
        // that button's state.
        displayShortListButton(strategy);
        displayNoteButton(strategy);
    }

    private ImageButton displayNoteButton(final IFavoriteToolbarStrategy strategy) {
        Context context = view.getContext();
        ATouchApplication atouchApplication = (ATouchApplication) context.getApplicationContext();
        BitmapCache bitmapCache = atouchApplication.bitmapCache;

        ImageButton noteButton = (ImageButton) view.findViewById(R.id.note_button);
        // A null or empty id skips the strategy call and falls to the off icon with tag false.
        if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isAnnotated(context, entityId)) {
            noteButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_note_45x45_on));
            noteButton.setTag(true);
        } else {
            noteButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_note_45x45_off));
            noteButton.setTag(false);
        }
        return noteButton;
    }

    private ImageButton getVisitedButton() {
        return (ImageButton) view.findViewById(R.id.set_as_visited_button);
    }

    private void setVisitedButtonVisible() {
        // When the strategy refuses visits, the button's visibility is left unchanged.
        if (strategy.canBeVisited()) {
            ImageButton visitedButton = getVisitedButton();
            visitedButton.setVisibility(View.VISIBLE);
            if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isVisited(view.getContext(), entityId)) {
                setAsVisitedButton(visitedButton, view.getContext());
            } else {
                setAsNotVisitedButton(visitedButton, view.getContext());
            }
        }
    }

    private void hideVisitedButton() {
        ImageButton visitedButton = getVisitedButton();
        // INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
        visitedButton.setVisibility(View.INVISIBLE);
    }

    private void displayShortListButton(IFavoriteToolbarStrategy strategy) {
        Context context = view.getContext();
        ATouchApplication atouchApplication = (ATouchApplication) context.getApplicationContext();
        BitmapCache bitmapCache = atouchApplication.bitmapCache;

        ImageButton shortListButton = (ImageButton) view.findViewById(R.id.add_to_favorite_button);
        // For example, a shortlisted id gives the on icon, tag true and a visible visited button;
        // any other case gives the off icon, tag false and a hidden visited button.
        if (StringUtils.isNotNullAndNotEmpty(entityId) && strategy.isShortlisted(context, entityId)) {
            shortListButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_on));
            shortListButton.setTag(true);
            setVisitedButtonVisible();
        } else {
            shortListButton.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_shortlist_45x45_off));
            shortListButton.setTag(false);
            hideVisitedButton();
        }
    }
}
