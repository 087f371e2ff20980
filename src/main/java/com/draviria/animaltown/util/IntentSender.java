package com.draviria.animaltown.util;

/**
 * Hands the player over to other apps: the store page, a web page, another game, the mail client.
 */
public interface IntentSender {

	void rateApp();

	void launchUri(String url);

	void goToGame(String gamePackageName);

	void launchEmailClient(String address, String subject, String body);

	void launchPackage(String packageName);
}
