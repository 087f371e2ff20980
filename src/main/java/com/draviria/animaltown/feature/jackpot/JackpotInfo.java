/*
 * Holds the current jackpot's data in one lazily created shared instance, next to two static flags
 * that live apart from it. JackpotNotifier fills the instance fields from server JSON, while
 * JackpotUserNotifier writes jackpot_status and showJackpotPopup. disposeOnFinish resets only
 * those static flags, so instance fields keep their last values. isCurrentJackpotActive reads only
 * the configured time window, not this state.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;

public class JackpotInfo {
	private int jackpot_id = 0;
	private int total_jackpot = 0;
	private int total_tickets = 0;
	private String winner_user_id = "";
	private String last_winner_user_id = "";
	private String profile_pic_id = "";
	private String network_user_name = "";
	private String jackpot_resource = "";
	private String previous_jackpot_resource = "";
	private int previous_jackpot_total = 0;

	public String getPrevious_jackpot_resource() {
		return previous_jackpot_resource;
	}

	public void setPrevious_jackpot_resource(String previous_jackpot_resource) {
		this.previous_jackpot_resource = previous_jackpot_resource;
	}

	public int getPrevious_jackpot_total() {
		return previous_jackpot_total;
	}

	public void setPrevious_jackpot_total(int previous_jackpot_total) {
		this.previous_jackpot_total = previous_jackpot_total;
	}

	public String getJackpot_resource() {
		return jackpot_resource;
	}

	public void setJackpot_resource(String jackpot_resource) {
		this.jackpot_resource = jackpot_resource;
	}

	public String getProfile_pic_id() {
		return profile_pic_id;
	}

	public void setProfile_pic_id(String profile_pic_id) {
		this.profile_pic_id = profile_pic_id;
	}

	public String getNetwork_user_name() {
		return network_user_name;
	}

	public void setNetwork_user_name(String network_user_name) {
		this.network_user_name = network_user_name;
	}

	private static JackpotInfo jackpotInfo;

	private JackpotInfo() {

	}

	public int getJackpot_id() {
		return jackpot_id;
	}

	public void setJackpot_id(int jackpot_id) {
		this.jackpot_id = jackpot_id;
	}

	public int getTotal_jackpot() {
		return total_jackpot;
	}

	public void setTotal_jackpot(int total_jackpot) {
		this.total_jackpot = total_jackpot;
	}

	public int getTotal_tickets() {
		return total_tickets;
	}

	public void setTotal_tickets(int total_tickets) {
		// The reward parameter must hold a colon followed by an integer; the part after the first
		// colon is used, and otherwise this throws. Example: a part of 5 and a contribution of 100
		// turn an argument of 1500 into (1500 - 500) / 100 = 10 tickets, with integer division
		// dropping any remainder. A contribution of 0 throws ArithmeticException.
		int jackpotInitialReward = Integer.parseInt(GameParameter.jackpot_initial_reward.split(":")[1]);
		this.total_tickets = (total_tickets - (jackpotInitialReward*100))/GameParameter.jackpot_user_contribution;
	}
	
	/**
	 * Adds tickets as given, without the conversion done in setTotal_tickets.
	 */
	public void incrementTotal_ticketsBy(int total_tickets) {
		this.total_tickets += total_tickets;
	}

	public String getWinner_user_id() {
		return winner_user_id;
	}

	public void setWinner_user_id(String winner_user_id) {
		this.winner_user_id = winner_user_id;
	}

	public String getLast_winner_user_id() {
		return last_winner_user_id;
	}

	public void setLast_winner_user_id(String last_winner_user_id) {
		this.last_winner_user_id = last_winner_user_id;
	}

	public synchronized static JackpotInfo getInstance() {
		if (jackpotInfo == null) {
			jackpotInfo = new JackpotInfo();
		}
		return jackpotInfo;
	}

	/**
	 * Stays -1 until a server response sets it; compared against JackpotStatus ordinals.
	 */
	public static int jackpot_status = -1;
	public static boolean showJackpotPopup = false;

	public static void disposeOnFinish() {
		showJackpotPopup = false;
		jackpot_status = -1;
		
	}

	public static boolean isCurrentJackpotActive() {
		long now = Utility.getCurrentEpochTimeOnServer();
		// Half-open window: active from the start time inclusive up to, but not including, the end
		// time.
		return GameParameter.jackpotStartTime <= now && GameParameter.jackpotEndTime > now;
	}
}
