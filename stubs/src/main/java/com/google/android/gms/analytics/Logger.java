// Stand-in for Google Analytics' Logger (play-services-analytics): the level at which hits are logged.
package com.google.android.gms.analytics;

public class Logger {
	private int logLevel = LogLevel.WARNING;

	public void setLogLevel(int level) {
		logLevel = level;
	}

	int getLogLevel() {
		return logLevel;
	}

	public static class LogLevel {
		public static final int VERBOSE = 0;
		public static final int WARNING = 2;
	}
}
