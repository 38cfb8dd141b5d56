/*
 * When the class initializes, loads the ict and sci_ict libraries and runs native construct.
 * Exposes native setters for device model, OS release, app version and time zone, plus a native
 * setup and a pure-Java deflate helper.
 */
package com.huawei.sci;

import java.util.zip.Deflater;

public class SciIct {

	static {
		// Both libraries must load before construct runs, since a native call made earlier throws
		// UnsatisfiedLinkError.
		System.loadLibrary("ict");
		System.loadLibrary("sci_ict");
		construct();
	}

	private native static void construct();

	/* 压缩指定的文件，产生压缩包
	 *  下载调用方式如: inputfile 压缩后的文件信息
	 *  上传调用方式  : file     压缩后的文件信息
	 */
	public static int deFlateFile(byte[] inputfile, int len, byte[] file)
	{
	  Deflater df=new Deflater();
	  df.setInput(inputfile, 0, len);
	  //返回当前压缩文件的大小
	  int filesize = 0;
	  // finish marks the end of input so that finished() turns true once all output is produced.
	  // Each deflate call writes into file from index 0, and filesize sums the counts those calls
	  // return.
	  df.finish();
	  
	  //如果目标文件没有压缩完毕
	  while(!df.finished()){
	   //compressDate返回的是本次压缩输出的大小
	   int compressDate = df.deflate(file);
	   filesize += compressDate;
	  }
	  //结束
	  df.end();

	  return filesize;    
	}

	/* 赋值本机的型号 */
	public native static void setModel(String model);

	/* 赋值本机的操作系统平台版本 */
	public native static void setRelease(String release);

	/* 赋值本机的应用版本 */
	public native static void setAppVersion(String appVersion);

	/* 赋值本机的时区 */
	public native static void setTimeZone(int timeZone);

	public native static int setup();
	
	
}
