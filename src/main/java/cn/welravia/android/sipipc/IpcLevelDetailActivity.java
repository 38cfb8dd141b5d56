/*
 * Lets the user choose a level for one camera, passed in as the serializable "ipc" extra together
 * with its "position". The static selectedLevelId and selectedLevelName start from the camera's
 * current level and are shared with other classes, such as the adapter and the save listener.
 * loadLevels uses the cached MyApplication.mAllLevelInfos when it is non-empty; otherwise it runs
 * LoadPrivateIpcListTask, whose result goes to IpcLevelLoadCallback. The save button is handled by
 * IpcLevelClickListener.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.welravia.android.sipipc.adapter.IpcLevelDetailAdapter;
import cn.welravia.android.sipipc.async.LoadPrivateIpcListTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.widget.TitleBar;

public class IpcLevelDetailActivity extends MyActivity {
	
	/**
	 * Both values are reset from the incoming camera on every onCreate.
	 */
	public static String selectedLevelId;
	public static String selectedLevelName;
	int position;

	IpcInfo ipcInfo;
	private String ipcName;
	String ipcId;
	private String ipcMac;
	private String levelValue;
	ListView levelListView;
	private Button saveButton;
	
	private TitleBar titleBar;
	
	IpcLevelDetailAdapter levelAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_ipclevel_detail);
		Bundle bundle = getIntent().getExtras();
		
		// The "ipc" extra is required; if it is missing, the getIpcId call below throws.
		ipcInfo = (IpcInfo) bundle.getSerializable("ipc");//获取传来的IPC
		// A missing "position" gives 0.
		position=bundle.getInt("position");//获取传来的位置
		ipcId = ipcInfo.getIpcId();
		ipcName = ipcInfo.getName();
		ipcMac = ipcInfo.getMac();
		levelValue = ipcInfo.getLevelId();

		selectedLevelId = levelValue;
		selectedLevelName = ipcInfo.getLevelName();
		
        // initViews must come first, because loadLevels attaches the adapter to levelListView.
        initViews();
        
        loadLevels();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		saveButton = (Button) findViewById(R.id.btSave);
		levelListView = (ListView) findViewById(R.id.lv_levellist);
		
		saveButton.setOnClickListener(new IpcLevelClickListener(this));

	}
	
    /**
     * 加载所有等级
     */
	private void loadLevels() {
		// A null list and an empty list both take the task path.
		if (MyApplication.mAllLevelInfos != null && MyApplication.mAllLevelInfos.size() > 0) {
			levelAdapter = new IpcLevelDetailAdapter(mContext, MyApplication.mAllLevelInfos, ipcInfo);
			levelListView.setAdapter(levelAdapter);
			levelAdapter.notifyDataSetChanged();
			
		} else {
			// On this path no adapter is created here, so levelAdapter stays null within this
			// method.
			LoadPrivateIpcListTask task = new LoadPrivateIpcListTask(mContext, new IpcLevelLoadCallback(this), true);
			task.execute(new String[] { "" });
		}

	}
}
