package com.solvirix.pivot.view;

import java.util.concurrent.ThreadFactory;

final class TimerThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "GUI timing helper");
		thread.setDaemon(true);
		return thread;
	}
}
