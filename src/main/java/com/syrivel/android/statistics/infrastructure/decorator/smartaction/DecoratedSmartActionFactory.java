/*
 * Wraps a smart action factory so that a chosen set of actions record a statistic when they run.
 * Every method asks the wrapped factory for the action. Eleven of them, for opening a web page,
 * adding or removing any of four shortlist kinds, routing and sharing, pass that action to
 * SmartActionDecorator with an event type and a parameter, and the rest return it unchanged.
 * Nothing is sent while an action is built; the statistic goes out only when the returned action
 * executes, so actions created but never run leave no record.
 */
package com.syrivel.android.statistics.infrastructure.decorator.smartaction;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Package-private, so only code in this package can refer to it by name, and elsewhere it is seen
 * only as a SmartActionFactory.
 */
class DecoratedSmartActionFactory implements SmartActionFactory {

    /**
     * The only state, and a null value surfaces as a NullPointerException on the first factory
     * call rather than in the constructor.
     */
    private final SmartActionFactory decoratedSmartActionFactory;

    public DecoratedSmartActionFactory(SmartActionFactory decoratedSmartActionFactory) {
        this.decoratedSmartActionFactory = decoratedSmartActionFactory;
    }

    /**
     * Pass-through methods like this return the wrapped factory's action as is, so executing it
     * sends no statistic from this class.
     */
    @Override
    public SmartAction newOpenExhibitorAction(int exhibitorId) {
        return this.decoratedSmartActionFactory.newOpenExhibitorAction(exhibitorId);
    }

    /**
     * Forwards the user data id unchanged, with no statistic attached.
     */
    @Override
    public SmartAction newScanDetailAction(String userDataID) {
        return this.decoratedSmartActionFactory.newScanDetailAction(userDataID);
    }

    @Override
    public SmartAction newOpenSessionAction(int sessionId) {
        return this.decoratedSmartActionFactory.newOpenSessionAction(sessionId);
    }

