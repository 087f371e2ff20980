/*
 * Builds a flippable tile for one social gift, using the player's gift record to decide what the
 * tile shows. SocialGiftWidget looks up the UserSocialGift for its target and attaches one inner
 * group. That group lays out a front container (title, gift image, flip button, optional remaining
 * count, send button) and a back container (description and an OK button), and adds only the
 * front. animate() runs a two-stage horizontal squash whose completion callback swaps the two
 * faces, and draw() keeps the send button untouchable while no gifts remain.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class SocialGiftWidget extends SocialWidget.SocialContentWidget<SocialGift> {

	/**
	 * Per-player gift record; its available and currentCount give the remaining count, and an
	 * available of -1 switches the tile to its layout without a count.
	 */
	public UserSocialGift userSocialGift;

	public SocialGIFTWidgetGroup giftGroup;

	public SocialGiftWidget(SocialGift target) {
		super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.SOCIAL_GIFT_TILE);
	}

	@Override
	protected void initializeLayout() {
		// The record is fetched again on every layout pass, but the guard below creates and adds
		// the inner group only once, so repeated calls never stack a second group.
		userSocialGift = UserSocialGift.getuserSocialGift(target.name, target.type);
		if(giftGroup == null){
			giftGroup = new SocialGIFTWidgetGroup(this);
			this.addActor(giftGroup);
		}
	}



	class SocialGIFTWidgetGroup extends ActionGroup implements ActionCompleteListener {
		/**
		 * Holds the latest move action; animate() and onActionCompleted() each replace it.
		 */
		Action moveAction;
		/**
		 * True while back is the displayed face; flip() toggles it.
		 */
		boolean flipped = false;
		Container front;
		Container back;
		/**
		 * Front is built before back, so after construction this refers to the back description,
		 * which initializeBackView always creates.
		 */
		Label descLabel;
		private SocialGiftWidget parentWidget;
		public	SocialGIFTWidgetGroup(SocialGiftWidget parent){
			this.parentWidget = parent;
			initializeLayout();
		}

		public void initializeLayout() {
			// Both faces share the same scaled 170 by 170 size, so swapping them keeps the tile's
			// footprint; only their x offsets differ.
			front = new Container(AssetConfig.scale(170),AssetConfig.scale(170));

			front.setX(AssetConfig.scale(14));
			front.setY(AssetConfig.scale(77));

			back = new Container(AssetConfig.scale(170),AssetConfig.scale(170));
			back.setX(AssetConfig.scale(6));
			back.setY(AssetConfig.scale(77));

			initializeFrontView(front);
			initializeBackView(back);

			back.setListener(parentWidget);
			front.setListener(parentWidget);
			// Only the front starts attached; back stays detached until flip().
			addActor(front);
		}

		private Button sendButton;
		private void initializeFrontView(Container front) {
			Label titleLabel = new Label(parentWidget.target.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_DARK_BROWN));
			titleLabel.setAlignment(Align.center, Align.center);
			front.add(titleLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().top().padTop(AssetConfig.scale(-30));

			// The market asset is loaded before its width is read, and a width of 0 falls back to
			// Config.DEFAULT_SOCIAL_GIFT_WIDTH.
			parentWidget.target.getMarketAsset().load();
			TextureAssetImage giftImage = new TextureAssetImage(parentWidget.target.getMarketAsset());
			float width = parentWidget.target.getMarketAsset().getWidth();
			if(width == 0)
			{width = Config.DEFAULT_SOCIAL_GIFT_WIDTH;}

			switch(parentWidget.target.getSocialGiftType()){
				case RESOURCE:
					// Centers the image in the background width: a 200-wide background and a
					// 100-wide image give x = (200 - 100) / 2 = 50.
					giftImage.setX((UiAsset.SPECIAL_ITEM_BG.getWidth()-width)/2.0f);
					giftImage.setY(AssetConfig.scale(5));
					front.addActor(giftImage);
					break;

				case COLLECTABLE:
					// Collectables center on width / 2.5: a 100-wide image counts as 40, so with a
					// 200-wide background x = (200 - 40) / 2 = 80.
					giftImage.setX((UiAsset.SPECIAL_ITEM_BG.getWidth()-(width/2.5f))/2.0f);
					if(parentWidget.userSocialGift.available != -1) {
						giftImage.setY(AssetConfig.scale(-120));
					} else {
						giftImage.setY(AssetConfig.scale(-120));
					}
					front.addActor(giftImage);
					break;
			}
			front.row();

			// The flip button gets the widget's own id and is disabled at once; its top pad is -40
			// when a count label row follows and -75 when none does.
			if(parentWidget.userSocialGift.available != -1) {
				front.addButton(UiAsset.FLIP_BUTTON, UiAsset.FLIP_BUTTON, widgetId).top().padTop(AssetConfig.scale(-40)).right().padRight(AssetConfig.scale(-5));
				front.disableButton(widgetId);
			} else {
				front.addButton(UiAsset.FLIP_BUTTON, UiAsset.FLIP_BUTTON, widgetId).top().padTop(AssetConfig.scale(-75)).right().padRight(AssetConfig.scale(-5));
				front.disableButton(widgetId);
			}
			front.row();

			// For example, available 5 and currentCount 3 give 2; when available is -1 this value
			// drives neither the label nor the disabled button art.
			int remainingItemCount = parentWidget.userSocialGift.available - parentWidget.userSocialGift.currentCount;
			if(parentWidget.userSocialGift.available != -1) {
				descLabel = new Label( UiText.AVAILABLE.getText()+remainingItemCount, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_DARK_BROWN));
				descLabel.setAlignment(Align.bottom, Align.bottom);
				front.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().bottom().padBottom(AssetConfig.scale(-40));
				front.row();
			}

			// A remaining count of 0 or below picks the SOCIAL_TILE_BUTTON_D art; the button keeps
			// its id so draw() can find it later.
			if(remainingItemCount <= 0 && parentWidget.userSocialGift.available != -1){
				front.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_D, UiAsset.SOCIAL_TILE_BUTTON_D, WidgetId.SOCIAL_SEND_GIFT_BUTTON, UiText.SEND.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().padBottom(AssetConfig.scale(-50)).expand().padLeft(0);
			}
			else{
				front.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_SEND_GIFT_BUTTON, UiText.SEND.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().padBottom(AssetConfig.scale(-50)).expand().padLeft(0);
			}
			front.setListener(parentWidget);

			// While either of the two named quests is active, the send button stays disabled.
			if(KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ1") || KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ2"))
			{front.disableButton(WidgetId.SOCIAL_SEND_GIFT_BUTTON);}
			addActor(front);
		}

		private void initializeBackView(Container back) {
			Label titleLabel = new Label(parentWidget.target.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_DARK_BROWN));
			titleLabel.setAlignment(Align.center, Align.center);
			back.add(titleLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().top().padTop(AssetConfig.scale(-30));
			back.row();
			// An available of -1 shows text built around the gift description; otherwise the text
			// includes the available count and the upper-cased gift name.
			if(parentWidget.userSocialGift.available == -1) {
				descLabel = new Label( UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER.getText() + parentWidget.target.getDescription() + UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_DARK_BROWN));
				descLabel.setAlignment(Align.center, Align.center);
				descLabel.setWrap(true);
				back.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()-AssetConfig.scale(15)).expand().center();
			}
			else {
				descLabel = new Label( IntlTranslation.getTranslation(UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER.getText()) + " " + parentWidget.userSocialGift.available + " " + StringUtils.toUpperCase(parentWidget.target.getName()) + UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_DARK_BROWN));
				descLabel.setAlignment(Align.center, Align.center);
				descLabel.setWrap(true);
				back.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()-AssetConfig.scale(15)).expand().center();
			}
			back.row();
			// The back's OK button is registered under WidgetId.FLIP_BUTTON, so its clicks reach
			// the outer widget's listener with that id.
			back.addTextButton( UiAsset.SOCIAL_TILE_BUTTON, WidgetId.FLIP_BUTTON, UiText.OK.getText(),KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).bottom().expand().padBottom(AssetConfig.scale(-45));
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// Recomputed every frame, so a count change after construction still blocks sending;
			// only touch is disabled, and the button art chosen in initializeFrontView stays as
			// built.
			int remainingItemCount = parentWidget.userSocialGift.available - parentWidget.userSocialGift.currentCount;
			super.draw(batch, parentAlpha);
			if(remainingItemCount <= 0 && parentWidget.userSocialGift.available != -1){
				// Relies on the send button cell that initializeFrontView adds to front on every
				// path.
				sendButton = (TextButton)front.getCell(WidgetId.SOCIAL_SEND_GIFT_BUTTON).getWidget();
				sendButton.setTouchable(Touchable.disabled);
			}

		}

		public void animate()
		{
			// First half of the flip: slides 100 scaled units right while squashing the x scale to
			// 0.01 over 0.15 s; passing this as the listener makes onActionCompleted run when it
			// ends.
			moveAction = Actions.parallel(Actions.moveBy(AssetConfig.scale(100),0,0.15f),Actions.scaleTo(0.01f,1.0f,0.15f));

			addAction(moveAction, this);
		}

		@Override
		public void onActionCompleted(Action action) {
			// Swaps faces while the group is squashed almost flat, then reverses the move and
			// restores the scale; the null listener stops this second half from triggering another
			// flip.
			flip();
			moveAction = Actions.parallel(Actions.moveBy(AssetConfig.scale(-100),0,0.15f),Actions.scaleTo(1.0f,1.0f,0.15f));

			addAction(moveAction, null);
		}

		/**
		 * Removes the current face and adds the other, so after each call exactly one of front and
		 * back is a child.
		 */
		public void flip() {
			if(flipped){
				removeActor(back);
				addActor(front);
			}
			else{
				removeActor(front);
				addActor(back);
			}

			flipped = !flipped;
		}

	}
}
