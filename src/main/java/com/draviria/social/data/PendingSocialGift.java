/*
 * Keeps the gift inbox as one shared static list. init replaces it with the server's gifts, remove
 * drops gifts from removed neighbours, and completing a gift takes it out. The status is stored as
 * its number and turned into the enum on each read.
 */
package com.draviria.social.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A gift sent to the player, or a gift a neighbour asked for (diff field pendingSocialGifts).
 * The status travels as its number (socialGiftStatus).
 */
public class PendingSocialGift implements PendingSocialRequest {

	public enum PendingSocialGiftStatus {
		GIFTSEND(1), GIFTREQUEST(2), GIFTSENDACCEPTED(3), GIFTREQUESTACCEPTED(4), GIFTSENTFROMREQUEST(5), REJECTED(6);

		private final int value;

		PendingSocialGiftStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * A linear search over the six constants; a number none of them carries, such as 0 or 7,
		 * gives null.
		 */
		static PendingSocialGiftStatus get(int value) {
			for (PendingSocialGiftStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}
	}

	/**
	 * Copy-on-write, so a reader iterates a snapshot while the synchronized methods here change
	 * the list.
	 */
	public static List<PendingSocialGift> all = new CopyOnWriteArrayList<PendingSocialGift>();

	private long socialGiftReqId;
	private long fromUserId;
	private String name;
	private String type;
	private int quantity;
	private int socialGiftStatus;
	private String expiry_date;

	/**
	 * The list is cleared first, so after a second call only the new gifts remain.
	 */
	public static synchronized void init(PendingSocialGift[] gifts) {
		all.clear();
		for (PendingSocialGift gift : gifts) {
			all.add(gift);
		}
	}

	/**
	 * Drops the gifts of neighbours the player removed.
	 */
	public static synchronized void remove(List<SocialNeighbor> neighbors) {
		// The loop walks a snapshot, so removing the current gift does not disturb it. A gift goes
		// when its fromUserId equals any neighbour's userId.
		for (PendingSocialGift gift : all) {
			for (SocialNeighbor neighbor : neighbors) {
				if (gift.fromUserId == neighbor.userId) {
					all.remove(gift);
				}
			}
		}
	}

	public static synchronized void removeItem(PendingSocialGift gift) {
		all.remove(gift);
	}

	public long getSocialGiftReqId() {
		return socialGiftReqId;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Null when the stored number has no matching status.
	 */
	public PendingSocialGiftStatus getStatus() {
		return PendingSocialGiftStatus.get(socialGiftStatus);
	}

	public void setStatus(PendingSocialGiftStatus status) {
		// status must not be null, since its number is read at once.
		socialGiftStatus = status.getValue();
	}

	/**
	 * Expiry as "EEE, d MMM yyyy HH:mm:ss Z".
	 */
	public String getExpiry_date() {
		return expiry_date;
	}

	@Override
	public void complete(boolean collect) {
		// collect is ignored. Removal goes by equals, which this class does not override, so only
		// this very object leaves the inbox.
		removeItem(this);
	}

	@Override
	public void completeExtra(boolean collect) {
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return SocialNeighbor.get(fromUserId);
	}
}
