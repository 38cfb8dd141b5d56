/*
 * Talks to a remote XML-over-HTTP platform for camera accounts, devices, stored media, push
 * settings, sub-accounts and payment orders. Every public method follows the same path: it builds
 * a Request/SessionBody envelope whose header comes from buildSipIpcHead, sends it through
 * postRequest as one form field, parses the reply with DOM, checks the SipIpcHead Result text
 * against "0", and copies the SipIpcServiceResp fields into model objects, decrypting the
 * DesHelper-encoded ones. All state is static and shared by every caller: the credentials stored
 * by setCredentials, a verification code that login may replace in visitor mode, and lastError,
 * which most methods overwrite for getLastError. setCredentials has to run before any request,
 * because every header is built from those fields at call time. Failures show up as null, false or
 * an empty string, together with a message in lastError.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcDetail;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.model.IpcSummary;
import cn.welravia.android.sipipc.model.KeyValue;
import cn.welravia.android.sipipc.model.LoginCredential;
import cn.welravia.android.sipipc.model.OrderInfo;
import cn.welravia.android.sipipc.model.SipAccountInfo;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;
import cn.welravia.android.sipipc.pushmessage.PushSettings;
import cn.welravia.android.sipipc.remotefile.NvrFile;
import cn.welravia.android.sipipc.remotefile.RemoteFileInfo;
import cn.welravia.android.sipipc.remotefile.RemoteFileQuery;
import cn.welravia.android.sipipc.remotefile.VideoPage;
import cn.welravia.android.sipipc.secure.DesHelper;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.sipipc.secure.TrafficCounts;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/***********************************************************
 * 天眼通视频互动平台通信类
 * 实现对网络平台各种命令的调用、解析和一些错误提示或警告
 * 
 */

public class SipIpcClient {
	// 服务名称
	private static String appId = "123"; // 预定义，无需修改

	// 版本信息
	private static String protocolVersion = "V2013001"; // 预定义，无需修改

	// 用户名:tel
	private static String userName = "";// 初始化，后面赋值为用户名
	// 密码
	private static String verifyCode = "";// 初始化，后面赋值为密码

	// 访问后台网站类型->Pwd/Code
	private static String authType = ""; // PWD/CODE
	/**
	 * When true, buildVisitorTag adds a UserType element to every header, and a successful login
	 * swaps verifyCode for the code the platform returns.
	 */
	private static boolean visitorMode = false;

	/**
	 * Shared by every method and only ever overwritten, never cleared. After a call that leaves it
	 * untouched, such as a successful logoff or any setFileStatus call that gets a reply,
	 * getLastError still returns the message from an earlier call.
	 */
	private static String lastError = "未知错误";

	/**
	 * Values are kept in static fields, so they apply to every later request in the process until
	 * the next call. passMode true sends Type "PWD" and false sends "CODE". The username and
	 * password are not encrypted here; buildSipIpcHead encrypts them each time it builds a header.
	 */
	public static void setCredentials(String mName, String mPass,
			boolean passMode, boolean visitMode) {
		userName = mName;
		verifyCode = mPass;
		authType = passMode ? "PWD" : "CODE";

		visitorMode = visitMode;
	}

	/**
	 * Returns the message left by whichever method last set it. Nothing is kept per call or per
	 * thread, so with concurrent requests the text may belong to another call.
	 */
	public static String getLastError() {
		return lastError;
	}

	/**
	 * Every request and raw reply in this class is written to the log under the tag "ImsHelper".
	 */
	private static void logInfo(String paramString) {
		Log.i("ImsHelper", paramString);
	}

	/**
	 * Returns an empty string outside visitor mode, so the header then has no UserType element at
	 * all rather than an empty one.
	 */
	private static String buildVisitorTag() {
		if (visitorMode)
			return "<UserType>Visitor</UserType>";
		else
			return "";
	}

	/**
	 * Builds the header that every request carries. The method name, username and verification
	 * code are each encrypted separately, while the timestamp, the Type value and the protocol
	 * version go out in clear text. The Authenticator is the encryption of the concatenation
	 * timestamp + method name + verification code: with timestamp T, method "LOGIN" and code P it
	 * is encrypt(T + "LOGIN" + P). It always uses the current verifyCode, which login may have
	 * replaced.
	 */
	private static String buildSipIpcHead(String paramString) {
		logInfo("method name:" + paramString);
		// Taken once so that the Timestamp element and the string inside the Authenticator are the
		// same. Calling currentTimestamp twice could cross a second boundary and make them differ.
		String timeLine = currentTimestamp();
		return "<SipIpcHead>" + "<MethodName>" + DesHelper.encrypt(paramString)
				+ "</MethodName>" + "<Timestamp>" + timeLine + "</Timestamp>"
				+ "<Type>" + authType + "</Type>" + "<Username>"
				+ DesHelper.encrypt(userName) + "</Username>"
				+ "<VerificationCode>" + DesHelper.encrypt(verifyCode)
				+ "</VerificationCode>" + "<Authenticator>"
				+ DesHelper.encrypt(timeLine + paramString + verifyCode)
				+ "</Authenticator>" + "<Encode>" + protocolVersion + "</Encode>"
				+ buildVisitorTag() + "</SipIpcHead>";
	}

	/*********************************************************************************************************************************************
	 * 以下提供了登录、注销、获取摄像头列表、分享摄像头、修改摄像头名、重启摄像头、绑定手机号码、设为公共摄像头、
	 * 记录日志到平台、密码操作、远程文件(包括图片文件)操作等方法。
	 *********************************************************************************************************************************************/

	/**
	 * 登录平台
	 * 
	 * @return 登录结果，成功时 success 为 true
	 */
	public static SipRegistrationInfo login() {
		// This object is returned on every path, including timeout and parse failure. Only the
		// success branch sets result true, so callers have to check result and not rely on the
		// returned object being null.
		SipRegistrationInfo account = new SipRegistrationInfo();
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("LOGIN"))
				.append("</SessionBody></Request>");

