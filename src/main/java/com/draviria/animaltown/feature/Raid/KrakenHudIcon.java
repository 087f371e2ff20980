/*
 * Shows a clickable HUD badge for one kraken in the raid. The constructor builds it once: an
 * optional join bubble, the kraken picture, a face chosen by how much the kraken has been fed,
 * then a countdown or a status text chosen by the kraken's status. When the countdown ends,
 * endTimer reports the expiry to the raid model and rebuilds the status area. popOut fades the
 * badge and ends in onActionCompleted, which removes the kraken and may mark it SUBMERGING. Clicks
 * either fade the badge or open the kraken popup, depending on status and win state.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class KrakenHudIcon extends VerticalContainer implements TimerListener, ActionCompleteListener  {

    private RaidFishingPopup raidFishingPopup;
    private UserKraken userKraken;
    TimerLabel counter;

    public KrakenHudIcon(UserKraken _userKraken, RaidFishingPopup _raidFishingPopup) {
        super(WidgetId.RAID_KRAKEN_HUD, (int) AssetConfig.scale(RaidConfig.krakenHudWidth), (int) AssetConfig.scale(RaidConfig.krakenHudHeight));
        // The icon is its own click listener, so taps on it arrive in click below.
        this.getListener().setClickListener(this);
        this.addListener(this.getListener());

        raidFishingPopup = _raidFishingPopup;
        userKraken = _userKraken;
        initializeLayout();
    }

    private void initializeLayout() {
        // Actors added later draw on top, so the bubble sits under the kraken picture and the face
        // and texts lie over it.
        addJoinSymbol();

        TextureAsset asset = TextureAsset.get(RaidConfig.raidBasePath + "krakenhudicons/" + userKraken.getKrakenId() + ".png", false);
        TextureAssetImage textureImage = new TextureAssetImage(asset);

        textureImage.setX(0);
        textureImage.setY(0);
        addActor(textureImage);
        populateUi();
    }

    private void addExpressions() {
        // Feed as a percent of the total: 30 of 120 gives 25. With thresholds of 40 and 80, that
        // picks the sad face; 40 up to below 80 picks neutral, and 80 or more picks happy.
        float percentage = userKraken.getCurrentFeed() * 100 / userKraken.getKrakenTotalFeed();
        String basePath = RaidConfig.raidBasePath + "krakenhudicons";
        String krakenExpressionHud = percentage < raidFishingPopup.raidModel.getKrakenExpressionMS()[0] ? basePath + "/hudsad.png" :
                (percentage < raidFishingPopup.raidModel.getKrakenExpressionMS()[1] ? basePath + "/hudneutral.png" : basePath + "/hudhappy.png");
        TextureAssetImage textureImage = new TextureAssetImage(TextureAsset.get(krakenExpressionHud, false));
        // Centered horizontally, then shifted left by the model's x offset; y is measured down
        // from the top edge.
        textureImage.setX(getWidth() / 2 - textureImage.getWidth() / 2 - AssetConfig.scale(raidFishingPopup.raidModel.krakenHudExpressionXOffset));
        textureImage.setY(getHeight() - AssetConfig.scale(raidFishingPopup.raidModel.krakenHudExpressionYOffset));

        addActor(textureImage);
    }

    private void addJoinSymbol() {
        // The bubble appears only for a discovered kraken the user has not fed yet.
        if(userKraken.getStatus() == UserKrakenStatus.DISCOVERED && userKraken.getUserFeed() == 0 )
        {
            TextureAssetImage textureImage = new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath+"krakenhudicons/joinbubble.png", true));
            textureImage.setScaleX(0.6f);
            textureImage.setScaleY(0.6f);
            // Offsets are taken from the icon's own position at build time.
            textureImage.setX(getX()+AssetConfig.scale(45));
            textureImage.setY(getY()+AssetConfig.scale(37));
            addActor(textureImage);
        }
    }

    private void populateUi() {
        addExpressions();
        // A discovered kraken counts down to its end time, and this listener receives endTimer
        // when the countdown runs out.
        if(userKraken.getStatus()==UserKrakenStatus.DISCOVERED)
        {
            counter = new TimerLabel(userKraken.getEndTime(), "", true,
                    KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), this);
            counter.setX(AssetConfig.scale(32));
            // centered
            counter.setAlignment(Align.center, Align.center);
            counter.setY(AssetConfig.scale(15));
            addActor(counter);
        }
        else
        {
            // Hides a countdown left from an earlier build, as happens when onTimeUp rebuilds the
            // icon.
            if(counter!=null){counter.setVisible(false);}
            Label stateMessage = new Label("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            stateMessage.setY(AssetConfig.scale(15));
            // centered
            stateMessage.setAlignment(Align.center, Align.center);
            addActor(stateMessage);
            if(userKraken.getStatus()==UserKrakenStatus.SATISFIED)
            {
                // For a satisfied kraken, the win status picks the text: still waiting for a
                // winner shows scoring, no status for the user shows the unsatisfied text and
                // fades out, and any other status shows claim.
                int win_status = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
                if(win_status!=RaidConfig.waitingForWinner)
                {
                    if(win_status==RaidConfig.userNoneStatus)
                    {
                        stateMessage.setText(raidFishingPopup.raidModel.getMetadata("kraken_unsatisfied_status"));
                        popOut();
                    }
                    else
                        stateMessage.setText(raidFishingPopup.raidModel.getMetadata("claim"));
                }
                else
                {
                    //show Scoring
                    stateMessage.setText(raidFishingPopup.raidModel.getMetadata("scoring"));
                }
            }
            else
            if(userKraken.getStatus()==UserKrakenStatus.UNSATISFIED)
            {
                stateMessage.setText(raidFishingPopup.raidModel.getMetadata("kraken_unsatisfied_status"));
                popOut();
            }
            else
            if(userKraken.getStatus()==UserKrakenStatus.WAITING)
            {
                stateMessage.setText(raidFishingPopup.raidModel.getMetadata("kraken_waiting_status"));
            }
            // Centering is done after the text is set, so it uses the label's width at this point.
            stateMessage.setX(getWidth()/2 - stateMessage.getWidth()/2);
        }
    }

    private void onTimeUp() {
        // The model is told first so that populateUi reads whatever status it sets. populateUi
        // then adds a new face and new texts over the existing ones.
        raidFishingPopup.raidModel.onKrakenJustExpired(userKraken);
        populateUi();
    }


    private void popOut() {
        // Passing this registers the icon as the listener, so onActionCompleted receives the fade
        // action when it finishes.
        addAction(Actions.fadeOut(RaidConfig.fadeOutAnimationTime), this);
    }

    @Override
    public void click(IWidgetId widgetId) {

        // Mirrors the status texts: an unsatisfied kraken, or a satisfied one with no user status,
        // fades out; every other case opens the kraken popup tagged "krakenhud".
        if(userKraken.getStatus()==UserKrakenStatus.UNSATISFIED)
            popOut();
        else
        if(userKraken.getStatus()==UserKrakenStatus.SATISFIED)
        {
            int win_status = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
            if(win_status!=RaidConfig.waitingForWinner)
            {
                if(win_status==RaidConfig.userNoneStatus)
                {
                    popOut();
                }
                else
                {
                    raidFishingPopup.showKrakenPopup(false,userKraken,"krakenhud");
                }
            }
            else
            {
                raidFishingPopup.showKrakenPopup(false,userKraken,"krakenhud");
            }
        }
        else
            raidFishingPopup.showKrakenPopup(false,userKraken,"krakenhud");
    }

    @Override
    public void notifyTimerUpdate() {}
    @Override
    public void endTimer() {onTimeUp();}

    @Override
    public void onActionCompleted(Action action) {
        // Runs after the fade: the kraken is removed from the network manager and set to
        // SUBMERGING only when no kraken popup is open.
        RaidNetworkManager.getInstance().removeKraken(userKraken);
        RaidKrakenPopup rkp = ((RaidKrakenPopup)(PopupGroup.getInstance().findPopUp(WidgetId.RAID_KRAKEN_POPUP)));
        if(rkp == null)
            userKraken.setStatus(UserKrakenStatus.SUBMERGING);
    }
}
