/*
 * Read-only snapshot of one participant, built inside the package through the protected
 * constructor and read by callers through public getters. Nothing updates it after construction,
 * so a later change to the participant needs a new object.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * One participant of a joined meeting.
 */
public class Participant implements Serializable {
	private static final long serialVersionUID = 5182513832886728665L;
	private String meetingId;
	/**
	 * partId is a long, and subConfId and the codes below are ints, all stored as given.
	 */
	private long partId;
	private int subConfId;
	private String name;
	private String number;
	/**
	 * roleType, state, mediaType and videoLevel are raw int codes with no mapping or check here.
	 */
	private int roleType;
	private int state;
	private int mediaType;
	private int videoLevel;
	private int order;
	/**
	 * joinTime is a long stored as given; this class never converts or formats it.
	 */
	private long joinTime;
	/**
	 * Eight independent flags; nothing here keeps them consistent, so for example muted and
	 * speaking can both be true.
	 */
	private boolean muted;
	private boolean speaking;
	private boolean chairman;
	private boolean videoReady;
	private boolean dataReady;
	private boolean audioReady;
	private boolean handUp;
	private boolean currSpeakAllowed;
	private String email;
	private String position;

	/**
	 * Twenty-one positional arguments, including a run of seven booleans; swapping two of them
	 * compiles and changes state without warning.
	 */
	protected Participant(String meetingId, long partId, int subConfId, String name, String number,
			int roleType, int state, int mediaType, int videoLevel, int order, long joinTime, boolean muted,
			boolean speaking, boolean chairman, boolean videoReady, boolean dataReady, boolean audioReady,
			boolean handUp, boolean currSpeakAllowed, String email, String position) {
		this.meetingId = meetingId;
		this.partId = partId;
		this.subConfId = subConfId;
		this.name = name;
		this.number = number;
		this.roleType = roleType;
		this.state = state;
		this.mediaType = mediaType;
		this.videoLevel = videoLevel;
		this.order = order;
		this.joinTime = joinTime;
		this.muted = muted;
		this.speaking = speaking;
		this.chairman = chairman;
		this.videoReady = videoReady;
		this.dataReady = dataReady;
		this.audioReady = audioReady;
		this.handUp = handUp;
		this.currSpeakAllowed = currSpeakAllowed;
		this.email = email;
		this.position = position;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public long getPartId() {
		return partId;
	}

	public int getSubConfId() {
		return subConfId;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getState() {
		return state;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getVideoLevel() {
		return videoLevel;
	}

	public int getOrder() {
		return order;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public boolean isMuted() {
		return muted;
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public boolean isChairman() {
		return chairman;
	}

	public boolean isVideoReady() {
		return videoReady;
	}

	public boolean isDataReady() {
		return dataReady;
	}

	public boolean isAudioReady() {
		return audioReady;
	}

	public boolean isHandUp() {
		return handUp;
	}

	public boolean isCurrSpeakAllowed() {
		return currSpeakAllowed;
	}

	public String getEmail() {
		return email;
	}

	public String getPosition() {
		return position;
	}
}
