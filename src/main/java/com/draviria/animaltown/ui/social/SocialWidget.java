/*
 * Builds the social popup: a column of tabs on the left (inbox, gifts, neighbours, invites and,
 * when enabled, a challenge tab) beside one shared content area and a bottom button strip. Each
 * tab owns a SocialContent list; activating a tab clears both shared containers, refreshes its
 * list as needed and puts it in the content area. Clicks from tabs, the bottom buttons and content
 * items all end in click(), which routes them by widget id. The neighbour list, team member list
 * and challenge quest are static, so each new widget replaces them and disposeOnFinish clears
 * them.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

/**
 * Popup whose constructor builds leftMenuGroup, which activate and the tab methods rely on, so
 * none of them can run before construction finishes.
 */
public class SocialWidget extends PopUp {

    /**
     * Tab whose content is currently shown; TabContainer.activate sets it, and activateAndOpenTab
     * compares against it to avoid re-opening the same tab.
     */
    private TabContainer lastSelectedTab;
    /**
     * Shared by every tab: each tab activation clears it and adds that tab's content.
     */
    private Container contentContainer;
    /**
     * Also cleared on each tab activation; the neighbour tab and each content's
     * addContentToBottomContainer fill it again.
     */
    private Container bottomContainer;
    /**
     * activate starts a notification fetch only while this is false; the close button resets it to
     * false.
     */
    public static boolean isRefreshed = false;
    ContainerGroup leftMenuGroup;
    /**
     * One-shot flag: activate checks it once and then clears it, so later activations skip the
     * social refresh check until it is set again.
     */
    public boolean isFromActiveModHud = false;
    /**
     * Reloaded in the constructor and on every tab activation; initializeLeftMenu reads it to
     * decide whether the challenge tab exists.
     */
    public static Quest challengeQuest;
    /**
     * Created anew by each initializeLeftMenu call and cleared by disposeOnFinish.
     */
    public static SocialNeighborList neighbourList;
    public static TeamMemberList teamMemberList;
    SocialManageNeighbourPopup manageNeighbourPopup = null;

