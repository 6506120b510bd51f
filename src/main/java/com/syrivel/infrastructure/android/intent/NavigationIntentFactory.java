/*
 * Builds the Intents the app uses to move between screens and to hand content to other apps. Most
 * navigation requests are explicit broadcasts to AndroidNavigationBroadcastReceiver, carrying one
 * of the GO_TO* actions plus PAGE_KEY, TAB_ID_KEY, TAB_ARGS_KEY and STICKY extras. Other builders
 * start HomeActivity, OnboardingActivity, PageFragmentActivity, the web view or chat activities
 * directly, or wrap ACTION_SEND. Overloads are layered: sticky and parameterised variants call the
 * plain buildGoToPageIntent and add extras to its result. The only shared state is
 * homeActivityDefaultFlag, which the home and onboarding start builders read and then overwrite,
 * so the order of those calls decides which task flag each intent gets.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

public class NavigationIntentFactory {

    private static final String GOTOHOME_SMART_ACTION = "gotohome";
	private static final String ON_RESUME = "com.syrivel.android.intent.ON_RESUME";
	public static final String PAGE_KEY = "PAGE_KEY";
	public static final String TAB_ID_KEY = "TAB_ID_KEY";
	public static final String TAB_ARGS_KEY = "TAB_ARGS_KEY";
    public static final String FROM_PAGE_KEY = "FROM_PAGE_KEY";
	public static final String GO_TO_PREVIOUS_PAGE = "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE";
	public static final String GO_TO_SIGN_IN_PAGE = "com.syrivel.android.intent.SIGN_IN_ACTION";
	public static final String GO_TO = "com.syrivel.android.intent.GO_TO";
	public static final String GO_TO_CHAT = "com.syrivel.android.intent.GO_TO_CHAT";
	public static final String GO_TO_HOME = "com.syrivel.android.intent.GO_TO_HOME";
	public static final String GO_TO_ONBOARDING = "com.syrivel.android.intent.GO_TO_ONBOARDING";

	// Clears the task on the first home/onboarding start, then switches to clear-top
	private static int homeActivityDefaultFlag = Intent.FLAG_ACTIVITY_CLEAR_TASK;
	/**
	 * Set only to true in this class, by the sticky page builders, buildGoToPageAndTabIntent and
	 * buildStartLoginActivityIntent.
	 */
	public static final String STICKY = "com.syrivel.intent.STICKY";

	/**
	 * Implicit intent with no target component, so whichever receivers or filters register
	 * ON_RESUME decide who gets it.
	 */
	public static Intent buildOnResumeIntent() {
		 return new Intent(ON_RESUME);
	}


    public static Intent buildGoToOnboardingPageIntent(Context context) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(GO_TO_ONBOARDING);
        return intent;
    }

	public static Intent buildGoToHomePageIntent(Context context) {
		// Passes Constants.EMPTY_STRING as the page, so PAGE_KEY is added only if that value
		// passes the StringUtils check in the two-argument overload.
		return buildGoToHomePageIntent(context, Constants.EMPTY_STRING);
	}


	/**
	 * Unlike buildGoToPageTabIntent, this variant also carries the tab argument and the STICKY
	 * flag.
	 */
	public static Intent buildGoToPageAndTabIntent(Context context, String pageId,
			String tabId, String tabParameter) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(GO_TO);
		intent.putExtra(STICKY, true);
		intent.putExtra(PAGE_KEY, pageId);
		intent.putExtra(TAB_ID_KEY, tabId);
		intent.putExtra(TAB_ARGS_KEY, tabParameter);
		return intent;
	}


	public static Intent buildGoToHomePageIntent(Context context, String pageID, String tabId) {
		// The page is gated by the base builder's check, but TAB_ID_KEY is always put, even when
		// tabId is null.
		Intent intent = buildGoToHomePageIntent(context, pageID);
		intent.putExtra(TAB_ID_KEY, tabId);
		return intent;
	}
	
	public static Intent buildGoToHomePageIntent(Context context, String pageID) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(GO_TO_HOME);
		// With a null or empty pageID, no PAGE_KEY extra is added.
		if (StringUtils.isNotNullAndNotEmpty(pageID)) {
			intent.putExtra(NavigationIntentFactory.PAGE_KEY, pageID);
		}
        return intent;
    }
	
	public static Intent buildApplicationLoadIntent(Context context) {
		Intent intent = new Intent(context, ApplicationLoaderActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what Android requires to start an activity from a non-activity
        // Context such as a receiver or service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	
	public static Intent newGoToHomeActionIntent(Context ctx) {
		return newSmartActionIntent(GOTOHOME_SMART_ACTION, ctx);
	}

    public static Intent newSmartActionIntent(String url, Context context) {
        String expectedPrefix = context.getString(R.string.scheme_name) + "://";
        Uri uri = Uri.parse(url.startsWith(expectedPrefix) ? url : expectedPrefix + url);
        return newSmartActionIntent(uri);
    }
	
	public static Intent newSmartActionIntent(Uri uri) {
		// Implicit intent: the action string and the URI data are all it carries; no component or
		// flags are set.
		Intent i = new Intent("com.syrivel.intent.action.SMART_ACTION");
	    i.setData(uri);   
	    return i;
	}
	
	public static Intent buildStartOnboardingActivityIntent(Context context) {
		Intent intent = new Intent(context, OnboardingActivity.class);
        // Takes the current shared flag, then switches it to CLEAR_TOP. The first home or
        // onboarding start therefore gets NEW_TASK|CLEAR_TASK, and every later one gets
        // NEW_TASK|CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | homeActivityDefaultFlag);
        intent.putExtra(PAGE_KEY, Constants.EMPTY_STRING);
	    setHomeActivityDefaultFlagAsClearTop();
		return intent;
	}
	
	public static Intent buildStartHomeActivityIntent(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
        // Shares homeActivityDefaultFlag with the onboarding builder, so whichever of the two is
        // built first gets the CLEAR_TASK start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | homeActivityDefaultFlag);
	    setHomeActivityDefaultFlagAsClearTop();
		return intent;
	}

	public static Intent buildStartHomeActivityIntent(Context context, String pageID, String tabId) {
		Intent intent = buildStartHomeActivityIntent(context);
		// Both extras are put unconditionally, unlike the broadcast home builder, which drops an
		// empty page.
		intent.putExtra(PAGE_KEY, pageID);
		intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
	}

	/**
	 * Public, so code elsewhere can make even the first home or onboarding start use CLEAR_TOP.
	 * The change cannot be undone from this class.
	 */
	public static void setHomeActivityDefaultFlagAsClearTop() {
		homeActivityDefaultFlag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
	}

    public static Intent buildStartLoginActivityIntent(Context context) {
        // Starts PageFragmentActivity on the login page directly, while buildGoToLoginPageIntent
        // sends the same page id through the navigation receiver instead.
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra(PAGE_KEY, context.getString(R.string.login_required_page_id));
        intent.putExtra(STICKY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

	public static Intent buildGoToLoginPageIntent(Context context) {
		return buildGoToPageIntent(context, context.getString(R.string.login_required_page_id));
	}

	public static Intent buildGoToPageIntentWithStickyExtras(Context context, String pageId) {
		Intent intent = buildGoToPageIntent(context, pageId);
		intent.putExtra(STICKY, true);
		return intent;
	}

	public static Intent buildStickyGoToPageIntent(Context context, String pageId, String id) {
		Intent intent = buildGoToPageIntent(context, pageId, id);
		intent.putExtra(STICKY, true);
		return intent;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageId, String paramName, String paramValue) {
		Intent intent = buildGoToPageIntent(context, pageId, paramName, paramValue);
		intent.putExtra(STICKY, true);
		return intent;
    }


    public static Intent buildGoToPageIntent(Context context, String pageId, String id) {
		// Uses "id" as the parameter name; for example, pageId "speakers" and id "42" give
		// targetParameterName "id" and targetParameterValue "42".
		return buildGoToPageIntent(context, pageId,"id", id);
	}

    public static Intent buildGoToPageIntent(Context context, String pageId, String paramName, String paramValue) {
        Intent intent = buildGoToPageIntent(context, pageId);
        // These literal keys are not constants. "targetParameterValue" is also reused for the web
        // view URL and the chat channel tag.
        intent.putExtra("targetParameterName", paramName);
        intent.putExtra("targetParameterValue", paramValue);
        return intent;
    }

    public static Intent buildGoToPageIntent(Context context, String pageID) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(GO_TO);
		intent.putExtra(PAGE_KEY, pageID);
		return intent;
	}
	

	public static Intent buildGoToPageTabIntent(Context context, String pageID, String tabId) {
		Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
		intent.setAction(GO_TO);
		intent.putExtra(PAGE_KEY, pageID);
		intent.putExtra(TAB_ID_KEY, tabId);
		return intent;
	}
	

	/**
	 * Resolves a string resource and uses its text as the page id.
	 */
	public static Intent buildGoToPageIntent(Context context, int idPageName) {
		return buildGoToPageIntent(context, context.getString(idPageName));
	}
	
	public static Intent buildEmailRequest(String dialogChooserMessage, String destAdress, String subject, String text) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL holds a one-element array, or null when no address is given, as in the
		// three-argument overload.
		email.putExtra(Intent.EXTRA_EMAIL, destAdress != null ? new String[]{destAdress} : null);
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, text);
		email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		email.setType("message/partial");
		return email;
	}
	
	public static Intent buildEmailRequest(String dialogChooserMessage, String emailSubject, String emailBody) {
		return buildEmailRequest(dialogChooserMessage, null, emailSubject, emailBody);
	}

	public static Intent buildTextShareRequest(String dialogChooserMessage, String messageContent) {
		Intent request = new Intent(Intent.ACTION_SEND);
		// The chooser message is sent as EXTRA_SUBJECT, so receiving apps may show it as a title
		// or subject.
		request.putExtra(Intent.EXTRA_SUBJECT, dialogChooserMessage);
		request.putExtra(Intent.EXTRA_TEXT, messageContent);
		request.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		request.setType("text/plain");
		return request;
	}

	public static Intent buildOpenWebViewIntent(Context context, String urlAddress) {
		Intent intent = new Intent(context, InternalWebViewActivity.class);
		// The URL travels under the same key that the page builders use for a parameter value.
		intent.putExtra("targetParameterValue", urlAddress);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

    public static Intent buildGoToChatIntent(Context context, String channelTag) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(GO_TO_CHAT);
        // Broadcasts the request to the navigation receiver, whereas buildOpenChatIntent opens
        // ChatWebViewActivity directly.
        intent.putExtra("targetParameterValue", channelTag);
        return intent;
    }

    public static Intent buildOpenChatIntent(Context context, String channelTag) {
        Intent intent = new Intent(context, ChatWebViewActivity.class);
        intent.putExtra("targetParameterValue", channelTag);
        // REORDER_TO_FRONT brings an already running ChatWebViewActivity forward instead of
        // stacking a new copy, and NEW_TASK allows a start from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
