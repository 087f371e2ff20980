/*
 * Shows the happiness level-up celebration and applies its rewards. asyncInitialization sums the
 * rewards of each level from prevLevel + 1 through newLevel into levelUpRewards.
 * syncInitialization then builds the layout from that map, reports the level change with those
 * rewards through ServerApi, and adds them to the user's resource counts. The layout places
 * decorative characters and dialog boxes around a central inset that lists one Rewards tile per
 * non-zero resource. Share buttons publish to Facebook with this popup as the listener, and the
 * callbacks below finish the request.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.Map;

public class HappinessPopUpAsync extends PopUp implements SocialNetworkEmptyResponseListener {
    int prevLevel;
    Level newLevel;
    VerticalContainer rewardsDisplayTile;
    /**
     * Seeded from the user's resource difference map when the popup is constructed, so level
     * rewards are added on top of whatever it already holds.
     */
    Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();

    public HappinessPopUpAsync(Integer prevLevel, Level newLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
        this.prevLevel = prevLevel;
        this.newLevel = newLevel;
    }

    @Override
    protected void initializeDefaultLayout() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializePopup() {
        initializeBackgroundDecorations();
        // Built before updateResourceCount runs in syncInitialization, so it shows the happiness
        // count as it stands at that moment.
        final String description = UiText.YOU_REACHED.getText() +
                " " + User.getResourceCount(DbResource.Resource.HAPPINESS) + " " + UiText.COURAGE_POINTS.getText();
        initTitleDescAndCloseButton(UiText.CONGRATULATIONS.getText(), description, LabelStyleName.HAPPINESS_POPUP_TITLE,
                LabelStyleName.BOLD_18_WHITE, (int)AssetConfig.scale(410),  (int)AssetConfig.scale(-15),
                (int)getWidth(), UiAsset.CLOSE_BUTTON, true).padTop(12);
        getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(3)).padTop(AssetConfig.scale(3));
        showRewardsContainer();
    }

    private void initializeBackgroundDecorations() {
        // The rotating image and the particle emitter below share the point (width/2 - 20, 260),
        // so both centre on the same spot.
        PopUp.addRotatingImage(this, 1, getWidth()/2 - AssetConfig.scale(20), AssetConfig.scale(260));
        final TextureAssetImage carsonImage = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CARSON);
        carsonImage.setX(AssetConfig.scale(40));
        // Centres Carson vertically, then lowers him 40 scaled units; Ruby, the header, both
        // dialog boxes and the rewards inset are all placed relative to this y.
        carsonImage.setY((this.getHeight() - carsonImage.getHeight())/2 - AssetConfig.scale(40));
        addActor(carsonImage);
        final TextureAssetImage topHeaderImage = new TextureAssetImage(UiAsset.HAPPY_ICONS);
        topHeaderImage.setX((this.getWidth() - UiAsset.HAPPY_ICONS.getWidth())/2);
        // The header sits three quarters of the way up Carson's texture plus 15 units.
        topHeaderImage.setY(carsonImage.getY()+(UiAsset.HAPPY_LEVEL_UP_CARSON.getHeight()*3/4)+ AssetConfig.scale(15));
        final TextureAssetImage rubyImage = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_RUBY);
        rubyImage.setX(this.getWidth() - rubyImage.getWidth() - AssetConfig.scale(70));
        rubyImage.setY(carsonImage.getY());
        addActor(rubyImage);
        Container carsonDialogBox = new Container(UiAsset.CUB_DIALOG_BOX);
        carsonDialogBox.setX(carsonImage.getX());
        // Each dialog box is placed at its character's top minus 5 scaled units (Carson) or 7
        // (Ruby).
        carsonDialogBox.setY(carsonImage.getY() + (UiAsset.HAPPY_LEVEL_UP_CARSON.getHeight()) - AssetConfig.scale(5));
        addActor(carsonDialogBox);
        carsonDialogBox.addLabel(UiText.HAPPINESS_INCREASED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN), true).expand().left().top();
        carsonDialogBox.getCells().get(0).pad(AssetConfig.scale(10), AssetConfig.scale(13), 0, 0);
        Container rubyDialogBox = new Container (UiAsset.PANDA_DIALOG_BOX);
        rubyDialogBox.setX(rubyImage.getX() - AssetConfig.scale(20));
        rubyDialogBox.setY(rubyImage.getY() + (UiAsset.HAPPY_LEVEL_UP_RUBY.getHeight()) - AssetConfig.scale(7));
        addActor(rubyDialogBox);
        rubyDialogBox.addLabel(UiText.MORE_HOUSES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN), true).expand().left().top();
        rubyDialogBox.getCells().get(0).pad(AssetConfig.scale(10),AssetConfig.scale(8), 0, 0);
        final particleEmitter levelupEmitter = new particleEmitter((getWidth()/2 - AssetConfig.scale(20)), AssetConfig.scale(260), 50, 0, 3);
        addActor(levelupEmitter);
        // Added after the emitter so the header is drawn over the particles, since scene2d draws
        // children in the order they were added.
        addActor(topHeaderImage);
        rewardsDisplayTile = new VerticalContainer(InsetSize.HAPPY_LEVEL_UP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset horizontally, shifted 3 units left, and puts it 40 units above Ruby's
        // bottom edge.
        rewardsDisplayTile.setX((this.getWidth() - InsetSize.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth())/2 - AssetConfig.scale(3));
        rewardsDisplayTile.setY(rubyImage.getY() + AssetConfig.scale(40));
        addActor(rewardsDisplayTile);
    }
    private void showRewardsContainer() {
        Label rewards = new Label(UiText.REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        rewardsDisplayTile.add(rewards).top().center().expand();
        Table rewardsTile = new Container();

        // Entries whose value is 0 are skipped, so only resources that actually changed get a
        // tile. Each tile is built with no item id, so its icon comes from the per-resource branch
        // in Rewards.
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            if (levelUpRewards.get(res) != 0) {
                rewardsTile.add(new Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_WHITE)).padRight(AssetConfig.scale(4));
            }
        }
        // The preferred width fits two reward backgrounds side by side plus 8 units.
        rewardsDisplayTile.add(rewardsTile).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*2 + AssetConfig.scale(8)).center().expand().padLeft(AssetConfig.scale(6)).padBottom(AssetConfig.scale(8));
        int currentMaxHouseCount = User.getCurrentMaxHouseCount();
        // Every "#" in the localized text is replaced by the current max house count; a max of 12
        // turns each "#" into "12".
        Label yourTown = new Label(UiText.YOUR_TOWN.getText().replaceAll("#", currentMaxHouseCount + ""), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        // The x is the inset's x minus half its width, which is left of the inset's left edge, and
        // the label sits 25 units below the inset.
        yourTown.setX(rewardsDisplayTile.getX() - rewardsDisplayTile.getWidth()/2 - AssetConfig.scale(25));
        yourTown.setY(rewardsDisplayTile.getY() - AssetConfig.scale(25));
        addActor(yourTown);

    }
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The message fills the localized template with the current happiness level, and
                // the share is then logged with that same level as text.
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP.getText(), User.getLevel(DbResource.Resource.HAPPINESS)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("happiness_levelup", Integer.toString(User.getLevel(DbResource.Resource.HAPPINESS)));
                break;
            case SOCIAL_SHARE_BUTTON2:
                PublishData data2 = new PublishData();
                // The literal "messenger" is passed as the message for the second share button,
                // which is logged under its own event name.
                data2.messsage = "messenger";
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data2);
                User.logFaceBookShareEvent("happiness_levelup_messenger", Integer.toString(User.getLevel(DbResource.Resource.HAPPINESS)));
                break;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(SocialErrors e) {

    }

    @Override
    public void onSuccess(Object responseObj) {
        // The finish call is handed to KiwiGame.setRunnable rather than run inside the callback;
        // each completion path below does the same.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

    @Override
    public void onError(Exception e) {
        // A login as a different Facebook user logs out the network named by the exception's
        // source, then finishes the request and opens the wrong-account popup. The return keeps
        // the plain finish runnable below from being queued as well.
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException)e).networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();
                }
            });
            return;
        }
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

    @Override
    public void asyncInitialization() {
        int levelFound = 1;
        Level levelObject;
        // Visits each gained level once. For example, prevLevel 3 and newLevel 5 fetch levels 4
        // and 5; if level 4 gives 100 silver and level 5 gives 50 silver and 2 gold, the map gains
        // silver +150 and gold +2. When newLevel is not above prevLevel, the loop does not run.
        while(levelFound <= newLevel.level-prevLevel) {
            levelObject = AssetHelper.getLevelObject(prevLevel + levelFound, DbResource.Resource.HAPPINESS);
            for (LevelReward reward : levelObject.getRewards()) {
                // Rewards of zero or less are ignored, so they never create an entry or lower a
                // sum.
                if (reward.quantity > 0) {
                    if (levelUpRewards.containsKey(reward.getResource())) {
                        levelUpRewards.put(reward.getResource(), levelUpRewards.get(reward.getResource()) + reward.quantity);
                    } else {
                        levelUpRewards.put(reward.getResource(), reward.quantity);
                    }
                }
            }
            levelFound ++;
        }
    }

    @Override
    public void syncInitialization() {
        initializePopup();
        // Sends both the happiness and XP levels as "happiness,xp", e.g. "5,12".
        String userlevelString = User.currentLevelMap.get(DbResource.Resource.HAPPINESS).level + "," + User.currentLevelMap.get(DbResource.Resource.XP).level;
        // Relies on levelUpRewards having already been filled by asyncInitialization. The same map
        // is sent to the server and then applied to the local counts.
        ServerApi.takeAction(ServerAction.LEVEL_UPDATE, userlevelString, DbResource.Resource.HAPPINESS.getAbsoluteName(), newLevel.level, levelUpRewards, true);
        User.updateResourceCount(levelUpRewards);
    }

    /**
     * One reward tile: an icon centred on the rewards background, with a "+quantity" label beneath
     * it.
     */
    public static class Rewards extends VerticalContainer {
        public Rewards(DbResource.Resource res, String itemId, int quantity, LabelStyleName style){
            Container rewardContainer = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
            TextureAsset rewardImageAsset = null;
            TextureAssetImage special = null;
            // With an item id, the icon is a 64x64 region of that item's large button image in the
            // resources folder, with the id lower-cased. Without one, five resources each get a
            // dedicated icon.
            if(itemId != null) {
                rewardImageAsset = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + StringUtils.toLowerCase(itemId) + "_button_large.png", 0, 0, 64, 64, false);
            } else {
                if (res.equals(DbResource.Resource.SILVER)) {
                    special = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
                } else if (res.equals(DbResource.Resource.CHEER)) {
                    special = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
                } else if (res.equals(DbResource.Resource.GOLD)) {
                    special = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
                } else if (res.equals(DbResource.Resource.AXE)) {
                    special = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);
                } else if (res.equals(DbResource.Resource.ENERGY)) {
                    special = new TextureAssetImage(UiAsset.ENERGY_REWARD_ICON);
                }
            }
            // Reached on the item-id path, where no dedicated icon was chosen, to build the image
            // from the loaded asset.
            if(special == null) {
                special = new TextureAssetImage(rewardImageAsset);
            }
            special.setScaleX(0.8f);
            special.setScaleY(0.8f);
            // Centres the icon by its unscaled size, since scene2d's getWidth ignores scale, then
            // nudges it 7 units right and 5 units up.
            float specialX = (rewardContainer.getWidth() - special.getWidth())/2.0f + AssetConfig.scale(7);
            float specialY = (rewardContainer.getHeight() - special.getHeight())/2.0f + AssetConfig.scale(5);
            special.setX(specialX);
            special.setY(specialY);
            rewardContainer.addActor(special);
            this.add(rewardContainer);
            // Set on the shared skin before the quantity label's style is looked up.
            KiwiGame.getSkin().useOrigFont = true;
            Label quantityLabel = new Label("+" + quantity, KiwiGame.getSkin().getStyle(style.getName(), Label.LabelStyle.class));
            this.add(quantityLabel).padTop(AssetConfig.scale(-4));
        }
    }
}
