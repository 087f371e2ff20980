package com.draviria.animaltown.videoad;

/**
 * One video ad network. The manager asks the clients in priority order for a ready video; a
 * client reports back through the protected callbacks.
 */
public abstract class BaseVideoAdClient {

	static VideoAdManager videoAdManager;

	/** Lower values are tried first; a negative value keeps the client out. */
	public int priority;

	protected BaseVideoAdClient(int priority) {
		this.priority = priority;
	}

	public abstract String getProviderName();

	public abstract boolean isVideoAvailabe();

	public abstract void playVideo();

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void afterSecondRender() {
	}

	protected void onVideoStarted() {
		videoAdManager.onVidoeStarted();
	}

	protected void onVideoFinished() {
		videoAdManager.onVideoFinished();
	}

	protected void onReward(String collectableId, int amount) {
		videoAdManager.rewardCallback(collectableId, amount);
	}
}
