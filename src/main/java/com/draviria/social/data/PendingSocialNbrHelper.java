/*
 * Keeps the inbox of neighbour help as one shared static list, filled by init and emptied item by
 * item as requests complete. Unlike gifts, the status number is turned into the enum once, in
 * init, and cached in a transient field, which Java serialization skips.
 */
package com.draviria.social.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A neighbour's help for one of the player's social buildings, or a neighbour asking for help
 * (diff field pendingSocialNbrHelpers). The status travels as its number (socialNbrHelperStatus).
 */
public class PendingSocialNbrHelper implements PendingSocialRequest {

	public enum PendingSocialNbrHelperStatus {
		HELPERSEND(1), HELPERREQUEST(2), HELPERSENDACCEPTED(3), HELPERREQUESTACCEPTED(4), HELPERSENTFROMREQUEST(5), REJECTED(6);

		public final int value;

		PendingSocialNbrHelperStatus(int value) {
			this.value = value;
		}

		static PendingSocialNbrHelperStatus get(int value) {
			for (PendingSocialNbrHelperStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}
	}

	public static List<PendingSocialNbrHelper> all = new CopyOnWriteArrayList<PendingSocialNbrHelper>();

	public long socialNbrHelperReqId;
	public long fromUserId;
	public String name;
	public String type;
	public int quantity;
	public String asset_id;
	private int socialNbrHelperStatus;
	public transient PendingSocialNbrHelperStatus status;

	public static synchronized void init(PendingSocialNbrHelper[] helpers) {
		all.clear();
		for (PendingSocialNbrHelper helper : helpers) {
			// Only helpers passing through init get status set; one built any other way keeps null
			// here.
			helper.status = PendingSocialNbrHelperStatus.get(helper.socialNbrHelperStatus);
			all.add(helper);
		}
	}

	public PendingSocialNbrHelperStatus getStatus() {
		return status;
	}

	@Override
	public void complete(boolean collect) {
		// collect is ignored; the helper leaves the list either way.
		all.remove(this);
	}

	@Override
	public void completeExtra(boolean collect) {
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return SocialNeighbor.get(fromUserId);
	}
}
