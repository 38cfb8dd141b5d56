/*
 * Edit form for one camera's public name and description. onCreate reads ipcid, position, pubname,
 * pubdesc and name from the intent extras. bindViews then fills the two text fields and attaches
 * SetPublicIpcDetailClickListener to the save button.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.welravia.android.sipipc.common.MyActivity;

public class SetPublicIpcDetailActivity extends MyActivity {
    EditText nameEdit;
    private String ipcId;
    private String pubName;
    private String pubDesc;
    private String deviceName;
    EditText descEdit;
    private Button saveButton;
    int position;
    
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setpublicipc_detail);
		
		// getExtras() must not return null, so the launching intent has to carry extras. getInt
		// returns 0 when "position" is absent.
		ipcId = this.getIntent().getExtras().getString("ipcid");
		position = this.getIntent().getExtras().getInt("position");
		pubName = this.getIntent().getExtras().getString("pubname");
		pubDesc = this.getIntent().getExtras().getString("pubdesc");
		deviceName = this.getIntent().getExtras().getString("name");
		
		bindViews();
	}
	
	private void bindViews() {
		nameEdit = (EditText)findViewById(R.id.et_pipc_name);
		descEdit = (EditText)findViewById(R.id.et_pipc_desc);
        saveButton = (Button)this.findViewById(R.id.btSave);
        // A null or empty public name falls back to the device name. For example, pubname "" and
        // name "Door" show "Door".
        if (pubName != null && !pubName.equals("")) {
        	nameEdit.setText(pubName);
        } else {
        	nameEdit.setText(deviceName);
        }
		descEdit.setText(pubDesc);
        saveButton.setOnClickListener(new SetPublicIpcDetailClickListener(this));
	}
	
}
