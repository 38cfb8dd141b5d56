/*
 * Opens the camera once the preview surface exists, feeds every preview frame to one reused ZXing
 * reader, and ends the activity with the first text it decodes. The surface callbacks own the
 * camera's lifetime. surfaceCreated opens and starts it, and surfaceDestroyed detaches the frame
 * callback and releases it, so onPreviewFrame runs only between the two. A camera that cannot be
 * opened shows a toast and finishes at once.
 */
package cn.welravia.android.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描摄像头串号（二维码/条码）。
 * <p/>摄像头预览帧（NV21，亮度平面在前）交给 zxing 解码；识别成功后以 RESULT_OK 返回，
 * 结果文本在 extra "RESULT" 中。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Shared by all frames and reset after every attempt in onPreviewFrame, so state from one
	 * frame's decode is not carried into the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview by 90 degrees; the byte data handed to
			// onPreviewFrame keeps the sensor's own orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("CaptureActivity", "open camera failed: " + e);
			Toast.makeText(this, "无法打开摄像头！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The frame callback is cleared before release so that no further frame is delivered
			// for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames can still arrive after a successful scan has called finish(); they are ignored.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop is the whole frame at offset 0,0 and is not mirrored; the source reads only the
		// first width*height bytes, so the chroma bytes that follow are ignored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			Log.v("CaptureActivity", "scan result: " + text);
			setResult(RESULT_OK, new Intent().putExtra("RESULT", text));
			finish();
		} catch (ReaderException e) {
			// 本帧未识别到条码，等待下一帧
		} finally {
			reader.reset();
		}
	}
}
