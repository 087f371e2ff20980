/*
 * Builds the scrolling content of the social requests tab as one vertical column of sections:
 * optional team invites, neighbor and helper requests, recent-visitor messages, received gifts and
 * gift requests. Each section has a header image followed by one SocialRequestWidget row per
 * matching pending item. Most sections show a placeholder label when nothing matches. Rows are
 * read from static pending-item lists when the layout is built, and the column triggers a refresh
 * of the whole list whenever a row asks to be removed.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.PendingMessage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.visit.AggMsg;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;

import java.util.List;

public class SocialRequestList extends SocialWidget.SocialContent<SocialRequestWidget> {
    @Override
    protected void initializeLayout() {
        final SocialRequestList thisList = this;
        VerticalContainer container = new VerticalContainer() {
            @Override
            public boolean removeActor(Actor actor) {
                thisList.refresh();
                return true;
            }
        };
        
        // Team invites appear only when the old-flow flag is on, a challenge quest exists and that
        // quest still allows inviting. The empty label shows if there are no pending invites or
        // fireSocialDiff is set.
        if(GameParameter.enableOldTeamChallengesFlow && SocialWidget.challengeQuest != null && UserTeamInvite.canInvite(SocialWidget.challengeQuest.id)) {
            container.add(new TextureAssetImage(UiAsset.SOCIAL_TEAM_INVITES)).expand().padRight(-AssetConfig.scale(50)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
            List<UserTeamInvite> pendingInvites = UserTeamInvite.getPendingInvites();
            if (pendingInvites.isEmpty() || UserTeamInvite.fireSocialDiff) {
                container.add(new Label(UiText.NO_TEAM_REQUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
            }
            else {
                for(UserTeamInvite userTeamInvite : pendingInvites) {
                    addToContainer(new SocialRequestWidget(userTeamInvite), container);
                }
            }
        }
        
        container.add(new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOUR_REQUESTS)).expand().padBottom(AssetConfig.scale(5));
        // Stays true unless some helper entry has HELPERREQUEST status, so the empty label needs
        // both no pending neighbors and no helper requests.
        boolean nothingToAdd = true;
        for(PendingSocialNbrHelper pendingSocialNbrHelper : PendingSocialNbrHelper.all){
            if(pendingSocialNbrHelper.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUEST) {
                nothingToAdd = false;
            }
        }

        if (PendingSocialNeighbor.all.isEmpty() && nothingToAdd) {
            container.add(new Label(UiText.NO_NEIGHBOR_REQUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
        }
        else {
            for (PendingSocialNeighbor pendingSocialNeighbor : PendingSocialNeighbor.all) {
                if(pendingSocialNeighbor.status != AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value) {
                    addToContainer(new SocialRequestWidget(pendingSocialNeighbor), container);
                }
            }
            for(PendingSocialNbrHelper pendingSocialNbrHelper : PendingSocialNbrHelper.all){
                if(pendingSocialNbrHelper.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUEST) {
                    addToContainer(new SocialRequestWidget(pendingSocialNbrHelper), container);
                }
            }
        }

        //Accumulated Messages (Recent Visitors)
        List<AggMsg> allReceivedMsgs = AggMsg.getMsgs(UserValue.UserValueType.MESSAGE.getAll());
        // The visitor header and its rows are left out entirely when there are no aggregated
        // messages; this section has no empty label.
        if (!allReceivedMsgs.isEmpty()) {
            container.add(new TextureAssetImage(UiAsset.VISITOR)).expand().padRight(-AssetConfig.scale(-15)).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(25));
            for (AggMsg aggMsg : allReceivedMsgs) {
                addToContainer(new SocialRequestWidget(new PendingMessage(aggMsg)), container);
            }
        }

        // The header cell is kept so extra top padding can be added to it if the section turns out
        // empty.
        Cell cell = container.add(new TextureAssetImage(UiAsset.SOCIAL_GIFTS_FOR_YOU)).expand().padBottom(AssetConfig.scale(5));
        // The empty label shows when no gift matches the filter below.
        boolean noGifts = true;
        // Iterates while holding the list's own monitor, so code that changes the list under the
        // same lock cannot interleave with the loop.
        synchronized (PendingSocialGift.all) {
            for (PendingSocialGift pendingSocialGift : PendingSocialGift.all) {
                // Accepts both gifts sent directly and gifts sent in answer to a request, and
                // skips any whose name contains the neighbor-helper collectable name.
                if ((pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST) && !pendingSocialGift.getName().contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)) {
                    addToContainer(new SocialRequestWidget(pendingSocialGift), container);
                    noGifts = false;
                }
            }
        }
        if (noGifts) {
            cell.padTop(AssetConfig.scale(30));
            container.add(new Label(UiText.NO_GIFTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
        }

        cell = container.add(new TextureAssetImage(UiAsset.SOCIAL_GIFT_REQUESTS)).expand().padBottom(AssetConfig.scale(5));
        boolean noGiftRequests = true;
        synchronized (PendingSocialGift.all) {
            for (PendingSocialGift pendingSocialGift : PendingSocialGift.all) {
                // Filtered the same way as the gifts above, but on GIFTREQUEST status, and again
                // excluding helper collectables.
                if (pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST) {
                    if(!pendingSocialGift.getName().contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)) {
                        addToContainer(new SocialRequestWidget(pendingSocialGift), container);
                        noGiftRequests = false;
                    }
                }
            }
        }
        if (noGiftRequests) {
            cell.padTop(AssetConfig.scale(30));
            container.add(new Label(UiText.NO_GIFT_REQUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).expand();
        }


        ScrollPane scrollPane = new ScrollPane(container);
        // Disables horizontal scrolling and keeps vertical scrolling on.
        scrollPane.setScrollingDisabled(true, false);
        add(scrollPane).expand().fill().pad(AssetConfig.scale(20)).padBottom(AssetConfig.scale(12)).padTop(AssetConfig.scale(12));
    }
}
