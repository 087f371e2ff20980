/*
 * Shows a pop-up for a quest locked behind Facebook: a description, a reward image, an
 * availability note and a countdown that ends at the quest's stored last-hibernate time plus
 * `GameParameter.activeFbDuration`. The button id given to the constructor decides whether a click
 * starts the connect flow or the invite flow. The static `check` caches one instance and reuses it
 * while its widget-id suffix matches the requested button id. When the countdown ends, `endTimer`
 * moves the quest to `HIBERNATE`, refreshes the quest queue UI and shows an expiry pop-up whose
 * text depends on a stored display count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookQuestPopup extends PopUp implements TimerListener {

  /**
   * These defaults are always overwritten by the constructor before the layout is built.
   */
  private UiText popUpText = UiText.CONNECT_TO_FB_QUEST_DESC;
  private UiText buttonText = UiText.FB_CONNECT;
  private WidgetId buttonWidgetId = WidgetId.FB_CONNECT;
  /**
   * Created in `initializeLayout` and filled in `initializeContent`, so the layout call has to run
   * first.
   */
  protected Container content;
  protected VerticalContainer itemContainer;
  private Quest quest;

  /**
   * The fields are assigned before the two init calls because `initializeLayout` reads
   * `buttonWidgetId` and `buttonText`, and `initializeContent` reads `popUpText` and `quest`.
   */
  public FacebookQuestPopup(WidgetId widgetId, UiText pText, UiText bText, WidgetId bWidId, Quest quest) {
    super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);

    popUpText = pText;
    buttonWidgetId = bWidId;
    buttonText = bText;
    this.quest = quest;
    initializeLayout();
    initializeContent();
  }

  @Override
  protected void pushRequiredTextureAssets() {

  }

  protected void initializeLayout() {

    // Title area is the pop-up height minus 70 scaled units and its width plus 10 scaled units.
    int titleContainerHeight = (int) this.getHeight() - (int) AssetConfig.scale(70);
    int titleContainerWidth = (int) this.getWidth() + (int) AssetConfig.scale(10);
    initTitleAndCloseButton(UiText.FB_LOCKED_QUEST_TITLE.getText(), titleContainerHeight,
        titleContainerWidth, UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_WHITE,
        false);

    content = new Container(InsetSize.SHOP_SCROLL_WINDOW_MEDIUM,
        UiAsset.INSET_NINE_PATCH_IMAGE);
    add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(20));
    addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, buttonWidgetId, buttonText.getText(),
        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).right().padRight(AssetConfig.scale(215))
        .bottom().padBottom(AssetConfig.scale(13));

    TextureAssetImage errorImage = new TextureAssetImage(
        TextureAsset.get("ui/announcers/cub.png", false));

    errorImage.setScaleX(0.85f);
    errorImage.setScaleY(0.85f);
    // A negative x and y let the flipped announcer image hang past the pop-up's lower left edge.
    errorImage.setX(AssetConfig.scale(-150));
    errorImage.setY(-AssetConfig.scale(30));
    errorImage.flip();

    addActor(errorImage);
    TextureAssetImage fbImg = new TextureAssetImage(UiAsset.getSocialIconAsset("facebook"));
    // Unlike the other offsets here, these coordinates are raw pixels and are not passed through
    // `AssetConfig.scale`.
    fbImg.setX(250f);
    fbImg.setY(270f);
    addActor(fbImg);

  }

  protected void initializeContent() {

    Label popupTextLabel = new Label(popUpText.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
    popupTextLabel.setAlignment(Align.bottom, Align.center);
    content.add(popupTextLabel).padLeft(AssetConfig.scale(304)).padTop(AssetConfig.scale(6));

    content.row();

    TextureAssetImage questImage = new TextureAssetImage(new UiAsset("resources_shop", "plan-22", 0, 0));
    Container questRewardImageContainer = new Container();
    questImage.setScaleX(0.8f);
    questImage.setScaleY(0.8f);
    // The reward image is shifted by raw offsets inside an otherwise empty container, and the
    // cell's bottom pad of 80 leaves the space it is drawn into.
    questImage.setY(-170f);
    questImage.setX(90f);
    questRewardImageContainer.addActor(questImage);

    content.add(questRewardImageContainer).center().padBottom(80f);

    content.row();

    content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), true)
        .padLeft(AssetConfig.scale(304)).center().padBottom(AssetConfig.scale(0));

    content.row();

    // The last-hibernate time is stored per quest id; a missing value reads as "0", and any
    // non-numeric text makes `Long.parseLong` throw.
    String lastHibTime = IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(quest.id, "0");
    long lastHTime = Long.parseLong(lastHibTime);
    long now = Utility.getMainGame().getCurrentEpochTimeOnServer();
    // With no stored time the countdown starts from now. For example, now 1000 and
    // `activeFbDuration` 3600 give a timer end of 4600 in the server's epoch units.
    if (lastHTime == 0)
      lastHTime = now;

    Container timerContainer = new Container();
    TextureAssetImage limitedTimeIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
    timerContainer.add(limitedTimeIcon).padLeft(10f);
    // Passing `this` as listener makes the label call `endTimer` when the countdown reaches its
    // end.
    TimerLabel timer = new TimerLabel(lastHTime + GameParameter.activeFbDuration,
        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), this);
    timerContainer.add(timer).padLeft(5f);
    content.add(timerContainer).expand().center().padTop(-25).padLeft(280);

  }

  @Override
  public void click(IWidgetId widgetId) {

    // Every case stashes the pop-up first, so it closes whichever flow follows.
    WidgetId wId = (WidgetId) widgetId;
    switch (wId) {
      case FB_CONNECT:
        stash(false);
        // In the default location the already-open social widget is switched to its invites tab;
        // in any other location the Facebook connect widget is requested instead.
        if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
          KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
        } else {
          SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
        }
        break;
      case FB_INVITE:
        stash(false);
        // Outside the default location, inviting falls back to the connect flow and returns before
        // any invite widget is looked up.
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT)
        {
             SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
             return;
         }

        SocialUser fbProfile = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
        // An invite widget already registered in `PopupGroup` is reused; only when none is found
        // is a new one built from the stored Facebook profile.
        SocialInviteFriendsWidget socialInviteFriendWidget =
            (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
         if (socialInviteFriendWidget == null)
           socialInviteFriendWidget =
             new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, fbProfile, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
        PopupGroup.getInstance().addPopUp(socialInviteFriendWidget);

        break;
      case CLOSE_BUTTON:
        stash(false);
        break;
    }
  }

  private static FacebookQuestPopup instance;

  /**
   * Reuse depends only on the suffix matching `wId`'s name, compared case-insensitively, so a
   * reused instance keeps the texts and quest it was first built with. `text` becomes the
   * description and `qText` the button label.
   */
  public static void check(UiText text, UiText qText, WidgetId wId, Quest quest) {
    if (instance == null
        || !instance.widgetId.getSuffix().equalsIgnoreCase(wId.getName()))
      instance = new FacebookQuestPopup(WidgetId.FACEBOOK_QUEST_POPUP
          .setSuffix(wId.getName()), text, qText, wId, quest);
    PopupGroup.getInstance().addPopUp(instance);
  }

  @Override
  public void endTimer() {
    Utility.getMainGame().getCurrentEpochTimeOnServer();

    // The status change and queue refresh run before the expiry pop-up is chosen.
    quest.setStatus(QuestStatus.HIBERNATE, false);
    quest.getQuestUI().populateQuestQueueUI();
    String displayCountStr = IUserPrefs.DISPLAY_COUNT.getPrefsValue(quest.id, "0");
    // A display count greater than `fbQuestActivateCount` shows the expired text; an equal count,
    // e.g. 3 against 3, still shows the hibernate text.
    if (Integer.parseInt(displayCountStr) > GameParameter.fbQuestActivateCount)
      PopupGroup.getInstance().addPopUp(
          new HibernateExpiredPopUp("Sorry!", UiText.EXPIRED_QUEST_TEXT));

    else
      PopupGroup.getInstance().addPopUp(
          new HibernateExpiredPopUp("Sorry!", UiText.HIBERNATE_QUEST_TEXT));
    stash(false);

  }

  /**
   * Dropping the cached instance makes the next `check` build a fresh pop-up.
   */
  public static void disposeOnFinish() {
    instance = null;
  }

  @Override
  public void notifyTimerUpdate() {

  }
}
