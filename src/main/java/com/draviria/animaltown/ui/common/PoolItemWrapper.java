/*
 * Keeps a pooled item attached only while the wrapper keeps being drawn. When no item is held,
 * draw obtains one from getPool, makes it the only child and calls refreshData to fill it. act
 * frees the item back to the pool if draw did not run since the previous act. This depends on act
 * and draw alternating each frame.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Consumes an object from a pool when drawn, frees that object when not drawn.
 */
public abstract class PoolItemWrapper extends Container {
	protected Container parentContainer;
	protected ItemPool.IPoolItem item;
	
	// Set by draw and cleared after each act; an item not drawn since the last act is freed
	private boolean isBeingDrawn = false;

	public PoolItemWrapper() {
		super();
		setListener(this);
	}
	
	public PoolItemWrapper(WidgetId id, Container parentContainer) {
		super(id);
		this.parentContainer = parentContainer;
		setListener(this);
	}

	public PoolItemWrapper(WidgetId id, Container parentContainer, UiAsset background) {
		super(background, id);
		this.parentContainer = parentContainer;
		setListener(this);
	}
	
	public ItemPool.IPoolItem getItem() {
		return item;
	}
	
	public void setItem(ItemPool.IPoolItem item) {
		this.item = item;
	}
	
	public abstract void refreshData();

	@Override
	public void act(float delta) {
		if (!isBeingDrawn) {
			if (item != null) {
				getPool().free(item);
				item = null;
			}
		}
		super.act(delta);
		isBeingDrawn = false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		isBeingDrawn = true;
		if (item == null) {
			item = getPool().obtain();
			item.setParentContainer(parentContainer);
			// Clears any earlier child so the newly obtained item is the only actor inside the
			// wrapper.
			if (getChildren() != null && getChildren().size > 0)
				clearChildren();
			addActor((Actor)item);
			getPool().releaseFromFreeObjects(item);
			refreshData();
		}
		super.draw(batch, parentAlpha);
	}
	
	public abstract ItemPool<ItemPool.IPoolItem> getPool();
	
	@Override
	public void click(IWidgetId widgetId) {
		// A null item fails instanceof, so a click while no item is held does nothing.
		if (item instanceof IClickListener) {
			((IClickListener)item).click(widgetId);
		}
	}
}
