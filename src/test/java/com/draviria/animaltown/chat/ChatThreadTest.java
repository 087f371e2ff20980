/*
 * Each test runs against its own redis-server process, started on a port found free just before,
 * with the shipped game open and the user id preference set to 4242, and ServerConfig pointed at
 * that Redis. The first test drives ChatThread directly and uses queues and a latch to carry its
 * listener callbacks back to the test thread. The other two tests build ChatBody on a skin without
 * glyphs and inspect its widgets. The teardown closes the game before it kills the Redis process
 * and waits for it to end.
 */
package com.draviria.animaltown.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.playerrating.ui.ChatBody;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.goldrush.AndroidGame;

/** Team chat: messages go through a real Redis server (Debian's redis-server, started here on a free port). */
@RunWith(RobolectricTestRunner.class)
public class ChatThreadTest {
	private Process redis;
	private AndroidGame game;

	@Before
	public void startRedisAndGame() throws Exception {
		int port;
		// Binding to port 0 lets the OS pick a free port; the socket is closed at once so that
		// redis-server can take that port.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		// An empty --save and --appendonly no turn off Redis persistence, so nothing is written to
		// disk; the server's own output goes to target/redis-test.log.
		redis = new ProcessBuilder("redis-server", "--port", "" + port, "--bind", "127.0.0.1", "--save", "",
				"--appendonly", "no").redirectOutput(new File("target/redis-test.log")).start();
		game = ShippedGameDb.open();
		AndroidUserPreference.getInstance(false, game).put("kiwi_user_id_007", "4242");
		// The id is reset after the preference is written so that User reads 4242 again; that id
		// appears later as ":4242:" in the published message.
		User.resetUserId();
		ServerConfig.REDIS_SERVER = "127.0.0.1";
		ServerConfig.REDIS_PORT = port;
		// A fixed 300 ms wait gives redis-server time to start listening; there is no readiness
		// check.
		Thread.sleep(300);
	}

	@After
	public void stop() throws Exception {
		ShippedGameDb.close(game);
		redis.destroy();
		// waitFor blocks until the process has really ended, so the next test's server starts
		// alone.
		redis.waitFor();
	}

	@Test
	public void aPublishedMessageReachesTheSubscribersAndTheHistory() throws Exception {
		// Listener callbacks arrive on ChatThread's threads; each queue hands one result to the
		// test thread, and poll returns null if 10 s pass with nothing.
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		final CountDownLatch subscribed = new CountDownLatch(1);
		final BlockingQueue<List<String>> history = new LinkedBlockingQueue<List<String>>();
		IChatListener listener = new IChatListener() {
			public void onMessage(String channel, String message) {
				received.add(message);
			}

			public void onPMessage(String pattern, String channel, String message) {
			}

			public void onSubscribe(String channel, int subscribedChannels) {
				subscribed.countDown();
			}

			public void onUnsubscribe(String channel, int subscribedChannels) {
			}

			public void onReceivingPastChats(String channel, List<String> pastChats) {
				history.add(pastChats);
			}
		};
		final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();
		String team = Config.Channels.ALLIANCE.getChannelId();
		ChatThread chat = new ChatThread();
		chat.addListener(team, listener);
		chat.subscribe(team);
		// The publish waits for the subscribe confirmation, because Redis pub/sub delivers only to
		// clients that are already subscribed.
		assertTrue("subscribed", subscribed.await(10, TimeUnit.SECONDS));

		chat.publish("hello team", team, true, new ChatThread.IChatPublishListener() {
			public void onMessageSend(String message) {
				sent.add(message);
			}

			public void onMessageFailed(String message) {
			}
		});
		assertEquals("hello team", sent.poll(10, TimeUnit.SECONDS));
		String message = received.poll(10, TimeUnit.SECONDS);
		// Only the end of the message is pinned: the sender id and the text, after whatever prefix
		// the chat adds.
		assertTrue(message, message.endsWith(":4242:hello team"));

		chat.getPastChats(team, listener);
		List<String> past = history.poll(10, TimeUnit.SECONDS);
		// The first history entry must be the same full string that was delivered live.
		assertEquals(message, past.get(0));
		chat.exitChat();
	}

	/** LeaderboardPopup.initTab clears and removes the body of the tab it leaves; the chat tab opened again shows its field and SEND. */
	@Test
	public void theChatShownAgainAfterAnotherTabHasItsFieldAndSendButton() throws Exception {
		UiAsset.initialize();
		// KiwiGame's skin_new field is private and static; it is set to a FontlessSkin that
		// ShippedGameDb.unbuilt creates, and it is put back to null in the finally block.
		Field skin = KiwiGame.class.getDeclaredField("skin_new");
		skin.setAccessible(true);
		skin.set(null, ShippedGameDb.unbuilt(SNLPopupTest.FontlessSkin.class));
		try {
			ChatBody chat = ChatBody.getChatBodyInstance();
			// These four calls repeat what leaving the tab does: deactivate, then clear and remove
			// the body.
			chat.onActivate();
			chat.onDeactivate();
			chat.clear();
			chat.remove();

			ChatBody.getChatBodyInstance().onActivate();
			assertNotNull(chat.findActor(WidgetId.CHAT_TEXT_FIELD.getName()));
			assertNotNull(chat.findActor(WidgetId.SEND_MESSAGE_BUTTON.getName()));
		} finally {
			ChatBody.disposeOnFinish();
			skin.set(null, null);
		}
	}

	/** A profane message with a "$" in it is shown back to its sender as typed, without a crash. */
	@Test
	public void aProfaneMessageWithADollarIsShownBackAsTyped() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		// profaneWordsMap is static, so the entry is removed in the finally block even if the test
		// fails.
		User.profaneWordsMap.put("shit", "shit");
		try {
			ChatBody chat = ChatBody.getChatBodyInstance();
			chat.onActivate();
			TextField field = (TextField) chat.findActor(WidgetId.CHAT_TEXT_FIELD.getName());
			field.setOnlyFontChars(false); // the test's skin has no glyphs
			field.setText("shit costs $1");
			chat.click(WidgetId.SEND_MESSAGE_BUTTON);
			// The concatenated label text is the failure message; the check expects the typed
			// text, including "$1", inside double quotes.
			assertTrue(shown(chat), shown(chat).contains("\"shit costs $1\""));
		} finally {
			User.profaneWordsMap.remove("shit");
			ChatBody.disposeOnFinish();
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	/**
	 * Walks the tree depth-first and joins every Label's text in child order; actors that are
	 * neither a Label nor a Group add nothing.
	 */
	private static String shown(Group group) {
		StringBuilder text = new StringBuilder();
		for (Actor actor : group.getChildren())
			text.append(actor instanceof Label ? ((Label) actor).getText() : actor instanceof Group ? shown((Group) actor) : "");
		return text.toString();
	}
}
