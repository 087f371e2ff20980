/*
 * Lists the mystery box tickets the player can open, as a horizontal scroll strip of tiles inside
 * a framed window. Show looks up the "mystery_box" FeaturesAndSale entry and opens the popup with
 * it. The constructor builds the title (taken from the intro popup's definition row) and the
 * window, then the scroll pane around scrollContainer. It next fills that container with one
 * MysteryBoxTile per active ticket metadata entry. Finally it adds edge fades over both ends of
 * the strip. Both handled buttons stash the popup with true.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

public class MysteryBoxPopup extends PopUp {

	public String getMinigameSource(){
		// Reads the name from the entry passed in by Show, so it depends on a matching
		// "mystery_box" row having been found.
		return featureAndSale.featureName;
	}

	private VerticalContainer windowBg;
	private String titleStr = "THANKSGIVING SPECIAL!";
	private String subTitleStr = "A bountiful Cornuopia of surprises!";
	private String subTitleStr2 = "Each Cornucopia is magical and contains resources or\nholiday decorations! Some contain 100 Swords!";
	private String bottomLabelStr = "Available this Thanksgiving only!";
	private String ticketImage = "intro_cornucopia.png";
	private String isoAssetImage = "intro_iso_asset.png";
	private String isoResourceImage = "intro_resource.png";
	private String annourcerImage = Config.ANNOUNCERS_PATH+ "maid.png";

	/**
	 * Created at construction so the scroll pane can wrap it before addContentToScrollView fills
	 * it with tiles.
	 */
	Container scrollContainer = new Container();
	FeaturesAndSale featureAndSale = null;

	public static void TESTUI() {
		Show();
	}

	public static void Show() {
		FeaturesAndSale fas = null;
		// Takes the first entry whose featureName equals "mystery_box"; if none matches, fas stays
		// null and the popup is built with null.
		for(FeaturesAndSale f : AssetHelper.getFeaturesAndSale()){
			if(f.featureName.equals("mystery_box")){
				fas = f;
				break;
			}
		}
		PopupGroup.getInstance().addPopUp(new MysteryBoxPopup(fas));
	}

	public MysteryBoxPopup(FeaturesAndSale featureAndSale) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MYSTERY_BOX_POPUP);
		this.featureAndSale = featureAndSale;
		initializeContent();
	}

	void initializeContent() {
		// Attaches the popup's own listener to itself before any content is built.
		this.addListener(getListener());
		getUIContentFromDB();
		addTitle();
		addBackgroundWindow();
		addScrollPane();
		// Runs after addScrollPane: the pane already holds scrollContainer, so the tiles added
		// here appear inside the scroll area.
		addContentToScrollView();
		addScrollEdge();
	}

	void getUIContentFromDB() {
		PopupDefinition def = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
		if(def != null) {
			titleStr = def.title;
		}
	}

	void addTitle() {
		initTitleAndCloseButton(titleStr, (int) AssetConfig.scale(400),
				(int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON_SQUARE,
				LabelStyleName.BOLD_40_CUSTOM_WHITE, false, new boolean[]{false});
	}

	void addBackgroundWindow() {
		windowBg = new VerticalContainer(new InsetSize(
				(int) AssetConfig.scale(720), (int) AssetConfig.scale(310)),
				UiAsset.INSET_NINE_PATCH_IMAGE);
		windowBg.setPosition(AssetConfig.scale(40), AssetConfig.scale(50));
		addActor(windowBg);

	}

	void addContentToScrollView() {

		// Each active metadata entry becomes one ticket, wrapped in a tile that gets this popup as
		// its parent. The tiles are added without row breaks, so they form a single horizontal
		// row.
		for(FeatureMetaData metaData : MysteryBoxController.getActiveTicketMetaDetas()) {
			MysteryBoxTicket mysteryBox = new MysteryBoxTicket(metaData);
			MysteryBoxTile tile = new MysteryBoxTile(this, mysteryBox);
			scrollContainer.add(tile);
		}
	}

	void addScrollPane() {
		Table content = new Container();
		content.add(scrollContainer);
		GameScrollPane pane = new GameScrollPane(content, 100);
		pane.setTouchable(Touchable.enabled);
		pane.layout();
		// The pane fills the window's full height and is 20 scaled units narrower than the window.
		windowBg.add(pane).width(windowBg.getWidth() - AssetConfig.scale(20)).height(windowBg.getHeight() - AssetConfig.scale(0));
	}

	private void addScrollEdge() {

		// Added after the scroll pane, so the left and right feathers are drawn over the strip's
		// ends.
		Feather edgeLeft = new Feather(Feather.FeatherSize.MYSTERYBOX_SCROLL_WINDOW,
				Feather.FeatherDirection.LEFT);
		edgeLeft.setX(AssetConfig.scale(0));
		edgeLeft.setY(AssetConfig.scale(0));
		windowBg.addActor(edgeLeft);

		Feather edgeRight = new Feather(Feather.FeatherSize.MYSTERYBOX_SCROLL_WINDOW,
				Feather.FeatherDirection.RIGHT);
		// An x of 720 scaled units matches the window width set in addBackgroundWindow, so this
		// feather sits at the right edge.
		edgeRight.setX(AssetConfig.scale(720));
		edgeRight.setY(AssetConfig.scale(0));
		windowBg.addActor(edgeRight);
	}

	void addLabels() {

		Label subTitleLabel = new Label(subTitleStr, KiwiGame.getSkin()
				.getStyle(LabelStyleName.NORMAL_24_WHITE));
		windowBg.add(subTitleLabel);

		Label subTitleLabel2 = new Label(subTitleStr2, KiwiGame.getSkin()
				.getStyle(LabelStyleName.NORMAL_14_WHITE));
		// center alignment
		subTitleLabel2.setAlignment(Align.center);
		windowBg.add(subTitleLabel2);

		windowBg.top();
		Label bottomLabel = new Label(bottomLabelStr, KiwiGame.getSkin()
				.getStyle(LabelStyleName.NORMAL_18_WHITE));

		windowBg.add(bottomLabel).expand().bottom()
				.padBottom(AssetConfig.scale(10));
	}

	private void addButtons() {
		Container container = new Container();

		container.setListener(this);
		container.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE,
				UiAsset.BUTTON_BASE, WidgetId.MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON,
				UiText.MYSTERY_BOX_INTRO_CHECKITOUT.getText(),
				KiwiGame.getSkin().getStyle(
						TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
		container.setPosition(AssetConfig.scale(400), AssetConfig.scale(40));
		addActor(container);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The base class click runs before the local handling here, the reverse of the intro
		// popup's order.
		super.click(widgetId);
		WidgetId button = (WidgetId) widgetId;
		switch (button) {
		case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
			this.stash(true);
			break;

		case CLOSE_BUTTON:
			this.stash(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	private void initRewardImages() {

	}

}
