/*
 * Shows a connection-error popup whose title, prompt and single main button depend on a
 * ConnectionErrorType. The constructor builds the labels, announcer and button, then calls
 * updateConnectionErrorType to apply the texts for the given type and enable the button. For
 * NETWORK and SERVER_NO_RESPONSE, a click disables the button, asks the server sync manager to
 * resume and marks the popup as retrying. For SERVER_IMPROPER_RESPONSE and
 * MULTI_DEVICE_CONNECTION, a click hides the popup through the network monitor and starts the exit
 * thread. activate() re-enables the button, the back key is ignored, and getExtraParams reports
 * the current type.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.HashMap;
import java.util.Map;

public class ConnectionErrorPopup extends PopUp implements IClickListener {

	/**
	 * Current error type; it is set in the constructor and again by each updateConnectionErrorType
	 * call, and it decides what a main-button click does.
	 */
	public ConnectionErrorType connectionErrorType;

	/**
	 * The title, prompt and main button are kept as fields so updateConnectionErrorType can
	 * rewrite their text after construction.
	 */
	private Label title;
	private Label promptLabel;

	private TextButton mainButton;
	/**
	 * Becomes true when a retry click triggers a resume; callers read it through isRetrying().
	 */
	private boolean isRetrying = false;

	public ConnectionErrorPopup(ConnectionErrorType connectionErrorType) {
		super(UiAsset.BACKGROUND_MEDIUM,WidgetId.GAME_CONNECTION_ERROR_POPUP);
		setListener(this);
		addListener(getListener());
		this.connectionErrorType = connectionErrorType;

		// initTitle returns a group, and the title label is looked up in it by POPUP_TITLE; the
		// cast requires that actor to be a Label.
		title = (Label) initTitle(UiText.CONNECTION_ERROR.getText(), (int) ((int) getHeight() - AssetConfig.scale(63)), (int) (getWidth()), LabelStyleName.CONNECTION_ERROR_POPUP_TITLE, false).findActor(POPUP_TITLE);

		Container tpContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		tpContainer.setX(AssetConfig.scale(193));
		tpContainer.setY(AssetConfig.scale(80));
		addActor(tpContainer);

		promptLabel = new Label(UiText.POPUP_NETWORK_ERROR_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
		promptLabel.setAlignment(Align.center, Align.center);
		promptLabel.setWrap(true);
		// The minimum width is the inset's width less 50 scaled units, which leaves a margin
		// around the wrapped prompt.
		tpContainer.add(promptLabel).minWidth((int) tpContainer.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10))
				.padLeft(AssetConfig.scale(5));

		Image connectionErrorAnnouncer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		connectionErrorAnnouncer.setScaleX(0.9f);
		connectionErrorAnnouncer.setScaleY(0.9f);
		connectionErrorAnnouncer.setX(AssetConfig.scale(15));
		connectionErrorAnnouncer.setY(AssetConfig.scale(40));
		addActor(connectionErrorAnnouncer);

		Container buttonContainer = new Container();
        buttonContainer.setListener(this);
        buttonContainer.addListener(getListener());
		Cell cell = buttonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.CONNECTION_ERROR_MAIN_BUTTON,
				UiText.RETRY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON)).center();
        buttonContainer.setListener(this);
		// Holds the TextButton inside the TransformableButton, so setText and setDisabled act on
		// the widget the player actually taps.
		mainButton = (TextButton) ((TransformableButton) cell.getWidget()).getButton();
		mainButton.getCells();		

		// The left pad equals the announcer asset's width less 30 scaled units, which shifts the
		// button to the right of the image.
		add(buttonContainer).bottom().expand().padBottom(AssetConfig.scale(20)).padLeft(UiAsset.ABANDON_TASK_ANNOUNCER.getWidth() - AssetConfig.scale(30));

		// Applies the type-specific texts; a type outside the four handled ones, or null, keeps
		// the constructor's texts.
		updateConnectionErrorType(connectionErrorType);
	}

	@Override
	public boolean activate() {
		// The button is re-enabled before the base activation, so a popup shown again after a
		// retry can be tapped.
		enableMainButton();
		return super.activate();
	}

	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {

		case CONNECTION_ERROR_MAIN_BUTTON:
			if (connectionErrorType == ConnectionErrorType.NETWORK || connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
				// Disabling first stops repeated taps from calling resume again until activate()
				// or updateConnectionErrorType re-enables the button.
				disableMainButton();

				KiwiGame.serverSyncManager.resume(true);

				setRetrying(true);
			} else if (connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE || connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
				KiwiGame.networkMonitor.hideConnectionErrorPopup();
				KiwiGame.startExitThread();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_BASE.getAsset());
		
	}

	@Override
	public Map<String, String> getExtraParams(boolean closing) {
		Map<String, String> extraParams = new HashMap<String, String>();
		// A null type yields an empty map; NETWORK, for example, yields {sub_category=NETWORK}.
		if (connectionErrorType != null)
			extraParams.put("sub_category", connectionErrorType.name());
		return extraParams;
	}

	public void enableMainButton() {
		mainButton.setDisabled(false);
	}

	public void disableMainButton() {
		mainButton.setDisabled(true);
	}

	@Override
	public void onBackPressed() {

	}

	/**
	 * Switches the popup to a new type in place. For example, SERVER_IMPROPER_RESPONSE gets the
	 * server-error title, an EXIT button and the server-error description, so the next click exits
	 * instead of retrying.
	 */
	public void updateConnectionErrorType(ConnectionErrorType connectionErrorType) {
		this.connectionErrorType = connectionErrorType;
		if (connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.RETRY.getText());
			promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
		} else if (connectionErrorType == ConnectionErrorType.NETWORK) {
			title.setText(UiText.POPUP_NETWORK_ERROR_TITLE.getText());
			mainButton.setText(UiText.RETRY.getText());
			promptLabel.setText(UiText.POPUP_NETWORK_ERROR_DESC.getText());
		} else if (connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.EXIT.getText());
			promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
		} else if (connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.EXIT.getText());
			promptLabel.setText(UiText.MULTI_DEVICE_CONNECTION_DESC.getText());
		}
		// Runs for every type, so a button disabled by an earlier retry is usable again once the
		// type is updated.
		enableMainButton();
	}

	public boolean isRetrying() {
		return isRetrying;
	}

	public void setRetrying(boolean isRetrying) {
		this.isRetrying = isRetrying;
	}


}
