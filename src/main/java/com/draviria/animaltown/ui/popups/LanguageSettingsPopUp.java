/*
 * Lists the active supported languages as rows in a vertically scrolling pane over a background
 * image, showing each language as an image or as text. The row that matches the current locale
 * gets a check stamp and records its code in the static currentLocaleCode, which all rows share.
 * Clicking a row with any other code opens a LanguageConfirmationPopUp carrying that code. The
 * background must be added before the content, because the scroll pane takes its preferred size
 * from it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class LanguageSettingsPopUp extends PopUp implements IClickListener {


	protected Image windowBg;
	/**
	 * Incremented by each row as it is built and reset to 0 once the list is filled.
	 */
	private static int languageCount = 0;
	/**
	 * Set only when a row's code matches IntlUtils.LOCALE; each row compares its own code against
	 * it on click.
	 */
	private static String currentLocaleCode;
	public LanguageSettingsPopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		// Must precede initializeContent, which reads the width and height of windowBg.
		addWindowBackGround();
		initTitleAndCloseButton(UiText.LANGUAGE_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(68)), (int) (getWidth()  - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_36_CUSTOM_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(20));
		initializeContent();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	private void addWindowBackGround() {
		windowBg = new TextureAssetImage(UiAsset.SELL_ITEM_ITEMBG);
		// Centred horizontally, then shifted 2 scaled units to the right.
		windowBg.setX(((getWidth() - windowBg.getWidth()) / 2) + AssetConfig.scale(2));
		windowBg.setY(AssetConfig.scale(Config.SETTINGS_WINDOW_BG_Y) + AssetConfig.scale(15));
		addActor(windowBg);
	}

	private void initializeContent() {
		// Sets the shared row background asset before any row is created.
		UiAsset.LANGUAGE_ROW_IMAGE= UiAsset.BACKGROUND_TILE_ITEM_SMALL;
		VerticalContainer scrollInnerVerticalContainer = new VerticalContainer();

		ScrollPane languageMenuScrollPane = new ScrollPane(scrollInnerVerticalContainer);
		fillInItemMenuTable(languageMenuScrollPane);
		// Turns horizontal scrolling off and keeps vertical scrolling on.
		languageMenuScrollPane.setScrollingDisabled(true, false);
		Cell scrollPaneCell = add(languageMenuScrollPane);
		scrollPaneCell.prefHeight((int) (windowBg.getHeight()));
		scrollPaneCell.prefWidth((int) (windowBg.getWidth()));
		scrollPaneCell.padBottom(AssetConfig.scale(Config.SETTINGS_SCROLL_PANE_BOTTOM_PADDING)).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(20));
		scrollInnerVerticalContainer.setListener(this);
	}

	private void fillInItemMenuTable(ScrollPane buildingsMenuScrollPane) {
		VerticalContainer scrollPaneWidget = (VerticalContainer) buildingsMenuScrollPane.getWidget();
		
        // Rows follow the order of SupportedLanguages.values(), and inactive languages are
        // skipped.
        for(IntlTranslation.SupportedLanguages lang : IntlTranslation.SupportedLanguages.values())
        {
            // The map must hold an entry for every supported locale code, since the result is used
            // without a check.
            IntlFontGenerator.IntlLanguages langs = IntlFontGenerator.IntlLanguages.getIntlMap().get(lang.getLocaleCode());
            if(langs.isActive()){
            	 scrollPaneWidget.add(new LanguageContainer(UiAsset.LANGUAGE_ROW_IMAGE, WidgetId.LANGUAGE_SETTINGS_ROW, langs).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING)));
            }
       	
        }
		languageCount = 0;
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}

	private class LanguageContainer extends Container implements IClickListener {

	    private String localeCode;
		LanguageContainer(UiAsset ui, WidgetId widget, IntlFontGenerator.IntlLanguages language) {
			super(ui, widget);
			this.addListener(this.getListener());
			this.setTouchable(Touchable.enabled);
			// Set on the shared skin before the text label is created.
			KiwiGame.getSkin().useOrigFont = true;
			// Korean, Japanese, French and Portuguese are shown as a picture; every other language
			// is shown as a wrapped text label.
			if (isImageNeeded(language)) {
				TextureAssetImage back = new TextureAssetImage(getUIAsset(language));
				back.setX(AssetConfig.scale(10));
				back.setY(AssetConfig.scale(0));
				this.addActor(back);
			} 
			else 
			{
				Label languageLabel = new Label(IntlFontGenerator.IntlLanguages.getLanguageText(language), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN));
				languageLabel.setWrap(true);
				this.add(languageLabel).expandX().left().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-6));
			} 
			languageCount++;
			// The comparison ignores case, so a locale code in either case gets the check mark.
			if(IntlUtils.LOCALE.equalsIgnoreCase(language.getLocaleCode())){
				addCheckMark(this);
				currentLocaleCode = language.getLocaleCode();
			}	
			localeCode = language.getLocaleCode();						
		}

		/**
		 * Called only when isImageNeeded is true, which covers the same four languages, so the
		 * constructor never reaches the default branch.
		 */
		private UiAsset getUIAsset(IntlFontGenerator.IntlLanguages language) {
			switch (language) {
			
			case KOREAN:
				return UiAsset.LANGUAGE_KOREAN;
			case JAPANESE:
				return UiAsset.LANGUAGE_JAPANESE;
			case FRENCH:
				return UiAsset.LANGUAGE_FRENCH;
			case PORTUGUESE:
				return UiAsset.LANGUAGE_PORTUGUESE;
			default:
				return UiAsset.LANGUAGE_FRENCH;
			}		
		}
		

		private boolean isImageNeeded(IntlFontGenerator.IntlLanguages language) {
			switch (language) {
			
			case KOREAN:
			case JAPANESE:
			case FRENCH:
			case PORTUGUESE:
				return true;
			default:
				return false;
			}
		}

		private void addCheckMark(LanguageContainer buildingContainer) {
			// Sets the shared check image asset, then places the stamp at (330, 10) scaled inside
			// the row.
			UiAsset.LANGUAGE_ROW_CHECK_IMAGE=UiAsset.COMPLETE_STAMP;
			TextureAssetImage itemCheckMark = new TextureAssetImage(UiAsset.LANGUAGE_ROW_CHECK_IMAGE);
			itemCheckMark.setX(AssetConfig.scale(330));
			itemCheckMark.setY(AssetConfig.scale(10));
			buildingContainer.addActor(itemCheckMark);
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId) widgetId) {
				case LANGUAGE_SETTINGS_ROW: {
					// Clicking the language that is already selected does nothing.
					if(!this.localeCode.equals(currentLocaleCode)){
						LanguageConfirmationPopUp languageConfirmationPopup = new LanguageConfirmationPopUp(UiAsset.BACKGROUND_MEDIUM, WidgetId.LANGUAGE_CONFIRMATION_POPUP);
						// The row's code is looked up in the language map and that entry's own
						// locale code is passed to the popup.
						languageConfirmationPopup.setLocaleCode(IntlFontGenerator.IntlLanguages.getIntlMap().get(this.localeCode).getLocaleCode());
						PopupGroup.getInstance().addPopUp(languageConfirmationPopup);
					}
					break;
				}
	            default:
	                break;
			}
		}
	}
	
}
