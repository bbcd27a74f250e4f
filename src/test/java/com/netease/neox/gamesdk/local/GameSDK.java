package com.netease.neox.gamesdk.local;

/** A channel for the tests, loaded by name as a shipped channel is: it reports initialize to the engine. */
public class GameSDK extends com.netease.neox.gamesdk.GameSDK {
	public GameSDK(String channel) {
		super(channel);
	}

	@Override
	public boolean initialize(String info) {
		// The flag is set before super.initialize, and the base's answer is what gets returned.
		m_gamesdk_is_init = true;
		OnGameSDKCallback(makeResult("initialize", _parseJSON(info)));
		return super.initialize(info);
	}
}
