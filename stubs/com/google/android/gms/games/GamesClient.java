/*
 * Stand-in for Google Play Games services (sign-in service, not reachable here): the device's one
 * player account, registered by a run with registerPlayer. A client signs in silently only once
 * that player has signed in to the app through the sign-in screen; the screen's result (RESULT_OK
 * with a registered player) signs the player in. Per signed-in player it keeps the unlocked
 * achievements, achievement steps and event counts it was sent.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	private static String account;
	private static boolean approved;
	public static final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();
	public static final Map<String, Map<String, Integer>> steps = new HashMap<String, Map<String, Integer>>();
	public static final Map<String, Map<String, Integer>> events = new HashMap<String, Map<String, Integer>>();

	/** The device's player (null: none); forgets everything kept before. */
	public static synchronized void registerPlayer(String playerId) {
		account = playerId;
		approved = false;
		unlocked.clear();
		steps.clear();
		events.clear();
	}

	private volatile String player;

	/** Silent sign-in: works only for a player who has signed in to the app before. */
	public boolean connect() {
		synchronized (GamesClient.class) {
			if (approved)
				player = account;
		}
		return isConnected();
	}

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}

	/** The sign-in screen's result; true when the player is signed in. */
	public boolean onSignInResult(int resultCode, Intent data) {
		synchronized (GamesClient.class) {
			if (resultCode == Activity.RESULT_OK && account != null) {
				approved = true;
				player = account;
			}
		}
		return isConnected();
	}

	public boolean isConnected() {
		return player != null;
	}

	public void disconnect() {
		player = null;
	}

	public void unlockAchievement(String id) {
		synchronized (GamesClient.class) {
			String p = signedIn();
			Set<String> set = unlocked.get(p);
			if (set == null)
				unlocked.put(p, set = new HashSet<String>());
			set.add(id);
		}
	}

	public void incrementAchievement(String id, int numSteps) {
		add(steps, id, numSteps);
	}

	public void incrementEvent(String id, int amount) {
		add(events, id, amount);
	}

	private void add(Map<String, Map<String, Integer>> counts, String id, int n) {
		synchronized (GamesClient.class) {
			String p = signedIn();
			Map<String, Integer> map = counts.get(p);
			if (map == null)
				counts.put(p, map = new HashMap<String, Integer>());
			Integer old = map.get(id);
			map.put(id, (old == null ? 0 : old) + n);
		}
	}

	private String signedIn() {
		String p = player;
		if (p == null)
			throw new IllegalStateException("Not signed in");
		return p;
	}
}
