package com.snail.mobilesdk.collect.crash;

import com.snail.mobilesdk.collect.DataCollect;

/**
 * What the crash reports carry about the game, set by MobileSDKUtil, and where they go: Java
 * crashes to DataCollect.baseAddress + "/api/comm/crash", native dumps to
 * DataCollect.baseAddress + "/api/comm/dump".
 */
public class CatcherInfo {
	/**
	 * One instance for the process. Its fields stay null, and gameTime 0, until set.
	 */
	private static final CatcherInfo INSTANCE = new CatcherInfo();

	private String gameId;
	private String channelName;
	private String channelID;
	private String gameFilePath;
	private String roleName;
	private String account;
	private long gameTime;

	public static CatcherInfo getInstance() {
		return INSTANCE;
	}

	public String getErrorUrl() {
		return DataCollect.baseAddress + "/api/comm/crash";
	}

	/**
	 * Follows DataCollect.baseAddress the same way as getErrorUrl.
	 */
	public String getNativeErrorUrl() {
		return DataCollect.baseAddress + "/api/comm/dump";
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getGameFilePath() {
		return gameFilePath;
	}

	public void setGameFilePath(String gameFilePath) {
		this.gameFilePath = gameFilePath;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/** Seconds from the handler's start to the crash. */
	public long getGameTime() {
		return gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}
}
