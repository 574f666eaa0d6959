// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: no engine and no renderer, it only makes
// the view of onCreateView() the content and keeps the sign-in hooks that nothing calls here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void onSignInSucceeded() {
	}

	public void onSignInFailed() {
	}
}
