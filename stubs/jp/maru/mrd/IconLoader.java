// Stand-in for the asta icon ad SDK's loader: loads no ads and reaches no server, it keeps its
// cells, whether it is loading and its refresh interval.
package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconLoader<T> {
	public final List<IconCell> cells = new ArrayList<IconCell>();
	public boolean loading;
	public int refreshInterval;

	/**
	 * The media code is ignored here, while asta's loader uses it to request its ads.
	 */
	public IconLoader(String mediaCode, Context context) {
	}

	public void startLoading() {
		loading = true;
	}

	public void stopLoading() {
		loading = false;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}
}
