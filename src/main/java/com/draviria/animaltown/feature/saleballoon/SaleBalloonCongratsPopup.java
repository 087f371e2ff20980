/*
 * Announces a sale-balloon discount, either a bundle Plan at a discount cost or a percentage off a
 * resource, with a countdown to an end epoch time. The constructor stores the sale values and then
 * builds the content in a fixed order. Subtitle, description, timer and thanks button are added to
 * windowBg, which addBackgroundWindow creates first. The timer is centred on the description
 * label, so the description must exist before it. Each click reaching `click` hands over to
 * SaleBalloonController.openShopOrBundlePopup.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class SaleBalloonCongratsPopup extends PopUp implements TimerListener{
	
	/**
	 * When true and discountedPlan is non-null, the bundle text is shown; otherwise the text comes
	 * from discountRes.
	 */
	private boolean isBundleSale = false;
	private DbResource.Resource discountRes = null;
	private int discountPercentage = 0;
	private Plan discountedPlan = null;
	
	TextureAssetImage glowImage = null;
	Label discountDescription = null;
	/**
	 * Passed to the TimerLabel as its end time. TESTUI builds it from
	 * Utility.getCurrentEpochTimeOnServer, so it uses that clock's units.
	 */
	private long endEpochTime;
	
	/**
	 * Parent of the subtitle, description, timer and thanks button; it stays null until
	 * addBackgroundWindow runs.
	 */
	private VerticalContainer windowBg;
	public SaleBalloonCongratsPopup(boolean bundleSale, DbResource.Resource resource, int percentage, Plan bundlePlan, long endTime)
	{
		super(UiAsset.BACKGROUND_LARGE, WidgetId.SALE_BALLOON_CONGRATS_POPUP);
		isBundleSale = bundleSale;
		discountedPlan = bundlePlan;
		discountRes = resource;
		discountPercentage = percentage;
		endEpochTime = endTime;
		initializeContent();
	}
	
	/**
	 * Builds a resource sale of 50 percent on the "axe" resource, with the first "exclusive_axe"
	 * plan, ending 3000 units after server time, and shows it through PopupGroup. Because
	 * bundleSale is false, the resource text and the axe reward image are used.
	 */
	public static void TESTUI(){
		
		SaleBalloonCongratsPopup saleBalloonPopup = new SaleBalloonCongratsPopup(false,DbResource.findById("axe").getResource(),50, (Plan) AssetHelper.getPlanByID("exclusive_axe", GenericDbHelper.DbType.GAME_DB).get(0),3000L+Utility.getCurrentEpochTimeOnServer());
		PopupGroup.getInstance().addPopUp(saleBalloonPopup);
	}
	
	/**
	 * The order matters: windowBg must exist before the steps that add to it, and addTimer reads
	 * discountDescription's position and width.
	 */
	void initializeContent(){
		addTitle();
		addBackgroundWindow();
		addSubtitle();
		addDiscountDescription();
		addTimer();
		initRewardImage();
		addThanksButton();
	}

	void addTitle(){		
		String title = UiText.SALE_BALLOON_CONGRATS_POPUP_TITLE.getText();
		initTitle(title, (int)AssetConfig.scale(375), (int)(getWidth() - AssetConfig.scale(20)), LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
	}

	void addBackgroundWindow(){
		windowBg = new VerticalContainer(InsetSize.THREE_HAT_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
		windowBg.setX(AssetConfig.scale(40));
		windowBg.setY(AssetConfig.scale(50));
		addActor(windowBg);
	}
	
	void addSubtitle(){				
		Label subtitle = new Label(UiText.SALE_BALLOON_CONGRATS_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		subtitle.setPosition(AssetConfig.scale(80),AssetConfig.scale(280));
		windowBg.addActor(subtitle);
	}
	
	void addDiscountDescription()
	{
		
		String description = "";
		// The bundle text needs both the flag and a plan; every "$#" becomes the plan's formatted
		// discount cost. If neither branch applies, an empty label is still added.
		if( isBundleSale && discountedPlan != null)
		{
			description = UiText.SALE_BALLOON_CONGRATS_POPUP_DESCRIPTION_BUNDLE.getText().replace("$#", ""+discountedPlan.getFormattedDiscountCost());
		}
		else if( discountRes != null )
		{
			// Every "#" becomes the percentage, for example 50 gives "50"; then every "@" becomes
			// the resource's camel-case name.
			description = UiText.SALE_BALLOON_CONGRATS_POPUP_DESCRIPTION_RESOURCE.getText().replace("#", discountPercentage+"");
			description = description.replace("@", discountRes.getCamelName());
		}
		
		discountDescription = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_LIGHT_YELLOW));
		discountDescription.setPosition(AssetConfig.scale(330),AssetConfig.scale(160));
		discountDescription.setAlignment(Align.center);
		windowBg.addActor(discountDescription);
		
	}
	
	void addTimer(){
		
		final Container container =new Container();
		container.setBackground(UiAsset.SALEBALLOON_TIMER_BG);
		final TimerLabel saleDurationLabel;
		
		// The label counts down to endEpochTime and reports to this popup as its TimerListener;
		// both callbacks here are empty, so this popup takes no action when the timer ends.
		saleDurationLabel = new TimerLabel(endEpochTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
		saleDurationLabel.setTruncateSpace(false);
		saleDurationLabel.setShowMinutes(true);
		container.add(saleDurationLabel).padLeft(AssetConfig.scale(20));
		
		container.setPosition(AssetConfig.scale(380), AssetConfig.scale(110));
		// This replaces the earlier x and centres the timer on the description: x = descX +
		// descWidth/2 - containerWidth/2. With the description at 330, width 200, and a container
		// width of 100, x = 330 + 100 - 50 = 380.
		container.setPosition(discountDescription.getX()+discountDescription.getWidth()/2-container.getWidth()/2,AssetConfig.scale(110));
		windowBg.addActor(container);
	}
		
	private void initRewardImage()
	{
		// The glow image is created once per instance and reused if this method runs again.
		if(glowImage == null ){
			glowImage = new TextureAssetImage(UiAsset.SALE_BALLOON_GLOW);
		}
		Container container = new Container();
		container.addActor(glowImage);
		// With the origin at the image centre, the glow spins in place; 30 degrees every 0.5
		// seconds, repeated forever, is 60 degrees per second.
		glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);
		RepeatAction icnRotateForever = Actions.forever(Actions.rotateBy(30f,0.5f));
		glowImage.addAction(icnRotateForever);
		
		TextureAssetImage itemImage;
		// The reward image depends only on discountRes: a non-null resource loads
		// "<name>_reward.png" from the sale-balloon folder, otherwise "bundle_reward.png" is
		// loaded.
		if(discountRes != null){
			itemImage = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SALEBALLOON+"/"+discountRes.getName()+"_reward.png", true));
		}
		else
		{
			itemImage = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_SALEBALLOON+"/bundle_reward.png", true));
		}
		
		itemImage.setPosition(AssetConfig.scale(0),AssetConfig.scale(0));
		container.addActor(itemImage);
		container.setPosition(AssetConfig.scale(110), AssetConfig.scale(130));
		// Added to the popup itself rather than windowBg, so its scaled 110, 130 position is
		// relative to the popup.
		addActor(container);
	}
	
	private void addThanksButton()
	{
		Container thanksButton = new Container();
		// With this popup as the listener, the thanks button's presses arrive in `click`.
		thanksButton.setListener(this);
		thanksButton.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.SALE_BALLOON_CONGRANTS_THANKS_BUTTON,
				UiText.SALE_BALLOON_CONGRATS_POPUP_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
		thanksButton.setPosition(AssetConfig.scale(320),AssetConfig.scale(40));
		windowBg.addActor(thanksButton);	
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case SALE_BALLOON_CONGRANTS_THANKS_BUTTON:
			stash(true);
			break;

		default:
			break;
		}
		// This runs after the switch for every id, so the shop or bundle popup is opened on any
		// click handled here, before super.click.
		SaleBalloonController.openShopOrBundlePopup(SaleBalloonBIEventManager.popupNameCongrats);
		super.click(widgetId);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void endTimer() {
		
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
