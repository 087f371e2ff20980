/*
 * Popup inviting the player to install another game. initializeContent, run from the base
 * constructor, fills the shared container with a centred description, a corner image, a centred
 * promo image and an install button. click routes the close button and the install button to
 * different stash calls, each followed by the source-info step. The static entry points return
 * early whenever the player is outside the default location or in a neighbour's village, and
 * debugLog appends a snapshot of a storage folder to an external text file.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LaunchXpromoPopUp extends BaseXpromoPopUp {

	public LaunchXpromoPopUp() {
		super("", WidgetId.XPROMO_NEW_GAME_POPUP);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	protected void initializeContent() {
		if (Config.DEBUG) System.out.println("From launch promo popup:: initialize content called ");
		// Makes the popup its own listener and also attaches that listener to the actor, so clicks
		// reach click().
		this.setListener(this);
		this.addListener(getListener());

		String desc = "";
		IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
		descLabel.setAlignment(Align.center, Align.center);
		// top() and expandX() keep the label along the container's upper edge, stretched across
		// its width.
		content.add(descLabel).top().expandX().padTop(AssetConfig.scale(5));

		TextureAsset axeTexture = TextureAsset.get("", 0, 0, 128, 128, false);
		TextureAssetImage axeImage = new TextureAssetImage(axeTexture);
		// Pins the image to the container's top edge, 37 scaled units in from its right edge.
		axeImage.setX(content.getWidth() - axeImage.getWidth() - AssetConfig.scale(37));
		axeImage.setY(content.getHeight() - axeImage.getHeight());
		content.addActor(axeImage);

		TextureAsset asset = TextureAsset.get("", 0, 0, 421, 161, false);
		TextureAssetImage promoImage = new TextureAssetImage(asset);
		// Centres the image horizontally: for example, a 500-wide container and a 421-wide image
		// give x = 39.5.
		promoImage.setX((content.getWidth() - promoImage.getWidth()) / 2);
		promoImage.setY(AssetConfig.scale(62));
		content.addActor(promoImage);

		String buttonText = UiText.INSTALL.getText();
		Cell<TransformableButton> button = content.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.XPROMO_INSTALL_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
		// expandY() lets the cell take up the spare height, and bottom() keeps the button at the
		// bottom of that space.
		button.bottom().expandY().padBottom(AssetConfig.scale(6)).padLeft(AssetConfig.scale(10));
		// Pads the first cell of the button's inner table, raising its label by 5 scaled units.
		button.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
	}

	public static void showPopup() {
		// Leaves without doing anything unless the player is in their own default location.
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
			return;
		}
	}

	public static void processXPromoCampaign(Level newLevel) {
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
			return;
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Defaults to 1 when no preference is stored; a stored value that is not an integer makes
		// parseInt throw NumberFormatException.
		int payerFlag = 1;
		if(User.getPreference("kiwi_payer_flag_007") != null) {
			payerFlag = Integer.parseInt(User.getPreference("kiwi_payer_flag_007"));
		}
		// Any other widget id matches no case and is ignored.
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				updateSourceInfo();
				break;
			case XPROMO_INSTALL_BUTTON:
				stash(false);
				launchXpromoGame();
				break;
		}
	}

	private void debugLog() {
		StringBuilder sb = new StringBuilder();
		// Time is written in 24-hour hours:minutes form.
		sb.append("Current time: " + (new SimpleDateFormat("HH:mm")).format(new Date(System.currentTimeMillis())) + "\n");

		sb.append("Files in sd card: ");
		FileHandle fileHandle = Gdx.files.absolute(AssetConfig.assetStorage.getAbsoluteAssetPath("centralxpromo/"));
		// The file list stays empty unless the path exists and is a directory.
		if (fileHandle.exists() && fileHandle.isDirectory()) {
			for (FileHandle file : fileHandle.list()) {
				sb.append(file.name() + ", ");
			}
		}
		sb.append("\n");
		sb.append("File status: " + "\n");
		sb.append("Texture asset status: " + "\n");
		sb.append("\n*************************\n\n");

		FileHandle debugHandle = Gdx.files.external("xpromodebug.txt");
		// The true flag appends, so each call adds a block after the ones already written.
		debugHandle.writeString(sb.toString(), true);
	}

	public static void initialiseCrossPromo() {
		if (Config.DEBUG) System.out.println("From launchxpromo :: initialisecrosspromo called ");
		Map<String, String> dynamicValues = new HashMap<String, String>();

	}

	private void launchXpromoGame() {
		updateSourceInfo();
	}

	private void updateSourceInfo() {
		// Reads the player's primary email and device id from the stored user preferences.
		String email = User.getUserPreferences().getPrimaryEmail();

		String deviceId = User.getUserPreferences().getDeviceId();

	}
}