		// postRequest returns null both when the network fails and when the HTTP status is not
		// 200. The else branch reports both cases as a timeout.
		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			try {
				// The reply string is turned back into bytes with the platform default charset and
				// then parsed as XML.
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				// findElement returns null when the element is missing. The getElementText call on
				// the next line would then throw a NullPointerException, which the catch below
				// reports as the generic unknown-exception message.
				Element headNode = findElement(rootElement, "SipIpcHead");
				// getElementText returns "" instead of null when Result is missing, so equals("0")
				// cannot throw and the reply is simply treated as a failure.
				String resultText = getElementText(headNode, "Result");
				account.resultDesc = getElementText(headNode, "ResultDesc");

				// Only a Result of exactly "0" counts as success. Every other code, negative ones
				// included, goes to the error branches below.
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					account.userType = getElementText(mainNode, "Type");
					// Fields the platform sends encrypted are passed through DesHelper.decrypt.
					// Type, dates, balances and similar plain fields are stored exactly as sent.
					account.countryCode = DesHelper.decrypt(getElementText(
							mainNode, "CountryCode"));
					account.areaCode = DesHelper.decrypt(getElementText(
							mainNode, "AreaCode"));
					account.userCode = DesHelper.decrypt(getElementText(
							mainNode, "UserCode"));
					account.userName = DesHelper.decrypt(getElementText(
							mainNode, "UserName"));
					account.pwd = DesHelper.decrypt(getElementText(
							mainNode, "AuthPass"));
					account.ip = DesHelper.decrypt(getElementText(
							mainNode, "SipRegIp"));
					account.port = DesHelper.decrypt(getElementText(
							mainNode, "SipRegPort"));
					account.domain = DesHelper.decrypt(getElementText(
							mainNode, "SipRegRealm"));
					account.fullSipName = DesHelper.decrypt(getElementText(mainNode,
							"Name"));
					account.userType = getElementText(mainNode, "Type");
					account.validDate = getElementText(mainNode, "ValidDate");
					account.curBillType = getElementText(mainNode,
							"CurBillType");
					account.lastLoginDate = getElementText(mainNode,
							"LastLoginDate");
					account.verificationCode = DesHelper.decrypt(getElementText(
							mainNode, "VerificationCode"));
					account.userLevelName = getElementText(mainNode,
							"UserLevelName");
					account.bindingNo = getElementText(mainNode, "BindingNo");
					account.accountBalance = getElementText(mainNode,
							"AccountBalance");
					account.confCaller = getElementText(mainNode, "ConfCaller");
					account.registTime = getElementText(mainNode, "RegistTime");
					account.result = true;

					// 访客模式下以平台返回的认证码继续访问
					if (visitorMode) {
						// From here on, every request built by buildSipIpcHead uses the
						// verification code the platform issued, not the password given to
						// setCredentials. A second login in visitor mode therefore authenticates
						// with the issued code.
						verifyCode = account.verificationCode;
					}
				} else if (!account.resultDesc.contains("认证码不存在")
						&& !account.resultDesc.contains("账号不存在")
						&& !account.resultDesc.contains("密码不正确")) {
					// Reached when the failure description contains none of the three credential
					// phrases checked above. The platform's own text is passed through unchanged.
					lastError = account.resultDesc;
				} else {
					// Any of the three phrases (unknown code, unknown account, wrong password)
					// becomes one combined account-or-password message, so the UI cannot tell
					// which part was wrong.
					lastError = "账号或密码错误!";
				}
			} catch (Exception e) {
				// Catches XML parse errors, a missing SipIpcHead, and decrypt failures alike. All
				// of them become the same generic message and the account is returned with result
				// unset.
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
			logInfo("response is NULL");
		}
		return account;
	}

	/**
	 * 获取摄像头列表，结果填入传入的列表
	 * 
	 * @return 操作是否成功
	 */
	public static boolean loadIpcList(Context context, List<IpcInfo> ipcList) {
		// A null argument gets a local replacement list. The cameras parsed into it are then out
		// of the caller's reach, and only the boolean return value tells the caller anything.
		if (ipcList == null) {
			ipcList = new ArrayList<IpcInfo>();
		}
		// The caller's list is emptied before the request is sent, so after any failure it is left
		// empty instead of holding the old entries.
		ipcList.clear();

		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GETIPCLIST"))
				.append("</SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				// ResultDesc is stored even when the call succeeds, so lastError then holds the
				// platform's success text.
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					// The search covers the whole document, and each SipIpcServiceResp element
					// found is taken as one camera row. A success reply with no such elements
					// gives an empty list and still returns true.
					NodeList tableNodeList = rootElement
							.getElementsByTagName("SipIpcServiceResp");

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						IpcInfo ipc = new IpcInfo();
						Element rowElement = (Element) tableNodeList.item(i);

						ipc.setIpcId(DesHelper.decrypt(getElementText(
								rowElement, "IpcId")));
						ipc.setName(DesHelper.decrypt(getElementText(
								rowElement, "Name")));
						ipc.setStatus(getElementText(rowElement, "Status"));
						ipc.setUri(DesHelper.decrypt(getElementText(rowElement,
								"SipURI")));
						ipc.setType(getElementText(rowElement, "Type"));
						ipc.setMac(DesHelper.decrypt(getElementText(rowElement,
								"Mac")));
						ipc.setExpiration(getElementText(rowElement,
								"Expiration"));
						ipc.setExpired(getElementText(rowElement, "ExStatus"));
						ipc.setThumbLink(DesHelper.decrypt(getElementText(
								rowElement, "ThumbLink")));

						// Missing, empty, or the literal text "null" all count as zero unread
						// events. Any other text that is not a number makes Integer.valueOf throw,
						// and that aborts the whole list through the outer catch.
						String unreadCount = getElementText(rowElement,
								"UnReadCount");
						if (unreadCount == null || unreadCount.equals("null")
								|| unreadCount.equals("")) {
							unreadCount = "0";
						}
						ipc.setUnreadEvents(Integer.valueOf(unreadCount));

						ipc.setRecordBegin(getElementText(rowElement, "BeginTime"));
						ipc.setRecordEnd(getElementText(rowElement, "EndTime"));
						ipc.setLastVisit(getElementText(rowElement,
								"LastVisitTime"));
						ipc.setDesc(getElementText(rowElement, "IpcDesc"));
						ipc.setPub(getElementText(rowElement, "IsPub"));
						ipc.setPubName(getElementText(rowElement, "PubName"));
						ipc.setPubDesc(getElementText(rowElement, "PubDesc"));
						ipc.setVoice(getElementText(rowElement, "IsVoice"));
						ipc.setTalkback(getElementText(rowElement, "IsTalkback"));
						ipc.setPubDate(getElementText(rowElement, "PubDate"));
						ipc.setPubViewCount(getElementText(rowElement,
								"PubViewCount"));
						ipc.setLevelId(getElementText(rowElement, "IpcLevel"));
						ipc.setFeeType(getElementText(rowElement, "FeeType"));

						// Parsed in its own try block so that a malformed ChannelNum skips only
						// this setter. The camera is still added and the rest of the list keeps
						// loading.
						try {
							String channelNum = getElementText(rowElement,
									"ChannelNum");
							if (channelNum != null
									&& !channelNum.trim().equals("")) {
								ipc.setChannelNum(Integer.parseInt(channelNum));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						String isDvr = getElementText(rowElement, "IsDvr");
						// Like the flags below, only the exact text "1" gives true. A missing
						// element or any other value gives false.
						ipc.setDvr(isDvr != null && isDvr.equals("1"));

						// Cameras from this list are always marked as configurable.
						// getPublicIpcList marks its entries false.
						ipc.setCanSetting(true);

						String isPtz = getElementText(rowElement, "IsPtz");
						ipc.setPtz(isPtz != null && isPtz.equals("1"));

						String isBigball = getElementText(rowElement,
								"IsBigball");
						ipc.setBigball(isBigball != null
								&& isBigball.equals("1"));

						String isSupportMessage = getElementText(rowElement,
								"IsSurportMessage");
						ipc.setSupportMessage(isSupportMessage != null
								&& isSupportMessage.equals("1"));

						String motionOn = getElementText(rowElement,
								"IsMotionOn");
						// IsMotionOn has three states: "0" and "1" are used directly, and anything
						// else, including a missing element, falls through to the locally saved
						// setting.
						if (motionOn != null && "0".equals(motionOn)) {
							ipc.setMotionOn(false);
						} else if (motionOn != null && "1".equals(motionOn)) {
							ipc.setMotionOn(true);
						} else {
							// 平台未返回时使用本地保存的配置
							DeviceConfig config = new DeviceConfig();
							// Reads the motion-detection setting stored on the device for this
							// camera id. primaryEnabled from that saved configuration becomes the
							// camera's motion flag.
							config.loadSetting(context, ipc.getIpcId(),
									DeviceConfig.motionDetectFeature);
							ipc.setMotionOn(config.primaryEnabled);
						}

						String isMount = getElementText(rowElement, "IsMount");
						ipc.setMount(isMount != null && isMount.equals("1"));

						String isNvr = getElementText(rowElement, "IsNvr");
						ipc.setNvr(isNvr != null && isNvr.equals("1"));

						ipcList.add(ipc);
					}

					// When MyApplication.mSoftIpcNo is non-empty, one extra entry with fixed
					// values and type "99" is added after the platform's cameras. This happens
					// only on a successful reply, and the entry is built locally and never
					// requested from the platform.
					if (!MyApplication.mSoftIpcNo.equals("")) {
						IpcInfo softIpc = new IpcInfo();
						softIpc.setName("您的软摄像头");
						softIpc.setStatus("online");
						softIpc.setUri(MyApplication.mSoftIpcNo);
						softIpc.setType("99");
						softIpc.setMac("00:11:22:33:44:55");
						softIpc.setExpiration("2015-01-01");
						softIpc.setExpired("0");
						softIpc.setThumbLink("");
						softIpc.setUnreadEvents(0);
						softIpc.setRecordBegin("");
						softIpc.setRecordEnd("");
						softIpc.setLastVisit("");
						softIpc.setDesc("");
						ipcList.add(softIpc);
					}

					return true;
				}

				// Reached only for a non-zero Result. It replaces the ResultDesc stored above with
				// a fixed list-failure message.
				lastError = "获取摄像头列表失败!";
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 分享摄像头
	 * 
	 * @return 成功时返回短信内容，否则返回 null
	 */
	public static String shareIpc(String shareNo, List<String> ipcIds,
			boolean smsSendType) {
		String sharedIpcs = "";
		// A true smsSendType is sent as "1" and false as "2".
		String sendType = smsSendType ? "1" : "2";

		// Each id is encrypted on its own and wrapped in its own SharedIPC element. For ids
		// ["a","b"] the request carries two elements, and an empty list sends none.
		for (String ipcId : ipcIds) {
			sharedIpcs += "<SharedIPC>" + DesHelper.encrypt(ipcId)
					+ "</SharedIPC>";
		}

		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("SHARE"))
				.append("<SipIpcServiceReq>").append("<ShareNO>")
				.append(DesHelper.encrypt(shareNo)).append("</ShareNO>")
				.append("<SmsSendType>").append(sendType)
				.append("</SmsSendType>").append(sharedIpcs)
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				// On success the decrypted SmsContent text is returned. A non-zero Result falls
				// through to null with lastError holding the platform's ResultDesc.
				if (resultText.equals("0")) {
					logInfo("共享成功!");
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					return DesHelper.decrypt(getElementText(mainNode,
							"SmsContent"));
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 修改摄像头名称
	 * 
	 * @return 操作是否成功
	 */
	public static boolean changeIpcName(String ipcId, String oldName,
			String newName) {
		// The old name, the new name and the id are all sent encrypted. The reply carries no data,
		// so only Result decides the return value.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("CHANGENAME"))
				.append("<SipIpcServiceReq>").append("<IpcId>")
				.append(DesHelper.encrypt(ipcId)).append("</IpcId>")
				.append("<OldName>").append(DesHelper.encrypt(oldName))
				.append("</OldName>").append("<NewName>")
				.append(DesHelper.encrypt(newName)).append("</NewName>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					logInfo("改名成功!");
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 远程重启摄像头
	 * 
	 * @return 操作是否成功
	 */
	public static boolean restartIpc(String ipcId) {
		// This command uses the element name IpcID, while changeIpcName uses IpcId. Each method
		// sends its name exactly as written.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("IPC_REMOTE_RESTART"))
				.append("<SipIpcServiceReq>").append("<IpcID>")
				.append(DesHelper.encrypt(ipcId)).append("</IpcID>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo("response=" + response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					logInfo("重启摄像头成功!");
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 绑定/取消绑定手机号码
	 * 
	 * @return 平台返回的结果码，出错时返回空串
	 */
	public static String bindPhoneNumber(String optType, String phoneNo,
			String checkCode) {
		// optType goes out in clear text, while the phone number and check code are encrypted.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("NUMBER_BINDING"))
				.append("<SipIpcServiceReq>").append("<OptType>")
				.append(optType).append("</OptType>").append("<PhoneNo>")
				.append(DesHelper.encrypt(phoneNo)).append("</PhoneNo>")
				.append("<CheckCode>").append(DesHelper.encrypt(checkCode))
				.append("</CheckCode>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo("response=" + response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				// The three log messages are chosen only from the inputs: optType "1" is logged as
				// an unbind, an empty check code as sending a code, and anything else as a
				// completed binding.
				if (resultText.equals("0")) {
					if (optType.equals("1")) {
						logInfo("取消绑定成功!");
					} else if (checkCode.equals("")) {
						logInfo("发送验证码成功!");
					} else {
						logInfo("号码绑定成功!");
					}
				}
				// The raw Result code is returned whatever its value, so a failure code such as a
				// negative number reaches the caller unchanged. The empty string is returned only
				// after a timeout or an exception.
				return resultText;
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return "";
	}

	/**
	 * 设置公众摄像头
	 * 
	 * @return 操作是否成功
	 */
	public static boolean setPublicIpcs(List<IpcInfo> ipcs) {
		// A null or empty list returns false without sending a request and without touching
		// lastError.
		if (ipcs != null && ipcs.size() >= 1) {
			String dataRows = "";

			for (IpcInfo ipc : ipcs) {
				// Only IpcID is encrypted. Switch, PubDesc, PubName, IsVoice and IsTalkback are
				// inserted verbatim from the IpcInfo getters with no XML escaping, so their text
				// becomes part of the markup as is.
				dataRows += "<DataRow><IpcID>"
						+ DesHelper.encrypt(ipc.getIpcId()) + "</IpcID>"
						+ "<Switch>" + ipc.getPub() + "</Switch>"
						+ "<PubDesc>" + ipc.getPubDesc() + "</PubDesc>"
						+ "<PubName>" + ipc.getPubName() + "</PubName>"
						+ "<IsVoice>" + ipc.getVoice() + "</IsVoice>"
						+ "<IsTalkback>" + ipc.getTalkback() + "</IsTalkback>"
						+ "</DataRow>";
			}

			StringBuilder requestBuilder = new StringBuilder();
			requestBuilder.append("<Request><SessionBody>")
					.append(buildSipIpcHead("SET_PUBLIC_IPC"))
					.append("<SipIpcServiceReq>").append(dataRows)
					.append("</SipIpcServiceReq></SessionBody></Request>");

			String response = postRequest("postData",
					requestBuilder.toString());

			if (response != null) {
				logInfo(response);

				try {
					ByteArrayInputStream stream = new ByteArrayInputStream(
							response.getBytes());
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(stream);

					Element rootElement = doc.getDocumentElement();
					Element headNode = findElement(rootElement, "SipIpcHead");
					String resultText = getElementText(headNode, "Result");
					lastError = getElementText(headNode, "ResultDesc");

					if (resultText.equals("0")) {
						logInfo("公众摄像头设置成功!");
						return true;
					}
				} catch (Exception e) {
					lastError = "未知异常!";
					e.printStackTrace();
				}
			} else {
				lastError = "服务器连接超时!";
			}
			return false;
		}
		return false;
	}

	/**
	 * 发送摄像头查看日志到平台
	 * 
	 * @return 操作是否成功
	 */
	public static boolean uploadViewLog(String mac, String status) {
		// The MAC is encrypted and the status text is sent in clear.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("IPCVIEWLOG"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(mac)).append("</Mac>")
				.append("<Status>").append(status).append("</Status>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					logInfo("成功发送日志到平台!");
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/*
	 * 密码操作（重置/修改）
	 */
	private static String passwordOperate(String operate, String checkCode,
			String oldPwd, String newPwd) {
		// Shared by the three public password helpers below. operate chooses the action, and
		// fields that do not apply are sent as encrypted empty strings.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("OPTPWD"))
				.append("<SipIpcServiceReq>").append("<Operate>")
				.append(operate).append("</Operate>").append("<CheckCode>")
				.append(DesHelper.encrypt(checkCode)).append("</CheckCode>")
				.append("<OldPwd>").append(DesHelper.encrypt(oldPwd))
				.append("</OldPwd>").append("<NewPwd>")
				.append(DesHelper.encrypt(newPwd)).append("</NewPwd>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				// Desp is read only so it can be logged on failure. lastError still gets
				// ResultDesc.
				String desp = getElementText(headNode, "Desp");
				// Read before the Result check. A reply without SipIpcServiceResp therefore ends
				// in the catch block and replaces lastError with the generic message, even when
				// the reply was a normal failure.
				String lastNo = getElementText(
						findElement(rootElement, "SipIpcServiceResp"), "LastNo");

				if (resultText.equals("0")) {
					logInfo("密码操作成功!");
					// On success the method returns LastNo as sent, not decrypted. It is null on
					// every failure path.
					return lastNo;
				}
				logInfo("密码操作失败:" + desp);
				return null;
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * Sends PWDRESET with the check code and the new password, and an empty old password.
	 */
	public static String resetPassword(String checkCode, String newPwd) {
		return passwordOperate("PWDRESET", checkCode, "", newPwd);
	}

	/**
	 * Sends PWDRESET with every field empty, so only the header's credentials identify the
	 * account.
	 */
	public static String requestPasswordReset() {
		return passwordOperate("PWDRESET", "", "", "");
	}

	/**
	 * Sends PWDCHANGE with an empty check code, the old password and the new password.
	 */
	public static String changePassword(String oldPwd, String newPwd) {
		return passwordOperate("PWDCHANGE", "", oldPwd, newPwd);
	}

	/**
	 * 注销
	 * 
	 * @return 操作是否成功
	 */
	public static boolean logoff() {
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("LOGOFF"))
				.append("</SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				// Unlike most methods, logoff never copies ResultDesc into lastError. A non-zero
				// Result returns false and leaves whatever message was already there.
				String resultText = getElementText(headNode, "Result");

				if (resultText.equals("0")) {
					logInfo("注销成功!");
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	// 图片列表功能方法

	/**
	 * 获取云存储中照片文件的数量信息
	 * 
	 * @return 如果不出现异常，返回一个类FileCounts的实例，否则返回 null。
	 */
	public static FileCounts getFileCounts(String ipcId, int cursor) {
		// A negative cursor leaves out ChannelFlag entirely. Cursor 2, for example, adds
		// "<ChannelFlag>2</ChannelFlag>".
		String cursorString = cursor >= 0 ? "<ChannelFlag>" + cursor
				+ "</ChannelFlag>" : "";

		FileCounts fileCounts = new FileCounts();
		// The camera id is encrypted and sent in the Mac element.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder
				.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILEMGR_GETFILECOUNT"))
				.append("<SipIpcServiceReq>")
				.append("<Mac>")
				.append(DesHelper.encrypt(ipcId))
				.append("</Mac>") // mac
				.append(cursorString)
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					String strImageCnt = getElementText(mainNode, "Image");
					String strAlecCnt = getElementText(mainNode, "AlarmVideo");
					String strVideoCnt = getElementText(mainNode, "Video");
					String timeline = getElementText(mainNode, "Timeline");

					fileCounts.timeline = timeline;
					// Each count goes through Integer.valueOf. If any count element is missing,
					// its "" value throws NumberFormatException and the method returns null with
					// the generic message.
					fileCounts.alarmVideoCount = Integer.valueOf(strAlecCnt);
					fileCounts.videoCount = Integer.valueOf(strVideoCnt);
					fileCounts.imageCount = Integer.valueOf(strImageCnt);

					return fileCounts;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 根据时间线cursor获取文件的新数据
	 * 
	 * @return 如果不出现异常，返回文件列表，否则返回 null。
	 */
	public static List<RemoteFileInfo> getNewFiles(String ipcId,
			String fileType, String timeline, int type) {
		// The type parameter plays the same role as the cursor in getFileCounts: negative values
		// leave out ChannelFlag.
		String cursorString = type >= 0 ? "<ChannelFlag>" + type
				+ "</ChannelFlag>" : "";

		List<RemoteFileInfo> list = new ArrayList<RemoteFileInfo>();

		StringBuilder requestBuilder = new StringBuilder();
		// The file type is encrypted, while the timeline value is sent as the caller gave it.
		requestBuilder
				.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILEMGR_GETNEWFILE"))
				.append("<SipIpcServiceReq>")
				.append("<Mac>")
				.append(DesHelper.encrypt(ipcId))
				.append("</Mac>") // mac
				.append("<FileType>")
				.append(DesHelper.encrypt(fileType))
				.append("</FileType>")
				.append("<Timeline>")
				.append(timeline)
				.append("</Timeline>")
				.append(cursorString)
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					NodeList tableNodeList = rootElement
							.getElementsByTagName("SipIpcServiceResp");

					// Each SipIpcServiceResp element in the reply is one file. A success reply
					// with no rows gives an empty list, which callers can tell apart from the null
					// returned on failure.
					for (int i = 0; i < tableNodeList.getLength(); i++) {
						RemoteFileInfo info = new RemoteFileInfo();
						Element rowElement = (Element) tableNodeList.item(i);

						info.fileId = DesHelper.decrypt(getElementText(
								rowElement, "FileId"));
						info.fileType = DesHelper.decrypt(getElementText(
								rowElement, "FileType"));
						info.fileName = DesHelper.decrypt(getElementText(
								rowElement, "FileName"));
						info.fileSize = getElementText(rowElement, "FileSize");
						info.fileTime = getElementText(rowElement, "CreateDate");
						// fileDescription is filled from ModifyDate, not from a description
						// element.
						info.fileDescription = getElementText(rowElement,
								"ModifyDate");
						info.fileUrls = DesHelper.decrypt(getElementText(
								rowElement, "FileLink"));
						info.favoriteState = getElementText(rowElement, "Status");
						// Each file keeps its own Timeline value in cursor, separate from the
						// timeline passed in.
						info.cursor = getElementText(rowElement, "Timeline");

						list.add(info);
					}

					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 获取文件的列表和基本信息
	 * 
	 * @return 如果不出现异常，返回文件列表，否则返回 null。
	 */
	public static List<RemoteFileInfo> getFileList(String ipcId,
			String fileType, int start, int len, String timeline, int channel) {
		// start and len page through the list. A negative channel leaves out ChannelFlag, as in
		// getFileCounts.
		String cursorString = channel >= 0 ? "<ChannelFlag>" + channel
				+ "</ChannelFlag>" : "";

		List<RemoteFileInfo> list = new ArrayList<RemoteFileInfo>();

		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILEMGR_GETLIST"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(ipcId)).append("</Mac>") // mac
				.append("<FileType>").append(DesHelper.encrypt(fileType))
				.append("</FileType>").append("<Start>").append(start)
				.append("</Start>").append("<Length>").append(len)
				.append("</Length>").append("<Timeline>").append(timeline)
				.append("</Timeline>").append(cursorString)
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					NodeList tableNodeList = rootElement
							.getElementsByTagName("SipIpcServiceResp");

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						RemoteFileInfo info = new RemoteFileInfo();
						Element rowElement = (Element) tableNodeList.item(i);

						info.fileId = DesHelper.decrypt(getElementText(
								rowElement, "FileId"));
						info.fileType = DesHelper.decrypt(getElementText(
								rowElement, "FileType"));
						info.fileName = DesHelper.decrypt(getElementText(
								rowElement, "FileName"));
						info.fileSize = getElementText(rowElement, "FileSize");
						info.fileTime = getElementText(rowElement, "CreateDate");
						info.fileDescription = getElementText(rowElement,
								"ModifyDate");
						info.fileUrls = DesHelper.decrypt(getElementText(
								rowElement, "FileLink"));
						info.favoriteState = getElementText(rowElement, "Status");
						info.fileSource = DesHelper.decrypt(getElementText(
								rowElement, "Mac"));
						info.thumbnailUrl = DesHelper.decrypt(getElementText(
								rowElement, "ThumbLink"));
						// Only "1", compared without case, marks the file as read. A missing
						// IsRead gives "" and therefore unread.
						info.read = getElementText(rowElement, "IsRead")
								.equalsIgnoreCase("1");

						list.add(info);
					}
					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 获取公共摄像头列表
	 * 
	 * @return 如果不出现异常，返回摄像头列表，否则返回 null。
	 */
	public static List<IpcInfo> getPublicIpcList(int start, int len) {
		StringBuilder requestBuilder = new StringBuilder();
		// PubIpcName is sent empty. start and len choose the page.
		requestBuilder
				.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_PUBLIC_IPC_LIST"))
				.append("<SipIpcServiceReq>")
				.append("<PubIpcName></PubIpcName>")
				.append("<Start>")
				.append(start)
				.append("</Start>")
				.append("<Length>")
				.append(len)
				.append("</Length>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					String strCount = getElementText(mainNode, "TotalCount");
					// The total is kept in the global MyApplication.PUBLICIPCLIST_TOTALSIZE, not
					// returned, so each call overwrites the value other screens read. A missing
					// TotalCount throws and the method returns null.
					MyApplication.PUBLICIPCLIST_TOTALSIZE = Integer
							.valueOf(strCount);
					Log.v("公众摄像头共" + MyApplication.PUBLICIPCLIST_TOTALSIZE
							+ "个");

					// Rows are DataRow elements inside SipIpcServiceResp, unlike loadIpcList,
					// where each SipIpcServiceResp is one row.
					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");
					List<IpcInfo> Ipcs = new ArrayList<IpcInfo>();

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						IpcInfo Ipc = new IpcInfo();
						Element rowElement = (Element) tableNodeList.item(i);

						// Every entry is marked public whatever the reply says, because only
						// public cameras are in this list.
						Ipc.setPub("1");// 公众摄像头

						Ipc.setIpcId(DesHelper.decrypt(getElementText(
								rowElement, "IpcID")));
						Ipc.setPubName(getElementText(rowElement, "PubName"));
						Ipc.setPubDesc(getElementText(rowElement, "PubDesc"));
						Ipc.setVoice(getElementText(rowElement, "IsVoice"));
						Ipc.setTalkback(getElementText(rowElement, "IsTalkback"));

						Ipc.setUri(DesHelper.decrypt(getElementText(rowElement,
								"SipURI")));
						Ipc.setStatus(getElementText(rowElement, "Status"));

						Ipc.setThumbLink(getElementText(rowElement, "ThumbLink"));

						Ipc.setCanSetting(false);// 公众摄像头是否可设置->false

						Ipcs.add(Ipc);
						Ipc.dumpInfo();
					}

					return Ipcs;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 移动侦测，获取当前录像列表信息
	 * 
	 * @return 如果不出现异常，返回一个类RemoteFileQuery的实例，否则返回 null。
	 */
	public static RemoteFileQuery queryFiles(String mac, String beginTime,
			String endTime, int start, int len, String cursor) {

		// The returned object is created before the request, but it is returned only on success.
		// Every failure returns null.
		RemoteFileQuery videoPage = new RemoteFileQuery(mac, beginTime,
				endTime);

		StringBuilder requestBuilder = new StringBuilder();
		// FileType is always the encrypted "VIDEO". FileSizeMin and FileSizeMax are sent empty.
		// The cursor goes into Timeline as given.
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILEMGR_QUERY_FILE"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(mac)).append("</Mac>") // mac
				.append("<FileType>").append(DesHelper.encrypt("VIDEO")).append("</FileType>").append("<Start>").append(start)
				.append("</Start>").append("<Length>").append(len)
				.append("</Length>")
				.append("<BeginDate>").append(beginTime).append("</BeginDate>")
				.append("<EndDate>").append(endTime).append("</EndDate>")
				.append("<Timeline>").append(cursor).append("</Timeline>")
				.append("<FileSizeMin>").append("").append("</FileSizeMin>")
				.append("<FileSizeMax>").append("").append("</FileSizeMax>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					String total = getElementText(mainNode, "TotalCount");
					String timeline = getElementText(mainNode, "Timeline");

					// The reply's Timeline is stored through setFilter and the TotalCount through
					// setTotal. A missing TotalCount throws, which gives null.
					videoPage.setFilter(timeline);
					videoPage.setTotal(Integer.valueOf(total));

					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						RemoteFileInfo ral = new RemoteFileInfo();
						Element rowElement = (Element) tableNodeList.item(i);
						ral.fileId = DesHelper.decrypt(getElementText(
								rowElement, "FileId"));
						ral.fileType = DesHelper.decrypt(getElementText(
								rowElement, "FileType"));
						ral.fileName = DesHelper.decrypt(getElementText(
								rowElement, "FileName"));
						ral.fileSize = getElementText(rowElement, "FileSize");
						ral.fileTime = getElementText(rowElement, "CreateDate");
						ral.fileDescription = getElementText(rowElement,
								"ModifyDate");
						ral.fileUrls = DesHelper.decrypt(getElementText(
								rowElement, "FileLink"));
						ral.favoriteState = getElementText(rowElement, "Status");

						ral.fileSource = DesHelper.decrypt(getElementText(
								rowElement, "Mac"));
						ral.thumbnailUrl = DesHelper.decrypt(getElementText(
								rowElement, "ThumbLink"));
						ral.read = getElementText(rowElement, "IsRead")
								.equalsIgnoreCase("1");

						// Files are added one by one in reply order through addFile.
						videoPage.addFile(ral);
					}

					return videoPage;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 移动侦测，删除指定的录像记录；列表为 null 时删除全部
	 * 
	 * @return 操作是否成功
	 */
	public static boolean deleteFiles(String ipcId, List<String> mIds) {
		// Ids are joined with commas before encryption, so ["a","b","c"] is sent as the single
		// encrypted value "a,b,c". An empty list sends an encrypted empty string.
		String mediaId = "";

		if (mIds != null) {
			for (String id : mIds) {
				// The comma is skipped while the joined text is still empty. For ["", "x"] this
				// gives "x" and not ",x".
				if (!mediaId.equals("")) {
					mediaId += ",";
				}
				mediaId += id;
			}
		} else {
			// A null list sends the marker text "DELELTALL", spelled as here, instead of any ids.
			mediaId = "DELELTALL";
		}

		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILEMGR_DELETE"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(ipcId)).append("</Mac>") // mac
				.append("<FileId>").append(DesHelper.encrypt(mediaId))
				.append("</FileId>").append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0"))
					return true;
				else
					return false;
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 设置指定文件的状态
	 * 
	 * @return 操作是否成功
	 */
	public static boolean setFileStatus(String ipcId, String mId, String status) {
		// Both Mac and FileId are always sent. The wrappers below pass "" for whichever one they
		// do not use.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILEMGR_SETFILESTATUS"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(ipcId)).append("</Mac>") // mac
				.append("<FileId>").append(DesHelper.encrypt(mId))
				.append("</FileId>").append("<Status>").append(status)
				.append("</Status>").append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				// ResultDesc is never copied into lastError. A non-zero Result returns false and
				// lastError keeps its previous value.
				String resultText = getElementText(headNode, "Result");

				if (resultText.equals("0"))
					return true;
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();

			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	// 推送功能
	public static String combineFlags(boolean paramBoolean1,
			boolean paramBoolean2) {
		// Gives "1" only when both flags are true. For example, true and false gives "0".
		return paramBoolean1 && paramBoolean2 ? "1" : "0";
	}

	/**
	 * 对天眼通推送功能进行设置
	 * 
	 * @return 操作是否成功
	 */
	public static boolean savePushSettings(PushSettings paramPushSettings) {
		// Sends six DataRows, one for each PushMode 1, 2, 3 combined with MsgType 2 and 1, and all
		// of them use the same timeRange. Mode 1 carries onlineEnabled and eventEnabled directly,
		// while modes 2 and 3 AND them with msgEnabled and telEnabled. Example: online true, event
		// false, msg true, tel false gives mode 1 "1"/"0", mode 2 "1"/"0", mode 3 "0"/"0".
		StringBuilder dataRows = new StringBuilder();
		// 设置推送的消息类型
		dataRows.append("<Request><SessionBody>")
				.append(buildSipIpcHead("CLIENT_PUSH_SETTING"))
				.append("<SipIpcServiceReq>").append("<OpenSwitch>1</OpenSwitch>")
				.append("<DataRow>").append("<PushMode>1</PushMode>")
				.append("<MsgType>2</MsgType>")
				.append("<PushSwitch>").append(paramPushSettings.onlineEnabled ? "1":"0")
				.append("</PushSwitch>").append("<TimeBucket>")
				.append(paramPushSettings.timeRange).append("</TimeBucket>")
				.append("</DataRow>").append("<DataRow>")
				.append("<PushMode>1</PushMode>")
				.append("<MsgType>1</MsgType>")
				.append("<PushSwitch>").append(paramPushSettings.eventEnabled ? "1" : "0")
				.append("</PushSwitch>").append("<TimeBucket>")
				.append(paramPushSettings.timeRange).append("</TimeBucket>")
				.append("</DataRow>").append("<DataRow>").append("<PushMode>2</PushMode>")
				.append("<MsgType>2</MsgType>")
				.append("<PushSwitch>").append(combineFlags(paramPushSettings.onlineEnabled,paramPushSettings.msgEnabled))
				.append("</PushSwitch>").append("<TimeBucket>")
				.append(paramPushSettings.timeRange).append("</TimeBucket>")
				.append("</DataRow>").append("<DataRow>").append("<PushMode>2</PushMode>")
				.append("<MsgType>1</MsgType>")
				.append("<PushSwitch>").append(combineFlags(paramPushSettings.eventEnabled,paramPushSettings.msgEnabled))
				.append("</PushSwitch>").append("<TimeBucket>")
				.append(paramPushSettings.timeRange).append("</TimeBucket>")
				.append("</DataRow>").append("<DataRow>").append("<PushMode>3</PushMode>")
				.append("<MsgType>2</MsgType>")
				.append("<PushSwitch>").append(combineFlags(paramPushSettings.onlineEnabled,paramPushSettings.telEnabled))
				.append("</PushSwitch>").append("<TimeBucket>")
				.append(paramPushSettings.timeRange).append("</TimeBucket>")
				.append("</DataRow>").append("<DataRow>").append("<PushMode>3</PushMode>")
				.append("<MsgType>1</MsgType>")
				.append("<PushSwitch>").append(combineFlags(paramPushSettings.eventEnabled,paramPushSettings.telEnabled))
				.append("</PushSwitch>").append("<TimeBucket>")
				.append(paramPushSettings.timeRange).append("</TimeBucket>")
				.append("</DataRow>").append("</SipIpcServiceReq>").append("</SessionBody>").append("</Request>");

		String response = postRequest("postData", dataRows.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0"))
					return true;
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 获取天眼通推送功能的当前设置
	 * 
	 * @return PushSettings类实体，失败时返回 null
	 */
	public static PushSettings getPushSettings() {
		// The object is filled only on success. Every failure, including a reply without
		// SipIpcServiceResp, returns null.
		PushSettings ps = new PushSettings();
		StringBuilder rowBuilder = new StringBuilder();
		rowBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("CLIENT_PUSH_GET_SETTING"))
				.append("<SipIpcServiceReq>").append("<Version>V2013001</Version>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", rowBuilder.toString());

		if (response != null) {
			logInfo(response);
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					// This is the only method here that checks for a missing response element
					// before using it. It returns null without changing lastError.
					if (mainNode == null) {
						return null;
					}

					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");

					// 按 [PushMode][MsgType] 记录各开关
					boolean[][] array = new boolean[4][3];

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						Element itemNode = (Element) tableNodeList.item(i);
						String pushMode = getElementText(itemNode, "PushMode");
						String msgTypeStr = getElementText(itemNode, "MsgType");
						String sw = getElementText(itemNode, "PushSwitch");
						String bucket = getElementText(itemNode, "TimeBucket");

						// Integer.valueOf throws when PushMode or MsgType is empty, and the whole
						// read then fails with null.
						int mode = Integer.valueOf(pushMode);
						int msgType = Integer.valueOf(msgTypeStr);
						boolean enable = sw.equals("1") ? true : false;

						// Every row overwrites timeRange, so the last DataRow's TimeBucket is the
						// one kept.
						ps.timeRange = bucket;
						array[mode][msgType] = enable;
					}

					// Reverses savePushSettings. msg and tel are true when any row of mode 2 or 3
					// is on, and event and online are true when any mode has that MsgType on.
					// Saving online false, event false, msg true therefore sends only zeros, and
					// reading that back gives msg false.
					ps.msgEnabled = array[2][1] || array[2][2];
					ps.telEnabled = array[3][1] || array[3][2];

					ps.eventEnabled = array[1][1] || array[2][1]
							|| array[3][1];
					ps.onlineEnabled = array[1][2] || array[2][2]
							|| array[3][2];

					return ps;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}

		return null;
	}

	/**
	 * 开通系统帐号
	 * 
	 * @return 0-phoneNo, 1-pwd, 2-userCode；失败时返回 null
	 */
	public static String[] openAccount(String phoneNo, String vcode,
			String imsi, String orderNo, String pwd) {
		// orderNo is sent in CardPassword, and newIpc in addIpc and the order number in recharge
		// use that element too. Every field is encrypted.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("NET_OPEN_ACCOUNT"))
				.append("<SipIpcServiceReq>").append("<PhoneNo>")
				.append(DesHelper.encrypt(phoneNo)).append("</PhoneNo>")
				.append("<CheckCode>").append(DesHelper.encrypt(vcode)).append("</CheckCode>") 
				.append("<IMSI>").append(DesHelper.encrypt(imsi)).append("</IMSI>")
				.append("<CardPassword>").append(DesHelper.encrypt(orderNo)).append("</CardPassword>") 
				.append("<Password>").append(DesHelper.encrypt(pwd)).append("</Password>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					String userCode = getElementText(mainNode, "UserCode");
					userCode = DesHelper.decrypt(userCode);
					String pwString = getElementText(mainNode, "Password");
					pwString = DesHelper.decrypt(pwString);
					getElementText(mainNode, "LastNo");

					// The phone number is the caller's own argument, not taken from the reply.
					// Password and UserCode are decrypted from the reply.
					String[] result = new String[3]; // 0-phoneNo, 1-pwd
					// ,2-userCode
					result[0] = phoneNo;
					result[1] = pwString;
					result[2] = userCode;
					return result;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}

		return null;
	}

	/**
	 * 增加IPC设备
	 * 
	 * @return 0-LastNo, 1-帐户余额；失败时返回 null
	 */
	public static String[] addIpc(String imsi, String orderNo, String newIpc) {
		// newIpc is encrypted and sent in the OptType element.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("NET_ADD_IPC"))
				.append("<SipIpcServiceReq>").append("<IMSI>")
				.append(DesHelper.encrypt(imsi)).append("</IMSI>")
				.append("<CardPassword>").append(DesHelper.encrypt(orderNo)).append("</CardPassword>") 
				.append("<OptType>").append(DesHelper.encrypt(newIpc)).append("</OptType>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					String last = getElementText(mainNode, "LastNo");
					String balance = getElementText(mainNode, "AccountBalance"); // 帐户余额

					// Returns LastNo and AccountBalance exactly as received, without decrypting
					// them.
					String[] result = new String[] { last, balance };
					return result;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}

		return null;
	}

	/**
	 * 删除已开通IPC设备
	 * 
	 * @return 操作是否成功
	 */
	public static boolean deleteIpc(String oldIpc) {
		// Sends only the encrypted camera id, and the reply carries no data.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("IPC_DELETE"))
				.append("<SipIpcServiceReq>").append("<IpcID>")
				.append(DesHelper.encrypt(oldIpc)).append("</IpcID>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}

		return false;
	}

	/**
	 * 充值，即添加资费
	 * 
	 * @return 帐户余额，失败时返回 null
	 */
	public static String recharge(String orderNo) {
		// Returns AccountBalance as plain text on success, or null on failure.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("NET_RECHARGE"))
				.append("<SipIpcServiceReq>").append("<CardPassword>")
				.append(DesHelper.encrypt(orderNo)).append("</CardPassword>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					String balance = getElementText(mainNode, "AccountBalance");

					return balance;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}

		return null;
	}

	/**
	 * 发起视频会议
	 * 
	 * @return 操作是否成功
	 */
	public static boolean joinPublicConference(String ipcId) {
		// Only the camera id is sent, and the result is a plain success flag.
		Log.v("startPubConf 发起视频会议");
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("IPC_CONFERENCE_JOIN"))
				.append("<SipIpcServiceReq>").append("<IpcID>")
				.append(DesHelper.encrypt(ipcId)).append("</IpcID>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 结束视频会议
	 * 
	 * @return 操作是否成功
	 */
	public static boolean exitPublicConference() {
		// Sends an empty SipIpcServiceReq, so the session's credentials in the header are the only
		// thing that identifies the conference.
		Log.v("endPublicConf 结束视频会议");
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("IPC_CONFERENCE_EXIT"))
				.append("<SipIpcServiceReq>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 设置摄像头等级
	 * 
	 * @return 最高等级名称，失败时返回 null
	 */
	public static String setIpcLevel(String ipcId, String newLevel) {
		// Both the id and the new level are encrypted. On success the decrypted MaxLevelName is
		// returned.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("NET_SET_IPC_LEVEL"))
				.append("<SipIpcServiceReq>").append("<IpcId>")
				.append(DesHelper.encrypt(ipcId)).append("</IpcId>")
				.append("<NewLevel>").append(DesHelper.encrypt(newLevel))
				.append("</NewLevel>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					return DesHelper.decrypt(getElementText(mainNode,
							"MaxLevelName"));
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 获取等级信息列表
	 * 
	 * @return 等级列表，失败时返回 null
	 */
	public static List<IpcDetail> getLevelList() {
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_LEVEL_INFO"))
				.append("<SipIpcServiceReq>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				// A reply without SipIpcServiceResp makes getElementsByTagName run on null, and
				// the catch turns that into null with the generic message.
				if (resultText.equals("0")) {
					NodeList tableNodeList = findElement(rootElement,
							"SipIpcServiceResp").getElementsByTagName("DataRow");
					List<IpcDetail> list = new ArrayList<IpcDetail>();

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						IpcDetail level = new IpcDetail();
						Element rowElement = (Element) tableNodeList.item(i);

						// The level fields are stored in IpcDetail's camera-named setters:
						// LevelName to name, LevelId to id, NetFee to note, MonthlyFee to mac,
						// DelDays to uri, MaxSpace to status, MediaAttrs to capability code.
						// Readers have to use the same mapping.
						level.setIpcName(getElementText(rowElement,
								"LevelName"));
						level.setIpcId(getElementText(rowElement, "LevelId"));
						level.setIpcNote(getElementText(rowElement, "NetFee"));
						level.setIpcMac(getElementText(rowElement,
								"MonthlyFee"));
						level.setIpcUri(getElementText(rowElement, "DelDays"));
						level.setIpcStatus(getElementText(rowElement, "MaxSpace"));
						level.setCapabilityCode(getElementText(rowElement,
								"MediaAttrs"));
						list.add(level);
					}

					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 注册推送设备令牌
	 * 
	 * @return 操作是否成功
	 */
	public static boolean registerDeviceToken(String deviceToken) {
		// SysType is always 2 and DeviceMac is always empty. Only the token comes from the caller,
		// and it is encrypted.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("REG_DEVICE_TOKEN"))
				.append("<SipIpcServiceReq>").append("<SysType>2</SysType>")
				.append("<DeviceToken>").append(DesHelper.encrypt(deviceToken))
				.append("</DeviceToken>").append("<DeviceMac></DeviceMac>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				// lastError is not set from ResultDesc, so a non-zero Result returns false without
				// a new message.
				String resultText = getElementText(headNode, "Result");

				if (resultText.equals("0")) {
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 上报流量统计
	 * 
	 * @return 操作是否成功
	 */
	public static boolean reportFlowRate(String deviceToken, String flowType,
			long flowRate) {
		// flowType and flowRate are sent in clear text, and the long is appended in decimal.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("STAT_RATE_FLOW"))
				.append("<SipIpcServiceReq>").append("<SysType>2</SysType>")
				.append("<DeviceToken>").append(DesHelper.encrypt(deviceToken))
				.append("</DeviceToken>").append("<FlowType>").append(flowType)
				.append("</FlowType>").append("<FlowRate>").append(flowRate)
				.append("</FlowRate>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");

				if (resultText.equals("0")) {
					return true;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 查询流量统计
	 * 
	 * @return 流量统计，失败时返回 null
	 */
	public static TrafficCounts getTrafficCounts(String deviceToken,
			String startDay, String endDay) {
		// startDay is sent as given. A null endDay sends an empty EndDay element instead of the
		// text "null".
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_RATE_FLOW"))
				.append("<SipIpcServiceReq>").append("<DeviceToken>")
				.append(DesHelper.encrypt(deviceToken)).append("</DeviceToken>")
				.append("<StartDay>").append(startDay).append("</StartDay>")
				.append("<EndDay>");
		if (endDay != null) {
			requestBuilder.append(endDay);
		}
		requestBuilder.append("</EndDay>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					TrafficCounts counts = new TrafficCounts();
					// Each element is stored into a TrafficCounts field in this fixed order:
					// TotalWifi, Total3G, MonthWifi, Month3G, DayWifi, Day3G. Any missing or
					// non-numeric value makes Long.parseLong throw, and the result is null.
					counts.mobileTxBytes = Long.parseLong(getElementText(mainNode,
							"TotalWifi"));
					counts.mobileRxBytes = Long.parseLong(getElementText(mainNode,
							"Total3G"));
					counts.wifiTxBytes = Long.parseLong(getElementText(mainNode,
							"MonthWifi"));
					counts.wifiRxBytes = Long.parseLong(getElementText(mainNode,
							"Month3G"));
					counts.lastUpdateTime = Long.parseLong(getElementText(mainNode,
							"DayWifi"));
					counts.sampleCount = Long.parseLong(getElementText(mainNode,
							"Day3G"));
					return counts;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 获取摄像头的消息配置
	 * 
	 * @return 配置，失败时返回 null
	 */
	public static DeviceConfig getMessageConfig(Context context, String ipcId,
			String mac, String cfgType, String feature) {
		// mac is encrypted and cfgType is sent in clear. ipcId and feature are used only for the
		// local fallback below.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_CFG_MESSAGE"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(mac)).append("</Mac>")
				.append("<CfgType>").append(cfgType).append("</CfgType>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String response = postRequest("postData", requestBuilder.toString());

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				DeviceConfig config;

				if (resultText.equals("0")) {
					Log.i("getMessageCfg:RET_OK");
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					config = new DeviceConfig();
					// Only the exact text "1" turns a switch on. Week, Hour and Ssid are copied as
					// text into motionZones, motionSchedule and wifiLinkInfo.
					config.primaryEnabled = "1".equals(getElementText(mainNode,
							"Switch").toString());
					config.secondaryEnabled = "1".equals(getElementText(mainNode,
							"PicAlarm").toString());
					config.tertiaryEnabled = "1".equals(getElementText(mainNode,
							"RcdAlarm").toString());
					config.motionZones = getElementText(mainNode, "Week").toString();
					config.motionSchedule = getElementText(mainNode, "Hour").toString();
					config.wifiLinkInfo = getElementText(mainNode, "Ssid").toString();

					int total = Integer.valueOf(getElementText(mainNode,
							"TotalCount"));
					// A success reply with TotalCount 0 returns null, the same as a failure, and
					// it does not change lastError.
					if (total == 0) {
						return null;
					}

					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");
					// The arrays are sized by the number of DataRows, but the assignments below
					// check against TotalCount. If TotalCount is larger than the row count, the
					// indexing throws and the result is null.
					String[] qualities = new String[tableNodeList.getLength()];
					String[] modes = new String[tableNodeList.getLength()];
					Log.i("ImsHelper", "totalcount=" + total);

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						Element rowElement = (Element) tableNodeList.item(i);
						qualities[i] = getElementText(rowElement,
								"ImageQuality").toString();
						modes[i] = getElementText(rowElement, "ImageMode")
								.toString();
						Log.i("ImsHelper", "获取到画质质量值是：" + i + ">>"
								+ qualities[i]);
						Log.i("ImsHelper", "获取到画质模式值是：" + i + ">>"
								+ modes[i]);
					}

					// At most the first three image quality values are kept, in row order, as
					// settings A, B and C. ImageMode values are only logged.
					if (total > 0) {
						config.imageSettingA = qualities[0];
					}
					if (total > 1) {
						config.imageSettingB = qualities[1];
					}
					if (total > 2) {
						config.imageSettingC = qualities[2];
					}
					return config;
				}

				// When no configuration was built, the Result code decides the outcome. -4501 and
				// -4503 set their own messages, and any other code sets the generic one.
				if ("-4501".equals(resultText)) {
					lastError = "摄像头MAC为空或不正确!";
				} else if ("-4502".equals(resultText)) {
					// 平台无配置时使用本地保存的配置
					Log.e("getMessageCfg:4502");
					// For -4502 the configuration saved on the device for this camera id and
					// feature is returned instead of null, and lastError is left unchanged.
					config = new DeviceConfig();
					config.loadSetting(context, ipcId, feature);
					return config;
				} else if ("-4503".equals(resultText)) {
					lastError = "message配置类型不正确!";
				} else {
					lastError = "未知异常!";
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 获取充值卡列表
	 * 
	 * @return 充值卡列表，无记录或失败时返回 null
	 */
	public static List<SipAccountInfo> getCardList() {
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_CARDVALID"))
				.append("<SipIpcServiceReq>").append("</SipIpcServiceReq></SessionBody></Request>");
		
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);
		
		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,"SipIpcServiceResp");
					
					// A TotalCount of 0 returns null, so an account with no cards looks the same
					// to the caller as a failure.
					int total = Integer.valueOf(getElementText(mainNode, "TotalCount"));
					if (total == 0) {
						return null;
					}
					
					NodeList tableNodeList = mainNode.getElementsByTagName("DataRow");
					List<SipAccountInfo> list = new ArrayList<SipAccountInfo>();
					
					for (int i = 0; i < tableNodeList.getLength(); i++) {
						SipAccountInfo card = new SipAccountInfo();
						Element rowElement = (Element) tableNodeList.item(i);

						// CardNo and CardPoints are decrypted into id and domain. RechargeType,
						// RechargeTime and ValidEndTime are copied as text into name, port and
						// address.
						card.setId(DesHelper.decrypt(getElementText(
								rowElement, "CardNo")));
						card.setDomain(DesHelper.decrypt(getElementText(
								rowElement, "CardPoints")));
						card.setName(getElementText(rowElement,
								"RechargeType"));
						card.setPort(getElementText(rowElement,
								"RechargeTime"));
						card.setAddress(getElementText(rowElement,
								"ValidEndTime"));
						list.add(card);
					}
					
					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}
	
	/**
	 * Sends the same query as queryFiles under FILENVR_QUERY_FILE but without the file-size
	 * elements. It fills a VideoPage with NvrFile items, or returns null on any failure.
	 */
	public static VideoPage queryNvrFiles(String mac, String beginTime,
			String endTime, int start, int len, String cursor) {

		VideoPage videoPage = new VideoPage(mac, beginTime,
				endTime);

		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("FILENVR_QUERY_FILE"))
				.append("<SipIpcServiceReq>").append("<Mac>")
				.append(DesHelper.encrypt(mac)).append("</Mac>") // mac
				.append("<FileType>").append(DesHelper.encrypt("VIDEO")).append("</FileType>").append("<Start>").append(start)
				.append("</Start>").append("<Length>").append(len)
				.append("</Length>")
				.append("<BeginDate>").append(beginTime).append("</BeginDate>")
				.append("<EndDate>").append(endTime).append("</EndDate>")
				.append("<Timeline>").append(cursor).append("</Timeline>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");

					String total = getElementText(mainNode, "TotalCount");
					String timeline = getElementText(mainNode, "Timeline");

					// TotalCount goes into setCount and the reply's Timeline into setExtra. A
					// missing TotalCount throws, which gives null.
					videoPage.setCount(Integer.valueOf(total));
					videoPage.setExtra(timeline);

					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");

					for (int i = 0; i < tableNodeList.getLength(); i++) {
						NvrFile ral = new NvrFile();
						Element rowElement = (Element) tableNodeList.item(i);
						ral.fileId = DesHelper.decrypt(getElementText(
								rowElement, "FileId"));
						ral.fileType = DesHelper.decrypt(getElementText(
								rowElement, "FileType"));
						ral.fileName = DesHelper.decrypt(getElementText(
								rowElement, "FileName"));
						ral.status = getElementText(rowElement, "Status");
						ral.createDate= getElementText(rowElement, "CreateDate");
						ral.modifyDate = getElementText(rowElement, "ModifyDate");
						ral.url = DesHelper.decrypt(getElementText(
								rowElement, "FileLink"));
						ral.mac = DesHelper.decrypt(getElementText(
								rowElement, "Mac"));

						videoPage.addItem(ral);
					}

					return videoPage;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 添加天眼子账户功能
	 * 
	 * @return 操作是否成功
	 */
	public static boolean addSubAccount(String subAccount, String shareDevice) {
		// shareDevice is encrypted as one value, so a list of devices has to be joined by the
		// caller before it is passed in.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("SUB_ACCOUNT_ADD"))
				.append("<SipIpcServiceReq>").append("<SubTelNo>") 
				.append(DesHelper.encrypt(subAccount)).append("</SubTelNo>")
				.append("<SubIPCS>").append(DesHelper.encrypt(shareDevice)).append("</SubIPCS>") 
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					logInfo("添加天眼子账户成功!");
					return true;
				} else if ("-5001".equals(resultText)) {
					lastError = "要分享给子帐号的摄像头不存在!";
				} else if ("-5002".equals(resultText)) {
					lastError = "抱歉，您的帐号已经是子帐号，不能再开通子帐号！";
				} else if ("-5003".equals(resultText)) {
					lastError = "抱歉，您要分享的子帐号已经是主帐号，不能再开通子帐号！";
				}

			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 删除天眼子账户功能
	 * 
	 * @return 操作是否成功
	 */
	public static boolean deleteSubAccount(String subAccount) {
		// Only the encrypted sub-account number is sent.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("SUB_ACCOUNT_DEL"))
				.append("<SipIpcServiceReq>").append("<SubTelNo>")
				.append(DesHelper.encrypt(subAccount)).append("</SubTelNo>") 
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();

		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					logInfo("删除天眼子账户成功!");
					return true;
				}

			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 修改天眼子账户功能
	 * 
	 * @return 操作是否成功
	 */
	public static boolean modifySubAccount(String subAccount,
			String shareDevice) {
		// Sends the same two encrypted fields as addSubAccount, but without the special result
		// codes.
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("SUB_ACCOUNT_MOD"))
				.append("<SipIpcServiceReq>").append("<SubTelNo>")
				.append(DesHelper.encrypt(subAccount)).append("</SubTelNo>") 
				.append("<SubIPCS>").append(DesHelper.encrypt(shareDevice)).append("</SubIPCS>") 
				.append("</SipIpcServiceReq></SessionBody></Request>");
		
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);
		
		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				
				if (resultText.equals("0")) {
					logInfo("修改天眼子账户成功!");
					return true;
				}
				
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return false;
	}

	/**
	 * 查询当前下的所有子帐号
	 * 
	 * @return 子帐号列表，失败时返回 null
	 */
	public static List<KeyValue> getSubAccountList() {
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("SUB_ACCOUNT_QUERY"))
				.append("<SipIpcServiceReq>")
				.append("</SipIpcServiceReq></SessionBody></Request>");
		
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);
		
		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					
					// The parsed count is not kept, but the parse still throws when TotalCount is
					// missing or not a number, and the method then returns null.
					Integer.valueOf(getElementText(mainNode, "TotalCount"));
					
					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");
					List<KeyValue> list = new ArrayList<KeyValue>();
					
					for (int i = 0; i < tableNodeList.getLength(); i++) {
						KeyValue kv = new KeyValue();
						Element rowElement = (Element) tableNodeList.item(i);
						
						// Each row becomes a pair: the decrypted SubTelNo as key and the decrypted
						// SubIPCS as value.
						kv.setKey(DesHelper.decrypt(getElementText(
								rowElement, "SubTelNo")));
						kv.setValue(DesHelper.decrypt(getElementText(
								rowElement, "SubIPCS")));
						
						list.add(kv);
					}
					
					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 获取动态URL列表
	 * 
	 * @return URL列表，失败时返回 null
	 */
	public static List<LoginCredential> getDynamicUrls(String urlId) {
		StringBuilder requestBuilder = new StringBuilder();
		// urlId is sent in clear text.
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_DYNAMIC_URL"))
				.append("<SipIpcServiceReq>").append("<UrlId>").append(urlId).append("</UrlId>")
				.append("</SipIpcServiceReq></SessionBody></Request>");
		
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);
		
		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					
					Integer.valueOf(getElementText(mainNode, "TotalCount"));
					
					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");
					List<LoginCredential> list = new ArrayList<LoginCredential>();
					
					for (int i = 0; i < tableNodeList.getLength(); i++) {
						LoginCredential lc = new LoginCredential();
						Element rowElement = (Element) tableNodeList.item(i);
						
						// UrlInfo is stored as the username exactly as sent, and the decrypted Url
						// is stored as the password.
						lc.setUsername(getElementText(
								rowElement, "UrlInfo"));
						lc.setPassword(DesHelper.decrypt(getElementText(
								rowElement, "Url")));
						
						list.add(lc);
					}
					
					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
			}
		} else {
			lastError = "服务器连接超时!";
		}
		return null;
	}

	/**
	 * 根据条件获取订单请求参数信息
	 * 
	 * @return 订单信息
	 */
	public static OrderInfo getBestpayOrder(Context context, String productType,
			String orderSeq) {
		// Never returns null. On any failure the caller gets this object with none of its fields
		// set by the reply, so callers have to check lastError or the fields.
		OrderInfo tmpOrder = new OrderInfo();

		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("GET_BESTPAY_ORDER"))
				.append("<SipIpcServiceReq>").append("<ProductType>").append(productType).append("</ProductType>")
				.append("<Flee>").append(DesHelper.encrypt("")).append("</Flee>")
				.append("<OrderSeq>").append(DesHelper.encrypt(orderSeq)).append("</OrderSeq>")
				.append("</SipIpcServiceReq></SessionBody></Request>");
		
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);
		
		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				Log.i("ImsHelper", "result=" + resultText);
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					
					// Fields the reply sends encrypted are decrypted, and the rest are copied as
					// sent. LastError from the reply goes into the static OrderInfo.lastError, not
					// this class's lastError.
					tmpOrder.merchantId = getElementText(mainNode, "MERCHANTID");
					tmpOrder.subMerchantId = getElementText(mainNode,
							"SUBMERCHANTID");
					tmpOrder.orderSeq = DesHelper.decrypt(getElementText(
							mainNode, "ORDERSEQ"));
					tmpOrder.orderReqTranSeq = DesHelper.decrypt(getElementText(
							mainNode, "ORDERREQTRANSEQ"));
					tmpOrder.orderDate = getElementText(mainNode, "ORDERDATE");
					tmpOrder.orderAmount = DesHelper.decrypt(getElementText(
							mainNode, "ORDERAMOUNT"));
					tmpOrder.productAmount = DesHelper
							.decrypt(getElementText(mainNode, "PRODUCTAMOUNT"));
					tmpOrder.attachAmount = DesHelper.decrypt(getElementText(
							mainNode, "ATTACHAMOUNT"));
					tmpOrder.curType = getElementText(mainNode, "CURTYPE");
					OrderInfo.lastError = DesHelper.decrypt(getElementText(
							mainNode, "LastError"));
					tmpOrder.merchantUrl = DesHelper.decrypt(getElementText(
							mainNode, "MERCHANTURL"));
					tmpOrder.backMerchantUrl = DesHelper
							.decrypt(getElementText(mainNode, "BACKMERCHANTURL"));
					tmpOrder.attach = getElementText(mainNode, "ATTACH");
					tmpOrder.busiCode = getElementText(mainNode, "BUSICODE");
					tmpOrder.productId = getElementText(mainNode, "PRODUCTID");
					tmpOrder.tmNum = DesHelper.decrypt(getElementText(mainNode,
							"TMNUM"));
					tmpOrder.customerId = DesHelper.decrypt(getElementText(
							mainNode, "CUSTOMERID"));
					tmpOrder.productDesc = getElementText(mainNode,
							"PRODUCTDESC");
					tmpOrder.divDetails = getElementText(mainNode, "DIVDETAILS");
					tmpOrder.merchantName = getElementText(mainNode,
							"MERCHANTNAME");

					Log.i("ImsHelper", "orderInfo.mMerChantID="
							+ tmpOrder.merchantId);
					
				} else {
					// -5601 and -5602 get specific messages, and every other code gets a general
					// one. The message is also shown as a Toast.
					if (resultText.equals("-5601")) {
						lastError = "无此产品类型";
					} else if (resultText.equals("-5602")) {
						lastError = "查无此支付订单";
					} else {
						lastError = "未正确返回参数！";
						logInfo("RESULT IS NOT OK");
					}
					
					// Toast.makeText has to run on a thread with a Looper, so this failure path,
					// like the two below, ties the method to such a thread.
					Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
				Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
			}
		} else {
			lastError = "服务器连接超时!";
			logInfo("response is NULL");
			Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
		}
		return tmpOrder;
	}
	
	/**
	 * 根据条件获取订单列表信息
	 * 
	 * @return 订单列表，无记录或失败时返回 null
	 */
	public static List<OrderInfo> getBestpayOrderList(Context context) {
		StringBuilder requestBuilder = new StringBuilder();
		// This request has no SipIpcServiceReq element. The header alone identifies the account.
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("QUERY_BESTPAY_ORDER"))
				.append("</SessionBody></Request>");
		
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);
		
		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					
					// A TotalCount of 0 returns null, the same as a failure. A non-zero Result
					// also returns null without a Toast, while timeouts and exceptions do show
					// one.
					int total = Integer.valueOf(getElementText(mainNode, "TotalCount"));
					if (total == 0) {
						return null;
					}
					
					NodeList tableNodeList = mainNode.getElementsByTagName("DataRow");
					List<OrderInfo> list = new ArrayList<OrderInfo>();
					
					for (int i = 0; i < tableNodeList.getLength(); i++) {
						OrderInfo info = new OrderInfo();
						Element rowElement = (Element) tableNodeList.item(i);
						// Amounts, card points, the deal date and the order number are decrypted.
						// The order date, currency type and deal code are copied as text.
						info.orderSeq = DesHelper.decrypt(getElementText(
								rowElement, "ORDERSEQ"));
						info.orderDate = getElementText(rowElement, "ORDERDATE");
						info.orderAmount = DesHelper.decrypt(getElementText(
								rowElement, "ORDERAMOUNT"));
						info.productAmount = DesHelper
								.decrypt(getElementText(rowElement, "PRODUCTAMOUNT"));
						info.attachAmount = DesHelper.decrypt(getElementText(
								rowElement, "ATTACHAMOUNT"));
						info.curType = getElementText(rowElement, "CURTYPE");
						info.cardPoint = DesHelper.decrypt(getElementText(
								rowElement, "CARDPOINT"));
						info.dealCode = getElementText(rowElement, "DEALCODE");
						info.dealDate = DesHelper.decrypt(getElementText(
								rowElement, "DEALDATE"));
						
						list.add(info);
					}
					
					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
				Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
			}
		} else {
			lastError = "服务器连接超时!";
			logInfo("response is NULL");
			Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
		}
		
		return null;
	}

	/**
	 * 根据条件删除订单信息
	 * 
	 * @return 操作是否成功
	 */
	public static boolean deleteBestpayOrder(Context context, String orderSeq) {
		// Stays false unless Result is "0". A null response returns false with no Toast and
		// without changing lastError.
		boolean ret = false;
		Log.i("ImsHelper", "orderSeq=" + orderSeq);
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("DELETE_BESTPAY_ORDER"))
				.append("<SipIpcServiceReq>").append("<ORDERSEQ>")
				.append(DesHelper.encrypt(orderSeq)).append("</ORDERSEQ>")
				.append("</SipIpcServiceReq></SessionBody></Request>");

		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);

			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);

				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");

				if (resultText.equals("0")) {
					ret = true;
				} else {
					// Only -5801 and -5802 show a Toast, and any other failure code returns false
					// silently. The exception path shows "未知异常!" but does not store it in
					// lastError.
					if (resultText.equals("-5801")) {
						Toast.makeText(context, "未找到该订单信息", Toast.LENGTH_SHORT)
								.show();
					}

					if (resultText.equals("-5802")) {
						Toast.makeText(context, "该订单不能删除", Toast.LENGTH_SHORT)
								.show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "未知异常!", Toast.LENGTH_SHORT).show();
			}
		}

		return ret;
	}

	/**
	 * 获取支付产品列表信息
	 * 
	 * @return 产品列表，无记录或失败时返回 null
	 */
	public static List<IpcSummary> getBestpayProductList(Context context) {
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<Request><SessionBody>")
				.append(buildSipIpcHead("QUERY_BESTPAY_PRODUCT"))
				.append("</SessionBody></Request>");

		// As with the order list, the request has no SipIpcServiceReq, and a TotalCount of 0
		// returns null.
		String ss = requestBuilder.toString();
		String response = postRequest("postData", ss);

		if (response != null) {
			logInfo(response);
			
			try {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						response.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(stream);
				
				Element rootElement = doc.getDocumentElement();
				Element headNode = findElement(rootElement, "SipIpcHead");
				String resultText = getElementText(headNode, "Result");
				lastError = getElementText(headNode, "ResultDesc");
				
				if (resultText.equals("0")) {
					Element mainNode = findElement(rootElement,
							"SipIpcServiceResp");
					
					int total = Integer.valueOf(getElementText(mainNode, "TotalCount"));
					if (total == 0) {
						return null;
					}
					
					NodeList tableNodeList = mainNode
							.getElementsByTagName("DataRow");
					List<IpcSummary> list = new ArrayList<IpcSummary>();
					
					for (int i = 0; i < tableNodeList.getLength(); i++) {
						IpcSummary product = new IpcSummary();
						Element rowElement = (Element) tableNodeList.item(i);
						
						// Product fields are stored in IpcSummary's camera-named fields: ProductId
						// to ipcId, PackageName to ipcName, PackageFlee to ipcStatus, ProductName
						// to ipcUri, ProductValue to ipcMac, ProductDesc to ipcNote.
						product.ipcId = getElementText(rowElement, "ProductId");
						product.ipcName = getElementText(rowElement, "PackageName");
						product.ipcStatus = getElementText(rowElement, "PackageFlee");
						product.ipcUri = getElementText(rowElement, "ProductName");
						product.ipcMac = getElementText(rowElement, "ProductValue");
						product.ipcNote = getElementText(rowElement, "ProductDesc");
						list.add(product);
					}
					
					return list;
				}
			} catch (Exception e) {
				lastError = "未知异常!";
				e.printStackTrace();
				Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
			}
		} else {
			lastError = "服务器连接超时!";
			logInfo("response is NULL");
			Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
		}
		return null;
	}
	
	// 按文件ID设置文件状态为 3 或 0
	public static boolean setFileStarred(String paramString, boolean paramBoolean) {
		return setFileStatus("", paramString, paramBoolean ? "3" : "0");
	}

	// 按摄像头MAC设置文件状态为 101
	public static boolean setFileMarked(String paramString) {
		return setFileStatus(paramString, "", "101");
	}

	// 按文件ID设置文件状态为 101
	public static boolean setFileUnmarked(String paramString) {
		return setFileStatus("", paramString, "101");
	}

	/****************************************************************************************************************
	 * Main Static Helper Functions
	 * 
	 */
	/*
	 * 获取当前精确时间戳
	 */
	private static String currentTimestamp() {
		// Builds a 14-digit local-time string, year, month, day, hour, minute, second, with each
		// part zero-padded. A time of hour 9, minute 5, second 3 ends in "090503".
		final Calendar c = Calendar.getInstance();

		return String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", c);
	}

	/*
	 * 发送请求并获取结果
	 */
	private static String postRequest(String requestType, String requestText) {
		// Returns the reply body, or null for any non-200 status or any exception. The exception
		// is only printed, so callers cannot tell a timeout from a refused connection or a server
		// error.
		String strResult = null;
		HttpPost httpPost;
		HttpClient httpClient = null;
		HttpParams httpParams;
		httpParams = new BasicHttpParams();

		// Allows 10 seconds to connect and 20 seconds of socket inactivity before the request
		// fails with null.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams, "CDMA+WLAN");

		try {
			// The base address comes from the system property "sipipc.platform", with a built-in
			// default, and "/sipIpcIntf/dealIntf" is added after it. Every command goes to this
			// one endpoint and differs only in the XML.
			httpPost = new HttpPost(
					System.getProperty("sipipc.platform", "http://203.0.113.4:7777") + "/sipIpcIntf/dealIntf");

			// A new client is created for every call and its connection manager is shut down in
			// finally, so no connections are kept between requests.
			httpClient = new DefaultHttpClient(httpParams);

			// The whole XML document is sent as the value of one form field named requestType,
			// URL-encoded as UTF-8. Every caller in this class uses "postData".
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams
					.add(new BasicNameValuePair(requestType, requestText));
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "utf-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is decoded with the charset the entity declares, and HttpClient falls
				// back to ISO-8859-1 when none is declared.
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				logInfo("httpResponse:"
						+ httpResponse.getStatusLine().getStatusCode());
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/*
	 * 获取Element节点的文字信息。
	 */
	private static String getElementText(Element node, String tagName) {
		// Searches all descendants, not just direct children, and uses the first match in document
		// order. It returns "" when the tag is absent or the element has no child node. Only the
		// first child node's value is read, so text split into several nodes comes back as its
		// first part. A null node throws a NullPointerException.
		String result = "";

		NodeList list = node.getElementsByTagName(tagName);
		if (list.getLength() >= 1) {
			Element itemNode = (Element) list.item(0);
			if (itemNode.getFirstChild() != null) {
				result = itemNode.getFirstChild().getNodeValue();
			}
		}

		return result;
	}

	/*
	 * 获取第一个指定名字的子节点。
	 */
	private static Element findElement(Element node, String tagName) {
		// Also searches all descendants and returns the first match. When there is no match it
		// logs the count and the parent's tag name and returns null, and callers that use the
		// result directly then throw into their catch blocks.
		Element result = null;

		NodeList list = node.getElementsByTagName(tagName);
		if (list.getLength() >= 1) {
			result = (Element) list.item(0);
		} else {
			logInfo("nodeList.getLength:" + list.getLength());
			logInfo("getTagName:" + node.getTagName());
		}

		return result;
	}

	// ===================================================
	// 公开静态类定码
	// ===================================================

	public static class FileCounts {
		/**
		 * Holds the reply's Timeline text exactly as received.
		 */
		public String timeline;
		
		// 摄像头报警视频文件数量
		public int alarmVideoCount;

		// 摄像头视频文件数量
		public int videoCount;

		// 摄像头图片文件数量
		public int imageCount;
	}
	// ===================================================
}
