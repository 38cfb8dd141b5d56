/*
 * Screen that shows data-traffic figures counted from a stored start time. onCreate binds the
 * start-time label and six size labels, gives both buttons one click listener and starts SyncTask
 * with TrafficDataCallback and that start time. showTraffic fills the labels from a TrafficCounts.
 * formatStartTime turns the stored 14-digit stamp into a readable date, and currentTimestamp
 * produces a stamp in that same yyyyMMddHHmmss layout.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.android.sipipc.async.SyncTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.remotefile.RemoteFileInfo;
import cn.welravia.android.sipipc.secure.TrafficCounts;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficAmountActivity extends MyActivity {
	private Button backButton;
	private Button resetButton;
	TextView startTimeText;
	TextView wifiDayText;
	TextView wifiAllText;
	TextView wifiMonthText;
	TextView mobileDayText;
	TextView mobileMonthText;
	TextView mobileAllText;
	String trafficStartTime;
	Context context;
	String pendingTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_trafficamount);
		context = this;
		startTimeText = (TextView) findViewById(R.id.tvStartTime);
		backButton = (Button) findViewById(R.id.btBack);
		resetButton = (Button) findViewById(R.id.btResetTraffic);
		wifiAllText = (TextView) findViewById(R.id.tv_traffic_wifi_all);
		wifiMonthText = (TextView) findViewById(R.id.tv_traffic_wifi_month);
		wifiDayText = (TextView) findViewById(R.id.tv_traffic_wifi_day);
		mobileAllText = (TextView) findViewById(R.id.tv_traffic_3g_all);
		mobileMonthText = (TextView) findViewById(R.id.tv_traffic_3g_month);
		mobileDayText = (TextView) findViewById(R.id.tv_traffic_3g_day);
		
		backButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);

		// The start time is read once here and reused by showTraffic for the label.
		trafficStartTime = SettingActivity.getTrafficStartTime(context);
		SyncTask fetcher = new SyncTask(context, new TrafficDataCallback(this), true, trafficStartTime, null);
		fetcher.execute(new String[] { "" });
	}

	/**
	 * Each label is set from one TrafficCounts field through RemoteFileInfo.formatSize; the
	 * start-time label is reformatted from trafficStartTime.
	 */
	final void showTraffic(TrafficCounts counts) {
		startTimeText.setText(formatStartTime(trafficStartTime));
		wifiAllText.setText(RemoteFileInfo.formatSize(counts.mobileTxBytes));
		wifiMonthText.setText(RemoteFileInfo.formatSize(counts.wifiTxBytes));
		wifiDayText.setText(RemoteFileInfo.formatSize(counts.lastUpdateTime));
		mobileAllText.setText(RemoteFileInfo.formatSize(counts.mobileRxBytes));
		mobileMonthText.setText(RemoteFileInfo.formatSize(counts.wifiRxBytes));
		mobileDayText.setText(RemoteFileInfo.formatSize(counts.sampleCount));
	}
	
	/**
	 * Splits a yyyyMMddHHmmss string into yyyy-MM-dd HH:mm:ss; for example, 20130501083015 becomes
	 * 2013-05-01 08:30:15. Characters past the fourteenth are ignored.
	 */
	static String formatStartTime(String input) {
		// Returned unchanged when the input is null or shorter than 14 characters, since substring
		// or the null access throws inside the try.
		String output = "2013-01-01 00:00:00";
		try {
			output = new StringBuilder()
					.append(input.substring(0, 4)).append("-")
					.append(input.substring(4, 6)).append("-")
					.append(input.substring(6, 8)).append(" ")
					.append(input.substring(8, 10)).append(":")
					.append(input.substring(10, 12)).append(":")
					.append(input.substring(12, 14)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View.OnClickListener clickListener = new TrafficResetClickListener(this);

	/**
	 * Stamp of the current moment in the default time zone, in the 14-digit layout formatStartTime
	 * parses.
	 */
	final String currentTimestamp() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}

}