    /**
     * challengeQuest must be loaded before initializeLayout, because the left menu only adds the
     * challenge tab when the quest is non-null.
     */
    public SocialWidget() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
        challengeQuest = Quest.getFirstChallengeQuest();
        initializeLayout();
    }
    
    public void setLastSelectedTab(TabContainer lastSelTab) {
        lastSelectedTab = lastSelTab;    
    }

    /**
     * Sends the player to the invite-friends popup when already logged in to Facebook, otherwise
     * to the connect popup.
     */
    public static void showFbDialogue() {
        if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK))
            PopupGroup.getInstance().addPopUp(new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK));
        else
            PopupGroup.getInstance().addPopUp(new SocialConnectWidget(SocialNetworkName.FACEBOOK));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public boolean activate() {
        // The first container in the group is the inbox tab, so every activation reopens on the
        // inbox before the popup itself activates.
        leftMenuGroup.getContainerList().get(0).click(WidgetId.SOCIAL_INBOX);
        boolean activated = super.activate();
        if (isFromActiveModHud) {
            boolean fetchNewSocialData = false;
            // The refresh check only applies when a KIWI or FACEBOOK profile is stored for the
            // user.
            if (User.socialProfiles.get(SocialNetworkSource.KIWI) != null || User.socialProfiles.get(SocialNetworkSource.FACEBOOK) != null) {
                String refreshSocialDataKeyValue = "";
                if (User.getUserPreferences() != null) {
                    refreshSocialDataKeyValue = User.getUserPreferences().getString("refresh_user_social_data");
                }
                // Refresh when the stored flag is "true" in any case, or when the seconds since
                // the stored "socialrefreshtime" reach refreshSocialDataWindow. Example: stored
                // 1000, now 1600, window 600 gives 600 >= 600, so refresh; a missing time defaults
                // to "0" and counts from the epoch.
                if ((User.getUserPreferences() != null && refreshSocialDataKeyValue != null && refreshSocialDataKeyValue.equalsIgnoreCase("true"))
                        || (User.getUserPreferences() != null && System.currentTimeMillis() / 1000 - Long.parseLong(User.getUserPreferences().getString("socialrefreshtime", "0")) >= GameParameter.refreshSocialDataWindow)) {
                    fetchNewSocialData = true;
                }
            }
            isFromActiveModHud = false;
            // fireSocialDiff takes precedence: only onRequestStart runs and no notification fetch
            // is started.
            if (UserTeamInvite.fireSocialDiff) {
                BaseSocialNetwork.onRequestStart();
            } else if (fetchNewSocialData && !isRefreshed) {
                // Input to the widget is blocked while the notification fetch starts, and
                // isRefreshed must still be false for this branch.
                this.setTouchable(Touchable.disabled);
                BaseSocialNetwork.onRequestStart();
                new ATKiwirefreshNotifications(this).getNewSocialNotifications();
            }
        }
        return activated;
    }

    /**
     * Adds this popup to the group only when no SOCIAL_WIDGET popup is already there, then clicks
     * the tab whose name matches. It returns true on every path; an already selected tab (name
     * compared ignoring case) is not clicked again.
     */
    public boolean activateAndOpenTab(WidgetId tabWidgetId) {
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) == null)
            PopupGroup.getInstance().addPopUp(this);
        if (lastSelectedTab != null && lastSelectedTab.getName().equalsIgnoreCase(tabWidgetId.getName())) {
            return true;
        }
        for (FriendContainer container : leftMenuGroup.getContainerList()) {
            if (container.getName().equals(tabWidgetId.getName())) {
                container.click(tabWidgetId);
                break;
            }
        }
        return true;
    }

    /**
     * The title starts empty because each tab sets its own title when activated.
     */
    private void initializeLayout() {
        // Title
        initTitleAndCloseButton("", UiAsset.CLOSE_BUTTON_SQUARE, true);

        OverlayContainer overlayContainer = new OverlayContainer();

        contentContainer = new Container(InsetSize.SOCIAL_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // The content sits to the right of the tab column: one selected tab image wide minus 35
        // scaled units, overlapping the tabs slightly.
        int contentWidth = UiAsset.SHOP_TAB_RESOURES_D.getWidth() - (int) AssetConfig.scale(35f);
        overlayContainer.add(contentContainer, contentWidth, 0).padRight(AssetConfig.scale(20f));

        // The left menu is added to the overlay after the content area, at a small negative
        // offset.
        overlayContainer.add(initializeLeftMenu(), AssetConfig.scale(-5), AssetConfig.scale(-10f));
        overlayContainer.size(InsetSize.SOCIAL_SCROLL_WINDOW.getWidth(), InsetSize.SOCIAL_SCROLL_WINDOW.getHeight());

        add(overlayContainer).size(overlayContainer.getWidth(), overlayContainer.getHeight()).left().top().padTop(AssetConfig.scale(10));

        // Extra 9 scaled units of height leave room for the manage button's 9-unit bottom padding.
        bottomContainer = new Container(ButtonSize.XMLARGE.getWidth(), ButtonSize.XMLARGE.getHeight() + AssetConfig.scale(9));
        // Buttons added here, such as MANAGE_NEIGHBOUR_BUTTON, report their clicks to this
        // widget's click().
        bottomContainer.setListener(this);
        add(bottomContainer).fill().padLeft(AssetConfig.scale(100));
    }

    /**
     * Adds a left and a right scroll-edge image over the given container. Tab activation calls it
     * after clearing the content container, so the edges are re-added each time.
     */
    private void addCategoryScrollEdge(Container ovrlayCntr) {
        Image img = new Image(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getPatch());
        setRequiredAsset(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getAsset());
        img.setHeight(InsetSize.SOCIAL_SCROLL_WINDOW.getHeight());
        img.setX(AssetConfig.scale(0));
        img.setY(AssetConfig.scale(0));
        ovrlayCntr.addActor(img);

        Image img1 = new Image(UiAsset.INSET_NINE_PATCH_SCROLL_LEFT_IMAGE.getPatch());
        img1.setHeight(InsetSize.SOCIAL_SCROLL_WINDOW.getHeight());
        // The width is negated so this second copy serves as the right edge, placed at scaled x
        // 597.
        img1.setWidth(img1.getWidth() * -1);
        img1.setX(AssetConfig.scale(597f));
        img1.setY(AssetConfig.scale(0f));
        ovrlayCntr.addActor(img1);
    }

    private VerticalContainer initializeLeftMenu() {
        // Height starts at four tab heights; it is raised to five when the challenge tab is added.
        VerticalContainer leftMenuContainer = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth() - (int) AssetConfig.scale(10), UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 4);
        FriendContainer.ContainerStyle tabContainerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);

        TabContainer inboxContainer = new TabContainer(tabContainerStyle, WidgetId.SOCIAL_INBOX, UiAsset.SOCIAL_ICON_INBOX, UiAsset.SOCIAL_ICON_INBOX_D, UiText.SOCIAL_INBOX.getText(), new SocialRequestList());
        leftMenuContainer.add(new TransformableContainer(inboxContainer)).align(Align.left);

        TabContainer giftsContainer = new TabContainer(tabContainerStyle, WidgetId.SOCIAL_GIFTS, UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_GIFTS_D, UiText.GIFT_NEIGHBORS.getText(), new SocialGiftList());
        leftMenuContainer.add(new TransformableContainer(giftsContainer)).align(Align.left);

        // Kept in the static field so disposeOnFinish can clear it later.
        neighbourList = new SocialNeighborList();

        TabContainer neighborContainer = new TabContainer(tabContainerStyle, WidgetId.SOCIAL_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS_D, UiText.VISIT_NEIGHBORS.getText(), neighbourList);
        leftMenuContainer.add(new TransformableContainer(neighborContainer)).align(Align.left);

        // Built with refresh set to false, yet TabContainer.activate still refreshes
        // SocialNetworkList explicitly.
        TabContainer inviteContainer = new TabContainer(tabContainerStyle, WidgetId.SOCIAL_INVITES, UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_INVITE_D, UiText.ADD_NEIGHBORS.getText(), new SocialNetworkList(true, this),
                false);
        leftMenuContainer.add(new TransformableContainer(inviteContainer)).align(Align.left);

        TabContainer teamChallengesContainer = null;

        // The challenge tab exists only when the old team-challenge flow is enabled and a
        // challenge quest was found. A team is created first if none is stored under the quest id.
        if (GameParameter.enableOldTeamChallengesFlow && challengeQuest != null) {
            if (!TeamChallenge.teamChallenges.containsKey(challengeQuest.id))
                TeamChallenge.createTeam(challengeQuest, false, false);
            teamMemberList = new TeamMemberList(challengeQuest);
            boolean isTeamChallenge = AssetHelper.getChallengeById(challengeQuest.id).isTeamChallenge;
            // The tab title comes from whether the challenge with the quest's id is a team
            // challenge.
            String tabName = isTeamChallenge ? UiText.TEAM_CHALLENGES.getText() : UiText.INDIVIDUAL_CHALLENGES.getText();
            teamChallengesContainer = new TabContainer(tabContainerStyle, WidgetId.TEAM_CHALLENGES, UiAsset.SOCIAL_TEAM_CHALLENGE_ICON, UiAsset.SOCIAL_TEAM_CHALLENGE_ICON_D, tabName, teamMemberList, false);
            leftMenuContainer.setHeight(UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 5);
            // Unlike the other tabs, this one is not wrapped in a TransformableContainer and gets
            // a negative bottom padding.
            leftMenuContainer.add(teamChallengesContainer).align(Align.left).padBottom(AssetConfig.scale(-40f));
            // Containers are registered in the order added, so index 0 is always the inbox tab
            // that activate clicks.
            leftMenuGroup = new ContainerGroup(this, inboxContainer, giftsContainer, neighborContainer, inviteContainer, teamChallengesContainer);
        } else {
            leftMenuGroup = new ContainerGroup(this, inboxContainer, giftsContainer, neighborContainer, inviteContainer);
        }
        return leftMenuContainer;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Every id that reaches here must be a WidgetId; any other IWidgetId type fails the cast.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case SOCIAL_INBOX:
            case SOCIAL_GIFTS:
            case SOCIAL_FRIENDS:
            case SOCIAL_INVITES:
            case TEAM_CHALLENGES:
                // The tab ids carry their container as the actor; a null actor is ignored.
                FriendContainer container = ((FriendContainer) (widgetId.getActor()));
                if (container != null)
                    container.click(id);
                break;
            case MANAGE_NEIGHBOUR_BUTTON:
                // Managing needs more than one neighbour; with one or none a small "NO NEIGHBOR!"
                // popup is shown instead.
                if (SocialNeighbor.getNeighborSize() > 1) {
                    getManageNeighbourPopup();
                } else {
                    SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NO NEIGHBOR!", UiText.SOCIAL_NO_NEIGHBOR_TO_MANAGE, "OKAY");
                }
                break;
            case CLOSE_BUTTON:
                // Resetting the flag lets the next opening fetch notifications again.
                isRefreshed = false;
                super.click(widgetId);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    /**
     * Builds a new manage-neighbour popup on each call and replaces the stored reference.
     */
    public void getManageNeighbourPopup() {
        manageNeighbourPopup = new SocialManageNeighbourPopup(this);
        PopupGroup.getInstance().addPopUp(manageNeighbourPopup);
    }

    /**
     * Inner tab class: it writes the outer widget's lastSelectedTab and fills the outer content
     * and bottom containers when activated.
     */
    public class TabContainer extends FriendContainer {

        private UiAsset iconUpAsset;
        private UiAsset iconDownAsset;
        private SocialContent contentObj;
        private Container imageContainer;
        private String title;
        /**
         * Whether activation and refresh() rebuild the content; the six-argument constructor
         * passes true.
         */
        private boolean refresh = true;

        public TabContainer(ContainerStyle containerStyle, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset,
                            String title, SocialContent contentObj) {
            this(containerStyle, widgetId, iconUpAsset, iconDownAsset, title, contentObj, true);
        }

        /**
         * Rebuilds the content only when it exists and refresh is enabled, then invalidates the
         * tab's layout.
         */
        public void refresh() {
            if (contentObj != null && refresh)
                contentObj.refresh();
            this.invalidate();
        }

        public TabContainer(ContainerStyle containerStyle, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset,
                            String title, SocialContent contentObj, boolean refresh) {
            super(containerStyle, widgetId);
            this.iconUpAsset = iconUpAsset;
            this.iconDownAsset = iconDownAsset;
            this.contentObj = contentObj;
            this.title = title;
            this.refresh = refresh;
            initializeLayout();
        }

        @Override
        public void click(IWidgetId widgetId) {
            // Runs on every tab click; activation is skipped for the tab already selected, so
            // clicking it again does not rebuild its content.
            leftMenuGroup.initializeAllContainers();
            if (this != lastSelectedTab)
                activate();
            super.click(widgetId);
        }

        @Override
        public boolean activate() {
            // The challenge quest is reloaded on every tab switch, whichever tab is opened.
            challengeQuest = Quest.getFirstChallengeQuest();
            SocialWidget.this.setTitle(title);
            contentContainer.clear();
            bottomContainer.clear();

            if (contentObj != null) {
                if (refresh)
                    contentObj.refresh();
                TabContainer lastSelTabContainer = lastSelectedTab;
                // The tab is recorded as selected before its content is added, so a click on the
                // same tab during the rest of this activation skips activate.
                lastSelectedTab = this;
                contentContainer.add(contentObj).expand().padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(10)).left();
                if (contentObj instanceof SocialNeighborList) {
                    bottomContainer.addTextButton(ButtonSize.XMLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.MANAGE_NEIGHBOUR_BUTTON, UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).padLeft(
                            AssetConfig.scale(80)).padBottom(AssetConfig.scale(9));
                    // Enabling matches the click guard: the manage button works only with more
                    // than one neighbour.
                    if (SocialNeighbor.getAllNeighbors().size() > 1)
                        bottomContainer.enableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
                    else
                        bottomContainer.disableButton(WidgetId.MANAGE_NEIGHBOUR_BUTTON);
                }
                // The invite list always refreshes here. When Facebook is logged in and no guided
                // task has focus, it opens (or reuses) the invite-friends popup and returns early,
                // which skips the bottom-container content, the scroll edges and super.activate.
                if (contentObj instanceof SocialNetworkList) {
                    contentObj.refresh();
                    SocialUser facebook = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                    if (Config.FACEBOOK_ENABLED && facebook != null && SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
                        if (!KiwiGame.uiStage.getGuidedTaskGroup().hasFocusedTask()) {
                            SocialInviteFriendsWidget inviteFriendsWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                            if (inviteFriendsWidget == null)
                                inviteFriendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, facebook, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                            PopupGroup.getInstance().addPopUp(inviteFriendsWidget);
                            return true;
                        }
                    }
                }
                // These two list types are refreshed here even when the tab's refresh flag is
                // false.
                if (contentObj instanceof TeamMemberList)
                    contentObj.refresh();
                if (contentObj instanceof SocialRequestList)
                    contentObj.refresh();
                // Lets each content type add its own buttons after the shared ones.
                contentObj.addContentToBottomContainer(bottomContainer);
            }
            addCategoryScrollEdge(contentContainer);
            // Overrides the height the bottom container was given in initializeLayout.
            bottomContainer.setHeight(AssetConfig.scale(200));
            return super.activate();
        }

        private void initializeLayout() {
            // Starts with the down icon; activateContainer and deactivateContainer swap the icon.
            // Touch is disabled so clicks pass to the tab itself.
            imageContainer = new Container(iconDownAsset);
            imageContainer.setTouchable(Touchable.disabled);
            add(imageContainer).expand();
        }

        @Override
        public void deactivateContainer() {
            imageContainer.setBackground(iconUpAsset);
            super.deactivateContainer();
        }

        @Override
        public void activateContainer() {
            imageContainer.setBackground(iconDownAsset);
            super.activateContainer();
        }
    }

    /**
     * Clears the static lists, if they were created, so their content does not remain after the
     * game finishes.
     */
    public static void disposeOnFinish() {
        if (neighbourList != null)
            neighbourList.clear();
        if (teamMemberList != null)
            teamMemberList.clear();
    }

    /**
     * Calls refreshBeforeUse on the first container whose name equals the tab id's name; it does
     * nothing if none matches.
     */
    public void refreshTabContainer(WidgetId tabWidgetId) {
        for (FriendContainer container : leftMenuGroup.containerList) {
            if (container.getName().equals(tabWidgetId.getName())) {
                container.refreshBeforeUse();
                break;
            }
        }
    }
    //--------------------------------------------------------------------------
    //---------  SocialContent
    //--------------------------------------------------------------------------

    public static abstract class SocialContent<Target> extends Container {

        /**
         * Set before the listener is notified, so the listener can read which item was clicked.
         */
        public Target lastSelectedTarget;

        protected SocialContent() {
            // SocialNeighborList and TeamMemberList skip building their layout here; theirs is
            // built when refresh() runs.
            if(!(this instanceof SocialNeighborList) && !(this instanceof TeamMemberList)){
                initializeLayout();
            }
        }

        /**
         * Links the child back to this content so its clicks reach click(WidgetId, Target).
         * Network and profile-picture widgets are wrapped in a TransformableContainer; other
         * children get 20 scaled units of left padding instead.
         */
        protected Cell addToContainer(SocialContentWidget childWidget, Table parentContainer) {
            childWidget.parentWidget = this;

            if((childWidget instanceof SocialNetworkWidget) || (childWidget instanceof ProfilePicWidget)){
                return parentContainer.add(new TransformableContainer(childWidget));
            }
            else {
                return parentContainer.add(childWidget).padLeft(AssetConfig.scale(20));
            }
        }

        /**
         * Clears all children and rebuilds the layout from scratch.
         */
        protected void refresh() {
            clear();
            initializeLayout();
        }

        abstract protected void initializeLayout();

        /**
         * Records the target, then passes only the widget id on to the listener's click listener;
         * nothing happens if no listener is set.
         */
        protected void click(WidgetId widgetId, Target socialContentWidgetTarget) {
            lastSelectedTarget = socialContentWidgetTarget;
            if (getListener() != null) {
                getListener().getClickListener().click(widgetId);
            }
        }

        /**
         * Default hook for contents that add no bottom buttons; tab activation calls it after the
         * shared buttons.
         */
        protected void addContentToBottomContainer(Container bottomContainer) {
            // nothing to do
        }
    }

    /**
     * One item in a SocialContent list that remembers its target and forwards its clicks, with
     * itself as target, to its parent content.
     */
    public static abstract class SocialContentWidget<Target> extends VerticalContainer {

        protected SocialContent parentWidget;
        protected WidgetId lastClickedWidgetId;
        protected Target target;

        /**
         * Like the content lists, SocialNeighborWidget and TeamMemberWidget skip the layout here.
         * This constructor also makes the item touchable.
         */
        public SocialContentWidget(UiAsset asset, Target target, WidgetId widgetId) {
            super(asset, widgetId);
            this.target = target;
            if(!(this instanceof SocialNeighborWidget) && !(this instanceof TeamMemberWidget)){
                initializeLayout();
            }
            this.setTouchable(Touchable.enabled);
            this.setListener(this);
            addListener(getListener());
        }

        /**
         * Sizes the item to one background tile; unlike the other constructor it does not set
         * touchability.
         */
        public SocialContentWidget(WidgetId widgetId, Target target) {
            super(widgetId);
            setWidth(UiAsset.BACKGROUND_TILE_ITEM.getWidth());
            setHeight(UiAsset.BACKGROUND_TILE_ITEM.getHeight());
            this.target = target;
            if(!(this instanceof SocialNeighborWidget) && !(this instanceof TeamMemberWidget)){
                initializeLayout();
            }
            this.setListener(this);
            addListener(getListener());
        }

        abstract protected void initializeLayout();

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }

        /**
         * parentWidget must already be set by addToContainer, or this forwarding fails on a null
         * parent.
         */
        public void click(IWidgetId widgetId) {
            lastClickedWidgetId = (WidgetId) widgetId;
            parentWidget.click((WidgetId) widgetId, this);
        }

        public Target getTarget() {
            return target;
        }
    }
}
