/*
 * Turns the builder's proposal records into the grouped data for an expandable list. Each proposal
 * adds one group map holding its title. Its responses are loaded from the database, mapped to
 * child rows and appended to the builder's childItems. Because the two lists grow together, group
 * i always lines up with child list i.
 */
package cn.welravia.android.sipipc.proposal;

import cn.welravia.android.sipipc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChildDataList extends ArrayList<Map<String, Object>> {

	final ProposalActivity.ProposalListBuilder adapter;

	ChildDataList(ProposalActivity.ProposalListBuilder adat) {
		this.adapter = adat;
		for (int i = 0; i < adapter.proposalRecords.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			add(map);
			map.put("tv_group", adapter.proposalRecords.get(i).get("title"));

			List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();

			/* 获取该提案的回复list */
			adapter.groupItems = adapter.activity.database.listResponses(adapter.proposalRecords
					.get(i).get("serial").toString());
			// groupItems is overwritten for every proposal, so once the constructor finishes it
			// holds only the last proposal's responses.
			for (int j = 0; j < adapter.groupItems.size(); j++) {
				Map<String, Object> map2 = new HashMap<String, Object>();
				child.add(map2);
				String managerPrefix = "";
				String flag = adapter.groupItems.get(j).get("flag").toString();
				// Flag "0" marks the row stored with the user's own opinion: it gets the
				// opinion_to icon and no manager line. Any other flag gets opinion_from and the
				// manager text on a line of its own.
				if (flag.trim().equals("0")) {
					map2.put("child_img", R.drawable.opinion_to);
				} else {
					map2.put("child_img", R.drawable.opinion_from);
					managerPrefix = adapter.groupItems.get(j).get("manager") + "\n";
				}
				map2.put("tv_child", adapter.groupItems.get(j).get("content"));
				// For a reply, this gives "manager\ntime". For the user's own row, only the time
				// is shown.
				map2.put("tv_child3",
						managerPrefix + adapter.groupItems.get(j).get("time"));
				if (j == adapter.groupItems.size() - 1) {
					child.add(map2);
				}
			}
			/* 将该提案的一整条list添加到ChildItems */
			adapter.childItems.add(child);
		}
	}
}
