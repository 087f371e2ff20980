/*
 * Static front end for the game's social features. It builds handlers from the BaseSocialNetwork
 * chosen by a SocialNetworkName, sets each handler's listener, and passes it to the device app's
 * social handler for login, logout, publishing, friend lists and app requests. It also checks
 * cooldowns and filters the shared SocialNeighbor list to decide who can be gifted, asked, invited
 * or teamed up with. It reports gift, helper, neighbor and team-invite responses to ServerApi and
 * credits rewards locally. It resolves profile pictures and backgrounds, and it logs login and
 * logout BI events.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.TextPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;
import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SocialNetwork 
{
	/**
	 * Names of the BI events logged by login and logout. They are public and not final, so other
	 * code can reassign them.
	 */
	public static String LOGIN = "login";
	public static String LOGOUT = "logout";
	
	/**
	 * Sets up the shared waiting popup in BaseSocialNetwork and gives the KIWI network its native
	 * handler. The socialNetworkSource argument is not read here.
	 */
	public static void initialize(SocialNetworkRequestWaitingPopup _waitingPopup, SocialNetworkSource socialNetworkSource)
	{
		BaseSocialNetwork.initialize(_waitingPopup);
		SocialNetworkSource.KIWI.getSocialNetwork().setNativeSocialHandler(new ATKiwiNetworkSocialHandler());
	}
	
	/**
	 * Hands a prepared handler to the device-level social handler for the named network. Every
	 * request-style method below goes through this or its overload.
	 */
	private static void request(SocialNetworkRequestHandler reqHandler, SocialNetworkName socialNetworkName)
	{
		KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).request(reqHandler);
	}
	
	/**
	 * Same as the method above, but the device handler also gets the target user, as in requests
	 * for another user's friend list.
	 */
	private static void request(SocialNetworkRequestHandler reqHandler, SocialNetworkName socialNetworkName, SocialUser toUserSN)
	{
		KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).request(reqHandler, toUserSN);
	}
	
	//----------------------------------------------------------------------------------------------------------------
	//publish logic
	//----------------------------------------------------------------------------------------------------------------
	public static void publish(SocialNetworkName socialNetworkName, SocialNetworkResponseListener resListener, PublishData publishData)
	{
		// For a "messenger" post, this only shows a popup when the Messenger app package is
		// missing. Nothing is sent and resListener is never called.
		if(publishData.messsage.equals("messenger") && !KiwiGame.deviceApp.isPackageInstalled("com.facebook.orca"))
		{
			PopupGroup.getInstance().addPopUp(new TextPopup("Facebook Messenger Missing!","Install Facebook Messenger to make posts"));
		}
		else
		{
			// Whatever link title, URL and icon the caller set are replaced with the news-feed
			// defaults before the handler is built from publishData.
			publishData.linkTitle = UiText.NEWS_FEED_DEFAULT_LINK_TITLE.getText();
			publishData.linkURL = SocialConfig.NEWS_FEED_DEFAULT_LINK_URL;
			publishData.iconURL = SocialConfig.NEWS_FEED_DEFAULT_ICON_URL;
			PublishHandler publishHandler = BaseSocialNetwork.getNetwork(socialNetworkName.getSocialNetworkSource()).getPublishHandler(publishData);
			publishHandler.resListener = resListener;
			// Publishing is sent as a POST. The friend and login handlers keep whatever method
			// their factory gave them.
			publishHandler.requestMethod = SocialNetworkRequestHandler.RequestMethod.POST;
			request(publishHandler, socialNetworkName);
		}
	}
	//---------------------------------------------------------------------------------------------------------------- 
	//friend logic
	//----------------------------------------------------------------------------------------------------------------
	public static void requestSocialFriends(SocialNetworkName socialNetworkName, SocialNetworkResponseListener<List<SocialFriend>> resListener)	
	{
		// The friends handler comes from the network matching the name's source. The listener must
		// be set before request() so the result has somewhere to go.
		FriendHandler friendHandler = BaseSocialNetwork.getNetwork(socialNetworkName.getSocialNetworkSource()).getSocialFriendsHandler();
		friendHandler.resListener = resListener;
		request(friendHandler, socialNetworkName);
	}
	
	public static void requestSocialFriends(SocialNetworkName socialNetworkName, SocialUser toUserSN, SocialNetworkResponseListener<List<SocialFriend>> resListener)	
	{
		// This overload asks for toUserSN's friends and passes that user both to the handler
		// factory and to the device request.
		FriendHandler friendHandler = BaseSocialNetwork.getNetwork(socialNetworkName.getSocialNetworkSource()).getSocialFriendsHandler(toUserSN);
		friendHandler.resListener = resListener;
		request(friendHandler, socialNetworkName,toUserSN);
	}
	
	//----------------------------------------------------------------------------------------------------------------
	//login logic
	//----------------------------------------------------------------------------------------------------------------
	public static boolean isLoggedIn(SocialNetworkName socialNetworkName)
	{
		// Asks the device handler directly, so the answer is whatever login state that handler
		// keeps. giftNeighbors uses it to decide whether to send app requests.
		return KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).isLoggedIn();
	}
	public static void login(SocialNetworkName socialNetworkName, SocialNetworkResponseListener<SocialUser> resListener)
	{
		LoginHandler loginHandler = BaseSocialNetwork.getNetwork(socialNetworkName.getSocialNetworkSource()).getLoginHandler();   
		
		loginHandler.resListener = resListener;
		request(loginHandler, socialNetworkName);
		// The BI event is logged right after the request is handed off, without waiting on
		// resListener. The event is recorded even if the login later fails.
		EventManager.logBIEvent(LOGIN, User.getLevel(DbResource.Resource.XP), getExtraParams(socialNetworkName));
	}
	//----------------------------------------------------------------------------------------------------------------
	//logout logic
	//----------------------------------------------------------------------------------------------------------------
	public static void logout(SocialNetworkName socialNetworkName, SocialNetworkEmptyResponseListener resListener)
	{
		// Unlike the other calls, logout does not go through request(). It calls onRequestStart
		// itself and passes an empty-response handler to the device handler's logout.
		BaseSocialNetwork.onRequestStart();
		
		SocialNetworkEmptyRequestHandler socialHandler = new SocialNetworkEmptyRequestHandler(BaseSocialNetwork.getNetwork(socialNetworkName.getSocialNetworkSource()));
		socialHandler.resListener = resListener;
		KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork()).logout(socialHandler);
		EventManager.logBIEvent(LOGOUT, User.getLevel(DbResource.Resource.XP), getExtraParams(socialNetworkName));
	}
	//----------------------------------------------------------------------------------------------------------------
	//Invitation logic
	//----------------------------------------------------------------------------------------------------------------
	public static boolean canGift(SocialNeighbor socialNieghbor){		
		// A lastGiftTime of zero means no gift was ever sent, so the cooldown is skipped.
		if (socialNieghbor.lastGiftTime == 0){
			return true;
		}
		// A gift is allowed only once the elapsed server time is strictly greater than the send
		// window. Example: now 1000, last gift 900, window 200 gives 100 <= 200, so the result is
		// false. At now 1101 the elapsed time is 201, so the result is true.
		return ((Utility.getMainGame().getCurrentEpochTimeOnServer() - socialNieghbor.lastGiftTime) <= AssetHelper.SocialHelper.getGiftSendTimeWindow())?false:true;
	}
	
	public static boolean canRequest(SocialNeighbor socialNieghbor){
		// Same rule as canGift, but using the time of the last gift request and the request
		// window.
		if (socialNieghbor.lastGiftRequestedTime == 0){
			return true;
		}
		
		return ((Utility.getMainGame().getCurrentEpochTimeOnServer() - socialNieghbor.lastGiftRequestedTime) <= AssetHelper.SocialHelper.getGiftRequestTimeWindow())?false:true;
	}
	
	public static boolean canRequestNbrHelp(SocialNeighbor socialNeighbor)
	{
		// The last help-request time is stored in user preferences under the neighbor's id
		// followed by "lastHelpRequestedTime". It defaults to "0", which marks a neighbor never
		// asked. The object's field is refreshed from that value on every call.
		String value = User.getUserPreferences().getString(Long.toString(socialNeighbor.userId) + "lastHelpRequestedTime","0");
		
		socialNeighbor.lastHelpRequestedTime = Long.parseLong(value);
		if (socialNeighbor.lastHelpRequestedTime == 0){
			return true;
		}
		
		// Help requests share the gift-request time window. Example: window 200 and a stored time
		// 50 before now gives false.
		return ((Utility.getMainGame().getCurrentEpochTimeOnServer() - socialNeighbor.lastHelpRequestedTime) <= AssetHelper.SocialHelper.getGiftRequestTimeWindow())?false:true;
	}
	
	public static boolean canInvite(SocialUser socialUser){

		// The lock on the PendingSocialNeighbor class guards the shared neighborRequestsSent list
		// while it is scanned. Code that changes that list needs the same lock.
		synchronized (PendingSocialNeighbor.class) {
			for (PendingSocialNeighbor _neighborRequestSent : PendingSocialNeighbor.neighborRequestsSent) {
				// A user counts as already invited when equals matches any sent neighbor request.
				// An empty list means everyone can be invited.
				if (socialUser.equals(_neighborRequestSent)){
					return false;
				}
			}
		}
		return true;
	}
	
	//-------------------------------------------------------------------------------------
	//Invite Neighbors, Friends
	//-------------------------------------------------------------------------------------
	public static List<SocialNeighbor> getEligibleNeighborsForRequest()
	{
		List<SocialNeighbor> eligibleNeighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) 
		{
			if(!socialNeighbor.isDefaultNeighbor)
			{
				eligibleNeighbors.add(socialNeighbor);
			}
		}
		return eligibleNeighbors;
	}
	
	public static List<SocialNeighbor> getEligibleNeighborsForRequest(Collectable col)
	{
		String collectableId = col.id;
		List<SocialNeighbor> eligibleNeighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) 
		{
			if(!socialNeighbor.isDefaultNeighbor)
			{
				// Collectables whose id starts with "fb_" can only be requested from Facebook
				// neighbors. Any other id allows every non-default neighbor. Example: "fb_hat"
				// keeps only neighbors whose networkSource equals the Facebook name, ignoring
				// case.
				if (!collectableId.startsWith("fb_")){
					eligibleNeighbors.add(socialNeighbor);
				}
				else {
					if (socialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
						eligibleNeighbors.add(socialNeighbor);
					}
				}
			}
		}
		return eligibleNeighbors;
	}
	public static List<SocialGift> getSocialGifts() 
	{
		return AssetHelper.SocialHelper.getSocialGifts();
	}
	
	public static List<SocialNeighbor> getNeighbors(SocialNetworkName socialNetworkName)
	{
		List<SocialNeighbor> eligibleNeighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) 
		{
			// Maps each neighbor's networkSource string back to a SocialNetworkName and compares
			// by identity. Default neighbors are kept if their source matches.
			if(socialNetworkName == SocialNetworkName.get(socialNeighbor.networkSource))
			{
				eligibleNeighbors.add(socialNeighbor);
			}
		}
		return eligibleNeighbors;
	}
	
	public static List<SocialNeighbor> getEligibleNeighborsForGift(String gameName) 
	{
		List<SocialNeighbor> eligibleNeighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor socialNeighbor : SocialNeighbor.getAllNeighbors()) 
		{
			if(!socialNeighbor.isDefaultNeighbor)
			{
				// Uses the same "fb_" prefix rule as the collectable overload, here applied to
				// gameName.
				if (!gameName.startsWith("fb_")){
					eligibleNeighbors.add(socialNeighbor);
				}
				else {
					if (socialNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
						eligibleNeighbors.add(socialNeighbor);
					}
				}
			}
		}
		return eligibleNeighbors;
	}

	//-------------------------------------------------------------------------------------
	//Other functions
	//-------------------------------------------------------------------------------------
	public static void registerUser(SocialNetworkName socialNetworkName, SocialUser socialUserSN)
	{
		// Profiles are keyed by network source. A matching networkUserId returns early, so nothing
		// is sent to the server.
		if(User.socialProfiles.containsKey(socialNetworkName.getSocialNetworkSource()))
		{
			SocialUser oldSocialUser = User.socialProfiles.get(socialNetworkName.getSocialNetworkSource());
			if(oldSocialUser.networkUserId.equals(socialUserSN.networkUserId))
			{   
				//old and new profile are same, so no need to update or create
				return;
			}
			else
			{
				// When the ids differ, the stored profile only has its id replaced. The new
				// socialUserSN object is what gets tagged and registered below.
				oldSocialUser.networkUserId = socialUserSN.networkUserId;
			}
		}
		else
		{
			User.socialProfiles.put(socialNetworkName.getSocialNetworkSource(), socialUserSN);
		}
		// The network name is stamped on the user before registration so the server receives its
		// source.
		socialUserSN.networkSource = socialNetworkName.getName();
		ServerApi.SocialServerApi.registerUser(socialUserSN);
	}

	public static void inviteFriends(SocialNetworkName socialNetworkName, Set<SocialFriend> mFriendsToInvite, SocialNetworkResponseListener resListener) 
	{
		// An empty set returns at once, and resListener is never called.
		if(mFriendsToInvite.isEmpty())
		{
			return;
		}
		// Copies the friends into a Set of SocialUser so they fit the sendAppRequests signature.
		// The default invite message is used.
		Set<SocialUser> socialFriends = new HashSet<SocialUser>(); 
		for (SocialUser socialUser : mFriendsToInvite) {
			socialFriends.add(socialUser);
		}
		sendAppRequests(socialNetworkName, true, socialFriends, resListener);
	}
	
	public static void invite(SocialNetworkName socialNetworkName, Set<SocialFriend> mSelectedFriends, SocialNetworkEmptyResponseListener resListener)
	{
	}
	
	public static void respondToRequest(PendingSocialRequest request, SocialNetworkResponseListener resListener, boolean accept, int status, boolean onAppLaunch)
	{
	
		// Dispatches on the concrete request type. A request of any other type is silently
		// ignored. The accept flag is only read for gifts and helpers; neighbor and team requests
		// use status instead.
		if(request instanceof PendingSocialNeighbor)
		{
			PendingSocialNeighbor _pendingSocialNeighbor = (PendingSocialNeighbor)(request);
			// The server is told first, then the local status is set and complete is called with
			// it.
			ServerApi.SocialServerApi.respondToNeighborRequest(_pendingSocialNeighbor, null, status);
			_pendingSocialNeighbor.status =status;
			_pendingSocialNeighbor.complete(onAppLaunch, _pendingSocialNeighbor.status);
		}
		else if(request instanceof PendingSocialGift)
		{
			PendingSocialGift pendingSocialGift = (PendingSocialGift)(request);
			SocialGift socialGift = new SocialGift(pendingSocialGift.getName(), pendingSocialGift.getQuantity(), pendingSocialGift.getType());
			// The resource diff is taken before any crediting. The same map is sent to the server
			// whether the gift is accepted or rejected.
			Map<DbResource.Resource, Integer> resourcesToAdd = socialGift.getResourceDiff();
	
			if(accept)
			{   
				// Accepting a gift request turns it into an accepted request with a fresh send
				// expiry. Accepting a sent gift, including one sent in reply to a request, marks
				// it send-accepted. Any other status is left as it was before crediting.
				if(pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST)
				{
					pendingSocialGift.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTREQUESTACCEPTED);
					socialGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();   
				}
				else if(pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST)
				{
					pendingSocialGift.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED);
				}
		
				// Credit is based on the status just set, so the gift is credited according to
				// whether a request or a sent gift was accepted.
				socialGift.credit(pendingSocialGift.getStatus());   
			}
			else
			{
				pendingSocialGift.setStatus(PendingSocialGift.PendingSocialGiftStatus.REJECTED);
			}
	
			// The local request completes before the server response is sent.
			pendingSocialGift.complete(true);
			ServerApi.SocialServerApi.respondToGiftRequest(pendingSocialGift, null, socialGift, socialGift.expiryTime, resourcesToAdd);
		}
		else if(request instanceof PendingSocialNbrHelper)
		{
			PendingSocialNbrHelper pendingNbrHelper = (PendingSocialNbrHelper)(request);
			SocialNeighborHelper nbrHelper = new SocialNeighborHelper(pendingNbrHelper.name,pendingNbrHelper.quantity,pendingNbrHelper.type);
			// Helper responses follow the same steps as gifts, using the helper statuses and the
			// pending-helper expiry time.
			Map<DbResource.Resource, Integer> resourcesToAdd = nbrHelper.getResourceDiff();
			
			if(accept)
			{   
				if(pendingNbrHelper.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUEST)
				{
					pendingNbrHelper.status = PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUESTACCEPTED;
					nbrHelper.expiryTime = AssetHelper.SocialHelper.getPendingNeighborHelperExpiryTime();   
				}
				else if(pendingNbrHelper.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSEND || pendingNbrHelper.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST)
				{
					pendingNbrHelper.status = PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENDACCEPTED;
				}
		
				nbrHelper.credit(pendingNbrHelper.getStatus());   
			}
			else
			{
				pendingNbrHelper.status = PendingSocialNbrHelper.PendingSocialNbrHelperStatus.REJECTED;
			}
	
			pendingNbrHelper.complete(true);
			ServerApi.SocialServerApi.respondToNbrHelperRequest(pendingNbrHelper,null,nbrHelper,nbrHelper.expiryTime,resourcesToAdd);
	
		}
		else if (request instanceof UserTeamInvite)
		{
			UserTeamInvite userInviteRequest = (UserTeamInvite)(request);
	
			// The incoming status is stored before being checked.
			userInviteRequest.status = status;
			//status 1 means the invite was accepted
			if(userInviteRequest.status == 1)
			{
				userInviteRequest.inviteAccepted();        
			}
			else
			{
				// A rejection is reported to the server through a generic action. Acceptance is
				// left entirely to inviteAccepted.
				ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE_REJECT, null, null, userInviteRequest, null, true, true);   
			}
			userInviteRequest.complete(true);
		}
	}
	
	public static void afterRequestSuccess(PendingSocialRequest request, boolean onAppLaunch)
	{
		// complete must run before completeExtra.
		request.complete(onAppLaunch);
		request.completeExtra(onAppLaunch);
	}
	
	public static void giftNeighbors(Set<SocialNeighbor> mNeighborsToGift, SocialGift socialGift, SocialNetworkEmptyResponseListener resListener, int status)
	{
		
		// Nothing happens for an empty set, and the listener is not called.
		if(mNeighborsToGift.isEmpty())
		{
			return;
		}
		
		// The server is told about the gifts first, before the login check. It is reached even
		// when no app request follows.
		ServerApi.SocialServerApi.giftNeighbors(mNeighborsToGift, socialGift, null, status);
		
		long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		
		//collecting recipients and picking the network
		Set<SocialUser> socialUsersToSend = new HashSet<SocialUser>();
		String senderName = "";
		SocialNetworkName socialName = SocialNetworkName.KIWI;
		// Defaults to KIWI. If any recipient's source contains "facebook" in lower case, the whole
		// batch goes over Facebook, even when other recipients are KIWI.
		for (SocialNeighbor e : mNeighborsToGift) {
			socialUsersToSend.add(e);
			if (e.networkSource.toLowerCase().contains("facebook")){
				socialName = SocialNetworkName.FACEBOOK;
			}
		}
		
		SocialNetworkSource socialSource = SocialNetworkSource.get(socialName.getName());
		// The player's own profile for the chosen network must be present in User.socialProfiles,
		// because its user name is read without a null check.
		String name = User.socialProfiles.get(socialSource).getNetworkUserName();
		String[] nameList = name.split("_");
		// The sender name is the first non-empty piece split on "_". Example: "Ann_Lee" gives
		// "Ann", and "_Bob" gives "Bob". A name with no non-empty pieces leaves senderName as "".
		for (int nameIndex=0;nameIndex<nameList.length;nameIndex++){	
			if (nameList[nameIndex] != null && !nameList[nameIndex].isEmpty()){
				senderName = nameList[nameIndex];
				break;
			}
		}
		
		//formatting message
		String message = senderName;
		// Only the request and send statuses get a full sentence. Any other status sends just the
		// sender name as the message.
		if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue()){
			message = senderName +" asked you for a "+ socialGift.name +" in Brightwood Adventures! Please help!";
		}
		else if (status == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue()){
			message = senderName +" sent you a "+ socialGift.name +" in Brightwood Adventures! Return the favor!";
		}
		
		//registering last gift time in local objects
		for (SocialNeighbor socialNeighbor : mNeighborsToGift) 
		{
			// The timestamps set here are what canRequest and canGift read. They are kept only on
			// these objects, not in preferences.
			if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue())
			{
				socialNeighbor.lastGiftRequestedTime = currentEpochTime;
			}
			else if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue())
			{
				socialNeighbor.lastGiftTime = currentEpochTime;
			}
		}
		
		//Checking login before request
		if(isLoggedIn(socialName))
		{
			sendAppRequests(socialName, true, socialUsersToSend, resListener, message);
		}
		
	}
	
	public static void neighborHelperRequest(Set<SocialNeighbor> mNeighborsToHelp,SocialNeighborHelper nbrHelper, SocialNetworkEmptyResponseListener resListener,Asset sourceAsset, int status)
	{

		if(mNeighborsToHelp.isEmpty())
		{
			return;
		}
		// The server is called before the local timestamps are updated. Helper requests reuse the
		// gift status values to choose which time to record.
		ServerApi.SocialServerApi.requestNeighborHelper(mNeighborsToHelp, nbrHelper, null, sourceAsset ,status);    
	
		long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		for (SocialNeighbor socialNeighbor : mNeighborsToHelp) 
		{
			if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue())
			{
				socialNeighbor.lastHelpRequestedTime = currentEpochTime;
				// The request time is written to preferences under the same key canRequestNbrHelp
				// reads, so the cooldown survives a restart.
				User.getUserPreferences().put(Long.toString(socialNeighbor.userId) + "lastHelpRequestedTime", Long.toString(currentEpochTime));
			}
			else if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue())
			{
				socialNeighbor.lastHelpTime = currentEpochTime;
			}
		}
	}

	public static void requestNeighborsForCollectables(Set<SocialNeighbor> neighbors,Collectable col) 
	{
	}
	
	public static boolean canInvitetoTeam(SocialNeighbor socialNeighbor)
	{
		// Default neighbors are never invitable.
		if(socialNeighbor.isDefaultNeighbor)
		{
			return false;
		}
	
		//neighbors with game id 200018 can't be invited
		if(socialNeighbor.gameId.equals("200018")){
			return false;
		}

		//challenge based Filter
		if(SocialWidget.challengeQuest!=null)
		{
			TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
			if(teamChallenge!=null && teamChallenge.isInTeam(socialNeighbor.userId))
			{
				return false;
			}
			else if(UserTeamInvite.isAlreadyInvited(SocialWidget.challengeQuest.id,socialNeighbor.userId))
			{
				return false;
			}
		}
		return true;
		
	}
	
	public static UiAsset getProfileBackgroundAsset(SocialUser user)
	{
		// Facebook users get no background asset, so callers receive null.
		if(user.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
		{
			return null;
		}

		// A user from any network other than KIWI or Facebook gets the medium background.
		UiAsset asset = UiAsset.PROFILE_PIC_BACKGROUND_M;
		if(user.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))
		{
			// A missing picture or the literal text "null" picks the default background. A picture
			// id with no known ProfilePic keeps the medium background.
			if(user.picture == null || user.picture.equalsIgnoreCase("null"))
				asset = UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT;
			else
			{
				ProfilePic pic = AssetHelper.getProfilePic(user.picture);
				if(pic != null)
					asset = pic.getBackgroundAsset();
			}
		}

		return asset;
	}
	
	public static TextureAsset getProfilePicAsset(SocialUser user)
	{
		TextureAsset asset = null;
		// KIWI pictures are looked up as assets and shown with their market texture.
		if(user.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))
		{
			if(user.picture != null && !user.picture.equalsIgnoreCase("null"))
			{
				Asset actualAsset = AssetHelper.getAsset(user.picture);
				if(actualAsset != null)
				{
					asset = actualAsset.getMarketTextureAsset();
				}
			}

		}
		else if(user.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && user.picture != null)
		{
			try
			{
				// Facebook pictures come from a file under the configured image path named by
				// user.picture, with the profile URL also passed in. Any exception is printed and
				// leads to the fallback below.
				String path = Config.FACEBOOK_SDCARD_IMAGE_PATH + user.picture;
				asset = TextureAsset.get(path, false, user.getProfilePicUrl());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}														
		}

		// Any case that found nothing falls back to the generic background texture, so this method
		// does not return null.
		if(asset == null)
			asset = UiAsset.PROFILE_PIC_BACKGROUND.getAsset();

		return asset;
	}
	
	public static TextureAssetImage getProfilePicImage(SocialUser user)
	{
		TextureAssetImage image = null;
		if(user.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))
		{
			// The KIWI branch here does not filter the text "null". An unknown picture id gets the
			// default picture on the default background.
			if(user.picture != null)
			{
				Asset actualAsset = AssetHelper.getAsset(user.picture);
				if(actualAsset == null)
				{
					image = new TextureAssetImage(UiAsset.PROFILE_PIC_DEFAULT.getAsset(), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(), true);
				}
				else
				{
					image = new TextureAssetImage(actualAsset.getMarketTextureAsset(), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(), true);
				}
			}

		}
		else if(user.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && user.picture != null && !user.picture.equalsIgnoreCase("null"))
		{
			try
			{
				image = new TextureAssetImage(TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH + user.picture,false, user.getProfilePicUrl()), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT_FB.getAsset(), true);
				// Facebook images are fixed at 50 by 50. KIWI images keep the size
				// TextureAssetImage gives them.
				image.setWidth(50);
				image.setHeight(50);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}														
		}

		// No image from either branch, including a missing or "null" Facebook picture, a KIWI user
		// with no picture, or a caught exception, falls back to the default picture.
		if(image == null)
			image =  new TextureAssetImage(UiAsset.PROFILE_PIC_DEFAULT);

		return image;
	}
	
	public static void sendAppRequests(SocialNetworkName socialNetworkName, boolean to, Set<SocialUser> socialFriends, SocialNetworkResponseListener responseListener)
	{
		// Uses the invite-friends message as the default text.
		sendAppRequests(socialNetworkName,to,socialFriends,responseListener,SocialConfig.NEWS_FEED_MESSAGE_INVITE_FRIENDS);
	}

	public static void sendAppRequests(SocialNetworkName socialNetworkName, boolean to, Set<SocialUser> socialFriends, SocialNetworkResponseListener responseListener, String message)
	{
		// The handler comes straight from the enum's network, not through
		// BaseSocialNetwork.getNetwork. The message is put into the handler's request parameters.
		AppRequestHandler appRequestHandler = socialNetworkName.getSocialNetwork().getAppRequestHandler(to, socialFriends);
		appRequestHandler.requestParams.put("message", message);
		if(socialNetworkName == SocialNetworkName.FACEBOOK)
		{
			// The "frictionless" flag is added only for Facebook.
			appRequestHandler.requestParams.put("frictionless", "1");
		}
		appRequestHandler.resListener = responseListener;
		// The device's context object is passed along with the handler when the request is sent.
		KiwiGame.deviceApp.getSocialHandler(socialNetworkName.getSocialNetwork())
		.sendAppRequest(KiwiGame.deviceApp.getContextObject() , appRequestHandler);
	}
	
	
	
	
	
//	-------------------------------------------------------------------------------------------------------------------
//	BIevents
//	-------------------------------------------------------------------------------------------------------------------
	public static Map<String, String> getExtraParams(SocialNetworkName socialNetworkName) 
	{
		// Builds the parameters shared by the login and logout BI events. Concatenating with ""
		// turns the network name and neighbor count into strings. The referrer values are stored
		// as User.getReferrerPreference returns them.
		Map<String,String> params = new HashMap<String,String>();
		params.put("network_id", socialNetworkName.getName()+"");
		params.put("nbr_count", SocialNeighbor.getNeighborSize()+"");
		params.put("utm_source", User.getReferrerPreference("utm_source"));
		params.put("utm_campaign", User.getReferrerPreference("utm_campaign"));
		params.put("utm_medium", User.getReferrerPreference("utm_medium"));
		params.put("utm_content", User.getReferrerPreference("utm_content"));
		
		return params;
	}
}
