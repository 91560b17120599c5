/*
 * Records one timed command. The constructor stamps begin with the current time and leaves id and
 * end for the caller to set. equals compares only cmd, begin and end, and the toPrettyString
 * helpers format sessions for logging.
 */
package com.nq.sdk.kr.model;

import com.nq.sdk.CommonDefine;
import com.nq.sdk.kr.core.util.AppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class Session implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String cmd;
	public int id;
	public long begin;
	public long end;

	public Session(String command) {
		cmd = command;
		begin = System.currentTimeMillis();
	}

	public String toString() {
		return String.format(Locale.getDefault(), "%s-%d-%d", cmd, begin, end);
	}

	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof Session) {
			Session session = (Session) obj;
			if (session.cmd.equals(cmd) && session.begin == begin && session.end == end)
				result = true;
		}

		return result;
	}

	public static String toPrettyString(ArrayList<Session> sessions) {
		// Returns the literal "null" both for a null list and whenever logging is switched off, so
		// the text is only built when it will be printed. Null entries in the list are skipped.
		if (sessions == null || !CommonDefine.PRINT_LOG)
			return "null";

		StringBuilder sb = new StringBuilder();
		for (Session session : sessions) {
			if (session != null)
				sb.append(toPrettyString(session));
		}

		return sb.toString();
	}

	public static String toPrettyString(Session value) {
		if (value == null)
			return "null";
		return String.format(" %s, %s, %s ", value.cmd, AppInfo.formatTime(value.begin), AppInfo.formatTime(value.end));
	}
}
