/*
 * Maps each kind of smart action the app asks for to a concrete SmartAction, mostly by passing the
 * raw argument string straight to a command constructor. Detail-page actions share
 * OpenPageWithParameter with a string resource ID, so the page ID is read from resources only when
 * the action runs. Vote actions take their strategies from one VotingStrategyFactory made with
 * this factory. Apart from the empty page-ID checks, nothing is validated here, so bad arguments
 * only show up when an action executes.
 */
package com.syrivel.smartaction.command;

import android.net.Uri;

import com.syrivel.android.common.net.URIUtil;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.smartaction.R;
import com.syrivel.smartaction.command.voting.VotingStrategyFactory;

public class StandardSmartActionFactory implements SmartActionFactory {

	/**
	 * This factory is created once in the constructor and shared by every vote action built here;
	 * each newVoteFor method asks it for the strategy that matches the entity kind.
	 */
	private VotingStrategyFactory votingStrategyFactory;
	
	public StandardSmartActionFactory() {
		this.votingStrategyFactory = new VotingStrategyFactory();
	}

	/**
	 * The int overloads turn the ID into its decimal string and reuse the string overloads, so 42
	 * becomes "42" and both paths build the same detail-page action.
	 */
	@Override public SmartAction newOpenExhibitorAction(int exhibitorID) {
		return newOpenExhibitorAction(Integer.toString(exhibitorID));
	}

	@Override public SmartAction newOpenSessionAction(int sessionID) {
		return newOpenSessionAction(Integer.toString(sessionID));
	}

	@Override public SmartAction newOpenTab(String smartActionArgument) {
		// The page:tab:subtab argument is passed on unsplit; OpenTab splits it at execute time.
		return new OpenTab(smartActionArgument);
	}

	@Override public SmartAction newOpenMapAction() {
		return new OpenMap();
	}

	@Override public SmartAction newLogOutAction() {
		return new DoLogOut();
	}

	@Override
	public SmartAction newOpenExhibitorAction(String smartActionArgument) {
		// Only the resource ID is stored here. OpenPageWithParameter calls context.getString on it
		// when it executes, so no Context is needed at this point.
		int pageID = R.string.exhibitor_detail_page_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}

	@Override
	public SmartAction newOpenSessionAction(String smartActionArgument) {
		int pageID = R.string.session_detail_page_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}

	@Override public SmartAction newOpenProductAction(String smartActionArgument) {
		int pageID = R.string.product_detail_page_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}

	@Override public SmartAction newOpenDealAction(String smartActionArgument) {
		int pageID = R.string.deal_detail_page_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}

	@Override public SmartAction newOpenArticleAction(String smartActionArgument) {
		return new OpenArticle(smartActionArgument);
	}

	@Override
	public SmartAction newOpenNoteAction(final String smartActionArgument) {
		return new OpenNote(smartActionArgument);
	}

	@Override public SmartAction newGoToHomeAction(String smartActionArgument) {
		return new GoToHome(smartActionArgument);
	}

	@Override public SmartAction newGoToHomeAction() {
		return new GoToHome();
	}

	@Override
	public SmartAction newOpenURLWithAuthenticationAction(final String smartActionArgument) {
		return new OpenURLWithAuthentication(smartActionArgument);
	}

  @Override
  public SmartAction newOpenChatAction(String smartActionArgument) {
    return new OpenChat(smartActionArgument);
  }

  @Override
  public SmartAction newShareLocationAction(String smartActionArgument) {
    return new ShareLocation(smartActionArgument);
  }

  @Override
  public SmartAction newRouteToSharedLocationAction(String smartActionArgument) {
    return new RouteToSharedLocation(smartActionArgument);
  }

  @Override public SmartAction newDoNothingAction() {
		// Returns the shared SmartAction.NULL constant instead of building a new object on each
		// call.
		return SmartAction.NULL;
	}

	@Override
	public SmartAction newSpeakerDetailAction(final String smartActionArgument) {
		int pageID = R.string.speaker_detail_pages_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}
	
	@Override
	public SmartAction newHandoutDetailAction(final String smartActionArgument) {
		int pageID = R.string.handout_detail_pages_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}

	@Override
	public SmartAction newScanDetailAction(final String userDataID) {
		// Scan details pass a user-data ID as the page parameter instead of an entity ID, but
		// still go through the same OpenPageWithParameter path.
		int pageID = R.string.scan_detail_detail_pages_id;
		return new OpenPageWithParameter(pageID, userDataID);
	}
	
	@Override
	public SmartAction newOpenShowSpecialDetailAction(final String smartActionArgument) {
		int pageID = R.string.show_special_detail_pages_id;
		return new OpenPageWithParameter(pageID, smartActionArgument);
	}

	@Override
	public SmartAction newOpenPageAction(String pageId) {
		// A null or empty page ID yields the GoToHome that takes no argument. Otherwise OpenPage
		// parses the ID later, when it runs, and may itself hand off to GoToHome for the main
		// page.
		return StringUtil.isNotNullAndNotEmpty(pageId) ? new OpenPage(pageId) : newGoToHomeAction();
	}

	@Override public SmartAction newOpenPermissionPageAction() {
		return new OpenPermissionPage();
	}

	@Override public SmartAction newOpenPageWithActionName(String pageID, String userDataID) {
		// This uses the same fallback as newOpenPageAction. A non-empty page ID goes straight to
		// OpenPageWithStringParameter, which skips OpenPage's parsing and its current-page check.
		return StringUtil.isNotNullAndNotEmpty(pageID) ? new OpenPageWithStringParameter(pageID, userDataID) : newGoToHomeAction();
	}

