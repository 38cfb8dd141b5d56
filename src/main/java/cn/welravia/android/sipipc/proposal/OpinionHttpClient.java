/*
 * HTTP client for the opinion server, whose address can be set through the sipipc.opinion system
 * property. submitOpinion posts one OpinionRequest as a form and returns the server's resp_code.
 * fetchResponses gets the replies for a serial, keeps the entries that name a prod_manager, and
 * saves the ones not yet stored locally into response_tb through OpinionDbHelper. Network and JSON
 * errors are printed and turn into a null code or a shorter list instead of exceptions.
 */
package cn.welravia.android.sipipc.proposal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionHttpClient {
	String baseUrl = System.getProperty("sipipc.opinion", "http://203.0.113.1:8088") + "/jforum/";  //意见上报的服务器路径
	String submitPath = "opinion_sumbit"; //提交意见的方法路径
	String responsePath = "opinion_resp"; //获取回复的方法路径
	
	
	
	/**
	 * 提交意见
	 * @param request 意见请求实体
	 * @return String 错误码
	 */
	public String submitOpinion(OpinionRequest request) {
		// Returns resp_code as text. It returns null when the URL is invalid, the request fails,
		// the body is empty or the JSON has no resp_code.
		URL url = null;
		String resp = "";
		String errorcode = null;		
		try {
			url = new URL(baseUrl+submitPath);
		} catch (MalformedURLException e) {
			url = null;
		}
		if (url!=null) {
			try {
				HttpURLConnection hc = (HttpURLConnection) url.openConnection();
				hc.setDoOutput(true);   
	            hc.setDoInput(true);
				hc.setRequestMethod("POST");   
	            hc.setUseCaches(false);   
				// Only a connect timeout of 2000 ms is set; no read timeout is set.
				hc.setConnectTimeout(2000);
				hc.setRequestProperty("Charset", "utf-8");
				hc.connect(); 

	            DataOutputStream out = new DataOutputStream(hc.getOutputStream());
	            // Builds the form body as name=value pairs joined by "&", with each value
	            // URL-encoded. A null submit time or extension field is sent as empty. A null
	            // serial, title, content or client type makes encode throw; the catch below then
	            // leaves resp empty, and the method returns null.
	            String paramString = request.getSerial().getName() + "=" + URLEncoder.encode(request.getSerial().getValue(), "utf-8")
	            		+ "&" + request.getTitle().getName() + "=" + URLEncoder.encode(request.getTitle().getValue(), "utf-8")
	            		+ "&" + request.getContent().getName() + "=" + URLEncoder.encode(request.getContent().getValue(), "utf-8")
	            		+ "&" + request.getSubmitTime().getName() + "=" + URLEncoder.encode(request.getSubmitTime().getValue() == null ? "" : request.getSubmitTime().getValue(), "utf-8")
	            		+ "&" + request.getClientType().getName() + "=" + URLEncoder.encode(request.getClientType().getValue(), "utf-8")
	            		+ "&" + request.getExtField().getName() + "=" + URLEncoder.encode(request.getExtField().getValue() == null ? "" : request.getExtField().getValue(), "utf-8")
	            		+ "&" + "user_name=" + URLEncoder.encode("", "utf-8");
	            // writeBytes keeps only the low byte of each char. URL-encoded text is ASCII, so
	            // no data is lost.
	            out.writeBytes(paramString);   
	            out.flush();   
	            out.close();                
	            BufferedReader read = new BufferedReader(new InputStreamReader(hc.getInputStream()));
	            String line = null;
	            while ((line=read.readLine())!= null)
				{
	            	resp = resp + line + "\n";
				}
				read.close();
				hc.disconnect();				
				} catch (Exception e) {
				e.printStackTrace();
			}
			if (!resp.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(resp);
					Object respObj =  jsonObject.get("resp_code");
					errorcode = respObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}
		return errorcode;
	}
	
	
	/**
	 * 获取意见的回复，并自动存入数据表response_tb
	 * @param c Context上下文
	 * @param serial 意见的业务编码
	 * @param maxrow 作为req_type参数发送
	 * @return 包含当前意见回复的List<Map<String, String>>
	 */
	public List<Map<String, String>> fetchResponses(Context c, String serial, String maxrow) {
		// Returns the parsed replies. The list is empty when the request or the parsing fails.
		URL url = null;
		String resp = "";
		try {
			// serial and maxrow are added to the query as given, without URL encoding.
			url = new URL(baseUrl+responsePath+"?req_serial="+serial+"&req_type="+maxrow);
		} catch (MalformedURLException e) {
			url = null;
		}
		if (url!=null) {
			try {				
				HttpURLConnection hc = (HttpURLConnection) url.openConnection();
				hc.setRequestMethod("GET");   
				hc.setRequestProperty("Charset", "utf-8");
				hc.connect(); 
	            BufferedReader read = new BufferedReader(new InputStreamReader(hc.getInputStream()));
	            String line = null;
	            while ((line=read.readLine())!= null)
				{
	            	resp = resp + line + "\n";
				}
				read.close();
				hc.disconnect();				
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		List<Map<String, String>> remote_datas = new ArrayList<Map<String, String>>();
		// resp starts as "" and is never null, so this block always runs. An empty body makes the
		// JSONObject constructor throw, remote_datas stays empty, and the sync loop below inserts
		// nothing.
		if (resp!=null) {
			try {
				JSONObject jsonObjects = new JSONObject(resp);
				Object respObj =  jsonObjects.get("resp_code");
				String resp_code = respObj.toString();
				// datas is read before resp_code is checked, so a response without a datas array
				// throws even when the code is not "0".
				JSONArray array = jsonObjects.getJSONArray("datas");
				if (resp_code.equals("0")) {
					//取出回复信息内容
					for(int i=0;i<array.length();i++){
						// Only entries that have prod_manager are kept. The position of each kept
						// entry is what the sync below relies on.
						if(array.getJSONObject(i).has("prod_manager"))
						{
							Map<String, String> remote_map = new HashMap<String, String>();
							remote_map.put("seq_id",array.getJSONObject(i).get("seq_id").toString());
							remote_map.put("prod_manager", array.getJSONObject(i).get("prod_manager").toString());
							remote_map.put("opinion_title", array.getJSONObject(i).get("opinion_title").toString());
							remote_map.put("opinion_content", array.getJSONObject(i).get("opinion_content").toString());
							remote_map.put("submit_time", array.getJSONObject(i).get("submit_time").toString());						
							remote_datas.add(remote_map);
						}		
					}				
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			OpinionDbHelper op_db = new OpinionDbHelper(c);
			int local_records = op_db.countResponses(serial);
			// The sync treats the last new_records entries as the unsaved ones. For example, 5
			// remote entries and 3 local flag 1 rows give 2, so the entries at index 3 and then
			// index 4 are inserted, in that order.
			int new_records = remote_datas.size() - local_records; //得到新增的回复记录数
			
			while (remote_datas!=null && new_records>0) {
				Map<String,String> map = remote_datas.get(remote_datas.size()-new_records);
				// Server times come as yyyyMMddHHmmss. If parsing fails, new_time stays null, and
				// insertResponse then throws on it.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date new_time = null;
				try {
					new_time = sdf.parse((String)map.get("submit_time"));
				} catch (ParseException e) {
					e.printStackTrace();
				}				
				//把远程回复数据插入数据库
				op_db.insertResponse(serial, (String)map.get("seq_id"), (String)map.get("opinion_content") 
						, (String)map.get("prod_manager"), new_time, 
						"".equals(map.get("prod_manager")) ? 0 : 1);
				new_records --;
			}
		}
		return remote_datas;
	}

}
