/*
 * Click handler that opens Proposal_new_Activity from the given ProposalActivity through an
 * explicit intent that carries no extras.
 */
package cn.welravia.android.sipipc.proposal;

import android.content.Intent;
import android.view.View;

class NewOpinionListener implements View.OnClickListener {

	final ProposalActivity activity;

	NewOpinionListener(ProposalActivity aty) {
		this.activity = aty;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, Proposal_new_Activity.class);
		activity.startActivity(intent);
	}
}
