// Stand-in for the Tapjoy SDK's TJPlacementListener: the callback the stand-in TJPlacement makes.
package com.tapjoy;

public interface TJPlacementListener {
	void onRequestFailure(TJPlacement placement, TJError error);
}
