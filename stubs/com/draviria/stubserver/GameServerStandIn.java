// Stand-in for the game's server (ServerConfig.SERVER_BASE_URL): a plain HTTP server on 127.0.0.1 that keeps each player's data and logs every action it receives.
package com.draviria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServerStandIn {
	public static final int DEFAULT_PORT = 18046;
	private static final String[] RESOURCES = {"silver", "gold", "cheer", "axe", "xp", "happiness", "energy"};
	/** A new player's resources; -Dgameserver.start_xp gives the XP (that level's threshold with -Dgameserver.start_level). */
	private static final int[] START_RESOURCES = {1000, 20, 10, 10, Integer.getInteger("gameserver.start_xp", 0), 0, 30};
	private static final long ID_BLOCK = 1000000L;
	/** The helpers a new town starts with. */
	private static final String[] START_HELPERS = {"beaver"};

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	private final String[] startQuests = System.getProperty("gameserver.start_quests", "q_shed").split(",");
	private long nextUserId = 100001;
	private long nextRequestId = 1;
	/** the teams of the team challenges: team id, challenge id, required count, locked and random flags, status; scores by member */
	private final Map<Long, JsonObject> teams = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, Map<Long, Long>> teamScores = new HashMap<Long, Map<Long, Long>>();
	/** the raid krakens the players found, by user kraken id, and what each player fed each */
	private final Map<Long, JsonObject> krakens = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, Map<Long, Long>> krakenFeeds = new HashMap<Long, Map<Long, Long>>();

	/** What the server keeps of one player. */
	private static class Player {
		final long id;
		final long creationTime = now();
		String name;
		/** happiness level, XP level */
		String levels = "1," + Integer.getInteger("gameserver.start_level", 1);
		long assetVersion;
		final Map<String, JsonObject> profiles = new LinkedHashMap<String, JsonObject>();
		final Map<String, Integer> resources = new LinkedHashMap<String, Integer>();
		final Map<String, Integer> collectables = new LinkedHashMap<String, Integer>();
		final Map<Long, JsonObject> assets = new LinkedHashMap<Long, JsonObject>();
		/** the animal helpers, by user animal helper id */
		final Map<Long, JsonObject> animalHelpers = new LinkedHashMap<Long, JsonObject>();
		final Map<Long, String> assetIds = new HashMap<Long, String>();
		final Map<String, JsonObject> quests = new LinkedHashMap<String, JsonObject>();
		final Map<String, Integer> questTasks = new LinkedHashMap<String, Integer>();
		final Map<String, String> values = new LinkedHashMap<String, String>();
		/** the trail-sweeper maps as this player left them */
		final Map<String, Trail> trails = new LinkedHashMap<String, Trail>();
		final JsonObject dailyBonus = new JsonObject();
		/** what other players sent this one and it has not answered yet: gifts (and gift requests), helpers (and help requests) */
		final List<JsonObject> gifts = new ArrayList<JsonObject>();
		final List<JsonObject> helpers = new ArrayList<JsonObject>();
		/** when this player last sent each other player a gift */
		final Map<Long, Long> lastGiftTime = new HashMap<Long, Long>();
		/** this player's neighbours, and the players it asked to be neighbours */
		final Set<Long> neighbours = new LinkedHashSet<Long>();
		final Set<Long> asked = new LinkedHashSet<Long>();
		/** the team invites sent to this player and not answered yet */
		final List<JsonObject> teamInvites = new ArrayList<JsonObject>();
		/** the raid krakens this player is done with (claimed or gone) */
		final Set<Long> doneKrakens = new LinkedHashSet<Long>();
		int rating;
		/** the generator boosts on this player's buildings (its own and its visitors'), by feature sub type */
		final Map<String, JsonObject> boosts = new LinkedHashMap<String, JsonObject>();
		/** the town's outline: its expansion points "x_y" (a new town's four corners), as expansions leave them */
		final Set<String> expansions = new LinkedHashSet<String>(java.util.Arrays.asList("-1_-2", "-1_12", "12_12", "12_-2"));
		/** the assets visitors placed in this town (the neighbour gifts the game leaves): user asset id to the visitor's id */
		final Map<Long, Long> visitorGifts = new HashMap<Long, Long>();

		Player(long id, String name) {
			this.id = id;
			this.name = name;
			for (int i = 0; i < RESOURCES.length; i++) {
				resources.put(RESOURCES[i], START_RESOURCES[i]);
			}
			// -Dgameserver.start_away=SECONDS: a returning player, last played and last shown the daily bonus that long ago
			long away = Integer.getInteger("gameserver.start_away", 0);
			dailyBonus.addProperty("lastAppPlayedTime", away > 0 ? now() - away : 0);
			dailyBonus.addProperty("lastBonusShowedTime", away > 0 ? now() - away : 0);
			dailyBonus.addProperty("miniGameOdds", 0);
			// a new town has a thicket by its right edge (state 972 of the game DB)
			place("thicket", 972, 11, 6);
		}

		/** An asset placed in this player's town (its state an asset state id of the game DB). */
		void place(String assetId, int stateId, int x, int y) {
			JsonObject asset = new JsonObject();
			long assetUserId = id * ID_BLOCK + assets.size() + 1;
			asset.addProperty("id", assetUserId);
			asset.addProperty("sst", creationTime);
			asset.addProperty("fs", false);
			asset.addProperty("isIn", false);
			asset.addProperty("asId", stateId);
			asset.addProperty("x", x);
			asset.addProperty("y", y);
			assets.put(assetUserId, asset);
			assetIds.put(assetUserId, assetId);
		}
	}

	public GameServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "");
			}
		});
		// two neighbours for the jobs that need one, and a few more players to find and invite
		String[] names = {"Rosa", "Bruno", "Clara", "Dmitri", "Elsie"};
		for (int i = 0; i < names.length; i++) {
			player(1001 + i).name = names[i];
			// a small town to visit and help in: a shed and a cottage, built (states 102 and 11042 of the game DB)
			player(1001 + i).place("shed", 102, 3, 3);
			player(1001 + i).place("cottage", 11042, 7, 3);
		}
		// each of them has the next two as neighbours
		for (int i = 0; i < names.length; i++) {
			link(player(1001 + i), player(1001 + (i + 1) % names.length));
		}
	}

	public void start() {
		server.start();
		System.out.println("[game server stand-in] listening on http://127.0.0.1:" + getPort() + "/");
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Every action received so far, as "path?query". */
	public List<String> getLog() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gameserver.port", DEFAULT_PORT);
		new GameServerStandIn(port).start();
	}

	/** -Dgameserver.clock=SECONDS: the server's clock starts at that epoch second, never before now (the game takes its time from the server). */
	private static final long CLOCK_OFFSET = Math.max(0L, Long.getLong("gameserver.clock", 0L) - System.currentTimeMillis() / 1000L);

	private static long now() {
		return System.currentTimeMillis() / 1000L + CLOCK_OFFSET;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] url = split(exchange.getRequestURI().toString());
		String reply;
		if (url[0].equals("/batch/process")) {
			// a batch: ...user_id=..&batch_size=n&r0=<url-encoded url>&r1=..; one reply per request, in order
			TreeMap<Integer, String> requests = new TreeMap<Integer, String>();
			for (String part : url[1] == null ? new String[0] : url[1].split("&")) {
				if (part.matches("r\\d+=.*")) {
					requests.put(Integer.parseInt(part.substring(1, part.indexOf('='))), URLDecoder.decode(part.substring(part.indexOf('=') + 1), "UTF-8"));
				}
			}
			JsonArray replies = new JsonArray();
			for (String request : requests.values()) {
				String[] action = split(request);
				replies.add(answer(action[0], action[1]));
			}
			reply = replies.toString();
		} else {
			reply = answer(url[0], url[1]).toString();
		}
		send(exchange, 200, reply);
	}

	/** Path (scheme, host and doubled slashes dropped) and raw query of a url. */
	private static String[] split(String url) {
		String rest = url.replaceFirst("^[a-zA-Z]+://[^/?]*", "");
		int q = rest.indexOf('?');
		String path = (q < 0 ? rest : rest.substring(0, q)).replaceAll("/+", "/");
		return new String[] {path.startsWith("/") ? path : "/" + path, q < 0 ? null : rest.substring(q + 1)};
	}

	private synchronized JsonElement answer(String path, String query) {
		String entry = path + (query == null ? "" : "?" + query);
		log.add(entry);
		System.out.println("[game server stand-in] " + entry);
		List<String[]> list = params(query);
		Map<String, String> p = new HashMap<String, String>();
		for (String[] kv : list) {
			if (!p.containsKey(kv[0])) {
				p.put(kv[0], kv[1]);
			}
		}
		if (path.equals("/users/new")) {
			return newUser();
		}
		Player me = p.containsKey("user_id") && isNumber(p.get("user_id")) ? player(Long.parseLong(p.get("user_id"))) : null;
		if (me != null) {
			keep(me, path, p, list);
			if ("jackpot_ticket_collectable".equals(p.get("collectable_id"))) {
				keepJackpotTickets(me, p);
			}
		}
		JsonObject reply = new JsonObject();
		String itemId = "";
		if (path.equals("/diff/batch_diff_userdata") || path.equals("/diff/batch_diff_totaldata")) {
			reply.add("jsonObject", userData(me, p.get("version")));
		} else if (path.equals("/diff/batch_diff_neighbor")) {
			JsonObject data = userData(me, "0");
			// the gifts the visitor left in this town (its own to harvest)
			JsonArray gifts = new JsonArray();
			for (Map.Entry<Long, Long> gift : me.visitorGifts.entrySet()) {
				if (String.valueOf(gift.getValue()).equals(p.get("friend_id"))) {
					gifts.add(me.assets.get(gift.getKey()));
				}
			}
			data.add("userNeighborGifts", gifts);
			data.addProperty("neighborLevel", me.levels);
			data.addProperty("neighborStat", me.resources.get("happiness") + "," + me.resources.get("xp"));
			reply.add("jsonObject", data);
		} else if (path.equals("/diff/diff_staticdata")) {
			JsonObject data = new JsonObject();
			data.addProperty("version", number(p.get("version")));
			return data;
		} else if (path.equals("/diff/resources")) {
			reply.add("sourceResources", new JsonObject());
		} else if (path.equals("/diff/rewards")) {
			reply.add("sourceTypeRewards", new JsonObject());
		} else if (path.equals("/social/diff") || path.equals("/social/register_user_return_invite")) {
			itemId = "'inviteSlotCount':" + (me.collectables.containsKey("inviteslotcollectable") ? me.collectables.get("inviteslotcollectable") : -1)
					+ ",'inviteSent':" + me.asked.size() + ",'fbInvitesSent':0,'userAllNeighborDetails':"
					+ neighbours(me).toString().replace('"', '\'') + ",'pendingSocialGifts':" + array(me.gifts).toString().replace('"', '\'')
					+ ",'pendingSocialNbrHelpers':" + array(me.helpers).toString().replace('"', '\'');
		} else if (path.equals("/social/check_existing_user")) {
			itemId = !me.profiles.containsKey("kiwi") ? "{\"type\":\"new\"}" : "{\"type\":\"old\",\"id\":\"" + me.id + "\",\"name\":\"" + me.name + "\"}";
		} else if (path.equals("/social/validate_kiwi_id")) {
			boolean taken = findByName(p.get("kiwi_id")) != null;
			itemId = "{\"id\":\"" + p.get("kiwi_id") + "\",\"valid\":\"" + !taken + "\"}";
		} else if (path.equals("/social/new_user")) {
			itemId = profile(me).toString();
		} else if (path.equals("/social/search_neighbors") || path.equals("/social/recommend_friends")) {
			JsonArray data = new JsonArray();
			Player found = findByName(p.get("kiwi_id"));
			for (Player other : players.values()) {
				if (other != me && (path.equals("/social/recommend_friends") || other == found)) {
					JsonObject friend = new JsonObject();
					friend.addProperty("id", String.valueOf(other.id));
					friend.addProperty("name", other.name);
					friend.addProperty("picture", picture(other));
					friend.addProperty("installed", true);
					data.add(friend);
				}
			}
			JsonObject result = new JsonObject();
			result.add("data", data);
			itemId = result.toString();
		} else if (path.equals("/teamchallenges/diff")) {
			itemId = "'teamChallenges':" + teamChallenges(me).toString().replace('"', '\'') + ",'aroundMe':" + aroundMe(me).toString().replace('"', '\'')
					+ ",'trophiesForAboveTier':0,'trophiesForMyTier':0,'userRating':" + me.rating + ",'rank':" + rank(me);
		} else if (path.equals("/teamchallenges/invite_diff")) {
			itemId = "'userTeamInvites':" + array(me.teamInvites).toString().replace('"', '\'');
		} else if ((path.startsWith("/userKrakens/") || path.startsWith("/userKrakenFeeds/")) && me != null) {
			itemId = kraken(me, path, p);
		} else if (path.startsWith("/jackpot/")) {
			itemId = jackpot(me, path, p);
		} else if (path.equals("/bingos/winners")) {
			itemId = "'bingoWinners':" + bingoWinners((int) number(p.get("bingo")), (int) number(p.get("round"))).toString().replace('"', '\'');
		} else if (path.startsWith("/trailsweeper/") && me != null) {
			itemId = trail(me, path, p);
		} else if (path.equals("/salesandfeatures/get_level_time")) {
			itemId = "{\"data\":[]}";
		} else if (path.equals("/captainpass/verify_pass")) {
			// no purchase is ever paid here
			itemId = "{\"verificationStatus\":-1,\"orderId\":\"" + p.get("orderId") + "\"}";
		} else if (path.equals("/assetcounts/assets") && me != null) {
			itemId = String.join(",", me.assetIds.values());
		}
		reply.addProperty("itemId", itemId);
		return reply;
	}

	/**
	 * The trails this server deals, as its own table: each map's nodes in trail order, the obstacles it puts on them
	 * and the rewards it deals (resource silver or gold, by chance and amount).
	 */
	private static final Map<String, String[]> TRAILS = Collections.singletonMap("ts_forest1", new String[] { "ts_forest1_n1", "ts_forest1_n2" });
	private static final String[] OBSTACLES = { "rock" };

	/** One player's trail: its state, entry and completions, and the nodes dealt (node id to its node json). */
	private static class Trail {
		String state = "activated";
		int entryId;
		int completed;
		final Map<String, JsonObject> nodes = new LinkedHashMap<String, JsonObject>();
	}

	/**
	 * The trail-sweeper calls: the player's map list, a map's nodes (dealt at its first load: obstacles, amounts and
	 * rewards), the node the player moved to (store_node_progress), and a reset (completed or abandoned).
	 */
	private String trail(Player me, String path, Map<String, String> p) {
		Map<String, Trail> trails = me.trails;
		for (String id : TRAILS.keySet())
			if (!trails.containsKey(id))
				trails.put(id, new Trail());
		Trail t = trails.get(p.get("map_id"));
		if (path.equals("/trailsweeper/get_map_data") && t != null) {
			if (t.nodes.isEmpty()) {
				String[] ids = TRAILS.get(p.get("map_id"));
				for (int i = 0; i < ids.length; i++) {
					JsonObject node = new JsonObject();
					node.addProperty("node_id", ids[i]);
					node.addProperty("node_state", i == 0 ? "occupied" : "initialized");
					node.addProperty("obstacle_id", OBSTACLES[draw.nextInt(OBSTACLES.length)]);
					node.addProperty("quantity", i == 0 ? 0 : 1 + draw.nextInt(3));
					JsonArray rewards = new JsonArray();
					JsonObject reward = new JsonObject();
					reward.addProperty("reward_type", "resource");
					reward.addProperty("reward", i == ids.length - 1 ? "gold" : "silver");
					reward.addProperty("quantity", i == ids.length - 1 ? 1 + draw.nextInt(5) : 10 * (1 + draw.nextInt(5)));
					rewards.add(reward);
					node.add("rewards", rewards);
					t.nodes.put(ids[i], node);
				}
				t.state = "in_progress";
			}
			JsonArray display = new JsonArray();
			JsonObject shown = new JsonObject();
			shown.addProperty("reward_type", "resource");
			shown.addProperty("reward", "gold");
			shown.addProperty("display_order", 1);
			display.add(shown);
			JsonObject data = new JsonObject();
			data.addProperty("map_id", p.get("map_id"));
			data.add("nodes", array(new ArrayList<JsonObject>(t.nodes.values())));
			data.add("display_rewards", display);
			return data.toString();
		}
		if (path.equals("/trailsweeper/store_node_progress") && t != null) {
			for (String key : new String[] { "old_node", "new_node" })
				if (t.nodes.containsKey(p.get(key)))
					t.nodes.get(p.get(key)).addProperty("node_state", p.get(key + "_state"));
		} else if (path.equals("/trailsweeper/reset_map") && t != null) {
			t.nodes.clear();
			t.state = "activated";
			t.entryId = (int) number(p.get("entry_id"));
			if ("true".equals(p.get("is_map_completed")))
				t.completed++;
		}
		JsonArray states = new JsonArray();
		for (Map.Entry<String, Trail> e : trails.entrySet()) {
			JsonObject state = new JsonObject();
			state.addProperty("map_id", e.getKey());
			state.addProperty("map_state", e.getValue().state);
			state.addProperty("entry_id", e.getValue().entryId);
			state.addProperty("map_completed_frequency", e.getValue().completed);
			states.add(state);
		}
		return "{\"map_state_data\":" + states + "}";
	}

	/** A jackpot as the game's fetch names it: its pool (the initial reward and each ticket's contribution) and its ticket holders. */
	private static class Jackpot {
		String id;
		long end;
		String resource;
		int total;
		final Map<Long, Integer> tickets = new LinkedHashMap<Long, Integer>();
		Long winner;
	}

	private final Map<String, Jackpot> jackpots = new LinkedHashMap<String, Jackpot>();
	private final java.util.Random draw = new java.util.Random();

	/** Tickets bought for the running jackpot (the collectable's count change) add the player's contribution to its pool. */
	private void keepJackpotTickets(Player me, Map<String, String> p) {
		Jackpot running = null;
		for (Jackpot j : jackpots.values()) {
			if (now() < j.end) {
				running = j;
			}
		}
		int bought = (int) number(p.get("diff_count"));
		if (running != null && bought > 0) {
			running.tickets.put(me.id, running.tickets.getOrDefault(me.id, 0) + bought);
			running.total += bought * (int) number(p.get("juc"));
		}
	}

	/** After its end a jackpot's winner is drawn among its tickets (one chance a ticket). */
	private String jackpot(Player me, String path, Map<String, String> p) {
		if (path.equals("/jackpot/fetch_jackpot")) {
			Jackpot j = jackpots.get(p.get("jackpot_id"));
			if (j == null && p.containsKey("jackpot_end_time")) {
				j = new Jackpot();
				j.id = p.get("jackpot_id");
				j.end = number(p.get("jackpot_end_time"));
				j.resource = p.get("jackpot_resource");
				j.total = (int) number(p.get("jackpot_initial_reward"));
				jackpots.put(j.id, j);
			}
			if (j == null) {
				return "";
			}
			Jackpot previous = null;
			for (Jackpot other : jackpots.values()) {
				if (other != j && other.end <= now()) {
					previous = other;
				}
			}
			// the winner of the jackpot fetched once it has ended, else of the one before it
			Jackpot drawn = j.end <= now() ? j : previous;
			Player winner = drawn == null ? null : winner(drawn);
			JsonObject reply = new JsonObject();
			reply.addProperty("jackpot_id", j.id);
			reply.addProperty("total_jackpot", String.valueOf(j.total));
			reply.addProperty("jackpot_resource", j.resource);
			reply.addProperty("previous_jackpot_total", String.valueOf(previous == null ? 0 : previous.total));
			reply.addProperty("previous_jackpot_resource", previous == null ? j.resource : previous.resource);
			reply.addProperty("winner_user_id", winner == null ? "" : String.valueOf(winner.id));
			reply.addProperty("last_winner_user_id", winner == null ? "" : String.valueOf(winner.id));
			reply.addProperty("network_user_name", winner == null ? "" : winner.name);
			reply.addProperty("profile_pic_id", "");
			return reply.toString();
		}
		// the status of the last jackpot the player holds tickets in, and the player's reward once it is drawn
		JsonObject reply = new JsonObject();
		reply.addProperty("jackpot_status", 0);
		for (Jackpot j : jackpots.values()) {
			if (j.tickets.containsKey(me.id)) {
				Player winner = winner(j);
				reply.addProperty("jackpot_status", j.end > now() ? 0 : 2);
				reply.addProperty("jackpot_id", j.id);
				reply.addProperty("reward", winner == me ? j.resource + ":" + j.total : "");
			}
		}
		return reply.toString();
	}

	private Player winner(Jackpot j) {
		if (j.winner == null && j.end <= now() && !j.tickets.isEmpty()) {
			int pick = draw.nextInt(j.tickets.values().stream().mapToInt(Integer::intValue).sum());
			for (Map.Entry<Long, Integer> holder : j.tickets.entrySet()) {
				pick -= holder.getValue();
				if (pick < 0 && j.winner == null) {
					j.winner = holder.getKey();
				}
			}
		}
		return j.winner == null ? null : player(j.winner);
	}

	/** The bingo tickets bought (bingo b, round r, ticket id u, numbers n, holder's name nm, holder), and the rounds each holder was paid for. */
	private final List<JsonObject> bingoTickets = new ArrayList<JsonObject>();
	private final Set<String> bingoRewarded = new HashSet<String>();
	/** The patterns of a card, as BingoType names them (bingoCells: their cells on the 5x5 card, row-major). */
	private static final String[] BINGO_TYPES = {"first_call", "fast_five", "corners", "row_1", "row_2", "row_3", "row_4", "row_5"};

	private static int[] bingoCells(String type) {
		if (type.equals("corners"))
			return new int[] {0, 4, 20, 24};
		int first = type.startsWith("row_") ? 5 * (type.charAt(4) - '1') : 0;
		int[] cells = new int[type.startsWith("row_") ? 5 : 25];
		for (int i = 0; i < cells.length; i++)
			cells[i] = first + i;
		return cells;
	}

	/**
	 * A round's winners from the tickets bought for it: its 75 numbers are called in the order the game calls them
	 * (BingoRound: 1 to 75 shuffled by the seed bingo id * 1000 + round); a ticket wins a pattern at the call that
	 * marks its last cell of it (fast_five: its fifth), the free centre (0) marked from the start; the tickets that
	 * complete a pattern at its earliest such call win it, p being that call's index.
	 */
	private JsonArray bingoWinners(int bingo, int round) {
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 1; i <= 75; i++)
			order.add(i);
		Collections.shuffle(order, new java.util.Random(bingo * 1000L + round));
		JsonArray winners = new JsonArray();
		for (String type : BINGO_TYPES) {
			int[] cells = bingoCells(type);
			int best = Integer.MAX_VALUE;
			Map<JsonObject, Integer> at = new LinkedHashMap<JsonObject, Integer>();
			for (JsonObject ticket : bingoTickets) {
				if (ticket.get("b").getAsInt() != bingo || ticket.get("r").getAsInt() != round)
					continue;
				String[] nums = ticket.get("n").getAsString().split(",");
				int[] calls = new int[cells.length];
				for (int i = 0; i < cells.length; i++)
					calls[i] = order.indexOf(Integer.parseInt(nums[cells[i]].trim()));
				java.util.Arrays.sort(calls);
				at.put(ticket, calls[type.equals("fast_five") ? 4 : cells.length - 1]);
				best = Math.min(best, at.get(ticket));
			}
			for (Map.Entry<JsonObject, Integer> e : at.entrySet()) {
				if (e.getValue() == best) {
					JsonObject ticket = e.getKey();
					JsonObject winner = new JsonObject();
					winner.addProperty("b", bingo);
					winner.addProperty("r", round);
					winner.addProperty("p", best);
					winner.add("u", ticket.get("u"));
					winner.addProperty("t", type);
					winner.addProperty("rd", bingoRewarded.contains(ticket.get("holder").getAsLong() + ":" + bingo + ":" + round) ? 1 : 0);
					winner.add("nm", ticket.get("nm"));
					winners.add(winner);
				}
			}
		}
		return winners;
	}

	private JsonObject newUser() {
		Player me = player(nextUserId++);
		for (String quest : startQuests) {
			// id or id:status (a live event's quests come as pre_actual_start; the game picks their status and reports it)
			String[] q = quest.trim().split(":");
			if (!q[0].isEmpty()) {
				quest(me, q[0]).addProperty("questStatus", q.length > 1 ? q[1] : "activated");
			}
		}
		// a new player's neighbours are the first two players
		link(me, player(1001));
		link(me, player(1002));
		// the first neighbour welcomes the new player with a gift
		me.gifts.add(request(1001, "socialGiftReqId", "socialGiftStatus", 1, "silver", "resource", 10, null));
		for (String helperId : START_HELPERS) {
			JsonObject helper = new JsonObject();
			helper.addProperty("id", me.id * ID_BLOCK + me.animalHelpers.size() + 1);
			helper.addProperty("helperId", helperId);
			me.animalHelpers.put(helper.get("id").getAsLong(), helper);
		}
		// a new player's town has a ruin at its far side, still broken (state 18501 of the game DB)
		me.place("ruined_chapel", 18501, 2, 9);
		// and the second asks for a baker for the bakery (a help request)
		me.helpers.add(request(1002, "socialNbrHelperReqId", "socialNbrHelperStatus", 2, "nbr_helper_baker", "collectable", 1, "bakery"));
		JsonObject reply = new JsonObject();
		reply.addProperty("itemId", String.valueOf(me.id));
		JsonArray parameters = new JsonArray();
		String[][] values = {{"creation_time", String.valueOf(me.creationTime)}, {"payer_flag", "0"}, {"country", "US"}, {"is_first_time", "1"}};
		for (String[] kv : values) {
			JsonObject parameter = new JsonObject();
			parameter.addProperty("key", kv[0]);
			parameter.addProperty("value", kv[1]);
			parameters.add(parameter);
		}
		reply.add("parameters", parameters);
		reply.add("userPrefs", new JsonArray());
		return reply;
	}

	/** Keeps, plainly, what an action changes; the game's rules stay in the game. */
	private void keep(Player me, String path, Map<String, String> p, List<String[]> list) {
		if (path.equals("/resources/set_resources")) {
			for (String[] kv : list) {
				if (me.resources.containsKey(kv[0])) {
					me.resources.put(kv[0], (int) number(kv[1]));
				}
			}
		} else {
			// the changes of the player's resources are the run of resource pairs before url_timestamp
			int end = list.size();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)[0].equals("url_timestamp")) {
					end = i;
				}
			}
			for (int i = end - 1; i >= 0 && me.resources.containsKey(list.get(i)[0]); i--) {
				me.resources.put(list.get(i)[0], me.resources.get(list.get(i)[0]) + (int) number(list.get(i)[1]));
			}
		}
		if (path.startsWith("/animalhelpers/") && isNumber(p.get("user_animal_helper_id"))) {
			keepHelper(me, path, p);
		} else if (path.equals("/assets/user_expansion") || path.equals("/assets/neighbor_expansion")) {
			// the outline's points an expansion took away and added, in the player's town or a neighbour's it helps expand
			Player owner = path.endsWith("neighbor_expansion") && isNumber(p.get("neighbor_id")) ? player(Long.parseLong(p.get("neighbor_id"))) : me;
			for (String key : new String[] {"deleted", "added"}) {
				for (String point : p.containsKey(key) ? p.get(key).split("\\$")[0].split(":") : new String[0]) {
					if (key.equals("deleted")) {
						owner.expansions.remove(point);
					} else {
						owner.expansions.add(point);
					}
				}
			}
		} else if (path.startsWith("/assets/") && p.containsKey("friend_id") && isNumber(p.get("friend_id"))) {
			// an asset of a neighbour's town the player visits; one the visitor adds is a gift it left there
			Player owner = player(Long.parseLong(p.get("friend_id")));
			if (path.equals("/assets/add") && isNumber(p.get("user_asset_id"))) {
				owner.visitorGifts.put(Long.parseLong(p.get("user_asset_id")), me.id);
			}
			keepAsset(owner, path, p);
		} else if (path.startsWith("/assets/")) {
			keepAsset(me, path, p);
		} else if (path.endsWith("collectables/update") || path.endsWith("_collectable_update")) {
			me.collectables.put(p.get("collectable_id"), (int) number(p.get("count")));
		} else if (path.equals("/levels/update_level_string") && p.containsKey("level_id")) {
			me.levels = p.get("level_id");
		} else if (path.equals("/questtasks/progress")) {
			me.questTasks.put(p.get("quest_task_id"), (int) number(p.get("current_count")));
		} else if (path.equals("/quests/progress_complete") && p.containsKey("quests")) {
			for (String q : p.get("quests").split(":")) {
				String[] f = q.split(";");
				if (f.length >= 3) {
					setQuest(me, f[0], f[1], f[2]);
				}
			}
		} else if (path.startsWith("/quests/") && p.containsKey("quest_id")) {
			setQuest(me, p.get("quest_id"), p.get("state"), p.get("depends_on_completed"));
			JsonObject quest = me.quests.get(p.get("quest_id"));
			if (quest != null) {
				putIfSent(quest, "substatus", p.get("substatus"), false);
				putIfSent(quest, "actualExpiryTime", p.get("expiry_time"), true);
				putIfSent(quest, "lastTime", p.get("last_time"), true);
			}
		} else if (path.equals("/newdailybonus/update")) {
			putIfSent(me.dailyBonus, "lastAppPlayedTime", p.get("last_app_played_time"), true);
			putIfSent(me.dailyBonus, "lastBonusShowedTime", p.get("last_bonus_showed_time"), true);
			putIfSent(me.dailyBonus, "miniGameOdds", p.get("mini_game_odds"), true);
		} else if (path.equals("/uservalues/addValue")) {
			me.values.put(p.get("name"), p.get("val"));
		} else if (path.equals("/uservalues/delete")) {
			me.values.remove(p.get("name"));
		} else if (path.equals("/social/send_gifts") || path.equals("/social/request_nbr_helper")) {
			boolean gift = path.equals("/social/send_gifts");
			for (String to : p.containsKey("to_users") ? p.get("to_users").split(",") : new String[0]) {
				if (isNumber(to)) {
					Player other = player(Long.parseLong(to));
					if (gift) {
						other.gifts.add(request(me.id, "socialGiftReqId", "socialGiftStatus", (int) number(p.get("social_gift_status")), p.get("name"), p.get("type"), (int) number(p.get("quantity")), null));
						me.lastGiftTime.put(other.id, now());
					} else {
						other.helpers.add(request(me.id, "socialNbrHelperReqId", "socialNbrHelperStatus", (int) number(p.get("social_nbr_helper_status")), p.get("name"), p.get("type"), (int) number(p.get("quantity")), p.get("asset_id")));
					}
				}
			}
		} else if (path.equals("/social/accept_gift") || path.equals("/social/accept_nbr_helper")) {
			boolean gift = path.equals("/social/accept_gift");
			JsonObject answered = take(gift ? me.gifts : me.helpers, gift ? "socialGiftReqId" : "socialNbrHelperReqId", p.get(gift ? "user_social_gift_id" : "user_social_nbr_helper_id"));
			String status = gift ? "socialGiftStatus" : "socialNbrHelperStatus";
			// a request answered yes: what was asked for goes to the one who asked (status 5, sent from a request)
			if (answered != null && answered.get(status).getAsInt() == 2 && number(p.get("accepted")) == 4) {
				Player asker = player(answered.get("fromUserId").getAsLong());
				(gift ? asker.gifts : asker.helpers).add(request(me.id, gift ? "socialGiftReqId" : "socialNbrHelperReqId", status, 5,
						answered.get("name").getAsString(), answered.get("type").getAsString(), answered.get("quantity").getAsInt(),
						gift ? null : answered.get("asset_id").getAsString()));
			}
		} else if (path.equals("/social/invite_friends")) {
			for (String to : p.containsKey("to_network_user_ids") ? p.get("to_network_user_ids").split(",") : new String[0]) {
				if (isNumber(to) && !me.neighbours.contains(Long.parseLong(to))) {
					me.asked.add(Long.parseLong(to));
				}
			}
		} else if (path.equals("/social/respond_invite") && isNumber(p.get("to_user_ids"))) {
			// the one who asked hears the answer: 2 is yes
			Player asker = player(Long.parseLong(p.get("to_user_ids")));
			asker.asked.remove(me.id);
			if (number(p.get("request_response")) == 2) {
				link(me, asker);
			}
		} else if (path.equals("/social/remove_neighbors")) {
			for (String neighbour : p.containsKey("neighbors") ? p.get("neighbors").split(":") : new String[0]) {
				String id = neighbour.split(",")[0];
				if (isNumber(id)) {
					Player other = player(Long.parseLong(id));
					me.neighbours.remove(other.id);
					other.neighbours.remove(me.id);
					// what the two sent each other and is not answered goes with them
					me.gifts.removeIf(request -> request.get("fromUserId").getAsLong() == other.id);
					me.helpers.removeIf(request -> request.get("fromUserId").getAsLong() == other.id);
					other.gifts.removeIf(request -> request.get("fromUserId").getAsLong() == me.id);
					other.helpers.removeIf(request -> request.get("fromUserId").getAsLong() == me.id);
				}
			}
		} else if (path.startsWith("/generatorboosts/") && p.containsKey("feature_sub_type")) {
			// a boost on a building: the player's own, or a neighbour's it visits (neighbor_id)
			Player owner = path.contains("neighbor") && isNumber(p.get("neighbor_id")) ? player(Long.parseLong(p.get("neighbor_id"))) : me;
			if (path.endsWith("remove_user_feature_meta_data")) {
				owner.boosts.remove(p.get("feature_sub_type"));
			} else {
				JsonObject boost = new JsonObject();
				boost.addProperty("featureType", "generator_boost");
				boost.addProperty("featureSubType", p.get("feature_sub_type"));
				boost.addProperty("value", p.get("value"));
				owner.boosts.put(p.get("feature_sub_type"), boost);
			}
		} else if (path.equals("/bingos/save_user_ticket")) {
			JsonObject ticket = new JsonObject();
			ticket.addProperty("b", (int) number(p.get("bingo_id")));
			ticket.addProperty("r", (int) number(p.get("round_id")));
			ticket.addProperty("u", number(p.get("user_ticket_id")));
			ticket.addProperty("n", p.get("nums"));
			ticket.addProperty("nm", p.containsKey("name") ? p.get("name") : "");
			ticket.addProperty("holder", me.id);
			bingoTickets.add(ticket);
		} else if (path.equals("/bingos/mark_rewarded")) {
			bingoRewarded.add(me.id + ":" + p.get("bingo") + ":" + p.get("round"));
		} else if (path.equals("/userratings/update_rating")) {
			me.rating = (int) number(p.get("new_rating"));
		} else if (path.startsWith("/teamchallenges/") || path.equals("/social/update_properties")) {
			keepTeam(me, path, p);
		} else if (path.equals("/social/new_user") || path.startsWith("/social/register_user")) {
			String name = p.containsKey("name") ? p.get("name") : p.get("network_user_name");
			String source = p.containsKey("network_source") ? p.get("network_source") : "kiwi";
			if (name != null && source.equals("kiwi")) {
				me.name = name;
			}
			JsonObject profile = new JsonObject();
			profile.addProperty("userId", me.id);
			profile.addProperty("networkSource", source);
			profile.addProperty("networkUserId", p.containsKey("network_user_id") ? p.get("network_user_id") : String.valueOf(me.id));
			profile.addProperty("networkUserName", name);
			profile.addProperty("picture", p.get("profile_pic_id"));
			me.profiles.put(source, profile);
		}
	}

	private void keepAsset(Player owner, String path, Map<String, String> p) {
		if (path.equals("/assets/bulk_drag") || path.equals("/assets/bulk_flip")) {
			String pairs = path.equals("/assets/bulk_drag") ? p.get("user_asset_x_y") : p.get("user_asset_flip_status");
			for (String pair : pairs == null ? new String[0] : pairs.split(":")) {
				String[] f = pair.split("_");
				JsonObject asset = isNumber(f[0]) ? owner.assets.get(Long.parseLong(f[0])) : null;
				if (asset != null && f.length == 3) {
					asset.addProperty("x", number(f[1]));
					asset.addProperty("y", number(f[2]));
				} else if (asset != null && f.length == 2) {
					asset.addProperty("fs", "1".equals(f[1]));
				}
			}
			owner.assetVersion++;
			return;
		}
		if (!isNumber(p.get("user_asset_id"))) {
			return;
		}
		long id = Long.parseLong(p.get("user_asset_id"));
		JsonObject asset = owner.assets.get(id);
		boolean added = path.equals("/assets/add") || path.equals("/assets/purchase");
		if (asset == null && !added) {
			return;
		}
		if (added) {
			asset = new JsonObject();
			asset.addProperty("id", id);
			asset.addProperty("sst", now());
			asset.addProperty("fs", "1".equals(p.get("flip_status")));
			asset.addProperty("isIn", "1".equals(p.get("inventory_flag")));
			putIfSent(asset, "ha", p.get("happiness"), true);
			owner.assets.put(id, asset);
			owner.assetIds.put(id, p.get("asset_id"));
		}
		putIfSent(asset, "asId", p.get("asset_state_id"), true);
		putIfSent(asset, "x", p.get("xpos"), true);
		putIfSent(asset, "y", p.get("ypos"), true);
		putIfSent(asset, "mrc", p.get("max_regenerate_count"), true);
		if (path.equals("/assets/update")) {
			putIfSent(asset, "lvl", p.get("level"), true);
			asset.addProperty("sst", now());
			asset.addProperty("as", false);
		} else if (path.equals("/assets/update_activity")) {
			asset.addProperty("ast", now());
			asset.addProperty("as", true);
		} else if (path.equals("/assets/cancel_activity")) {
			asset.addProperty("as", false);
		} else if (path.equals("/assets/inventory")) {
			asset.addProperty("isIn", "1".equals(p.get("inventory_flag")));
			asset.addProperty("fs", "1".equals(p.get("isFlipped")));
		} else if (path.equals("/assets/add_happiness") || path.equals("/assets/invest")) {
			putIfSent(asset, "ha", p.get("happiness"), true);
		} else if (path.equals("/assets/uiupgrade")) {
			putIfSent(asset, "uilvl", p.get("uilvl"), true);
			putIfSent(asset, "uist", p.get("uist"), true);
		} else if (path.equals("/assets/sell") || path.equals("/assets/delete") || path.equals("/assets/debris_clear")) {
			asset.addProperty("sd", 1);
			owner.assetIds.remove(id);
		}
		owner.assetVersion++;
	}

	private void keepHelper(Player me, String path, Map<String, String> p) {
		long id = Long.parseLong(p.get("user_animal_helper_id"));
		JsonObject helper = me.animalHelpers.get(id);
		if (helper == null) {
			if (!path.equals("/animalhelpers/purchase") && !path.equals("/animalhelpers/add")) {
				return;
			}
			helper = new JsonObject();
			helper.addProperty("id", id);
			helper.addProperty("helperId", p.get("helper_name"));
			me.animalHelpers.put(id, helper);
		}
		putIfSent(helper, "xpos", p.get("xpos"), true);
		putIfSent(helper, "ypos", p.get("ypos"), true);
		if (path.equals("/animalhelpers/purchase_and_update_outfit") && helper.has("purchasedOutfits")) {
			helper.addProperty("purchasedOutfits", helper.get("purchasedOutfits").getAsString() + "," + p.get("outfit_id"));
		} else if (path.equals("/animalhelpers/purchase_and_update_outfit")) {
			putIfSent(helper, "purchasedOutfits", p.get("outfit_id"), false);
		}
		putIfSent(helper, "activeOutfitId", p.get("outfit_id"), true);
	}

	private void setQuest(Player me, String questId, String status, String dependsOnCompleted) {
		if ("completed".equalsIgnoreCase(status)) {
			// a finished quest is no longer one of the player's quests
			me.quests.remove(questId);
			return;
		}
		if (status == null && !me.quests.containsKey(questId)) {
			return;
		}
		JsonObject quest = quest(me, questId);
		putIfSent(quest, "questStatus", status, false);
		putIfSent(quest, "dependsonCompletedCount", dependsOnCompleted, true);
	}

	private static JsonObject quest(Player me, String questId) {
		JsonObject quest = me.quests.get(questId);
		if (quest == null) {
			quest = new JsonObject();
			quest.addProperty("questId", questId);
			quest.addProperty("questStatus", "activated");
			quest.addProperty("dependsonCompletedCount", 0);
			me.quests.put(questId, quest);
		}
		return quest;
	}

	/** The load diff: the player's data as UserDataWrapper names it. */
	private JsonObject userData(Player me, String version) {
		JsonObject data = new JsonObject();
		data.addProperty("version", number(version));
		data.addProperty("serverEpochTimeAtSessionStart", now());
		data.addProperty("userLevels", me.levels);
		JsonArray resources = new JsonArray();
		for (Map.Entry<String, Integer> r : me.resources.entrySet()) {
			JsonObject resource = new JsonObject();
			resource.addProperty("id", r.getKey());
			JsonObject dbResource = new JsonObject();
			dbResource.addProperty("id", r.getKey());
			resource.add("resource", dbResource);
			resource.addProperty("quantity", r.getValue());
			resources.add(resource);
		}
		data.add("userResources", resources);
		JsonArray collectables = new JsonArray();
		for (Map.Entry<String, Integer> c : me.collectables.entrySet()) {
			JsonObject collectable = new JsonObject();
			collectable.addProperty("collectableId", c.getKey());
			collectable.addProperty("count", c.getValue());
			collectables.add(collectable);
		}
		data.add("userCollectables", collectables);
		JsonArray assets = new JsonArray();
		long maxAssetId = me.id * ID_BLOCK;
		for (JsonObject asset : me.assets.values()) {
			if (!me.visitorGifts.containsKey(asset.get("id").getAsLong())) {
				assets.add(asset);
			}
			maxAssetId = Math.max(maxAssetId, asset.get("id").getAsLong());
		}
		data.add("userAssets", assets);
		JsonArray helpers = new JsonArray();
		for (JsonObject helper : me.animalHelpers.values()) {
			helpers.add(helper);
			maxAssetId = Math.max(maxAssetId, helper.get("id").getAsLong());
		}
		data.add("userAnimalHelpers", helpers);
		data.addProperty("userAssetVersion", me.assetVersion);
		data.addProperty("userAssetVersionCS", 0);
		data.addProperty("maxUserAssetIdOnServer", maxAssetId);
		data.addProperty("maxUserTeamIdOnServer", 0);
		JsonArray quests = new JsonArray();
		for (JsonObject quest : me.quests.values()) {
			quests.add(quest);
		}
		data.add("userQuests", quests);
		JsonArray tasks = new JsonArray();
		for (Map.Entry<String, Integer> t : me.questTasks.entrySet()) {
			JsonObject task = new JsonObject();
			task.addProperty("questTaskId", t.getKey());
			task.addProperty("currentCount", t.getValue());
			tasks.add(task);
		}
		data.add("userQuestTasks", tasks);
		JsonArray values = new JsonArray();
		for (Map.Entry<String, String> v : me.values.entrySet()) {
			JsonObject value = new JsonObject();
			value.addProperty("name", v.getKey());
			value.addProperty("val", v.getValue());
			values.add(value);
		}
		data.add("userValues", values);
		JsonArray profiles = new JsonArray();
		for (JsonObject profile : me.profiles.values()) {
			profiles.add(profile);
		}
		data.add("userSocialProfiles", profiles);
		data.add("userAllNeighborDetails", neighbours(me));
		JsonArray randomUsers = new JsonArray();
		for (Player other : players.values()) {
			if (other != me) {
				randomUsers.add(other.id + "_aka_" + other.name);
			}
		}
		data.add("randomUsers", randomUsers);
		data.add("userFeatureMetaDatas", array(new ArrayList<JsonObject>(me.boosts.values())));
		for (String empty : new String[] {"userChallenges", "userSeasons", "teamChallenges", "aroundMe",
				"userFeaturesAndSales", "userSocialGifts"}) {
			data.add(empty, new JsonArray());
		}
		JsonArray tickets = new JsonArray();
		for (JsonObject ticket : bingoTickets) {
			if (ticket.get("holder").getAsLong() == me.id) {
				JsonObject kept = new JsonObject();
				for (String name : new String[] {"b", "r", "u", "n"})
					kept.add(name, ticket.get(name));
				tickets.add(kept);
			}
		}
		data.add("userBingoTickets", tickets);
		data.add("pendingSocialGifts", array(me.gifts));
		data.add("pendingSocialNbrHelpers", array(me.helpers));
		JsonArray expansions = new JsonArray();
		for (String corner : me.expansions) {
			JsonObject point = new JsonObject();
			point.addProperty("x", number(corner.split("_")[0]));
			point.addProperty("y", number(corner.split("_")[1]));
			expansions.add(point);
		}
		data.add("userExpansions", expansions);
		data.add("userSocialData", new JsonObject());
		data.add("userDailyBonus", me.dailyBonus);
		data.addProperty("payerFlag", "0");
		data.addProperty("userShard", "0");
		data.addProperty("userSocialShard", "0");
		data.addProperty("userCreationtime", String.valueOf(me.creationTime));
		return data;
	}

	/** The player's neighbours (status 2), those it asked (1, from its side) and those who asked it (1). */
	private JsonArray neighbours(Player me) {
		JsonArray list = new JsonArray();
		for (Player other : players.values()) {
			boolean asking = other.asked.contains(me.id);
			if (other == me || !me.neighbours.contains(other.id) && !me.asked.contains(other.id) && !asking) {
				continue;
			}
			JsonObject n = new JsonObject();
			n.addProperty("userId", other.id);
			n.addProperty("isFromUserSide", asking ? 0 : 1);
			n.addProperty("status", me.neighbours.contains(other.id) ? 2 : 1);
			n.addProperty("networkSource", "kiwi");
			n.addProperty("networkUserId", String.valueOf(other.id));
			n.addProperty("networkUserName", other.name);
			n.addProperty("picture", picture(other));
			n.addProperty("gameId", "46");
			n.addProperty("lastGiftTime", me.lastGiftTime.containsKey(other.id) ? me.lastGiftTime.get(other.id) : 0);
			n.addProperty("userRating", other.rating);
			list.add(n);
		}
		return list;
	}

	private static void link(Player a, Player b) {
		a.neighbours.add(b.id);
		b.neighbours.add(a.id);
		a.asked.remove(b.id);
		b.asked.remove(a.id);
	}

	/** Teams formed (create_team), joined (random_team_join, accept_invite) and played (progress, set_status, a baker's update_properties). */
	private void keepTeam(Player me, String path, Map<String, String> p) {
		long teamId = number(p.get("team_id"));
		if (path.equals("/teamchallenges/create_team") || path.equals("/teamchallenges/random_team_join")) {
			JsonObject team = new JsonObject();
			team.addProperty("teamId", teamId);
			team.addProperty("challengeId", p.get("challenge_id"));
			team.addProperty("requiredCount", number(p.get("required_count")));
			team.addProperty("lockedFlag", "true".equals(p.get("lock_flag")));
			team.addProperty("randomFlag", path.endsWith("random_team_join"));
			team.addProperty("status", p.containsKey("status") ? p.get("status") : "initialized");
			Map<Long, Long> scores = new LinkedHashMap<Long, Long>();
			for (String member : p.containsKey("member_scores") ? p.get("member_scores").split(";") : new String[] {me.id + ":0"}) {
				String[] f = member.split(":");
				scores.put(number(f[0]), f.length > 1 ? number(f[1]) : 0);
			}
			if (path.endsWith("random_team_join")) {
				// a random team: the player with the players who have no team for this challenge yet
				for (Player other : players.values()) {
					if (scores.size() < 4 && other != me && team(other, p.get("challenge_id")) == null) {
						scores.put(other.id, 0L);
					}
				}
			}
			teams.put(teamId, team);
			teamScores.put(teamId, scores);
		} else if (path.equals("/teamchallenges/invite") && isNumber(p.get("to_user_id"))) {
			JsonObject invite = new JsonObject();
			invite.addProperty("id", nextRequestId++);
			invite.addProperty("teamId", teamId);
			invite.addProperty("challengeId", p.get("challenge_id"));
			invite.addProperty("fromUserId", me.id);
			invite.addProperty("toUserId", number(p.get("to_user_id")));
			invite.addProperty("status", 0);
			player(number(p.get("to_user_id"))).teamInvites.add(invite);
		} else if (path.equals("/teamchallenges/accept_invite") || path.equals("/teamchallenges/reject_invite")) {
			JsonObject invite = take(me.teamInvites, "id", p.get("team_invite_id"));
			if (invite != null && path.endsWith("accept_invite") && teamScores.containsKey(invite.get("teamId").getAsLong())) {
				teamScores.get(invite.get("teamId").getAsLong()).put(me.id, 0L);
			}
		} else if (path.equals("/teamchallenges/progress") && teamScores.containsKey(teamId)) {
			// the points just scored (the game adds them to the member's score too)
			teamScores.get(teamId).merge(me.id, number(p.get("current_count")), Long::sum);
		} else if (path.equals("/social/update_properties") && teamScores.containsKey(teamId) && p.containsKey("value")) {
			// a pie baker's properties (pies:pies per second:time): the pies baked are the member's score
			teamScores.get(teamId).put(me.id, number(p.get("value").split(":")[0]));
		} else if ((path.equals("/teamchallenges/set_status") || path.equals("/teamchallenges/team_lock")) && teams.containsKey(teamId)) {
			putIfSent(teams.get(teamId), "status", p.get("status"), false);
			putIfSent(teams.get(teamId), "lockedFlag", p.get("lock_flag"), false);
		}
	}

	/**
	 * The raid's krakens: one found (createKraken) is kept with its end time and status; a feed adds to its feed and to
	 * the feeder's share; a status sent is kept, and once SATISFIED its winner is the top feeder (the answer names him);
	 * expireKraken takes it off that player's list. getQualifiedKrakens answers the krakens of the challenge that the
	 * player or a team mate found, getPendingRewards the satisfied ones the player fed and did not claim.
	 */
	private String kraken(Player me, String path, Map<String, String> p) {
		long id = number(p.get("user_kraken_id"));
		JsonObject kraken = krakens.get(id);
		if (path.equals("/userKrakens/createKraken") && kraken == null) {
			kraken = new JsonObject();
			kraken.addProperty("user_kraken_id", id);
			kraken.addProperty("krakenId", p.get("kraken_id"));
			kraken.addProperty("challenge_id", p.get("challenge_id"));
			kraken.addProperty("endTime", number(p.get("end_time")));
			kraken.addProperty("currentFeed", 0);
			kraken.addProperty("status", p.get("kraken_status"));
			kraken.addProperty("max_people_seeing", number(p.get("max_people_seeing")));
			kraken.addProperty("founder_id", me.id);
			kraken.addProperty("founder_name", me.name);
			kraken.addProperty("winner_id", -1);
			krakens.put(id, kraken);
			krakenFeeds.put(id, new LinkedHashMap<Long, Long>());
		} else if (path.equals("/userKrakenFeeds/feedKraken") && kraken != null) {
			krakenFeeds.get(id).merge(me.id, number(p.get("feed")), Long::sum);
			kraken.addProperty("currentFeed", kraken.get("currentFeed").getAsLong() + number(p.get("feed")));
		} else if (path.equals("/userKrakens/updateStatus") && kraken != null) {
			kraken.addProperty("status", p.get("status"));
			if ("SATISFIED".equals(p.get("status"))) {
				long winner = -1;
				for (Map.Entry<Long, Long> feed : krakenFeeds.get(id).entrySet()) {
					if (winner == -1 || feed.getValue() > krakenFeeds.get(id).get(winner)) {
						winner = feed.getKey();
					}
				}
				kraken.addProperty("winner_id", winner);
				return "'krakenWinner':{'userKrakenId':" + id + ",'winnerId':" + winner + "}";
			}
		} else if (path.equals("/userKrakenFeeds/expireKraken")) {
			me.doneKrakens.add(id);
		}
		boolean pending = path.equals("/userKrakens/getPendingRewards");
		if (!pending && !path.equals("/userKrakens/getQualifiedKrakens")) {
			return "";
		}
		JsonObject team = team(me, p.get("challenge_id"));
		JsonArray shown = new JsonArray();
		for (JsonObject k : krakens.values()) {
			long kid = k.get("user_kraken_id").getAsLong();
			long founder = k.get("founder_id").getAsLong();
			Map<Long, Long> feeds = krakenFeeds.get(kid);
			boolean ours = founder == me.id || team != null && teamScores.get(team.get("teamId").getAsLong()).containsKey(founder);
			if (ours && k.get("challenge_id").getAsString().equals(p.get("challenge_id")) && !me.doneKrakens.contains(kid)
					&& (!pending || "SATISFIED".equals(k.get("status").getAsString()) && feeds.containsKey(me.id))) {
				JsonObject mine = k.deepCopy();
				mine.addProperty("userFeed", feeds.getOrDefault(me.id, 0L));
				mine.addProperty("numPeopleHelping", feeds.size());
				shown.add(mine);
			}
		}
		return "'" + (pending ? "pendingRewards" : "qualifiedKrakens") + "':{'userKrakens':" + shown.toString().replace('"', '\'') + "}";
	}

	/** The player's team in a challenge, or null. */
	private JsonObject team(Player player, String challengeId) {
		for (JsonObject team : teams.values()) {
			if (team.get("challengeId").getAsString().equals(challengeId) && teamScores.get(team.get("teamId").getAsLong()).containsKey(player.id)) {
				return team;
			}
		}
		return null;
	}

	private long teamScore(JsonObject team) {
		long score = 0;
		for (long memberScore : teamScores.get(team.get("teamId").getAsLong()).values()) {
			score += memberScore;
		}
		return score;
	}

	/** The teams the player is in, with their members, scores and rank among the challenge's teams. */
	private JsonArray teamChallenges(Player me) {
		JsonArray list = new JsonArray();
		for (JsonObject team : teams.values()) {
			Map<Long, Long> scores = teamScores.get(team.get("teamId").getAsLong());
			if (!scores.containsKey(me.id)) {
				continue;
			}
			JsonObject answer = team.deepCopy();
			long score = teamScore(team);
			long above = 0;
			int rank = 1;
			for (JsonObject other : teams.values()) {
				long otherScore = teamScore(other);
				if (other != team && other.get("challengeId").equals(team.get("challengeId")) && otherScore > score) {
					rank++;
					above = above == 0 ? otherScore : Math.min(above, otherScore);
				}
			}
			answer.addProperty("teamCount", scores.size());
			answer.addProperty("myGroupScore", score);
			answer.addProperty("aboveGroupScore", above);
			answer.addProperty("rank", rank);
			JsonArray members = new JsonArray();
			for (Map.Entry<Long, Long> member : scores.entrySet()) {
				JsonObject m = user(player(member.getKey()));
				m.addProperty("score", member.getValue());
				m.addProperty("userRating", player(member.getKey()).rating);
				m.addProperty("userRank", rank(player(member.getKey())));
				members.add(m);
			}
			answer.add("teamMembers", members);
			list.add(answer);
		}
		return list;
	}

	/** The leaderboard: every player by rating, best first. */
	private JsonArray aroundMe(Player me) {
		List<Player> board = new ArrayList<Player>(players.values());
		board.sort((a, b) -> b.rating - a.rating);
		JsonArray list = new JsonArray();
		for (Player player : board) {
			JsonObject entry = user(player);
			entry.addProperty("rank", rank(player));
			entry.addProperty("uR", player.rating);
			list.add(entry);
		}
		return list;
	}

	private int rank(Player me) {
		int rank = 1;
		for (Player other : players.values()) {
			if (other.rating > me.rating) {
				rank++;
			}
		}
		return rank;
	}

	private static JsonObject user(Player player) {
		JsonObject user = new JsonObject();
		user.addProperty("userId", player.id);
		user.addProperty("networkSource", "kiwi");
		user.addProperty("networkUserId", String.valueOf(player.id));
		user.addProperty("networkUserName", player.name);
		user.addProperty("picture", picture(player));
		user.addProperty("gameId", "46");
		return user;
	}

	/** A gift or helper one player sends another (status: what it is, as the game numbers them), valid for a week. */
	private JsonObject request(long from, String idName, String statusName, int status, String name, String type, int quantity, String assetId) {
		JsonObject request = new JsonObject();
		request.addProperty(idName, nextRequestId++);
		request.addProperty("fromUserId", from);
		request.addProperty(statusName, status);
		request.addProperty("name", name);
		request.addProperty("type", type);
		request.addProperty("quantity", quantity);
		if (assetId != null) {
			request.addProperty("asset_id", assetId);
		}
		request.addProperty("expiry_date", new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US)
				.format(new java.util.Date((now() + 7 * 86400) * 1000)));
		return request;
	}

	/** Removes and gives the request with that id. */
	private static JsonObject take(List<JsonObject> requests, String idName, String id) {
		for (JsonObject request : requests) {
			if (request.get(idName).getAsString().equals(id)) {
				requests.remove(request);
				return request;
			}
		}
		return null;
	}

	private static JsonArray array(List<JsonObject> objects) {
		JsonArray array = new JsonArray();
		for (JsonObject object : objects) {
			array.add(object);
		}
		return array;
	}

	private JsonObject profile(Player me) {
		JsonObject profile = new JsonObject();
		profile.addProperty("type", "registered");
		profile.addProperty("id", String.valueOf(me.id));
		profile.addProperty("name", me.name);
		profile.add("picture", me.profiles.get("kiwi").get("picture"));
		return profile;
	}

	/** The player's chosen picture, a profile picture of the game's till then. */
	private static String picture(Player player) {
		JsonObject kiwi = player.profiles.get("kiwi");
		return kiwi != null && kiwi.has("picture") && !kiwi.get("picture").isJsonNull() ? kiwi.get("picture").getAsString() : "rubymae";
	}

	private Player player(long id) {
		Player player = players.get(id);
		if (player == null) {
			player = new Player(id, "Player" + id);
			players.put(id, player);
		}
		return player;
	}

	private Player findByName(String name) {
		for (Player player : players.values()) {
			if (player.name.equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	private static void putIfSent(JsonObject object, String name, String value, boolean numeric) {
		if (value != null && !value.isEmpty() && !value.equals("null")) {
			if (numeric) {
				object.addProperty(name, number(value));
			} else {
				object.addProperty(name, value);
			}
		}
	}

	/** Lenient: "&&", "?&", a key without "=" and "%xx" escapes are all accepted. */
	private static List<String[]> params(String query) {
		List<String[]> list = new ArrayList<String[]>();
		for (String part : query == null ? new String[0] : query.split("[&?]")) {
			if (!part.isEmpty()) {
				int eq = part.indexOf('=');
				list.add(new String[] {decode(eq < 0 ? part : part.substring(0, eq)), decode(eq < 0 ? "" : part.substring(eq + 1))});
			}
		}
		return list;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static boolean isNumber(String s) {
		return s != null && s.matches("-?\\d+");
	}

	private static long number(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d*)?") ? (long) Double.parseDouble(s) : 0L;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
