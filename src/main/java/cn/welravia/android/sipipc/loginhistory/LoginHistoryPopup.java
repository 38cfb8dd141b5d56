/*
 * Shows saved account names in a drop-down under an anchor view. show loads the names and builds
 * the window, and it must run before showDropDown or dismiss, which use that window. refresh
 * reloads names into the same list, but only once the adapter exists. The accounts list is shared
 * with HistoryAdapter and HistoryHandler, which read and edit it by index.
 */
package cn.welravia.android.sipipc.loginhistory;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.welravia.android.sipipc.R;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryPopup {
	HistoryAdapter adapter;
	private View anchorView;
	private View popupView = null; 
	Activity activity;
	public List<String> accounts = new ArrayList<String>(); 
	private PopupWindow popupWindow; 
	private ListView listView;
	private int popupWidth;
	/**
	 * Created with the popup, so its messages run on the looper of the thread that constructs this
	 * object.
	 */
	private Handler handler = new HistoryHandler(this);
	public LoginHistoryPopup(Activity aactivity, View aanchorView)
	{
		activity = aactivity;
		anchorView = aanchorView;
	}
	
	LoginSelectListener selectedInfo;
	
	public void show()
	{
		loadUsers();
		createPopup();
	}
	
	public boolean isInitialized()
	{
		return (popupView!=null);
	}

	public void setSelectedInfo(LoginSelectListener aSelectedInfo)
	{
		selectedInfo = aSelectedInfo;
	}
	
	public void refresh()
	{
		if (adapter!=null)
		{
			loadUsers();
			adapter.notifyDataSetChanged();
		}
	}
	
	private void loadUsers()
	{
		// Cleared and refilled in place rather than replaced, because the adapter holds this same
		// list.
		accounts.clear();
		
		List<String> userNames = LoginHistoryDb.getUserNames(activity);
		for (int i = 0; i < userNames.size(); ++i) {
			accounts.add(userNames.get(i));
		}
		// A single saved account gets a blank second row, which the adapter shows without text or
		// a delete icon.
		if (accounts.size() == 1)
			accounts.add("");
	}
	
	private void createPopup() {
		popupView = activity.getLayoutInflater().inflate(R.layout.loginhistory_popupwindow,  null);
		
	    listView = (ListView) popupView.findViewById(R.id.lv_acc_list);
	    adapter = new HistoryAdapter(activity, handler, accounts);
	    listView.setAdapter(adapter);
		// Takes the anchor's current width, so the anchor must already be laid out when show runs.
		popupWidth = anchorView.getWidth();
		popupWindow = new PopupWindow(popupView, popupWidth, LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the window dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void showDropDown()
	{
		// The y offset of -3 lifts the drop-down three pixels to overlap the anchor's bottom edge.
		popupWindow.showAsDropDown(anchorView, 0, -3);
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}
	
	public interface LoginSelectListener
	{
		public void onSelected(String user, String password);
	}
	
}
