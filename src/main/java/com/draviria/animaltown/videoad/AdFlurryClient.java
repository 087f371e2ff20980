package com.draviria.animaltown.videoad;

/**
 * The Flurry video client. The Flurry SDK is not part of this build, so the client never has a
 * video ready and the manager moves on to the next network.
 */
public class AdFlurryClient extends BaseVideoAdClient {

	public static String kApiKey;
	public static String adSpace;

	public AdFlurryClient(int priority) {
		super(priority);
	}

	@Override
	public String getProviderName() {
		return VideoAdManager.VideoAdProviders.ADFLURRY.getName();
	}

	@Override
	public boolean isVideoAvailabe() {
		return false;
	}

	@Override
	public void playVideo() {
	}
}
