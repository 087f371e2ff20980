/*
 * Holds the parsed social-diff reply: the notifiers tag their JSON with this class name and read
 * these public fields to rebuild neighbors, gifts, helpers and invite counters.
 */
package com.draviria.animaltown.social;

import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.SocialUser;

public class ATKiwiNewNotifications {

    /**
     * A negative value is never stored as the invite-slot collectable; zero and above are stored.
     */
    public int inviteSlotCount;
    public int inviteSent;
    public int fbInvitesSent;

    public AllNeighborsDetail[] userAllNeighborDetails;
    public PendingSocialGift[] pendingSocialGifts;
    public PendingSocialNbrHelper[] pendingSocialNbrHelpers;
    public TeamChallenge team;
    public SocialUser[] teamInvites;

    public ATKiwiNewNotifications(){

    }
}
