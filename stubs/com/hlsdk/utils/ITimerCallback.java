package com.hlsdk.utils;

/**
 * Stand-in for the SDK's timer callback: called on every tick of a TimerManager timer.
 */
public interface ITimerCallback {
	void onTimesUp(short timerId, Object data, int count);
}
