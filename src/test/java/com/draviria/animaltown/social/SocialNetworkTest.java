package com.draviria.animaltown.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.JackpotUserInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.SocialCompleteAssetPopUp;
import com.draviria.animaltown.ui.social.ISocialRegistration;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.TeamMemberList;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetwork;

/**
 * The social features through the game's social classes, with the server stand-in in-process as the server:
 * the player "me" with the stand-in's players Rosa (1001) and Bruno (1002) as possible neighbours.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialNetworkTest {
	@Rule
	public final LinkedGame linked = new LinkedGame();
	private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

	@Before
	public void playerOnTheStandIn() throws Exception {
		// the HUD stage without its constructor (it builds textures); with no HUD it has no badge to redraw
		ShippedGameDb.hudlessUi();
		User.socialProfiles.clear();
		User.socialNotificationCount = 0;
	}

	@After
	public void stop() throws InterruptedException {
		linked.unlink();
		User.socialProfiles.clear();
		KiwiGame.visitingNeighbor = null;
		KiwiGame.isVisitingNeighbor = false;
	}

	/** A listener that hands what it hears to the test: the result, the error, or "cancelled". */
	private <T> SocialNetworkResponseListener<T> listener() {
		return new SocialNetworkResponseListener<T>() {
			public void onSuccess(T response) {
				answers.add(response);
			}

			public void onError(Exception e) {
				answers.add(e);
			}

			public void onError(SocialErrors error) {
				answers.add(error);
			}

			public void onComplete() {
				answers.add("cancelled");
			}
		};
	}

	private Object answer() throws InterruptedException {
		Object answer = answers.poll(5, TimeUnit.SECONDS);
		assertNotNull("no answer", answer);
		return answer;
	}

	private static SocialNeighbor rosa() {
		return SocialNeighbor.get(1001);
	}

	private String existingKiwiUser() throws InterruptedException {
		KiwiNetwork.KiwiNetworkRequestHandler check = new KiwiNetwork.KiwiNetworkRequestHandler();
		check.resListener = listener();
		ServerApi.checkForExistingKiwiUser(check);
		return (String) answer();
	}

	private SocialUser kiwiProfile() {
		SocialUser me = new SocialUser(Long.parseLong(User.getUserId()), "kiwi", User.getUserId(), "Ann Lee");
		me.picture = "rubymae";
		return me;
	}

	/** A new player registers a Kiwi id; afterwards the server knows them and the Kiwi login answers with it. */
	@Test
	public void joinTheCommunityWithAKiwiId() throws Exception {
		assertTrue(existingKiwiUser(), existingKiwiUser().contains("\"type\":\"new\""));
		answers.clear();

		SocialNetwork.registerUser(SocialNetworkName.KIWI, kiwiProfile());

		assertTrue(linked.sent("/social/register_user?"), linked.sent("/social/register_user?").contains("network_user_name=Ann_Lee"));
		assertTrue(SocialNetwork.isLoggedIn(SocialNetworkName.KIWI));
		SocialNetwork.login(SocialNetworkName.KIWI, this.<SocialUser>listener());
		SocialUser loggedIn = (SocialUser) answer();
		assertEquals(User.getUserId(), loggedIn.networkUserId);
		assertEquals("Ann Lee", loggedIn.getNetworkUserName());
		assertEquals("rubymae", loggedIn.picture);
		assertTrue(existingKiwiUser().contains("\"type\":\"old\""));
	}

	/** On a device without Facebook the Facebook login ends as cancelled, and no Facebook profile is kept. */
	@Test
	public void facebookLoginWithoutFacebookIsCancelled() throws Exception {
		SocialNetwork.login(SocialNetworkName.FACEBOOK, this.<SocialUser>listener());

		assertEquals("cancelled", answer());
		assertFalse(User.isRegisteredToFB());
	}

	/** Registering returns the player's neighbours, taken in with the default neighbour; Kiwi friends come from the server; a neighbour is removed. */
	@Test
	public void neighboursAndFriendsComeFromTheServer() throws Exception {
		final List<SocialUser> registered = Collections.synchronizedList(new ArrayList<SocialUser>());
		SocialUser me = kiwiProfile();
		User.socialProfiles.put(SocialNetworkSource.KIWI, me);
		new RefreshInvitesOnFacebookLogin(new ISocialRegistration() {
			public void onLoginSuccess(SocialUser socialUser) {
			}

			public void onRegisterationComplete(SocialUser socialUser) {
				registered.add(socialUser);
			}

			public void retryLogin(WidgetId widgetId) {
			}

			public void setTouchable(Touchable touchable) {
			}
		}, me).registerUserOnserver();
		for (int i = 0; i < 100 && registered.isEmpty(); i++)
			Thread.sleep(50);

		assertEquals(Collections.singletonList(me), registered);
		assertEquals("Rosa", rosa().getNetworkUserName());
		assertNotNull(SocialNeighbor.get(1002));
		assertEquals(3, SocialNeighbor.getNeighborSize());
		assertEquals(2, SocialNetwork.getEligibleNeighborsForRequest().size());

		SocialNetwork.requestSocialFriends(SocialNetworkName.KIWI, me, this.<List<com.draviria.social.data.SocialFriend>>listener());
		@SuppressWarnings("unchecked")
		List<com.draviria.social.data.SocialFriend> friends = (List<com.draviria.social.data.SocialFriend>) answer();
		assertEquals(5, friends.size());
		assertTrue(friends.get(0).installed);
		assertTrue(SocialNeighbor.isNeighbor(friends.get(0)));

		// removing Bruno, as the remove popup does: the server hears it, and his help request leaves the inbox
		SocialNeighbor bruno = SocialNeighbor.get(1002);
		PendingSocialNbrHelper help = new PendingSocialNbrHelper();
		help.fromUserId = 1002;
		PendingSocialNbrHelper.all.add(help);
		SocialNeighbor.removeNeighborItem(bruno);
		ServerApi.SocialServerApi.removeNeighbors(Collections.singletonList(bruno), null);
		linked.sent("/social/remove_neighbors?", "neighbors=1002,1002,kiwi");
		assertNull(SocialNeighbor.get(1002));
		assertFalse(PendingSocialNbrHelper.all.contains(help));
	}

	/**
	 * The social diff's pending neighbour request, gift and helper request fill the inbox and its badge; accepting
	 * the request makes a neighbour and tells the server, accepting the gift credits it.
	 */
	@Test
	public void inboxRequestsAreParsedAndAnswered() throws Exception {
		GameResponse diff = new GameResponse();
		diff.itemId = "'inviteSlotCount':2,'inviteSent':0,'fbInvitesSent':0,'userAllNeighborDetails':["
				+ "{'userId':1001,'isFromUserSide':1,'status':2,'networkSource':'kiwi','networkUserId':'1001','networkUserName':'Rosa'},"
				+ "{'userId':1003,'isFromUserSide':0,'status':1,'networkSource':'kiwi','networkUserId':'1003','networkUserName':'Cleo'}],"
				+ "'pendingSocialGifts':[{'socialGiftReqId':51,'fromUserId':1001,'name':'silver','type':'resource','quantity':10,'socialGiftStatus':1}],"
				+ "'pendingSocialNbrHelpers':[{'socialNbrHelperReqId':61,'fromUserId':1001,'name':'inventorycollectable','type':'collectable','quantity':1,'socialNbrHelperStatus':2}]";
		new ATKiwirStaffingNotifications().onGameServerResponse(diff);

		assertEquals(1, PendingSocialNeighbor.all.size());
		assertEquals(1, PendingSocialGift.all.size());
		assertEquals(1, PendingSocialNbrHelper.all.size());
		assertEquals(3, User.socialNotificationCount);
		assertEquals(2, User.getCollectables().get("inviteslotcollectable").intValue());
		assertEquals("Rosa", rosa().getNetworkUserName());

		PendingSocialNeighbor cleo = PendingSocialNeighbor.all.get(0);
		SocialNetwork.respondToRequest(cleo, null, true, cleo.requestAcceptStatus(), false);
		assertTrue(linked.sent("/social/respond_invite?").contains("to_user_ids=1003"));
		assertNotNull(SocialNeighbor.get(1003));
		assertTrue(PendingSocialNeighbor.all.isEmpty());

		// the player's resources come with the load diff
		User.getResources().put(Resource.SILVER, 100);
		SocialNetwork.respondToRequest(PendingSocialGift.all.get(0), null, true, 0, false);
		assertEquals(110, User.getResourceCount(Resource.SILVER));
		assertTrue(linked.sent("/social/accept_gift?").contains("user_social_gift_id=51"));
		assertTrue(PendingSocialGift.all.isEmpty());
	}

	private SocialNeighbor neighbourRosa() {
		SocialNeighbor rosa = new SocialNeighbor(1001, "kiwi", "1001", "Rosa");
		SocialNeighbor.initFromAll(new com.draviria.social.data.AllNeighborsDetail[0], false);
		SocialNeighbor.addDefaultNeighbor(rosa);
		rosa.isDefaultNeighbor = false;
		return rosa;
	}

	/** A friend list that comes after the invite popup was closed still ends the request's waiting spinner. */
	@Test
	public void aFriendListAfterTheInvitePopupClosedEndsTheWait() throws Exception {
		final List<String> cycle = new ArrayList<String>();
		BaseSocialNetwork.initialize(new BaseSocialNetwork.RequestCycleHandler() {
			public void onRequestStart() {
				cycle.add("start");
			}

			public void onRequestFinish() {
				cycle.add("finish");
			}
		});
		try {
			SocialInviteFriendsWidget invite = ShippedGameDb.unbuilt(SocialInviteFriendsWidget.class);
			Field tabs = SocialInviteFriendsWidget.class.getDeclaredField("networkTabs");
			tabs.setAccessible(true);
			tabs.set(invite, ShippedGameDb.unbuilt(VerticalContainer.class));
			// the game's popups, the invite popup no longer among them
			assertNull(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET));
			BaseSocialNetwork.onRequestStart();
			invite.onSuccess(new ArrayList<com.draviria.social.data.SocialFriend>());
			assertEquals(Arrays.asList("start", "finish"), cycle);
		} finally {
			BaseSocialNetwork.initialize(null);
			PopupGroup.disposeOnFinish(false);
		}
	}

	/** A gift to a neighbour reaches the server, and the time of the gift is kept for the once-per-period rule. */
	@Test
	public void sendAGiftToANeighbour() throws Exception {
		User.socialProfiles.put(SocialNetworkSource.KIWI, kiwiProfile());
		SocialNeighbor rosa = neighbourRosa();
		assertTrue(SocialNetwork.canGift(rosa));

		SocialNetwork.giftNeighbors(new HashSet<SocialNeighbor>(Collections.singleton(rosa)), new SocialGift("silver", 10, "resource"),
				null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());

		String sent = linked.sent("/social/send_gifts?");
		assertTrue(sent, sent.contains("to_users=1001") && sent.contains("name=silver") && sent.contains("quantity=10"));
		assertTrue(rosa.lastGiftTime > 0);
	}

	/** A friend invited to one challenge's team can still be invited to another challenge's team. */
	@Test
	public void aTeamInviteCountsForItsOwnChallengeOnly() throws Exception {
		UserTeamInvite.addToUserInvites(new UserTeamInvite(46, 1002, Long.parseLong(User.getUserId()), UserTeamInvite.INVITE_PENDING, "challenge_pie_q01"));
		try {
			assertTrue(UserTeamInvite.isAlreadyInvited("challenge_pie_q01", 1002));
			assertFalse(UserTeamInvite.isAlreadyInvited("challenge_pearl", 1002));
		} finally {
			UserTeamInvite.initInvites(null);
		}
	}

	/** The team tab's member list made with its own button lists the team of the social widget's challenge. */
	@Test
	public void aTeamMemberListWithItsOwnButtonListsTheWidgetsChallengeTeam() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		Quest challenge = AssetHelper.getQuest("challenge_pie_q01");
		TeamChallenge team = new TeamChallenge();
		team.challengeId = challenge.id;
		TeamChallenge.TeamMember me = team.new TeamMember();
		me.userId = Long.parseLong(User.getUserId());
		me.networkSource = "kiwi";
		team.teamMembers = new TeamChallenge.TeamMember[] { me };
		TeamChallenge.teamChallenges.put(challenge.id, team);
		SocialWidget.challengeQuest = challenge;
		try {
			assertEquals(1, new TeamMemberList("Visit", WidgetId.TEAM_SCORE_BUTTON, false).teamMemberWidgets.size());
		} finally {
			SocialWidget.challengeQuest = null;
			TeamChallenge.teamChallenges.clear();
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	/** Asking neighbours for a helper sends the request for the building; its time is kept across restarts. */
	@Test
	public void askNeighboursForHelp() throws Exception {
		SocialNeighbor rosa = neighbourRosa();
		assertTrue(SocialNetwork.canRequestNbrHelp(rosa));

		SocialNetwork.neighborHelperRequest(new HashSet<SocialNeighbor>(Collections.singleton(rosa)),
				new SocialNeighborHelper("inventorycollectable", 1, "collectable"), null, AssetHelper.getAsset("shed"),
				PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue());

		String sent = linked.sent("/social/request_nbr_helper?");
		assertTrue(sent, sent.contains("to_users=1001") && sent.contains("asset_id=shed") && sent.contains("name=inventorycollectable"));
		SocialNeighbor rosaAfterRestart = new SocialNeighbor(1001, "kiwi", "1001", "Rosa");
		SocialNetwork.canRequestNbrHelp(rosaAfterRestart);
		assertEquals(rosa.lastHelpRequestedTime, rosaAfterRestart.lastHelpRequestedTime);
		assertTrue(rosa.lastHelpRequestedTime > 0);
	}

	/**
	 * COMPLETE on a social building short of its helper prices the helper with the first invitenbrslot_refill plan:
	 * the bakery's baker costs 1 gold, so a player without gold is asked for it (the tap's JamPopup; with gold,
	 * examples/social-buildings.taps buys the baker and builds the bakery).
	 */
	@Test
	public void aSocialBuildingsMissingHelperCostsGold() throws Exception {
		PlaceableActor bakery = ShippedGameDb.unbuilt(PlaceableActor.class);
		bakery.userAsset = new UserAsset(AssetHelper.getAssetState((short) 17003), 10, 12);
		SocialCompleteAssetPopUp complete = ShippedGameDb.unbuilt(SocialCompleteAssetPopUp.class);
		// what the popup keeps before its layout: the building, one helper required (SocialActor's count), the plans
		// and the building's helper collectable
		Object[][] kept = { { "actor", bakery }, { "nbrHelperRequiredCount", 1 },
				{ "plans", AssetHelper.getPlansWithName("invitenbrslot_refill") },
				{ "assetStateCollectable", bakery.userAsset.getState().getAllCollectables(1).get(0) } };
		for (Object[] field : kept) {
			Field f = SocialCompleteAssetPopUp.class.getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(complete, field[1]);
		}
		User.initializeResource(Resource.GOLD, 0);
		Method allThere = SocialCompleteAssetPopUp.class.getDeclaredMethod("isAllRequiredItemsExist");
		Method price = SocialCompleteAssetPopUp.class.getDeclaredMethod("getTotalValue");
		allThere.setAccessible(true);
		price.setAccessible(true);
		assertFalse((Boolean) allThere.invoke(complete));
		assertEquals(1, price.invoke(complete));
		assertTrue(User.getResourceCount(Resource.GOLD) < (Integer) price.invoke(complete));
	}

	/**
	 * The jackpot (a social feature): a finished jackpot in the player's status reply keeps the player's reward and fetches that
	 * jackpot from the server; the fetch reply gives the total and the winner, and the reward popup's claim credits the
	 * reward and tells the server.
	 */
	@Test
	public void finishedJackpotIsFetchedWithItsWinnerAndItsRewardClaimed() throws Exception {
		// the shipped jackpot 1 (100 gold to start) drawn, the player's one ticket (10 gold more) the winner
		GameResponse status = new GameResponse();
		status.itemId = "{\"jackpot_status\":" + JackpotStatus.Finished.ordinal() + ",\"jackpot_id\":\"1\",\"reward\":\"gold:110\"}";
		JackpotUserNotifier.getInstance().onGameServerResponse(status);

		assertEquals(1, JackpotUserInfo.getInstance().getUser_jackpot_id());
		assertTrue(linked.sent("/jackpot/fetch_jackpot?").contains("jackpot_id=1"));

		GameResponse fetched = new GameResponse();
		fetched.itemId = "{\"jackpot_id\":\"1\",\"total_jackpot\":\"110\",\"jackpot_resource\":\"gold\",\"previous_jackpot_total\":\"0\","
				+ "\"previous_jackpot_resource\":\"gold\",\"winner_user_id\":\"" + User.getUserId() + "\",\"last_winner_user_id\":\"" + User.getUserId()
				+ "\",\"network_user_name\":\"Ann\",\"profile_pic_id\":\"rubymae\"}";
		JackpotNotifier.getInstance().onGameServerResponse(fetched);
		assertEquals(110, JackpotInfo.getInstance().getTotal_jackpot());
		assertEquals(User.getUserId(), JackpotInfo.getInstance().getWinner_user_id());

		User.initializeResource(Resource.GOLD, 15);
		JackpotRewardPopup reward = ShippedGameDb.unbuilt(JackpotRewardPopup.class);
		// what the constructor does before its layout
		Method read = JackpotRewardPopup.class.getDeclaredMethod("initializeReward");
		read.setAccessible(true);
		read.invoke(reward);
		reward.giveReward();
		assertEquals(125, User.getResourceCount(Resource.GOLD));
		assertTrue(linked.sent("/feature/jackpot_resource_update?").contains("gold=110"));
		JackpotUserNotifier.disposeOnFinish();
	}

	/**
	 * A task done on a random visit (a building boosted) is paid on the way home (RandomNeighbor.onReturn) with a
	 * reward drawn from the shipped neighbor_task payouts, shown in its popup (its layout needs textures), whose
	 * collect credits it and tells the server.
	 */
	@Test
	public void aRandomVisitsTaskIsRewardedOnTheWayHome() throws Exception {
		SlotPayout payout = SlotProbabilityModel.getReward(RandomNeighbor.NEIGHBOR_TASK);
		assertTrue(payout.isResource());
		assertNotNull(AssetHelper.getInstance(PopupDefinition.class, WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE.name()));

		// the popup as SlotPayout.showReward fills it
		GenericPopupBoth popup = ShippedGameDb.unbuilt(GenericPopupBoth.class);
		popup.miniGameId = RandomNeighbor.NEIGHBOR_TASK;
		popup.reward = new Reward();
		popup.reward.itemId = payout.reward;
		popup.reward.quantity = payout.quantity;
		ShippedGameDb.noResources();
		popup.reward();
		assertEquals(payout.quantity, User.getResourceCount(DbResource.findByResourceId(payout.reward)));
		assertNotNull(linked.sent("/feature/mini_game_resource_update?", "minigame_id=neighbor_task", payout.reward + "=" + payout.quantity));
	}

	/**
	 * In the town of Ruby (user 1, the game's default neighbour) the harvest of the gift basket reaches the server:
	 * on a visit only a call whose user_id is the visited neighbour's is held back, not the player's own (100001).
	 */
	@Test
	public void aGiftHarvestedInTheDefaultNeighboursTownReachesTheServer() throws Exception {
		assertEquals("100001", User.getUserId());
		KiwiGame.visitingNeighbor = new SocialNeighbor(1, "kiwi", "DEFAULT", "Ruby");
		KiwiGame.isVisitingNeighbor = true;
		ShippedGameDb.loadedTown();
		PlaceableActor gift = ShippedGameDb.unbuilt(PlaceableActor.class);
		gift.userAsset = new UserAsset(AssetHelper.getAssetState((short) 17711), 5, 2);
		gift.setBasePrimaryTile(ShippedGameDb.unbuilt(TileActor.class));

		ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, gift, Collections.singletonMap(Resource.SILVER, 10), true, null);
		assertNotNull(linked.sent("/assets/update?", "user_id=100001&", "asset_id=nbr_gift_basket", "friend_id=1&", "silver=10"));
	}

}
