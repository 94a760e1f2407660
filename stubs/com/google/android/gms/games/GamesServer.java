/**
 * Stand-in for the Play games server (stubs/, not the real service): one per application process.
 * It keeps who is signed in, achievements and scores per player, invitations and real-time rooms,
 * and answers on the main looper, later, as the real service does.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class GamesServer {
	static final int STATUS_ROOM_GONE = 7000;

	/**
	 * One in-memory server per application Context, so all of its state is lost with the process;
	 * the real service keeps achievements and scores on its servers.
	 */
	private static final Map<Context, GamesServer> SERVERS = new WeakHashMap<Context, GamesServer>();

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Set<String> mSignedIn = new HashSet<String>();
	private final Map<String, ArrayList<String>> mUnlocked = new HashMap<String, ArrayList<String>>();
	private final Map<String, Bundle> mSteps = new HashMap<String, Bundle>();
	private final Map<String, Bundle> mScores = new HashMap<String, Bundle>();
	private final Map<String, List<OnInvitationReceivedListener>> mListeners = new HashMap<String, List<OnInvitationReceivedListener>>();
	private final Map<String, ArrayList<Invitation>> mInbox = new HashMap<String, ArrayList<Invitation>>();
	private final Map<String, Game> mInvitations = new HashMap<String, Game>();
	private final Map<String, Game> mRooms = new HashMap<String, Game>();
	private int mNextId = 1;

	static synchronized GamesServer of(Context context) {
		Context app = context.getApplicationContext();
		GamesServer server = SERVERS.get(app);
		if (server == null) {
			server = new GamesServer();
			SERVERS.put(app, server);
		}
		return server;
	}

	/** A room and, for each participant, the listeners its screen gave. */
	private class Game {
		final Room room = new Room("room_" + mNextId++);
		final Map<Participant, RoomConfig> configs = new HashMap<Participant, RoomConfig>();
		int variant;
		int wanted;
		boolean autoMatch;
		boolean connected;

		Participant seat(String playerId, int status) {
			Participant p = new Participant("p_" + mNextId++, playerId, displayName(playerId), status);
			room.addParticipant(p);
			return p;
		}

		Participant find(String playerId) {
			for (Participant p : room.getParticipants()) {
				if (p.getPlayerId().equals(playerId)) {
					return p;
				}
			}
			return null;
		}

		List<Participant> joined() {
			List<Participant> list = new ArrayList<Participant>();
			for (Participant p : room.getParticipants()) {
				if (p.getStatus() == Participant.STATUS_JOINED) {
					list.add(p);
				}
			}
			return list;
		}
	}

	/** Runs r later on the main looper if p is still in its room then. */
	private void postTo(final Participant p, final Runnable r) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (p.getStatus() == Participant.STATUS_JOINED) {
					r.run();
				}
			}
		});
	}

	/** A player's id is its account's name; the name shown is the part before '@'. */
	static String displayName(String playerId) {
		return playerId.split("@")[0];
	}

	boolean isSignedIn(String playerId) {
		return playerId != null && mSignedIn.contains(playerId);
	}

	void signIn(String playerId) {
		if (playerId != null) {
			mSignedIn.add(playerId);
		}
	}

	void signOut(String playerId) {
		mSignedIn.remove(playerId);
	}

	void unlock(String playerId, String achievementId) {
		ArrayList<String> unlocked = get(mUnlocked, playerId, new ArrayList<String>());
		if (!unlocked.contains(achievementId)) {
			unlocked.add(achievementId);
		}
	}

	void increment(String playerId, String achievementId, int steps) {
		Bundle b = get(mSteps, playerId, new Bundle());
		// Steps add up without a limit and never unlock the achievement, while the real service
		// caps them at the achievement's total and unlocks it there.
		b.putInt(achievementId, b.getInt(achievementId) + steps);
	}

	void submitScore(String playerId, String leaderboardId, long score) {
		Bundle b = get(mScores, playerId, new Bundle());
		// Keeps the larger score, counting a board not yet scored as 0, so a negative score never
		// shows; real leaderboards may rank lower scores as better.
		b.putLong(leaderboardId, Math.max(score, b.getLong(leaderboardId)));
	}

	ArrayList<String> unlocked(String playerId) {
		return new ArrayList<String>(get(mUnlocked, playerId, new ArrayList<String>()));
	}

	Bundle steps(String playerId) {
		return new Bundle(get(mSteps, playerId, new Bundle()));
	}

	Bundle scores(String playerId) {
		return new Bundle(get(mScores, playerId, new Bundle()));
	}

	ArrayList<Invitation> inbox(String playerId) {
		return new ArrayList<Invitation>(get(mInbox, playerId, new ArrayList<Invitation>()));
	}

	void registerInvitationListener(String playerId, OnInvitationReceivedListener listener) {
		List<OnInvitationReceivedListener> list = get(mListeners, playerId, new ArrayList<OnInvitationReceivedListener>());
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	void unregisterInvitationListener(String playerId, OnInvitationReceivedListener listener) {
		get(mListeners, playerId, new ArrayList<OnInvitationReceivedListener>()).remove(listener);
	}

	void createRoom(String playerId, RoomConfig config) {
		Bundle auto = config.getAutoMatchCriteria();
		Game game = null;
		// Matching looks only at the variant and free seats, ignoring max_automatch_players and
		// the exclusive bit mask that the real service matches on.
		if (auto != null && config.getInvitedPlayerIds().isEmpty()) {
			// auto-match: take a seat in a waiting room of the same variant
			for (Game g : mRooms.values()) {
				if (g.autoMatch && !g.connected && g.variant == config.getVariant() && g.find(playerId) == null
						&& g.room.getParticipants().size() < g.wanted) {
					game = g;
				}
			}
		}
		if (game == null) {
			game = new Game();
			game.variant = config.getVariant();
			game.autoMatch = auto != null;
			game.wanted = 1 + config.getInvitedPlayerIds().size() + (auto == null ? 0 : auto.getInt("min_automatch_players"));
			mRooms.put(game.room.getRoomId(), game);
		}
		final Participant me = game.seat(playerId, Participant.STATUS_JOINED);
		game.configs.put(me, config);

		for (String invitee : config.getInvitedPlayerIds()) {
			game.seat(invitee, Participant.STATUS_INVITED);
			final Invitation invitation = new Invitation("inv_" + mNextId++, me);
			mInvitations.put(invitation.getInvitationId(), game);
			get(mInbox, invitee, new ArrayList<Invitation>()).add(invitation);
			for (final OnInvitationReceivedListener l : get(mListeners, invitee, new ArrayList<OnInvitationReceivedListener>())) {
				mMain.post(new Runnable() {
					@Override
					public void run() {
						l.onInvitationReceived(invitation);
					}
				});
			}
		}

		final Game created = game;
		final RoomConfig c = config;
		postTo(me, new Runnable() {
			@Override
			public void run() {
				c.getRoomUpdateListener().onRoomCreated(GamesClient.STATUS_OK, created.room);
			}
		});
		connectIfFull(game);
	}

	void joinRoom(String playerId, final RoomConfig config) {
		Invitation invitation = null;
		for (Invitation inv : get(mInbox, playerId, new ArrayList<Invitation>())) {
			if (inv.getInvitationId().equals(config.getInvitationId())) {
				invitation = inv;
			}
		}
		final Game game = invitation == null ? null : mInvitations.remove(invitation.getInvitationId());
		get(mInbox, playerId, new ArrayList<Invitation>()).remove(invitation);
		if (game == null || game.joined().isEmpty()) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					config.getRoomUpdateListener().onJoinedRoom(STATUS_ROOM_GONE, null);
				}
			});
			return;
		}
		Participant me = game.find(playerId);
		me.setStatus(Participant.STATUS_JOINED);
		game.configs.put(me, config);
		postTo(me, new Runnable() {
			@Override
			public void run() {
				config.getRoomUpdateListener().onJoinedRoom(GamesClient.STATUS_OK, game.room);
			}
		});
		connectIfFull(game);
	}

	/** When every seat is taken, each participant gets the connected callbacks. */
	private void connectIfFull(final Game game) {
		// No onRoomConnecting, onPeerJoined or P2P callbacks are sent here, as the real service
		// would send before the room connects.
		final List<Participant> joined = game.joined();
		if (joined.size() < game.wanted) {
			return;
		}
		game.connected = true;
		for (final Participant p : joined) {
			final RoomConfig c = game.configs.get(p);
			final List<String> peers = new ArrayList<String>();
			for (Participant other : joined) {
				if (other != p) {
					peers.add(other.getParticipantId());
				}
			}
			postTo(p, new Runnable() {
				@Override
				public void run() {
					c.getRoomStatusUpdateListener().onConnectedToRoom(game.room);
					c.getRoomStatusUpdateListener().onPeersConnected(game.room, peers);
					c.getRoomUpdateListener().onRoomConnected(GamesClient.STATUS_OK, game.room);
				}
			});
		}
	}

	void leaveRoom(String playerId, final RoomUpdateListener listener, final String roomId) {
		final Game game = mRooms.get(roomId);
		final Participant me = game == null ? null : game.find(playerId);
		if (me != null && me.getStatus() == Participant.STATUS_JOINED) {
			me.setStatus(Participant.STATUS_LEFT);
			for (final Participant p : game.joined()) {
				final RoomConfig c = game.configs.get(p);
				postTo(p, new Runnable() {
					@Override
					public void run() {
						c.getRoomStatusUpdateListener().onPeerLeft(game.room, Arrays.asList(me.getParticipantId()));
					}
				});
			}
			if (game.joined().isEmpty()) {
				mRooms.remove(roomId);
			}
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onLeftRoom(GamesClient.STATUS_OK, roomId);
			}
		});
	}

	/**
	 * The real service reports each reliable message to its sent listener with this token; no such
	 * report is made here, and a recipient who is not joined gets nothing.
	 */
	int sendReliable(String playerId, byte[] data, String roomId, String recipientId) {
		final int token = mNextId++;
		final Game game = mRooms.get(roomId);
		Participant from = game == null ? null : game.find(playerId);
		if (from == null || from.getStatus() != Participant.STATUS_JOINED) {
			return -1;
		}
		final RealTimeMessage message = new RealTimeMessage(from.getParticipantId(), data.clone());
		for (final Participant p : game.joined()) {
			if (p.getParticipantId().equals(recipientId)) {
				postTo(p, new Runnable() {
					@Override
					public void run() {
						game.configs.get(p).getMessageReceivedListener().onRealTimeMessageReceived(message);
					}
				});
			}
		}
		return token;
	}

	private static <T> T get(Map<String, T> map, String key, T empty) {
		if (!map.containsKey(key)) {
			map.put(key, empty);
		}
		return map.get(key);
	}
}
