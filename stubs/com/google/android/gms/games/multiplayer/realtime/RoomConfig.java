/** Stand-in for Play games services' RoomConfig (stubs/, not the real library): what a room is asked for. */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
	/**
	 * The config reads through to its builder, so setters called after build also change configs
	 * already built; the real RoomConfig takes its values when built.
	 */
	private final Builder mBuilder;

	private RoomConfig(Builder builder) {
		mBuilder = builder;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return mBuilder.mRoomUpdateListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener() {
		return mBuilder.mMessageListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return mBuilder.mStatusListener;
	}

	public int getVariant() {
		return mBuilder.mVariant;
	}

	public Bundle getAutoMatchCriteria() {
		return mBuilder.mAutoMatchCriteria;
	}

	public ArrayList<String> getInvitedPlayerIds() {
		return mBuilder.mInvitees;
	}

	public String getInvitationId() {
		return mBuilder.mInvitationId;
	}

	public static class Builder {
		private final RoomUpdateListener mRoomUpdateListener;
		private RealTimeMessageReceivedListener mMessageListener;
		private RoomStatusUpdateListener mStatusListener;
		private int mVariant;
		private Bundle mAutoMatchCriteria;
		private final ArrayList<String> mInvitees = new ArrayList<String>();
		private String mInvitationId;

		private Builder(RoomUpdateListener listener) {
			mRoomUpdateListener = listener;
		}

		public Builder setVariant(int variant) {
			mVariant = variant;
			return this;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			mMessageListener = listener;
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			mStatusListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria) {
			mAutoMatchCriteria = criteria;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			mInvitees.addAll(playerIds);
			return this;
		}

		public Builder setInvitationIdToAccept(String invitationId) {
			mInvitationId = invitationId;
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
