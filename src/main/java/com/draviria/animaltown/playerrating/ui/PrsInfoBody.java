/*
 * Shows a scrollable help text for the player rating system, built from PopupDefinition rows that
 * share one fixed title, plus a back button. Each row becomes one or two wrapped labels, chosen by
 * markers in its description. Clicking back asks the parent LeaderboardPopup to show the tab whose
 * id was passed in.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

public class PrsInfoBody extends Container {

	/**
	 * Id of the tab that the back button returns to.
	 */
	WidgetId parent;
	private LeaderboardPopup parentPopup;

	
	public PrsInfoBody(WidgetId parentId, LeaderboardPopup p) {
		parent = parentId;
		parentPopup = p;
		initContents();
	}

	private void initContents() {
		
		Container infoContainer = new Container();
		VerticalContainer infoVTable = new VerticalContainer();
		ScrollPane scrollPane = new ScrollPane(infoVTable);
		infoVTable.top();
		scrollPane.setScrollingDisabled(true, false);
		
		infoContainer.add(scrollPane).width(AssetConfig.scale(700)).height(AssetConfig.scale(320));
		// A null or empty result leaves the scroll area empty, but the back button is still added.
		List<PopupDefinition> popupDefinitionList = AssetHelper.getPopupDefinitionByTitle("Team Challenge Player Rating System");
		if(popupDefinitionList!=null && popupDefinitionList.size()>0){
			PopupDefinition definition;
			for(int i=0;i<popupDefinitionList.size();i++){
				definition = popupDefinitionList.get(i);
				// A "::Question" marker makes the whole text, with the marker removed, a bold
				// line. Otherwise a ":\n" splits a bold question from a normal answer, so "Why
				// rate?:\nTo rank." gives "Why rate?" and "To rank.". Any other text becomes one
				// normal line.
				if(definition.description.contains("::Question")){
					String text = definition.description.replace("::Question", "");
					Label questionLabel = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN), true);
					questionLabel.setAlignment(Align.left, Align.left);
					questionLabel.setWrap(true);
					infoVTable.add(questionLabel).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));	
				}else if(definition.description.contains(":\n")){
					// A limit of -1 keeps trailing empty strings, so "Q:\n" gives ["Q", ""] and
					// index 1 always exists. Only the first two parts are shown, so "A:\nB:\nC"
					// drops "C".
					String[] questionAnswerArray = definition.description.split(":\n", -1);
					Label questionLabel = new IntlLabel(questionAnswerArray[0], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN), true);
					questionLabel.setAlignment(Align.left, Align.left);
					questionLabel.setWrap(true);
					infoVTable.add(questionLabel).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));	
					
					Label answerLabel = new IntlLabel(questionAnswerArray[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN), true);
					answerLabel.setAlignment(Align.left, Align.left);
					answerLabel.setWrap(true);
					infoVTable.add(answerLabel).width(AssetConfig.scale(600)).padLeft(AssetConfig.scale(30));
				}else{
					Label headingLabel = new IntlLabel(definition.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN), true);
					headingLabel.setAlignment(Align.left, Align.left);
					headingLabel.setWrap(true);
					infoVTable.add(headingLabel).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(30));	
				}
				
				
			}
		}
		
		
		// The outer cell is 650 by 330 scaled units, while the scroll pane inside asks for 700 by
		// 320.
		this.add(infoContainer).width(AssetConfig.scale(650)).height(AssetConfig.scale(330));
		addBackButton();
	}
	private void addBackButton(){
		Container returnButtonContainer = new Container(WidgetId.RETURN_BUTTON);
		TextureAssetImage backButtonImage = new TextureAssetImage(UiAsset.SHOP_RETURN_BUTTON);
		backButtonImage.setScale(.8f);
		returnButtonContainer.addImage(backButtonImage);
		// its own size: its holder, placed freely and never sized, lays it out at its least, and a picture's is 0
		returnButtonContainer.setDimensions(UiAsset.SHOP_RETURN_BUTTON.getWidth(), UiAsset.SHOP_RETURN_BUTTON.getHeight());
		// The wrapper is placed with scaled offsets relative to this body rather than by table
		// layout.
		TransformableContainer transformableImageContainer = new TransformableContainer(returnButtonContainer);
		transformableImageContainer.setX(AssetConfig.scale(-340));
		transformableImageContainer.setY(AssetConfig.scale(217));
		// This body listens for the button, so its click method receives RETURN_BUTTON.
		returnButtonContainer.setListener(PrsInfoBody.this);
		returnButtonContainer.addListener(returnButtonContainer.getListener());
		addActor(transformableImageContainer);
	}
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {

		case RETURN_BUTTON:
			// Passes the stored tab id back to the popup that created this body.
			parentPopup.initTab(parent, false);
			break;
			
		default:
			break;
		}
	}

}
