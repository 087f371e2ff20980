/*
 * Holds one player's last pie-baking snapshot (pie count, pies per second and the server time they
 * were taken) and converts it to and from the colon-separated text stored as a social property.
 * updateUserSocialProperties writes new values into the shared snapshot
 * PieCalculator.pieBakerSocialProperties and sends it to the server along with the user and team
 * ids. initialize calls initializePieBakerSocialProperties on each member of the quest's team
 * challenge. PieCalculator reads the shared snapshot to project the current pie count.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public  class PieBakerSocialProperties 
{
	private long updatedPieCount = 0; 
	private long updatedPPS = 0;
	private long lastUpdateTime = 0;

	/**
	 * Output order matches parseAndPopulate. The time goes through getLastUpdateTime, so an unset
	 * time is sent as the current server time.
	 */
	public String  getUserSocialPropertyString()
	{
		return getUpdatedPieCount() + ":" + getUpdatedPPS() + ":" + getLastUpdateTime(); 
	}
	//properties = pieCount + ":" + pps + ":" + time;
	public void parseAndPopulate(String properties)
	{
		// Expects at least three numeric tokens. Fewer throws ArrayIndexOutOfBoundsException and a
		// non-number throws NumberFormatException, in which case the setters already reached stay
		// applied.
		String[] propertyTokens = properties.split(":");
		setUpdatedPieCount(Long.parseLong(propertyTokens[0]));
		setUpdatedPPS(Long.parseLong(propertyTokens[1]));
		setLastUpdateTime(Long.parseLong(propertyTokens[2]));

	}
	public long getUpdatedPieCount() {
		return updatedPieCount;
	}
	public void setUpdatedPieCount(long updatedPieCount) {
		this.updatedPieCount = updatedPieCount;
	}
	public long getUpdatedPPS() {
		return updatedPPS;
	}
	public void setUpdatedPPS(long updatedPPS) {
		this.updatedPPS = updatedPPS;
	}
	public long getLastUpdateTime() {
		// Zero means unset: the first read stamps the current server time and keeps it, so later
		// reads return that same value.
		if(lastUpdateTime == 0)
		{
			lastUpdateTime = Utility.getCurrentEpochTimeOnServer();
		}
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public static void updateUserSocialProperties(long pieCount, long pps, long lastUpdateTime, String pieBakerId)
	{
		// Nothing is stored or sent until baking has started, and nothing is sent when the quest
		// id has no team challenge.
		if(!PieBakerActor.isPieBakingStarted())
		{
			return;
		}
		TeamChallenge challenge  =  TeamChallenge.teamChallenges.get(pieBakerId);
		if(challenge != null)
		{
			// Creates the shared snapshot on first use so getPieCountTillNow has a baseline to
			// project from.
			if(PieCalculator.pieBakerSocialProperties == null)
			{
				PieCalculator.pieBakerSocialProperties = new PieBakerSocialProperties();
			}
			PieCalculator.pieBakerSocialProperties.setLastUpdateTime(lastUpdateTime);
			PieCalculator.pieBakerSocialProperties.setUpdatedPieCount( pieCount);
			PieCalculator.pieBakerSocialProperties.setUpdatedPPS(pps);
			Map<String, String> props = new HashMap<String, String>();
			props.put("value", PieCalculator.pieBakerSocialProperties.getUserSocialPropertyString());
			props.put("key", pieBakerId);
			props.put("user_id", User.getUserId());
			props.put("team_id", "" + challenge.teamId);
			ServerApi.updateUserSocialProperties(props, true);
		}
	}

	public static void initialize()
	{
		// Needs PieCalculator.pieBakerQuest to be set. Members are visited only when both the
		// challenge and its member list exist.
		TeamChallenge challenge = TeamChallenge.teamChallenges.get(PieCalculator.pieBakerQuest.id);
		if (challenge != null && challenge.teamMembers != null)
		{
			for(TeamChallenge.TeamMember member:challenge.teamMembers)
			{
				member.initializePieBakerSocialProperties(PieCalculator.pieBakerQuest.id);
			}
		}
	}

}
