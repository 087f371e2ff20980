/*
 * Shows the quest-complete popup as one lazily created instance that is reused for every quest.
 * getInstance builds the fixed layout with no quest attached: flares, the announcer image with
 * title and description, and the close and share buttons. refreshUI(quest) then fills in that
 * quest's announcer, texts and reward tile, so it has to run before the popup is shown. Any click
 * stashes or shares, then prompts for a rating and activates the dependent quest. Share requests
 * report back through the listener callbacks, and each one posts its UI work through
 * KiwiGame.setRunnable and closes the request with BaseSocialNetwork.onRequestFinish.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {

    /**
     * Shared instance, created by getInstance and cleared by disposeOnFinish so that the next
     * getInstance builds a fresh popup.
     */
    private static QuestComplete instance;

    private TextureAssetImage announcerImage;
    private Container announcerImageAndTextContainer;

    /**
     * Holder returned by UiUtility.addShareButton; refreshUI sets its visibility for each quest.
     */
    private Container shareContainer = null;

    private IntlLabel titleLabel = null;
    private IntlLabel descLabel = null;

    private Container rewardsTile = null;
    private CustomLabel msg = null;

    Label.LabelStyle descriptionLabelStyle;
    Label.LabelStyle integerLabelStyle;
    /**
     * Quest currently shown, replaced on each refreshUI; it is null until the first refresh, and
     * the click handlers and announcer lookup dereference it.
     */
    Quest            quest;

    /**
     * Builds the static layout only; every quest-specific widget is left blank until refreshUI.
     */
    private QuestComplete(Quest quest) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP);
        this.quest = quest;
        initializePopup();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two popups; the instance starts
     * with a null quest.
     */
    public static synchronized QuestComplete getInstance() {
        if (instance == null) {
            instance = new QuestComplete(null);
        }

        return instance;
    }

    /**
     * Rebinds the reused widgets to the given quest. The title label is passed back into
     * getOptimizedLabel, which returns the label to keep, so the field is reassigned instead of
     * just given new text.
     */
    public void refreshUI(Quest quest) {
        super.refreshUI();
        this.quest = quest;

        // Uses the quest's outro announcer image, with the default image as the fallback asset.
        announcerImage.setAsset(getQuestCompleteAnnouncer());
        descLabel.setText(quest.questCompleteText);
        titleLabel = CustomSkin.getOptimizedLabel(titleLabel, IntlTranslation.getTranslation(quest.name), KiwiSkin.FontSize.TWENTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(600));
        // Rebuilds the reward tile on every refresh, so rewards left over from a previous quest do
        // not stay on screen.
        addRewardsTile();

        // Both branches currently hide the share buttons.
        if (quest.hasGuidedTasks() || quest.isNextQuestGuided()) {
            //share is disabled
            shareContainer.setVisible(false);
        } else {
            shareContainer.setVisible(false);
        }
    }

    /**
     * Runs once from the constructor; the order decides z-order, because actors added later draw
     * over earlier ones and the flares sit behind the announcer block.
     */
    private void initializePopup() {

        descriptionLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        addFlare();
        addAnnouncerImageAndText();

        initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), (int) AssetConfig.scale(363), (int) (getWidth() - AssetConfig.scale(8)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_WHITE, true);

        // Keeps the returned container so refreshUI can show or hide the share buttons for each
        // quest.
        shareContainer = UiUtility.addShareButton(this);
    }

    /**
     * Adds two decorative layers, each centred horizontally and then shifted right by 55 scaled
     * units; the particle layer sits 15 scaled units lower than the flare.
     */
    private void addFlare() {
        Image ico = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
        ico.setX((getWidth() - ico.getWidth()) / 2 + AssetConfig.scale(55));
        ico.setY(AssetConfig.scale(-5));
        addActor(ico);

        ico = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE_PARTICLES);
        ico.setX((getWidth() - ico.getWidth()) / 2 + AssetConfig.scale(55));
        ico.setY(AssetConfig.scale(-20));
        addActor(ico);
    }

    /**
     * Places the announcer image at its final position, 30 and 20 scaled units, which overrides
     * the y of 50 set at creation. It then sizes the announcer block before the base layout runs.
     */
    @Override
    public void layout() {
        announcerImage.setX(AssetConfig.scale(30));
        announcerImage.setY(AssetConfig.scale(20));

        announcerImageAndTextContainer.setWidth(getWidth());
        // Height follows the scaled image, so a 200-pixel-tall announcer at scale 0.7 gives a
        // block 140 pixels high.
        announcerImageAndTextContainer.setHeight(announcerImage.getHeight() * announcerImage.getScaleY());
        announcerImageAndTextContainer.setY(AssetConfig.scale(230));

        super.layout();
    }

    /**
     * Builds the announcer image and, to its right, a vertical stack holding the title and the
     * description, all inside one container that layout later positions.
     */
    private void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();

        announcerImage = new TextureAssetImage(getDefaultQuestCompleteAnnouncer());
        // Shrinks the announcer to 70 percent; layout relies on getScaleY to compute the block
        // height.
        announcerImage.setScaleX(0.7f);
        announcerImage.setScaleY(0.7f);
        announcerImage.setX(AssetConfig.scale(30));
        announcerImage.setY(AssetConfig.scale(50));
        announcerImageAndTextContainer.addActor(announcerImage);

        VerticalContainer yourVC = new VerticalContainer();
        // Starts with an empty title; refreshUI supplies the translated quest name.
        titleLabel = CustomSkin.getOptimizedLabel(null, "", KiwiSkin.FontSize.TWENTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(600));
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.top, Align.center);
        yourVC.add(titleLabel).padTop(0);


        Label.LabelStyle style = skin.getStyle(LabelStyleName.NORMAL_18_WHITE);
        descLabel = new IntlLabel("", style, true);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.top, Align.center);
        // minWidth keeps a short description from collapsing the stack narrower than 375 scaled
        // units.
        yourVC.add(descLabel).expand().top().padTop(AssetConfig.scale(0)).minWidth(AssetConfig.scale(375));

        // padLeft of 100 scaled units moves the text past the announcer image, which sits at the
        // container's left edge.
        announcerImageAndTextContainer.add(yourVC).top().expand().padLeft(AssetConfig.scale(100)).padTop(AssetConfig.scale(0));

        addActor(announcerImageAndTextContainer);

    }

    /**
     * Builds the path from the quest's outro announcer name, with the default announcer file as
     * the fallback path passed in the same call.
     */
    private TextureAsset getQuestCompleteAnnouncer() {
        return TextureAsset.get(Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + quest.getQuestOutroAnnouncer(false) + ".png", Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + "carson.png", false);
    }

    /**
     * Fixed announcer used when building the layout, before any quest is known.
     */
    private TextureAsset getDefaultQuestCompleteAnnouncer() {
        return TextureAsset.get(Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + "carson.png", false);
    }

    /**
     * Builds a brown inset tile: the reward message on the left, then a horizontally scrollable
     * row with one cell per normal reward and one per special reward.
     */
    private void addRewardsTile() {

        //Reward Message
        if (rewardsTile == null) {
            // The tile and message are created on the first call only; later calls clear and
            // refill the same tile.
            rewardsTile = new Container(InsetSize.BACKGROUND_TILE_BROWN, UiAsset.INSET_NINE_PATCH_IMAGE);
            msg = new CustomLabel(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.BOLD_22_WHITE), true);
            msg.setWrap(true);
            msg.setAlignment(Align.center, Align.center);
        }
        rewardsTile.clear();
        rewardsTile.add(msg).top().padTop(AssetConfig.scale(27)).padLeft(AssetConfig.scale(20)).prefWidth(AssetConfig.scale(160));

        //reward scrollable image
        Table scrollTable = new Container();
        // Counts the cells added, which sets the width of the scroll pane below.
        int rewardCount = 0;
        for (QuestReward reward : quest.getRewards()) {
            VerticalContainer cont = new VerticalContainer();

            Container img = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);

            // Icon path is the quest-complete icon folder plus the resource's absolute name and
            // the _xlarge.png suffix, with a fixed icon width and height.
            TextureAsset questCompleteReward = TextureAsset.get(Config.QUEST_COMPLETE_ICON_FOLDER + reward.getResource().getAbsoluteName() + "_xlarge.png", 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
            Image image = new TextureAssetImage(questCompleteReward);
            // Centres the scaled icon within the reward background cell.
            image.setX((img.getWidth() - image.getWidth() * image.getScaleX()) / 2);
            image.setY((img.getHeight() - image.getHeight() * image.getScaleY()) / 2);
            img.addActor(image);

            cont.add(img);

            UserAsset.BoostData boost = UserAsset.getBoost(reward.getResource());
            int rewardQuantity = reward.quantity;
            // A boost counts only while its end time is still ahead of the server clock. The bonus
            // is a percentage using integer division: quantity 50 with amount 20 adds 1000/100 =
            // 10, giving +60, while quantity 10 with amount 15 adds only 1.
            if (boost != null && boost.endTime > Utility.getCurrentEpochTimeOnServer()) {
                rewardQuantity += boost.amount * reward.quantity / 100;
            }
            cont.add(new CustomLabel("+" + rewardQuantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true), "reward_quantity")).padTop(AssetConfig.scale(-8));
            scrollTable.add(cont).padRight(AssetConfig.scale(7));
            rewardCount++;
        }

        for (QuestSpecialReward reward : quest.getSpecialRewards()) {
            VerticalContainer cont = new VerticalContainer();
            Container img = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
            Image specialRewardAssetImage = null;
            // This item id gets the empty inventory slot image. Other special rewards use their
            // own image when isAsset is true, and otherwise the special-item asset of the
            // collectable with that id.
            if ("inventorycollecatble".equals(reward.itemId)) {
                specialRewardAssetImage = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            } else {
                UiAsset asset = new UiAsset(reward.isAsset() ? reward.getImage() : AssetHelper.getCollectableById(reward.itemId).getSpecialItemAsset());
                specialRewardAssetImage = new TextureAssetImage(asset);
            }
            // Centred like normal rewards, then offset 40 scaled units right and 40 down.
            specialRewardAssetImage.setX((img.getWidth() - specialRewardAssetImage.getWidth() * specialRewardAssetImage.getScaleX()) / 2 + AssetConfig.scale(40));
            specialRewardAssetImage.setY((img.getHeight() - specialRewardAssetImage.getHeight() * specialRewardAssetImage.getScaleY()) / 2 + AssetConfig.scale(-40));
            img.addActor(specialRewardAssetImage);

            cont.add(img);
            cont.add(new CustomLabel("+" + reward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE, true), "reward_quantity")).padTop(AssetConfig.scale(-8));
            scrollTable.add(cont).padRight(AssetConfig.scale(7));
            rewardCount++;
        }


        // Every cell is a vertical container whose first child is the background table, whose
        // first child is the reward image. Each of those assets is registered as required by the
        // popup.
        for (Actor actor : scrollTable.getChildren()) {
            setRequiredAsset(((TextureAssetImage) (((Table) ((VerticalContainer) actor).getChildren().get(0)).getChildren().get(0))).getAsset());
        }
        //scrollable container
        final ScrollPane rewardContainerScrollPan = new ScrollPane(scrollTable);

        // Three or more rewards fix the visible width at three and a half cells plus 10 scaled
        // units, so extra cells scroll. Fewer rewards size it to the content plus half a cell;
        // with 100-pixel cells, two rewards give 250.
        if (rewardCount >= 3) {
            rewardsTile.add(rewardContainerScrollPan).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2 + AssetConfig.scale(10)).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(30));
        } else {
            rewardsTile.add(rewardContainerScrollPan).prefWidth(rewardCount * UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(30));
        }

        // Centres the tile horizontally, nudged 8 scaled units left, and places it 70 scaled units
        // above the bottom.
        rewardsTile.setX((getWidth() - rewardsTile.getWidth()) / 2 - AssetConfig.scale(8));
        rewardsTile.setY(AssetConfig.scale(70));
        addActor(rewardsTile);
    }

    /**
     * Every click, whether on close or on either share button, falls through to the rate prompt
     * and the dependent-quest activation after the switch.
     */
    @Override
    public void click(IWidgetId widgetId) {

        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                // Fetches an ad only when the stored completion counter is a multiple of
                // questCompleteModulo. A missing preference reads as "0", which always matches;
                // the stored value must parse as an integer.
                if (Integer.parseInt(User.getPreference("quest_complete_counter", "0")) % GameParameter.questCompleteModulo == 0) {
                    KiwiGame.deviceApp.fetchAd(AdPlacement.QUEST_SERIES_COMPLETE);
                }
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // Fills the quest name into the localized news-feed message.
                data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_QUEST_COMPLETE.getText(), quest.name).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("questComplete", quest.name);
                break;
            case SOCIAL_SHARE_BUTTON2:

                PublishData data2 = new PublishData();
                // The same publish call, but with the fixed message "messenger" and its own log
                // event name.
                data2.messsage = "messenger";
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data2);
                User.logFaceBookShareEvent("questComplete_messenger", quest.name);
                break;


        }
        // Offers the rate-app prompt for this quest id with a first argument of 0.
        RateAppPopupInternal.showRateAppPopUp(0, quest.id);
        //Activate the dependent quest
        activateNextQuest();
    }

    private void activateNextQuest() {
        quest.activateDependentQuest();
    }

    /**
     * Registers the flare, reward background and close button textures; reward icons are
     * registered separately in addRewardsTile.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(
                UiAsset.QUEST_COMPLETE_FLARE.getAsset(),
                UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset(), UiAsset.CLOSE_BUTTON.getAsset()
        );
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * After a successful share, ends the pending request and shows the share toast, posted with
     * the extra true flag.
     */
    @Override
    public void onSuccess(Object responseObj) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
                KiwiGame.deviceApp.showToastMessage(UiText.SOCIAL_SHARE.getText());
            }
        }, true);
    }

    /**
     * Drops the shared reference, so the next getInstance call rebuilds the popup.
     */
    public static void disposeOnFinish() {
        instance = null;
    }

    @Override
    public void onError(SocialErrors e) {

    }

    /**
     * A different-user error logs out of the network that raised it and opens the wrong-account
     * popup. Any other error only ends the pending request.
     */
    @Override
    public void onError(Exception e) {
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) e).networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();
                }
            });
        } else {
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        }
    }


    /**
     * When the social widget popup is open, stashes it and allows this popup to take over;
     * otherwise defers to the base rule.
     */
    @Override
    public boolean canOverride() {
        PopUp socialNetworkWidget = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
        if (socialNetworkWidget != null) {
            socialNetworkWidget.stash();
            return true;
        } else {
            return super.canOverride();
        }
    }

    /**
     * Ends the pending social request with no further UI.
     */
    @Override
    public void onComplete() {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });

    }

}
