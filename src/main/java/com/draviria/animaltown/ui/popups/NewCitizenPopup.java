/*
 * Announces a newly arrived citizen in a large popup. A framed window shows a text naming the
 * citizen, the citizen's picture next to the picture of the asset that produced it, and an
 * announcer figure, with a rotating image and a particle emitter for effect. The constructor
 * builds all of this, and click stashes the popup for both the OK and the close button. draw moves
 * the two pictures every frame, depending on whether each is showing its real texture or the
 * default market fallback.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class NewCitizenPopup extends PopUp implements IClickListener
{
	/**
	 * Kept as fields so that draw can move them on each frame, depending on which texture is
	 * showing.
	 */
	private TextureAssetImage animalCitizenImage;
	private TextureAssetImage house;
	/**
	 * Must be assigned before initAnnouncementWindow runs, because that method reads it to build
	 * the producer picture.
	 */
	private Asset citizenProducer;
	/**
	 * Read again when the required textures are listed, after construction.
	 */
	private Citizen backedCitizen;

	public NewCitizenPopup(Citizen citizen, Asset citizenProducer)
	{
		super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
		this.citizenProducer = citizenProducer;
		// Added before any other child, so it is drawn beneath them. It is centred horizontally
		// and sits scale(90) below the popup's top edge.
		PopUp.addRotatingImage(this, 1, getWidth()/2,getHeight() - AssetConfig.scale(90));

		particleEmitter emitter = new particleEmitter((int)AssetConfig.scale(400), (int)AssetConfig.scale(400), (int)AssetConfig.scale(50), 0, (int)AssetConfig.scale(3));

		this.backedCitizen = citizen;
		initAnnouncementWindow(citizen);
		// Added after the announcement window, so the particles are drawn over it.
		addActor(emitter);

		initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), (int) AssetConfig.scale(370), (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_TITLE, false);
		// Works on the cell that initTitleAndCloseButton created, so this line must follow that
		// call.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(3)).padRight(AssetConfig.scale(3));
		addOkButton();
	}

	private void initAnnouncementWindow(Citizen citizen)
	{
		Container container = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3_SMALL_CURVE, UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setX(AssetConfig.scale(242));
		container.setY(AssetConfig.scale(78));

		addActor(container);
		// Every "#" in the information text is replaced by the translated citizen name.
		Label label = new Label(UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText().replaceAll("#", IntlTranslation.getTranslation(citizen.getName())), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_DESC));
		label.setWrap(true);
		label.setAlignment(Align.top, Align.center);
		label.setX(AssetConfig.scale(90));
		label.setY(AssetConfig.scale(200));
		container.addActor(label);

		Container citizenContainer = new Container(UiAsset.SELL_ITEM_ITEMBG);
		SpriteAsset defaultMarketAsset = Asset.getDefaultMarketAsset();
		// The default market asset is passed as the fallback texture; isFallBackAssetActive later
		// reports which of the two is shown.
		animalCitizenImage = new TextureAssetImage(citizen.getMarketTextureAsset(), defaultMarketAsset, true);
		animalCitizenImage.setScaleX(0.95f);
		animalCitizenImage.setScaleY(0.95f);
		citizenContainer.addActor(animalCitizenImage);
		citizenContainer.setX(AssetConfig.scale(45));
		citizenContainer.setY(AssetConfig.scale(30));
		container.addActor(citizenContainer);

		Container producerContainer = new Container(UiAsset.SELL_ITEM_ITEMBG);
		house = new TextureAssetImage(citizenProducer.getMarketTextureAsset(), defaultMarketAsset, true);
		house.setScaleX(0.8f);
		house.setScaleY(0.8f);
		producerContainer.addActor(house);
		// The producer box sits scale(198) to the right of the citizen box at the same height, so
		// the two pictures form one row.
		producerContainer.setX(citizenContainer.getX()+AssetConfig.scale(198));
		producerContainer.setY(citizenContainer.getY());
		container.addActor(producerContainer);

		Image announcer = new TextureAssetImage(UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset());
		announcer.setX(AssetConfig.scale(35f));
		// Centres the announcer vertically on the popup and lifts it by scale(3). For example, a
		// popup 500 high and an announcer 300 high give a y of 100 plus scale(3).
		announcer.setY(AssetConfig.scale(3f) + (getHeight() - announcer.getHeight()) / 2f);
		addActor(announcer);
	}

	private void addOkButton()
	{
		TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		Cell okBttnCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE , WidgetId.SUMMARY_OK_BUTTON, UiText.OKAY.getText(), style);
		okBttnCell.expand().bottom().right();
		okBttnCell.padBottom(AssetConfig.scale(18)).padRight(AssetConfig.scale(190));
		setListener(this);
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case SUMMARY_OK_BUTTON:
			case CLOSE_BUTTON:
				stash(false);
				break;
			default:
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
		setRequiredAsset(UiAsset.FLARE.getAsset(), UiAsset.SELL_ITEM_ITEMBG.getAsset(), UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset(), backedCitizen.getMarketTextureAsset(), backedCitizen.getProducerAssetMarketTextureAsset());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(animalCitizenImage.isFallBackAssetActive()) {
			animalCitizenImage.setX(AssetConfig.scale(20));
			animalCitizenImage.setY(AssetConfig.scale(30));
		}
		else {
			animalCitizenImage.setX(0);
			animalCitizenImage.setY(0);
		}

		if(house.isFallBackAssetActive()) {
			house.setX(AssetConfig.scale(30));
			house.setY(AssetConfig.scale(45));
		}
		else {
			house.setX(AssetConfig.scale(10));
			house.setY(AssetConfig.scale(25));
		}
		super.draw(batch, parentAlpha);
	}
}
