/*
 * Shows one collectable as a flippable inventory tile. The front face holds the item image, a
 * "have/max" count, the upper-cased translated name and a flip button, and the back face holds the
 * description. Tiles come from a shared static pool. Each InventoryCollectableItemWrapper keeps
 * the collectable, quantity and flipped state, and its refreshData pushes them into the pooled
 * tile it holds and asks that tile to refresh. The first refresh builds both faces; later
 * refreshes only swap the texts and image. A click runs a two-phase animation whose completion
 * callbacks swap the faces and then re-enable touch.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

public class InventoryCollectableItem extends VerticalContainer implements IClickListener, ItemPool.IPoolItem, ActionCompleteListener {

	private Container itemBg;
	private Label nameLabel;
	private Label quantityLabel;
	private Label descLabel;
	private Container quantityContainer;
	private TextureAsset specialItem;
	/**
	 * Set by setCollectableAndQuantity and read while building or refreshing the faces, so it must
	 * be set before refreshLayout runs.
	 */
	private int quantity;
	private Collectable collectable;
	VerticalContainer front;
	VerticalContainer back;
	/**
	 * False while the squeeze half of the flip runs and true during the expand half, so
	 * onActionCompleted can tell which phase just ended.
	 */
	boolean flipComplete = false;
	Action moveAction;

	public InventoryCollectableItem() {
		super(WidgetId.COLLECTABLE_ITEM);
		setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
		setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		
        front = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
        front.setHeight(getHeight());
        front.setWidth(getWidth());

        back = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
        back.setHeight(getHeight());
        back.setWidth(getWidth());
        
        // The group is the tile's only child and holds whichever face is showing; the flip
        // animations move and scale the group, not the faces.
        group = new ActionGroup();
        group.setWidth(getWidth());
        group.setHeight(getHeight());

        add(group).align(Align.center);
        front.addListener(front.getListener());
        front.setListener(front);
        front.setTouchable(Touchable.enabled);
        back.addListener(back.getListener());
        back.setListener(back);
        back.setTouchable(Touchable.enabled);
    }

	private ActionGroup group;
	
	private void initializeBackView() {
		descLabel = new IntlLabel(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN),true);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.center);
		back.add(descLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - 35).top().padLeft(AssetConfig.scale(15)).expand().center().padRight(AssetConfig.scale(15)).padBottom(AssetConfig.scale(15));
	}

	private void initializeFrontView() {
		// itemBg marks that this pooled tile has already been built; once it is set, this method
		// only re-adds the front to the group.
		if(itemBg == null){
			itemBg = new Container(UiAsset.SPECIAL_ITEM_BG, WidgetId.COLLECTABLE_ITEM);
			itemBg.setListener(this);
			itemBg.setX(AssetConfig.scale(14));
			itemBg.setY(AssetConfig.scale(74));
			front.addActor(itemBg);
			itemBg.activate();
			// This image is the first child of itemBg, and refreshForNewCollectable fetches it by
			// index 0, so nothing may be added to itemBg before it.
			TextureAssetImage itemBgImage = new TextureAssetImage(collectable.getSpecialItemAsset(), Collectable.getDefaultItemAsset(),true);
			itemBgImage.setX(AssetConfig.scale(25));
			itemBgImage.setY(AssetConfig.scale(-110));
			itemBg.addActor(itemBgImage);
	
			quantityContainer = new Container(UiAsset.AMOUNT_DISPLAY_BOX, WidgetId.COLLECTABLE_ITEM);
			quantityContainer.activate();
	
			// Shows the count against the maximum; for example, quantity 3 with maxCount 10 gives
			// "3/10".
			quantityLabel = new Label(quantity + "/" + collectable.maxCount, KiwiGame.getSkin().get(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class));
			quantityLabel.setWrap(true);
			quantityLabel.setAlignment(Align.center);
			quantityContainer.add(quantityLabel).minWidth(UiAsset.AMOUNT_DISPLAY_BOX.getWidth()).padLeft(UiAsset.AMOUNT_DISPLAY_BOX.getWidth()/2-AssetConfig.scale(50)).padBottom(AssetConfig.scale(5));
			quantityContainer.setY((itemBg.getY()) / 2 - AssetConfig.scale(10));
			quantityContainer.setX(itemBg.getX() + AssetConfig.scale(10));
			quantityContainer.setListener(this);
			front.addActor(quantityContainer);
		
			nameLabel = new Label(IntlTranslation.getTranslation(collectable.name).toUpperCase(), KiwiGame.getSkin().get(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class));
			nameLabel.setWrap(true);
			nameLabel.setAlignment(Align.center);
			front.add(nameLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - 25).top().padTop(5).expand().right().padRight(20);
			front.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.COLLECTABLE_ITEM, "",KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).expand().bottom().padBottom(AssetConfig.scale(25)).right().padRight(AssetConfig.scale(28));
			UiAsset.FLIP_BUTTON.getAsset().setAsInDisposableAsset();
		}
        group.addActor(front);
	}
	
	private void refreshForNewCollectable(){
		if(itemBg != null){
			// Relies on initializeLayout having built both faces together, so the image, both
			// front labels and the description label all exist once itemBg does.
			TextureAssetImage itemBgImage = (TextureAssetImage) itemBg.getChildren().get(0);
			// The reused image's old backed asset is cleared before the new collectable's assets
			// are set on it.
			itemBgImage.clearBackedAsset();
			itemBgImage.setAsset(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset());
			nameLabel.setText(IntlTranslation.getTranslation(collectable.name).toUpperCase());
			quantityLabel.setText(quantity + "/" + collectable.maxCount);
			descLabel.setText(collectable.getDescription());
		}
	}
	
	
	@Override
	public void lazyInitialize() {
	}
	
	// First completion: the tile is squeezed, so swap the faces and expand it back; second completion: re-enable touch.
	@Override
	public void onActionCompleted(Action action) {
		if(!flipComplete){
			InventoryCollectableItemWrapper poolItemWrapperObject = (InventoryCollectableItemWrapper) getPoolItemWrapperObject();
			// The face shown is the opposite of the wrapper's current flag, and the flag is then
			// toggled so it stays in step with the visible face.
			flip(!poolItemWrapperObject.flipped);
			poolItemWrapperObject.flipped = !poolItemWrapperObject.flipped;
			// Mirrors animate: the group moves left by half the tile width while its x scale
			// returns to 1. With a 200-wide tile it went 100 right and now comes 100 left, a net
			// move of zero.
			moveAction = Actions.parallel(Actions.moveBy(-UiAsset.SHOP_ITEM_TILE.getWidth()/2, 0, 0.15f), Actions.scaleTo(1f, 1f, 0.15f));
			group.addAction(moveAction,this);
			flipComplete =true;
		} else {
			setTouchable(Touchable.enabled);
			flipComplete =false;
		}
	}
	
	public void animate(){
		// Touch stays off until the second action completion, so clicks during the 0.3-second flip
		// (two 0.15-second halves) are ignored.
		setTouchable(Touchable.disabled);
		// Scaling uses scene2d's default bottom-left origin. Shifting right by half the width
		// while squeezing the x scale almost to zero therefore makes the tile appear to fold
		// toward its centre.
		moveAction = Actions.parallel(Actions.moveBy(UiAsset.SHOP_ITEM_TILE.getWidth()/2, 0, 0.15f), Actions.scaleTo(0.00001f, 1f, 0.15f));
		group.addAction(moveAction,this);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widget = (WidgetId) widgetId;
		// The tiles, background and quantity box built here all use COLLECTABLE_ITEM, so a click
		// on any of them starts the flip; other ids are ignored.
		switch (widget) {
		case COLLECTABLE_ITEM:
			animate();
			break;
		default:
			break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
	
	/**
	 * True shows the back and false the front; the other face is removed first so only one face is
	 * ever in the group.
	 */
	public void flip(boolean isFlipped){
		if(!isFlipped){
			group.removeActor(back);
			group.addActor(front);
		}else {
			group.removeActor(front);
			group.addActor(back);
		}
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		// Assumes the tile sits inside its wrapper. The casts in onActionCompleted and
		// refreshLayout further need that wrapper to be an InventoryCollectableItemWrapper.
		return (PoolItemWrapper) getParent();
	}

	public void initializeLayout() {
		initializeFrontView();
		initializeBackView();
		// Replaces the listeners set in the constructor, so clicks on either face reach click
		// here.
		front.setListener(this);
		back.setListener(this);
	}

	private void setCollectableAndQuantity(Collectable collectable, int quantity) {
		this.collectable = collectable;
		this.quantity = quantity;
	}

	@Override
	public void refreshLayout() {
		// On first use this builds both faces; on reuse it only updates the content. Either way
		// the face is then chosen from the wrapper's flag, since a pooled tile may last have shown
		// another wrapper's face.
		if(itemBg == null)
			initializeLayout();
		else
			refreshForNewCollectable();
		flip(((InventoryCollectableItemWrapper)getPoolItemWrapperObject()).flipped);
	}

	@Override
	public void setParentContainer(Container parentContainer) {
	}

	public static class InventoryCollectableItemWrapper extends PoolItemWrapper {

		/**
		 * A single pool, shared by every wrapper, created with 10 as its initial size.
		 */
		private static ItemPool inventoryCollectableItemPool = new InventoryCollectableItemPool(10);
		/**
		 * The flip state lives in the wrapper rather than the tile, so it survives the tile being
		 * returned to the pool and reused.
		 */
		public boolean flipped = false;
		public Collectable collectable;
		private int quantity;
		
		public InventoryCollectableItemWrapper(Container parentContainer, Collectable collectable, int quantity) {
			super(WidgetId.COLLECTABLE_ITEM, parentContainer);
			setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
			setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
			this.collectable = collectable;
			this.quantity = quantity;
		}
		
		@Override
		public void refreshData() {
			InventoryCollectableItem inventoryCollectableItem = (InventoryCollectableItem) item;
			// The data must be copied before refreshLayout because the layout reads it.
			inventoryCollectableItem.setCollectableAndQuantity(collectable, quantity);
			inventoryCollectableItem.refreshLayout();
		}
		
		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return inventoryCollectableItemPool;
		}
		
		public static void disposeOnFinish(){
			// Clears the shared pool for all wrappers at once.
			inventoryCollectableItemPool.clear();
		}
	}	
	
	private static class InventoryCollectableItemPool extends ItemPool<InventoryCollectableItem> {

		public InventoryCollectableItemPool(int initialSize) {
			super(initialSize, initialSize);
		}

		@Override
		protected InventoryCollectableItem newObject() {
			// Called by the pool when it needs a fresh tile; the tile builds its faces later, on
			// its first refreshLayout.
			return new InventoryCollectableItem();
		}
	}

}
