/*
 * Lists the user's orders. onCreate shows a cancelable spinner dialog and starts OrderLoadRunnable
 * on a new thread, giving it this activity and the dialog. It then looks up the list, progress and
 * click-to-refresh panels and builds the "更多" footer with its load-more listener. showOrderList
 * expects orders to be set: it shows at most pageSize rows first, adds the footer when more
 * remain, and records the count in shownCount for OrderListAdapter and the other listeners, which
 * all receive this activity. setLayoutVisibility switches the three panels on or off.
 */
package cn.welravia.android.sipipc;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.model.OrderInfo;
import cn.welravia.android.widget.TitleBar;

import java.util.List;

public class OrderQueryActivity extends MyActivity {
    
    /**
     * Caches the four text views of one order row.
     */
    class OrderViewHolder {

        TextView seqText;

        TextView dateText;

        TextView amountText;

        TextView dealCodeText;
    }

    /**
     * Must be non-null before showOrderList runs, since that method reads its size directly.
     */
    List<OrderInfo> orders;

	LinearLayout listLayout;

    private TitleBar titleBar;

    RelativeLayout progressBarLayout; 

    private RelativeLayout clickRefreshLayout; 

    LinearLayout errorLayout; 

    RelativeLayout emptyLayout;

    RelativeLayout searchLayout; 

    RelativeLayout topLayout; 

    RelativeLayout bottomLayout; 

    ListView listView;

    BaseAdapter adapter;

    /**
     * Number of orders currently exposed in the list. It starts at 0 and is set in showOrderList.
     */
    int shownCount = 0;

    final int pageSize = 15;

    View footerView;

    TextView moreStateText;

    private RelativeLayout loadMoreLayout;

    private ImageView refreshImage;

    /**
     * Receives this activity so that its messages can act on the views and fields above.
     */
    Handler handler = new OrderQueryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_orderquery);

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("单号查询");
        // The dialog is shown before the loader thread starts and is passed to OrderLoadRunnable
        // together with this activity.
        ProgressDialog progressDialog = new ProgressDialog(OrderQueryActivity.this);
        progressDialog.setMax(1000);
        progressDialog.setMessage("加载中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
        new Thread(new OrderLoadRunnable(this, progressDialog)).start();

        // 初始化各种layout.
        listLayout = (LinearLayout) findViewById(R.id.ll_order_list);
        progressBarLayout = (RelativeLayout) findViewById(R.id.rl_progress_bar);
        clickRefreshLayout = (RelativeLayout) findViewById(R.id.rl_click_refresh);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        // The error panel starts hidden; nothing in this class shows it again.
        errorLayout.setVisibility(View.GONE);

        // Inflated with no parent and attached to the list only when the orders exceed one page.
        footerView = getLayoutInflater().inflate(R.layout.loadmore_forlistview, null);
        moreStateText = (TextView) footerView.findViewById(R.id.tv_more_state);
        moreStateText.setText("更多");
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.rl_loadmore);
        loadMoreLayout.setOnClickListener(new LoadMoreClickListener(this));
        // The refresh image is looked up in the activity layout, unlike the load-more row, which
        // belongs to the footer.
        refreshImage = (ImageView) findViewById(R.id.iv_click);
        refreshImage.setOnClickListener(new OrderRefreshClickListener(this));

    }

    public void showOrderList() {
        // The list view is looked up again on every call.
        listView = (ListView) findViewById(R.id.lv_order_list);

        // With 40 orders, shownCount becomes 15 and the footer is added. With 15 orders, all 15
        // are shown and no footer is added. With none, shownCount is 0 and only the toast appears.
        if (orders.size() <= pageSize) {
            shownCount = orders.size();
        } else {
            shownCount = pageSize;
            // The footer is added before setAdapter below, which older ListView versions require.
            listView.addFooterView(footerView);
        }

        if (orders.size() > 0) {
            adapter = new OrderListAdapter(this);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new OrderItemClickListener(this));
            listView.setOnItemLongClickListener(new OrderItemLongClickListener(this));
        } else {
            // 无记录.
            Toast.makeText(this, "暂无订单记录", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the top edge of the window's visible frame, which equals the status bar height when
     * that bar sits at the top of the screen.
     */
    final int getStatusBarTop() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * Each flag maps to VISIBLE or GONE, so a hidden panel also gives up its space in the layout.
     */
    final void setLayoutVisibility(boolean listVisible, boolean progressBarVisible,
            boolean refreshVisible) {
        if (listVisible) {
            listLayout.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.GONE);
        }
        if (progressBarVisible) {
            progressBarLayout.setVisibility(View.VISIBLE);
        } else {
            progressBarLayout.setVisibility(View.GONE);
        }
        if (refreshVisible) {
            clickRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            clickRefreshLayout.setVisibility(View.GONE);
        }
    }

}
