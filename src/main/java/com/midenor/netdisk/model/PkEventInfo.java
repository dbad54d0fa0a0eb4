/*
 * Reads one PK event from JSON: its id, its status as one of the four status_ constants, the two
 * users taking part, and the winner.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** A PK (a contest of two users' posts). */
public class PkEventInfo extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the status values; 0 is also the fallback passed to getInt for status, and it
	 * equals status_waiting.
	 */
	public static final int status_waiting = 0;
	public static final int status_pking = 1;
	public static final int status_rejected = 2;
	public static final int status_finished = 3;

	private long id;
	private int status;
	private int initiatorUserId;
	private String initiatorUsername;
	private int targetUserId;
	private String targetUsername;
	private long winnerUserId;

	public PkEventInfo(JSONObject json) {
		id = getLong(json, "id", 0);
		status = getInt(json, "status", 0);
		initiatorUserId = getInt(json, "initiatorUserId", 0);
		initiatorUsername = getString(json, "initiatorUsername");
		targetUserId = getInt(json, "targetUserId", 0);
		targetUsername = getString(json, "targetUsername");
		// -1 is passed as the fallback here, unlike the other ids, so an absent winner stays apart
		// from a user id of 0.
		winnerUserId = getLong(json, "winnerUserId", -1);
	}

	public long getId() { return id; }
	public int getStatus() { return status; }
	public int getInitiatorUserId() { return initiatorUserId; }
	public String getInitiatorUsername() { return initiatorUsername; }
	public int getTargetUserId() { return targetUserId; }
	public String getTargetUsername() { return targetUsername; }
	public long getWinnerUserId() { return winnerUserId; }
}
