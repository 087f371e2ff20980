/*
 * Tracks a player's team in challenge quests and keeps one team per challenge id in a static
 * concurrent map. Teams are first built locally with the current user as the only member and
 * registered in the map. They are then reported through ServerApi actions for creating, inviting,
 * joining a random team and changing status. Member scores drive completion: updateScore adds a
 * delta and marks the team completed once the total reaches requiredCount. Quest activation
 * creates the team if needed and sets it active, while each member's pie-baker data comes from
 * social properties keyed by challenge id.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TeamChallenge {

    /**
     * Status is stored on the team as the lowercase name. getValue uppercases before valueOf, so
     * stored text maps back, and any other text throws IllegalArgumentException.
     */
    public static enum TeamChallengeStatus {
        INITIALIZED,
        ACTIVE,
        USER_EXPIRED,
        ACTUAL_EXPIRED,
        COMPLETED,
        COMPLETED_EXPIRED;


        public static TeamChallengeStatus getValue (String name) {
            return TeamChallengeStatus.valueOf(Utility.toUpperCase(name));
        }

        public String getName () {
            return Utility.toLowerCase(name());
        }
    }

    /**
     * Keyed by challenge id; a put for the same id replaces the earlier team.
     */
    public static Map<String, TeamChallenge> teamChallenges = new ConcurrentHashMap<String, TeamChallenge>();

    public long teamId;
    public String challengeId;
    public int teamCount;
    public int requiredCount;
    public long myGroupScore;
    public long aboveGroupScore;
    public int rank;
    public String status;
    /**
     * Defaults to true. createTeam sets it to false only for a team it just built, so the create
     * action goes out once.
     */
    public boolean sentToServer = true;
    public boolean lockedFlag;
    public boolean randomFlag;
    public TeamMember[] teamMembers;
    public static int TEAM_MAX_COUNT = 4;

    public boolean isInTeam(Long userId){
        for(TeamMember team:this.teamMembers)
            if(team.userId == userId)
                return true;

        return false;
    }
    
    /**
     * Builds "id:score" pairs joined by ";", e.g. member 5 with 10 and member 7 with 3 give
     * "5:10;7:3".
     */
    public String getMemberScoreString(){
    	String str = "";
        for(TeamMember team:this.teamMembers)
          str = str + team.userId + ":" + team.score + ";";
        
        // With no members the string is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException, so at least one member is required.
        str = str.substring(0,str.length()-1); //removing last ";"
    	return str;
    }
    public TeamMember getMember(long userid){
    	for(TeamMember team:this.teamMembers)
            if(team.userId==userid)
            	return team;
    	return null;
    }
    public long getTotalScore(){
    	long totalscore=0;
    	for(TeamMember team:this.teamMembers){
    		totalscore = totalscore + team.score;
    	}
    	return totalscore;
    }
    public long getUserScore(long userid){
        
        for(TeamMember teamMember:this.teamMembers)
            if(teamMember.userId==userid)
            	return teamMember.score;
        // -1 means not a member, which keeps it apart from a real score of 0.
        return -1;
    }



    public TeamMember getTeamMember(long userid){
        
        for(TeamMember teamMember:this.teamMembers)
            if(teamMember.userId==userid)
            	return teamMember;
        return null;
    }

    public static class MemberTitle{

        public String challengeId;
        public int rank;
        public MemberTitle(String challengeId,int rank){
            this.challengeId=challengeId;
            this.rank=rank;
        }

    }

    /**
     * Inner, non-static class: each member belongs to a TeamChallenge instance, hence
     * challenge.new TeamMember().
     */
    public class TeamMember extends SocialUser {

        public long score;
        public MemberTitle[] memberTitles;
        public int userRating;
        public long userRank;
        public UserSocialProperty[] userSocialProperties;
        public PieBakerSocialProperties pieBakerSocialProperties =  null;

        /**
         * Matches the key to the challenge id ignoring case. Returns null when there are no
         * properties or no match.
         */
        public UserSocialProperty getUSP(String challengeId) {
            if(userSocialProperties!=null){
                for(UserSocialProperty userSocialProperty : userSocialProperties){
                    if(userSocialProperty.getKey().equalsIgnoreCase(challengeId))
                        return userSocialProperty;
                }
            }

            return null;
        }

        // pie count for this member, extrapolated with the current pps up to now or the quest end
        public long getPieCount(){
            long currentUTC = Utility.getCurrentEpochTimeOnServer();

            // End time is the earlier of quest end and now. E.g. 100 stored pies at time 1000 with
            // 2 pps give 100 + 10 * 2 = 120 at now 1010 with quest end 1050, but only 110 with
            // quest end 1005. Without properties the count is 0.
            long endTime = PieCalculator.questEndTime <= currentUTC ? PieCalculator.questEndTime : currentUTC;
            long piecount = 0;

            if(this.pieBakerSocialProperties != null)
                piecount = this.pieBakerSocialProperties.getUpdatedPieCount() + (endTime - this.pieBakerSocialProperties.getLastUpdateTime())*
                        this.pieBakerSocialProperties.getUpdatedPPS();

            return piecount;
        }

        public void initializePieBakerSocialProperties(String challengeId){
            Quest quest = AssetHelper.getQuest(challengeId);

            // The current user's id is held as a string, so a non-numeric value makes parseLong
            // throw NumberFormatException.
            if(this.userId == Long.parseLong(User.getUserId())){
               
            
              // The current user shares PieCalculator's single object, which is built from the
              // stored property only while it is still null. If no property exists and the quest
              // is active, the user's score and permanent pps are written back instead.
              if(PieCalculator.pieBakerSocialProperties == null){
                if(this.getUSP(challengeId) != null){
                    PieCalculator.pieBakerSocialProperties  = new PieBakerSocialProperties();
                    PieCalculator.pieBakerSocialProperties.parseAndPopulate(this.getUSP(challengeId).getValue());
                }else{
                	if(quest.isActiveQuest())//if challenge is active and nothing stored yet, update using permanent pps and score
                		PieBakerSocialProperties.updateUserSocialProperties(score, PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), challengeId);
                }
              }
            
              // The member points at whatever PieCalculator holds now, so later changes there show
              // through this member.
              this.pieBakerSocialProperties = PieCalculator.pieBakerSocialProperties;
            
            }else{
	              // Other members get a fresh object on each call, filled only when a stored
	              // property exists.
	              this.pieBakerSocialProperties = new PieBakerSocialProperties(); 
	
	              if((this.getUSP(challengeId) != null) && (this.userId != Long.parseLong(User.getUserId()))){
	                 this.pieBakerSocialProperties.parseAndPopulate(this.getUSP(challengeId).getValue());
	              }
            }
        }


    }

    public static void disposeOnFinish () {
        teamChallenges.clear();
    }

    /**
     * Creates the team challenge locally if it does not exist yet and optionally sends it to the server.
     * @param quest dbObject.
     * @param sendToServer flag to send the team to server.
     */
    public static TeamChallenge createTeam (Quest quest, boolean sendToServer, boolean inviteFlag) {
        // Returns null unless User.teamChallengeInitialized is true. Callers below dereference the
        // result, so the flag must be set first; otherwise the mapped team is reused or a new one
        // is built and registered.
        TeamChallenge challenge = null;
        if (User.teamChallengeInitialized) {
            if (!TeamChallenge.teamChallenges.containsKey(quest.id)) {
                challenge = TeamChallenge.createTeamChallegneObject(quest, false);
                TeamChallenge.teamChallenges.put(challenge.challengeId, challenge);
                // Only a freshly built team is marked unsent, so an existing team already posted
                // is not sent again.
                challenge.sentToServer = false;
            } else {
                challenge = TeamChallenge.getTeamChallengeByChallengeId(quest.id);
            }

            if (sendToServer && !challenge.sentToServer) {
                UserTeamInvite userTeamInvite = null ;
                // With inviteFlag, the create action carries a default UserTeamInvite; otherwise
                // it carries null.
                if(inviteFlag)
                     userTeamInvite=new UserTeamInvite();
                ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CREATE, challenge, null, userTeamInvite, null, true, false);
                challenge.sentToServer = true;
            }
        }
        return challenge;
    }

    /**
     * Builds a one-member team for the current user but does not put it in teamChallenges, which
     * callers do. Every call also adds an INITIALIZED UserChallenge record to UserChallenge.all.
     */
    public static TeamChallenge createTeamChallegneObject(Quest quest, boolean isRandomTeam){
    	TeamChallenge challenge = new TeamChallenge();
        challenge.teamId = User.getNextUserTeamId();
        challenge.challengeId = quest.id ;
        // Needs at least one task from getQuestTaskFC; requiredCount is the first task's required
        // quantity.
        QuestTask requiredResourceToComplete = AssetHelper.getQuestTaskFC(quest, true).get(0);
        challenge.requiredCount = requiredResourceToComplete.requiredQuantity;
        // lockedFlag is the inverse of the challenge's isTeamChallenge.
        if (AssetHelper.getChallengeById(quest.id).isTeamChallenge)
        	challenge.lockedFlag = false;
        else 
        	challenge.lockedFlag = true;
        challenge.randomFlag = isRandomTeam;
    	challenge.teamMembers = new TeamMember[1];
    	challenge.teamMembers[0] = challenge.new TeamMember();
        challenge.teamMembers[0].userId = Long.parseLong(User.getUserId());
        challenge.teamMembers[0].gameId = Config.GAME_ID;
        challenge.teamMembers[0].networkSource = "kiwi";
        // The only member is named "me", has score 0 and gets the picture of the preferred social
        // identity, if one exists.
        challenge.teamMembers[0].setNetworkUserName("me");
        challenge.teamMembers[0].score = 0;
        SocialUser prefferedNetworkUser = User.PreferredUserSocialIdentity();
        if(prefferedNetworkUser!= null)
        	challenge.teamMembers[0].picture = prefferedNetworkUser.picture;
        challenge.status = TeamChallengeStatus.INITIALIZED.getName();
        UserChallenge userChallenge = new UserChallenge( challenge.challengeId , challenge.teamId , UserChallenge.UserChallengeStatus.INITIALIZED.getName()) ;
        UserChallenge.all.add(userChallenge) ;
		return challenge;
    }
    /**
     * Acts only on a started, not user-expired quest. A COMPLETED team keeps its status, while any
     * other team moves to ACTIVE.
     */
    public static void onChallengeActivation(Quest quest) {
        if(quest.isStartedIfSpecialQuest() && !quest.isUserExpiredQuest()){
            TeamChallenge challenge = createTeam(quest, true, false);
            if (!challenge.status.equals(TeamChallengeStatus.COMPLETED.getName())) {
                challenge.setStatus(TeamChallengeStatus.ACTIVE);
            }
          Challenge challegne = AssetHelper.getChallengeById(quest.id);
          challegne.checkAndGiveIntialCollectable();
        }
    }

    /*
     * Code called on quest activation, creating the team locally and then setting status as active
     *
     */
    public static void onChallengeActivation(Quest quest,boolean atGameStart) {
        if(quest.isStartedIfSpecialQuest() && !quest.isUserExpiredQuest()){
            TeamChallenge challenge = createTeam(quest, true, false);
            if (!challenge.status.equals(TeamChallengeStatus.COMPLETED.getName())) {
                challenge.setStatus(TeamChallengeStatus.ACTIVE);
            }
          Challenge challegne = AssetHelper.getChallengeById(quest.id);
          challegne.checkAndGiveIntialCollectable();
            // When not called at game start, clears the sale system's at-start flag and then runs
            // the sale check.
            if(!atGameStart){
                //check sales again
                SaleSystem.setCheckedAtGameStart(false);
                SaleSystem.check();
            }
        }
    }

    public static void onChallengeTimeCompletion(Quest quest) {
        quest.getSpecialTime("userEndTime");
        Utility.getCurrentEpochTimeOnServer();
    }

    /**
     * Sends SOCIAL_TEAM_CHALLENGE_SET_STATUS only when the name changes; this.status must be
     * non-null.
     */
    public void setStatus(TeamChallengeStatus status) {
        if (!this.status.equals(status.getName())) {
            this.status = status.getName();
            ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, this, null, null, null, true, true);
        }
    }

    /**
     * Replaces any team mapped to this challenge with a random-flag team and opens the team
     * challenges tab. It then sends the random-join action, fetches notifications and calls
     * onRequestStart.
     */
    public static void joinRandomTeam(Quest quest) {

        TeamChallenge challenge = createTeamChallegneObject(quest,true);
        TeamChallenge.teamChallenges.put(challenge.challengeId, challenge);

        KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.TEAM_CHALLENGES);
        ServerApi.takeAction(ServerAction.SOCIAL_RANDOM_TEAM_JOIN, challenge, null, null, null, true, false);
        TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(true) ;
        BaseSocialNetwork.onRequestStart();

    }


    /**
     * Same as joinRandomTeam without opening the tab; flag goes straight to
     * getTeamChallengeNotifications.
     */
    public static void prsJoinRandomTeam(Quest quest, boolean flag) {

        TeamChallenge challenge = createTeamChallegneObject(quest,true);
        TeamChallenge.teamChallenges.put(challenge.challengeId, challenge);

        ServerApi.takeAction(ServerAction.SOCIAL_RANDOM_TEAM_JOIN, challenge, null, null, null, true, false);
        TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(flag) ;
        BaseSocialNetwork.onRequestStart();

    }
    
  public void updateScore(final long userId,final long deltaValue){  //called to update score locally.
	  
	  
	  // Adds the delta to the first member with that id. An unknown id changes nothing, but the
	  // total is still checked.
	  for(TeamMember team : this.teamMembers)
		  if(team.userId == userId){
			  team.score+=deltaValue;
			  break;
		  }
	  long totalScore = this.getTotalScore();
	  // E.g. required 100 with scores 60 and 30: a delta of 10 makes the total 100 and the status
	  // COMPLETED. This writes the field directly, without the server action that setStatus sends,
	  // and a later negative delta does not undo it.
	  if(totalScore>=this.requiredCount)
		  this.status = TeamChallengeStatus.COMPLETED.getName();
	  
  }


  public boolean isActiveTeamChallenge(){
    Quest quest = AssetHelper.getQuest(this.challengeId);
    return quest.isActiveOrConditionalActiveQuest();

  }


  public boolean isReadyForRewarding(){

      Quest quest = AssetHelper.getQuest(this.challengeId);
      if(quest != null){
         // Ready once now reaches userEndTime plus congratulationsPopupWaitTime, e.g. end 1000 and
         // wait 30 give true from 1030. A missing quest gives false.
         return Utility.getCurrentEpochTimeOnServer() >= quest.getSpecialTime("userEndTime") + GameParameter.congratulationsPopupWaitTime;
     }

      return false;
  }

    public static TeamChallenge getTeamChallengeByChallengeId (String questRefId) {
        return TeamChallenge.teamChallenges.get(questRefId);
    }



    public static boolean teamInvite(Quest quest,SocialNeighbor socialNeighbor){
        // Relies on createTeam returning a team, so User.teamChallengeInitialized must be true.
        // The invite carries team id, neighbor id, own id, 0 and challenge id; it is sent, then
        // kept locally, and the method always returns true.
        TeamChallenge challenge = createTeam(quest,true,true);
        UserTeamInvite userTeamInvite = new UserTeamInvite(challenge.teamId,socialNeighbor.userId
                ,Long.parseLong(User.getUserId()),0,challenge.challengeId );
         ServerApi.takeAction(ServerAction.SOCIAL_TEAM_INVITE, challenge, null,
                userTeamInvite, null
         , true, true);
         UserTeamInvite.addToUserInvites(userTeamInvite);
       return true;
    }


    public static TeamChallenge getFirstTeamChallenge() {
        TeamChallenge teamChallenge = null;
        // Null when there is no first challenge quest or no team mapped for it.
        Quest quest = Quest.getFirstChallengeQuest();
        if(quest!=null){
            teamChallenge = TeamChallenge.teamChallenges.get(quest.id);
        }
        return teamChallenge;
    }

    public static boolean isEligibleForTeamChallenges () {

        // Eligible with an XP level of at least SOCIAL_MINIMUM_USER_LEVEL and a KIWI profile. The
        // dependent quest must also be present but not active, conditionally active or
        // initialized.
        SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
        if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && socialUser != null) {
            Quest quest = AssetHelper.getQuest(Config.TEAM_CHALLENGE_DEPENDENT_QUEST);
            if (quest != null && !Quest.activeQuests.contains(quest)  && !Quest.conditionalActiveQuests.contains(quest)
                    && Quest.initializedQuests.get(quest.id) == null ) {
                return true;
            }
        }
        return false;

    }   
     
    
    
    
    
    public int getScaledTrophyCountForMember(long memeberId){

        for(int i = 0; i < teamMembers.length; i++)
            if(teamMembers[i].userId == memeberId){
                break;
            }
           

        // Counts members with a positive score. That count indexes the colon-separated
        // playerMultiplier, so it must hold at least one more entry than there are members.
        int noOfMembersWithScore =0;
        for(TeamMember teamMember: teamMembers)
          if(teamMember.score>0)
              noOfMembersWithScore++;
        

        Challenge challenge = AssetHelper.getChallengeById(this.challengeId);
        ChallengeReward challegneReward = AssetHelper.getChallegneRewardForRank(this.challengeId, this.rank);
        String[] vals = challenge.playerMultiplier.split(":");

        // Reward rating times multiplier over 100, truncated: multiplier "0:100:120:150" with two
        // scoring members and rating 50 gives 50 * 120 / 100 = 60. No reward for the rank gives 0.
        if(challegneReward !=null)
        	return (int)(((float)challegneReward.userRating*Integer.parseInt(vals[noOfMembersWithScore]))/100.0F);
        else 
        	return 0;
      }




}
