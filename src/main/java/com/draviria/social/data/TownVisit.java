package com.draviria.social.data;

/**
 * A visit to the player's town by a neighbour, pending acknowledgement (diff field
 * pendingAcknowledgedTownVisits).
 */
public class TownVisit {
}
