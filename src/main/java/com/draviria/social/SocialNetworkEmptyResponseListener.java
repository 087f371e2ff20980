package com.draviria.social;

/**
 * Listener of requests that carry no data back; onSuccess gets a Boolean.
 */
public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Object> {
}
