/*
 * Builds a medium popup with a titled close button, an inset holding a wrapped output label, and a
 * SELECT TEST button. The button opens SelectTestPopUp with this console as its TestListener. The
 * chosen COMMAND comes back through setTest, which runs it and writes its result to the output
 * label. The features to activate are kept in a static list that setSelectedFeaturesForActivation
 * fills and disposeOnFinish empties, so they outlive any single console instance.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Testers' console (Settings, non-production builds): picks a test in SelectTestPopUp, runs it
 * and shows its result.
 */
public class QAConsole extends PopUp implements SelectTestPopUp.TestListener {

	/**
	 * HELP lists every constant by name, so a new constant shows up in the help text on its own. A
	 * constant without a case in setTest does nothing when picked.
	 */
	public enum COMMAND {
		HELP, TEST_PRE_PROGRAM, PACK_DB, ACTIVATE_FEATURES
	}

	public static final String QUESTS_PREFERENCE_KEY = "qa_console_quests";
	/**
	 * Shared by all instances and handed to SaleSystem by ACTIVATE_FEATURES. It is empty until a
	 * selection is set and again after disposeOnFinish.
	 */
	private static List<Integer> selectedFeatures = new ArrayList<Integer>();
	private final Label output;

	public QAConsole() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.QA_CONSOLE_POPUP);
		initTitleAndCloseButton("QA CONSOLE", (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		Container content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		content.setX(AssetConfig.scale(50));
		content.setY(AssetConfig.scale(80));
		addActor(content);
		output = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		output.setWrap(true);
		content.add(output).width(AssetConfig.scale(400));
		addTextButton(UiAsset.BUTTON_BASE, WidgetId.EXECUTE_COMMAND_BUTTON, "SELECT TEST", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true)
				.expand().bottom().padBottom(AssetConfig.scale(22));
		setListener(this);
		// Starts on HELP so the output shows the command list as soon as the console opens.
		setTest(COMMAND.HELP);
	}

	@Override
	public void setTest(COMMAND cmd) {
		switch (cmd) {
			case HELP:
				StringBuilder help = new StringBuilder("Commands:");
				for (COMMAND c : COMMAND.values())
					help.append(' ').append(c.name());
				output.setText(help.toString());
				break;
			case TEST_PRE_PROGRAM:
				output.setText(SaleSystem.testPreProgram());
				break;
			case PACK_DB:
				output.setText("Databases copied: " + KiwiGame.deviceApp.copyDatabases());
				break;
			case ACTIVATE_FEATURES:
				SaleSystem.forceActivateFromQAConsole(selectedFeatures);
				output.setText("Activated features: " + selectedFeatures);
				break;
		}
	}

	public static void setSelectedFeaturesForActivation(List<Integer> features) {
		// Stores a copy, so later changes to the caller's list do not reach the next activation.
		selectedFeatures = new ArrayList<Integer>(features);
	}

	/**
	 * "off" keeps the quest system from starting on the next game start.
	 */
	public static void setQuests(String value) {
		User.setPreference(QUESTS_PREFERENCE_KEY, value);
	}

	public static void disposeOnFinish() {
		selectedFeatures = new ArrayList<Integer>();
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Compares the widget id by identity. Any other id, such as the close button's, goes to
		// the base click handling.
		if (widgetId == WidgetId.EXECUTE_COMMAND_BUTTON)
			PopupGroup.getInstance().addPopUp(new SelectTestPopUp(this, WidgetId.QA_CONSOLE_SELECT_TEST_POPUP, ""));
		else
			super.click(widgetId);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
