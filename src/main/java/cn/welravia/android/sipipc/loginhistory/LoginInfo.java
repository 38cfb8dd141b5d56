/*
 * Holds one saved login row, with -1 and empty-string defaults until filled, and sorts lists of
 * them newest first by time.
 */
package cn.welravia.android.sipipc.loginhistory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoginInfo {
	public int itemId = -1;
	public Long time = (long)-1;
	public String user = "";
	public String pswd = "";
	public String countryCode = "";
	public String areaCode = "";
	public String userSip = "";
	public String sipPwd = "";
	
	public static void sort(List<LoginInfo> infoList)
	{
        Collections.sort(infoList, new LoginInfoComparator());		
	}
	
	// 自定义比较器，按照时间降序排列
	private static class LoginInfoComparator implements Comparator 
	{
		public int compare(Object o1, Object o2) 
		{
			return compareByTime((LoginInfo) o1, (LoginInfo) o2);
		}

		public int compareByTime(LoginInfo a, LoginInfo b) 
		{
			// Comparing b to a reverses natural order: times 5 and 9 sort as 9 then 5.
			return b.time.compareTo(a.time);
		}
	}
}
