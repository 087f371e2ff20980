/*
 * Renders the right-hand panel of the kraken raid popup, rebuilding its contents from the kraken's
 * status. SATISFIED shows reward tiles with a Claim button, a not-contributed message with Okay,
 * or a come-back-later message while no winner is known; UNSATISFIED shows out-of-time text with
 * Okay; DISCOVERED shows a countdown, the helper count and two cast buttons; WAITING shows a
 * confirming message. Button clicks reach click(), which hands the work to the parent popup and
 * the raid model. The countdown calls endTimer() when it runs out. refresh() may be called
 * repeatedly, and while the kraken stays DISCOVERED it only updates the helper count instead of
 * rebuilding.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class RaidKrakenRightContainer extends Container implements TimerListener
{
    TimerLabel krakenTimer;
    CompositeButton oneClamButton;
    CompositeButton moreClamButton;
    private RaidKrakenPopup parentPopup;
    RaidKrakenRightContainer me;
    UserKraken uKraken;
    /**
     * Set only when the DISCOVERED layout is built, and kept after later rebuilds, so every use
     * must also check the kraken's status.
     */
    Label peopleHelpingLabel;
    RaidPopupModel raidModel;
    /**
     * The status last rendered; it is null until the first refresh, so the constructor's call
     * always builds the layout.
     */
    UserKrakenStatus uiState;
    public RaidKrakenRightContainer(RaidKrakenPopup _parentPopup, UserKraken _uKraken, RaidPopupModel _raidModel)
    {
        super(WidgetId.RAID_KRAKEN_CONGRATULATIONS, AssetConfig.scale(300), AssetConfig.scale(260));
        parentPopup = _parentPopup;
        me = this;
        uKraken = _uKraken;
        raidModel = _raidModel;
        
        setTouchable(Touchable.enabled);
        // Sends clicks caught by the container's listener to click(IWidgetId) below, which is how
        // the Claim, Okay and cast buttons are handled.
        getListener().setClickListener(this);
        this.addListener(getListener());
        
        // Builds the initial contents; uiState is still null here, so the DISCOVERED shortcut in
        // refresh cannot apply.
        refresh(_raidModel, _parentPopup, uKraken);
	}
    
    public void updateNumberOfPeopleHelping() {
        // Does nothing once the kraken has left DISCOVERED, even though the label reference may
        // still exist, so a finished panel's text is not overwritten. Example: 12 helpers gives
        // "12 " followed by the people_helping metadata text.
        if(peopleHelpingLabel != null && uKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
            peopleHelpingLabel.setText(uKraken.getNumPeopleHelping() + " " + raidModel.getMetadata("people_helping") );
        }
    }
    
    @Override
    public void click(IWidgetId widgetId)
    {
        // Assumes every id passed here is a WidgetId; any other IWidgetId would fail this cast.
        final WidgetId id = (WidgetId) widgetId;
        switch (id)
        {
            case RAID_SOME_CLAM_BUTTON :
                // The earlier reward is collected before each cast attempt, whether or not the
                // cast goes through.
                parentPopup.collectEarlierReward();
                if(raidModel.userCanCastNet()) {
                    // The item cost is deducted before the caught clams are shown; the first
                    // argument is false for the net and true for the cage below.
                    raidModel.deductIGameItemOnCastingNet();
                    parentPopup.showCaughtClams(false, true, raidModel.getSomeClams());
                } else {
                    // Nothing is deducted on this path; the model decides how to respond to a cast
                    // the user cannot afford.
                    raidModel.onUserCantCastNet();
                }
                
                break;
            case RAID_LOT_OF_CLAM_BUTTON :
                parentPopup.collectEarlierReward();
                if(raidModel.userCanCastCage()) {
                    raidModel.deductIGameItemOnCastingCage();
                    parentPopup.showCaughtClams(true, true, raidModel.getLotOfClams());
                } else {
                    raidModel.onUserCantCastCage();
                }
                
                break;
            case RAID_KRAKEN_DONE_BUTTON:
               parentPopup.onCongratsContainerDoneButtonClicked();
                break;
            default :
                break;
        }
    }
    
    /**
     * A max contributor gets two tiles, raidReward[1] as the plain tile followed by raidReward[0]
     * flagged as the bonus tile, while a contributor gets only raidReward[0]. Any other status
     * leaves the container empty. The max-contributor path needs an array of at least two entries.
     */
    private void showRewards(int winningStatus) {
        Container rewardContainer = new Container(AssetConfig.scale(300), AssetConfig.scale(RaidConfig.REWARD_TILE_HEIGHT));

        if(winningStatus == RaidConfig.userMaxContributorStatus) {
            RaidReward raidReward[] = RaidPopupModel.getUserRewardForKraken(uKraken.getKrakenId(), winningStatus);
            rewardContainer.add(new RewardTile(raidReward[1], false)).expandY().top().padTop(AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(0));
            rewardContainer.add(new RewardTile(raidReward[0], true)).expandY().top().padTop(AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(0));
        }
        else if(winningStatus == RaidConfig.userContributorStatus) {
            RaidReward raidReward[] = RaidPopupModel.getUserRewardForKraken(uKraken.getKrakenId(), winningStatus);
            rewardContainer.add(new RewardTile(raidReward[0], false)).expandY().top().padTop(AssetConfig.scale(5));
        }
        
        rewardContainer.setX(0);
        // Pins the reward row to the top edge of the panel: its bottom sits one tile height below
        // the panel's top.
        rewardContainer.setY(getHeight() - rewardContainer.getHeight());
      
        addActor(rewardContainer);
    }
    
    public void refresh(RaidPopupModel raidModel, RaidKrakenPopup parentPopup, UserKraken userKraken)       
    {
        final float PAD_TOP1 = 40;
        // Only an unchanged DISCOVERED status takes the cheap path; every other status is rebuilt
        // from scratch on each call, even if it has not changed.
        if(userKraken.getStatus() == UserKrakenStatus.DISCOVERED && uiState == userKraken.getStatus())
        {
            updateNumberOfPeopleHelping();
            return;
        }
        // Recorded before clearing so that the next call can detect an unchanged DISCOVERED state.
        uiState = userKraken.getStatus();
        
        // Removes all earlier children and table cells, including absolutely positioned labels,
        // before the new layout is added.
        clear();
        
        if(userKraken.getStatus() == UserKrakenStatus.SATISFIED)
        {
            int winningStatus = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
            // waitingForWinner means the winner is not yet known, so only the come-back message in
            // the else branch is shown.
            if (winningStatus != RaidConfig.waitingForWinner)
            {
                if (winningStatus != RaidConfig.userNoneStatus)
                {
                    showRewards(winningStatus);
                    final Label starLabel = new Label(parentPopup.raidModel.getMetadata("great_work_msg"),
                            KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
                    starLabel.setAlignment(Align.center, Align.center);
                    starLabel.setY(getHeight());
                    // Centres the label horizontally. For example, a 300-wide panel and a 120-wide
                    // label give x = 300/2 - 120/2 = 90.
                    starLabel.setX(getWidth() / 2 - starLabel.getWidth() / 2);
                    // The Claim button that follows is pushed down by the reward tile height plus
                    // 10, so it sits below the tiles, and its first inner cell gets zero bottom
                    // padding.
                    addActor(starLabel);
                       ((TransformableButton)
                         addTextButton(UiAsset.RAID_TICKET_BG, WidgetId.RAID_KRAKEN_DONE_BUTTON, "Claim", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expandY().top().padTop(AssetConfig.scale(RaidConfig.REWARD_TILE_HEIGHT) + AssetConfig.scale(10))
                         .getWidget()).getButton().getCells().get(0)
                     .padBottom(AssetConfig.scale(0));
                }
                else
                {
                    final Label starLabel = new Label(parentPopup.raidModel.getMetadata("great_work_msg_user_not_contributed"),
                            KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
                    starLabel.setAlignment(Align.center, Align.center);
                    // Sits 100 scaled units below the top, and the Okay button below is padded
                    // down by 120 so that it clears this text.
                    starLabel.setY(getHeight() - AssetConfig.scale(100));
                    starLabel.setX(getWidth() / 2 - starLabel.getWidth() / 2);
                    addActor(starLabel);
                        ((TransformableButton)
                         addTextButton(UiAsset.RAID_TICKET_BG, WidgetId.RAID_KRAKEN_DONE_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expandY().top().padTop(AssetConfig.scale(120))
                         .getWidget()).getButton().getCells().get(0)
                      .padBottom(AssetConfig.scale(0));
                }
            }
            else
            {
                // This branch adds no button, only the message at the top edge.
                final Label starLabel = new Label(parentPopup.raidModel.getMetadata("scoring_please_come_back"),
                        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN));
                starLabel.setAlignment(Align.center, Align.center);
                starLabel.setY(getHeight());
                starLabel.setX(getWidth() / 2 - starLabel.getWidth() / 2);
                addActor(starLabel);
            }        
        } else if(userKraken.getStatus() == UserKrakenStatus.UNSATISFIED) {
        	// Unlike the SATISFIED branch, this state uses table rows rather than absolute
        	// positions; the negative top padding on the Okay button pulls it up toward the text.
        	add(new Label(parentPopup.raidModel.getMetadata("out_of_time_title"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN))).expandX().center().padTop(AssetConfig.scale(PAD_TOP1));
            row();
            Label label = new Label(parentPopup.raidModel.getMetadata("out_of_time_msg"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
            label.setAlignment(Align.center, Align.center);
            add(label).expandX().center();
            row();
           
                ((TransformableButton)
                 addTextButton(UiAsset.RAID_TICKET_BG, WidgetId.RAID_KRAKEN_DONE_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expandY().top().padTop(AssetConfig.scale(-80)).expandX().center()
                 .getWidget()).getButton().getCells().get(0)
            .padBottom(AssetConfig.scale(0));
        }
        else if(userKraken.getStatus() == UserKrakenStatus.DISCOVERED)
        {
            // Counts down to the kraken's end time and reports to this container, so endTimer()
            // fires when the time runs out.
            krakenTimer = new TimerLabel(
                userKraken.getEndTime(), 
                "", 
                true, 
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_CUSTOM_BROWN), 
                this
            );
            add(krakenTimer).expandX().center().expandY().top();
            row();
    
            // The assignment inside add keeps a reference so that updateNumberOfPeopleHelping can
            // change the count without a rebuild.
            add(peopleHelpingLabel = new ShadowLabel(userKraken.getNumPeopleHelping() + " " + raidModel.getMetadata("people_helping"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN))).expandX().center().expandY().top().padTop(AssetConfig.scale(-10));
            row();
    
            final float PAD_BOT = 0;
            // The button's click id RAID_SOME_CLAM_BUTTON is what click() matches, and its sub
            // button shows the net cost as text next to the "Some" caption.
            oneClamButton = new CompositeButton(
                null,
                UiAsset.RAID_TICKET_BG,
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE),
                raidModel.getNetAsset(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
                WidgetId.RAID_SOME_CLAM_BUTTON,
                WidgetId.LABEL_NAME,
                WidgetId.RAID_START_FISHING_BUTTON,
                raidModel.getNetCost() + "",
                "Some",
                this,
                false
            );
            oneClamButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(PAD_BOT)).padLeft(AssetConfig.scale(45));
            oneClamButton.getSubButtonCell().padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(50)).padBottom(AssetConfig.scale(PAD_BOT));
            ((Cell<Label>)oneClamButton.getSubButtonCell().getWidget().getCells().get(0)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(3));
            TextureAssetImage someClamsImage = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "someclams.png", true));
            // The clam picture is placed directly on the button at a fixed scaled offset, outside
            // the button's own table layout.
            someClamsImage.setX(AssetConfig.scale(110));
            someClamsImage.setY(AssetConfig.scale(10));
            oneClamButton.addActor(someClamsImage);
            add(oneClamButton).expandX().center().expandY().top().padTop(AssetConfig.scale(1));
            row();
    
            // Mirrors the net button, but uses the cage asset and cost, the id
            // RAID_LOT_OF_CLAM_BUTTON and the "Many" caption.
            moreClamButton = new CompositeButton(
                null,
                UiAsset.RAID_TICKET_BG,
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE),
                raidModel.getCageAsset(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
                WidgetId.RAID_LOT_OF_CLAM_BUTTON,
                WidgetId.LABEL_NAME,
                WidgetId.RAID_START_FISHING_BUTTON,
                raidModel.getCageCost() + "",
                "Many",
                this,
                false
            );
            moreClamButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(PAD_BOT)).padLeft(AssetConfig.scale(45));
            moreClamButton.getSubButtonCell().padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(50)).padBottom(AssetConfig.scale(PAD_BOT));
            ((Cell<Label>)moreClamButton.getSubButtonCell().getWidget().getCells().get(0)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(3));
            TextureAssetImage lotOfClamsImage = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "lotofclams.png", true));
            lotOfClamsImage.setX(AssetConfig.scale(110));
            lotOfClamsImage.setY(AssetConfig.scale(10));
            moreClamButton.addActor(lotOfClamsImage);
            // The negative top padding pulls this button up toward the net button.
            add(moreClamButton).expandX().center().expandY().top().padTop(AssetConfig.scale(-15));
        }
        else if(userKraken.getStatus() == UserKrakenStatus.WAITING)
        {
            final Label starLabel = new Label(parentPopup.raidModel.getMetadata("confirming_unsatisfcation"),
                    KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
            starLabel.setAlignment(Align.center, Align.center);
            starLabel.setY(getHeight());
            starLabel.setX(getWidth() / 2 - starLabel.getWidth() / 2);
            addActor(starLabel);
        }
    }

    @Override
    public void endTimer()
    {
        // The model is told about the expiry first, then the popup is told so it can react to the
        // time-up state.
        raidModel.onKrakenJustExpired(uKraken);
        parentPopup.onTimeUp();
    }
    
    @Override
    public void notifyTimerUpdate()
    {}
    
    /**
     * Non-static inner class, so it can read the outer panel's parentPopup and raidModel.
     */
    private class RewardTile extends VerticalContainer
    {
        public RewardTile(RaidReward raidReward, boolean mvp) {
            super((int)AssetConfig.scale(RaidConfig.REWARD_TILE_WIDTH), (int)AssetConfig.scale(RaidConfig.REWARD_TILE_HEIGHT));
            TextureAssetImage bg = new TextureAssetImage(new UiAsset(TextureAsset.get(RaidConfig.raidBasePath + "rewardTile.png", false)));
            addActor(bg);
            
            TextureAssetImage rewardImage = parentPopup.raidModel.getRewardImage(raidReward.igameItem);
            // DbResource images are drawn at 80% scale; other item images keep their natural size.
            if(raidReward.igameItem instanceof DbResource) {
                rewardImage.setScaleX(0.8f);
                rewardImage.setScaleY(0.8f);
            }
            add(rewardImage).expandY().top().padTop(AssetConfig.scale(3)).padLeft(AssetConfig.scale(22));
            Label label = new ShadowLabel("+" + raidReward.quantity + " " + raidModel.getRewardItemName(raidReward.igameItem), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
            // Centres the "+quantity name" caption horizontally, 60 scaled units above the tile's
            // bottom.
            label.setX(getWidth() / 2 - label.getWidth() / 2);
            label.setY(AssetConfig.scale(60));
            addActor(label);
            
            // The literal text is always replaced just below, by good_teamwork for a plain tile or
            // by contribution_bonus for the bonus tile.
            Label value = new Label("Good\nTeamWork", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            value.setAlignment(Align.center, Align.center);
            if(!mvp) {
                value.setText(raidModel.getMetadata("good_teamwork"));  
            } else {
                value.setText(raidModel.getMetadata("contribution_bonus"));  
            }
            
            value.setX(getWidth() / 2 - value.getWidth() / 2);
            value.setY(AssetConfig.scale(20));
            addActor(value);
        }
    }
}
