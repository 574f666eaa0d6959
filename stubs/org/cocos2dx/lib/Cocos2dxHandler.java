// Stand-in for the Cocos2d-x engine's Cocos2dxHandler: only the dialog message that Recipe builds.
package org.cocos2dx.lib;

public class Cocos2dxHandler {
	public final static int HANDLER_SHOW_DIALOG = 1;

	public static class DialogMessage {
		public String titile;
		public String message;

		public DialogMessage(String title, String message) {
			this.titile = title;
			this.message = message;
		}
	}
}
