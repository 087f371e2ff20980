package com.draviria.social.data;

/**
 * An item in the social inbox.
 */
public interface PendingSocialRequest {
	void complete(boolean collect);

	void completeExtra(boolean collect);

	SocialNeighbor getRequestingNeighbor();
}
