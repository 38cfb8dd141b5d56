package com.huawei.rcs.contact;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapqCb;

class CapabilityApi$2$1 implements Runnable {
    final CapabilityApi$2 this$0;
    final SciCapqCb.BUDDY_PRES_DB_INFO[] val$buddyInfos;

    CapabilityApi$2$1(CapabilityApi$2 outer, SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        this.this$0 = outer;
        this.val$buddyInfos = buddyInfos;
    }

    @Override
    public void run() {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteBuddyInfo enter.");
        int length = this.val$buddyInfos.length;
        for (int i = 0; i < length; i++) {
            this.this$0.this$0.sciPrintBuddyDbInfo("sciCapqDbWriteBuddyInfo", this.val$buddyInfos[i]);
            String phoneNumber = SysApi.PhoneUtils.getOnlyUri(this.val$buddyInfos[i].pcBuddyURI);
            // Entries whose URI gives no number, or only whitespace, are skipped; nothing is
            // written or cached for them.
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                continue;
            } else {
                ContentValues tmpCapabilityValue = this.this$0.this$0.getCapabilityValuesByPres(phoneNumber, this.val$buddyInfos[i]);
                if (tmpCapabilityValue != null) {
                    this.this$0.this$0.updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, tmpCapabilityValue);
                }
                // The cached presence is merged with this record, not replaced; the entry is
                // created on first sight and always put back.
                PresAllInfo tmpPres = (PresAllInfo) this.this$0.this$0.pres.get(phoneNumber);
                if (tmpPres == null) {
                    tmpPres = new PresAllInfo();
                }
                tmpPres.updataPresByDb(phoneNumber, this.val$buddyInfos[i]);
                this.this$0.this$0.pres.put(phoneNumber, tmpPres);
                // The presence row is built from the cached object after the merge, not from the
                // raw record.
                ContentValues tmpPresenceValue = this.this$0.this$0.getPresenceValues(phoneNumber, tmpPres);
                if (tmpPresenceValue != null) {
                    this.this$0.this$0.updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, tmpPresenceValue);
                }
            }
        }
    }
}
