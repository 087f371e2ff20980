package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.chat.IChatListener;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.ChatBox;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

/**
 * The team chat tab of the team challenge popup. It listens to the team's chat channel (Redis,
 * through ChatThread), shows the messages ("time:userId:text") and sends the player's; messages
 * arriving while the tab is closed are counted in chatNotifications.
 */
public class ChatBody extends Container implements IChatListener, ChatThread.IChatPublishListener {
	public static int chatNotifications = 0;
	private static ChatBody instance;
	private static ChatThread chatThread;

	private final String channel;
	private final VerticalContainer messages = new VerticalContainer();
	private final ScrollPane pane;
	private final Container bottom = new Container(this);
	private TextField messageField;
	private boolean active = false;

	/**
	 * The chat of the player's team: made again when the team changed, or when the team's channel is not the one it
	 * listens to (the chat made before the player had a team listens to the plain channel; a team the player forms or
	 * joins keeps the id the game gave it, so no team change is told).
	 */
	public static ChatBody getChatBodyInstance() {
		if (instance == null || ChatBox.teamChanged || !instance.channel.equals(Config.Channels.ALLIANCE.getChannelId())) {
			if (instance != null)
				instance.leave();
			ChatBox.teamChanged = false;
			instance = new ChatBody();
		}
		return instance;
	}

	private ChatBody() {
		super(WidgetId.CHAT_BODY);
		// the team challenges popup places it at its origin: it fills the popup, its messages and field centred
		setWidth(Config.VIEWPORT_DEFAULT_WIDTH);
		setHeight(Config.VIEWPORT_DEFAULT_HEIGHT);
		channel = Config.Channels.ALLIANCE.getChannelId();
		setListener(this);
		messages.top().left();
		pane = new ScrollPane(messages);
		pane.setScrollingDisabled(true, false);
		Container fieldBackground = new Container(UiAsset.CHAT_TYPE_CHANNEL);
		Cell fieldCell = fieldBackground.addTextField(UiAsset.CURSOR_IMAGE, "", UiText.TYPE_HERE.getText(),
				new TextField.TextFieldStyle(KiwiGame.getSkin().get("default", TextField.TextFieldStyle.class)), WidgetId.CHAT_TEXT_FIELD).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(14));
		fieldCell.width(AssetConfig.scale(520));
		messageField = (TextField) fieldCell.getWidget();
		bottom.add(fieldBackground);
		bottom.addTextButton(UiAsset.BUTTON_MID, WidgetId.SEND_MESSAGE_BUTTON, UiText.SEND.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), false);
		layOut();

		if (chatThread == null) {
			chatThread = new ChatThread();
			chatThread.addListener(channel, this);
			chatThread.start();
		} else {
			chatThread.addListener(channel, this);
			chatThread.subscribe(channel);
		}
		chatThread.getPastChats(channel, this);
	}

	/**
	 * The messages over the field and SEND. The team challenges popup clears the body of the tab it leaves, so the
	 * chat shown again lays them out again.
	 */
	private void layOut() {
		add(pane).width(AssetConfig.scale(660)).height(AssetConfig.scale(280)).padTop(AssetConfig.scale(60));
		row();
		add(bottom).padBottom(AssetConfig.scale(10));
	}

	public void onActivate() {
		if (pane.getParent() == null)
			layOut();
		active = true;
		chatNotifications = 0;
	}

	public void onDeactivate() {
		active = false;
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	private void leave() {
		chatThread.unsubscribe(channel);
		chatNotifications = 0;
	}

	public static void disposeOnFinish() {
		if (chatThread != null)
			chatThread.exitChat();
		chatThread = null;
		instance = null;
		chatNotifications = 0;
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId != WidgetId.SEND_MESSAGE_BUTTON)
			return;
		String text = messageField.getText().trim();
		if (text.isEmpty())
			return;
		messageField.setText("");
		Gdx.input.setOnscreenKeyboardVisible(false);
		if (User.isProfane(text))
			showMessage(User.getUserId(), UiText.INAPPROPRIATE_MESSAGE.getText().replace("?", text));
		else
			chatThread.publish(text, channel, true, this);
	}

	/**
	 * The own message comes back through the channel, so nothing is added here.
	 */
	@Override
	public void onMessageSend(String message) {
	}

	@Override
	public void onMessageFailed(String message) {
	}

	@Override
	public void onMessage(String channel, final String message) {
		final String[] parts = message.split(":", 3);
		if (parts.length < 3)
			return;
		if (!active && !parts[1].equals(User.getUserId()))
			chatNotifications++;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				showMessage(parts[1], parts[2]);
			}
		});
	}

	@Override
	public void onPMessage(String pattern, String channel, String message) {
		onMessage(channel, message);
	}

	@Override
	public void onSubscribe(String channel, int subscribedChannels) {
	}

	@Override
	public void onUnsubscribe(String channel, int subscribedChannels) {
	}

	/**
	 * The channel's history comes newest first.
	 */
	@Override
	public void onReceivingPastChats(String channel, final List<String> pastChats) {
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				messages.clear();
				for (int i = pastChats.size() - 1; i >= 0; i--) {
					String[] parts = pastChats.get(i).split(":", 3);
					if (parts.length == 3)
						showMessage(parts[1], parts[2]);
				}
			}
		});
	}

	private void showMessage(String userId, String text) {
		String sender;
		if (userId.equals(User.getUserId())) {
			sender = "Me";
		} else {
			TeamChallenge team = TeamChallenge.getFirstTeamChallenge();
			TeamChallenge.TeamMember member = team != null ? team.getMember(Integer.parseInt(userId)) : null;
			sender = member != null ? member.userNameDislayString() : userId;
		}
		Label label = new IntlLabel(sender + " : " + text, KiwiGame.getSkin().getStyle(userId.equals(User.getUserId()) ? LabelStyleName.NORMAL_16_CUSTOM_BROWN : LabelStyleName.NORMAL_16_WHITE, true), false);
		label.setWrap(true);
		label.setAlignment(Align.left);
		messages.add(label).width(AssetConfig.scale(640)).left();
		messages.row();
		pane.layout();
		pane.setScrollY(pane.getMaxY());
	}
}
