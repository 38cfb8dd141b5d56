/*
 * Serves both radio groups on the balance screen. The rb_type radios switch between point-card
 * mode and the other payment mode, toggling description views and the enabled flag that the click
 * listener reads. The rb_paynum radios set pendingValue to the ipcId of a fixed cardList position.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.RadioGroup;

import cn.welravia.android.sipipc.model.IpcSummary;

class AccountBalanceRadioListener implements RadioGroup.OnCheckedChangeListener {

	final AccountBalanceActivity activity;

	AccountBalanceRadioListener(AccountBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_type1:
				activity.pointCardDesc.setVisibility(View.VISIBLE);
				activity.bestPayDesc.setVisibility(View.GONE);
				activity.bestPayDefaultDesc.setVisibility(View.GONE);
				activity.enabled = true;
				break;
			case R.id.rb_type2:
				// A selectedIndex of 1 shows bestPayDesc and 0 shows the default description (the
				// handler resets it to 0 when loading fails); any other value shows neither.
				if (activity.selectedIndex == 1) {
					activity.bestPayDesc.setVisibility(View.VISIBLE);
				} else if (activity.selectedIndex == 0) {
					activity.bestPayDefaultDesc.setVisibility(View.VISIBLE);
				}
				activity.pointCardDesc.setVisibility(View.GONE);
				activity.enabled = false;
				break;
			// Each pay-amount radio maps to a fixed list position, so cardList must hold at least
			// that many entries. For example, rb_paynum4 reads index 3 and needs four entries.
			case R.id.rb_paynum1:
				activity.pendingValue = ((IpcSummary) activity.cardList.get(0)).ipcId;
				break;
			case R.id.rb_paynum2:
				activity.pendingValue = ((IpcSummary) activity.cardList.get(1)).ipcId;
				break;
			case R.id.rb_paynum3:
				activity.pendingValue = ((IpcSummary) activity.cardList.get(2)).ipcId;
				break;
			case R.id.rb_paynum4:
				activity.pendingValue = ((IpcSummary) activity.cardList.get(3)).ipcId;
				break;
			case R.id.rb_paynum5:
				activity.pendingValue = ((IpcSummary) activity.cardList.get(4)).ipcId;
				break;
			case R.id.rb_paynum6:
				activity.pendingValue = ((IpcSummary) activity.cardList.get(5)).ipcId;
				break;
		}
	}

}
