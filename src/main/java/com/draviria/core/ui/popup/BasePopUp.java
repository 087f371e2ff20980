package com.draviria.core.ui.popup;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * A popup shown through PopupGroup. Its priority and override rules come from the game's default
 * popup metadata unless a subclass answers them itself.
 */
public abstract class BasePopUp extends VerticalContainer {
	protected Label.LabelStyle subTitleLabelStyle;
	protected TextureAssetImage loaderImage;
	private boolean requiredAssetsPushed;
	private boolean drawn;

	public BasePopUp(int width, int height, IWidgetId widgetId) {
		super(widgetId, width, height);
		initializePopup();
	}

	public BasePopUp(BaseUiAsset background, IWidgetId widgetId) {
		super(background, widgetId);
		initializePopup();
	}

	public BasePopUp(IWidgetId widgetId) {
		super(widgetId);
		initializePopup();
	}

	private void initializePopup() {
		setTouchable(Touchable.enabled);
		initializeDefaultLayout();
		initializeIGroup();
	}

	protected abstract void pushRequiredTextureAssets();

	protected void initializeDefaultLayout() {
	}

	/**
	 * Finishes the size-dependent set-up; a popup that learns its size after construction calls it
	 * again.
	 */
	protected void initializeIGroup() {
		setOrigin(getWidth() / 2, getHeight() / 2);
		setPosition();
	}

	protected void setPosition() {
		IMainGame game = Utility.getMainGame();
		if (game != null) {
			setX((game.getUIViewPortWidth() - getWidth()) / 2f);
			setY((game.getUIViewPortHeight() - getHeight()) / 2f);
		}
	}

	protected void playSound() {
	}

	public String popupWidgetName() {
		return widgetId != null ? widgetId.getName() : getName();
	}

	public Map<String, String> getExtraParams(boolean popupClosed) {
		return new HashMap<String, String>();
	}

	public boolean shouldLog() {
		return true;
	}

	public boolean canDisplay() {
		return true;
	}

	private IPopupMetaData defaultMetaData() {
		return Utility.getMainGame().getDefaultPopupMetadata();
	}

	public int getPriority() {
		return defaultMetaData().getPriority();
	}

	public boolean canOverride() {
		return defaultMetaData().getCanOverride();
	}

	public boolean canBeOverridden(IWidgetId widgetId) {
		return defaultMetaData().getCanBeOverridden();
	}

	/**
	 * Whether the popup may show while the game is in edit mode.
	 */
	public boolean isUnblocked() {
		return false;
	}

	public boolean isFullScreen() {
		IMainGame game = Utility.getMainGame();
		return getWidth() >= game.getUIViewPortWidth() && getHeight() >= game.getUIViewPortHeight();
	}

	public void setFirstDraw(boolean firstDraw) {
		drawn = !firstDraw;
	}

	@Override
	public boolean activate() {
		// activated by its caller rather than added: it goes through the popup group, which shows it (activating it) or queues it
		PopupGroup group = PopupGroup.getInstance(false);
		if (getParent() == null && group != null) {
			group.addPopUp(this);
			return true;
		}
		if (!requiredAssetsPushed) {
			pushRequiredTextureAssets();
			requiredAssetsPushed = true;
		}
		super.activate();
		setPosition();
		drawn = false;
		setFirstDraw(true);
		playSound();
		Utility.getMainGame().onPopupActivated(this);
		focus();
		return true;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!drawn) {
			drawn = true;
			Utility.getMainGame().onPopupDrawn(this);
		}
	}

	@Override
	public void deactivate() {
		deactivate(true);
	}

	/**
	 * Hides the popup. With removeAll it leaves the popup group for good, otherwise it waits in
	 * the group's queue to be shown again.
	 */
	public void deactivate(boolean removeAll) {
		setVisible(false);
		setTouchable(Touchable.disabled);
		unfocus();
		PopupGroup group = PopupGroup.getInstance(false);
		if (group != null)
			group.onPopupDeactivated(this, removeAll);
		else
			remove();
	}

	public void stash() {
		deactivate(true);
	}

	public void stash(boolean closeAction) {
		stash();
	}

	public void onBackPressed() {
		stash(true);
	}

	public void onBackSpacePressed() {
		onBackPressed();
	}

	public void onOuterTap() {
	}

	/**
	 * Hook for popups with a main button that depends on what the player has: enable or disable it.
	 */
	public void checkAndToggleMainButton() {
	}

	/**
	 * A popup ignores flings unless it handles them; true when it did.
	 */
	public boolean fling(float velocityX, float velocityY) {
		return false;
	}
}
