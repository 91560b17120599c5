/*
 * Plain data holder describing one user alert: which broadcast action it reacts to, how many times
 * it fires, what text it carries, which delivery action to take and where to send it, and whether
 * location is included. Fields start with defaults of zero, empty strings, one alert and no
 * action.
 */
package com.telromex.antivirus.model;

public class UserNotification {
	/**
	 * Values meant for alertTimes; ALERT_FOREVER is simply a very large count rather than a
	 * special flag.
	 */
	public static final int ALERT_ONCE = 1;
	public static final int ALERT_FOREVER = 999999999;
	/**
	 * Codes stored in alertAction; ACTION_NONE is the default.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_SEND_SMS = 1;
	public static final int ACTION_SEND_EMAIL = 2;
	public static final int ACTION_SHOW_POPUP = 3;
	public static final int ACTION_SHOW_NOTIFICATION = 4;
	public static final int ACTION_SHOW_TOAST = 5;

	private int id = 0;
	private String broadcastAction = "";
	private int alertTimes = ALERT_ONCE;
	private String alertText = "";
	private int alertAction = ACTION_NONE;
	private String alertDestination = "";
	private boolean alertLocationEnabled = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBroadcastAction() {
		return broadcastAction;
	}

	public void setBroadcastAction(String broadcastAction) {
		this.broadcastAction = broadcastAction;
	}

	public int getAlertTimes() {
		return alertTimes;
	}

	/**
	 * Stores any int unchanged, so zero or negative counts are not rejected here.
	 */
	public void setAlertTimes(int alertTimes) {
		this.alertTimes = alertTimes;
	}

	public String getAlertText() {
		return alertText;
	}

	public void setAlertText(String alertText) {
		this.alertText = alertText;
	}

	public int getAlertAction() {
		return alertAction;
	}

	/**
	 * Accepts any int; nothing here checks that it matches one of the ACTION_ codes.
	 */
	public void setAlertAction(int alertAction) {
		this.alertAction = alertAction;
	}

	public String getAlertDestination() {
		return alertDestination;
	}

	public void setAlertDestination(String alertDestination) {
		this.alertDestination = alertDestination;
	}

	public boolean isAlertLocationEnabled() {
		return alertLocationEnabled;
	}

	public void setAlertLocationEnabled(boolean alertLocationEnabled) {
		this.alertLocationEnabled = alertLocationEnabled;
	}
}
