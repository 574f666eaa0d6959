/*
 * Hosts a Cocos2d-x game activity and exposes static entry points that pick an action by a string
 * command name: doFunction, doFunctionWithArg, doFunctionInt, doIntFunctionInt and doIntFunction.
 * onCreate builds the ad overlay and starts the reward SDK, then sets the static me and handler
 * that every static entry point relies on, so none may be called before the first onCreate.
 * Results produced later on the UI thread (dialog answers, reward points, coin counts) are left in
 * static fields or SharedPreferences and collected by later doIntFunction polls that read and then
 * clear them. Local notifications are scheduled as AlarmManager broadcasts to
 * LocalNotificationReceiver, keyed by an integer tag.
 */
package jp.elvizo.recipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

import net.app_c.cloud.sdk.AppCCloud;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Recipe extends Cocos2dxActivity {

	/**
	 * The activity all static methods act on; null until the first onCreate finishes, and replaced
	 * whenever the activity is created again.
	 */
	static Cocos2dxActivity me = null;
	static String gArg = null;
	/**
	 * Last int passed to doFunctionInt or doIntFunctionInt; the selection dialog's Yes button
	 * reads it only when tapped.
	 */
	static int iArg = 0;
	/**
	 * 0 means no answer yet or No; doIntFunction("getSelectMenu") returns it and resets it to 0.
	 */
	static int selectMenuAnswer = 0;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from worker threads run on
	 * the UI thread.
	 */
	static Handler handler = null;
	static WebView webview = null;
	private static AdView adView = null;
	protected static GameFeatAppController gfAppController;
	static AppCCloud appCCloud;
	public static int currentScore = -1;
	private static boolean configChangesFlg = false;
	/**
	 * Created lazily by showAdIcon and then reused; onResume and onPause touch it only once it
	 * exists.
	 */
	public static IconLoader<Integer> myIconLoader;
	private static WindowManager wm;
	public static boolean tapjoyIsAvailable = false;
	public static boolean earnedPoints = false;
	/**
	 * One-shot guards: once set, later connectTapJoyCoin or getCurrentTapJoyCoin calls do nothing
	 * for the life of the process.
	 */
	public static boolean tapJoyNotifier = false;
	public static boolean tapJoyNotifierPoint = false;
	public static int tapJoyCoin = 0;
	public static int retTapJoyCoin = 0;
	
	static {
		// Loaded when the class is initialised, before any instance is created, so the native game
		// library is ready when the base activity starts.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The base class sets up the game content first; addContentView below then layers the
		// inflated ad layout over it instead of replacing it.
		super.onCreate(savedInstanceState);

		
		// ゲームフィートコントローラの生成
		gfAppController = new GameFeatAppController();

		// 広告構成ノードレイアウトの追加
		FrameLayout addFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
		// Fill-parent params let the overlay cover the whole screen, so each ad view inside
		// positions itself through the layout file.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(addFrame, layoutParams);
		
		// ボタンアイコン以外の広告を活性化
		gfAppController.activateGF(this, false, true, false);
		
		// Started with only the REWARD API and kept static so doFunction("reward") and
		// onActivityResult can reach it; it is finished in onDestroy.
		appCCloud = new AppCCloud(this)
			//起動したいAPIを「on」メソッドで設定
			.on(AppCCloud.API.REWARD)
			//アプリC Social Cloud SDKを起動
			.start();		
		
		// 初期化
	    appCCloud.Ad.initCutin();		
		
		// configChangesFlg is reset right after, so the UUID is sent on the next creation unless
		// something sets the flag in between.
		if (!configChangesFlg) {
			// IMPORTANT: 必ず起動時に実行
			AMoAdSdk.sendUUID(this);	        
		} 
		configChangesFlg = false;
		
		// Assigned last, so any static entry point reached during the steps above would still see
		// the previous activity or null.
		me = this;
		handler = new Handler();
	}	
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config asks for 5/6/5 colour bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Recipe should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }	

	@Override
	public void onResume() {
		super.onResume();
		// Guard needed because the loader exists only after the first showAdIcon call.
		if(myIconLoader != null){
			myIconLoader.startLoading();
		}
		// アイコン広告を表示
		gfAppController.startIconAd();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(myIconLoader != null){
			myIconLoader.stopLoading();
		}
		// アイコン広告を非表示
		gfAppController.stopIconAd();
	}

	@Override
	public void onStart() {
		super.onStart();
		// adView is checked here, so this wiring of the icon views runs on each start while no
		// banner view is held.
		if(adView == null){
			doFunction("showBanner", "");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases the banner view if one exists, then shuts down the reward SDK before the base
		// class tears down.
		if (adView != null) {
			adView.destroy();
		}
		
	    appCCloud.finish();			
		super.onDestroy();
	}

	/**
	 * Runs on the UI thread because it touches views. The loader is created once and reused; each
	 * call re-adds the three cells, starts loading with a 60 refresh interval and shows them.
	 */
	public static void showAdIcon(final int gravity) {
		me.runOnUiThread(new Runnable() {
			public void run() {
				if(myIconLoader == null){
				myIconLoader = new IconLoader<Integer>("YOUR_ASTA_MEDIA_CODE", me);
				}
				// Any exception, such as a cell missing from the layout, is ignored, so the cells
				// after the failing step stay as they were.
				try {
					((IconCell) me.findViewById(R.id.myCell1)).addToIconLoader(myIconLoader);
					((IconCell) me.findViewById(R.id.myCell2)).addToIconLoader(myIconLoader);
					((IconCell) me.findViewById(R.id.myCell3)).addToIconLoader(myIconLoader);
					myIconLoader.startLoading();
					myIconLoader.setRefreshInterval(60);
					me.findViewById(R.id.myCell1).setVisibility(View.VISIBLE);
					me.findViewById(R.id.myCell2).setVisibility(View.VISIBLE);
					me.findViewById(R.id.myCell3).setVisibility(View.VISIBLE);
				} catch(Exception e) {}
			}
		});
	}
	
	/**
	 * Does nothing if showAdIcon was never called; the loader is kept, so a later showAdIcon
	 * reuses it.
	 */
	public static void hideAdIcon() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				if(myIconLoader != null){
					try {
						myIconLoader.stopLoading();
						((IconCell) me.findViewById(R.id.myCell1)).removeFromIconLoader();
						((IconCell) me.findViewById(R.id.myCell2)).removeFromIconLoader();
						((IconCell) me.findViewById(R.id.myCell3)).removeFromIconLoader();
						me.findViewById(R.id.myCell1).setVisibility(View.GONE);
						me.findViewById(R.id.myCell2).setVisibility(View.GONE);
						me.findViewById(R.id.myCell3).setVisibility(View.GONE);
					} catch(Exception e) {}
				}
			}
		});
	}

	
	/**
	 * funcType is ignored; the value is only stored for the selection dialog's Yes button.
	 */
	public static void doFunctionInt(String funcType, int arg) {
		iArg = arg;
	}
	
	/**
	 * Always returns 0 at once. The user's choice arrives later and is read with
	 * doIntFunction("getSelectMenu"). Yes copies iArg into selectMenuAnswer and No stores 0. If
	 * another call changes iArg before the user answers, Yes picks up the newer value.
	 */
	public static int doIntFunctionInt(String funcType, int arg){
		iArg = arg;
		int ret = 0;
		// Only "showSelectMenu" opens a dialog; any other funcType just updates iArg and returns
		// 0.
		if(funcType.equals("showSelectMenu")){
			// Cleared before the dialog appears, so a poll made before the user answers reads 0.
			selectMenuAnswer = 0;
			// The worker thread only posts to the UI-thread handler; the dialog itself is built
			// and shown on the UI thread.
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					// UIスレッドとの連携
					handler.post(new Runnable() {
						@Override
						public void run() {
							// If the dialog is cancelled with no button pressed, selectMenuAnswer
							// stays 0, the same as No.
							new AlertDialog.Builder(me)
						    .setTitle("買う！")
						    .setMessage("追加しますか？")
						    .setPositiveButton("はい", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
									selectMenuAnswer = iArg;									
						        }
						    })
						    .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
									selectMenuAnswer = 0;						        	
						        }
						    })
						    .create()
						    .show();								
					      }
				   });
				}
			});
			
			thread.start();						
			
		}
		return ret;
	}	
	
	/**
	 * Every funcType is checked on its own and the last match sets ret; an unknown funcType
	 * returns 0.
	 */
	public static int doIntFunction(String funcType, String arg){
		int ret = 0;
		// Read then reset to 0, so each credited amount is returned once: after one reward the
		// first call returns 500 and the next returns 0.
		if(funcType.equals("rewardCheck")){
			ret = me.getSharedPreferences("addpoint", Activity.MODE_PRIVATE).getInt("addpoint", 0);

			SharedPreferences pref = me.getSharedPreferences("addpoint", Activity.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putInt("addpoint", 0);
			e.commit();			
		}
		// Locale.getLanguage gives only the language code, so a Japanese locale matches "ja" and
		// returns 1; all others return 0.
		if(funcType.equals("locale")){
			String myLocale = me.getResources().getConfiguration().locale.getLanguage();
			if(myLocale.equals("ja") || myLocale.equals("ja_JP")){
				ret = 1;
			}
		}		
		// Read-and-clear: a second poll after one answer returns 0.
		if(funcType.equals("getSelectMenu")){
			ret = selectMenuAnswer;
			selectMenuAnswer = 0;
		}
		if(funcType.equals("tapjoyIsAvailable")){
			ret = (tapjoyIsAvailable ? 1 : 0);			
		}
		// Returns the stored coin count once and zeroes it; when the count is 0 or less, it
		// returns 0 and leaves the flags untouched.
		if(funcType.equals("getTapJoyCoin")){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(me);
    		int tapJoyCoin = sharedPref.getInt("tapJoyCoin", 0);
    		
    		if(tapJoyCoin > 0){
    			SharedPreferences.Editor editor = sharedPref.edit();
	    		editor.putInt("tapJoyCoin", 0);
	    		editor.commit();
	    		
	    		earnedPoints = false;
		    	retTapJoyCoin = 0;
		    	
		    	ret = tapJoyCoin;
	    		
    		}
		}
		return ret;
	}
	
	/**
	 * Reads the whole file one byte per read call; the loop ends when read returns -1 at end of
	 * file. Any I/O exception goes to the caller.
	 */
	private static byte[] readFileToByte(String filePath)throws Exception{
	    byte[] b = new byte[1];
		FileInputStream fis = new FileInputStream(filePath);
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    while (fis.read(b) > 0){
	        baos.write(b);
	    }

	    baos.close();
	    fis.close();

	    return baos.toByteArray();
	}

	
	/**
	 * Stores arg1 in gArg, then runs each matching command; an unknown funcType does nothing more.
	 */
	public static void doFunctionWithArg(String funcType, String arg1, 
			String arg2,
			String arg3, 
			String arg4) {
		gArg = arg1;
		
		if(funcType.equals("sendTwitter")){
			sendTwitter(arg1, arg2, arg3);
		}			
		
		if(funcType.equals("showLocalNotification")){
			showLocalNotification(arg1, arg2, arg3);
		}
				
		if(funcType.equals("cancelLocalNotification")){
			cancelLocalNotification(arg1);
		}
	}
	
	/**
	 * Every if below is checked on its own, and arg is final so the posted runnables can capture
	 * it.
	 */
	public static void doFunction(String funcType, final String arg) {
		gArg = arg;
		
		// Opens the reward service screen; its result comes back through onActivityResult, which
		// credits "addpoint" for a later rewardCheck poll.
		if(funcType.equals("reward")){
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					// UIスレッドとの連携
					handler.post(new Runnable() {
						@Override
						public void run() {
							appCCloud.Reward.callRewardServiceActivity("addpoint");
						}
				    });
				}
			});
			
			thread.start();	
		}						

		if(funcType.equals("tapJoyOffer")){
		}			

		// earnedPoints is raised only on the first call, and only if tapjoyIsAvailable is already
		// true at that moment.
		if(funcType.equals("getCurrentTapJoyCoin")){
			if(!tapJoyNotifierPoint){
				tapJoyNotifierPoint = true;
				Log.v("tapJoy", "getCurrentTapJoyCoin1");
				if(tapjoyIsAvailable == true){
					Log.v("tapJoy", "getCurrentTapJoyCoin2");
					earnedPoints = true;
				}
			}
		}	
		
		if(funcType.equals("connectTapJoyCoin")){
			if(!tapJoyNotifier){
				tapJoyNotifier = true;
				Log.v("tapJoy", "connectTapJoyCoin1");
				if(tapjoyIsAvailable == true){
					Log.v("tapJoy", "connectTapJoyCoin2");
				}
			}
		}	
		
		// Shows the icon-ad wall on the current activity.
		if(funcType.equals("gfAppli")) {
			gfAppController.show(me);
		}

		// Starts the wall activity, passing the app key as the "appKey" extra.
		if(funcType.equals("adAppli")) {
			Intent intent = new Intent(me, AMoAdSdkWallActivity.class);
	        intent.putExtra("appKey", "YOUR_AMOAD_APP_KEY");
	        me.startActivity(intent);
		}		
		
		if(funcType.equals("gfFinish")) {
		    me.runOnUiThread(new Runnable() {
				public void run() {
					appCCloud.Ad.callCutinFinish();
				}
			});			
		}
		
		if(funcType.equals("gfPopup")) {
			me.runOnUiThread(new Runnable() {
				public void run() {
					appCCloud.Ad.callCutin();
				}
			});
		}	

		// arg must be a URI that some installed app can view; it is parsed and handed to
		// startActivity as is.
		if(funcType.equals("launchUrl")) {
		  	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(arg));
		  	me.startActivity(i);

		}
			
		// Sets the screen name ("&cd") to arg, then sends an app-view hit carrying that name.
		if(funcType.equals("tracker")){ 
		  EasyTracker easyTracker = EasyTracker.getInstance(me);
		  easyTracker.activityStart(me);
		  Tracker v3EasyTracker = EasyTracker.getInstance(me);
		  // 画面名
		  v3EasyTracker.set("&cd", arg);
		  v3EasyTracker.send(MapBuilder.createAppView().build());
		}
				
		// Only "top", "center" and "bottom" map to a gravity; any other arg does nothing.
		if(funcType.equals("gfIconShow")){
			if(arg.equals("top")){
				showAdIcon(Gravity.TOP);
			} else if(arg.equals("center")){
				showAdIcon(Gravity.CENTER);
			} else if(arg.equals("bottom")){
				showAdIcon(Gravity.BOTTOM);
			}
		}
		
		if(funcType.equals("gfIconHide")){
			hideAdIcon();	
		}
		

		// Sets a 300 refresh interval and attaches the four icon views to the shared controller.
		// This runs on the caller's thread; from onStart that is the UI thread.
		if(funcType.equals("showBanner")){
			gfAppController.setRefreshInterval(300);
			
			
			((GameFeatIconView)me.findViewById(R.id.gfIcon1)).addLoader(gfAppController);
			((GameFeatIconView)me.findViewById(R.id.gfIcon2)).addLoader(gfAppController);
			((GameFeatIconView)me.findViewById(R.id.gfIcon3)).addLoader(gfAppController);
			((GameFeatIconView)me.findViewById(R.id.gfIcon4)).addLoader(gfAppController);

		}
		
		// The counter starts at 5 when unset and drops by one on each call while it is 0 or more;
		// the dialog appears when it reaches 0 or below.
		if(funcType.equals("showReview")){
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(me);
			int reviewCounter = sharedPref.getInt("reviewCounter", 5);
			// Trace: calls 1 to 4 store 4 down to 1, and call 5 stores 0 and shows the dialog. If
			// it is dismissed with no button, the next call stores -1 and shows it once more;
			// after that -1 fails this test, so it never shows again.
			if(reviewCounter >= 0){
				reviewCounter--;
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("reviewCounter", reviewCounter);
				editor.commit();
				if(reviewCounter <= 0){
					Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							// UIスレッドとの連携
							handler.post(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(me)
								    .setTitle("")
								    .setMessage("今後も無料でアップデートを提供できるよう、このアプリに５つ星の評価をお願いいたしますm(_)m")
								    .setNeutralButton("後で", new DialogInterface.OnClickListener() {
								        // "Later" sets the counter to 10, so the dialog comes back
								        // on the tenth call after this.
								        public void onClick(DialogInterface dialog, int which) {
											SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(me);
											SharedPreferences.Editor editor = sharedPref.edit();
											editor.putInt("reviewCounter", 10);
											editor.commit();							        	
								        }
								    })								    
								    .setNegativeButton("以後表示しない", new DialogInterface.OnClickListener() {
								        // Storing -1 makes the check above fail for good, so the
								        // prompt is never shown again.
								        public void onClick(DialogInterface dialog, int which) {
											SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(me);
											SharedPreferences.Editor editor = sharedPref.edit();
											editor.putInt("reviewCounter", -1);
											editor.commit();							        	
								        }
								    })
								    .setPositiveButton("実行", new DialogInterface.OnClickListener() {
								        // Stops the prompt the same way, then opens the app's
								        // store page.
								        public void onClick(DialogInterface dialog, int which) {
											SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(me);
											SharedPreferences.Editor editor = sharedPref.edit();
											editor.putInt("reviewCounter", -1);
											editor.commit();											
								        	Uri uri = Uri.parse("market://details?id=jp.elvizo.recipe");
								        	Intent i = new Intent(Intent.ACTION_VIEW, uri);
								        	me.startActivity(i);
								        }
								    })
								    .create()
								    .show();								
							      }
						   });
						}

					});
					
					thread.start();							
				}
			}
		}		

		// Builds a new WebView on each call and replaces the whole activity content, game view and
		// ad overlay included, with it.
		if(funcType.equals("showWeb")){
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					// UIスレッドとの連携
					handler.post(new Runnable() {
						@SuppressLint("SetJavaScriptEnabled")
						@Override
						public void run() {
							try{
								// Any exception while building or loading the view is ignored and
								// the current content stays.
								webview = new WebView(me);
								webview.clearCache(true);
								webview.getSettings().setJavaScriptEnabled(true);
								webview.getSettings().setPluginState(WebSettings.PluginState.ON);							

								// Returning false keeps link navigation inside this WebView
								// instead of handing it to another app.
								WebViewClient web = new WebViewClient(){
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										return false;
									}
								};
								webview.setWebViewClient(web);
								webview.loadUrl(arg);
								
								final  int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
								ViewGroup parent = (ViewGroup)webview.getParent();
								if(parent != null){
									parent.removeView(webview);
								}
								// setContentView replaces the current view tree rather than adding
								// on top of it.
								me.setContentView(webview, new ViewGroup.LayoutParams(WC, WC));
							}catch (Exception e){
								
							}
						}
				    });
				}
			});
			
			thread.start();					
						
		}
		
	}
	
	/**
	 * Runs on the UI thread. It copies the image at filePath to screenshot.jpeg in the public
	 * Pictures folder, overwriting any earlier copy, then shares it along with tmess.
	 */
	public static void sendTwitter(String url, String tmess, String filePath){
		final String path = filePath;
		final String tweetMessage = tmess;
		Log.v("native", tweetMessage);
		me.runOnUiThread(new Runnable() {
			public void run() {
				byte[] data;
				
				// A read or write failure ends the share quietly, with nothing launched.
				try{
					data = readFileToByte(path);
				} catch(Exception e){
					return;
				}
				// mkdir creates only the last folder, so this relies on the parent already
				// existing.
				File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File saveFile = new File(savePath, "screenshot.jpeg");
				if(!savePath.exists()) {
					savePath.mkdir();
				}
				try{
					FileOutputStream fos = new FileOutputStream(saveFile);
					fos.write(data);
					fos.close();
				} catch (Exception e){
					return;
				}
				
		        // 投稿する画像Uri
		        Uri uri = Uri.fromFile(saveFile);

		        // インテント作成(Twitter投稿)
		        Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		        shareIntent.putExtra(Intent.EXTRA_TEXT, tweetMessage);
		        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		        shareIntent.setType("image/jpeg");

		        //インテントから呼び出すアプリ名を取得(今回はTwitterを指定)
		        String appName = "twitter";

		        // アプリの検索
		        PackageManager pm = me.getPackageManager();

		        // インテント処理できるActivityの一覧
		        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
		        int len = activityList.size();
		        boolean haveApp = false;

		        // Picks the first handler whose activity class name contains "twitter" and
		        // launches it directly.
		        for (int i=0; i<len; i++) {
		            ResolveInfo app = activityList.get(i);
		            if (!app.activityInfo.name.contains(appName)) continue; //対象外
		            // 対象アプリ発見
		            haveApp = true;
		            ActivityInfo activity = app.activityInfo;
		            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		            shareIntent.setComponent(name);
		            me.startActivity(shareIntent);
		            break;
		        }
		        // アプリを指定せずに処理('twitter'用のアプリがインストールされていない)
		        if (!(haveApp)) {
		            // With no match, the intent is launched with no component set, so the system
		            // chooses how to handle it.
		            me.startActivity(shareIntent);
		        }
		    }
		});
	}
	
	/**
	 * strInterval is a delay in seconds and strTag an int id; both go through Integer.parseInt, so
	 * non-numeric text throws NumberFormatException.
	 */
	public static void showLocalNotification(String message, String strInterval, String strTag){
		int interval = Integer.parseInt(strInterval);
		int tag = Integer.parseInt(strTag);
		
		/* アラーム設定 */
		PendingIntent sender = getPendingIntent(message, tag);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Example: strInterval "3600" sets the alarm one hour from now; RTC_WAKEUP wakes the
		// device when it fires.
		calendar.add(Calendar.SECOND, interval);
		AlarmManager am = (AlarmManager) me.getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	
	/**
	 * The message is null here because extras don't take part in PendingIntent matching, so the
	 * same tag still finds the alarm set by showLocalNotification.
	 */
	public static void cancelLocalNotification(String strTag){
		int tag = Integer.parseInt(strTag);
		/* 予約したアラーム取り消し */
		PendingIntent sender = getPendingIntent(null, tag);
		AlarmManager am = (AlarmManager) me.getSystemService(ALARM_SERVICE);
		am.cancel(sender);	
	}
	
	/**
	 * The tag is used as the request code, so each tag gets its own PendingIntent.
	 */
	private static PendingIntent getPendingIntent(String message, int tag) {
		/* alarmを設定 */
		Intent i = new Intent(me.getApplicationContext(),
				LocalNotificationReceiver.class);
		i.putExtra("notification_id", tag);
		i.putExtra("message", message);
		// FLAG_UPDATE_CURRENT makes a repeat call with the same tag reuse the PendingIntent with
		// the new message, and scheduling it again replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(me, tag,i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return sender;
	}
	
		/**
		 * Overrides from the base class that do nothing here.
		 */
		@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request code 33582 with RESULT_OK is handled here; every other result goes to the
	    // base class.
	    if (requestCode == 33582 && resultCode == RESULT_OK) { // リクエストコードが33582のもの、且つ処理結果がOKの場合
	 
	        // アプリCアプリの起動に成功すれば、activeServiceフラグを設定する（フラグ値はAPI名）
	    	boolean flg = appCCloud.Reward.isService("addpoint");
	    	// The service flag is cleared before crediting, so the same completion is not credited
	    	// twice.
	    	if (flg) {
	    	      //activeServiceフラグをクリア
	    		appCCloud.Reward.clearService("addpoint");
	    		
	    		int currentAddPoint = me.getSharedPreferences("addpoint", Activity.MODE_PRIVATE).getInt("addpoint", 0);
	    		
	    		SharedPreferences pref = me.getSharedPreferences("addpoint", Activity.MODE_PRIVATE);
	    		SharedPreferences.Editor e = pref.edit();
	    		// Adds to the unread total rather than overwriting it: two rewards before a
	    		// rewardCheck poll leave 1000.
	    		e.putInt("addpoint", currentAddPoint + 500);
	    		e.commit();	    		
	    	}
	    } else {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
		
}
