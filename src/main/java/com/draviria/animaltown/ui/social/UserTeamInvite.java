/*
 * Holds team-challenge invites sent or received by the current user in a static list, and derives
 * the pending and sent views from it. initInvites() replaces the list with server data, matches
 * each invite to the neighbor on the other side, and keeps the social notification count in step
 * by removing the old pending invites' share before adding the new one. Accepting an invite sends
 * a server action and a push notification to that neighbor. The canInvite and isTeamInvitingActive
 * checks read the matching TeamChallenge's lock flag and status.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

public class UserTeamInvite implements PendingSocialRequest {
	public String challengeId;
	public long toUserId;
	public long fromUserId;
	public int status;
	public long teamId;
	public long id;
	 
	/**
	 * Status codes stored in status; only INVITE_PENDING and INVITE_ACCEPTED are set or tested in
	 * this class.
	 */
	public static final int INVITE_PENDING = 0;
	public static final int INVITE_ACCEPTED = 1;
	public static final int INVITE_REJECTED = 2;
	public static final int TEAM_FULL = 3;
	public static final int USER_TEAM_LOCKED = 4;
	
	/**
	 * Shared by every static query here; it is replaced by initInvites(), and the collected
	 * invites are dropped by complete(true).
	 */
	private static List<UserTeamInvite> all = new ArrayList<UserTeamInvite>();
	/**
	 * Set when any loaded invite has no matching neighbor; it stays true until disposeOnFinish()
	 * resets it.
	 */
	public static boolean fireSocialDiff = false;

	private SocialNeighbor socialNeighbor;
	
	/**
	 * Every id comparison parses User.getUserId() as a long, so a non-numeric user id throws
	 * NumberFormatException.
	 */
	public static void initInvites(UserTeamInvite[] userTeamInvites){
		// Removes the notifications counted for the previous list. With a count of 5 and two
		// qualifying old invites it drops to 3; three qualifying new invites then bring it to 6
		// rather than 8.
		for(UserTeamInvite userInvite: all){
			TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(userInvite.challengeId);
			// An invite qualifies only if the user is not already on that challenge's team, the
			// old flow is enabled, inviting is still open, it is pending and it came from someone
			// else.
			if(teamChallenge==null || teamChallenge.teamId != userInvite.teamId){
				if(GameParameter.enableOldTeamChallengesFlow && canInvite(userInvite.challengeId) && userInvite.status == INVITE_PENDING
						&& userInvite.fromUserId != Long.parseLong(User.getUserId())){
					if(User.socialNotificationCount > 0) User.socialNotificationCount--;
				}
			}
		}
		all.clear();
		if(userTeamInvites!=null){
			for(int i=0, isize = userTeamInvites.length; i<isize; i++){
				// The neighbor is whoever is on the other side: the sender for received invites
				// and the receiver for sent ones; invites involving neither leave it null.
				if(userTeamInvites[i].toUserId == Long.parseLong(User.getUserId())){
					userTeamInvites[i].socialNeighbor = SocialNeighbor.get(userTeamInvites[i].fromUserId);
				}else if(userTeamInvites[i].fromUserId == Long.parseLong(User.getUserId())){
					userTeamInvites[i].socialNeighbor = SocialNeighbor.get(userTeamInvites[i].toUserId);
				}
				addToUserInvites(userTeamInvites[i]);
				if(userTeamInvites[i].socialNeighbor == null) {
					fireSocialDiff = true;
				}
			}
		}
		for(UserTeamInvite userInvite: all){
			TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(userInvite.challengeId);
			if(teamChallenge == null || teamChallenge.teamId != userInvite.teamId){
				if(GameParameter.enableOldTeamChallengesFlow && canInvite(userInvite.challengeId) && userInvite.status == INVITE_PENDING 
						&& userInvite.fromUserId != Long.parseLong(User.getUserId())){
					User.socialNotificationCount++;
				}
			}
		}
		if(GameParameter.enableOldTeamChallengesFlow) {
			// The HUD count update is deferred to the runnable queue instead of running on the
			// calling thread.
			CustomRunnable.setRunnable(new Runnable() {
				@Override
				public void run() {
					KiwiGame.uiStage.updateSocialNotificationCount();
				}
			});
		}
		
		// Tells the challenge HUD that the invite data has changed.
		ChallengeHudContainer.invitesUpdated = true;
		if(fireSocialDiff) {
            // An unknown neighbor triggers a fresh notifications fetch through the social widget,
            // but only if the HUD and widget exist when the runnable runs.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null && KiwiGame.uiStage.activeModeHud.getSocialWidget(false) != null){
                        new ATKiwirefreshNotifications(KiwiGame.uiStage.activeModeHud.getSocialWidget()).getNewSocialNotifications();
                    }
                }
            });
		}
	}
	
	public static void addToUserInvites(UserTeamInvite userInvite){
		all.add(userInvite);
	}
	
	public UserTeamInvite(){
		
	}
		
	public UserTeamInvite(long teamId, long toUserId, long fromUserId, int status, String challengeId){
		this.teamId = teamId;
		this.toUserId = toUserId;
		this.fromUserId = fromUserId;
		this.status = status;
		this.challengeId = challengeId;
	}
	
	public static void disposeOnFinish(){	
		all.clear();
		fireSocialDiff = false;
	}
	
	public static void removeItem(UserTeamInvite userTeamInvite){
		all.remove(userTeamInvite);
	}

	@Override
	public void complete(boolean collect) {
		if(collect){
			UserTeamInvite.removeItem(this);
		}
	}	

	@Override
	public void completeExtra(boolean collect) {
	}
	
	@Override
	public SocialNeighbor getRequestingNeighbor(){
		// Looks only at the sender and caches the result, unlike getSocialNeighbor(), which picks
		// the other party.
		if(socialNeighbor == null) {
			socialNeighbor = SocialNeighbor.get(fromUserId);
		}
		return socialNeighbor;
	}
	
	public SocialNeighbor getSocialNeighbor(){
		if(socialNeighbor == null){
			if(toUserId == Long.parseLong(User.getUserId())){
				socialNeighbor = SocialNeighbor.get(fromUserId);
			}else if(fromUserId == Long.parseLong(User.getUserId())){
				socialNeighbor = SocialNeighbor.get(toUserId);
			}
		}
		return socialNeighbor;
	}
	
	public void inviteAccepted(){
		status = INVITE_ACCEPTED;
		TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeId);
		// The server call and the push notification both use the team challenge found for this
		// invite's challengeId.
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE_ACCEPT, teamChallenge, TeamChallengeNotifications.getInstance(), this, null, true, false);
		BaseSocialNetwork.onRequestStart();
		Challenge quest = AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
		// In the quest's accept texts, "#" becomes the neighbor's name and "&" becomes the current
		// user's name on that neighbor's network.
		String notificationTitle = quest.inviteAcceptTitle.replace("#", getSocialNeighbor().getNetworkUserName()).replace("&", User.getNetworkUserName(getSocialNeighbor().networkSource));
		String message = quest.inviteAcceptMessage.replace("#", getSocialNeighbor().getNetworkUserName()).replace("&", User.getNetworkUserName(getSocialNeighbor().networkSource));
		ServerApi.SocialServerApi.sendGCMNotification(getSocialNeighbor().userId + "", notificationTitle, message, 
				"PRS", teamChallenge.teamId, teamChallenge.challengeId);
		ATToastMessage.displayMessage(UiText.SOCIAL_RESPONSE_SENT.getText());
	}
	
	public static List<UserTeamInvite> getPendingInvites(){
		List<UserTeamInvite> pendingInvites = new ArrayList<UserTeamInvite>();
		for(UserTeamInvite userInvite: all){
			TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(userInvite.challengeId);
			// Skips invites for a team the user already belongs to, so accepted teams are not
			// listed again.
			if(teamChallenge == null || teamChallenge.teamId != userInvite.teamId){
				if(userInvite.status == INVITE_PENDING && 
						userInvite.fromUserId != Long.parseLong(User.getUserId())){
					pendingInvites.add(userInvite);
				}
			}
		}
		return pendingInvites;
	}
	
	public static List<UserTeamInvite> getPendingInvitesForChallenge(String challengeId){
		List<UserTeamInvite> pendingInvites = new ArrayList<UserTeamInvite>();
		for(UserTeamInvite userInvite: all){
			if(userInvite.challengeId.equals(challengeId)){
				TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(userInvite.challengeId);
				if(teamChallenge == null || teamChallenge.teamId != userInvite.teamId){
					if(userInvite.status == INVITE_PENDING && 
							userInvite.fromUserId != Long.parseLong(User.getUserId())){
						pendingInvites.add(userInvite);
					}
				}
			}
		}
		return pendingInvites;
	}
	
	/**
	 * Lists invites the current user sent that are still pending, without checking team
	 * membership.
	 */
	public static List<UserTeamInvite> getSentPendingInvites(){
		List<UserTeamInvite> pendingInvites = new ArrayList<UserTeamInvite>();
		for(UserTeamInvite userInvite: all){
			if(userInvite.status == INVITE_PENDING && userInvite.fromUserId == Long.parseLong(User.getUserId())){
				pendingInvites.add(userInvite);
			}
		}
		return pendingInvites;
	}
	
	/**
	 * Matches on receiver and challenge.
	 */
	public static boolean isAlreadyInvited(String challengeId, long friendId){
		for(UserTeamInvite userInvite: all){
			// Any status counts, so a rejected or accepted invite still reports the friend as
			// invited.
			if(userInvite.toUserId == friendId && userInvite.challengeId.equals(challengeId)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean canInvite(String chalelngeId) {
		if(chalelngeId != null) {
			TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(chalelngeId);
			if(teamChallenge != null) {
				// Inviting is open only while the team is unlocked and its status equals the
				// INITIALIZED name; a null id or an unknown challenge gives false.
				if(!teamChallenge.lockedFlag && teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.INITIALIZED.getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isTeamInvitingActive(Quest challengeQuest) {
		if(challengeQuest != null) {
			TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
			// Same as canInvite() but also false for random teams, and it takes the quest whose id
			// names the challenge.
			if(teamChallenge != null && !teamChallenge.lockedFlag
					&& !teamChallenge.randomFlag
					&& teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.INITIALIZED.getName())) {
				return true;
			}
		}
		return false;
	}
}
