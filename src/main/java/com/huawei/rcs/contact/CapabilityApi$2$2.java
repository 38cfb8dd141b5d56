package com.huawei.rcs.contact;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapqCb;

class CapabilityApi$2$2 implements Runnable {
    final CapabilityApi$2 this$0;
    final SciCapqCb.BUDDY_PRES_NTY_INFO[] val$presInfos;

    CapabilityApi$2$2(CapabilityApi$2 outer, SciCapqCb.BUDDY_PRES_NTY_INFO[] presInfos) {
        this.this$0 = outer;
        this.val$presInfos = presInfos;
    }

    @Override
    public void run() {
        int length = this.val$presInfos.length;
        for (int i = 0; i < length; i++) {
            String phoneNumber = SysApi.PhoneUtils.getOnlyUri(this.val$presInfos[i].pcBuddyURI);
            // Entries whose URI gives no number, or only whitespace, are skipped.
            if (phoneNumber != null && !phoneNumber.trim().equals("")) {
                // The capability and presence caches are updated before sending, so the send sees
                // both results.
                BO_Capability tmpCapList = (BO_Capability) this.this$0.this$0.capabilities.get(phoneNumber);
                if (tmpCapList == null) {
                    tmpCapList = new BO_Capability();
                }
                tmpCapList.updataCapabilityByPresInfo(phoneNumber, this.val$presInfos[i]);
                this.this$0.this$0.capabilities.put(phoneNumber, tmpCapList);
                PresAllInfo tmpPres = (PresAllInfo) this.this$0.this$0.pres.get(phoneNumber);
                if (tmpPres == null) {
                    tmpPres = new PresAllInfo();
                }
                // Read before updataPresByNty so sendBuddyInfo gets the icon MD5 as it was before
                // this notification.
                String oldIconMd5 = tmpPres.strIconMD5;
                tmpPres.updataPresByNty(phoneNumber, this.val$presInfos[i]);
                this.this$0.this$0.pres.put(phoneNumber, tmpPres);
                this.this$0.this$0.sendBuddyInfo(phoneNumber, oldIconMd5, tmpCapList.getRCSType(), tmpPres);
            }
        }
    }
}
