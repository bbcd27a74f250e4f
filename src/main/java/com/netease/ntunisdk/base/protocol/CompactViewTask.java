package com.netease.ntunisdk.base.protocol;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * Ends a show that has nothing to show (already confirmed, no text): the game goes on as after
 * the confirm button.
 */
final class CompactViewTask implements Runnable {
	final ProtocolManager manager;

	CompactViewTask(final ProtocolManager manager) {
		this.manager = manager;
	}

	/**
	 * Needs SdkMgr.init to have run with an SdkBase channel, or the cast throws. 0 ends it as the
	 * confirm button does.
	 */
	@Override
	public final void run() {
		((SdkBase) SdkMgr.getInst()).protocolFinish(0);
	}
}
