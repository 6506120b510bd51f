/*
 * Holds the string identifiers of smart actions as constants, with a few private values exposed
 * only through public aliases or the web list below. Other code compares incoming action strings
 * against these values, so each value, not the constant name, is what must match.
 */
package com.syrivel.infrastructure.android;

public class SmartActionType {

	public static final String ROUTE_TO = "routeto";
	public static final String ROUTE_TO_SHARED_LOCATION = "routetosharedlocation";
	public static final String OPEN_PAGE = "openpage";
	public static final String OPEN_MAP_TO_USER_LOCATION = "openmaptouserlocation";
	public static final String VIEW_BOOTH = "viewbooth";
	public static final String OPEN_WEB = "openweb";
	public static final String DO_NOTHING = "donothing";
	public static final String ADD_CONTACT = "addcontact";
	public static final String OPEN_URL_WITH_AUTHENTICATION = "openurlwithauthentication";
	
	public static final String EXHIBITOR_VISITED = "exhibitorvisited";
	public static final String EXHIBITOR_UNVISITED = "exhibitorunvisited";
	
	/**
	 * The constant names and values differ here: SEND_EMAIL holds "openmail" and DIAL holds
	 * "openphone".
	 */
	public static final String SEND_EMAIL = "openmail";
	/**
	 * Private, so it is reachable from outside only as an element of WEB_SMART_ACTION_ARRAY.
	 */
	private static final String TEL = "tel";
	public static final String DIAL = "openphone";

	public static final String SCAN_QR_CODE = "scanqrcode";

	/**
	 * Kept private; the public VOTE_FOR_PRODUCT and VOTE_FOR_EXHIBITOR aliases below carry the
	 * same strings.
	 */
	private static final String ADD_PRODUCT_VOTE = "addproductvote";
	private static final String ADD_EXHIBITOR_VOTE = "addexhibitorvote";
	public static final String VOTE_FOR_DEAL = "adddealvote";

	public static final String VOTE_FOR_PRODUCT = ADD_PRODUCT_VOTE;
	public static final String VOTE_FOR_EXHIBITOR = ADD_EXHIBITOR_VOTE;
    public static final String OPEN_ARTICLE = "articledetail";
    public static final String OPEN_PRODUCT = "productdetail";
    public static final String OPEN_EXHIBITOR = "exhibitordetail";
    public static final String OPEN_SHOW_SPECIAL_DETAIL = "showspecialdetail";
    public static final String OPEN_DEAL = "dealdetail";
	public static final String OPEN_SESSION = "sessiondetail";
	public static final String SPEAKER_DETAIL = "speakerdetail";

    public static final String SHORTLIST_PRODUCT = "shortlistproduct";
    public static final String SHORTLIST_EXHIBITOR = "shortlistexhibitor";
	public static final String SHORTLIST_SESSION = "shortlistsession";
	public static final String SHORTLIST_DEAL = "shortlistdeal";
    public static final String UNSHORTLIST_PRODUCT = "unshortlistproduct";
    public static final String UNSHORTLIST_EXHIBITOR = "unshortlistexhibitor";
	public static final String UNSHORTLIST_SESSION = "unshortlistsession";
	public static final String UNSHORTLIST_DEAL = "unshortlistdeal";

    public static final String ADD_TO_NOTE = "addtonote";
	public static final String OPEN_NOTE = "notedetail";
    public static final String ADD_TO_VISITED = "addtovisited";

    public static final String DO_LOGOUT = "dologout";
	/**
	 * The only value here with uppercase letters; any comparison against it has to keep that
	 * casing unless it ignores case.
	 */
	public static final String OPEN_SCAN_DETAIL_ACTION = "userDataDetail";

	public static final String REQUEST_APPOINTMENT = "requestappointment";
    public static final String ADD_TO_SHORTLIST = "addtoshortlist";
    public static final String POPUP_VERSION = "popupversion";
    public static final String REQUEST_CALLBACK = "requestcallback";
    public static final String OPEN_PERMISSION_PAGE = "openpermissionpage";
    public static final String GOTOHOME = "gotohome";
    public static final String TOAST = "toast";
    public static final String HANDOUT_DETAIL = "handoutdetail";
    public static final String ADD_AGENDA_SESSION = "addagendasession";
    public static final String ADD_AGENDA_EXHIBITOR = "addagendaexhibitor";
    public static final String EXPORT_AGENDA = "exportagenda";
    /**
     * The value is the bare "export", not a name built from "shortlist".
     */
    public static final String EXPORT_SHORTLIST = "export";
    public static final String OPEN_CHAT = "openchat";
	public static final String SHORTLIST_USER_DATA = "shortlistuserdata";
	public static final String UNSHORTLIST_USER_DATA = "unshortlistuserdata";

	public static final String SHARE = "share";
	public static final String SHARE_LOCATION = "sharelocation";

	/**
	 * Lists the actions accepted from web content, including the private TEL and both private vote
	 * values; VOTE_FOR_DEAL, ROUTE_TO_SHARED_LOCATION and the detail-page actions are not in it,
	 * so adding a web action means adding its constant here as well.
	 */
	public static final String[] WEB_SMART_ACTION_ARRAY = new String[] { 
		ADD_CONTACT, ADD_EXHIBITOR_VOTE, ADD_PRODUCT_VOTE, ADD_TO_SHORTLIST, ADD_TO_NOTE, ADD_TO_VISITED, 
			DIAL, DO_LOGOUT, EXHIBITOR_VISITED, EXHIBITOR_UNVISITED, OPEN_WEB, OPEN_PAGE, 
			OPEN_URL_WITH_AUTHENTICATION, ROUTE_TO, SEND_EMAIL, SHARE_LOCATION, 
			SHORTLIST_DEAL, SHORTLIST_EXHIBITOR, SHORTLIST_PRODUCT, SHORTLIST_SESSION, TEL,
			UNSHORTLIST_DEAL, UNSHORTLIST_EXHIBITOR, 
			UNSHORTLIST_SESSION, UNSHORTLIST_PRODUCT
		}; 
	/**
	 * Declared after the array and absent from it, so neither of these two counts as a web action.
	 */
	public static final String SHOW_SETTINGS = "showsettings";
    public static final String OPEN_SURVEY = "opensurvey";
}
