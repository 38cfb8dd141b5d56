/*
 * Paged help screen built on ScrollLayout, with three dot indicators that show the current page
 * and also act as navigation. On a first run, as reported by SettingActivity.isFirstRun, it goes
 * fullscreen, hides the top bar and shows a start button on the third page that closes the screen.
 * markFirstRunDone is called at the end of onCreate. Page changes, whether from swiping or from
 * dot taps, go through onPageChanged to updateDots. Back simply finishes the activity.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.widget.ScrollLayout;

/**
 *QuickHelpActivity.
 *供用户使用前和使用时查看帮助.
 */
public class QuickHelpActivity extends MyActivity implements ScrollLayout.OnPageChangeListener {

	private ScrollLayout scrollLayout;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private RelativeLayout startLayout;
	//控制Layout
	private RelativeLayout viewTopLayout;
	private DotClickListener dotClickListener;
	/**
	 * Read once in onCreate; it decides both the fullscreen layout and whether the start button
	 * can appear.
	 */
	private boolean fullScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fullScreen = SettingActivity.isFirstRun(this);
		// Window flags are set before setContentView, while the window is still being configured.
		if(fullScreen)
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.quickhelp);
		scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutID);
		scrollLayout.setOnPageChangeListener(this);
		dotClickListener = new DotClickListener();
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        viewTopLayout = (RelativeLayout)findViewById(R.id.view_top);
        startLayout = (RelativeLayout)findViewById(R.id.rlStart);
        if(fullScreen)
        viewTopLayout.setVisibility(RelativeLayout.GONE);
        dot1.setOnClickListener(dotClickListener);
        dot2.setOnClickListener(dotClickListener);
        dot3.setOnClickListener(dotClickListener);
        startLayout.setOnClickListener(dotClickListener);
        // The start button begins invisible; updateDots reveals it only on page 2 in fullscreen
        // mode.
        startLayout.setVisibility(RelativeLayout.INVISIBLE);
        // Called after fullScreen has been read, so the current visit is still treated as the
        // first run.
        SettingActivity.markFirstRunDone(this);
	}

	@Override
	public void onPageChanged(ScrollLayout src, int whichScreen) {
		// Pages 0 to 4 are passed to updateDots; any other index is only logged.
		if(whichScreen>=0 && whichScreen<=4){
			updateDots(whichScreen);
		}else{
			Log.e("QuickHelpActivity", "onScreenChanged:" + whichScreen);
		}
	}
	
	/**
	 * Page 0 highlights dot1, page 1 dot2, and the last page 2 highlights dot3 and, in fullscreen,
	 * shows the start button. Pages 3 and 4 leave all dots blue.
	 */
	private void updateDots(int whichScreen){
		// Every dot is reset to blue first so that at most one dot is white afterwards, and the
		// start button is hidden until page 2 shows it again.
		startLayout.setVisibility(RelativeLayout.INVISIBLE);
		dot1.setImageResource(R.drawable.dotblue);
		dot2.setImageResource(R.drawable.dotblue);
		dot3.setImageResource(R.drawable.dotblue);
		if(whichScreen == 0)
			dot1.setImageResource(R.drawable.dotwhite);
		else if(whichScreen == 1)
			dot2.setImageResource(R.drawable.dotwhite);
		else if(whichScreen == 2){
			dot3.setImageResource(R.drawable.dotwhite);
			if(fullScreen)
			startLayout.setVisibility(RelativeLayout.VISIBLE);
		}

	}
	
	private class DotClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v){
			switch(v.getId()){
			case R.id.dot1:
				scrollLayout.setCurrentPage(0);
				// onPageChanged is called directly after setCurrentPage so the dots follow the tap
				// straight away.
				onPageChanged(scrollLayout, 0);
				break;
			case R.id.dot2:
				scrollLayout.setCurrentPage(1);
				onPageChanged(scrollLayout, 1);
				break;
			case R.id.dot3:
				scrollLayout.setCurrentPage(2);
				onPageChanged(scrollLayout, 2);
				break;
			case R.id.rlStart:
				// Falls through into the empty default, so nothing else runs after finishing.
				QuickHelpActivity.this.finish();
			default:
			}
		}
	}
	
	 @Override
	 public void onBackPressed(){
	 	 // Finishes directly instead of calling the superclass back handling.
	 	 this.finish();
	 }

}
