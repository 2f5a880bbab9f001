/*
 * Hosts the game. onCreate makes a full-screen window, configures an EgretGameEngine with its
 * options and loading view, and starts platform SDK initialisation through PF_UC. Only when that
 * SDK reports success does PF_UC call startLoad, which initialises the engine, shows its view and
 * wires the game bridge. A notice panel, made of a WebView and a close button, is built once and
 * attached or detached when the game asks. Lifecycle and back-key events go to the engine, the
 * analytics and the SDK exit flow.
 */
package com.brivovia.mu.uc;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dataeye.DCAgent;
import com.brivovia.mu.GameLoadingView;
import com.brivovia.mu.plat.PF_UC;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class Main extends Activity {
    
    private static final String EGRET_ROOT = "egret";
    private static final String EGRET_PUBLISH_ZIP = "game_code_151208145815.zip";
    
    public  EgretGameEngine gameEngine;
    private PF_UC pf;
    private String egretRoot;
    private String gameId;
    private String loaderUrl;
    private String updateUrl;
    private FrameLayout window;
    private Button mButton;
    private WebView wv;
    
    @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	//设置窗口全屏 
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Window features must be requested before any content view is set, and that happens later
    	// in startLoad.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
	    egretRoot = new File(this.getFilesDir(), EGRET_ROOT).getAbsolutePath();
	    gameId = "local";
	    
	    // This must run before getGameOptions, which reads loaderUrl and updateUrl. Mode 1 leaves
	    // updateUrl null.
	    setLoaderUrl(1);
	    gameEngine = new EgretGameEngine();
	    HashMap<String,Object> options = getGameOptions();
	    gameEngine.game_engine_set_options(options);
	    // The loading view is handed over before game_engine_init, which runs only later from
	    // startLoad.
	    gameEngine.game_engine_set_loading_view(new GameLoadingView(this));  
	    DCAgent.setDebugMode(BuildConfig.DEBUG);
		DCAgent.setReportMode(2);
		pf = new PF_UC(this);
		pf.initSDK();
	}
    
    
    /**
     * PF_UC calls this after SDK init succeeds. initEgret must follow game_engine_init because it
     * fetches the external interface from the engine.
     */
    public void startLoad(){
        gameEngine.game_engine_init(this);
        View gameEngineView = gameEngine.game_engine_get_view();
        
        window = new FrameLayout(this);
        setContentView(window);
        //绑定游戏画面
        window.addView(gameEngineView);
        
        pf.initEgret();
        // Builds the notice views without attaching them. showNotice needs both these views and
        // window to exist.
        initNotice();
    }
    
    private WebView createWebView(){
    	WebView wv = new WebView(this);
    	wv.setWebViewClient(new WebViewClient(){
            // Loading the URL in the same view and returning true keeps link clicks inside the
            // notice panel.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
             }
        });
    	
    	DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        int h = mDisplayMetrics.heightPixels;
        // The panel is 80% by 70% of the screen, offset 10% from the left and top, so on 1080x1920
        // it is 864x1344 at (108, 192).
        int hh = (int)(h * 0.7);
        int ww = (int)(w * 0.8);
        int left = (int)(w*0.1);
        int top = (int)(h*0.1);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ww, hh);
        wv.setLayoutParams(webParams);
        wv.setX(left);
        wv.setY(top);
        return wv;
    }
    
    private void initNotice(){
    	wv = createWebView();
    	
    	mButton = new Button(this);
    	mButton.setText("退出");
    	mButton.setBackgroundColor(Color.parseColor("#0099FF"));
    	mButton.setTextSize(17);
    	mButton.setTextColor(Color.parseColor("#FFFFFF"));
    	DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        int h = mDisplayMetrics.heightPixels;
        int ww = (int)(w*0.4);
        int hh = (int)(h*0.06);
        // The button is 40% of the width and centred horizontally, so on 1080x1920 it is 432x115
        // at (324, 1593).
        int left = (w - ww)/2;
        int top = (int)(h*0.83);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ww, hh);
        mButton.setLayoutParams(buttonParams);
        mButton.setX(left);
    	mButton.setY(top);
    	
    	mButton.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			hideNotice();
			}
    	});
    }
    
    /**
     * Detaches each view from its parent, if it has one, so it can be added again. A null parent
     * means the view is not shown.
     */
    private void hideNotice(){
    	ViewGroup parent = (ViewGroup)wv.getParent();
		if(parent != null){
			parent.removeView(wv);
		}
		
		ViewGroup parent1 = (ViewGroup)mButton.getParent();
		if (parent1 != null) {
			parent1.removeView(mButton);
		}
    }
    
    public void showNotice(String url){
    	// Removing first avoids adding a view that already has a parent, which Android rejects, so
    	// repeated notices reuse the same views.
    	hideNotice();
    	window.addView(wv);
    	window.addView(mButton);
    	
    	wv.loadUrl(url);
    }
    
    private HashMap<String,Object> getGameOptions() {
        HashMap<String,Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.egretRoot", egretRoot);
        options.put("egret.runtime.gameId", gameId);
        options.put("egret.runtime.loaderUrl", loaderUrl);
        options.put("egret.runtime.updateUrl", updateUrl);
        return options;
    }
    
    /**
     * Mode 1 sets a remote loader URL and mode 2 blanks both URLs. Any other mode uses the bundled
     * zip name.
     */
    private void setLoaderUrl(int mode) {
    	switch (mode) {
    		case 1:
    			this.loaderUrl = "https://game.example/mu_key/ios_app/ios_app_1_5_1/new_version.php?v=a160";
    			break;
            case 2:
                this.loaderUrl = "";
                this.updateUrl = "";
                break;
            default:
                this.loaderUrl = EGRET_PUBLISH_ZIP;
                this.updateUrl = "";
                break;
        }
    }

    @Override
    public void onPause() {
    	super.onPause();
        gameEngine.game_engine_onPause();
        DCAgent.onPause(this);
	}
    
    @Override
	public void onResume() {
		super.onResume();
		gameEngine.game_engine_onResume();
		DCAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 返回键
				// Returning true consumes Back, so the activity closes only if the SDK exit
				// callback ends the process.
				pf.exitSDK();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
