/*
 * Shows a full-screen popup that lists the user's friends on one social network, Facebook or Kiwi,
 * lets the user pick several, and sends them invites; a vertical tab strip switches between the
 * networks. Construction builds the layout and then calls checkAndRequestFriends, which either
 * starts a login or registration first or fetches friends directly. Friend lists arrive through
 * onSuccess, searchResult or onRegisterationComplete, and initFriends renders them as a scroll
 * pane of invite cells, two per column. The cells change the shared selectedFriends set through
 * addSelectedFriends and removeSelectedFriend. The invite click checks that set against sent
 * counts, pending requests and invite slots before calling SocialNetwork.inviteFriends. The
 * network tabs are made untouchable while a request is in flight, and the result callbacks make
 * them touchable again.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for friend-list fetches. The Comparator it implements is not used for the
 * grid's order; IaComparator is.
 */
public class SocialInviteFriendsWidget extends PopUp implements ISocialRegistration, SocialNetworkResponseListener<List<SocialFriend>>, Comparator<SocialFriend> {

    /**
     * Network whose friends are on screen. It decides the title, the invite limits, the
     * sent-invite counter and the search button label. It is forced to KIWI whenever Facebook is
     * disabled in Config.
     */
    private SocialNetworkName socialNetwork;
    /**
     * The user's own profile on that network. It is passed to requestSocialFriends, and its
     * networkSource labels quest notifications.
     */
    private SocialUser socialUser;
    private Container contentContainer;
    private Container friendsContainer;
    /**
     * Layout cell of the invite button; updateInviteButtonText casts the button's first child to a
     * Label.
     */
    private Cell<TransformableButton> inviteButton;
    /**
     * Current invite selection. As a HashSet it holds no duplicates under SocialFriend's equals
     * and hashCode, while isSelectedForInvite matches by id and source instead.
     */
    private Set<SocialFriend> selectedFriends = new HashSet<SocialFriend>();
    private Set<SocialFriend> finalInvitedFriends = new HashSet<SocialFriend>();
    public SocialNetworkWidget socialNetworkWidget;
    /**
     * State of the select-all toggle; refreshButtons resets it to false.
     */
    private boolean allSelected = false;
    /**
     * Non-neighbour friends in sorted display order; null until initFriends first receives a list.
     */
    private List<SocialFriend> friends;
    private List<SocialFriend> pendingFriends;
    /**
     * Facebook friend list shared by every instance. It is stored on the first successful Facebook
     * fetch and reused while the user stays logged in. It is dropped on logout in
     * requestFriendCall or by disposeOnFinish.
     */
    public static List<SocialFriend> fbStaticFriends;
    public KiwiGameServerNotifier kiwiGameServerNotifier;
    /**
     * Created at declaration because initializeLayout, called from the constructor, fills it and
     * adds it to the popup. setButtonsContainer later only swaps the field; the container already
     * added to the popup stays in place.
     */
    private Container buttonsContainer = new Container();
    private ContainerGroup networkGroup;
    /**
     * Tab strip whose touchability serves as a lock while a friend request runs.
     */
    private VerticalContainer networkTabs;
    public SocialWidget socialWidget;

