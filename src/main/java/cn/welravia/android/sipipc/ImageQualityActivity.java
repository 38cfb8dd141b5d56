/*
 * Lets the user view and change three image-quality values for one camera (point-to-point, motion
 * detection, cloud save). onCreate reads the device identity from the intent, builds an
 * IpMessageSender that reports to SetQualityCallback, wires the views, then starts a QueryTask
 * whose result goes to ImageQualityLoadCallback. Dialog ids 0, 1 and 2 open a QualitySelectDialog
 * seeded with the matching current value. The three value fields are package-visible, so the
 * helper listener classes built with this activity can share them. sendConfig turns a mode and
 * quality pair into an XML message and sends it.
 */
package cn.welravia.android.sipipc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.storage.IpcConfigStore;
import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.widget.QualitySelectDialog;

public class ImageQualityActivity extends MyActivity {

	private ImageButton back;
	private Button save;
	private RelativeLayout pointToPoint_Layout;
	TextView pointToPointText;
	private RelativeLayout motionDetection_Layout;
	TextView motionDetectionText;
	private RelativeLayout cloudSave_Layout;
	TextView cloudSaveText;
	
	
	/**
	 * Each value starts at "3", and that is what the labels first show, because initViews runs
	 * before loadImageTask. loadValues overwrites all three from the store.
	 */
	String pointToPointValue = "3";//default 
	String motionDetectionValue= "3";//default 
	String cloudSaveValue = "3";//default 

	
	/** 设备相关数据 */
	private String name, mac, uid, ipcUri;	
	/** 向该设备发送控制指令的API */
	private IpMessageSender imRequest;
	/** 发送control指令时作为参数传入 */
	private IpMessageSender.SendResultListener listener = new SetQualityCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setimagequality);
		
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// All four extras must be present, because Bundle.get returns null for a missing key and
		// calling toString on null throws.
		name = bundle.get("IpcName").toString();
		mac = bundle.get("IpcMac").toString();
		uid = bundle.get("IpcId").toString();
		ipcUri = bundle.get("IpcUri").toString();
		
		// The listener field is set when the object is constructed, so it is already non-null when
		// the sender is built here.
		imRequest = new IpMessageSender(mContext, IpcInfo.trimIpcId(ipcUri), listener);
		
		initViews();
		loadImageTask();
	
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Values are written to the IpcConfigStore for this uid, in the order point, motion, cloud;
	 * loadValues reads them back in the same order.
	 */
	protected void saveValues(String clickity, String dreams, String clouds) {
		IpcConfigStore store = new IpcConfigStore(mContext, uid);
		store.setImagePoint(clickity);
		store.setImageMotion(dreams);
		store.setImageCloud(clouds);
	}
	
	protected void loadValues() {
		IpcConfigStore store = new IpcConfigStore(mContext, uid);
		pointToPointValue = store.getImagePoint();
		motionDetectionValue = store.getImageMotion();
		cloudSaveValue = store.getImageCloud();
	}
	
	private void initViews() {
		save = (Button) findViewById(R.id.btSave);
		back = (ImageButton) findViewById(R.id.btBack);
		pointToPoint_Layout = (RelativeLayout) findViewById(R.id.rl_pointtopoint);
		motionDetection_Layout = (RelativeLayout) findViewById(R.id.rl_motiondetection);
		cloudSave_Layout = (RelativeLayout) findViewById(R.id.rl_cloudsave);
		
		pointToPointText = (TextView) findViewById(R.id.tv_pointtopoint);
		motionDetectionText = (TextView) findViewById(R.id.tv_motiondetection);
		cloudSaveText = (TextView) findViewById(R.id.tv_cloudsave);
				
		save.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		pointToPoint_Layout.setOnClickListener(clickListener);
		motionDetection_Layout.setOnClickListener(clickListener);
		cloudSave_Layout.setOnClickListener(clickListener);
		
		pointToPointText.setText(QualitySelectDialog.describeQuality(pointToPointValue));
		motionDetectionText.setText(QualitySelectDialog.describeQuality(motionDetectionValue));
		cloudSaveText.setText(QualitySelectDialog.describeQuality(cloudSaveValue));
		
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so initViews never
	 * attaches a null listener.
	 */
	View.OnClickListener clickListener = new ImageQualityClickListener(this);  
	
	private void loadImageTask() {
		// The loaded result goes to ImageQualityLoadCallback and not back to this method. The task
		// is started with one empty-string argument.
		QueryTask task = new QueryTask(mContext, uid, new ImageQualityLoadCallback(this), true, mac, DeviceConfig.imageControlFeature);
		task.execute(new String[] { "" });
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			dialog = new QualitySelectDialog(mContext, new PointToPointSelectListener(this), pointToPointValue);
			((QualitySelectDialog) dialog).show();
			break;
		}
		case 1: {
			dialog = new QualitySelectDialog(mContext, new MotionDetectionSelectListener(this), motionDetectionValue);
			((QualitySelectDialog) dialog).show();
			break;
		}
		case 2: {
			dialog = new QualitySelectDialog(mContext, new CloudSaveSelectListener(this), cloudSaveValue);
			((QualitySelectDialog) dialog).show();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	final void sendConfig(String newMode, String newQuality) {
		// For example, sendConfig("1", "2") sends
		// "<image_config><imagemode>1</imagemode><imagequality>2</imagequality></image_config>".
		String newInfo = "<image_config>" + "<imagemode>" + newMode + "</imagemode>" + "<imagequality>" + newQuality + "</imagequality></image_config>";
		Log.i("msg", newInfo);
		// The reported flag is reset to false before every send, so each request starts from the
		// same sender state.
		imRequest.setReported(false);
		imRequest.sendText(newInfo);
		// The wait message stays up while the reply is pending; the reply reaches
		// SetQualityCallback through the sender.
		showDialog("请稍等...");
	}

}
