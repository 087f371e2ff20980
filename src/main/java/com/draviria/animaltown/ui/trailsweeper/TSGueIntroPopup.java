/*
 * Shows a full-screen introduction in which an announcer image slides in from the left while a
 * dialogue box pages through a translated text. The text is split into pages on the quest
 * description splitter. The dialogue box stays hidden until the entry slide finishes. The Next
 * button advances the pages and reads OK on the last one. Pressing it then, or pressing back,
 * deactivates the dialogue and slides the announcer out, and the popup stashes itself once that
 * exit slide finishes.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.Arrays;
import java.util.List;

public class TSGueIntroPopup extends PopUp implements ActionCompleteListener{

	private enum AnimationType{
		ENTRY_ANIMATION,
		EXIT_ANIMATION
	}

	private OverlayContainer mainContainer;
	private Container dialogueContainer;
	/**
	 * This is the index of the next page to show, not of the page on screen; it equals the list
	 * size once the last page is showing.
	 */
	private int currentDescriptionIndex = 0;
	private List<String> descriptionList;
	private IntlLabel descLabel;
	private TextureAssetImage announcerImage;
	/**
	 * The announcer slides to x -80 on entry and back to -350, its starting x, on exit, each over
	 * 0.25 seconds.
	 */
	private Action entryAnimation = Actions.moveTo(AssetConfig.scale(-80), AssetConfig.scale(0), .25f);
	private Action exitAnimation = Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(0), .25f);
	private TextButton nextButton;
	private AnimationType animationType;
	private CustomSkin skin;

	public TSGueIntroPopup(String titleText, Image aAnnouncerImage, CustomSkin _skin) {
		// The popup is one pixel smaller than the viewport in each direction.
		super(Config.UI_VIEWPORT_WIDTH - 1 , Config.UI_VIEWPORT_HEIGHT - 1, WidgetId.TRAIL_SWEEPER_GUE_INTRO);
		descriptionList = Arrays.asList(IntlTranslation.getTranslation(titleText).split(Config.QUEST_DESCRIPTION_SPLITTER));
		announcerImage = (TextureAssetImage) aAnnouncerImage;
		skin = _skin;
		// The main container is built first because the dialogue box and the announcer are both
		// added to it. The dialogue box must exist before the announcer's entry slide can finish
		// and reveal it.
		initializeMainContainer();
		initializeDialogueBox();
		initializeAnnouncer();
	}
	
	private void initializeMainContainer() {
		mainContainer = new OverlayContainer();
		mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
		add(mainContainer).expand().bottom().left();	
	}
	
	private void initializeAnnouncer() {
		announcerImage.setScaleX(.93f);
		announcerImage.setScaleY(.93f);
		// The announcer starts off screen at x -350, so the entry action moves it into view.
		mainContainer.add(announcerImage, AssetConfig.scale(-350), AssetConfig.scale(-49)).left().bottom();
		announcerImage.addAction(entryAnimation, this);
		announcerImage.setTouchable(Touchable.disabled);
		animationType = AnimationType.ENTRY_ANIMATION;
	}
	
	private void initializeDialogueBox() {	
		dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
		dialogueContainer.setListener(this);
		// The box stays hidden until onActionCompleted sees the entry slide finish.
		dialogueContainer.setVisible(false);
		IntlLabel questTitleLabel = CustomSkin.getOptimizedLabel(null, "TrailSweeper", KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.DARKBROWN, 0, (int)AssetConfig.scale(400));
		dialogueContainer.add(questTitleLabel).top().padTop(AssetConfig.scale(5)).expandX().center().padLeft(AssetConfig.scale(0));;
		currentDescriptionIndex = 0;
		Label.LabelStyle descStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
		descLabel = new IntlLabel("", descStyle, true);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.bottom, Align.top);
		// Shows the first page and advances the index to 1.
		setDescription(getNextDescription());
		
		dialogueContainer.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(3)).width((int)dialogueContainer.getWidth() - AssetConfig.scale(120));
		
		TextButton.TextButtonStyle buttonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		Cell nextButtonRef = dialogueContainer.addTextButton(ButtonSize.MEDIUM, 
				UiAsset.BUTTON_BASE, WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), buttonStyle).expand().bottom().padBottom(AssetConfig.scale(32));
		nextButton = (TextButton) ((TransformableButton) nextButtonRef.getWidget()).getButton();
		// With a single page, the button reads OK from the start.
		setNextButtonText();
		dialogueContainer.padLeft(AssetConfig.scale(25));
		mainContainer.add(dialogueContainer, AssetConfig.scale(280), AssetConfig.scale(92));
	}
	
	private void setDescription(String description) {
		descLabel.setText(description, false, false);
	}
	
	private void setNextButtonText(){
		// With three pages, the index is 1 and then 2 after the first two pages, both below 3, so
		// the button reads Next. After the third page the index is 3, so it reads OK.
		nextButton.setText((hasNextDescription()) ? UiText.NEXT.getText() : UiText.OK.getText());
	}
	
	private boolean hasNextDescription() {
		return currentDescriptionIndex < descriptionList.size();
	}
	
	/**
	 * Returns the page at the index and advances the index, or returns null once every page has
	 * been shown.
	 */
	private String getNextDescription() {
		String desc = null;
		
		if (hasNextDescription()){
			desc = descriptionList.get(currentDescriptionIndex);
			currentDescriptionIndex++;
		}
		return desc;
	}
	
	@Override
	public void onBackPressed() {
		performExitAnimation();		
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId){
			case QUEST_INTRO_NEXT_BUTTON:
				String desc = getNextDescription();
				// null means the press came after the last page, so the popup starts closing.
				if (desc != null){
					setDescription(desc);
					setNextButtonText();
				} else{
					performExitAnimation();
				}
				break;	
		}	
	}
	
	private void performExitAnimation() {
		// The dialogue box is deactivated before the announcer slides out. The popup is stashed
		// only when the exit action completes.
		dialogueContainer.deactivate();
		announcerImage.addAction(exitAnimation, this);
		animationType = AnimationType.EXIT_ANIMATION;
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_BASE.getAsset());		
	}

	/**
	 * Both animations report here; animationType and the finished action tell which one it was.
	 */
	@Override
	public void onActionCompleted(Action action) {
		// The entry case does not check which action finished; the mode flag alone reveals the
		// dialogue box.
		if (AnimationType.ENTRY_ANIMATION == animationType){
			dialogueContainer.setVisible(true);
		}
		// Stashing also requires the finished action to be the exit action itself, not just the
		// mode flag.
		if (AnimationType.EXIT_ANIMATION == animationType && action == exitAnimation){
			this.stash(false);
		}
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
}
