/*
 * Shows one image, either from a local path or from a URL, and lets the user share it. Remote
 * images are loaded by RemoteImageThread behind a progress dialog. LoadResultHandler then shows
 * the bitmap, saves a local copy, and points imagePath at that copy so shareImage can send it as a
 * file.
 */
package cn.welravia.android.image;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The bitmap, imagePath, progressDialog and settingButton fields are package-visible because
 * LoadResultHandler and RemoteImageThread read and write them directly.
 */
public class ViewLocalImageActivity extends MyActivity implements View.OnClickListener {

    ImageViewTouch imageView;
	Button settingButton;
	private Button backButton;
	private ViewGroup titleBar;

	private boolean isLocal;

	String imagePath;
	Bitmap bitmap;
	ProgressDialog progressDialog;

	Handler handler = new LoadResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_viewlocalimage);

		titleBar = (ViewGroup) findViewById(R.id.titlebar);

		backButton = (Button) findViewById(R.id.btBack);
		settingButton = (Button) findViewById(R.id.btSetting);

		imageView = (ImageViewTouch) findViewById(R.id.image);

		// A missing local flag defaults to true, so the value under KEY_IMAGE_LIST is then treated
		// as a file path.
		isLocal = getIntent().getExtras().getBoolean("KEY_IMAGE_ISLOCAL", true);

		imagePath = getIntent().getExtras().getString("KEY_IMAGE_LIST");

		if (isLocal) {
			// A local file is decoded right here on the UI thread, with no dialog.
			imageView.setBitmap(BitmapFactory.decodeFile(imagePath), false);
		} else {
			// The dialog is created only in this branch, and the handler dismisses it when the
			// load outcome arrives.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("图片加载中...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			loadRemoteImage(imagePath);

			settingButton.setClickable(false);
		}

		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btSetting:
			shareImage(imagePath);
			break;
		}
	}

	public void shareImage(String filePath) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The stream extra is a file Uri, so the target must be a local path; after a remote load
		// this holds only if saveBitmap succeeded.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(intent, "图片分享"));
	}

	public void loadRemoteImage(String url) {
		new RemoteImageThread(this, url).start();
	}

	String saveBitmap(Bitmap bitmap) {
		String retFilePath = null;
		try {
			// The file name is fixed, so each remote load overwrites the previous copy in the
			// external storage root.
			File tempFile = new File(Environment.getExternalStorageDirectory(), "tmp0102.jpg");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(tempFile);
			// Quality 100 is the highest JPEG quality setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			retFilePath = tempFile.getAbsolutePath();
		} catch (Exception ex) {
		}
		// Returns null if any step throws, which the handler reads as "keep the old path".
		return retFilePath;
	}
}
