/*
 * Makes a placed cart open trail-sweeper popups when it is tapped, or when its callout is clicked,
 * outside edit mode. It picks one of three popups: a locked-info popup, a loader popup or the
 * map-selection popup. The callout is built on the first draw, added to the active mode group, and
 * drawn only while drawActivityStatus is set. delete takes the callout back out of that group
 * along with the actor. Depth order is a fixed offset minus the primary tile's isoY.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.TrailSweeperInfoPopup;
import com.draviria.animaltown.ui.trailsweeper.LoaderPopup;
import com.draviria.animaltown.ui.trailsweeper.TSMapSelectionPopUp;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class TrailSweeperCartActor extends AnimationActor {

	/**
	 * Null until the first drawActivityStatus call creates it, and then reused; delete checks for
	 * null because the cart may be removed before it was ever drawn.
	 */
	Container callout;
	
	
	

	public TrailSweeperCartActor(String name, TiledAsset asset, TiledAsset largeTextureAsset, UserAsset userAsset, TileActor primaryTile, boolean defaultAnimationFacingLeft) {
		super(name, asset, largeTextureAsset, userAsset, primaryTile, defaultAnimationFacingLeft);
		setName(WidgetId.TRAIL_SWEEPER_CART.getName());
		this.setTouchable(Touchable.enabled);
		this.showAlways = true;
	}
	
	@Override
	public void tap(float x, float y, int count) {
		if(!KiwiGame.gameStage.editMode) {
			checkAndOpenTrailSweeperPopup();
		}
	}

	@Override
	public int getTileBasedZIndex(){
		// A larger isoY gives a smaller index: isoY 10 yields 22990, isoY 40 yields 22960.
		return 23000 - getBasePrimaryTile().isoY;
	}
		
	/**
	 * The checks run in order. An XP level below the configured minimum shows the locked message,
	 * with the level placed between two text parts. Otherwise, if map data has not arrived, only
	 * the loader is shown. Otherwise the selection popup opens.
	 */
	private void checkAndOpenTrailSweeperPopup() {
		if(User.getLevel(DbResource.Resource.XP) < GameParameter.trailSweeperMinLevel) {
			PopupGroup.getInstance().addPopUp(new TrailSweeperInfoPopup(UiText.TRAIL_SWEEPER_LOCKED_INFO_1.getText() + GameParameter.trailSweeperMinLevel + UiText.TRAIL_SWEEPER_LOCKED_INFO_2.getText()));
		}
		else if(TrailSweeper.isMapDataReceived == false){
			PopupGroup.getInstance().addPopUp(new LoaderPopup());	// map data not received yet, open only the loader popup
		}
		else{	
			// While that quest is active, the current map is preset before the selection popup is
			// constructed.
			if(Quest.isActiveQuest("trail_sweeper_gue_q1"))
				TSMapSelectionPopUp.setCurrentMapSelected(TrailSweeper.getInstance().getTrailSweeperMap("ts_chi"));
			PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("cart_asset"));
		}
	}
	
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		if(callout == null) {
			callout = new Container(UiAsset.CALLOUT_BG, WidgetId.TRAIL_SWEEPER_CART_CALLOUT);
			// Centres the callout over the actor: an actor width of 100 and a callout width of 60
			// put it 20 to the right of the actor's x. Vertically it sits a scaled 25 above the
			// asset's top. The position is set only at creation.
			callout.setX(getX() + (getWidth() - callout.getWidth()) / 2);
			callout.setY(getY() + getAsset().getHeight() + AssetConfig.scale(25));
			callout.add(new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET)).expand().top().left().pad(AssetConfig.scale(5), AssetConfig.scale(8), 0, 0).width(AssetConfig.scale(54)).height(AssetConfig.scale(54));
			
			// Clicks on the callout go to this actor, which handles them in click below.
			callout.setListener(this);
			callout.addListener(callout.getListener());
			KiwiGame.gameStage.activeModeGroup.addActor(callout);
		}
		// The callout is created even while the flag is off, but it is drawn only while the flag
		// is on.
		if(drawActivityStatus)
		callout.draw(batch, parentAlpha);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		if(!KiwiGame.gameStage.editMode) {
			checkAndOpenTrailSweeperPopup();
		}
	}
	
	@Override
	public void delete(){
		super.delete();
		if(callout != null) {
			KiwiGame.gameStage.activeModeGroup.removeActor(callout);
		}
	}
}
