/*
 * Shows the mystery box intro offer: a framed window of text and images, a countdown, an announcer
 * figure and two actions. The constructor stores the end time and builds the layout, then records
 * the current server time as a user preference. Text and image names start from built-in defaults
 * and are replaced from the popup definition row when it has enough parts. When the countdown
 * reaches endEpochTime, endTimer closes the popup. The check-it-out button opens MysteryBoxPopup
 * and stashes this one, while "Not Now" stashes it with true.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxIntroPopup extends PopUp implements TimerListener {

	private VerticalContainer windowBg;
	/**
	 * Defaults for when no definition row exists or its split lists are too short; the default
	 * image names are used as given, while names from the database get
	 * MysteryBoxConfig.assetSubfolder in front.
	 */
	private String titleStr = "THANKSGIVING SPECIAL!";
	private String subTitleStr = "A bountiful Cornuopia of surprises!";
	private String subTitleStr2 = "Each Cornucopia is magical and contains resources or\nholiday decorations! Some contain 100 Swords!";
	private String bottomLabelStr = "Available this Thanksgiving only!";
	private String ticketImage = "intro_cornucopia.png";
	private String isoAssetImage = "intro_iso_asset.png";
	private String isoResourceImage = "intro_resource.png";
	private String annourcerImage = Config.ANNOUNCERS_PATH + "maid.png";

	/**
	 * End of the offer in server epoch milliseconds, handed to the TimerLabel in addTimer.
	 */
	private long endEpochTime;

	private TextureAssetImage leavesDecorImage = null;

	public static void TESTUI() {
		// The end time is 5 * 60 * 1000 = 300000 ms after the current server time, so the
		// countdown starts at five minutes.
		PopupGroup
				.getInstance()
				.addPopUp(
						new MysteryBoxIntroPopup(Utility.getMainGame()
								.getCurrentEpochTimeOnServer() + 5 * 60 * 1000));
	}

	public static void show(long endTime) {
		PopupGroup.getInstance().addPopUp(new MysteryBoxIntroPopup(endTime));
	}

	public MysteryBoxIntroPopup(long endTime) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MYSTERY_BOX_INTRO_POPUP);
		endEpochTime = endTime;
		initializeContent();
		// Written after the content is built: a decimal string of server epoch milliseconds, made
		// by appending "" and stored under MysteryBoxConfig.popupSeenTimeKey.
		long popupSeenTime = Utility.getMainGame()
				.getCurrentEpochTimeOnServer();
		User.setPreference(MysteryBoxConfig.popupSeenTimeKey, popupSeenTime
				+ "");
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	void initializeContent() {
		// Order matters here. The database load must run first because every later step reads the
		// text and image fields. addBackgroundWindow must come before the arrows, images, labels,
		// timer and leaves, since they all attach to windowBg. addLeaves runs last, so it is added
		// after the other window children and drawn over them.
		getUIContentFromDB();
		addTitle();
		addBackgroundWindow();
		addArrows();
		addImages();
		addLabels();
		addTimer();
		addAnnouncer();
		addButtons();
		addLeaves();
	}

	void getUIContentFromDB() {
		PopupDefinition def = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
		if(def != null) {
			titleStr = def.title;
			// The description is split on a literal '|', escaped because split takes a regex. For
			// example, "A|B|C" sets the two subtitles to A and B and the bottom line to C. Extra
			// parts are ignored, and fewer than three keeps all three defaults.
			String[] descSplit = def.description.split("\\|");
			if(descSplit.length>=3) {
				subTitleStr = descSplit[0];
				subTitleStr2 = descSplit[1];
				bottomLabelStr = descSplit[2];
			}
			// Needs at least four '|'-separated names: ticket, iso asset, resource and announcer,
			// in that order. With fewer, all four defaults stay.
			String[] announcerImageSplit = def.announcerImage.split("\\|");
			if(announcerImageSplit.length>=4) {
				ticketImage = MysteryBoxConfig.assetSubfolder + announcerImageSplit[0];
				isoAssetImage = MysteryBoxConfig.assetSubfolder + announcerImageSplit[1];
				isoResourceImage = MysteryBoxConfig.assetSubfolder + announcerImageSplit[2];
				annourcerImage = MysteryBoxConfig.assetSubfolder + announcerImageSplit[3];
			}
		}

	}

	void addTitle() {
		initTitle(titleStr, (int) AssetConfig.scale(405),
				(int) (getWidth() - AssetConfig.scale(10)),
				LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
	}

	void addBackgroundWindow() {
		windowBg = new VerticalContainer(new InsetSize(
				(int) AssetConfig.scale(540), (int) AssetConfig.scale(330)),
				UiAsset.INSET_NINE_PATCH_IMAGE);
		windowBg.setX(AssetConfig.scale(230.0f));
		windowBg.setY(AssetConfig.scale(70.0f));
		addActor(windowBg);

	}

	void addLabels() {

		Label subTitleLabel = new Label(subTitleStr, KiwiGame.getSkin()
				.getStyle(LabelStyleName.BOLD_16_WHITE));
		// The 50-unit top padding pushes the first line down inside the window; the second line's
		// padTop of -5 then pulls it up close to this one.
		windowBg.add(subTitleLabel).padTop(AssetConfig.scale(50)).left()
				.padLeft(AssetConfig.scale(10));

		Label subTitleLabel2 = new Label(subTitleStr2, KiwiGame.getSkin()
				.getStyle(LabelStyleName.NORMAL_12_WHITE));
		// left alignment
		subTitleLabel2.setAlignment(Align.left);
		// Wrapping together with the fixed cell width of 270 scaled units breaks long descriptions
		// into lines inside the left part of the window.
		subTitleLabel2.setWrap(true);
		windowBg.add(subTitleLabel2).width(AssetConfig.scale(270)).left()
				.padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-5));
		// Aligns the table's rows to the window's top-left corner, instead of centring them in the
		// inset.
		windowBg.top().left();

		Label bottomLabel = new Label(bottomLabelStr, KiwiGame.getSkin()
				.getStyle(LabelStyleName.NORMAL_18_WHITE));
		windowBg.add(bottomLabel).left();
	}

	void addLeaves() {
		leavesDecorImage = new TextureAssetImage(
				UiAsset.MYSTERY_BOX_LEAVES_DECOR);
		windowBg.addActor(leavesDecorImage);
		// Placed after addActor, in window-local coordinates: 265 scaled units up from the
		// window's bottom-left.
		leavesDecorImage.setPosition(AssetConfig.scale(0),
				AssetConfig.scale(265));
	}

	void addTimer() {

		Container timerBg = new Container();
		timerBg.setBackground(UiAsset.MYSTERY_BOX_TIMER_BG);
		// This popup is the TimerListener, so the label calls notifyTimerUpdate on updates and
		// endTimer when endEpochTime is reached.
		TimerLabel timerLabel = new TimerLabel(endEpochTime, "", false,
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE),
				this);
		timerLabel.setTruncateSpace(false);
		timerLabel.setShowMinutes(true);
		timerBg.add(timerLabel).padLeft(AssetConfig.scale(50));
		// Added with addActor rather than as a table cell, so it sits at a fixed spot along the
		// window's bottom edge and is not part of the label layout.
		timerBg.setPosition(AssetConfig.scale(150), AssetConfig.scale(0));
		windowBg.addActor(timerBg);
	}

	@Override
	public void notifyTimerUpdate() {

	}

	@Override
	public void endTimer() {
		// Countdown end closes the popup the same way the "Not Now" button does.
		this.stash(true);
	}

	private void addAnnouncer() {
		// Added to the popup itself, not to windowBg, so it is positioned relative to the
		// full-screen background.
		TextureAssetImage theAnnouncers = new TextureAssetImage(
				TextureAsset.get(annourcerImage, true));
		theAnnouncers.setPosition(AssetConfig.scale(10),
				AssetConfig.scale(10));
		addActor(theAnnouncers);
	}

	private void addArrows() {
		TextureAssetImage arrowSmall = new TextureAssetImage(
				UiAsset.MYSTERY_BOX_ARROW_SMALL);
		arrowSmall.setPosition(AssetConfig.scale(190),
				AssetConfig.scale(100));
		windowBg.addActor(arrowSmall);

		TextureAssetImage arrowBig = new TextureAssetImage(
				UiAsset.MYSTERY_BOX_ARROW_BIG);
		arrowBig.setPosition(AssetConfig.scale(200),
				AssetConfig.scale(80));
		windowBg.addActor(arrowBig);
	}

	private void addImages() {

		// Ticket
		TextureAssetImage ticket = new TextureAssetImage(
				TextureAsset.get(ticketImage, true));
		ticket.setPosition(AssetConfig.scale(60),
				AssetConfig.scale(10));
		windowBg.addActor(ticket);

		// Glow
		TextureAssetImage glow1 = new TextureAssetImage(
				UiAsset.MYSTERY_BOX_GLOW);
		glow1.setPosition(AssetConfig.scale(200),
				AssetConfig.scale(90));
		windowBg.addActor(glow1);

		TextureAssetImage rewardImage = new TextureAssetImage(TextureAsset.get(isoAssetImage, true));
		rewardImage.setPosition(AssetConfig.scale(240),
				AssetConfig.scale(115));
		windowBg.addActor(rewardImage);

		// Glow
		TextureAssetImage glow2 = new TextureAssetImage(
				UiAsset.MYSTERY_BOX_GLOW);
		glow2.setPosition(AssetConfig.scale(310),
				AssetConfig.scale(0));
		windowBg.addActor(glow2);

		TextureAssetImage resourceImage = new TextureAssetImage(TextureAsset.get(isoResourceImage, true));
		resourceImage.setPosition(AssetConfig.scale(340),
				AssetConfig.scale(45));
		windowBg.addActor(resourceImage);

	}

	private void initRewardImages() {

	}

	private void addButtons() {
		Container container = new Container();
		// Routes the button's taps to this popup's click with MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON
		// as the id.
		container.setListener(this);
		container.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE,
				UiAsset.BUTTON_BASE, WidgetId.MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON,
				UiText.MYSTERY_BOX_INTRO_CHECKITOUT.getText(),
				KiwiGame.getSkin().getStyle(
						TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
		container.setPosition(AssetConfig.scale(400), AssetConfig.scale(40));
		this.addActor(container);

		// A tappable container rather than a button: its CLOSE_BUTTON id reaches click through
		// setListener(this). Two grey labels, text over a row of underscores, make it look like an
		// underlined link.
		Container container2 = new Container(WidgetId.CLOSE_BUTTON);
		Label notnow = new Label("Not Now", KiwiGame.getSkin().getStyle(
				LabelStyleName.NORMAL_24_WHITE, false));
		notnow.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
		container2.add(notnow).expand();
		container2.row();
		Label underline = new Label("_________", KiwiGame.getSkin().getStyle(
				LabelStyleName.NORMAL_24_WHITE, false));
		underline.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
		container2.add(underline).expand().padTop(AssetConfig.scale(5));
		// The container is made touchable so that taps on its labels register on it.
		container2.setTouchable(Touchable.enabled);
		container2.setListener(this);
		container2.addListener(this.getListener());
		container2.setPosition(AssetConfig.scale(640), AssetConfig.scale(40));
		this.addActor(container2);

	}

	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		Map<String, String> params = new HashMap<String, String>();
		// Reports whether the popup was opened from the HUD ("hud") or shown automatically
		// ("auto").
		params.put("sub_type", getIsHudClicked() ? "hud" : "auto");
		return params;
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId button = (WidgetId) widgetId;
		switch (button) {
		case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
			// Opens the ticket list and then stashes this popup without the true argument, unlike
			// the close and timer paths.
			MysteryBoxPopup.Show();
			this.stash();
			break;

		case CLOSE_BUTTON:
			this.stash(true);
			break;

		default:
			break;
		}
		// The base class click runs for every id, after the local handling.
		super.click(widgetId);
	}

}
