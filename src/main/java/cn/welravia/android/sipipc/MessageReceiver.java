/*
 * Handles incoming IP message broadcasts: it decodes the text, logs single messages and
 * reassembles multi-part ones. Parts are buffered in a static map keyed by the long message id as
 * a string. The first part of an id starts a 5 second timeout on a static LongMessageHandler. When
 * the number of parts equals the announced sum, the text is joined in sequence order and logged.
 * The id is then removed from the map and added to the handled list, and its timeout is cancelled.
 * Duplicate sequence numbers and ids already handled are dropped.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.message.IpMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageReceiver extends BroadcastReceiver {

    private static final IpMessage messages = null;

    /**
     * Static, so parts of one message survive between broadcasts. Each key is the decimal long
     * message id, and each value holds the parts in arrival order.
     */
    public static HashMap<String, ArrayList<LongMessageSegment>> longMessageParts = new HashMap<String, ArrayList<LongMessageSegment>>();

    /**
     * Receives what-1 messages whose obj is the long message id, sent 5 s after a first part
     * arrives.
     */
    static Handler timeoutHandler = new LongMessageHandler();

    /**
     * Kept per receiver instance, unlike the map. It lists the ids of completed messages and is
     * checked before any part is buffered.
     */
    ArrayList<Integer> handledLongMsgIds = new ArrayList<Integer>();

    /**
     * Holds the context of the latest incoming broadcast for static users.
     */
    static Context sContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !"com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING".equals(intent.getAction())) {
            return;
        }

        Context hostcontext = context;
        sContext = hostcontext;
        IpMessage message = (IpMessage) intent.getSerializableExtra("message");

        String pcMsgId = message.getGlobalMsgId();
        String pcUri = message.getPeer().getUri();
        int iMsgClass = message.getMsgClass();
        String pcScheduleDeliverTime = message.getGlobalMsgTime();
        String pcDataCoding = message.getMsgDataCoding();
        int iLongMsgId = message.getLongMsgId();
        int iLongMsgSum = message.getLongMsgSum();
        int iLongMsgSeq = message.getLongMsgSeq();
        String pcSmsMsg = message.getSmsMsg();
        byte[] msgarry = message.getByteArray();
        // UCS2 messages are decoded from the raw bytes and dropped if there are none. Other
        // codings re-read the text's GBK bytes as UTF-8 and keep the original text if that throws.
        if (pcDataCoding.equals("UCS2")) {
            if (msgarry == null || msgarry.length == 0) {
                Log.i("TAG", "msgarry is wrong");
                return;
            }
            pcSmsMsg = decodeUcs2(msgarry);
            Log.i("TAG", "decode ucs2 msg: " + pcSmsMsg);
        } else {
            try {
                pcSmsMsg = new String(pcSmsMsg.getBytes("GBK"), "UTF8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.i("TAG", "decode ascii msg = " + pcSmsMsg);
        }

        Log.i("TAG", "iMsgClass = " + iMsgClass + ", iLongMsgSum = " + iLongMsgSum + ", iLongMsgId=" + iLongMsgId);
        // Only class 1 with more than one part is reassembled. Everything else, including class 1
        // with a sum of 1, is logged as a short message.
        if (1 == iMsgClass && iLongMsgSum > 1) {// 长短信
            LongMessageSegment lMessageSegment = new LongMessageSegment();
            lMessageSegment.setGlobalMsgId(pcMsgId);
            lMessageSegment.setLongMsgId(iLongMsgId);
            lMessageSegment.setLongMsgSeq(iLongMsgSeq);
            lMessageSegment.setLongMsgSum(iLongMsgSum);
            lMessageSegment.setMsgClass(iMsgClass);
            lMessageSegment.setMsgDataCoding(pcDataCoding);
            lMessageSegment.setContent(pcSmsMsg);

            // Drops a part whose id was already completed by this receiver instance.
            if (handledLongMsgIds.size() > 0) {
                for (int i = 0; i < handledLongMsgIds.size(); i++) {
                    if (handledLongMsgIds.get(i) == iLongMsgId) {
                        Log.i("TAG", "has deal this msg iLongMsgId = " + iLongMsgId);
                        return;
                    }
                }
            }
            // Example with sum 3 and parts arriving with seq 2, 1, 1, 3: seq 2 creates the list
            // and starts the timeout, and seq 1 is appended, giving size 2. The second seq 1
            // matches an entry and is dropped. Seq 3 brings the size to 3, equal to the sum, so
            // the message completes.
            if (longMessageParts.containsKey("" + iLongMsgId)) {
                ArrayList<LongMessageSegment> ArryWithSameId = longMessageParts.get("" + iLongMsgId);
                boolean bExitSeqFlag = false;
                LongMessageSegment longSegTmp = new LongMessageSegment();
                Log.i("TAG", "444 ArryWithSameId.size() = " + ArryWithSameId.size());
                Log.i("TAG", "666 iLongMsgSeq = " + iLongMsgSeq);
                for (int i = 0; i < ArryWithSameId.size(); i++) {
                    longSegTmp = ArryWithSameId.get(i);
                    Log.i("TAG", "555 iLongMsgSeq = " + longSegTmp.getLongMsgSeq());
                    if (iLongMsgSeq == longSegTmp.getLongMsgSeq()) {
                        bExitSeqFlag = true;
                        Log.i("TAG", "456 iLongMsgSeq = " + iLongMsgSeq + ", bExitSeqFlag = " + bExitSeqFlag);
                        break;
                    }
                }
                if (bExitSeqFlag) {
                    Log.i("TAG", "3333 this part of longmessage exist iLongMsgSeq = " + longSegTmp.getLongMsgSeq());
                    return;
                }
                // 该长短信序列的其他部分
                ArryWithSameId.add(lMessageSegment);
                // Stores the same list object again under the same key.
                longMessageParts.put("" + iLongMsgId, ArryWithSameId);

                int iTotalSize = ArryWithSameId.size();
                Log.i("TAG", " iTotalSize = " + iTotalSize);

                // Completion compares the part count with the sum carried by the current part, so
                // all parts must agree on the sum.
                if (iTotalSize == iLongMsgSum) {// 如果收到长短信全
                    String pcTotalSmsMsg = "";
                    // For each seq from 1 to the sum, it scans the parts for that seq and appends
                    // the first match. A seq that is absent adds nothing.
                    for (int i = 1; i <= iLongMsgSum; i++) {
                        // 按序号拼接各段内容
                        for (int j = 0; j < iLongMsgSum; j++) {
                            LongMessageSegment thisTimeSegment = ArryWithSameId
                                    .get(j);
                            if (i == thisTimeSegment.getLongMsgSeq()) {
                                pcTotalSmsMsg = TextUtils.isEmpty(pcTotalSmsMsg) ? thisTimeSegment.getContent()
                                        : pcTotalSmsMsg
                                                + thisTimeSegment.getContent();
                                break;
                            }
                        }
                    }

                    // 得到了长短信全
                    Log.i("TAG",
                            "LongMessageReceive: " + "pcMsgId[" + pcMsgId + "]" +
                                    "pcUri[" + pcUri + "]" +
                                    " iMsgClass[" + iMsgClass + "]" +
                                    " pcScheduleDeliverTime[" +
                                    pcScheduleDeliverTime + "]" +
                                    " iLongMsgSum[" + iLongMsgSum + "]" +
                                    " iLongMsgSeq[" + iLongMsgSeq + "]" +
                                    " pcTotalSmsMsg[" + pcTotalSmsMsg + "]");

                    int total = longMessageParts.size();
                    // Builds the same decimal string as the keys used above.
                    longMessageParts.remove(new StringBuilder(String.valueOf(iLongMsgId)).toString());
                    handledLongMsgIds.add(iLongMsgId);
                    // Cancels the pending timeout for this id, matched by the obj passed when it
                    // was queued.
                    if (timeoutHandler.hasMessages(1, iLongMsgId)) {
                        Log.i("TAG", "remove message from timeout list");
                        timeoutHandler.removeMessages(1, iLongMsgId);
                    }
                    Log.i("TAG", "size from" + total + " to " + longMessageParts.size());
                    return;

                }// end 得到长短信全
            } else {
                // First part of a new id: a new list is stored, and a what-1 message carrying the
                // id is queued for 5000 ms later.
                ArrayList<LongMessageSegment> newSegments = new ArrayList<LongMessageSegment>();
                newSegments.add(lMessageSegment);
                longMessageParts.put("" + iLongMsgId, newSegments);
                Log.i("TAG", "hash map has not this iLongMsgId = " + iLongMsgId + " add to hash" + ",hash size=" + longMessageParts.size());
                Message timeout = timeoutHandler.obtainMessage(1, iLongMsgId);
                timeoutHandler.sendMessageDelayed(timeout, 5000);
            }

        } else {// 短信
            Log.i("TAG", " it is short message]");
            Log.i("TAG",
                    " shortMessageReceive: " + "pcMsgId[" + pcMsgId + "]" +
                            "pcUri[" + pcUri + "]" +
                            " iMsgClass[" + iMsgClass + "]" +
                            " pcScheduleDeliverTime[" +
                            pcScheduleDeliverTime + "]" +
                            " pcSmsMsg[" + pcSmsMsg + "]");

        }

        return;

    }

    /**
     * Holds one received part. Reassembly reads back only the seq and content.
     */
    static class LongMessageSegment {
        String globalMsgId;
        int msgClass;
        int longMsgId;
        int longMsgSeq;
        int longMsgSum;
        String msgDataCoding;
        String content;

        /**
         * @param pcMsgId the pcMsgId to set
         */
        public void setGlobalMsgId(String pcMsgId) {
            this.globalMsgId = pcMsgId;
        }

        /**
         * @param iMsgClass the iMsgClass to set
         */
        public void setMsgClass(int iMsgClass) {
            this.msgClass = iMsgClass;
        }

        /**
         * @param iLongMsgId the iLongMsgId to set
         */
        public void setLongMsgId(int iLongMsgId) {
            this.longMsgId = iLongMsgId;
        }

        /**
         * @return the iLongMsgSeq
         */
        public int getLongMsgSeq() {
            return longMsgSeq;
        }

        /**
         * @param iLongMsgSeq the iLongMsgSeq to set
         */
        public void setLongMsgSeq(int iLongMsgSeq) {
            this.longMsgSeq = iLongMsgSeq;
        }

        /**
         * @return the longMsgSum
         */
        public int getLongMsgSum() {
            return longMsgSum;
        }

        /**
         * @param longMsgSum the longMsgSum to set
         */
        public void setLongMsgSum(int longMsgSum) {
            this.longMsgSum = longMsgSum;
        }

        /**
         * @param pcDataCoding the pcDataCoding to set
         */
        public void setMsgDataCoding(String pcDataCoding) {
            this.msgDataCoding = pcDataCoding;
        }

        /**
         * @return the content
         */
        public String getContent() {
            return content;
        }

        /**
         * @param content the content to set
         */
        public void setContent(String content) {
            this.content = content;
        }

    }

    /**
     * Reads the bytes as big-endian UTF-16, two bytes per character; for example 0x00 0x41 0x00
     * 0x42 gives "AB". It returns an empty string if the charset is unavailable.
     */
    public static String decodeUcs2(byte[] src) {
        String msg = "";
        try {
            msg = new String(src, "UTF-16BE");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return msg;

    }

}
