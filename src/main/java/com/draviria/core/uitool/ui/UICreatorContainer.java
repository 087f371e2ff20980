package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.IUICreatorHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the layouts the UI tool generates: the subclass builds its actors in initializeLayout,
 * then the data given to the constructor is bound to them by name.
 */
public abstract class UICreatorContainer extends Container<Actor> {
	private static IUICreatorHelper uiCreatorHelper;

	protected float scale;
	public boolean useAsTemplate;
	/** the data bound to it: the constructor's, or the item data of the scroll pane it stands in */
	UICreatorDataProvider.UICreatorContainerData data;
	private final Map<String, UICreatorScrollPane> scrollPanes = new HashMap<String, UICreatorScrollPane>();
	private BasePopUp popup;

	public UICreatorContainer(Drawable background, IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData data) {
		super(widgetId);
		this.scale = scale;
		this.data = data;
		if (background != null)
			setBackground(background);
		initializeLayout();
		if (data != null)
			data.apply(this);
	}

	protected abstract void initializeLayout();

	/**
	 * A new actor for one item of the named scroll pane.
	 */
	protected abstract Actor getScrollPaneWidget(String paneName);

	protected abstract void setScrollPaneCellProperties(Cell cell, String paneName);

	public static void setUiCreatorHelper(IUICreatorHelper helper) {
		uiCreatorHelper = helper;
	}

	public static IUICreatorHelper getUiCreatorHelper() {
		return uiCreatorHelper;
	}

	public IUICreatorHelper getAssetHelper() {
		return uiCreatorHelper;
	}

	public static CoreDrawable getBg(String path) {
		return uiCreatorHelper.getUiAsset(path, false).getDrawable();
	}

	/**
	 * The part x, y, width, height of the image as a drawable.
	 */
	public static CoreDrawable getBg(String path, int x, int y, int width, int height) {
		return new BaseUiAsset(path, x, y, width, height, false).getDrawable();
	}

	public static CoreNinePatchDrawable get9PatchBg(String path, int left, int right, int top, int bottom) {
		return uiCreatorHelper.getUiAsset(path, false).getNinePatch(left, right, top, bottom);
	}

	public static TextButton.TextButtonStyle getTextButtonStyle(String fontName) {
		return uiCreatorHelper.getTextButtonStyleByName(fontName);
	}

	public static TextButton.TextButtonStyle getTextButtonStyleByName(String fontName) {
		return uiCreatorHelper.getTextButtonStyleByName(fontName);
	}

	public static TextureAsset getTextureAsset(String path, boolean isLazyLoadEnabled) {
		return uiCreatorHelper.getTextureAsset(path, isLazyLoadEnabled);
	}

	public UICreatorDataProvider.UICreatorContainerData getData() {
		return data;
	}

	public BasePopUp getPopup() {
		if (popup == null)
			popup = uiCreatorHelper.getPopup(this);
		return popup;
	}

	public void setPopup(BasePopUp popup) {
		this.popup = popup;
	}

	/**
	 * Adds a scroll pane of this layout to parent, under the given pane name.
	 */
	public Cell add(UICreatorScrollPane pane, String paneName, Container parent) {
		pane.owner = this;
		pane.paneName = paneName;
		scrollPanes.put(paneName, pane);
		return parent.add(pane);
	}

	/**
	 * Puts the pane's first item, built by the layout, into the named pane.
	 */
	public void addScrollPaneCell(String paneName) {
		UICreatorScrollPane pane = scrollPanes.get(paneName);
		Actor item = getScrollPaneWidget(paneName);
		if (pane == null || item == null)
			return;
		setScrollPaneCellProperties(pane.getContent().add(item), paneName);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (data != null && data.getWidget() == this)
			data.sync();
	}

	public void deactivate(boolean removeAll) {
		deactivate();
	}
}
