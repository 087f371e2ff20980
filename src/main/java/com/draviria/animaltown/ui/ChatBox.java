/*
 * Shows the team chat popup. One shared instance keeps a capped message queue per channel, draws
 * the messages newest first in a scrolling list, and polls the server for new ones. On each frame,
 * act does nothing until a team challenge exists. After that it does five things in order: it
 * shows a newly flagged message, rebuilds the whole list when a refill is pending after activate
 * or stash, starts a poll if none is running and the timeout has passed, starts the one-time
 * background load of muted user ids, and lays the list out again. Sending adds the typed text
 * locally through addMessage. Static counters and unread counts feed the notification badge and
 * the analytics event logged on close.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.UserMessage;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.ClickLabel;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ChatBox extends PopUp implements GameServerNotifier, GameAsyncTaskNotifier, TextField.TextFieldListener {
    /**
     * Shared instance handed out by getChatBoxInstance; disposeOnFinish sets it to null so the
     * next call builds a new one.
     */
    private static ChatBox instance;
    /**
     * Start time in milliseconds of the last poll. Because it starts at 0, the first poll runs at
     * once, since the elapsed time then exceeds any timeout.
     */
    private long asyncTaskStartTime = 0;
    /**
     * Per-session counters reported on close; activate and deactivate both reset them to zero.
     */
    public static int messageReceived;
    public static int messageSent;
    /**
     * True while a poll is in flight, so initMessagePoll won't start another;
     * onGameServerRequestFailure clears it.
     */
    private boolean messagesUpdating = false;
    /**
     * Declared before lastMessageId, whose initialiser reads it, so both start at 0.
     */
    private static Long maxRequestUpdatedAt = 0L;
    /**
     * Unread share counted in User.socialNotificationCount; resetUnReadMessagesCount subtracts it
     * back out.
     */
    public static int unReadMessages = 0;
    /**
     * When set, the next getChatBoxInstance throws away this instance with its cached messages and
     * builds a new one.
     */
    public static boolean teamChanged = false;
    public static Long lastMessageId = maxRequestUpdatedAt;
    Container messagesContainer = null;
    Container paneContainer = null;
    private ChatWindow currentWindow = ChatWindow.ALLIANCE;
    /**
     * Set by activate and stash; the next active frame rebuilds the list from the current
     * channel's queue and clears the flag.
     */
    private boolean isRefillRequired = false;
    Cell<TextureAssetImage> allianceInsigniaImage;
    TextField messageField;
    ScrollPane pane;
    /**
     * act returns early until this is set, and getChatBoxInstance sets it only when a team
     * challenge exists.
     */
    boolean chatActive = false;
    
    public long sessionStartTime = 0;
    /**
     * Null until the background load finishes, and until then no sender counts as muted. The
     * volatile write hands the finished set to the render thread.
     */
    private volatile HashSet<String> mutedUsers;
    private boolean mutedUsersLoadStarted = false;

    /**
     * Message queues keyed by channel id, created on first use by getMessageQueueOfCurrentWindow.
     */
    private Map<String,  MessageQueue<UserMessage>> chatMessagesMap = new HashMap<String, MessageQueue<UserMessage>>();

    /**
     * Read by addNewMessage, which shows only the newest queued message and then clears this flag.
     */
    private boolean receivedNewMessage = false;
    
    /**
     * List capped at GameParameter.chatWindowSize. add appends and then drops entries from the
     * head, so the oldest message goes first: with a cap of 50, the 51st add removes the first
     * entry.
     */
    public static class MessageQueue<UserMessage> extends LinkedList<UserMessage> {
        @Override
        public boolean add(UserMessage userMessage) {
            super.add(userMessage);
            while(this.size() > GameParameter.chatWindowSize)
                super.remove();
            return true;
        }
    }

    /**
     * Builds the instance on first use. If teamChanged is set, it first clears the unread count
     * and static state and then builds a fresh instance, so the old team's messages are dropped.
     * teamChanged is cleared on every call, and this method only ever turns chatActive on.
     */
    public static ChatBox getChatBoxInstance() {
        if (instance == null) {
            instance = new ChatBox(WidgetId.CHAT_POP_UP);
        }
        else if (teamChanged) {
            resetUnReadMessagesCount();
            ChatBox.disposeOnFinish();
            instance = new ChatBox(WidgetId.CHAT_POP_UP);
        }
        teamChanged=false;
        if(TeamChallenge.getFirstTeamChallenge() != null){
            instance.chatActive = true;
        }
        return instance;
    }
    
    public static void resetUnReadMessagesCount()
    {
      // Takes this chat's unread share out of the badge total without going below zero: a total of
      // 5 with 3 unread gives 2, while a total of 2 with 3 unread gives 0.
      User.socialNotificationCount = User.socialNotificationCount > unReadMessages ? User.socialNotificationCount - unReadMessages : 0;
      KiwiGame.uiStage.updateSocialNotificationCount();
      unReadMessages = 0;
      // Stores the now-zero count as a string.
      IUserPrefs.UNREAD_MESSAGE_COUNT.setPrefsValue("", unReadMessages + "");
    }
    
    public static boolean isChatBoxCreated() {
        return instance != null;
    }
    private com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle bannedMessageStyle;

    
    public enum ChatWindow {
        GLOBAL, ALLIANCE
    }

    /**
     * Rebuilds the popup from an empty state: background, then title and close button with extra
     * padding, then click routing to this class, then the layout.
     */
    protected void initializeAll() {
        this.clear();
        this.setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        this.initTitleAndCloseButton(UiText.TEAM_CHAT.getText(),
                (int) AssetConfig.scale(400), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false, false);
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(15));
        this.setListener(this);
        initializeLayout();
    }

    protected void initializeLayout() {
       
    	// Bottom row: a text field, scaled to 520 wide, inside its channel frame, plus a send
    	// button. This class listens to both the field's keys and the button.
    	final Container bottomContainer=new Container(this);
        final TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(KiwiGame.getSkin()
                .get("default", TextField.TextFieldStyle.class));
        Container textFieldBottomContainer = new Container(UiAsset.CHAT_TYPE_CHANNEL);
        Cell c= textFieldBottomContainer.addTextField(UiAsset.CURSOR_IMAGE, "",UiText.TYPE_HERE.getText(),
                textFieldStyle, widgetId).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(14));
        c.width(AssetConfig.scale(520));
        messageField=(TextField) c.getWidget();
        messageField.setTextFieldListener(this);
        bottomContainer.add(textFieldBottomContainer);
        bottomContainer.addTextButton(UiAsset.BUTTON_MID,
                WidgetId.SEND_MESSAGE_BUTTON, UiText.SEND.getText(),
               KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE),
                false);
        bottomContainer.setListener(this);

        // The chat frame is placed by position as a free actor, outside the table layout, behind
        // the message list.
        final Container messageBoxBg=new Container(UiAsset.CHAT_WINDOW);
        messageBoxBg.setX(AssetConfig.scale(60));
        messageBoxBg.setY(AssetConfig.scale(40));

        addActor(messageBoxBg);
        messagesContainer = new Container();
        add(bottomContainer).padBottom(AssetConfig.scale(10));
        // Four blank tall labels pad the list. Each new message is moved to the top, so these stay
        // below all messages.
        for(int i=0;i<4;i++){
        	final Label label = new IntlLabel(" ", KiwiGame.getSkin()
                .getStyle(LabelStyleName.BOLD_45_WHITE, true), WidgetId.CHAT_TEXT_LABEL
                .getName(), false);
        messagesContainer.add(label).width(AssetConfig.scale(660)).left();
        messagesContainer.row();
        }

		paneContainer=new Container();
		paneContainer.add(messagesContainer).padLeft(AssetConfig.scale(32)).padTop(AssetConfig.scale(10));
		
        // These assets are loaded before their patches are read for the scroll style.
        UiAsset.SCROLL_CHANNEL.getAsset().load();
        UiAsset.SLIDE_HANDLE.getAsset().load();
        UiAsset.BROWN.getAsset().load();

        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(null, UiAsset.BROWN.getPatch(),
                UiAsset.BROWN.getPatch(), UiAsset.SCROLL_CHANNEL.getPatch(), UiAsset.SLIDE_HANDLE.getPatch());

        pane = new ScrollPane(paneContainer, scrollStyle);
        // Only vertical scrolling is allowed, and the scroll bars stay visible instead of fading.
        pane.setScrollingDisabled(true, false);
        pane.setFadeScrollBars(false);
		Container c1=new Container();
		c1.add(pane);
        add(c1).padBottom(AssetConfig.scale(43)).height(AssetConfig.scale(280));
    }

    /**
     * Starts a poll only when none is in flight and more than Config.MESSAGE_POLL_TIMEOUT
     * milliseconds have passed since the last start. act calls this every frame, so this check is
     * what spaces out the requests.
     */
    private void initMessagePoll() {
        if (messagesUpdating
                || System.currentTimeMillis() - asyncTaskStartTime <= Config.MESSAGE_POLL_TIMEOUT)
            return;

        messagesUpdating = true;
        asyncTaskStartTime = System.currentTimeMillis();
        ServerApi.getLatestMessages( lastMessageId, maxRequestUpdatedAt, this);
    }

    /**
     * Builds the layout, caches the banned style and fires the first poll at once.
     */
    public ChatBox(WidgetId widgetId) {
        super(widgetId);
        initializeAll();
        getBannedMessageStyle();
        initMessagePoll();
    }
   
    
    @Override
    public void onGameServerResponse(GameResponse response) {}

    @Override
    public void stash() {
        // After stashing, the rows are dropped and a refill is marked, so the next active frame
        // rebuilds the list from the queue.
        super.stash(true);

        messagesContainer.clear();
        isRefillRequired = true;
    }

    public Container getMessagesContainer() {
        return messagesContainer;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SEND_MESSAGE_BUTTON:
                // Blank or whitespace-only text is ignored. Otherwise the text gets a 'UserName: '
                // prefix, which addMessageInContainer later cuts at the first colon.
                if (!messageField.getText().trim().equals("")) {
                    String message="UserName: "+messageField.getText();
                    if(User.isProfane(messageField.getText()))
                        message=UiText.INAPPROPRIATE_MESSAGE.getText().replace("?", messageField.getText().substring(messageField.getText().indexOf(":")+1));
                        
                    addMessage(new UserMessage(User.getUserId(), message));
                    // The warning is shown locally, but messageSent is not counted for it.
                    if(User.isProfane(messageField.getText())){ 
                        messageField.setText("");
                        Gdx.input.setOnscreenKeyboardVisible(false);
                        return;
                    }
                    
                    messageField.setText("");
                    messageSent++;
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                break;
            case CLOSE_BUTTON:
            	// Logged before deactivate, because deactivate zeros the counters that
            	// getExtraParams reports.
            	EventManager.logBIEvent(Config.CHAT_SESSION_END, User.getLevel(DbResource.Resource.XP), getExtraParams(true));
                deactivate();
                Gdx.input.setOnscreenKeyboardVisible(false);

                break;
            default:
                break;
        }
    }
    /**
     * Returns false while the muted set is still loading, so messages stay visible until it
     * arrives.
     */
    private boolean isMutedUser(String userId) {
        if (mutedUsers == null) {
            return false;
        }
        return mutedUsers.contains(userId);
    }
    
    /**
     * Runs at most once: the started flag stops a second thread from starting while the field is
     * still null.
     */
    private void populateMutedUsers() {
        if (mutedUsers == null && !mutedUsersLoadStarted) {
            mutedUsersLoadStarted = true;
            new Thread() {
                public void run() {
                  HashSet<String> loaded = new HashSet<String>();
                  synchronized(loaded) {
                    // Reads one user id per line from the local file, trimmed; a missing file
                    // leaves the set empty.
                    FileHandle fileHandle = Gdx.files.local("mutedUsers");

                    try {
                        String[] mutedUserLines;

                        if (fileHandle.exists()) {
                            String mutedUserLinesString = fileHandle.readString();
                            mutedUserLines = mutedUserLinesString.split("\n");
                        
                            for (String line : mutedUserLines) {
                                String muteUserId = line.trim();
                                loaded.add(muteUserId);
                            }
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                  }
                  // Assigned only after the set is filled, so readers never see it half built.
                  mutedUsers = loaded;
                }
            }.start();
        }
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        if(!chatActive)
            return;
        addNewMessage();
        refillMessageContainer();
        initMessagePoll();
        populateMutedUsers();
        messagesContainer.invalidateHierarchy();
    }

    private void addNewMessage() {
        if (!receivedNewMessage)
            return;

        MessageQueue<UserMessage> messageQueue = getMessageQueueOfCurrentWindow();
        if(messageQueue != null){
            synchronized (messageQueue) {
                if (!messageQueue.isEmpty()) {
                    UserMessage chat = messageQueue.getLast();
                    if (!isMutedUser(chat.userId)) {
                        // Row parity is taken from the container's current cell count.
                        boolean cellEven = messagesContainer != null && messagesContainer.getCells().size()%2 == 0;
                        String lastChatMessageString = chat.time + ":" + chat.userId + ":" + chat.message;
                        // The newest shown message is saved to the prefs as time:userId:message.
                        IUserPrefs.LAST_CHAT_MESSAGE.setPrefsValue("", lastChatMessageString);
                        addMessageInContainer(chat, !cellEven);
                    }
                }
            }
        }
        receivedNewMessage = false;
    }
                                      
    /**
     * Rewrites chat.message in place. It keeps the text from the first colon on and puts 'Me' in
     * front for the current user, or the team member's display name for others, so 'UserName: hi'
     * becomes 'Me : hi'. Running it again on 'Me : hi' gives the same text, which lets refills
     * show queued messages again. The label gets its own row, and reOrderMessages then moves that
     * row to the top.
     */
    private Label addMessageInContainer(final UserMessage chat, boolean isEvenRow) {
        if(chat.userId != null){
            int i = chat.message.indexOf(":");
            if(i != -1)
                chat.message = chat.message.substring(i, chat.message.length());
            if(chat.userId.equals(User.getUserId()))
                chat.message = "Me " + chat.message;
            else{
                TeamChallenge tc = TeamChallenge.getFirstTeamChallenge();
                // The user id is parsed as an int; a non-numeric id throws NumberFormatException.
                if(tc != null && tc.getMember(Integer.parseInt(chat.userId)) != null)
                    chat.message = tc.getMember(Integer.parseInt(chat.userId)).userNameDislayString() + " " + chat.message;
            }
        }
        Container container = new Container(WidgetId.MESSAGE_CONTAINER);
        // Own messages use the brown style and other users' messages the white one. Both wrap at a
        // scaled width of 660.
        Label label = (Label) ((chat.userId.equals(User.getUserId())) ? container.add(new ClickLabel(chat.message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, true), WidgetId.CHAT_TEXT_LABEL.getName())).width(AssetConfig.scale(660)).left().getWidget() : container.add(new ClickLabel(chat.message, KiwiGame.getSkin()
        .getStyle(LabelStyleName.NORMAL_16_WHITE, true), WidgetId.CHAT_TEXT_LABEL
        .getName())).width(AssetConfig.scale(660)).left().getWidget());
        label.setAlignment(Align.left);
        label.setWrap(true);

        messagesContainer.add(container);
        messagesContainer.row();
        reOrderMessages();
        return label;
    }
    /**
     * On the first call, builds a copy of the brown label style with a red font; later calls
     * return the cached copy.
     */
    private Label.LabelStyle getBannedMessageStyle() {
        if (bannedMessageStyle == null) {
            bannedMessageStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(KiwiGame
                    .getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
            bannedMessageStyle.fontColor = Color.RED;
        }
        return bannedMessageStyle;
    }

    /**
     * Rebuilds from scratch. It clears both containers, resets their heights, puts the message
     * container back with its padding and adds the four spacer rows. It then sorts the queue by
     * UserMessage's natural order and adds every message from an unmuted sender. Each added
     * message moves to the top, so the newest ends up first.
     */
    private void refillMessageContainer() {
        if (!isRefillRequired) {
            return;
        }

        paneContainer.clear();
        
        messagesContainer.clear();
        messagesContainer.setHeight(0);
        paneContainer.setHeight(0);
        paneContainer
        .add(messagesContainer).padLeft(AssetConfig.scale(32)).padTop(AssetConfig.scale(10));
        for (int i = 0; i < 4; i++) {
            Label label = new Label(" ", KiwiGame.getSkin()
                    .getStyle(LabelStyleName.BOLD_45_WHITE, true));
            messagesContainer.add(label).width(AssetConfig.scale(660)).left();
            messagesContainer.row();
        }
        MessageQueue<UserMessage> messageQueue = getMessageQueueOfCurrentWindow();
        if(messageQueue != null){
            synchronized (messageQueue) {
                Collections.sort(messageQueue);
                if (messageQueue.size() > 0) {
                    UserMessage msg = messageQueue.getLast();
                    String lastChatMessageString = null;
                    if(msg != null){
                        // The saved preview is 'Me :' plus the text between the first and second
                        // colon, so 'Me : hi' is stored as 'Me : hi'.
                        String str = "Me :"+msg.message.split(":")[1];
                        lastChatMessageString = msg.time + ":" + msg.userId + ":" + str;
                        IUserPrefs.LAST_CHAT_MESSAGE.setPrefsValue("", lastChatMessageString);
                    }
                    // i counts only the messages actually shown, so skipped muted ones don't shift
                    // the row parity.
                    int i = 0;
                    for (int index = 0; index < messageQueue.size(); index++) {
                        if (isMutedUser(messageQueue.get(index).userId)) {
                            continue;
                        }
                        addMessageInContainer(messageQueue.get(index), i % 2 == 0);
                        i++;
                    }
                }
            }
        }
        isRefillRequired = false;
    }

    /**
     * Pairs a shown chat label with its message; it has no behaviour of its own.
     */
    private class ChatPublishListener {

        private Label chatLabel;
        private UserMessage userMessage;

        private ChatPublishListener(Label chatLabel, UserMessage userMessage) {
            this.chatLabel = chatLabel;
            this.userMessage = userMessage;
        }
    }

    @Override
    public void onGameServerRequestFailure() {
        // Clearing the flag lets a later frame start a new poll once the timeout has passed.
        messagesUpdating = false;
    }

    /**
     * Resets the static state so the next getChatBoxInstance builds a new popup.
     */
    public static void disposeOnFinish() {
        unReadMessages = 0;
        teamChanged = false;
        instance = null;
    }

    @Override
    public void keyTyped(TextField textField, char key) {
        // Enter or carriage return works like a press of the send button.
        if (key == '\n' || key =='\r') {
            ChatBox.this.click(WidgetId.SEND_MESSAGE_BUTTON);
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void onBackSpacePressed() {
    }

    /**
     * Maps the open window to its channel id and returns that channel's queue. On first use it
     * creates and stores an empty queue, so the result is never null.
     */
    private MessageQueue<UserMessage> getMessageQueueOfCurrentWindow(){
        String channelId = Config.Channels.GLOBAL.toString();
        
        switch (currentWindow) {
        case GLOBAL:
            channelId = Config.Channels.GLOBAL.getChannelId();
            break;
        case ALLIANCE:
            channelId = Config.Channels.ALLIANCE.getChannelId();
            break;
        default:
            break;
        }

        MessageQueue<UserMessage> messageQueue = chatMessagesMap.get(channelId);
        if(messageQueue == null){
            chatMessagesMap.put(channelId, new MessageQueue<UserMessage>());
            messageQueue = chatMessagesMap.get(channelId);
        }
        return messageQueue;
    }
    /**
     * Splits 'time:userId:message' into at most three parts, so colons inside the text survive:
     * '1700:42:hi: all' gives time 1700, user '42' and message 'hi: all'. With fewer than three
     * parts the fields stay unset. A non-numeric time throws NumberFormatException.
     */
    private UserMessage parseChat(String in) {
        UserMessage message = new UserMessage();
        String[] parts = in.split(":", 3);
        if(parts.length == 3) {
            message.time = Long.parseLong(parts[0]);
            message.userId = parts[1];
            message.message = parts[2];
        }
        return message;
    }
    
    /**
     * Moves the last child to the top and keeps the others in order, so [A, B, C, N] becomes [N,
     * A, B, C]. It needs at least one child, which every caller has just added. The children are
     * copied before the clear so they can be added back.
     */
    public void reOrderMessages(){
        SnapshotArray<Actor> array = new SnapshotArray<Actor>(messagesContainer.getChildren());
        messagesContainer.clear();
        Actor[] actorArray = array.begin();
        messagesContainer.add(actorArray[array.size-1]);
        messagesContainer.row();
        for(int i=0;i<array.size-1;i++){
            messagesContainer.add(actorArray[i]);
            messagesContainer.row();
        }
        array.end();
        
    }

    /**
     * Returns null for a muted sender. Otherwise the message joins the capped queue and is shown,
     * and its label is returned.
     */
    private Label addMessage(UserMessage message) {
        MessageQueue<UserMessage> currentMessageQueue = getMessageQueueOfCurrentWindow();
        if(currentMessageQueue != null){
            synchronized (currentMessageQueue) {
                if (isMutedUser(message.userId)) {
                    return null;
                }
                currentMessageQueue.add(message);
                return addMessageInContainer(message, currentMessageQueue.size() % 2 == 0);
            }
        }
        return null;
    }
    
    /**
     * Removes the message, matched by equality, from every channel's queue; rows already shown are
     * left alone.
     */
    private void removeMessage(UserMessage message){
        Iterator<MessageQueue<UserMessage>> iterator = chatMessagesMap.values().iterator();
        while(iterator.hasNext()){
            iterator.next().remove(message);
        }
    }

    @Override
    public void onGameAsyncServerResponse(Object object) {}

    @Override
    public void onGameAsyncRequestFailure() {}

    @Override
    public boolean activate() {
    	// Each opening starts a new session: counters zeroed, start time taken from server time,
    	// unread count cleared and a rebuild scheduled.
    	messageReceived = 0;
    	messageSent = 0;
    	sessionStartTime = Utility.getCurrentEpochTimeOnServer();
    	resetUnReadMessagesCount();
        isRefillRequired = true;
        return super.activate();
        
    }

    @Override
    public void deactivate() {
    	// Closing zeros the counters, empties the typed text and removes the unread share from the
    	// badge.
    	messageReceived = 0;
    	messageSent = 0;
    	messageField.setText("");
    	super.deactivate();
    	resetUnReadMessagesCount();
    	KiwiGame.uiStage.updateSocialNotificationCount();
    }

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
    	// Filled only during a team challenge; otherwise the map is empty. Session time is the
    	// current server epoch time minus the value taken in activate.
    	Map<String,String> params = new HashMap<String, String>();
    	TeamChallenge tc = TeamChallenge.getFirstTeamChallenge();
    	if(tc != null) {
    		params.put("team_id", ""+tc.teamId);
    		params.put("challenge_id", ""+tc.challengeId);
    		params.put("messsage_sent", ""+messageSent);
    		params.put("totalMessage", ""+(messageReceived+messageSent));
    		params.put("chat_session_time",
					"" + (Utility.getCurrentEpochTimeOnServer() - sessionStartTime));
    	}
    	return params;
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
