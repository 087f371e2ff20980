package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail.NeighborRequestStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A neighbour of the player. The static list holds the current neighbours; it is replaced, never
 * changed under a reader, when the server data is applied.
 */
public class SocialNeighbor extends SocialUser {

	private static volatile List<SocialNeighbor> all = new ArrayList<SocialNeighbor>();

	public int status = NeighborRequestStatus.REQUESTACCEPTED.value;
	public boolean isDefaultNeighbor;
	public long lastGiftTime;
	public long lastGiftRequestedTime;
	public long lastHelpTime;
	public long lastHelpRequestedTime;
	public long neighborRequestSendTime;
	public int userRating;

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName) {
		super(userId, networkSource, networkUserId, networkUserName);
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, String picture) {
		this(userId, networkSource, networkUserId, networkUserName);
		this.picture = picture;
	}

	SocialNeighbor(AllNeighborsDetail detail) {
		this(detail.getUserId(), detail.networkSource, detail.networkUserId, detail.networkUserName, detail.picture);
		gameId = detail.gameId;
		status = detail.getStatus();
		lastGiftTime = detail.lastGiftTime;
		lastGiftRequestedTime = detail.lastGiftRequestedTime;
		lastHelpTime = detail.lastHelpTime;
		neighborRequestSendTime = detail.neighborRequestSendTime;
		userRating = detail.userRating;
	}

	public boolean isPendingRequest() {
		return status == NeighborRequestStatus.REQUESTPENDING.value || status == NeighborRequestStatus.REQUESTNEWPENDING.value;
	}

	/**
	 * The status that accepts this pending request (a new-flow request gets the new-flow accept).
	 */
	public int requestAcceptStatus() {
		return status == NeighborRequestStatus.REQUESTNEWPENDING.value ? NeighborRequestStatus.REQUESTNEWACCEPTED.value : NeighborRequestStatus.REQUESTACCEPTED.value;
	}

	/**
	 * The accepted relations become the neighbours; Facebook ones only while the player is
	 * registered on Facebook.
	 */
	public static void initFromAll(AllNeighborsDetail[] details, boolean registeredToFacebook) {
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
		for (AllNeighborsDetail detail : details) {
			if (detail.isAccepted() && (registeredToFacebook || !SocialNetworkSource.FACEBOOK.getName().equalsIgnoreCase(detail.networkSource))) {
				neighbors.add(new SocialNeighbor(detail));
			}
		}
		all = neighbors;
	}

	/**
	 * The default neighbour replaces any earlier one.
	 */
	public static synchronized void addDefaultNeighbor(SocialNeighbor defaultNeighbor) {
		defaultNeighbor.isDefaultNeighbor = true;
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
		for (SocialNeighbor neighbor : all) {
			if (!neighbor.isDefaultNeighbor) {
				neighbors.add(neighbor);
			}
		}
		neighbors.add(defaultNeighbor);
		all = neighbors;
	}

	static synchronized void addNeighbor(SocialNeighbor neighbor) {
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>(all);
		neighbors.remove(neighbor);
		neighbors.add(neighbor);
		all = neighbors;
	}

	/**
	 * Drops a neighbour the player removed, with the help it asked for (the inbox names each request's neighbour).
	 */
	public static synchronized void removeNeighborItem(SocialNeighbor neighbor) {
		List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>(all);
		neighbors.remove(neighbor);
		all = neighbors;
		for (PendingSocialNbrHelper helper : PendingSocialNbrHelper.all) {
			if (helper.fromUserId == neighbor.userId) {
				PendingSocialNbrHelper.all.remove(helper);
			}
		}
	}

	public static List<SocialNeighbor> getAllNeighbors() {
		return all;
	}

	public static int getNeighborSize() {
		return all.size();
	}

	public static SocialNeighbor get(long userId) {
		for (SocialNeighbor neighbor : all) {
			if (neighbor.userId == userId) {
				return neighbor;
			}
		}
		return null;
	}

	public static boolean isNeighbor(SocialUser socialUser) {
		return all.contains(socialUser);
	}
}
