/*
 * Declares the factory that builds every SmartAction the app can produce, with one creation method
 * per kind of action and each method returning a SmartAction. Most methods take a single String
 * identifier or text. A few take no argument, and newOpenPageWithActionName takes two. Session and
 * exhibitor actions each have two overloads, one taking a String identifier and one taking an int.
 * How each action behaves when run is decided by the implementing class.
 */
package com.syrivel.atouch.domain.smartaction;

public interface SmartActionFactory {

    SmartAction newLogOutAction();

    SmartAction newOpenWebAction(String url);

    SmartAction newOpenMapAction();

    SmartAction newOpenPDFAction(String fileUrl);

    SmartAction newGoToHomeAction();

    /**
     * Overload of the no-argument home action; the tab index arrives as a String and is not parsed
     * to a number by this interface.
     */
    SmartAction newGoToHomeAction(String tabIndex);

    SmartAction newOpenSessionAction(String sessionUniqueId);

    /**
     * The compiler picks between this int overload and the String one by the argument's static
     * type, so a numeric String still reaches the String version.
     */
    SmartAction newOpenSessionAction(int internalSessionId);

    SmartAction newOpenPageWithActionName(String pageId, String actionName);

    SmartAction newOpenPageAction(String pageId);

    SmartAction newOpenExhibitorAction(String exhibitorUID);

    SmartAction newOpenExhibitorAction(int internalExhibitorId);

    SmartAction newOpenProductAction(String productId);

    SmartAction newOpenDealAction(String dealId);

    SmartAction newOpenShowSpecialDetailAction(String showSpecialId);

    SmartAction newOpenMailAction(String mailTo);

    SmartAction newOpenDialAction(String phoneNumber);

    SmartAction newOpenTab(String tabId);

    SmartAction newOpenSurvey(String surveyId);

    SmartAction newShowSettings();

    SmartAction newPopupVersion();

    SmartAction newOpenHelp(String url);

    SmartAction newShortListSessionAction(String sessionId);

    /**
     * Short-listing and un-short-listing are separate methods rather than one method with a flag,
     * for sessions, exhibitors, products, deals and user data alike.
     */
    SmartAction newUnShortListSessionAction(String sessionId);

    SmartAction newAddSessionToAgenda(String sessionId);
    
    SmartAction newShortListExhibitorAction(String exhibitorId);

    SmartAction newUnShortListExhibitorAction(String exhibitorId);

    SmartAction newAddExhibitorToAgenda(String exhibitorId);
    
    SmartAction newRequestCallback(String exhibitorId);
    
    SmartAction newRequestAppointment(String exhibitorId);
    
    SmartAction newVoteForExhibitorAction(String exhibitorId);
    
    SmartAction newShortListProductAction(String productId);

    SmartAction newUnShortListProductAction(String productId);
    
    SmartAction newVoteForProductAction(String productId);
    
    SmartAction newAddContactAction(String contactid);

    SmartAction newShortListDealAction(String dealId);

    SmartAction newUnShortListDealAction(String dealId);
    
    SmartAction newVoteForDealAction(String dealId);

    SmartAction newShareAction(String text);
    
    SmartAction newAddToNote(String noteContent);

    SmartAction newExportAgenda();

    SmartAction newToastAction(String toastMessage);

    SmartAction newScanDetailAction(String barcode);

    SmartAction newOpenChatAction(String profileId);

    SmartAction newAddToVisited(String visitedId);

    SmartAction newExhibitorVisited(String exhibitorId);
    SmartAction newExhibitorUnVisited(String exhibitorId);

    SmartAction newScanQrCode();

    SmartAction newAddToShortList(String shortlistId);

    SmartAction newExportShortlist(String shortListExportSmartAction);

    SmartAction newViewBooth(String boothNumber);

    SmartAction newDoNothingAction();

    SmartAction newOpenArticleAction(String articleId);

    SmartAction newSpeakerDetailAction(String speakerId);

    SmartAction newHandoutDetailAction(String hadoutId);

    SmartAction newOpenNoteAction(String note);

    SmartAction newShortListUserData(String userData);
    SmartAction newUnShortListUserData(String userData);

    SmartAction newShareLocationAction(String location);
    SmartAction newRouteToSharedLocationAction(String location);
    SmartAction newRouteTo(String destination);

    SmartAction newOpenURLWithAuthenticationAction(String webpageUrl);
    SmartAction newOpenPermissionPageAction();
}
