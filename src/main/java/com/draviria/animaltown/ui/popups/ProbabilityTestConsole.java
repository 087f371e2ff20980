/*
 * Shows a full-screen popup whose scrollable label displays console text, and decides from an
 * external file whether test mode is on. The two constructors build the same layout, and only the
 * one taking text fills the label and re-runs the check. checkAndenableTest sets the shared Config
 * and ServerConfig flags that other code reads. getTestCount exposes a fixed run count of 10000.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.intl.KiwiSkin;

public class ProbabilityTestConsole extends PopUp implements IClickListener {

	private Label outputLabel;
	private String msg = "";
	private static int test_run_count = 10000;

	public ProbabilityTestConsole() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
		
		initTitleAndCloseButton("CONSOLE OUTPUT",
				(int) AssetConfig.scale(390), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_52_CUSTOM_WHITE, false);
		initialize();
	}

	/**
	 * The text is set after initialize() because outputLabel is only created there, and the
	 * test-mode check runs again each time output is shown.
	 */
	public ProbabilityTestConsole(String consoleOutPut) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
		initTitleAndCloseButton("CONSOLE OUTPUT",
				(int) AssetConfig.scale(390), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_52_CUSTOM_WHITE, false);
		initialize();
		outputLabel.setText(consoleOutPut);
		checkAndenableTest();
	}

	private void initialize() {
		Container c = new Container(InsetSize.QA_CONSOLE_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		c.setX(AssetConfig.scale(45));
		c.setY(AssetConfig.scale(27));
		addActor(c);
		Container outputContainer = new Container(UiAsset.OUTPUT_BG);
		outputLabel = new Label(msg, KiwiGame.getSkin().getLabelStyle(18, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK));
		outputLabel.setAlignment(Align.bottom, Align.left);
		outputLabel.setWrap(true);
		ScrollPane pane = new ScrollPane(outputLabel );
		pane.setScrollingDisabled(false, false);
		// The pane is 10 units smaller than the output background in each dimension, and the x
		// offset of 5 centres it horizontally inside that background.
		pane.setWidth(UiAsset.OUTPUT_BG.getWidth()-10);
		pane.setHeight(UiAsset.OUTPUT_BG.getHeight()-10);
		pane.setX(5);
		outputContainer.addActor(pane);
		add(outputContainer).padBottom(AssetConfig.scale(55));
	}

	
	@Override
	protected void pushRequiredTextureAssets() {

	}

	/**
	 * Test mode is switched off first, so a missing file, unreadable content or a number that
	 * fails to parse all leave it off. For example, a file containing "3\n" parses to 3, and this
	 * enables test mode only when GameParameter.testConsoleVersion is also 3; a version of -1
	 * never matches.
	 */
	public static void checkAndenableTest() {
		Config.isTestConsoleEnabled = false;
		try{
			FileHandle file = Gdx.files.external("enableTest.txt");
			if(file != null && file.exists()){
				String textFContent = file.readString();
				int fileVCount =  Integer.parseInt(textFContent.replace("\n", ""));
				if(GameParameter.testConsoleVersion == fileVCount && GameParameter.testConsoleVersion != -1){
					Config.isTestConsoleEnabled = true;
					// While test mode is on, actions are no longer sent to the server.
					ServerConfig.SEND_ACTION_TO_SERVER = false;
				}
			}else{
				Config.isTestConsoleEnabled = false;

			}
		}catch (Exception e) {}
	}

	public static int getTestCount(){
		return test_run_count;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
			case CLOSE_BUTTON:
				this.stash();

		default:
			break;
		}

	}
}
