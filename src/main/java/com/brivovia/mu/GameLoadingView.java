/*
 * Draws a loading screen for the game engine: a caption and a thin horizontal progress bar, both
 * placed as fractions of the screen size, and progress callbacks that set the bar directly.
 */
package com.brivovia.mu;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GameLoadingView extends FrameLayout{

	private ProgressBar bar;
	private TextView tv;
	private ImageView mImageView;
	
	public GameLoadingView(Activity context) {
		super(context);
		tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setText("Game Loading...");
		
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		
		addView(bar);
		addView(tv);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        int h = mDisplayMetrics.heightPixels;
        
        // Positions are absolute pixels taken from the display metrics. On a 1080x1920 screen the
        // caption lands at (108, 1228).
        int left = (int)(w*0.1);
        int top = (int)(h*0.64);
        tv.setTextSize(22);
        tv.setX(left);
        tv.setY(top);
		
        // The bar is 80% of the width and 1% of the height, so on 1080x1920 it is 864x19 at (108,
        // 1344), just below the caption.
        int hh = (int)(h*0.01);
        int ww = (int)(w*0.8);
        left = (int)(w*0.1);
        top = (int)(h*0.7);
		FrameLayout.LayoutParams barParams = new LayoutParams(ww, hh);
		bar.setLayoutParams(barParams);
        bar.setX(left);
        bar.setY(top);
	}

	/**
	 * The cast truncates the float, so 42.9 shows as 42, and the bar keeps ProgressBar's default
	 * maximum of 100.
	 */
	public void onProgress(float progress) {
		bar.setProgress((int)progress);
	}
	
	public void onGameZipUpdateProgress(float percent){
		bar.setProgress((int)percent);
	}
	
	public void onGameZipUpdateError(){
	}
	
	public void onGameZipUpdateSuccess(){
	}
}
