/*
 * Paged first-run guide: a ScrollLayout holds the pages and a row of ImageViews marks the current
 * one. The current page's indicator is disabled and all others are enabled. Page changes reported
 * by ScrollLayout move that marker through showPage. Touches on the fourth page go to a separate
 * touch listener.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.widget.ScrollLayout;

public class FirstHelpActivity extends MyActivity implements ScrollLayout.OnPageChangeListener{

	Context context =this ;
	
	private ScrollLayout scrollLayout;// 引导页面的滚动layout
	private ImageView[] pageIndicators;//引导页面的小圆点
	private LinearLayout indicatorLayout;//引导页面的小圆点的layout
	private int pageCount;//引导页面数量
	private int currentPage;//当前选中的小圆点位置
	private RelativeLayout mainLayout;
	private RelativeLayout help4Layout;
	
	private View.OnTouchListener touchListener= new FirstHelpTouchListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_firsthelp);
		
		initViews();
	}
	
	private void initViews(){
		scrollLayout=(ScrollLayout)findViewById(R.id.ScrollLayout);
		indicatorLayout=(LinearLayout)findViewById(R.id.llayout);
		mainLayout = (RelativeLayout)findViewById(R.id.mainRLayout);
		help4Layout =(RelativeLayout)findViewById(R.id.rl_help4);//第四个布局页面

		// The indicator layout must have at least as many children as there are pages; otherwise
		// getChildAt returns null and setEnabled throws.
		pageCount=scrollLayout.getChildCount();//设置总的页数
		pageIndicators=new ImageView[pageCount];
		
		for(int i=0;i<pageCount;i++){
			pageIndicators[i]=(ImageView) indicatorLayout.getChildAt(i);
			pageIndicators[i].setEnabled(true);
			pageIndicators[i].setTag(i);
		}
		
		currentPage=0;//设置当前页面为0
		// A disabled indicator is how the current page is marked.
		pageIndicators[currentPage].setEnabled(false);//当前页面的小圆点设为不可用
		scrollLayout.setOnPageChangeListener(this);//将this作为页面切换监听器传入 ScrollLayout
		
		help4Layout.setOnTouchListener(touchListener);
	}

	/***
	 * 滚动响应方法
	 */
	@Override
	public void onPageChanged(ScrollLayout view, int index) {
		showPage(index);
	}
	
	private void showPage(int position){
		// Ignores indices out of range and repeats of the current page; with four pages, -1 and 4
		// are dropped, and 2 while on page 2 changes nothing.
		if(position<0|| position>pageCount-1||currentPage==position){
			return;
		}
		
		pageIndicators[currentPage].setEnabled(true);
		pageIndicators[position].setEnabled(false);
		currentPage=position;
	}

}
