// Stand-in for Google Mobile Ads' AdView: shows no ad.
package com.google.android.gms.ads;

public class AdView {
	/**
	 * This stub releases nothing; Google Mobile Ads' AdView.destroy tears down the ad view.
	 */
	public void destroy() {
	}
}
