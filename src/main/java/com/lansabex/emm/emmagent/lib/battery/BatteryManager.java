package com.lansabex.emm.emmagent.lib.battery;

import com.lansabex.emm.emmagent.lib.AbstractManager;

/**
 * Battery manager of the agent library, handed out by EMMAgentManager.getBatteryManager. It calls the agent for
 * nothing.
 */
public final class BatteryManager extends AbstractManager {
	private static BatteryManager instance;
	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {}

		public final synchronized BatteryManager getInstance() {
			if (BatteryManager.instance == null) {
				BatteryManager.instance = new BatteryManager();
			}
			return BatteryManager.instance;
		}
	}

	private BatteryManager() {
	}
}
