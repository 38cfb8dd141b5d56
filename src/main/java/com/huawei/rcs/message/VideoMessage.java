/*
 * A file message for a video that can be resent to a single peer or a group, and that caches
 * whether the receiver has read it.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;

public class VideoMessage extends FileMessage
{
  private static final String TAG = "IM_VideoMessage";
  private static final long serialVersionUID = 1L;
  /**
   * -1 means not yet known, 0 unread, 1 read.
   */
  private int isRead = -1;

  protected VideoMessage(long msgId, boolean isSender, PeerInfo peerinfo, String thumbnailPath, 
      String previewLocalPath, String fileName, int chatType)
  {
    super(msgId, isSender, peerinfo, thumbnailPath, previewLocalPath, 7, chatType);
    
    setFileName(fileName);
  }
  
  @Override
  public int getDuration()
  {
    return super.getDuration();
  }
  
  /**
   * Uses the same guards and per-chat-type sending as the card message's reSend, with the video
   * transfer calls.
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
      case 1:
        messaging.transferVideoFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile());
        break;
      case 2:
        String groupName = GroupChatTable.getChatGroupNameByThreadId(context, GroupMessageTable.getGroupThreadIdByMsgId(context, msgId));
        long fileRecordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
        if (groupName != null)
        {
          messaging.transferGroupVideoFile(groupName, getFileName(), fileRecordId, getPreviewfile());
        }
        break;
      default:
        break;
    }
  }
  
  /**
   * Sent messages always count as read. For received messages in chat type 1, the status is looked
   * up once and cached, with any nonzero value meaning read. In other chat types the flag stays
   * -1, so the result is false and no lookup is made.
   */
  public boolean isRead()
  {
    if (!isSender)
    {
      if (isRead == -1)
      {
        if (getChatType() == 1)
        {
          int isReadTmp = MessageTable.getReadStatusByMsgId(getKeyId());
          this.isRead = isReadTmp == 0 ? 0 : 1;
        }
      }
      return this.isRead == 1 ? true : false;
    }
    else
    {
      return true;
    }
  }
  
  @Override
  public void read()
  {
    // Marks the cache as read after the base class handles the read, so isRead no longer queries
    // the table.
    super.read();
    setIsRead(true);
  }
  
  protected void setIsRead(boolean isRead)
  {
    this.isRead = isRead ? 1 : 0;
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
}
