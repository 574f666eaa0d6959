// Stand-in for the GameFeat ad SDK's icon view: a plain view that keeps its controller.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {
	public GameFeatAppController loader;

	public GameFeatIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLoader(GameFeatAppController controller) {
		loader = controller;
	}
}
