/*
 * Hosts a list with a pull-down header above it, a load-more footer row inside it and a status
 * line below it, stacked vertically. The list sends its touch, scroll and over-scroll events back
 * through the listener callbacks here. Those callbacks resize the header by half the finger
 * distance and track progress in the stateFlags bit set. On release, a timer task shrinks the
 * header in 10-pixel steps either to zero or to the header height, and reaching the header height
 * sets the refresh flag. Hitting the bottom calls onLoadMore on the refresh listener, and callers
 * end each cycle with completeRefresh or completeLoadMore, which clear the matching flag.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener,
        ScrollOverListView.OverScrollListener {
    OnRefreshListener refreshListener;
    ScrollOverListView listView;
    ImageView arrowImage;
    View loadingView;
    /**
     * Current header height in pixels as tracked by the gestures and timer tasks; setHeaderOffset
     * copies it into headerParams, while the timer tasks change only this field.
     */
    int headerOffset;
    /**
     * Set by showFooter and never cleared here; until it is set, neither pull-to-refresh nor
     * load-more reacts.
     */
    boolean footerShown;
    /**
     * When true the footer shows its all-loaded text and onOverScrollBottom stops requesting more.
     */
    boolean allLoaded;
    OnVisibleRangeListener visibleRangeListener;
    private View headerView;
    private TextView headerText;
    private TextView dateText;
    private int headerHeight;
    private LinearLayout.LayoutParams headerParams;

    private View footerView;
    private TextView footerText;
    private View footerLoading;

    private View statusView;
    private TextView statusText;

    private Context context;
    /**
     * Created with the view, so it is bound to the looper of the thread that constructs the view;
     * the timer tasks signal it instead of touching views themselves.
     */
    private Handler updateHandler = new RefreshHandler(this);
    private boolean canLoadMore;
    /**
     * Minimum finger travel in pixels, read from a dimension resource, before an over-scroll at
     * the top starts opening a closed header.
     */
    private int moveDeviation;
    /**
     * Set when an upward move has fully closed the header; it stops onScrollMove from shrinking
     * further until the next ACTION_DOWN clears it.
     */
    private boolean atTop;
    /**
     * One of the HEADER_STATE values, changed only by updateHeaderState, onScrollMove and
     * completeRefresh; it keeps the arrow animation from replaying on every move event.
     */
    private int headerState = 0;
    /**
     * Bit set of the UPDATE_FLAG values: REFRESH and LOAD stay set until completeRefresh or
     * completeLoadMore, while ONSCROLL and ONTOUCH last for one touch gesture.
     */
    int stateFlags = 0;
    private boolean initialized;
    /**
     * Raw screen Y of the last ACTION_DOWN; because it is screen-based, it does not shift when the
     * header resizes and moves the list.
     */
    private float downY;
    private static final int HEADER_STATE_NORMAL = 0;
    private static final int HEADER_STATE_Y3N = 1;
    private static final int HEADER_STATE_Y3Y = 2;
    private static final int UPDATE_FLAG_REFRESH = 0x01;
    private static final int UPDATE_FLAG_LOAD = 0x02;
    private static final int UPDATE_FLAG_ONSCROLL = 0x04;
    private static final int UPDATE_FLAG_ONTOUCH = 0x08;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    private RotateAnimation flipUpAnim;
    private RotateAnimation flipDownAnim;
    private boolean pullEnabled;
    private int firstVisible;

    public PullDownView(Context context) {
        super(context);
        this.init(context);
    }

    public PullDownView(Context context, AttributeSet attr) {
        super(context, attr);
        this.init(context);
    }

    /**
     * Marks the footer as shown, which enables both pull gestures, and stores b as allLoaded; only
     * headerParams.height is set to 0 here, while headerOffset keeps its value.
     */
    public void showFooter(boolean b) {
        this.footerShown = true;
        this.allLoaded = b;
        this.footerView.setVisibility(View.VISIBLE);
        this.updateFooterState();
        this.listView.setFooterDividersEnabled(true);
        this.headerParams.height = 0;
        this.headerView.setLayoutParams(this.headerParams);
        this.updateHeaderState();
        this.postLayoutUpdate();
    }

    /**
     * Ends a refresh by clearing the REFRESH bit and returning the header to NORMAL at zero
     * height; unless a drag is under way, updateHeaderState then takes the idle branch and stamps
     * the current time.
     */
    public void completeRefresh(boolean flag) {
        this.allLoaded = flag;
        this.updateFooterState();
        this.stateFlags = this.stateFlags & ~UPDATE_FLAG_REFRESH;
        this.headerState = HEADER_STATE_NORMAL;
        this.setHeaderOffset(0);
        this.updateHeaderState();
        this.postLayoutUpdate();
    }

    /**
     * Clearing the LOAD bit lets onOverScrollBottom request another page; flag true switches the
     * footer to its all-loaded text.
     */
    public void completeLoadMore(boolean flag) {
        this.allLoaded = flag;
        this.stateFlags = this.stateFlags & ~UPDATE_FLAG_LOAD;
        this.updateFooterState();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public ScrollOverListView getListView() {
        return this.listView;
    }

    /**
     * Ignored until init has run. Enabling passes loadDistance to the list as its bottom position;
     * disabling only refreshes the footer text.
     */
    public void setCanLoadMore(boolean canLoadMore, int loadDistance) {
        if (this.initialized) {
            this.canLoadMore = canLoadMore;
            if (canLoadMore == true) {
                this.listView.setBottomPosition(loadDistance);
            } else {
                this.updateFooterState();
            }
        }
    }

    public void setPullEnabled(boolean flag) {
        this.pullEnabled = flag;
    }

    /**
     * Rebuilds every child view and creates a new list, so a list obtained earlier from
     * getListView is no longer shown. Init also turns pull off and restores the empty refresh
     * listener, while fields it does not assign, such as stateFlags, footerShown and allLoaded,
     * keep their values.
     */
    public void reset() {
        this.removeAllViews();
        this.init(getContext());
    }

    /**
     * Adds three children in order: the header at index 0, then the list with weight 1 so it fills
     * the space left, then the status line. The header starts at its wrapped natural height until
     * showFooter or setHeaderOffset gives it an explicit height.
     */
    public void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.pullEnabled = false;
        this.headerView = LayoutInflater.from(context).inflate(
                R.layout.pulldown_header, null);
        this.headerParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.headerOffset = 0;
        this.addView(this.headerView, 0, this.headerParams);
        this.headerHeight = this.getResources().getDimensionPixelSize(
                R.dimen.pulldown_headerview_height);
        this.moveDeviation = this.getResources().getDimensionPixelSize(
                R.dimen.pulldown_move_deviation);
        this.headerText = (TextView) this.headerView
                .findViewById(R.id.pulldown_header_text);
        this.arrowImage = (ImageView) this.headerView
                .findViewById(R.id.pulldown_header_arrow);
        this.dateText = (TextView) this.headerView
                .findViewById(R.id.pulldown_header_date);
        this.loadingView = this.headerView
                .findViewById(R.id.pulldown_header_loading);

        final float centerX = 0.5f;
        final float centerY = 0.5f;
        // Both flips rotate around the arrow's center over 250 ms, and setFillAfter keeps the end
        // angle, so the up flip leaves the arrow turned 180 degrees until the down flip runs.
        flipUpAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                centerX, Animation.RELATIVE_TO_SELF, centerY);
        flipUpAnim.setDuration(250);
        flipUpAnim.setFillAfter(true);

        flipDownAnim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                centerX, Animation.RELATIVE_TO_SELF, centerY);
        flipDownAnim.setDuration(250);
        flipDownAnim.setFillAfter(true);
        this.initialized = true;

        // footer
        this.footerView = LayoutInflater.from(this.context).inflate(
                R.layout.pulldown_footer, null);
        this.footerView.setVisibility(View.GONE);
        this.footerText = (TextView) this.footerView
                .findViewById(R.id.pulldown_footer_text);
        this.footerLoading = this.footerView
                .findViewById(R.id.pulldown_footer_loading);
        this.footerView.setOnClickListener(new LoadMoreClickListener(this));

        // The footer belongs to the list itself, so it scrolls as the last row and is counted by
        // getFooterViewsCount; the list reports over-scroll and scroll events back to this view.
        this.listView = new ScrollOverListView(context);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setId(android.R.id.list);
        this.listView.addFooterView(this.footerView);
        this.listView.setOverScrollListener(this);
        this.listView.setOnScrollListener(this);
        ColorDrawable sage = new ColorDrawable(this.getResources().getColor(
                R.color.sage));
        this.listView.setDivider(sage);
        this.listView.setDividerHeight(1);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.listView.setCacheColorHint(0);
        this.listView.setSmoothScrollbarEnabled(true);
        this.listView.setSelected(false);
        this.listView.setBackgroundResource(R.drawable.layout_white_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = 1f;
        // Margins are raw pixels, not scaled by screen density.
        params.topMargin = 10;
        params.bottomMargin = 10;
        params.leftMargin = 10;
        params.rightMargin = 10;
        this.addView(this.listView, params);

        this.statusView = LayoutInflater.from(this.context).inflate(
                R.layout.pulldown_status, null);
        this.statusText = (TextView) this.statusView
                .findViewById(R.id.pulldown_status_text);
        this.addView(this.statusView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Gives refreshListener a non-null value before setRefreshListener is called.
        this.refreshListener = new EmptyRefreshListener(this);
    }

    public void setStatusText(String text) {
        this.statusText.setText(text);
    }

    /**
     * 根据状态更新header显示内容
     */
    void updateHeaderState() {
        // REFRESH is checked first, so a running refresh keeps the spinner whatever the other bits
        // say.
        if ((this.stateFlags & UPDATE_FLAG_REFRESH) == UPDATE_FLAG_REFRESH) {
            this.arrowImage.clearAnimation();
            this.arrowImage.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.headerText.setText("正在刷新中...");
            // 下拉中
        } else if ((this.stateFlags & UPDATE_FLAG_ONSCROLL) == UPDATE_FLAG_ONSCROLL) {
            // With headerHeight 80, a header 80 pixels or taller flips the arrow up once; the Y3Y
            // check stops the animation restarting on each later move.
            if (this.headerParams.height >= this.headerHeight) {
                // 超过可以刷新的高度显示“松开可以刷新”
                if (this.headerState != HEADER_STATE_Y3Y) {
                    this.arrowImage.setVisibility(View.VISIBLE);
                    this.loadingView.setVisibility(View.GONE);
                    this.dateText.setVisibility(View.VISIBLE);
                    this.headerState = HEADER_STATE_Y3Y;
                    this.headerText.setText("松开可以刷新");
                    this.arrowImage.startAnimation(this.flipUpAnim);
                }
            } else
            // 低于可以刷新的高度显示“下拉可以刷新”
            if (this.headerState != HEADER_STATE_Y3N
                    && this.headerState != HEADER_STATE_NORMAL) {
                // Reached only from Y3Y, because NORMAL and Y3N are excluded; a header that never
                // crossed the threshold stays NORMAL and its arrow is left untouched.
                this.arrowImage.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
                this.dateText.setVisibility(View.VISIBLE);
                this.headerState = HEADER_STATE_Y3N;
                this.headerText.setText("下拉可以刷新");
                this.arrowImage.startAnimation(this.flipDownAnim);
            }
        } else
        // 闲置状态,显示“下拉可以刷新”
        {
            // Idle branch: resets the header widgets and stamps the current time, which is what
            // completeRefresh reaches once REFRESH is cleared.
            this.loadingView.setVisibility(View.GONE);
            this.dateText.setVisibility(View.VISIBLE);
            this.arrowImage.setVisibility(View.VISIBLE);
            this.headerText.setText("下拉可以刷新");
            this.dateText.setText("更新于："
                    + dateFormat.format(new Date(System.currentTimeMillis())));

        }
    }

    /**
     * allLoaded takes priority over the LOAD bit, so a fully loaded list never shows the footer
     * spinner.
     */
    void updateFooterState() {
        if (!this.initialized) {
            return;
        }
        if (this.allLoaded) {
            this.footerText.setText("已加载全部文件");
            this.footerLoading.setVisibility(View.GONE);
        } else if ((this.stateFlags & UPDATE_FLAG_LOAD) == UPDATE_FLAG_LOAD) {
            this.footerText.setText("加载更多中...");
            this.footerLoading.setVisibility(View.VISIBLE);
        } else {
            this.footerText.setText("更多");
            this.footerLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The only place the header's layout height follows headerOffset; the callers here clamp first
     * and pass only values of 0 or more.
     */
    void setHeaderOffset(int y) {
        this.headerOffset = y;
        this.headerParams.height = y;
        this.headerView.setLayoutParams(this.headerParams);
    }

    /**
     * Posts ScrollPositionRunnable to the current thread's queue with no delay, so it runs after
     * the current call returns rather than inside it.
     */
    private void postLayoutUpdate() {
        Handler handler = new Handler();
        ScrollPositionRunnable runable = new ScrollPositionRunnable(this);
        handler.postDelayed(runable, 0);
    }

    /**
     * 触屏事件时调用,确认是否控制header
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new touch sets ONTOUCH, which makes any running header timer task cancel itself,
        // and clears atTop for the new gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.stateFlags = this.stateFlags | UPDATE_FLAG_ONTOUCH;
            this.atTop = false;
            this.downY = ev.getRawY();
            Log.d("PullDownView", "pulldownview.onIntercept:" + this.downY);
        }
        // Returns the default ViewGroup result, so recording the touch does not take it away from
        // the list.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchDown(MotionEvent ev) {
        return false;
    }

    /**
     * 最上方经过时触发事件(此事件执行在触屏时)
     */
    @Override
    public boolean onOverScrollTop(MotionEvent ev, int distance) {
        // Always returns true, even when the event is ignored.
        boolean res = true;
        // 刷新中或不允许下拉时不处理
        if ((this.stateFlags & UPDATE_FLAG_REFRESH) == UPDATE_FLAG_REFRESH
                || this.pullEnabled == false) {
            return res;
        }

        // 底下尚没有FOOTER时不处理
        if (this.footerShown == false) {
            return res;
        }
        // A closed header opens only after the finger has moved moveDeviation pixels from downY,
        // but once open, every over-scroll grows it. For example, a distance of -30 adds ceil(30 /
        // 2) = 15 pixels, so the header moves at half the finger speed.
        if (this.headerParams.height > 0
                || (int) Math.abs(ev.getRawY() - this.downY) >= this.moveDeviation) {
            // 最上方滚动变更header显示，减慢上拉幅度
            int newHeaderHeight = (int) Math
                    .ceil(Math.abs(distance) / 2d);
            this.headerOffset += newHeaderHeight;
            if (this.headerOffset >= 0) {
                this.setHeaderOffset(this.headerOffset);
                this.updateHeaderState();
            }
        }

        return res;
    }

    @Override
    public boolean onOverScrollBottom(MotionEvent ev, int distance) {
        boolean res;
        // 未在加载中、已有FOOTER、允许加载且尚未全部加载时才处理
        if ((this.stateFlags & UPDATE_FLAG_LOAD) != UPDATE_FLAG_LOAD
                && this.footerShown && this.canLoadMore
                && this.allLoaded == false) {
            ScrollOverListView listView = this.listView;
            // Counts data rows only; if the footer is the only row, count is 0 and nothing loads,
            // though the method still returns true.
            int count = listView.getCount() - listView.getHeaderViewsCount()
                    - listView.getFooterViewsCount();
            if (count > 0) {
                // LOAD is set before onLoadMore, so further bottom over-scrolls are ignored until
                // completeLoadMore clears it.
                this.stateFlags = this.stateFlags | UPDATE_FLAG_LOAD;
                this.updateFooterState();
                // 执行加载更新
                this.refreshListener.onLoadMore();
            }
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    @Override
    public boolean onScrollMove(MotionEvent ev, int distance) {
        boolean res = true;
        // ONSCROLL makes updateHeaderState use its drag branches instead of the idle one until
        // onTouchUp clears it.
        this.stateFlags = this.stateFlags | UPDATE_FLAG_ONSCROLL;
        if (this.atTop == false) {
            // 判定是否过界，如果有上拉距离或需要回滚，不用判定，否则判定为ONSCROLL
            if (this.headerParams.height <= 0 || distance >= 0) {
                res = false;
                return res;
            }
            // 最上方滚动变更header显示，减慢上拉幅度
            int newHeaderHeight = (int) Math
                    .ceil(Math.abs(distance) / 2d);
            this.headerOffset -= newHeaderHeight;
            if (this.headerOffset > 0) {
                this.setHeaderOffset(this.headerOffset);
                this.updateHeaderState();
            } else {
                this.headerState = HEADER_STATE_NORMAL;
                this.headerOffset = 0;
                this.setHeaderOffset(this.headerOffset);
                this.atTop = true;
            }
        }

        return res;
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        // 取消UPDATE_FLAG_ONSCROLL和UPDATE_FLAG_ONTOUCH标识
        this.stateFlags = this.stateFlags & ~UPDATE_FLAG_ONSCROLL;
        this.stateFlags = this.stateFlags & ~UPDATE_FLAG_ONTOUCH;
        boolean res = false;
        // A release with the header open, or just closed by an upward move, starts a daemon Timer
        // that ticks every 10 ms on its own thread.
        if (this.headerParams.height > 0 || atTop) {
            res = true;
            // 滚动
            int overflow = this.headerOffset - this.headerHeight;
            Timer timer = new Timer(true);
            if (overflow < 0) {
                timer.scheduleAtFixedRate(new ScrollBackTask(), 0, 10);
            } else {
                timer.scheduleAtFixedRate(new ScrollToRefreshTask(), 0, 10);
            }
        }
        return res;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On idle, reports the first visible position and the number of visible children; if the
        // last child is the list's final row, that row is the footer and is subtracted. For
        // example, with firstVisible 10, 6 children and getCount 16, the check is 10 + 6 - 1 = 15
        // = 16 - 1, so count becomes 5.
        if (scrollState == SCROLL_STATE_IDLE
                && PullDownView.this.visibleRangeListener != null) {
            int count = this.listView.getChildCount();
            if (this.firstVisible + this.listView.getChildCount() - 1 == this.listView
                    .getCount() - 1) {
                count = count - this.listView.getFooterViewsCount();
            }
            PullDownView.this.visibleRangeListener.onVisibleRange(
                    this.firstVisible, count);
        }
        switch (scrollState) {
        case SCROLL_STATE_FLING:
            break;
        case SCROLL_STATE_IDLE:
            break;
        case SCROLL_STATE_TOUCH_SCROLL:
            break;

        default:
            break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Cached for onScrollStateChanged, which is not passed the first visible position.
        this.firstVisible = firstVisibleItem;
    }

    public interface OnRefreshListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * Receives the first visible position and the number of visible data rows once scrolling
     * settles.
     */
    public interface OnVisibleRangeListener {
        public void onVisibleRange(int start, int count);
    }

    /**
     * represent rolling or rollback execution flow
     */
    class ScrollBackTask extends TimerTask {

        @Override
        public void run() {
            // 如果正在滑动，则取消
            if ((PullDownView.this.stateFlags & UPDATE_FLAG_ONTOUCH) == UPDATE_FLAG_ONTOUCH) {
                this.cancel();
                return;
            }

            // Each tick removes 10 pixels and sends message 1 to updateHandler; the last tick
            // clamps to 0 before signalling. For example, from 35 the ticks give 25, 15, 5, then
            // 0, and the task cancels.
            PullDownView.this.headerOffset -= 10;
            if (PullDownView.this.headerOffset > 0) {
                PullDownView.this.updateHandler.sendEmptyMessage(1);
            } else {
                PullDownView.this.headerOffset = 0;
                PullDownView.this.updateHandler.sendEmptyMessage(1);
                this.cancel();
            }
        }
    }

    class ScrollToRefreshTask extends TimerTask {
        final PullDownView owner = PullDownView.this;

        @Override
        public void run() {
            // 如果正在滑动，则取消

            if ((PullDownView.this.stateFlags & UPDATE_FLAG_ONTOUCH) == UPDATE_FLAG_ONTOUCH) {
                this.cancel();
                return;
            }

            // Steps down 10 pixels per tick toward headerHeight, clamping exactly to it on the
            // last tick.
            PullDownView.this.headerOffset -= 10;
            if (PullDownView.this.headerOffset > PullDownView.this.headerHeight) {
                PullDownView.this.updateHandler.sendEmptyMessage(1);
            } else {
                PullDownView.this.headerOffset = PullDownView.this.headerHeight;
                PullDownView.this.updateHandler.sendEmptyMessage(1);
                // 执行一个正在加载的线程
                if (PullDownView.this.footerShown
                        && (PullDownView.this.stateFlags & UPDATE_FLAG_REFRESH) != UPDATE_FLAG_REFRESH) {
                    PullDownView.this.stateFlags = PullDownView.this.stateFlags
                            | UPDATE_FLAG_REFRESH;
                    PullDownView.this.updateHandler
                            .post(new HideLoadingRunnable(this));
                }
                this.cancel();
            }
        }
    }

}
