/*
 * One queued request: ServerTask sends url, possibly rewritten by notifier, and stamps action on
 * the reply.
 */
package com.draviria.backend;

public class ServerRequestParam {
	public final ServerAction action;
	public final String url;
	public final GameServerNotifier notifier;

	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}
}