    /**
     * Resolves the starting tab and network, builds the layout, makes a SocialNetworkWidget to
     * supply login listeners, and then requests friends. For example, FACEBOOK passed while
     * FACEBOOK_ENABLED is false selects SOCIAL_KIWI_TAB and swaps in the stored Kiwi profile.
     */
    public SocialInviteFriendsWidget(SocialNetworkName socialNetwork, SocialUser socialUser, boolean isRecommendation, List<SocialFriend> list, SocialWidget _socialWidget) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
        this.socialWidget = _socialWidget;
        this.socialNetwork = socialNetwork;
        this.socialUser = socialUser;
        // Any network other than Kiwi starts on the Facebook tab.
        WidgetId selectedSocialNetWork = WidgetId.SOCIAL_FB_TAB;
        if (socialNetwork.getName().equals(SocialNetworkName.KIWI.getName()))
            selectedSocialNetWork = WidgetId.SOCIAL_KIWI_TAB;
        if (!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
            selectedSocialNetWork = WidgetId.SOCIAL_KIWI_TAB;
            this.socialNetwork = SocialNetworkName.KIWI;
            this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        }
        // Runs after the fallback above, because initializeLayout reads this.socialNetwork to pick
        // the search button label. checkAndRequestFriends then needs the networkTabs this creates.
        initializeLayout(selectedSocialNetWork);
        socialNetworkWidget = new SocialNetworkWidget(this.socialNetwork, false, null);
        this.checkAndRequestFriends(this.socialNetwork, isRecommendation, list);
    }

    /**
     * Lets other popups lock or unlock the network tabs.
     */
    public void setTabsTouchable(Touchable enabled) {
        networkTabs.setTouchable(enabled);
    }

    /**
     * Locks the tabs first. A user already registered on the network goes straight to
     * requestFriendCall. Otherwise the shared request indicator starts and the login listener from
     * socialNetworkWidget is used: Facebook through SocialNetwork.login, any other network through
     * the server's existing-Kiwi-user check. In every case the tabs stay locked until a callback
     * unlocks them.
     */
    public void checkAndRequestFriends(SocialNetworkName networkName, boolean isRecommendation, List<SocialFriend> list) {
        networkTabs.setTouchable(Touchable.disabled);
        if (User.isRegisteredOnNetwork(networkName)) {
            this.requestFriendCall(networkName, isRecommendation, list);
        } else {
            SocialNetworkResponseListener<SocialUser> listener = socialNetworkWidget.getNetworkResponseListener(networkName, this);
            BaseSocialNetwork.onRequestStart();
            if (SocialNetworkName.FACEBOOK == networkName) {
                SocialNetwork.login(networkName, listener);
            } else {
                kiwiGameServerNotifier = new KiwiGameServerNotifier(networkName, listener);
                ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
            }
        }
    }

    /**
     * Switches the popup to another network. It applies the Facebook-disabled fallback, clears the
     * content, relabels the search button and title, rebuilds socialNetworkWidget for the new
     * network, and then requests friends in recommendation mode with no list. The friends
     * therefore come from the network or from the Facebook cache.
     */
    public void refresh(SocialNetworkName networkName, SocialUser user) {
        this.socialNetwork = networkName;
        this.socialUser = user;

        if (!Config.FACEBOOK_ENABLED && socialNetwork.getName().equals(SocialNetworkName.FACEBOOK.getName())) {
            this.socialNetwork = SocialNetworkName.KIWI;
            this.socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
        }

        contentContainer.clear();

        Cell cell = getButtonsContainer().getCell(WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON);
        if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_NEIGHBORS.getText());
        } else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            getButtonsContainer().changeTextInTextImage(cell, UiText.SOCIAL_SEARCH_FRIENDS.getText());
        }

        setTitle(getPopupTitle().getText());


        // Facebook keeps its own sent-invite counter; every other network shares invitesSent.
        int sentInviteCount = User.userSocialData.invitesSent;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            sentInviteCount = User.userSocialData.fbInvitesSent;
        }
        updateInviteButtonText(sentInviteCount);
        socialNetworkWidget = new SocialNetworkWidget(socialNetwork, false, null);

        checkAndRequestFriends(socialNetwork, true, null);
    }

    /**
     * With isRecommendation false, the given list is rendered as is. With true, the list is
     * fetched using the fields socialNetwork and socialUser rather than the networkSource
     * parameter. On Facebook, a logged-in user with a cached list gets that list at once with the
     * tabs unlocked, and no request is made. A logged-out state drops the cache so the next fetch
     * is fresh.
     */
    private void requestFriendCall(SocialNetworkName networkSource, boolean isRecommendation, List<SocialFriend> list) {
        networkTabs.setTouchable(Touchable.disabled);
        if (isRecommendation) {
            if (networkSource.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
                    // Reuse the cached Facebook friend list when available
                    if (fbStaticFriends != null) {
                        networkTabs.setTouchable(Touchable.enabled);
                        initFriends(fbStaticFriends);
                        return;
                    }
                } else {
                    fbStaticFriends = null;
                }
            }
            // Paired with onRequestFinish in onSuccess, which also runs once this popup has been
            // closed.
            BaseSocialNetwork.onRequestStart();
            SocialNetwork.requestSocialFriends(socialNetwork, socialUser, this);
        } else {
            // A null list leaves the content untouched, because initFriends returns early on null.
            initFriends(list);
        }
    }

    /**
     * Profile used for friend requests, as last set by the constructor, refresh, searchResult or
     * registration.
     */
    public SocialUser getRequestingUser() {
        return socialUser;
    }

    /**
     * Adopts the network and profile of a search and hands the rebuild with its result list to
     * CustomRunnable instead of rebuilding inline.
     */
    public void searchResult(SocialNetworkName socialNetworkName, SocialUser socialUser, final List<SocialFriend> list) {
        this.socialNetwork = socialNetworkName;
        this.socialUser = socialUser;
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                initFriends(list);
            }
        });
    }

    /**
     * True once at least one friend is selected.
     */
    public boolean friendsSeleced() {
        return (selectedFriends.size() > 0);
    }

    /**
     * Scans the selection linearly and matches on networkUserId and networkSource, both
     * lowercased. For example, id "ABC" from "facebook" matches id "abc" from "FACEBOOK", even
     * where set equality would not.
     */
    public boolean isSelectedForInvite(SocialFriend friend) {
        boolean isSelected = false;
        for (SocialFriend selectedFriend : selectedFriends) {
            if (StringUtils.toLowerCase(selectedFriend.networkUserId).equals(StringUtils.toLowerCase(friend.networkUserId)) && StringUtils.toLowerCase(selectedFriend.networkSource).equals(StringUtils.toLowerCase(friend.networkSource))) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }


    /**
     * A null friend is ignored; a friend equal to one already held is not added twice.
     */
    public void addSelectedFriends(SocialFriend friend) {
        if (friend != null)
            selectedFriends.add(friend);
    }

    /**
     * Removal relies on SocialFriend equality, not on the case-insensitive match of
     * isSelectedForInvite.
     */
    public void removeSelectedFriend(SocialFriend friend) {
        selectedFriends.remove(friend);
    }

    public int getSelectFriendsSize() {
        return selectedFriends.size();
    }

    /**
     * Clears the selection and the select-all state, relabels the toggle to Select All, refreshes
     * the invite label and disables the invite button. If the select-all cell is missing it
     * returns early: the selection is already cleared, but the invite button is left as it was.
     */
    public void refreshButtons() {
        allSelected = false;
        selectedFriends.clear();
        int sentInviteCount = User.userSocialData.invitesSent;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            sentInviteCount = User.userSocialData.fbInvitesSent;
        }

        Cell cell = getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
        if (cell == null) {
            return;
        }
        changeTextInTextImage(cell, UiText.SELECT_ALL.getText());
        // The selection was just cleared, so this is 0 and only the sent count reaches
        // updateInviteButtonText.
        int currentInvites = getSelectFriendsSize();
        updateInviteButtonText(currentInvites + sentInviteCount);
        disableSendInviteButton();

    }

    /**
     * Flips the select-all state and relabels the button's first child label. It then walks
     * friendsContainer, where every child must be a column Group of
     * TransformableSelectInviteContainerWrapper cells, and applies the new state only to friends
     * that SocialNetwork.canInvite accepts.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            ((Label) ((Table) getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON).getWidget()).getChildren().get(0)).setText(UiText.DESELECT_ALL.getText());
        } else {
            ((Label) ((Table) getButtonsContainer().getCell(WidgetId.SOCIAL_SELECT_ALL_BUTTON).getWidget()).getChildren().get(0)).setText(UiText.SELECT_ALL.getText());
        }
        int collectableAmount = User.getCollectableCount("inviteslotcollectable");
        SocialNetworkName selectedTab = socialNetwork;
        SocialNetworkName fbNetwork = SocialNetworkName.FACEBOOK;
        // Before the first render there is no grid, so the toggle only changes the label.
        if (friendsContainer != null) {
            for (Actor actor : friendsContainer.getChildren()) {
                Group group = (Group) actor;
                for (Actor actor1 : group.getChildren()) {
                    com.draviria.animaltown.ui.social.SelectInviteContainer.SelectInviteContainerWrapper container = ((com.draviria.animaltown.ui.social.SelectInviteContainer.TransformableSelectInviteContainerWrapper) actor1).getWrapper();
                    if (SocialNetwork.canInvite(container.socialFriend)) {
                        container.setSelected(allSelected);
                    }
                }
            }
        }
    }

    /**
     * Returns the live list that initFriends built, not a copy.
     */
    public List<SocialFriend> getFriends() {
        return friends;
    }

    /**
     * True when no list has loaded yet or the loaded list is empty.
     */
    public boolean isEmpty() {
        boolean rv = true;
        if (friends == null)
            return rv;
        rv = friends.isEmpty();
        return rv;
    }

    /**
     * Treats every pair as equal.
     */
    @Override
    public int compare(SocialFriend friend1, SocialFriend friend2) {
        return 0;
    }

    /**
     * Copies the incoming list without current neighbours, sorts it with IaComparator and rebuilds
     * the whole grid in a new scroll pane. Friends fill vertical columns two at a time, so 5
     * friends give the columns (0,1), (2,3) and (4). The selection set is not cleared here, so it
     * survives a rebuild. A null list returns before anything is touched.
     */
    private void initFriends(final List<SocialFriend> _friends) {
        if (_friends == null) {
            return;
        }
        this.friends = new ArrayList<SocialFriend>();
        this.pendingFriends = new ArrayList<SocialFriend>();
        for (SocialFriend friend : _friends) {
            this.friends.add(friend);
            // Each friend is added and then removed again if it is already a neighbour, which
            // leaves only non-neighbours.
            if (SocialNeighbor.isNeighbor(friend)) {
                this.friends.remove(friend);
            }
        }
        // Drops the previous scroll pane and cells; the pane below is sized from the content
        // area's current size.
        contentContainer.clear();
        friendsContainer = new Container();
        ScrollPane scroll = new ScrollPane(friendsContainer);
        // Sorts the private copy, so the caller's list keeps its order.
        Collections.sort(friends, IaComparator);
        // Steps by two because each column holds index i and, when present, index i+1.
        for (int i = 0; i < friends.size(); i = i + 2) {
            VerticalContainer column = new VerticalContainer();
            SelectInviteContainer.SelectInviteContainerWrapper friendContainer = new SelectInviteContainer.SelectInviteContainerWrapper(this, friends.get(i));
            column.add(new SelectInviteContainer.TransformableSelectInviteContainerWrapper(friendContainer)).expand().top();
            if ((i + 1) < friends.size()) {
                SelectInviteContainer.SelectInviteContainerWrapper friendContainer2 = new SelectInviteContainer.SelectInviteContainerWrapper(this, friends.get(i + 1));
                column.add(new SelectInviteContainer.TransformableSelectInviteContainerWrapper(friendContainer2)).padTop(AssetConfig.scale(10)).expand().top();
            }
            friendsContainer.add(column).expandY().top().padLeft(AssetConfig.scale(10));
        }
        // The scroll pane fills the inset minus 20 scaled pixels in each dimension and sits 20
        // scaled pixels below its top.
        contentContainer.add(scroll).expand().size((int) contentContainer.getWidth() - AssetConfig.scale(20), (int) contentContainer.getHeight() - AssetConfig.scale(20)).padTop(AssetConfig.scale(20));
        int sentInviteCount = User.userSocialData.invitesSent;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            sentInviteCount = User.userSocialData.fbInvitesSent;
        }
        int currentInvites = getSelectFriendsSize();
        updateInviteButtonText(currentInvites + sentInviteCount);

    }

    /**
     * Adds the selection size to the network's sent counter at once. It then defers the quest
     * notification, the pending-request records, the clearing of the selection, the rebuild and
     * the confirmation popup to CustomRunnable.
     */
    public void afterInviteSent() {
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            User.userSocialData.fbInvitesSent += selectedFriends.size();
        } else {
            User.userSocialData.invitesSent += selectedFriends.size();
        }
        // The count is fixed now, while the loop below reads selectedFriends only when the
        // runnable runs.
        final int count = selectedFriends.size();
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.
                        notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, StringUtils.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.INVITE, count);
                for (final SocialFriend selectedFriend : selectedFriends) {
                    // Records each invite as REQUESTPENDING. These records count toward
                    // pendingCount in later invite checks on the same network.
                    PendingSocialNeighbor.addPendingRequests(new PendingSocialNeighbor(selectedFriend.userId, selectedFriend.networkSource, selectedFriend.networkUserId, selectedFriend.getNetworkUserName(), 0, 0, AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, selectedFriend.picture, true));
                }
                // Cleared after the pending records are written, so the rebuilt grid starts with
                // an empty selection.
                selectedFriends.clear();
                initFriends(friends);
                SocialGenericSmallPopUp.getPopup(WidgetId.COMMON, UiText.REQUEST_SENT.getText(), UiText.REQUEST_SENT.getText(), "Okay");


            }
        });
    }

    /**
     * Picks the limit for the network, maxfbinvites or maxsocialinvites. It sets the fixed invite
     * text only while the count is within that limit: with a limit of 10, a count of 11 leaves the
     * label as it was.
     */
    public void updateInviteButtonText(int sentInviteCount) {
        int totalInvitesAllowed = GameParameter.maxsocialinvites;

        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            totalInvitesAllowed = GameParameter.maxfbinvites;
        }
        if (inviteButton != null && sentInviteCount <= totalInvitesAllowed) {
            Label label = (Label) inviteButton.getWidget().getButton().getChildren().get(0);
            label.setText(UiText.SOCIAL_INVITE_BUTTON_TEXT.getText());
        }
    }


    /**
     * Dispatches button and tab clicks; ids it does not handle go to PopUp.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_SELECT_ALL_BUTTON:
                toggleSelectAll();
                break;
            case SOCIAL_INVITE_SELECTED_BUTTON:

                // Nothing happens when no friend is selected.
                if (selectedFriends.size() <= 0) {
                    return;
                }
                // The values 10, and 20 for Facebook, apply only when the game parameter is
                // missing. A present value is parsed as an int, and a non-numeric value would
                // throw NumberFormatException.
                int maxSocialInvites = 10;
                GameParameter parameter = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_SOCIAL_INVITES.getKey());
                int sentInviteCount = User.userSocialData.invitesSent;
                boolean canSend = true;
                Object[] objects = selectedFriends.toArray();
                // The network is taken from whichever element the HashSet yields first, so all
                // selected friends are expected to share one source.
                SocialFriend friend = (SocialFriend) objects[0];
                if (friend.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                    maxSocialInvites = 20;
                    parameter = AssetHelper.getGameParameter(GameParameter.GameParam.MAX_FB_INVITES.getKey());
                    sentInviteCount = User.userSocialData.fbInvitesSent;
                }
                if (parameter != null) {
                    maxSocialInvites = Integer.parseInt(parameter.value);
                }
                // Counts sent requests still pending or newly pending on the current network,
                // while holding the lock on PendingSocialNeighbor.class.
                int pendingCount = 0;
                synchronized (PendingSocialNeighbor.class) {
                    for (PendingSocialNeighbor pendingOb : PendingSocialNeighbor.neighborRequestsSent) {
                        if (pendingOb.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value || pendingOb.status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) {
                            if (pendingOb.networkSource.equalsIgnoreCase(socialNetwork.getName())) {
                                pendingCount++;
                            }
                        }
                    }
                }
                // Kiwi invites are limited by owned invite-slot collectables; Facebook is treated
                // as unlimited.
                int availableCount = User.getCollectableCount("inviteslotcollectable");
                if (friend.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                    availableCount = Integer.MAX_VALUE;
                }


                if (selectedFriends != null) {
                    int selectedSize = selectedFriends.size();
                    int totalAllowedRequests;
                    // Example: a limit of 10 with 7 sent allows 3 more, so selecting 4 shows a
                    // popup whose first # becomes 7 and second # becomes 3. With 12 sent, it shows
                    // 10 and 0.
                    totalAllowedRequests = maxSocialInvites - sentInviteCount;
                    if (selectedSize > totalAllowedRequests) {
                        String msg = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC1.getText());
                        msg = msg.replaceFirst("#", (sentInviteCount >= maxSocialInvites ? maxSocialInvites : sentInviteCount) + "").replace("#", (totalAllowedRequests <= 0 ? 0 : totalAllowedRequests) + "");
                        SocialGenericSmallPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), msg, null);
                        canSend = false;
                    }
                }
                // Owning no slots offers the slot purchase instead; this runs only if the limit
                // check passed.
                if (availableCount <= 0 && canSend) {
                    String msg;
                    msg = UiText.NO_SOCIAL_SLOTS_TEXT.getText();
                    MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.NO_MORE_SOCIAL_SLOTS.getText(), msg, UiText.BUY_SOCIAL_SLOTS.getText());
                    canSend = false;
                }
                // Example: 5 slots with 3 pending leave room for 2, so selecting 3 fails and DESC2
                // shows 5 and 3. With nothing pending, DESC3 shows the slot count in both places.
                // Integer.MAX_VALUE minus a non-negative pending count cannot overflow.
                if (selectedFriends != null && (selectedFriends.size() > (availableCount - pendingCount)) && canSend) {
                    String msg;
                    if (pendingCount != 0) {
                        msg = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC2.getText());
                        msg = msg.replaceFirst("#", "" + availableCount).replace("#", "" + pendingCount);
                        MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), msg, UiText.BUY_SOCIAL_SLOTS.getText());
                    } else {
                        msg = IntlTranslation.getTranslation(UiText.MAX_INVITE_SENT_DESC3.getText());
                        msg = msg.replaceFirst("#", "" + availableCount).replace("#", "" + availableCount);
                        MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITE_POPUP, UiText.TOO_MANY_INVITES.getText(), msg, UiText.BUY_SOCIAL_SLOTS.getText());
                    }

                    canSend = false;
                }
                // Any failed check clears the selection, rebuilds the grid and disables the invite
                // button without sending.
                if(!canSend){
                    selectedFriends.clear();
                    initFriends(friends);
                    getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                    break;
                }
                // The listener unlocks the tabs when the result arrives and, on success, records
                // the invites.
                SendAppRequestResponseListener responseCaller = new SendAppRequestResponseListener(SocialInviteFriendsWidget.this);

                SocialNetwork.inviteFriends(socialNetwork, selectedFriends, responseCaller);
                // Disabled so the same invite cannot be sent again while the request is out.
                getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
                break;
            // Opens the search popup for the current network with this popup as owner; a network
            // that is neither Facebook nor Kiwi opens nothing.
            case SOCIAL_SEARCH_BY_ID_BUTTON:
                if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
                    PopupGroup.getInstance().addPopUp(new FacebookSearchNeighborPopup(SocialInviteFriendsWidget.this));
                } else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
                    SocialSearchNeighborsPopup searchKiwiNeighbors = new SocialSearchNeighborsPopup(SocialInviteFriendsWidget.this);
                    PopupGroup.getInstance().addPopUp(searchKiwiNeighbors);
                }
                break;
            // Both buttons clear the selection, rebuild the grid, close this popup and re-enable
            // the parent socialWidget; only CLOSE_BUTTON goes on to close the parent as well.
            case RETURN_BUTTON:
            case CLOSE_BUTTON:
                selectedFriends.clear();
                initFriends(friends);
                super.click(WidgetId.CLOSE_BUTTON);
                socialWidget.setTouchable(Touchable.enabled);
                if (widgetId.equals(WidgetId.CLOSE_BUTTON)) {
                    this.socialWidget.click(WidgetId.CLOSE_BUTTON);
                }
                break;
            // The selection and contents are cleared before refresh. With no Facebook profile,
            // refresh only starts the login and this tab re-enables the tabs right after it
            // returns; otherwise the cache hit or a request callback re-enables them.
            case SOCIAL_FB_TAB:
                refreshButtons();
                if (contentContainer != null)
                    contentContainer.clear();
                if (friendsContainer != null)
                    friendsContainer.clear();
                networkTabs.setTouchable(Touchable.disabled);
                SocialUser fbUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
                this.refresh(SocialNetworkName.FACEBOOK, fbUser);
                if (!User.isRegisteredOnNetwork(SocialNetworkName.FACEBOOK))
                    networkTabs.setTouchable(Touchable.enabled);
                break;
            // Resets like the Facebook tab and switches to the stored Kiwi profile; unlike that
            // tab, it does not unlock the tabs after refresh, leaving that to the callbacks.
            case SOCIAL_KIWI_TAB:
                refreshButtons();
                if (contentContainer != null)
                    contentContainer.clear();
                if (friendsContainer != null)
                    friendsContainer.clear();
                networkTabs.setTouchable(Touchable.disabled);
                SocialUser kiwiUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                this.refresh(SocialNetworkName.KIWI, kiwiUser);
                break;
            default:
                super.click(widgetId);
        }
    }


    /**
     * Orders friends on Android devices first, then friends who have installed the game, then
     * higher gameCount, with ties equal. Example: an Android friend who has not installed the game
     * comes before a non-Android friend with 50 games, because the device check runs first.
     */
    public static Comparator<SocialFriend> IaComparator = new Comparator<SocialFriend>() {

        @Override
        public int compare(SocialFriend friend1, SocialFriend friend2) {
            if (friend1.androidDevice && !friend2.androidDevice)
                return -1;
            if (!friend1.androidDevice && friend2.androidDevice)
                return 1;
            if (friend1.installed && !friend2.installed)
                return -1;
            if (friend2.installed && !friend1.installed)
                return 1;
            if (friend1.gameCount > friend2.gameCount)
                return -1;
            else if (friend2.gameCount > friend1.gameCount)
                return 1;
            return 0;
        }
    };

    private boolean selectAllOption() {
        return !(this.socialNetwork.equals(SocialNetworkName.FACEBOOK));
    }

    /**
     * Facebook has its own title; Kiwi and any other network get the Kiwi title.
     */
    private UiText getPopupTitle() {
        UiText title;
        switch (this.socialNetwork) {
            case FACEBOOK:
                title = UiText.FACEBOOK_INVITE_POPUP_TITLE;
                break;
            case KIWI:
                title = UiText.KIWI_INVITE_POPUP_TITLE;
                break;
            default:
                title = UiText.KIWI_INVITE_POPUP_TITLE;
                break;
        }

        return title;
    }


    /**
     * Turns the invite button on through the shared buttons container.
     */
    public void enableSendInviteButton() {
        getButtonsContainer().enableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
    }

    public void disableSendInviteButton() {
        getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
    }


    /**
     * Invite-result listener. As an inner class it reaches the enclosing popup's networkTabs and
     * socialNetwork directly, besides holding parentWidget. Every error unlocks the tabs, but only
     * the Exception variant also clears the selection and rebuilds the grid.
     */
    private class SendAppRequestResponseListener implements SocialNetworkResponseListener<String> {

        public SocialInviteFriendsWidget parentWidget;

        public SendAppRequestResponseListener(SocialInviteFriendsWidget parentWidget) {
            this.parentWidget = parentWidget;
        }

        @Override
        public void onError(SocialErrors error) {
            networkTabs.setTouchable(Touchable.enabled);
        }

        @Override
        public void onError(Exception ex) {
            networkTabs.setTouchable(Touchable.enabled);
            if (parentWidget != null) {
                parentWidget.selectedFriends.clear();
                initFriends(parentWidget.friends);
            }
        }

        @Override
        public void onSuccess(String sentRequest) {
            networkTabs.setTouchable(Touchable.enabled);
            if (parentWidget != null) {

                // The server receives the live selection set before afterInviteSent, whose
                // deferred runnable clears that set.
                ServerApi.SocialServerApi.inviteFriends(User.socialProfiles.get(socialNetwork.getSocialNetworkSource()), parentWidget.selectedFriends, null);
                SocialInviteFriendsWidget.this.afterInviteSent();
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
            }
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Builds the title bar with its close button, the return button, the content inset and the
     * buttons row: select-all, invite, and a search button labelled for the network. The invite
     * button starts disabled. The tab strip is then placed beside the content.
     */
    private void initializeLayout(final WidgetId selectedNetwork) {
        Container labelControllerContainer = (Container) initTitleAndCloseButton(StringUtils.toUpperCase(getPopupTitle().getText()),
                skin.get(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class), UiAsset.CLOSE_BUTTON_SQUARE, false).expand(true, false).getWidget();
        labelControllerContainer.getCell(WidgetId.CLOSE_BUTTON).padRight(-5);
        addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().padTop(AssetConfig.scale(-70)).padLeft(AssetConfig.scale(10));
        contentContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        add(contentContainer);
        UiAsset buttonBase = UiAsset.BUTTON_BASE;
        getButtonsContainer().setListener(this);
        getButtonsContainer().addTextButton(ButtonSize.LARGE_MEDIUM, buttonBase, WidgetId.SOCIAL_SELECT_ALL_BUTTON, UiText.SELECT_ALL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().left().padLeft(AssetConfig.scale(40));
        int maxSocialInviteCount = GameParameter.maxsocialinvites;
        int sentInviteCount = User.userSocialData.invitesSent;
        int maxFbInvites = maxSocialInviteCount;
        if (socialNetwork == SocialNetworkName.FACEBOOK) {
            maxFbInvites = User.userSocialData.fbInvitesSent;
            maxFbInvites = GameParameter.maxfbinvites;
        }
        // Starts with a literal label that updateInviteButtonText later replaces with the
        // translated text.
        inviteButton = getButtonsContainer().addTextButton(ButtonSize.LARGE_MEDIUM, buttonBase, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON, "INVITE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().right().padRight(AssetConfig.scale(15));
        if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            getButtonsContainer().addTextButton(ButtonSize.LARGE_MEDIUM, buttonBase, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().right().padRight(AssetConfig.scale(25));
        } else if (socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            getButtonsContainer().addTextButton(ButtonSize.LARGE_MEDIUM, buttonBase, WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON, UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().right().padRight(AssetConfig.scale(25));
        }
        add(getButtonsContainer()).fill().pad(AssetConfig.scale(10)).padBottom(AssetConfig.scale(20));
        getButtonsContainer().disableButton(WidgetId.SOCIAL_INVITE_SELECTED_BUTTON);
        // Search stays off while the quest GUE_SOCIAL_GQ2 is active.
        if (KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ2")) {
            buttonsContainer.disableButton(WidgetId.SOCIAL_SEARCH_BY_ID_BUTTON);
        }
        initNetworkTabs(selectedNetwork);
        // Places the tabs at the mean of the popup and inset heights, minus the tab height and a
        // 20 scaled margin. Example with a unit scale: (600 + 400) / 2 − 200 − 20 = 280.
        networkTabs.setY(((getHeight() + contentContainer.getHeight()) / 2f) - networkTabs.getHeight() - AssetConfig.scale(20));
        networkTabs.setListener(this);
    }

    /**
     * Builds the tab strip only once. The Facebook tab is added and grouped only when Facebook is
     * enabled in Config. Each call then calls deactivateContainer on the tab that matches the
     * chosen network.
     */
    private void initNetworkTabs(WidgetId selectedSocialNetwork) {
        if (networkTabs == null) {
            networkTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 2);
            FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
            TabFriendContainer fbTab = new TabFriendContainer(style, SocialNetworkName.FACEBOOK, WidgetId.SOCIAL_FB_TAB, false);
            if (Config.FACEBOOK_ENABLED) {
                networkTabs.add(new TransformableContainer(fbTab)).align(Align.left);
            }
            TabFriendContainer kiwiTab = new TabFriendContainer(style, SocialNetworkName.KIWI, WidgetId.SOCIAL_KIWI_TAB, false);
            networkTabs.add(new TransformableContainer(kiwiTab)).align(Align.left);
            if (Config.FACEBOOK_ENABLED) {
                networkGroup = new ContainerGroup(this, fbTab, kiwiTab);
            } else {
                networkGroup = new ContainerGroup(this, kiwiTab);
            }
        }
        switch (selectedSocialNetwork) {
            case SOCIAL_KIWI_TAB:
                ((TabFriendContainer) networkTabs.getCell(WidgetId.SOCIAL_KIWI_TAB).getWidget()).deactivateContainer();
                break;
            case SOCIAL_FB_TAB:
                ((TabFriendContainer) networkTabs.getCell(WidgetId.SOCIAL_FB_TAB).getWidget()).deactivateContainer();
                break;
            default:
                break;
        }
    }

    /**
     * With no friends loaded, it also starts the shared request indicator and returns true
     * whatever PopUp returns.
     */
    @Override
    public boolean activate() {
        if (isEmpty()) {
            super.activate();
            BaseSocialNetwork.onRequestStart();
            return true;
        }
        return super.activate();
    }

    /**
     * Caches and renders a fetched list only while this popup is still open, rendering through
     * CustomRunnable. It finishes the request and unlocks the tabs even when the popup is closed.
     * If no PopupGroup exists it returns before either step.
     */
    @Override
    public void onSuccess(final List<SocialFriend> friends) {
        if (PopupGroup.getInstance(false) == null) {
            return;
        }
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET) != null) {
            // Keeps only the first Facebook result, by reference; disposeOnFinish later clears
            // that same list object.
            if (fbStaticFriends == null && socialNetwork.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
                fbStaticFriends = friends;
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    initFriends(friends);
                }
            });
        }
        BaseSocialNetwork.onRequestFinish();
        networkTabs.setTouchable(Touchable.enabled);
    }

    /**
     * Unlocks the tabs and passes the error to the login listener that socialNetworkWidget
     * supplies for the current network.
     */
    @Override
    public void onError(SocialErrors e) {
        networkTabs.setTouchable(Touchable.enabled);
        socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(e);
    }

    @Override
    public void onError(Exception ex) {
        networkTabs.setTouchable(Touchable.enabled);
        socialNetworkWidget.getNetworkResponseListener(socialNetwork, this).onError(ex);
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Empties and drops the shared Facebook cache, so the next Facebook open fetches again.
     */
    public static void disposeOnFinish() {
        if (fbStaticFriends != null) {
            fbStaticFriends.clear();
            fbStaticFriends = null;
        }

    }

    public Container getButtonsContainer() {
        return buttonsContainer;
    }

    public void setButtonsContainer(Container buttonsContainer) {
        this.buttonsContainer = buttonsContainer;
    }

    public SocialNetworkName getSocialNetwork() {
        return socialNetwork;
    }

    /**
     * Stores the new profile under its network source and refreshes the network tile in the parent
     * socialWidget when it is a SocialNetworkWidget. It tells the HUD about the login and ends the
     * request indicator that checkAndRequestFriends started. It then defers a REGISTER quest
     * notification and fetches friends for the current network.
     */
    @Override
    public void onRegisterationComplete(SocialUser socUser) {
        this.socialUser = socUser;
        User.socialProfiles.put(SocialNetworkSource.get(this.socialUser.networkSource), this.socialUser);
        boolean isRegistered = false;
        // Counts as registered only when the network reports a login and a profile exists.
        if (SocialNetwork.isLoggedIn(this.socialNetwork) && this.socialUser != null)
            isRegistered = true;
        Cell cell = socialWidget.getCell(WidgetId.SOCIAL_NETWORK_TILE.setSuffix(this.socialNetwork.getName()));
        Actor networkTile = null;

        if (cell != null) {
            networkTile = (Actor) cell.getWidget();
        }
        if (networkTile != null && networkTile instanceof SocialNetworkWidget) {
            ((SocialNetworkWidget) networkTile).showAuth(isRegistered, this.socialUser);
        }
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }
        BaseSocialNetwork.onRequestFinish();
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, StringUtils.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.REGISTER);
            }
        });
        if (socUser != null) {
            this.requestFriendCall(this.socialNetwork, true, null);
        }
    }

    /**
     * Ignores its argument and always switches to the Kiwi tab through click.
     */
    @Override
    public void retryLogin(WidgetId socialNetwork) {
        click(WidgetId.SOCIAL_KIWI_TAB);
    }

    /**
     * Re-enables the parent through the setTouchable override, ends the request indicator, and
     * defers re-enabling the SOCIAL_WIDGET popup if it is open.
     */
    @Override
    public void onLoginSuccess(SocialUser socUser) {
        setTouchable(Touchable.enabled);
        BaseSocialNetwork.onRequestFinish();
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
                    PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
                }
            }
        });

    }

    /**
     * Forwards to the parent socialWidget only and never changes this popup's own touchability.
     */
    @Override
    public void setTouchable(Touchable enabled) {
        if (this.socialWidget != null) {
            this.socialWidget.setTouchable(enabled);
        }
    }
}
