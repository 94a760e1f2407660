/** Stand-in for Play games services' Invitation (stubs/, not the real library): who invites, to which room. */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only an id and its inviter; the real Invitation also gives the variant, creation time
 * and participants.
 */
public class Invitation implements Parcelable {
	private final String mInvitationId;
	private final Participant mInviter;

	public Invitation(String invitationId, Participant inviter) {
		mInvitationId = invitationId;
		mInviter = inviter;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public Participant getInviter() {
		return mInviter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mInvitationId);
		out.writeString(mInviter.getParticipantId());
		out.writeString(mInviter.getPlayerId());
		out.writeString(mInviter.getDisplayName());
		out.writeInt(mInviter.getStatus());
	}

	public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
		@Override
		public Invitation createFromParcel(Parcel in) {
			String id = in.readString();
			return new Invitation(id, new Participant(in.readString(), in.readString(), in.readString(), in.readInt()));
		}

		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
