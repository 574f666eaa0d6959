// Stand-in for the asta icon ad SDK's cell: a plain view that joins and leaves a loader.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	private IconLoader<?> loader;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToIconLoader(IconLoader<?> iconLoader) {
		removeFromIconLoader();
		loader = iconLoader;
		loader.cells.add(this);
	}

	public void removeFromIconLoader() {
		if (loader != null) {
			loader.cells.remove(this);
			loader = null;
		}
	}
}
