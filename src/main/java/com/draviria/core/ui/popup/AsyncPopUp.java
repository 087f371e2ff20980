package com.draviria.core.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Utility;

/**
 * Popup whose data is gathered off the render thread the first time it is shown:
 * asyncInitialization runs on a worker thread, then syncInitialization builds the view on the
 * render thread. Until then the popup is shown but not touchable.
 */
public abstract class AsyncPopUp extends BasePopUp {
	private boolean initializationStarted;
	private volatile boolean initialized;

	public AsyncPopUp(int width, int height, IWidgetId widgetId) {
		super(width, height, widgetId);
	}

	public AsyncPopUp(BaseUiAsset background, IWidgetId widgetId) {
		super(background, widgetId);
	}

	public AsyncPopUp(IWidgetId widgetId) {
		super(widgetId);
	}

	public abstract void asyncInitialization();

	public abstract void syncInitialization();

	public void setRequiredImage(TextureAssetImage image) {
		setRequiredAsset(image.getAsset());
	}

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public boolean activate() {
		boolean activated = super.activate();
		if (!initializationStarted) {
			initializationStarted = true;
			setTouchable(Touchable.disabled);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						asyncInitialization();
					} finally {
						Utility.getMainGame().setRunnable(new Runnable() {
							@Override
							public void run() {
								syncInitialization();
								initialized = true;
								setTouchable(Touchable.enabled);
							}
						});
					}
				}
			}, "popup-init").start();
		}
		return activated;
	}
}
