/*
 * Offers a QA menu of test commands and hands the chosen command to a TestListener. Clicks on the
 * button list map each WidgetId to a QAConsole.COMMAND, except ACTIVATE_FEATURE, which opens a
 * feature selection popup with the same listener and this popup; every click, handled or not, then
 * stashes this popup. A static helper finds a popup by id, or builds one by reflection, and adds
 * it to the PopupGroup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class SelectTestPopUp extends PopUp implements IClickListener{

	protected VerticalContainer announcement;
	TestListener listener;

	public interface TestListener{
		void setTest(QAConsole.COMMAND cmd);
	}
	/**
	 * Only this constructor sets listener; the three-argument one leaves it null, and the command
	 * clicks would then throw NullPointerException.
	 */
	public SelectTestPopUp(TestListener listener, WidgetId id, String string){
		this(id, string, true);
		this.listener = listener;
	}
	public SelectTestPopUp(WidgetId id, String string, boolean quit) {
		super(UiAsset.BACKGROUND_MEDIUM, id);

		initTitleAndCloseButton("SELECT TEST", (int) AssetConfig.scale(300), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE,
				LabelStyleName.BOLD_52_CUSTOM_WHITE, false);
		announcement = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_IMAGE);
		announcement.setListener(this);
		announcement.setX(AssetConfig.scale(30));
		announcement.setY(AssetConfig.scale(38));
		addActor(announcement);

		VerticalContainer el = new VerticalContainer();
		el.setListener(this);

		// Each button's label is the enum name of its WidgetId, such as PACK_DB.
		el.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.HELP_DESCRIPTION, WidgetId.HELP_DESCRIPTION.name(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center().pad(AssetConfig.scale(5));

		el.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.PRE_PROGRAM_TEST, WidgetId.PRE_PROGRAM_TEST.name(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));

		el.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.ACTIVATE_FEATURE, WidgetId.ACTIVATE_FEATURE.name(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));
		
		el.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, WidgetId.PACK_DB, WidgetId.PACK_DB.name(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).pad(AssetConfig.scale(5));

		add(el).padBottom(AssetConfig.scale(80));

	}

	@Override
	public void click(IWidgetId widget) {
		WidgetId id = (WidgetId)widget;
		switch(id){
			case HELP_DESCRIPTION:
				listener.setTest(QAConsole.COMMAND.HELP);
			break;
			case PRE_PROGRAM_TEST:
				listener.setTest(QAConsole.COMMAND.TEST_PRE_PROGRAM);
			break;
			case PACK_DB:
				listener.setTest(QAConsole.COMMAND.PACK_DB);
				break;
			case ACTIVATE_FEATURE:
				PopupGroup.getInstance().addPopUp(new FeatureSelectionTestPopup(listener, WidgetId.QA_CONSOLE_FEATURE_SELECT_POPUP, this));
				break;
			default:
				break;
		}
		// Runs after every case, including default, so any click stashes this popup with true.
		stash(true);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

    /**
     * A new popup needs a public no-argument constructor, because getConstructor finds only public
     * ones; any failure is printed and returns null. The cast to T is unchecked, so a found popup
     * of another type fails only where the caller uses the result.
     */
    public static <T> T get(Class<T> cls, WidgetId id) {
    	PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(id);
    	if(popup == null){
	    	try {
				popup = (PopUp)cls.getConstructor().newInstance();
				PopupGroup.getInstance().addPopUp(popup);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
    	}
    	// addPopUp runs here for found popups, and a second time for one just created above.
    	PopupGroup.getInstance().addPopUp(popup);
        return (T)popup;
    }

}
