/*
 * Holds neighbour requests in two shared lists split by who sent them: received ones in all, the
 * player's own in neighborRequestsSent. Each init method rebuilds one list from the server's
 * relations and skips accepted ones. addPendingRequests routes a single request by sentByUser.
 * Completing a request with a status removes it from both lists and, when that status is an
 * accept, adds it to the neighbours.
 */
package com.draviria.social.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A neighbour request: received ones wait in the inbox (all), the player's own wait for an
 * answer (neighborRequestsSent).
 */
public class PendingSocialNeighbor extends SocialNeighbor implements PendingSocialRequest {

	public static List<PendingSocialNeighbor> all = new CopyOnWriteArrayList<PendingSocialNeighbor>();
	public static List<PendingSocialNeighbor> neighborRequestsSent = new CopyOnWriteArrayList<PendingSocialNeighbor>();

	private final boolean sentByUser;

	public PendingSocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, long lastGiftTime, long lastGiftRequestedTime, int status, String picture, boolean sentByUser) {
		super(userId, networkSource, networkUserId, networkUserName, picture);
		this.lastGiftTime = lastGiftTime;
		this.lastGiftRequestedTime = lastGiftRequestedTime;
		this.status = status;
		this.sentByUser = sentByUser;
	}

	private PendingSocialNeighbor(AllNeighborsDetail detail) {
		super(detail);
		// Only 1 marks a request the player sent; any other value counts as received.
		sentByUser = detail.getIsFromUserSide() == 1;
	}

	/**
	 * Received relations that are not accepted yet (pending or rejected) fill the inbox.
	 */
	public static synchronized void initFromAll(AllNeighborsDetail[] details) {
		all.clear();
		for (AllNeighborsDetail detail : details) {
			if (detail.getIsFromUserSide() != 1 && !detail.isAccepted()) {
				all.add(new PendingSocialNeighbor(detail));
			}
		}
	}

	public static synchronized void initRequestsSentFromAll(AllNeighborsDetail[] details) {
		neighborRequestsSent.clear();
		for (AllNeighborsDetail detail : details) {
			if (detail.getIsFromUserSide() == 1 && !detail.isAccepted()) {
				neighborRequestsSent.add(new PendingSocialNeighbor(detail));
			}
		}
	}

	public static synchronized void addPendingRequests(PendingSocialNeighbor request) {
		List<PendingSocialNeighbor> list = request.sentByUser ? neighborRequestsSent : all;
		// contains uses SocialUser.equals, so a second object with the same network id and source
		// is not added twice.
		if (!list.contains(request)) {
			list.add(request);
		}
	}

	/**
	 * Removing from both lists spares the caller from knowing which side sent the request.
	 */
	public static synchronized void removeItem(PendingSocialNeighbor request) {
		all.remove(request);
		neighborRequestsSent.remove(request);
	}

	/**
	 * The answered request leaves the inbox; an accepted one becomes a neighbour.
	 */
	public void complete(boolean onAppLaunch, int status) {
		// The status is set before the neighbour is added, so the neighbour carries the accept
		// value, e.g. 5 for a new-flow accept.
		this.status = status;
		complete(onAppLaunch);
		if (AllNeighborsDetail.isAccepted(status)) {
			// addNeighbor drops any equal entry first, so this replaces an older copy of the same
			// player.
			SocialNeighbor.addNeighbor(this);
		}
	}

	@Override
	public void complete(boolean collect) {
		removeItem(this);
	}

	@Override
	public void completeExtra(boolean collect) {
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return this;
	}
}