    /**
     * The String overloads for exhibitors and sessions are forwarded independently of the int
     * overloads, and neither form is wrapped.
     */
    @Override
    public SmartAction newOpenExhibitorAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenExhibitorAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenSessionAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenSessionAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenProductAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenProductAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenDealAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenDealAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenArticleAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenArticleAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenNoteAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenNoteAction(smartActionArgument);
    }

    @Override
    public SmartAction newGoToHomeAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newGoToHomeAction(smartActionArgument);
    }

    /**
     * This no-argument overload goes straight to the wrapped factory's own no-argument method
     * rather than through the String overload.
     */
    @Override
    public SmartAction newGoToHomeAction() {
        return this.decoratedSmartActionFactory.newGoToHomeAction();
    }

    /**
     * Authenticated url opens come back unwrapped, so only newOpenWebAction sends OPEN_WEB here.
     */
    @Override
    public SmartAction newOpenURLWithAuthenticationAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenURLWithAuthenticationAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenChatAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenChatAction(smartActionArgument);
    }

    /**
     * Location sharing and routing to a shared location are forwarded unwrapped, and only
     * newRouteTo records ROUTE_TO.
     */
    @Override
    public SmartAction newShareLocationAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newShareLocationAction(smartActionArgument);
    }

    @Override
    public SmartAction newRouteToSharedLocationAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newRouteToSharedLocationAction(smartActionArgument);
    }

    /**
     * Even the do-nothing action comes from the wrapped factory, so its behavior is whatever that
     * factory defines.
     */
    @Override
    public SmartAction newDoNothingAction() {
        return this.decoratedSmartActionFactory.newDoNothingAction();
    }

    @Override
    public SmartAction newSpeakerDetailAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newSpeakerDetailAction(smartActionArgument);
    }

    @Override
    public SmartAction newHandoutDetailAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newHandoutDetailAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenShowSpecialDetailAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenShowSpecialDetailAction(smartActionArgument);
    }

    @Override
    public SmartAction newOpenPageAction(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenPageAction(smartActionArgument);
    }

    /**
     * Both arguments are forwarded unchanged and in the same order.
     */
    @Override
    public SmartAction newOpenPageWithActionName(String pageID, String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenPageWithActionName(pageID, smartActionArgument);
    }

    @Override
    public SmartAction newOpenPermissionPageAction() {
        return this.decoratedSmartActionFactory.newOpenPermissionPageAction();
    }

    /**
     * Tracked: the wrapper reports OPEN_WEB with the url when executed. For example, executing the
     * action made for a given url first sends OPEN_WEB with that url as parameter, then runs the
     * wrapped web action in the same context.
     */
    @Override
    public SmartAction newOpenWebAction(String url) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newOpenWebAction(url);
        return new SmartActionDecorator(decoratedAction, url, EventStatType.OPEN_WEB);
    }

    /**
     * Dial and mail actions are forwarded without a statistic, unlike web opens.
     */
    @Override
    public SmartAction newOpenDialAction(String phoneNumber) {
        return this.decoratedSmartActionFactory.newOpenDialAction(phoneNumber);
    }

    @Override
    public SmartAction newOpenMailAction(String email) {
        return this.decoratedSmartActionFactory.newOpenMailAction(email);
    }

    /**
     * Vote actions for products, deals and exhibitors are forwarded without any statistic.
     */
    @Override
    public SmartAction newVoteForProductAction(String productId) {
        return this.decoratedSmartActionFactory.newVoteForProductAction(productId);
    }

    @Override
    public SmartAction newVoteForDealAction(String productId) {
        return this.decoratedSmartActionFactory.newVoteForDealAction(productId);
    }

    @Override
    public SmartAction newVoteForExhibitorAction(String exhibitorId) {
        return this.decoratedSmartActionFactory.newVoteForExhibitorAction(exhibitorId);
    }

    /**
     * PDF links also take a url but come back unwrapped, so opening a PDF sends no OPEN_WEB
     * statistic from here.
     */
    @Override
    public SmartAction newOpenPDFAction(String url) {
        return this.decoratedSmartActionFactory.newOpenPDFAction(url);
    }

    /**
     * All four shortlist additions, for exhibitors, sessions, products and deals, use
     * ADD_TO_SHORTLIST with the entity id as parameter, so the event type and parameter alone do
     * not tell the entity kind apart.
     */
    @Override
    public SmartAction newShortListExhibitorAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newShortListExhibitorAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.ADD_TO_SHORTLIST);
    }

    @Override
    public SmartAction newShortListSessionAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newShortListSessionAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.ADD_TO_SHORTLIST);
    }

    @Override
    public SmartAction newShortListProductAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newShortListProductAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.ADD_TO_SHORTLIST);
    }

    @Override
    public SmartAction newShortListDealAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newShortListDealAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.ADD_TO_SHORTLIST);
    }

    /**
     * Removals mirror the additions, using REMOVE_FROM_SHORT_LIST with the entity id for each of
     * the same four kinds.
     */
    @Override
    public SmartAction newUnShortListExhibitorAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newUnShortListExhibitorAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.REMOVE_FROM_SHORT_LIST);
    }

    @Override
    public SmartAction newUnShortListSessionAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newUnShortListSessionAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.REMOVE_FROM_SHORT_LIST);
    }

    @Override
    public SmartAction newUnShortListProductAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newUnShortListProductAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.REMOVE_FROM_SHORT_LIST);
    }

    @Override
    public SmartAction newUnShortListDealAction(String entityId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newUnShortListDealAction(entityId);
        return new SmartActionDecorator(decoratedAction, entityId, EventStatType.REMOVE_FROM_SHORT_LIST);
    }

    /**
     * Routing sends ROUTE_TO with the smart action argument exactly as received, not a parsed form
     * of it.
     */
    @Override
    public SmartAction newRouteTo(String smartActionArgument) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newRouteTo(smartActionArgument);
        return new SmartActionDecorator(decoratedAction, smartActionArgument, EventStatType.ROUTE_TO);
    }

    /**
     * Toast, version popup and settings actions are forwarded unchanged.
     */
    @Override
    public SmartAction newToastAction(String message) {
        return this.decoratedSmartActionFactory.newToastAction(message);
    }

    @Override
    public SmartAction newPopupVersion() {
        return this.decoratedSmartActionFactory.newPopupVersion();
    }

    @Override
    public SmartAction newShowSettings() {
        return this.decoratedSmartActionFactory.newShowSettings();
    }

    /**
     * Sharing sends SHARE_CONTENT with StringUtil.EMPTY_STRING as parameter, and the page id goes
     * only to the wrapped factory and is not part of the statistic.
     */
    @Override
    public SmartAction newShareAction(String pageId) {
        SmartAction decoratedAction = this.decoratedSmartActionFactory.newShareAction(pageId);
        return new SmartActionDecorator(decoratedAction, StringUtil.EMPTY_STRING, EventStatType.SHARE_CONTENT);
    }

    /**
     * Agenda, callback, appointment, booth and help actions from here on are plain pass-throughs.
     */
    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitorID) {
        return this.decoratedSmartActionFactory.newAddExhibitorToAgenda(exhibitorID);
    }

    @Override
    public SmartAction newRequestCallback(String exhibitorID) {
        return this.decoratedSmartActionFactory.newRequestCallback(exhibitorID);
    }

    @Override
    public SmartAction newRequestAppointment(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newRequestAppointment(smartActionArgument);
    }

    @Override
    public SmartAction newViewBooth(String boothID) {
        return this.decoratedSmartActionFactory.newViewBooth(boothID);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String sessionID) {
        return this.decoratedSmartActionFactory.newAddSessionToAgenda(sessionID);
    }

    @Override
    public SmartAction newOpenHelp(String tutorialID) {
        return this.decoratedSmartActionFactory.newOpenHelp(tutorialID);
    }

    /**
     * Shortlist and agenda exports are forwarded, so exporting records nothing from this class.
     */
    @Override
    public SmartAction newExportShortlist(String templateID) {
        return this.decoratedSmartActionFactory.newExportShortlist(templateID);
    }

    @Override
    public SmartAction newExportAgenda() {
        return this.decoratedSmartActionFactory.newExportAgenda();
    }

    @Override
    public SmartAction newOpenSurvey(String surveyArguments) {
        return this.decoratedSmartActionFactory.newOpenSurvey(surveyArguments);
    }

    /**
     * User data shortlisting returns the wrapped action unchanged, unlike the four entity kinds
     * above, so it sends no ADD_TO_SHORTLIST from this class. The removal counterpart below does
     * the same.
     */
    @Override
    public SmartAction newShortListUserData(String entityId) {
        return this.decoratedSmartActionFactory.newShortListUserData(entityId);
    }

    @Override
    public SmartAction newUnShortListUserData(String entityId) {
        return this.decoratedSmartActionFactory.newUnShortListUserData(entityId);
    }

    /**
     * The JSON contact string is forwarded as is, and this class never parses it.
     */
    @Override
    public SmartAction newAddContactAction(String jsonContact) {
        return this.decoratedSmartActionFactory.newAddContactAction(jsonContact);
    }

    @Override
    public SmartAction newOpenTab(String smartActionArgument) {
        return this.decoratedSmartActionFactory.newOpenTab(smartActionArgument);
    }

    /**
     * Map opening and logout are plain pass-throughs.
     */
    @Override
    public SmartAction newOpenMapAction() {
        return this.decoratedSmartActionFactory.newOpenMapAction();
    }

    @Override
    public SmartAction newLogOutAction() {
        return this.decoratedSmartActionFactory.newLogOutAction();
    }

    /**
     * Visited and unvisited marks are forwarded without a statistic.
     */
    @Override
    public SmartAction newExhibitorVisited(String exhibitorID) {
        return this.decoratedSmartActionFactory.newExhibitorVisited(exhibitorID);
    }

    @Override
    public SmartAction newExhibitorUnVisited(String exhibitorID) {
        return this.decoratedSmartActionFactory.newExhibitorUnVisited(exhibitorID);
    }

    /**
     * The generic add-to-shortlist and add-to-visited actions also come back unwrapped, so neither
     * records a shortlist or visit statistic here.
     */
    @Override
    public SmartAction newAddToShortList(String params) {
        return this.decoratedSmartActionFactory.newAddToShortList(params);
    }

    @Override
    public SmartAction newAddToVisited(String params) {
        return this.decoratedSmartActionFactory.newAddToVisited(params);
    }

    /**
     * Scanning is forwarded unwrapped, and this factory itself records no scan statistic.
     */
    @Override
    public SmartAction newScanQrCode() {
        return this.decoratedSmartActionFactory.newScanQrCode();
    }

    @Override
    public SmartAction newAddToNote(String params) {
        return this.decoratedSmartActionFactory.newAddToNote(params);
    }
}
