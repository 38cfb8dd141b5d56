/*
 * A file message carrying a contact card, whose JSON text is parsed into a VCardEntry that the
 * getters read. The JSON is filled lazily: each getter calls init while vCardJsonData is still
 * null, and init copies the JSON from the message returned by FileMessage.init. reSend sends the
 * card file again to a single peer or to a group.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

public class VcardMessage extends FileMessage
{
  @SuppressWarnings("unused")
  private static final long serialVersionUID = -2578971526950811353L;

  protected VcardMessage(long msgId, boolean isSender, PeerInfo peerinfo, String thumbnailPath, 
      String previewLocalPath, int chatType)
  {
    super(msgId, isSender, peerinfo, thumbnailPath, previewLocalPath, 8, chatType);
  }
  
  protected String getvCardJsonData()
  {
    return vCardJsonData;
  }
  
  /**
   * Maps null to an empty string, so vCardJsonData is non-null after any call, which stops the
   * getters from calling init again. Empty data leaves vCardEntry as it was, and unparseable data
   * sets it to null.
   */
  protected void setvCardJsonData(String vCardJsonData)
  {
    this.vCardJsonData = vCardJsonData == null ? "" : vCardJsonData;
    
    if (!TextUtils.isEmpty(vCardJsonData))
    {
      vCardEntry = VCardEntry.parse(vCardJsonData);
    }
  }
  
  @Override
  protected FileMessage init()
  {
    // The result of FileMessage.init is cast to VcardMessage. When it is null, vCardJsonData stays
    // null and the next getter tries again.
    FileMessage msg = super.init();
    if(msg != null)
    {
      setvCardJsonData(((VcardMessage)msg).getvCardJsonData());
    }
    return msg;
  }
  
  public String getName()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry == null ? null : vCardEntry.vcardName;
  }
  
  public String getFirstName()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry == null ? null : vCardEntry.firstName;
  }
  
  public String getFamilyName()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry == null ? null : vCardEntry.familyName;
  }
  
  /**
   * Returns the first mobile number or null; the home and work getters follow the same rule for
   * their own lists.
   */
  public String getMobileTel()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry != null && vCardEntry.mobileTelList.size() > 0 ? vCardEntry.mobileTelList.get(0) : null;
  }
  
  public String getHomeTel()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry != null && vCardEntry.homeTelList.size() > 0 ? vCardEntry.homeTelList.get(0) : null;
  }
  
  public String getWorkTel()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry != null && vCardEntry.workTelList.size() > 0 ? vCardEntry.workTelList.get(0) : null;
  }
  
  public String getNumber()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    return vCardEntry == null ? null : vCardEntry.getVcardNumber();
  }
  
  /**
   * Returns the entry's own list rather than a copy, so changes made by the caller alter the
   * parsed card.
   */
  public List<String> getMobileTelList()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry == null ? null : vCardEntry.mobileTelList;
  }
  
  public List<String> getHomeTelList()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry == null ? null : vCardEntry.homeTelList;
  }
  
  public List<String> getWorkTelList()
  {
    if (vCardJsonData == null)
    {
      init();
    }
    
    return vCardEntry == null ? null : vCardEntry.workTelList;
  }
  
  @Override
  public boolean equals(Object o)
  {
    return super.equals(o);
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  /**
   * Does nothing for a non-positive id, when no Messaging instance exists, or when
   * checkShareFileError reports a problem with the file.
   */
  @Override
  public void reSend(Context context)
  {
    long msgId = getMsgId();
    Messaging messaging = Messaging.getInstance();
    if (msgId <= 0 ||
        messaging == null ||
        MessagingApi.checkShareFileError(getFileName(), false))
    {
      return;
    }
    
    int chatType = getChatType();
    switch (chatType)
    {
      // Chat type 1 sends to the peer's number under the same message id.
      case 1:
        messaging.transferVcardFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile());
        break;
      // Chat type 2 finds the group name through the message's group thread and sends with the
      // file record id; without a group name nothing is sent. Other chat types are ignored.
      case 2:
        String groupName = GroupChatTable.getChatGroupNameByThreadId(context, GroupMessageTable.getGroupThreadIdByMsgId(context, msgId));
        long fileRecordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
        if (groupName != null)
        {
          messaging.transferGroupVcardFile(groupName, getFileName(), fileRecordId, getPreviewfile());
        }
        break;
      default:
        break;
    }
  }
  
  private String vCardJsonData;
  
  private VCardEntry vCardEntry;
}
