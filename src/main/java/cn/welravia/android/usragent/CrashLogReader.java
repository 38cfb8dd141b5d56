/*
 * Pulls the latest crash output from the device log and decides whether it concerns the host app
 * or this SDK. readLastException asks runLogcat for the AndroidRuntime error dump and keeps only
 * lines newer than the stored last-exception time. It strips each kept line's timestamp and tag
 * prefix and returns a two-element array of a summary and the filtered text. The summary is
 * "usragent" when the SDK's own package appears; otherwise extractSummary derives it from the
 * stack trace. A null result means nothing relevant was found.
 */
package cn.welravia.android.usragent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

public final class CrashLogReader {
	// 本SDK所在的包名

	private static String ownPackageName = "cn.welravia.android.usragent";

	// 获取本应用包名

	private static String packageName;
	// 执行命令输出exception信息
	private static String logcatCommand = "logcat -d -v time -s AndroidRuntime:e ";

	private static String exceptionTag = "LastException";

	/**
	 * Refreshes the static packageName from the given context on every call, so the checks below
	 * compare against the current host app.
	 */
	static String[] readLastException(Context context) {
		packageName = context.getPackageName();
		String lastException = runLogcat(logcatCommand);
		String[] ret = null;
		if (lastException == null) {
			return ret;
		}
		// Matches the "-v time" prefix of a logcat line, shaped like "MM-dd HH:mm:ss.SSS
		// E/AndroidRuntime( pid):", so it can be removed from each kept line.
		String patternStr = "\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.\\d\\d\\d[:]* [A-Za-z]/[A-Za-z0-9\\.]+\\([ ]*\\d*\\):";
		Pattern pattern = Pattern.compile(patternStr);
		ret = new String[] { "summary", "exception" };
		boolean flag = lastException.contains(packageName);
		boolean flag1 = lastException.contains(ownPackageName);
		if (!flag && !flag1) {
			Logger2.debug(exceptionTag, "NO contains packageName");
			ret = null;
		} else {
			Logger2.debug(exceptionTag, "have mypkg exception log");
			String lastrunTime = AddressStore.getLastExceptionTime(context);
			String[] lines = lastException.split("\n");
			String filterString = "";
			for (int i = 0; i < lines.length; i++) {
				// Takes as many leading characters of each line as the stored time string has and
				// compares them as text. Logcat time lines carry no year, so a line from month 01
				// also counts when the stored time is in month 12.
				String temp = lines[i].substring(0, lastrunTime.length());
				if (temp.compareTo(lastrunTime) > 0 || ((temp.substring(0, 2)).equals("01")) && (lastrunTime.substring(0, 2)).equals("12")) {
					Matcher myMatcher = pattern.matcher(lines[i]);
					String str_temp = myMatcher.replaceAll("");
					filterString = filterString + str_temp + "\n";
				}
			}

			// The SDK's own package is checked before the host package, so an SDK frame wins even
			// when the host app also appears in the trace.
			if (filterString.equals("")) {
				Logger2.debug(exceptionTag, "after filter:null");
				ret = null;
			} else if (filterString.contains(ownPackageName)) {
				Logger2.debug(exceptionTag, "after filter:" + filterString);
				ret[0] = "usragent";
				ret[1] = filterString;
			} else if (filterString.contains(packageName)) {
				Logger2.debug(exceptionTag, "after filter:" + filterString);
				ret[0] = extractSummary(filterString);
				ret[1] = filterString;
			} else {
				ret = null;
			}
		}
		if (ret != null) {
			Logger2.debug(exceptionTag, "analyseException result=<" + ret[0] + ">," + ret[1]);
		}
		return ret;
	}

	/**
	 * 从异常信息中提取一些关键信息. 优先取以Caused by:开头的行,
	 * 如果没有, 则取第一个以at开头的行的上一行.
	 */
	private static String extractSummary(String exception) {
		// 如果异常不为空

		if (exception != null) {
			// Falls back to the first line when there is neither a "Caused by: " line nor an "at "
			// line with a line before it.
			String[] lines = exception.split("\n");
			String errorLine = lines[0];
			// 为true表示尚未找到Caused by
			Boolean haveCausedBy = true;
			for (int i = 0; i < lines.length; i++) {
				// 如果发现有一行以 Caused by:开头
				if (lines[i].trim().startsWith("Caused by: ")) {
					// 取这一行的信息
					errorLine = lines[i];
					// 证明找到了
					haveCausedBy = false;
					break;
				}
			}
			// 如果没有找到Caused by的行
			// 则将那个上面一行的信息提取出来
			if (haveCausedBy) {
				for (int i = 0; i < lines.length; i++) {
					// 如果发现有一行以 at 开头
					if (lines[i].trim().startsWith("at ") && (i - 1) >= 0) {
						// 取上面的那一行信息
						errorLine = lines[i - 1];
						// 证明找到了
						break;
					}
				}
			}
			// 信息过长时截断
			Logger2.debug(errorLine);
			// Keeps only the first 499 characters of an overlong line.
			if (errorLine.length() > 500) {
				return errorLine.substring(0, 499);
			}
			return errorLine;
		}
		return "";
	}

	private static String runLogcat(String cmd) {
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			InputStreamReader inputStreamReader = new InputStreamReader(
					process.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader, 1024);
			String line = bufferedReader.readLine();
			String log = "";
			while (line != null) {
				log += line + "\n";
				line = bufferedReader.readLine();
			}
			// Returns the output only when it contains "exception" in any letter case. Empty
			// output, any other output, and any failure to run or read the command all give null.
			if (log.toLowerCase().contains("exception")) {
				return log;
			}
		} catch (Exception ex) {
			Logger2.error(exceptionTag, "onError Exception");
		}
		return null;
	}

}
