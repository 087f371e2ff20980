/*
 * Kinds of connection trouble; the sync manager reports NETWORK or SERVER_NO_RESPONSE.
 */
package com.draviria.backend;

public enum ConnectionErrorType {
	NO_ERROR, NETWORK, SERVER_NO_RESPONSE, SERVER_IMPROPER_RESPONSE, MULTI_DEVICE_CONNECTION
}
