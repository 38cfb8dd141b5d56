/*
 * Shows an editable working copy of the private camera list. onCreate fills the static publicIpcs
 * with a deep copy of MyApplication.mPrivateIpcList made by serialization, so changes here do not
 * reach the private entries. The adapter and the save listener both work on that static list.
 * onResume redraws the rows whenever the screen returns.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.welravia.android.sipipc.adapter.PublicIpcAdapter;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SetPublicIpcActivity extends MyActivity {
	private ListView ipcListView;
	private Button saveButton;
	/**
	 * Static, so other classes can reach the working copy; each onCreate replaces it.
	 */
	public static List<IpcInfo> publicIpcs = new ArrayList<IpcInfo>();
	
	List<IpcInfo> ipcBackup;
	
    private PublicIpcAdapter ipcAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setpublicipc);
        // Empties the old list object before the reference is replaced, so any other holder of the
        // old list sees it empty.
        publicIpcs.clear();
        publicIpcs = copyList(MyApplication.mPrivateIpcList);
        bindViews();
    }
	
	
	@Override  
    protected void onResume() {
        super.onResume();  
        if (ipcAdapter != null) {
        	// Redraws on every return to the foreground, so changes made to publicIpcs while this
        	// screen was paused are shown.
        	ipcAdapter.notifyDataSetChanged();
        }
    }
	
	private void bindViews() {
		ipcListView = (ListView)findViewById(R.id.lv_ipclist);
		// The adapter lists the static publicIpcs; it does not read its list type.
		ipcAdapter = new PublicIpcAdapter(mContext, 0);
		ipcListView.setAdapter(ipcAdapter);
        
        saveButton = (Button)this.findViewById(R.id.btSave);
        saveButton.setOnClickListener(new SetPublicIpcClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	// 通过序列化深拷贝列表
	public List copyList(List list){
		// Writes the whole list to a byte buffer and reads it back, so every element must be
		// Serializable. The copy shares no objects with the input. If either exception is thrown,
		// its stack trace is printed and null is returned instead of a list.
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(list);
		
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			
			List destList = (List) in.readObject();
			
			return destList;
		} catch (IOException e) {
			e.printStackTrace();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
