/*
 * Shows a fullscreen news popup listing featured daily offers in a row that scrolls only sideways.
 * An item becomes a NewsFeaturedItem only if its asset has a market texture, the user's XP level
 * reaches the asset's minimum level, and the item has not expired. Each NewsFeaturedItem has a
 * remaining-time badge and a shop tile. If no item qualifies, one placeholder tile is shown.
 * Clicking an offer either opens the jam popup or closes the news popup and starts the purchase.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.utility.Utility;

import java.util.List;

public class NewsPopUp extends PopUp implements IClickListener{
	public static String NEWS_TIMER_STLYE = "news_timer";
	Label.LabelStyle timerLabelStyle;
	Label.LabelStyle saleBoxLabelStyle;
	private CustomSkin skin = KiwiGame.getSkin();

	public NewsPopUp(List<DailyNewsItem> featuredAssets) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.NEWS_POPUP);
		initializeContents(featuredAssets);
	}
	
	private void initializeContents(List<DailyNewsItem> featuredAssets) {
		Table table = new Container();
		ScrollPane itemsMenuScrollPane = new ScrollPane(table);
		// Allows horizontal scrolling and disables vertical scrolling, so extra offers extend the
		// row sideways.
		itemsMenuScrollPane.setScrollingDisabled(false, true);
		Cell cell = add(itemsMenuScrollPane).bottom().expand().left().padLeft(AssetConfig.scale(33));
		// A null list skips filling, which leaves the table with no cells and no placeholder.
		if ( featuredAssets != null ) {
			fillInItemMenuTable(itemsMenuScrollPane, featuredAssets);
		}
		// The preferred width fits three and a third tiles plus scale(36). For example, a tile
		// width of 300 gives 900 + 100 + scale(36).
		cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + (UiAsset.SHOP_ITEM_TILE.getWidth()/3) + AssetConfig.scale(36));
		// A short row stays pinned to the left.
		table.align(Align.left);
	}
	
	private void fillInItemMenuTable(ScrollPane itemsMenuScrollPane, List<DailyNewsItem> featuredAssets)
	{
		Table widget = (Table) itemsMenuScrollPane.getWidget();
		// An item is shown only when its asset's minLevel is at or below the user's current XP
		// level and its expiry lies after the current server epoch time. An item that has exactly
		// reached its expiry is dropped.
		for ( int i=0 ; i < featuredAssets.size(); ++i ) {
			// filter out assets not having correct textures
			if ( featuredAssets.get(i).getAsset().getMarketTextureAsset() == null ) {
				continue;
			}
			// filter out expired news items and min level not satisfied
			if (featuredAssets.get(i).getAsset().minLevel <= User.currentLevelMap.get(DbResource.Resource.XP).level &&
					featuredAssets.get(i).expiryTime - Utility.getMainGame().getCurrentEpochTimeOnServer() > 0 ) {
				widget.add(new NewsFeaturedItem(featuredAssets.get(i), this)).padRight(AssetConfig.scale(5));
			}	
		}
		// The count covers only the items that passed both filters.
		if ( widget.getCells().size() == 0 ) {
			// placeholder item when nothing is shown
			widget.add(new NewsFeaturedItem()).padBottom(AssetConfig.scale(50));
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.NEWS_TIME_COUNTER.getAsset(), UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}

	private void initializeBackground() {}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}



	private class NewsFeaturedItem extends VerticalContainer implements IClickListener
	{
		private DailyNewsItem item;
		private NewsPopUp newsWindow;

		public NewsFeaturedItem()
		{
			super(UiAsset.SHOP_ITEM_TILE);
			this.addLabel("PLACE HOLDER \n TODAY ???", NewsPopUp.this.skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class), false);
		}

		public NewsFeaturedItem(DailyNewsItem dailyNewsItem, NewsPopUp newsPopUp) {
			super();
			this.item = dailyNewsItem;
			this.newsWindow = newsPopUp;
			initialize();
		}

		private void initialize()
		{
			addLabel(UiText.OFFER_END.getText(),NewsPopUp.this.skin.get( LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class), true).padBottom(AssetConfig.scale(-5)).padRight(AssetConfig.scale(10));
			Asset asset = this.item.getAsset();
			// The remaining seconds are shown in the largest whole unit: 90000 gives 1 day, 7200
			// gives 2 hours and 150 gives 2 minutes. Anything under 60 shows 1 minute, including a
			// value that has reached zero or below since filtering.
			long time = this.item.expiryTime - Utility.getMainGame().getCurrentEpochTimeOnServer();
			long days = (long) (time/86400);
			String displayMsg = "";
			if ( days  >= 1 ) {
				displayMsg = days + " " + UiText.DAYS.getText();
			}
			else {
				long hours = (long) (time/3600);
				if ( hours >= 1 ) {
					displayMsg = hours +  " " + UiText.HOURS.getText();
				}
				else {
					long mins = (long) ( time / 60 );
					if ( mins >= 1 ) {
						displayMsg =   mins + " " + UiText.MINS.getText();
					}
					else {
						displayMsg =  1 + " " + UiText.MINS.getText();
					}
				}
			}
			Cell timerCell = addTextButton(UiAsset.NEWS_TIME_COUNTER, WidgetId.NEWS_ITEM_TIMER.setSuffix(asset.id),displayMsg, NewsPopUp.this.skin.getStyle(NEWS_TIMER_STLYE, TextButton.TextButtonStyle.class), true);
			timerCell.padRight(AssetConfig.scale(8)).padBottom(AssetConfig.scale(1));
			// Padding the button's first cell raises the time text by scale(12) inside the counter
			// graphic.
			TransformableButton timerButton = (TransformableButton) timerCell.getWidget();
			Cell cell = timerButton.getCells().get(0);
			cell.padBottom(AssetConfig.scale(12));

			ShopItem shopItem = new ShopItem(this.newsWindow, asset, true);
			// Clicks on the shop tile go to this item's click handler rather than to the popup.
			shopItem.setListener(this);
			add(shopItem).bottom().padBottom(AssetConfig.scale(20));
		}

		@Override
		public void click(IWidgetId widgetId)
		{
			// When JamPopup.show returns true, the news popup stays open and no purchase starts.
			// Otherwise the popup is stashed before the purchase begins.
			if(JamPopup.show(item.getAsset(), null, 0, JamPopup.JamPopupSource.DAILY_NEWS, "", ""))
			{
				return;
			}
			this.newsWindow.stash(false);
			item.getAsset().startPurchase();
		}

		@Override
		public void focus() {}

		@Override
		public void unfocus() {}
	}
}
