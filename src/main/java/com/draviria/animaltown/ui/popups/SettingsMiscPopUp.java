/*
 * Builds one of three settings sub-screens, picked by the widget id given to the constructor: a
 * scrollable list of other games, an about page with a logo and links, or a help page with FAQ
 * text and a menu for reporting issues. The constructor makes this popup its own listener, and the
 * labels, links and buttons it adds also pass `this` as their listener. Their clicks reach
 * `click`, which switches on the widget id to close the popup, open a URI or start an email draft.
 * The `issueContainer` field is created only by the help branch and is shown or hidden by the
 * report button. Each game tile is an inner `GameItem` that handles its own install click with the
 * URI it keeps.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

import java.util.List;
import java.util.regex.Pattern;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

	/**
	 * Column of issue-category buttons. It is created only in `initializeHelpAndSupport`, starts
	 * hidden, and is flipped by `toggleIssueList` when `REPORT_AN_ISSUE` is clicked.
	 */
	private VerticalContainer issueContainer;

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
		super.pushRequiredTextureAssets();
	}

	/**
	 * Title and close button are set up before the content branch. A widget id other than the
	 * three handled leaves a popup with only a title and a close button.
	 */
	public SettingsMiscPopUp(String titleUiText, WidgetId widgetId) {
		super(widgetId);
		initTitleAndCloseButton(titleUiText, UiAsset.CLOSE_BUTTON_SQUARE, true);
		this.setListener(this);
		if (widgetId == WidgetId.MORE_GAMES_POPUP) {
			initializeMoreGames();
		} else if (widgetId == WidgetId.ABOUT_KIWI_POPUP) {
			initializeAboutKiwi();
		}else if(widgetId == WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON){
			getTitleCell().padLeft(AssetConfig.scale(50));
			// The background height is cut to 80% first, so the Y shift uses the new height. For
			// example, height 500 and Y 100 become height 400 and Y 180, which puts the top at 580
			// instead of 600.
			windowBg.setHeight(windowBg.getHeight()*0.8f);
			windowBg.setY(windowBg.getY()+windowBg.getHeight()*(0.2f));
			initializeHelpAndSupport();
		}

	}

	private void initializeMoreGames() {
		Table gamesTables = new Container();
		ScrollPane gamesScrollPane = new ScrollPane(gamesTables);
		List<MoreGame> games = getOtherKiwiGames();
		for (MoreGame game : games) {
			// Games that are not valid or that have a negative display order are skipped.
			if (!game.isValidGame() || game.getGameDisplayOrder() < 0) {
				continue;
			}
			// The icon file name is the game name with spaces and newlines removed, lowercased,
			// plus ".png". For example, "Farm Town" becomes "farmtown.png". A game with no such
			// icon asset gets no tile.
			String fileName = StringUtils.toLowerCase(game.name.replaceAll(" ", "").replaceAll("\n", "")) + ".png";
			if (TextureAsset.exists(Config.MORE_GAME_ICONS + fileName, true)) {
				TextureAsset imageAsset = TextureAsset.get(Config.MORE_GAME_ICONS + fileName, 0, 0, Config.MORE_GAME_ICON_WIDTH,
						Config.MORE_GAME_ICON_HEIGHT, false);
				gamesTables.add(new GameItem(imageAsset, game.name, game.description, game.getGameUri()))
						.padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2.0f));
		        gamesTables.row(); 
		    	}
			}
		
	    // The visible height is three tile heights (6/2) plus a scaled 3. For a tile 120 high that
	    // is 360 plus scale(3), so about three tiles show at once and the rest scroll.
	    float height = ( UiAsset.MORE_GAME_TILE.getHeight() * 6) / 2 + AssetConfig.scale(3);
		add(gamesScrollPane).top().padTop(AssetConfig.scale(-40f)).expand().padLeft(AssetConfig.scale(12)).prefHeight(height);
		gamesTables.align(Align.top).padTop(AssetConfig.scale(3));
		addScrollEdge();
	}
	
	 /**
	  * Two feather overlays sit at fixed scaled heights, 380 for the top and 32 for the bottom.
	  * They are added as free actors, so the table layout does not move them, and they are added
	  * after the scroll pane so they draw over its edges.
	  */
	 private void addScrollEdge() {
		    Feather topFeather = new Feather(Feather.FeatherSize.SETTINGS_POPUP, Feather.FeatherDirection.TOP);
		    topFeather.setX(AssetConfig.scale(30));
		    topFeather.setY(AssetConfig.scale(380));
		    addActor(topFeather);
		    Feather bottomFeather = new Feather(Feather.FeatherSize.SETTINGS_POPUP, Feather.FeatherDirection.BOTTOM);
		    bottomFeather.setX(AssetConfig.scale(30));
		    bottomFeather.setY(AssetConfig.scale(32));
		    addActor(bottomFeather);
	 }

	private List<MoreGame> getOtherKiwiGames() {
		return AssetHelper.getMoreGames();
	}

	private void initializeAboutKiwi(){
		// Content stacks top to bottom: logo, forum label, support address label, then a row with
		// the terms and policy links.
		addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(25));
		addClickLabel("Forums", skin.getStyle(LabelStyleName.ABOUT_KIWI), WidgetId.FORUMS2, this).padTop(AssetConfig.scale(-20)).padLeft(AssetConfig.scale(12));
		
		addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.ABOUT_KIWI), WidgetId.SUPPORT_LINK, this).padBottom(AssetConfig.scale(Config.ABOUT_KIWI_INFO_ADDRESS_BOTTOM_PADDING)).padLeft(AssetConfig.scale(13));
		// The terms and policy labels share their own container so one sits left and the other
		// right across the window background width. The container's listener is also this popup.
		Container kiWiLinkContainer = new Container();
		kiWiLinkContainer.setListener(this);
		
		kiWiLinkContainer.addClickLabel(UiText.TERMS.getText(),skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class),WidgetId.TERMS_WIDGET,this).left().expand().padLeft(AssetConfig.scale(35));
		kiWiLinkContainer.addClickLabel(UiText.POLICY.getText(),skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class),WidgetId.POLICY_WIDGET,this).right().padRight(AssetConfig.scale(32));

		add(kiWiLinkContainer).padBottom(AssetConfig.scale(36)).prefWidth(InsetSize.SETTINGS_WINDOW_BG.getWidth());
	}
	
	
	// Segments separated by "$b" alternate between normal and bold text, starting with normal.
	private void addFaqText(Container faqLabelContainer, String question){
		// `Pattern.quote` is needed because `$` is a regex anchor. For "\nQ?$bA." the split gives
		// "\nQ?" in normal style and "A." in bold. A trailing empty segment is dropped by `split`.
		String[] str = question.split(Pattern.quote("$b"));
		boolean isBold = false;
		for(int i = 0 ; i < str.length; i++){
			String text = str[i];
			LabelStyleName labelStyleName = isBold ? LabelStyleName.BOLD_20_WHITE : LabelStyleName.NORMAL_20_WHITE;
			IntlLabel faqLabel = new IntlLabel(text,skin.getStyle(labelStyleName.getName(), Label.LabelStyle.class),true);
			faqLabel.setWrap(true);
			// Each segment is its own wrapped row at 95% of the container width, so a bold part
			// always starts on a new line.
			faqLabel.setWidth(faqLabelContainer.getWidth()*0.95f);
			faqLabelContainer.add(faqLabel).prefWidth(faqLabel.getWidth());
			faqLabelContainer.row();
			isBold = !isBold;
		}
	}
	private void initializeHelpAndSupport(){
		// The container is sized at 95% by 77% of the popup and positioned by hand, not by the
		// popup's table.
		Container container = new Container((int)(getWidth()*0.95f), (int)(getHeight()*0.77f));
		container.setPosition(AssetConfig.scale(23), AssetConfig.scale(20));
		container.setListener(this);
		container.top().left();
		addActor(container);
		// The heading spans two columns so that the two buttons added later can sit side by side
		// under it.
		container.addLabel(UiText.FAQ.getText(), skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class),true).colspan(2);
		container.row();
		
		Container faqLabelContainer = new Container(container.getWidth(), container.getHeight()*0.7f);
		faqLabelContainer.left();
		
		// Each FAQ entry gets a leading newline, which leaves a blank line before it.
		addFaqText(faqLabelContainer,"\n"+UiText.FAQ_2.getText());
		addFaqText(faqLabelContainer,"\n"+UiText.FAQ_4.getText());
		addFaqText(faqLabelContainer,"\n"+UiText.FAQ_5.getText());
		addFaqText(faqLabelContainer,"\n"+UiText.FAQ_6.getText());
		
		ScrollPane contnetAreaScrollPane = new ScrollPane(faqLabelContainer);
		// Only vertical scrolling is allowed. The empty style gives the pane no background or
		// scrollbar drawables.
		contnetAreaScrollPane.setScrollingDisabled(true, false);
		contnetAreaScrollPane.setFlickScroll(true);
		contnetAreaScrollPane.setStyle(new ScrollPane.ScrollPaneStyle());
		container.add(contnetAreaScrollPane).prefWidth(faqLabelContainer.getWidth()).prefHeight(faqLabelContainer.getHeight()).padLeft(AssetConfig.scale(40)).padRight(AssetConfig.scale(25)).padBottom(AssetConfig.scale(25)).colspan(2);
		container.row();

		((TextButton)((TransformableButton)container.addTextButton(new Size((int)AssetConfig.scale(200),(int)AssetConfig.scale(60)), UiAsset.BUTTON_BASE, WidgetId.FORUMS, UiText.FORUMS.getText(), skin.getStyle(TextButtonStyleName.BOLD_24_WHITE)).getWidget()).getButton()).getLabelCell().padBottom(AssetConfig.scale(0));
		((TextButton)((TransformableButton)container.addTextButton(new Size((int)AssetConfig.scale(300),(int)AssetConfig.scale(60)), UiAsset.BUTTON_BASE, WidgetId.REPORT_AN_ISSUE, UiText.REPORT_AN_ISSUE.getText(), skin.getStyle(TextButtonStyleName.BOLD_24_WHITE)).getWidget()).getButton()).getLabelCell().padBottom(AssetConfig.scale(0));
		// The issue list is 1.1 times as wide as its background art. It is placed at a fixed
		// scaled position over the buttons and kept out of the layout, so showing it moves nothing
		// else.
		issueContainer = new VerticalContainer(new Size((int)(UiAsset.SETTINGS_REPORT_ISSUE_BG.getWidth()*1.1f),UiAsset.SETTINGS_REPORT_ISSUE_BG.getHeight()), UiAsset.SETTINGS_REPORT_ISSUE_BG);
		issueContainer.top();
		container.addActor(issueContainer);
		issueContainer.setListener(this);
		issueContainer.setX(AssetConfig.scale(455));
		issueContainer.setY(AssetConfig.scale(50));
		
		// Each issue id is handled in `click` by an email whose subject names that issue.
		addIssueItem(WidgetId.ISSUE_LOADING, UiText.ISSUE_LOADING);
		addIssueItem(WidgetId.ISSUE_FREEZE, UiText.ISSUE_FREEZE);
		addIssueItem(WidgetId.ISSUE_DEVICE_TRANSFER, UiText.ISSUE_DEVICE_TRANSFER);
		addIssueItem(WidgetId.ISSUE_QUEST, UiText.ISSUE_QUEST);
		addIssueItem(WidgetId.ISSUE_PURCHASE, UiText.ISSUE_PURCHASE);

		// The list is hidden until the first report click.
		issueContainer.setVisible(false);
	}
	
	private void addIssueItem(WidgetId widgetId, UiText uiText){
		issueContainer.addTextButton(new Size((int)AssetConfig.scale(175),(int)AssetConfig.scale(42)), UiAsset.BUTTON_BASE, widgetId, uiText.getText(), skin.getStyle(TextButtonStyleName.BOLD_18_WHITE)).padTop(AssetConfig.scale(6)).padLeft(AssetConfig.scale(-5));
	}
	
	private void toggleIssueList(){
		issueContainer.setVisible(!issueContainer.isVisible());
	}

	/**
	 * One game row: icon on the left, name and description in a column, and an install button that
	 * opens the game's URI.
	 */
	private class GameItem extends Container implements IClickListener {

		private String gameUri;
		public GameItem(TextureAsset imageAsset, String gameName, String gameDesc, String gameUri) {
			super(UiAsset.MORE_GAME_TILE);
			this.gameUri = gameUri;
			initialize(imageAsset, gameName, gameDesc);
		}

		private void initialize(TextureAsset imageAsset, String gameName, String gameDesc) {
			this.addImage(new UiAsset(imageAsset)).left().expand().padLeft(AssetConfig.scale(Config.MORE_GAMES_ITEM_LEFT_PADDING)).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEM_PADDING)).padRight(AssetConfig.scale(20));
			VerticalContainer container = new VerticalContainer();

			Cell gameNamecell = container.addLabel(gameName.toUpperCase(), SettingsMiscPopUp.this.skin.get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class), false).top().left();
			gameNamecell.width(AssetConfig.scale(380));
			((Label)gameNamecell.getWidget()).setWrap(true);
			((Label)gameNamecell.getWidget()).setAlignment(Align.left);
			
			Cell gameDescCell = container.addLabel(gameDesc, SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.NORMAL_22_WHITE.getName(), Label.LabelStyle.class), true).padTop(AssetConfig.scale(Config.MORE_GAMES_DESC_TOP_PADDING)).padBottom(AssetConfig.scale(18));
			((Label)gameDescCell.getWidget()).setWrap(true);
			((Label)gameDescCell.getWidget()).setAlignment(Align.left);
			gameDescCell.prefWidth(AssetConfig.scale(Config.MORE_GAMES_DESC_WRAP_WIDTH));
			// The negative left padding pulls the text column back over the space taken by the
			// expanded icon cell.
			this.add(container).top().padLeft(AssetConfig.scale(-450)).padTop(AssetConfig.scale(5));
			// The first cell of the button's inner table holds its label, and it gets the bottom
			// padding.
			Cell cell = ((TransformableButton)this.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(), SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON,
					TextButton.TextButtonStyle.class)).padRight(AssetConfig.scale(25)).getWidget()).getButton().getCells().get(0);
			cell.padBottom(AssetConfig.scale(5));
			// The tile listens to its own install button, so that click is handled here and not in
			// the popup.
			this.setListener(this);
		}

		/**
		 * Required by the listener interface. Focus changes have no effect.
		 */
		@Override
		public void focus() {

		}

		@Override
		public void unfocus() {
		}

		@Override
		public void click(IWidgetId widgetId) {
			// Only the install button is handled. It opens the URI stored for this tile.
			switch ((WidgetId) widgetId) {
			case MORE_GAMES_INSTALL_BUTTON:
				KiwiGame.intentSender.goToGame(gameUri);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every action that leaves the popup calls `stash(false)` first. Reporting an issue only
	 * toggles the list and keeps the popup open.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CLOSE_BUTTON:
			// On close, the rating reward is checked and then the main settings popup is shown
			// again.
			stash(false);
			RateAppPopupInternal.checkAndGiveReward();
			PopUpCallOuts.showSettings();
			break;
		case KIWI_WEBSITE_LINK:
			stash(false);
			KiwiGame.intentSender.launchUri("https://community.game-studio.example");
			break;

		case TERMS_WIDGET:
			stash(false);
			KiwiGame.intentSender.launchUri("https://game-studio.example/terms-of-service");
			break;
		case POLICY_WIDGET:
			stash(false);
			KiwiGame.intentSender.launchUri("https://game-studio.example/privacy-policy");
			break;
		case SUPPORT_LINK:
			stash(false);
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
			break;
		case FORUMS:
		case FORUMS2:
			stash(false);
			KiwiGame.intentSender.launchUri("https://forums.game-studio.example/forum.php");
			break;
		case REPORT_AN_ISSUE:
			toggleIssueList();
			break;
		case ISSUE_LOADING:
		case ISSUE_FREEZE:
		case ISSUE_DEVICE_TRANSFER:
		case ISSUE_QUEST:
		case ISSUE_PURCHASE:
			stash(false);
			// The subject is the base subject, ": ", and the UI text whose name matches the widget
			// id's name. For example, `ISSUE_FREEZE` uses the text stored under that name.
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText()+": "+UiText.getUiText(widgetId.getName()).getText(), "");
			break;
		default:
			break;
		}
	}

	private Table addLabel(String text, Skin skin, boolean translate){
		return null;
	}
	
}
