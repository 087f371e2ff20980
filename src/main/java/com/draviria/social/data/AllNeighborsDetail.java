package com.draviria.social.data;

/**
 * One neighbour relation as the server sends it (diff field userAllNeighborDetails): a neighbour,
 * or a neighbour request the player sent (isFromUserSide 1) or received (0). A request sent to
 * someone who does not play yet has userId -1.
 */
public class AllNeighborsDetail {

	public enum NeighborRequestStatus {
		REQUESTPENDING(1), REQUESTACCEPTED(2), REQUESTREJECTED(3), REQUESTNEWPENDING(4), REQUESTNEWACCEPTED(5);

		public final int value;

		NeighborRequestStatus(int value) {
			this.value = value;
		}
	}

	private long userId;
	private int isFromUserSide;
	private int status;
	String networkSource;
	String networkUserId;
	String networkUserName;
	String picture;
	String gameId = "";
	long lastGiftTime;
	long lastGiftRequestedTime;
	long lastHelpTime;
	long neighborRequestSendTime;
	int userRating;

	public long getUserId() {
		return userId;
	}

	public int getIsFromUserSide() {
		return isFromUserSide;
	}

	public int getStatus() {
		return status;
	}

	boolean isAccepted() {
		return isAccepted(status);
	}

	static boolean isAccepted(int status) {
		return status == NeighborRequestStatus.REQUESTACCEPTED.value || status == NeighborRequestStatus.REQUESTNEWACCEPTED.value;
	}
}
