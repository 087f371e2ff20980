package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.ChatBox;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberList extends SocialWidget.SocialContent<TeamMemberWidget> implements IClickListener{

	public List<TeamMemberWidget> teamMemberWidgets = null;
	Container buttonContainer;
	Container numberContainer;
	private WidgetId buttonWidgetId;
	private String buttonTitle;
	private Quest challengeQuest;
	
	public TeamMemberList(Quest challengeQuest) {
		this.challengeQuest = challengeQuest;
		buttonTitle = UiText.VISIT.getText();
		buttonWidgetId = WidgetId.TEAM_SCORE_BUTTON;
		initializeLayout();
	}
	
	public TeamMemberList(String buttonName, WidgetId widgetId, boolean selectAble) {
		challengeQuest = SocialWidget.challengeQuest;
		buttonTitle = buttonName;
		buttonWidgetId = widgetId;
		initializeLayout();
	}
	
	@Override
	protected void initializeLayout() {
		Container rankContainer = new Container(UiAsset.SOCIAL_TEAM_RANK_BG, WidgetId.SOCIAL_TEAM_RANK);
		Container rank = new Container();
		rankContainer.left();
		IntlLabel rankWidgetLabel = new IntlLabel(UiText.TEAM_RANKING.getText() + ": ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), false);
		rank.add(rankWidgetLabel).padLeft(AssetConfig.scale(10));
		TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
		if(teamChallenge.getTotalScore() > 0 && teamChallenge.rank <= 0){
			teamChallenge.rank = teamChallenge.teamCount;
		}
		String rankText = "N/A";
		Quest quest = AssetHelper.getQuest(teamChallenge.challengeId);
		long questStartTime = quest.getSpecialTime("userStartTime");
		if(questStartTime <= Utility.getCurrentEpochTimeOnServer() && 
				teamChallenge.rank > 0 && teamChallenge.teamCount != 0  && teamChallenge.getTotalScore() != 0 ){
			rankText = teamChallenge.rank > teamChallenge.teamCount ? UiText.OUT_OF.getText().replace("#", ""+ teamChallenge.teamCount) : UiText.OUT_OF.getText().replace("#",""+ teamChallenge.rank);
			rankText = rankText.replace("@",""+ teamChallenge.teamCount);
		}
		IntlLabel rankTextLabel = CustomSkin.getOptimizedLabel((IntlLabel) null,rankText ,
				(int)AssetConfig.scale(18), KiwiSkin.FontWeight.BOLD,KiwiSkin.FontColor.WHITE, 0, (int)AssetConfig.scale(200));
		rank.add(rankTextLabel).padTop(AssetConfig.scale(0));
		rankContainer.add(rank);
		add(rankContainer).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(190));
		
		long totalScore = teamChallenge.getTotalScore();
		String scoreText = "" + totalScore;
		Container scoreContainer = new Container(UiAsset.SOCIAL_TEAM_SCORE_BG, WidgetId.SOCIAL_TEAM_SCORE);
		IntlLabel rankLabel = new IntlLabel(UiText.SCORE.getText() + " ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
		scoreContainer.add(rankLabel).padLeft(AssetConfig.scale(scoreText.length()*10 - 70));
		IntlLabel scoreLabel = new IntlLabel(scoreText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true);
		scoreContainer.add(scoreLabel).padTop(AssetConfig.scale(-2));
		add(scoreContainer).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-180));
		row();

		Container container = new Container();
		teamMemberWidgets = new ArrayList<TeamMemberWidget>();
		initializeItemsTable(container);
		GameScrollPane scroll = new GameScrollPane(container, UiAsset.SOCIAL_TEAM_MEMBER_BG.getWidth());
		super.add(scroll);
		row();

		buttonContainer = new Container();
		buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.CHAT_BUTTON, UiText.TEAM_CHAT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN));
		if(!(ChatThread.connected && teamChallenge.teamMembers.length >= 2) && PopupDescPopup.popupDescActiveQuestForSocialWidget() == null ){//chat stays disabled while disconnected or with fewer than two members, unless a popup quest is active
			buttonContainer.disableButton(WidgetId.CHAT_BUTTON);
		}
		add(buttonContainer).padBottom(AssetConfig.scale(-70)).padLeft(AssetConfig.scale(-70));
		numberContainer = new Container(UiAsset.MESSAGE_NUMBER_PANEL, WidgetId.MESSAGE_COUNT);
		numberContainer.addLabel("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN)).width((int)numberContainer.getWidth()).align(Align.center).padBottom(AssetConfig.scale(4));
		numberContainer.setX(AssetConfig.scale(166));
		numberContainer.setY(AssetConfig.scale(30));
		buttonContainer.addActor(numberContainer);
		buttonContainer.setListener(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(ChatBox.unReadMessages > 0){
			Label messageLable = (Label)numberContainer.getChildren().get(0);
			messageLable.setText("" + ChatBox.unReadMessages);
			numberContainer.setVisible(true);
		}
		else{
			numberContainer.setVisible(false);
		}
	}
	
	public void initializeItemsTable(Object container) {
		Table containerTable = (Table)container; 
		TeamChallenge teamChallenge = null;
		if(challengeQuest != null){
			teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
		}
		if(teamChallenge != null){
			for(TeamChallenge.TeamMember member : teamChallenge.teamMembers){
				if(member.userId == Long.parseLong(User.getUserId())){
					TeamMemberWidget memeberWidget = new TeamMemberWidget(member, buttonTitle, buttonWidgetId, challengeQuest.id);
					teamMemberWidgets.add(memeberWidget);
					memeberWidget.setListener(memeberWidget);
					addToContainer(memeberWidget, containerTable);
				}
			}
			for(TeamChallenge.TeamMember member : teamChallenge.teamMembers){
				if(member.userId != Long.parseLong(User.getUserId())){
					TeamMemberWidget memeberWidget = new TeamMemberWidget(member, buttonTitle, buttonWidgetId, challengeQuest.id);
					teamMemberWidgets.add(memeberWidget);
					memeberWidget.setListener(memeberWidget);
					addToContainer(memeberWidget, containerTable);
				}
			}
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case CHAT_BUTTON:
			ChatBox.getChatBoxInstance().activate();
			
		default:
			break;
		}
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {		
	}
}
