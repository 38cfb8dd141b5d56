/*
 * Runs a remote file deletion off the UI thread. onPreExecute shows a cancelable progress dialog,
 * doInBackground asks SipIpcClient to delete the given files in one directory, and onPostExecute
 * dismisses the dialog and passes the Boolean outcome to an optional callback. The directory and
 * file names come from the constructor, so the execute arguments are ignored.
 */
package cn.welravia.android.sipipc.remotefile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;

import java.util.List;

/**
 * 删除文件异步任务工作类
 */
public class DeleteFilesTask extends
		AsyncTask<String, Integer, Boolean> {

	public interface DeleteResultCallback {
		public void onResult(boolean result);
	}

	private Context context;
	private List<String> fileNames;
	private String dirName;
	private DeleteResultCallback callback = null;
	private ProgressDialog progressDialog;

	public DeleteFilesTask(Context context,String dirName, List<String> fileNames) {
		this.context = context;
		this.dirName = dirName;
		this.fileNames = fileNames;
		// Created here so that onPreExecute and onDeleted work on the same dialog instance.
		progressDialog = new ProgressDialog(this.context);
	}

	public void setCallback(DeleteResultCallback callback) {
		this.callback = callback;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setOnCancelListener(new DeleteCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在删除文件...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return deleteFiles(params);
	}

	protected Boolean deleteFiles(String... params) {
		return SipIpcClient.deleteFiles(dirName, fileNames);
	}

	protected void onPostExecute(Boolean result) {
		onDeleted(result);
	}

	protected void onDeleted(Boolean result) {
		this.progressDialog.dismiss();
		// On cancellation AsyncTask calls onCancelled instead of onPostExecute, so this method
		// does not run and the callback receives no result.
		if (callback != null) {
			callback.onResult(result);
		}
	}

}
