package com.soldanix.socket;

/**
 * A listener registered for one reply type (byte 4 of the frame).
 */
public class CmdReceiver {
	private int actionId;
	private OnCmdReturnListener resultListener;

	public CmdReceiver(int actionId, OnCmdReturnListener resultListener) {
		this.actionId = actionId;
		this.resultListener = resultListener;
	}

	public int getActionId() {
		return actionId;
	}

	public OnCmdReturnListener getResultListener() {
		return resultListener;
	}
}
