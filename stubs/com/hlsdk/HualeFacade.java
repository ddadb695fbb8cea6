package com.hlsdk;

/**
 * Stand-in for the maker's billing and ad SDK. No payment service is reached: a billing request
 * answers unpaid (onCancel) unless a test's own call to setPaying(true) makes it pay (onSuccess).
 * Banners are not shown, so closeBanner has nothing to close.
 */
public final class HualeFacade {
	/** The billing results, as the activity receives them. */
	public interface Listener {
		void onSuccess(int iRequestId, Object... aobObj);

		void onCancel(int iRequestId, Object... aobObj);

		void onFailure(int iRequestId, Object... aobObj);

		void onResult(int iRequestId);

		void onTimesOut(int iRequestId, Object... aobObj);
	}

	private static final HualeFacade instance = new HualeFacade();
	private Listener listener;
	private boolean paying;

	public static HualeFacade Instance() {
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	public void doBilling(int requestId) {
		if (listener == null) {
			return;
		}
		if (paying) {
			listener.onSuccess(requestId);
		} else {
			listener.onCancel(requestId);
		}
	}

	public void closeBanner() {}
}
