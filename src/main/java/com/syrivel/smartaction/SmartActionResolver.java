/*
 * Turns a smart action URL into a SmartAction object in three steps. It strips the scheme or web
 * prefix and passes the rest through a plugin-supplied URN converter. It then splits the URN into
 * an action name and a parameter. Finally it maps the name, ignoring case, to a factory method. No
 * state is kept between calls except the injected factory, so one resolver can be reused for many
 * URLs.
 */
package com.syrivel.smartaction;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionConverterFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionUrnConverter;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;

/**
 * Smart Action URL resolver.
 * Convert Smart Action URL's to SmartAction objects
 */
public class SmartActionResolver {

    /**
     * Used for every action except the scheme stripping and URN conversion, which come from
     * PluginFactory instead.
     */
    private final SmartActionFactory mFactory;

    /**
     * Default constructor.
     *
     * @param aSmartActionFactory Smart action factory.
     */
    public SmartActionResolver(SmartActionFactory aSmartActionFactory) {
        mFactory = aSmartActionFactory;
    }

    /**
     * Given a Smart Action URL it will produce a SmartAction object.
     *
     * @param rawUri An smart action url.
     * @return A instance of a SmartAction that corresponds to the given URL
     */
    public SmartAction resolve(String rawUri) {
        // The URN has its scheme or landing prefix removed and has gone through the plugin
        // converter, so it starts with the action name.
        String smartActionUrn = convertToSmartActionUrn(rawUri);
        // The pattern allows only letters and digits, so the extracted name holds no regex
        // metacharacters and can be reused as a pattern on the next line.
        String smartActionName = StringUtil.extract(smartActionUrn, "(?i:[a-z0-9]+)");
        // Removes the name and one following separator, which is "/", "?id=" or nothing. For
        // example, "exhibitordetail/42" and "exhibitordetail?id=42" both give the parameter "42".
        // Only the first match is removed, so later text in the parameter stays intact.
        String parameter = smartActionUrn.replaceFirst(smartActionName + "(/|\\?id=|)", "");
        // The name keeps its original case here; matching is made case-insensitive inside the
        // dispatcher.
        return resolveSmartActionFromName(smartActionName, parameter);
    }

    private String convertToSmartActionUrn(String rawUri) {
        // Remove web extras.
        String rawSmartAction = rawUri.startsWith("http://") ? rawUri.replaceFirst("http://.+/landing/sa/", "")
                : rawUri.replaceFirst("[a-z0-9]+://", "");
        // Remove emulator extras.
        rawSmartAction = rawSmartAction.replaceFirst("file:///android_asset/".replace(":", "/"), "");
        // A new converter factory and converter are obtained on each call rather than cached.
        // Whatever the plugin returns decides the final URN format.
        SmartActionConverterFactory smartActionConverterFactory = PluginFactory.newSmartActionUriConverter();
        SmartActionUrnConverter converter = smartActionConverterFactory.newSmartActionUrnConverter();
        return converter.convert(rawSmartAction);
    }

