/*
 * Runs one SDK job, chosen by a type string, on whatever thread executes it. The ReportItem
 * constructor queues an action and the ActionEvent constructor queues a custom event. The string
 * constructor selects saving to the database, uploading stored data, or sending the online report.
 */
package cn.welravia.android.usragent;

import android.content.Context;

import cn.welravia.android.usragent.common.Logger2;
import cn.welravia.android.usragent.data.ActionEvent;
import cn.welravia.android.usragent.data.ReportItem;

final class ServiceTask implements Runnable {
	private Context context;
	private static final Object syncObject = new Object();
	private String type;
	private ReportItem item;
	private ActionEvent customItem;

	public ServiceTask(Context context, ReportItem item) {
		this.context = context;
		type = "TYPE_ADD_ITEM";
		this.item = item;
	}
	
	public ServiceTask(Context context, ActionEvent item) {
		this.context = context;
		type = "CUSTOMTYPE_ADD_ITEM";
		customItem = item;
	}

	/**
	 * Only the fields that match the chosen type are set; item and customItem stay null for
	 * string-typed tasks.
	 */
	public ServiceTask(Context context, String task_type) {
		this.context = context;
		type = task_type;
	}

	@Override
	public void run() {
			// Does nothing at all unless Logger2.enabled is true.
			if (!Logger2.enabled) {
				return;
			}
			Logger2.info("ServiceThread", "TYPE:" + type);
			if (type.equals("TYPE_ADD_ITEM")) {
				ActionAgent.addAction(context, item);
			}  else if (type.equals("CUSTOMTYPE_ADD_ITEM")) {
				CustomActionAgent.addEvent(context, customItem);
			} else if (type.equals("TYPE_SAVE_DB")) {
				Logger2.verbose("TYPE_SAVE_DB start");
				ActionAgent.flushToDB(context);
				CustomActionAgent.saveEventsToDb(context);
				Logger2.verbose("TYPE_SAVE_DB ok");
			} else if (type.equals("TYPE_UPLOAD_DATA")) {
				ActionAgent.uploadStoredData(context);
				CustomActionAgent.flushEvents(context);
			} else if (type.equals("TYPE_ONLINE_REPORT")) {
				OnlineReporter reporter = new OnlineReporter(context);
				reporter.sendOnlineReport();
			} else {
				// A type string that matches no case is only logged.
				Logger2.error("ServiceThread", "Undefined Type:" + type);
			}
	}

}
