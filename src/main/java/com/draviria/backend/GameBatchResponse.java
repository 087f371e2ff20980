package com.draviria.backend;

/**
 * A server reply whose jsonObject is of a known type, e.g. the user data of a diff.
 */
public class GameBatchResponse<T> {
	public String itemId;
	public T jsonObject;
}
