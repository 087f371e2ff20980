/*
 * Shows a quest's announcer character with a dialogue box built from the quest description. With
 * no parent popup it is drawn full size at the bottom-left of the screen; with a parent it is
 * scaled to 0.7 and placed beside the parent. The description is split on ';': the first field is
 * the text, the second may ask for a Next button, and the third sets left/right and bottom
 * placement. Without a parent, the announcer slides in first and onActionCompleted then reveals
 * the dialogue. Clicking Next, or the dialogue when the quest's first task targets it, stashes the
 * popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class PopupDescPopup extends PopUp implements IClickListener,ActionCompleteListener {
	private Container dialogueContainer;
	private OverlayContainer mainContainer;
	private TextButton nextButton;
	private TextureAsset introAnnouncer;
	private TextureAssetImage announcerImage;
	private Action entryAnimation = Actions.moveTo(0, AssetConfig.scale(-35), 0.25f);
	private AnimationType animationType;
	private IntlLabel descLabel;
	/**
	 * Set in the constructor: leftPos is true unless the third description field contains "right".
	 * bottompos is true only when that field contains "bottom".
	 */
	boolean leftPos=false;
	boolean bottompos=false;
	private enum AnimationType {
		ENTRY_ANIMATION,
		EXIT_ANIMATION,
	}

	private Quest quest;
	Object parentPopup;
	float scaleFactor;
	public PopupDescPopup(Quest quest, Object parentPopup,String popupId) {
		super(Config.UI_VIEWPORT_WIDTH-1, Config.UI_VIEWPORT_HEIGHT-1, WidgetId.POPUP_DESC_POPUP);
		// Example: "Hello;popup_desc_next_button;right bottom" gives leftPos false and bottompos
		// true. With fewer than three fields the popup sits on the left and is not treated as
		// bottom.
		String[] description = quest.description.split(";");
		if(description.length > 2 && description[2].trim().contains("right")){
			leftPos=false;
		}
		else{
			leftPos = true;
		}
		if(description.length > 2 && description[2].trim().contains("bottom")){
			bottompos=true;
		}else{
			bottompos=false;
		}
		this.quest = quest;
		this.parentPopup = parentPopup;
		// A "background" id forces the parent-relative layout and the 0.7 scale even without a
		// parent, by putting a placeholder object in place of the parent.
		if(popupId.equals("background")){
			this.parentPopup = new Object();
		}
		if(this.parentPopup==null)scaleFactor = 1f;
		else scaleFactor = .7f;
		initializeMainContainer();
		
		String announcer=quest.getQuestAnnouncer();
		// With a null or empty announcer name, neither the dialogue box nor the announcer is
		// built, so the main container stays empty.
		if(announcer!=null && !announcer.equals("")){
			// The dialogue box must be built before the announcer, because initializeAnnouncer
			// hides dialogueContainer in the full-size case and would hit a null otherwise.
			initializeDialogueBox();
			initializeAnnouncer();
		}
	}
	private void initializeMainContainer(){
		mainContainer = new OverlayContainer();
		// With a parent, the container is placed as a free actor at fixed scaled offsets. Without
		// one, it becomes a table cell anchored to the bottom-left.
		if(parentPopup!=null){
			mainContainer.setY(AssetConfig.scale(-50));
			if(leftPos){
				mainContainer.setX(AssetConfig.scale(30));
				addActor(mainContainer);
			}else{
				mainContainer.setX(AssetConfig.scale(250));
				addActor(mainContainer);
			}
		}else{
			add(mainContainer).expand().bottom().left();
		}
	}
	private void initializeAnnouncer(){
		announcerImage = new TextureAssetImage(getIntroAnnouncer());
		if(parentPopup==null){
			// Full-size case: the dialogue stays hidden while the announcer moves to y =
			// scale(-35) over 0.25 s. Passing this as the listener lets onActionCompleted show the
			// dialogue when the move ends.
			mainContainer.add(announcerImage, AssetConfig.scale(-350), AssetConfig.scale(-49)).left().bottom();
			dialogueContainer.setVisible(false);
			announcerImage.addAction(entryAnimation, this);
			animationType = AnimationType.ENTRY_ANIMATION;
		}else{
			// Parent case: there is no entry animation, so the dialogue is visible at once. On the
			// right side the announcer is flipped to face the other way.
			announcerImage.setScale(scaleFactor,scaleFactor);
			if(leftPos){
				mainContainer.add(announcerImage, AssetConfig.scale(-120), AssetConfig.scale(40));
			}else{
				mainContainer.add(announcerImage, AssetConfig.scale(270), AssetConfig.scale(40));
				announcerImage.flip();
			}
		}
	}
	private void initializeDialogueBox() {
		// Only the parent layout gives the dialogue the DIALOG_CONTAINER id, which click checks to
		// decide whether tapping the box closes the popup.
		if(parentPopup!=null){
			dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE_GENERIC, WidgetId.DIALOG_CONTAINER);
		}else{
			dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
		}
		// Sizes scale by scaleFactor before AssetConfig.scale and the int cast. With a parent, the
		// 32 font becomes 22.4 and the 400 width becomes 280. The top pad below uses scaleFactor
		// squared, so 16 becomes 7.84.
		IntlLabel questName = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.name),(int)AssetConfig.scale(32*scaleFactor), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0,
				(int)AssetConfig.scale(400*scaleFactor));
		// setListener routes click events to this popup's click method, and addListener attaches
		// the input listener that produces them.
		dialogueContainer.setListener(this);
		dialogueContainer.addListener(getListener());
		dialogueContainer.add(questName).top().padTop(AssetConfig.scale(16*scaleFactor*scaleFactor)).center().expandX().padLeft(AssetConfig.scale(10*scaleFactor));
		if(quest.subtitle!=null){
			IntlLabel questsubTitle = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.subtitle), (int)AssetConfig.scale(24*scaleFactor), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int)AssetConfig.scale(400*scaleFactor));
			dialogueContainer.add(questsubTitle).top().padTop(AssetConfig.scale(-8*scaleFactor)).center().expandX().padLeft(AssetConfig.scale(10*scaleFactor));
		}
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_INTRO_DESC);
		if(parentPopup!=null){
			style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
		}
		String[] descriptions = quest.description.split(";");
		// Text without '#' becomes one wrapped label. Its cell width is the dialogue width minus
		// scale(100) full size, or minus scale(35) with a parent.
		if(!(descriptions[0].contains("#"))){
			descLabel = new IntlLabel("", style, true);
			descLabel.setWrap(true);
			descLabel.setAlignment(Align.bottom, Align.top);
			setDescription(descriptions[0]);
			Container c=new Container();
			Cell cell=c.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(16*scaleFactor));
			if(parentPopup==null){
				cell.width((int) dialogueContainer.getWidth() - AssetConfig.scale(100));
			}else{
				cell.width((int) dialogueContainer.getWidth() - AssetConfig.scale(35));
			}
			dialogueContainer.add(c).padTop(AssetConfig.scale(-20));

		}else{
			// Segments containing '#' are split around an inline quest icon
			String[] description = descriptions[0].split(":");
			// Each ':'-separated piece becomes its own row. For example, a piece "Tap # to open"
			// renders "Tap ", then the quest icon at 0.9 scale, then " to open".
			for(int i = 0; i<description.length; i++){
				if(description[i].contains("#")){
					Container icon = new Container();
					// The -1 limit keeps a trailing empty string, so image[1] exists even when '#'
					// ends the piece.
					String image[] = description[i].split("#", -1);
					descLabel = new IntlLabel(image[0], style, true);
					icon.add(descLabel);
					TextureAssetImage image1 = new TextureAssetImage(getIconAsset());
					image1.setScale(0.9f, 0.9f);
					icon.add(image1);
					descLabel = new IntlLabel(image[1], style, true);
					icon.add(descLabel);
					dialogueContainer.add(icon);
				}else{
					descLabel = new IntlLabel(description[i], style, true);
					descLabel.setWidth(dialogueContainer.getWidth() - AssetConfig.scale(80*scaleFactor));
					descLabel.setAlignment(Align.center);
					dialogueContainer.add(descLabel);
				}
			}
		}
		// The button container is added even when no Next button is created, so the dialogue
		// layout keeps the same bottom cell.
		Container nextButtonContainer = new Container(this);
		TextButton.TextButtonStyle style2 = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		// A Next button appears only when the trimmed second field is exactly
		// "popup_desc_next_button". Otherwise the popup closes only through a dialogue click.
		if(descriptions.length>1 && descriptions[1].trim().equals("popup_desc_next_button")){
			TransformableButton nextButton2 = (TransformableButton) nextButtonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.POPUP_DESC_NEXT_BUTTON, UiText.NEXT.getText(), style2).getWidget();
			nextButton = (TextButton) nextButton2.getButton();
			// The first cell of the button holds its label; padding its bottom lifts the text on
			// the button image.
			Cell labelCell = nextButton.getCells().get(0);
			labelCell.padBottom(AssetConfig.scale(8*scaleFactor));
		}
		// Transform must be on for setScale to affect how the group's children are drawn.
		nextButtonContainer.setTransform(true);
		nextButtonContainer.setScale(scaleFactor, scaleFactor);
		if(parentPopup==null){
			dialogueContainer.add(nextButtonContainer).bottom().expand().padBottom(AssetConfig.scale(40));
		}else{
			dialogueContainer.add(nextButtonContainer).bottom().expand().padBottom(AssetConfig.scale(30*scaleFactor*scaleFactor)).padLeft(AssetConfig.scale(60*scaleFactor));
		}
		dialogueContainer.padLeft(AssetConfig.scale(25*scaleFactor));
		
		// Placement order: no parent uses a fixed spot, then left placement, then bottom. So
		// bottompos only matters when the popup sits on the right.
		if(parentPopup==null){
			mainContainer.add(dialogueContainer, AssetConfig.scale(280), AssetConfig.scale(92));
		}else if(leftPos){
			mainContainer.add(dialogueContainer, AssetConfig.scale(82), AssetConfig.scale(300));
		}else if(bottompos){
			mainContainer.add(dialogueContainer, AssetConfig.scale(-40), AssetConfig.scale(92));
		}else{
			mainContainer.add(dialogueContainer, AssetConfig.scale(60), AssetConfig.scale(292));
		}

	}
	private void setDescription(String description) {
		descLabel.setText(description,false,false);
	}
	/**
	 * Built lazily and cached from the quest's announcer name, with bear.png as the fallback
	 * texture.
	 */
	public TextureAsset getIntroAnnouncer() {
		if(introAnnouncer == null) {
			introAnnouncer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png" , Config.ASSET_FOLDER_QUEST_INTRO + "/bear.png",
					0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
		}
		return introAnnouncer;
	}
	@Override
	public void onActionCompleted(Action action) {
		// animationType is set only in the full-size path, so with a parent this callback never
		// changes visibility.
		if (AnimationType.ENTRY_ANIMATION == animationType ) {
			dialogueContainer.setVisible(true);
		} 
	}
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId) {
		case POPUP_DESC_NEXT_BUTTON:
			stash(true);
			break;
		case DIALOG_CONTAINER:
			// The check uses the quest's first task, so the quest must have at least one task for
			// a dialogue click.
			QuestTask task = quest.getQuestTasks().get(0);
			if(task.activityTask.getTarget()==WidgetId.DIALOG_CONTAINER){
				stash(true);
			}
			break;
		default:
			break;
		}
	}
	public TextureAsset getIconAsset(){
		return TextureAsset.get(Config.QUEST_ICON_FOLDER+quest.questIcon+".png", Config.QUEST_ICON_DEFAULT, 0, 0, (int)AssetConfig.scale(60), (int)AssetConfig.scale(30), false);
	}
	@Override
	public void focus() {
	}
	@Override
	protected void pushRequiredTextureAssets() {
	}
	@Override
	public void unfocus() {
	}
	/**
	 * Uses the same third-field parse as the constructor: "right" placement returns LEFT, and
	 * anything else returns RIGHT.
	 */
	public static RelativePosition getPointerDirection(Quest caughtSproutQuest) {
		String[] description = caughtSproutQuest.description.split(";");
		if(description.length > 2 && description[2].trim().contains("right")){
			return RelativePosition.LEFT;
		}
		return RelativePosition.RIGHT;
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// On every frame while a parent is present, if a social widget popup is open and is not
		// that parent, it is stashed and the HUD's social widget is reset.
		if(parentPopup!=null && PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)!=null && parentPopup!=PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)){
			KiwiGame.uiStage.activeModeHud.getSocialWidget().stash(true);
			KiwiGame.uiStage.activeModeHud.resetSocialWidget();
		}
	}
	
	/**
	 * Returns the first active popup-desc quest whose first task names a popup class ending in
	 * "SocialWidget", or null if none matches.
	 */
	public static Quest popupDescActiveQuestForSocialWidget(){
		for(Quest quest:Quest.activeQuests){
			if(quest.isPopupDescQuest()){
				QuestTask task=quest.getQuestTasks().get(0);
				PopupDescTask popupDesctask=(PopupDescTask) task.getActivityTaskType().getActivityTask(task.taskActivity);
				if(popupDesctask.popupClass.endsWith("SocialWidget")){
					return quest;
				}
			}
		}
		return null;
	}
	
}
