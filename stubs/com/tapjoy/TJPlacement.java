// Stand-in for the Tapjoy SDK's TJPlacement: with no Tapjoy service a content request fails and there is never content to show.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
		this.listener = listener;
	}

	public void requestContent() {
		listener.onRequestFailure(this, new TJError());
	}

	public void showContent() {
	}
}
