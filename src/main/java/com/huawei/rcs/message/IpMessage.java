/*
 * Holds one SMS carried over IMS. The length and data coding are fixed at construction. The body,
 * as bytes or text, the long-message numbering, class, priority, delivery-report request and
 * receipt time are filled in later through setters.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * An SMS carried over IMS to a device (type 17): text or raw bytes in a data coding, parts of a
 * long message numbered by id, sequence and sum.
 */
public class IpMessage extends Message {
    private static final long serialVersionUID = 1L;

    private int msgLen;
    private String msgDataCoding;
    /**
     * byteArray or smsMsg holds the body; both stay null until their setter is called.
     */
    private byte[] byteArray;
    /**
     * All parts of one long message share longMsgId; longMsgSeq gives a part's place and
     * longMsgSum the number of parts, so three parts share one id and each has a sum of 3.
     */
    private int longMsgId;
    private int longMsgSeq;
    private int longMsgSum;
    private int msgClass;
    private int priotity;
    private boolean bRequestDeliverReport;
    private String receiptDoneTime;
    private String smsMsg;

    public IpMessage(PeerInfo peer, String globalMsgId, String globalMsgTime, int msgLen,
            String dataCoding) {
        // Passes msgId 0, false in the sender position, type 17 and chat type 1, the single-chat
        // value.
        super(0, false, peer, globalMsgId, globalMsgTime, 17, 1);
        this.msgLen = msgLen;
        this.msgDataCoding = dataCoding;
    }

    public int getMsgLen() {
        return msgLen;
    }

    public String getMsgDataCoding() {
        return msgDataCoding;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through here.
     */
    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public int getLongMsgId() {
        return longMsgId;
    }

    public void setLongMsgId(int longMsgId) {
        this.longMsgId = longMsgId;
    }

    public int getLongMsgSeq() {
        return longMsgSeq;
    }

    public void setLongMsgSeq(int longMsgSeq) {
        this.longMsgSeq = longMsgSeq;
    }

    public int getLongMsgSum() {
        return longMsgSum;
    }

    public void setLongMsgSum(int longMsgSum) {
        this.longMsgSum = longMsgSum;
    }

    public int getMsgClass() {
        return msgClass;
    }

    public void setMsgClass(int msgClass) {
        this.msgClass = msgClass;
    }

    public int getPriotity() {
        return priotity;
    }

    public void setPriotity(int priotity) {
        this.priotity = priotity;
    }

    public boolean getbRequestDeliverReport() {
        return bRequestDeliverReport;
    }

    public void setbRequestDeliverReport(boolean bRequestDeliverReport) {
        this.bRequestDeliverReport = bRequestDeliverReport;
    }

    public String getReceiptDoneTime() {
        return receiptDoneTime;
    }

    public void setReceiptDoneTime(String receiptDoneTime) {
        this.receiptDoneTime = receiptDoneTime;
    }

    public String getSmsMsg() {
        return smsMsg;
    }

    public void setSmsMsg(String smsMsg) {
        this.smsMsg = smsMsg;
    }
}