    /**
     * Maps a lowercase action name to the matching factory method with plain string equality, so
     * the branch order does not change which action is built. Several names, such as "donothing",
     * "popupversion", "showsettings", "exportagenda", "openmaptouserlocation",
     * "openpermissionpage", "dologout" and "scanqrcode", drop the argument.
     */
    private SmartAction resolveSmartActionFromName(String sActionName, String sArg) {
        // Lowercasing makes "ExhibitorDetail" and "exhibitordetail" pick the same branch.
        String s = sActionName.toLowerCase();
        SmartAction sa;
        if ("exhibitordetail".equals(s)) {
            sa = mFactory.newOpenExhibitorAction(sArg);
        } else if ("productdetail".equals(s)) {
            sa = mFactory.newOpenProductAction(sArg);
        } else if ("dealdetail".equals(s)) {
            sa = mFactory.newOpenDealAction(sArg);
        } else if ("shortlistdeal".equals(s)) {
            sa = mFactory.newShortListDealAction(sArg);
        } else if ("unshortlistdeal".equals(s)) {
            sa = mFactory.newUnShortListDealAction(sArg);
        } else if ("adddealvote".equals(s)) {
            sa = mFactory.newVoteForDealAction(sArg);
        } else if ("sessiondetail".equals(s)) {
            sa = mFactory.newOpenSessionAction(sArg);
        } else if ("articledetail".equals(s)) {
            sa = mFactory.newOpenArticleAction(sArg);
        } else if ("notedetail".equals(s)) {
            sa = mFactory.newOpenNoteAction(sArg);
        } else if ("donothing".equals(s)) {
            sa = mFactory.newDoNothingAction();
        } else if ("openphone".equals(s)) {
            sa = mFactory.newOpenDialAction(sArg);
        } else if ("handoutdetail".equals(s)) {
            sa = mFactory.newHandoutDetailAction(sArg);
        } else if ("openweb".equals(s)) {
            // Web links take a local detour so that PDF targets can get their own action type.
            sa = this.newOpenWebAction(sArg);
        } else if ("openpage".equals(s)) {
            sa = mFactory.newOpenPageAction(sArg);
        } else if ("showspecialdetail".equals(s)) {
            sa = mFactory.newOpenShowSpecialDetailAction(sArg);
        } else if ("routeto".equals(s)) {
            sa = mFactory.newRouteTo(sArg);
        } else if ("openmail".equals(s)) {
            sa = mFactory.newOpenMailAction(sArg);
        } else if ("shortlistexhibitor".equals(s)) {
            sa = mFactory.newShortListExhibitorAction(sArg);
        } else if ("shortlistproduct".equals(s)) {
            sa = mFactory.newShortListProductAction(sArg);
        } else if ("shortlistuserdata".equals(s)) {
            sa = mFactory.newShortListUserData(sArg);
        } else if ("shortlistsession".equals(s)) {
            sa = mFactory.newShortListSessionAction(sArg);
        } else if ("speakerdetail".equals(s)) {
            sa = mFactory.newSpeakerDetailAction(sArg);
        } else if ("unshortlistexhibitor".equals(s)) {
            sa = mFactory.newUnShortListExhibitorAction(sArg);
        } else if ("unshortlistuserdata".equals(s)) {
            sa = mFactory.newUnShortListUserData(sArg);
        } else if ("unshortlistproduct".equals(s)) {
            sa = mFactory.newUnShortListProductAction(sArg);
        } else if ("unshortlistsession".equals(s)) {
            sa = mFactory.newUnShortListSessionAction(sArg);
        } else if ("addexhibitorvote".equals(s)) {
            sa = mFactory.newVoteForExhibitorAction(sArg);
        } else if ("addproductvote".equals(s)) {
            sa = mFactory.newVoteForProductAction(sArg);
        } else if ("toast".equals(s)) {
            sa = mFactory.newToastAction(sArg);
        } else if ("popupversion".equals(s)) {
            sa = mFactory.newPopupVersion();
        } else if ("showsettings".equals(s)) {
            sa = mFactory.newShowSettings();
        } else if ("share".equals(s)) {
            sa = mFactory.newShareAction(sArg);
        } else if ("addagendaexhibitor".equals(s)) {
            sa = mFactory.newAddExhibitorToAgenda(sArg);
        } else if ("addagendasession".equals(s)) {
            sa = mFactory.newAddSessionToAgenda(sArg);
        } else if ("requestappointment".equals(s)) {
            sa = mFactory.newRequestAppointment(sArg);
        } else if ("requestcallback".equals(s)) {
            sa = mFactory.newRequestCallback(sArg);
        } else if ("viewbooth".equals(s)) {
            sa = mFactory.newViewBooth(sArg);
        } else if ("openhelp".equals(s)) {
            sa = mFactory.newOpenHelp(sArg);
        } else if ("export".equals(s)) {
            sa = mFactory.newExportShortlist(sArg);
        } else if ("exportagenda".equals(s)) {
            sa = mFactory.newExportAgenda();
        } else if ("userdatadetail".equals(s)) {
            sa = mFactory.newScanDetailAction(sArg);
        } else if ("addcontact".equals(s)) {
            sa = mFactory.newAddContactAction(sArg);
        } else if ("opensurvey".equals(s)) {
            sa = mFactory.newOpenSurvey(sArg);
        } else if ("gotohome".equals(s)) {
            sa = mFactory.newGoToHomeAction(sArg);
        } else if ("openurlwithauthentication".equals(s)) {
            sa = mFactory.newOpenURLWithAuthenticationAction(sArg);
        } else if ("sharelocation".equals(s)) {
            sa = mFactory.newShareLocationAction(sArg);
        } else if ("routetosharedlocation".equals(s)) {
            sa = mFactory.newRouteToSharedLocationAction(sArg);
        } else if ("openchat".equals(s)) {
            sa = mFactory.newOpenChatAction(sArg);
        } else if ("openmaptouserlocation".equals(s)) {
            sa = mFactory.newOpenMapAction();
        } else if ("openpermissionpage".equals(s)) {
            sa = mFactory.newOpenPermissionPageAction();
        } else if ("dologout".equals(s)) {
            sa = mFactory.newLogOutAction();
        } else if ("exhibitorvisited".equals(s)) {
            sa = mFactory.newExhibitorVisited(sArg);
        } else if ("exhibitorunvisited".equals(s)) {
            sa = mFactory.newExhibitorUnVisited(sArg);
        } else if ("addtoshortlist".equals(s)) {
            sa = mFactory.newAddToShortList(sArg);
        } else if ("addtovisited".equals(s)) {
            sa = mFactory.newAddToVisited(sArg);
        } else if ("addtonote".equals(s)) {
            sa = mFactory.newAddToNote(sArg);
        }  else if ("scanqrcode".equals(s)) {
            // Any name not listed above is not an error: it is handed to the page factory as a
            // page-level action. That call passes the name in its original case, not the
            // lowercased copy.
            sa = mFactory.newScanQrCode();
        }  else {
            sa = mFactory.newOpenPageWithActionName(sActionName, sArg);
        }
        return sa;
    }

    /**
     * Picks a PDF action or a web action from the argument's suffix.
     */
    private SmartAction newOpenWebAction(String smartActionArgument) {
        SmartAction smartAction;
        // The check covers only the two exact suffixes. "guide.pdf" opens as PDF, but "guide.Pdf"
        // and "guide.pdf?x=1" open as web pages.
        if (smartActionArgument.endsWith(".pdf") || smartActionArgument.endsWith(".PDF")) {
            smartAction = mFactory.newOpenPDFAction(smartActionArgument);
        } else {
            smartAction = mFactory.newOpenWebAction(smartActionArgument);
        }
        return smartAction;
    }

}
