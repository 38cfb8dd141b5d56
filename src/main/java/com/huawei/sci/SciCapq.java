/*
 * Connects native capability and presence handling to the application. capqInital loads the two
 * native libraries, runs the native init, turns off detailed buddy logging and creates a
 * single-thread executor. The capqAsync methods need capqInital to have run first, because the
 * executor exists only after it. The capqDb and capqCb methods pass database requests and
 * notifications to the listener stored in SciCapqCb.mCallback, and return 1 when none is set
 * (false for capqCbFindIfInContact). The capqAsync methods queue the native buddy tasks on the one
 * executor thread, so writes, presence processing and buddy loads run one at a time in the order
 * they were submitted.
 */
package com.huawei.sci;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SciCapq
{
    /**
     * Kinds of presence field, numbered 0 to 7 in the order listed.
     */
    public final static int EN_CAPQ_PRES_UPLOAD_NOTE         = 0; ///< Note
    public final static int EN_CAPQ_PRES_UPLOAD_NICKNAME     = 1; ///< NickName
    public final static int EN_CAPQ_PRES_UPLOAD_HOMEPAGE     = 2; ///< Homepage
    public final static int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK= 3; ///< SocialNetwork
    public final static int EN_CAPQ_PRES_UPLOAD_STATUS       = 4; ///< Status
    public final static int EN_CAPQ_PRES_UPLOAD_ICON         = 5; ///< Icon
    public final static int EN_CAPQ_PRES_UPLOAD_BUT          = 6; ///< But
    public final static int EN_CAPQ_PRES_UPLOAD_LOCALNICKNAME= 7; ///<LocalName

    /**
     * Display control modes; note that getDispControl returns a boolean, not one of these ints.
     */
    public final static int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO     = 0;
    public final static int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST   = 1;

    /**
     * Created only by startNewThread during capqInital; until then it is null, so a capqAsync call
     * made earlier throws NullPointerException. A second capqInital replaces it with a fresh
     * executor.
     */
    private static ExecutorService mExecutorService;

    /************************************************
     ************************************************
     ************************************************
     ** Customize
     ************************************************
     ************************************************
     ************************************************/
    /////////////Xcap Params/////////////////////
    public final static int EN_CPS_CFG_MAJOR_SERVICES_NUMBER            = 0;
    //Discover
    public final static int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MODE        = 1 ;
    /**
     * Major item ids, passed as majorItem to getCfgValue and setCfgValue; numbered from 0 to 16
     * with no gaps across the discover, XCAP and polling groups.
     */
    public final static int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_USER_SET    = 2 ;
    public final static int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE        = 3 ;
    public final static int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MESSAGE     = 4 ;

    // Xcap Config
    public final static int EN_CPS_CFG_MAJOR_XCAP_TYPE                  = 5 ;
    public final static int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_IP       = 6 ;
    public final static int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_PORT     = 7 ;
    public final static int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_IP        = 8 ;
    public final static int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_PORT      = 9 ;
    public final static int EN_CPS_CFG_MAJOR_PRES_POLLING_PERIOD        = 10;
    public final static int EN_CPS_CFG_MAJOR_FT_ON_2G                   = 11;
    public final static int EN_CPS_CFG_MAJOR_OPTION_QUERY_PERIOD        = 12;
    public final static int EN_CPS_CFG_MAJOR_OPTION_POLLING_PERIOD      = 13;
    public final static int EN_CPS_CFG_MAJOR_OPTION_EXPIRES             = 14;
    public final static int EN_CPS_CFG_MAJOR_RVK_DURATION               = 15;
    public final static int EN_CPS_CFG_MAJOR_XCAP_ROOT                  = 16;

    /**
     * Equal to Integer.MAX_VALUE, the top of the int range, far above every other value constant
     * here.
     */
    public static final int EN_CPS_CFG_MINOR_BUTT                       = 0x7FFFFFFF;


    ///////////Minor Value////////////////////////
    //Discover
    public final static int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_MANUAL                 = 0 ;
    /**
     * Minor values restart at 0 for each group, so a value like 1 means something only together
     * with the major item it is used with.
     */
    public final static int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_CFG                    = 1 ;
    public final static int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_AUTO                   = 2 ;

    public final static int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_MANUAL             = 0 ;
    public final static int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_AUTO               = 1 ;

    public final static int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_OPTION                 = 0 ;
    public final static int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_MESSAGE                = 1 ;
    public final static int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB                    = 2 ;

    //Xcap Server
    public final static int EN_CPS_CFG_MAIN_ADDR                                    = 0;
    /**
     * These address selectors reuse 0 and 1, overlapping the value constants around them; only the
     * call they are passed to tells them apart.
     */
    public final static int EN_CPS_CFG_BACKUP_ADDR                                  = 1;

    public final static int EN_CPS_XCAP_TYPE_VALUE_HTTP                             = 0;
    public final static int EN_CPS_XCAP_TYPE_VALUE_HTTPS                            = 1;
    public final static int EN_CPS_XCAP_TYPE_VALUE_SVN                              = 2;

    /************************************************
     ************************************************
     ************************************************
     ** Function Define
     ************************************************
     ************************************************
     ************************************************/
    /////////////CAPQ Function Context/////////////////////
    public native static int init(); // 获取能力核心资源
    public native static int destroy(); // 释放能力核心资源


    /////////////CAPQ Function Disoverey/////////////////////
    public native static boolean supportCabDiscovery();

    // mVecNum   OUT 支持的业务号码
    public native static int getServicesNumber(String [] mVecNum);
    public native static int startBatRcsUserDiscovery();


    /////////////CAPQ Function Self Operation/////////////////////
    public native static int uploadMyInfo(long handle, String stToBeUploadInfo);          //上传自己的能力

    //Buddy Operation
    public native static int query(long handle, String account, boolean bForce);
    public native static int optionQuery(long handle, String account);

    /////////////CAPQ Function Buddy Processing/////////////////////
    public native static int buddyTaskWriteDb(boolean isWriteAll);    // true->写入全部缓存数据库 false->只写入脏数据
    public native static int addBuddy(long handle, String account, String name, String groups);
    public native static int rmvBuddy(long handle, String account, String groups);
    public native static int setBuddyNickName(long handle, String account, String name, String nickName);
    public native static int buddyTaskDealPres();
    public native static int buddyTaskDealBuddyLoad();//加载数据库好友, 由capqAsyncDbDealBuddyLoad异步调用
    public native static int addBlkBuddy(long handle, String account, String groups);
    public native static int rmvBlkBuddy(long handle, String account);
    public native static int refuseBuddy(long handle, String account);
    public native static int addGrp(long handle, String account, String name);
    public native static int rmvGrp(long handle, String name);


    //XCAP Millione
    public native static boolean getDispControl(long handle); //返回true表示显示在线版好友列表, false表示显示普通列表


    //设置显示好友详细log
    public native static int setPrintBuddyDetailLog(boolean bEnable);

    //获取参数配置项值
    public native static String getCfgValue(int majorItem, int minorItem);
    //设置/更新参数配置项值
    public native static int setCfgValue(int majorItem, int minorItem, String strValue);

    /**
     * Both batch setters hand whole arrays of SciCapqCb record types to native code in one call,
     * with bWrite passed through unchanged.
     */
    public native static int batchSetBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyPresDbInfo, boolean bWrite);
    public native static int batchSetContactInfo(SciCapqCb.CAP_READ_NUMBERS_INFO[] arrCapReadNumbersInfo, boolean bWrite);

    /**
     * If a library fails to load, loadLibrary throws before init runs. A nonzero result from init
     * does not stop the logging default and the executor from being set up.
     */
    public static int capqInital()
    {
        // 这里初始化Capq Function和PresFunction
        System.loadLibrary("pres");
        System.loadLibrary("sci_capq");

        // init is native, so it can be called only after the library that implements it has been
        // loaded by the calls above.
        int ret = init();

        //缺省配置打印好友日志为false
        setPrintBuddyDetailLog(false);

        //启动内部异步线程处理缓存队列
        startNewThread();

        // Returns init's result; the result of setPrintBuddyDetailLog is ignored.
        return ret;
    }

    /**************************************
     **************************************
     **************************************
     * 数据库相关接口函数
     **************************************
     **************************************
     **************************************/
    public static int capqDbClear()
    {
        // Pattern shared by every database and notification method below: with no listener in
        // SciCapqCb.mCallback the result is 1, otherwise the listener's result is returned
        // unchanged.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbClear();
    }

    public static int capqDbReadCapInfo(long serialNO, String account, SciCapqCb.CAP_INFO[] arrCapInfo)
    {
        // The array is passed by reference, so any element the listener sets is visible to the
        // caller after return.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbReadCapInfo(serialNO,account, arrCapInfo);
    }

    public static int capqDbWriteCapInfo(long serialNO, String account, SciCapqCb.CAP_INFO capInfo)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbWriteCapInfo(serialNO,account,capInfo);
    }

    public static int capqDbWriteUserInfo(long serialNO, String account, SciCapqCb.USER_INFO userInfo, SciCapqCb.CAP_INFO CapInfo)
   {
        // User info and capability info for one account go to the listener together in a single
        // call.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbWriteUserInfo(serialNO,account,userInfo,CapInfo);
    }

    public static int capqDbReadAllContactInfo()
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbReadAllContactInfo();
    }

    public static int capqDbReadAllBuddyInfo()
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbReadAllBuddyInfo();
    }

    public static int capqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyPresDbInfo)
    {
        // As with the other read methods, the array itself is handed over, so records the listener
        // puts in it reach the caller.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbReadBuddyInfo(arrBuddyPresDbInfo);
    }

    public static int capqDbWriteBuddyInfo( SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyPresDbInfo)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbWriteBuddyInfo(arrBuddyPresDbInfo);
    }

    public static int capqDbWriteMyInfo(String account, SciCapqCb.MY_PRES_DB_INFO myPresDbInfo)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbWriteMyInfo(account, myPresDbInfo);
    }

    public static int capqDbReadMyInfo(String account, SciCapqCb.MY_PRES_DB_INFO arrMyPresDbInfo[])
    {
        // The MY_PRES_DB_INFO array is passed by reference, letting the listener return the record
        // in an element.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqDbReadMyInfo(account, arrMyPresDbInfo);
    }

    /**************************************
     **************************************
     **************************************
     * 上报业务层相关函数
     **************************************
     **************************************
     **************************************/
    public static int capqCbNtyClear()
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbNtyClear();
    }

    /**************************************
     * 好友能力上报
     **************************************/
    public static int capqCbNtyPeerCapInfo(long serialNO, String accountList,
                                               SciCapqCb.CAP_INFO capInfo)
    {
        // accountList is one String passed as is; nothing here splits it into accounts.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbNtyPeerCapInfo(serialNO,accountList,capInfo);
    }

    /**************************************
     * 好友昵称,图标,个签, 状态,本地昵称上报
     **************************************/
    public static int capqCbNtyPeerUserInfo(long serialNO, String accountList,
                                               SciCapqCb.USER_INFO userInfo, SciCapqCb.CAP_INFO capInfo)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbNtyPeerUserInfo(serialNO,accountList,userInfo,capInfo);
    }

    /**************************************
     * 批量刷新好友结束通知
     **************************************/
    public static int capqCbBatFinishNty()
    {
        // Carries no data; it only reports that a batch refresh has finished.
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbBatFinishNty();
    }

    /**************************************
     * 刷新好友
     **************************************/
    public static int capqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] info)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbNtyBuddyInfo(info);
    }

    /**************************************
     * 刷新自己
     **************************************/
    public static int capqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO info)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbNtyMyInfo(info);
    }

    //业务层判断号码是否在通讯录中
    public static boolean capqCbFindIfInContact(String account,String[] expandList)
    {
        // With no listener the answer is false, the same result as a number not found in the
        // contacts; any element the listener sets in expandList is visible to the caller.
        return (null == SciCapqCb.mCallback) ? false : SciCapqCb.mCallback.sciCapqCbFindIfInContact(account, expandList);
    }

    public static int capqCbPresOperRst(long serialNO, long result,String manipulationinfo, String account,long messageBox)
    {
        // Same rule as the others: 1 without a listener, else the listener's result.
        int ret =  (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbPresOperRst(serialNO,result,manipulationinfo,account,messageBox);
        return ret;
    }

    public static int capqCbRcvAddBuddyReq(String strNumber, String strNickName)
    {
        return (null == SciCapqCb.mCallback) ? 1 : SciCapqCb.mCallback.sciCapqCbRcvAddBuddyReq(strNumber, strNickName);
    }


    /**
     * Called only from capqInital within this class.
     */
    private static void startNewThread()
    {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public static int capqAsyncDbWrite(final boolean isWriteAll)
    {
        // Returns 0 once the task is queued, not after the write; the native task's own return
        // value is discarded.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                SciCapq.buddyTaskWriteDb(isWriteAll);
            }
        });

        return 0;
    }

    public static int capqAsyncDbDealPres()
    {
        // Because the executor has one thread, this runs only after every task queued before it
        // has finished.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                SciCapq.buddyTaskDealPres();
            }
        });

        return 0;
    }

    public static int capqAsyncDbDealBuddyLoad()
    {
        // Queued behind any pending write or presence task, so the buddy load never overlaps them
        // on this executor.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                SciCapq.buddyTaskDealBuddyLoad();
            }
        });

        return 0;
    }
}
