/*
 * Downloads a file from the URL passed to execute() into the external storage root as the package
 * name plus ".apk", showing a horizontal progress dialog, and on success opens it with a
 * package-archive view intent. The constructor builds and shows the dialog at once, so it has to
 * run on the UI thread. doInBackground does the transfer and publishes (percent, total length)
 * pairs that onProgressUpdate turns into dialog text. Cancelling the dialog cancels the task
 * through DownloadCancelListener, and the read loop stops at its next check.
 */
package cn.welravia.android.usragent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welravia.android.usragent.common.Logger2;

/**
 * 升级模块的APK下载任务
 * 
 */
final class ApkDownloadTask extends AsyncTask<String, Long, Boolean>
{
    public ApkDownloadTask(Context context)
    {
        apkFileName = context.getPackageName();
        apkFileName += ".apk";

        // The dialog is shown from the constructor, before execute() is called.
        progressDialog = new ProgressDialog(context, 0);
        progressDialog.setTitle("正在下载");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));        
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("文件大小:确认中...");
        progressDialog.show();

        // setProgressNumberFormat is called by reflection, so where that method is absent only an
        // error is logged.
        setProgressText(progressDialog, "文件已下载0KB");

        this.context = context;
    }

    @Override
    protected final void onPreExecute()
    {
        
    }

    @Override
    protected final Boolean doInBackground(String... params)
    {
        // Only the first parameter is used, as the URL.
        boolean result = downloadFile(params[0]);
        Logger2.debug("UpdateHelper", "downFile result:" + result);

        return result;
    }

    @Override
    protected final void onProgressUpdate(Long... p)
    {
        // Percent 0 is the size message, with p[1] as the total length, e.g. 2097152 bytes shows
        // 2048KB. Later updates derive downloaded KB from percent times length: 50 percent of
        // 2097152 gives 1024KB.
        if(p[0] == 0)
        {
            progressDialog.setMessage(String.format("文件大小:%dKB", p[1] / 1024));
        }
        else
        {
            setProgressText(progressDialog, String.format("文件已下载%dKB", p[0] * p[1] / 100 / 1024));            
            progressDialog.setProgress(p[0].intValue());
        }
    }

    @Override
    protected final void onPostExecute(Boolean result)
    {
        progressDialog.dismiss();

        if(result)
        {
            Logger2.debug("updateApp Start!");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Same path that downloadFile wrote to, so success means this file exists.
            String apkPath = Environment.getExternalStorageDirectory() + "/" + apkFileName;
            intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, "程序下载出错,更新中止...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();        
        
        progressDialog.dismiss();
    }

    /**
     * 下载指定Url的文件到外部存储目录
     * 
     * @param str
     *            要下载文件的URL
     * @return true:下载成功 false:下载失败
     */
    private boolean downloadFile(String str)
    {
        boolean ret = true;

        try
        {
            URL url = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // 连接超时10秒，读取超时16秒
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(16 * 1000);
            conn.connect();

            int iCode = conn.getResponseCode();
            // Any status outside 2xx ends the download before a file is created.
            if(iCode / 100 != 2)
            {
                return false;
            }

            long length = conn.getContentLength();
            // An unknown length (-1) or zero also aborts, since the percent is computed by
            // dividing by it.
            if(length < 1)
            {
                return false;
            }

            // This (0, length) pair is the one onProgressUpdate shows as the file size.
            publishProgress(0L, length);

            File apkFile = new File(Environment.getExternalStorageDirectory(), apkFileName);

            FileOutputStream fis = new FileOutputStream(apkFile);
            InputStream is = conn.getInputStream();

            long lTimeTmp = System.currentTimeMillis();
            int count = 0;
            int i = 0;

            while(true)
            {
                // Checked once per 1024-byte read. A cancelled run still closes the partial file
                // and returns true, but AsyncTask then calls onCancelled instead of onPostExecute,
                // so no install intent is sent.
                if(isCancelled())
                {
                    break;
                }

                byte[] temp = new byte[1024];
                int readCount = is.read(temp);
                if(readCount == -1)
                {
                    break;
                }

                fis.write(temp, 0, readCount);
                count += readCount;

                // Percent is recomputed after each chunk and published only when it changes, so
                // the UI gets at most about 100 updates.
                long countTmp = count * 100L / length;
                if(countTmp != i)
                {
                    i = (int) countTmp;
                    publishProgress((long) i, length);
                }
            }
            fis.flush();
            fis.close();
        }
        catch(Exception e)
        {
            Logger2.error("UpdateHelper", "downFile:" + e.toString());
            // Any exception, such as a failed connect, read or write, makes the result false.
            ret = false;
        }

        return ret;
    }
    
    private static void setProgressText(ProgressDialog dialog, String value)
    {
        try
        {
            Class<?> cls = dialog.getClass();
            Class<?>[] type = {String.class};
            Object[] msg = {value};
            
            Method method = cls.getMethod("setProgressNumberFormat", type);
            method.invoke(dialog, msg);
        }
        catch(Exception e)
        {
            Logger2.error("UpdateHelper", "setProgressNumberFormat ng");
        }
    }

    private String apkFileName;
    private ProgressDialog progressDialog;
    private Context context;
}
