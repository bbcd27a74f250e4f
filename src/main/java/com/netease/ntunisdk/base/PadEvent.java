package com.netease.ntunisdk.base;

/**
 * A game-pad event handed to OnControllerListener.
 */
public class PadEvent {
}