	@Override
	public SmartAction newOpenWebAction(final String rawUrl) {
		// The raw string is parsed once here, so OpenWebPage receives a Uri.
		final Uri uri = URIUtil.parseUrl(rawUrl);
		return new OpenWebPage(uri);
	}

	@Override public SmartAction newOpenDialAction(String phoneNumber) {
		return new Dial(phoneNumber);
	}

	@Override public SmartAction newOpenMailAction(String email) {
		return new OpenMail(email);
	}

	@Override public SmartAction newVoteForProductAction(String productID) {
		return new VoteForEntity(productID, this.votingStrategyFactory.newProductVoting());
	}
	
	@Override public SmartAction newVoteForDealAction(String dealID) {
		return new VoteForEntity(dealID, this.votingStrategyFactory.newDealVoting());
	}
	
	@Override public SmartAction newVoteForExhibitorAction(String exhibitorID) {
		return new VoteForEntity(exhibitorID, this.votingStrategyFactory.newExhibitorVoting());
	}
	
	@Override public SmartAction newOpenPDFAction(String rawUrl) {
		final String intentUrl = "http://docs.google.com/gview?embedded=true&url=".concat(Uri.encode(rawUrl, ":/"));

		// The wrapped URL is parsed and turned back into a string, then newOpenWebAction parses it
		// again, so PDFs open through the same OpenWebPage path as web links.
		return newOpenWebAction(URIUtil.parseUrl(intentUrl).toString());
	}

    @Override public SmartAction newShortListExhibitorAction(final String entityId) {
      // The short-list methods differ only in the TargetType they pass. The entity ID string is
      // kept as given and is parsed to an int by ShortListEntity when it runs.
      return new ShortListEntity(entityId,  TargetType.EXHIBITOR);
    }

    @Override public SmartAction newShortListSessionAction(final String entityId) {
      return new ShortListEntity(entityId,  TargetType.SESSION);
    }

    @Override public SmartAction newShortListProductAction(final String entityId) {
      return new ShortListEntity(entityId,  TargetType.PRODUCT);
    }

    @Override public SmartAction newShortListDealAction(final String entityId) {
      return new ShortListEntity(entityId,  TargetType.DEAL);
    }


    @Override public SmartAction newUnShortListExhibitorAction(final String entityId) {
      return new UnShortListEntity(entityId,  TargetType.EXHIBITOR);
    }


    @Override public SmartAction newUnShortListSessionAction(final String entityId) {
      return new UnShortListEntity(entityId,  TargetType.SESSION);
    }

    @Override public SmartAction newUnShortListProductAction(final String entityId) {
      return new UnShortListEntity(entityId,  TargetType.PRODUCT);
    }

    @Override public SmartAction newUnShortListDealAction(final String entityId) {
      return new UnShortListEntity(entityId,  TargetType.DEAL);
    }

    @Override public SmartAction newRouteTo(final String smartActionArgument) {
		  return new RouteTo(smartActionArgument);
	  }

    @Override public SmartAction newToastAction(final String message) {
		  return new Toast(message);
	}

    @Override
    public SmartAction newPopupVersion() { return new PopupVersion(); }

    @Override
    public SmartAction newShowSettings() { return new OpenShowSettings(); }

    @Override
    public SmartAction newShareAction(String pageId) { return new Share(pageId); }

    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitorID) {
        return new AddExhibitorToAgenda(exhibitorID);
    }

    @Override
    public SmartAction newRequestCallback(String exhibitorID) {
        return new RequestExhibitorCallback(exhibitorID);
    }

    @Override
    public SmartAction newRequestAppointment(final String smartActionArgument) {
        return new RequestExhibitorAppointment(smartActionArgument);
    }

    @Override
    public SmartAction newViewBooth(final String boothID) {
        return new ViewBooth(boothID);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String sessionID) {
        return new AddSessionToAgenda(sessionID);
    }

    @Override
    public SmartAction newOpenHelp(String tutorialID) {
        return new OpenHelp(tutorialID);
    }

    @Override
    public SmartAction newExportShortlist(String templateID) { return new ExportShortlist(templateID);
    }

    @Override
    public SmartAction newExportAgenda() { return new ExportAgenda();
    }

    @Override
    public SmartAction newOpenSurvey(String surveyArguments) {
        // Surveys reuse the detail-page path, passing the whole argument string as the parameter
        // for the page named by survey_page_id.
        return new OpenPageWithParameter(R.string.survey_page_id, surveyArguments);
    }

	@Override
	public SmartAction newShortListUserData(final String entityId) {
		// User data is short-listed through the same ShortListEntity as exhibitors, so its ID must
		// also be numeric when the action runs.
		return new ShortListEntity(entityId,  TargetType.USER_DATA);
	}

	@Override
	public SmartAction newUnShortListUserData(final String entityId) {
		return new UnShortListEntity(entityId,  TargetType.USER_DATA);
	}

	@Override
	public SmartAction newAddContactAction(final String jsonContact) {
		return new AddContact(jsonContact);
	}

	@Override
	public SmartAction newExhibitorVisited(String exhibitorID) {
		return new ExhibitorVisited(exhibitorID);
	}

	@Override
	public SmartAction newExhibitorUnVisited(String exhibitorID) {
		return new ExhibitorUnVisited(exhibitorID);
	}

	@Override
	public SmartAction newAddToShortList(final String params) {
		return new AddToShortList(params);
	}

	@Override
	public SmartAction newAddToNote(final String params) {
		return new AddToNote(params);
	}

	@Override
	public SmartAction newAddToVisited(final String params) {
		return new AddToVisited(params);
	}

	@Override
	public SmartAction newScanQrCode() {
		return new ScanQrCode();
	}
}
