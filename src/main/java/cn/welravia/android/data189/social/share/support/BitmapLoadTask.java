package cn.welravia.android.data189.social.share.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
* 图片加载异步类
*/
public class BitmapLoadTask extends AsyncTask<Object,Void,Bitmap>{

	//要展示的ImageView
	private ImageView imageView=null;
	
	//图片的最大宽度和高度，用于计算压缩率
	private int maxWidth=480;
	/**
	 * maxPixels must stay equal to maxWidth*maxHeight, and both setters recompute it. The default
	 * is 480*800 = 384000.
	 */
	private int maxHeight=800;
	private int maxPixels=maxWidth*maxHeight;

	
	/**
	 * 后台处理图像·
	 */
	@Override
	protected Bitmap doInBackground(Object... params) {
		
		return decodeInBackground(params);
	}

	/**
	 * 更新ImageView显示的图像。
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
	
	/**
	 * @param maxWidth
	 * 设置图片的最大宽度，用于计算图片的压缩率
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		this.maxPixels = this.maxWidth * this.maxHeight;
	}

	/**
	 * @param maxHeight
	 * 设置图片的最大高度，用于计算图片的压缩率
	 * 
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		this.maxPixels = this.maxWidth * this.maxHeight;
	}

	/**
	 * 后台加载图片
	 * @param params 传入imgUrl:加载图片的网络地址，imgView:用于显示图片的ImageView。
	 */
	protected Bitmap decodeInBackground(Object... params) {
		
		// params[0] must be the URL string and params[1] the ImageView. A wrong type throws
		// ClassCastException here, outside the try.
		imageView=(ImageView)params[1];
		Bitmap bitmap=null;
		
		try {
			// Any download or decode error yields null, and showBitmap then leaves the ImageView
			// untouched.
			bitmap = loadSampledBitmap((String)params[0],maxPixels, true);
		} catch (Exception e) {
			
		}
		
		return bitmap;
	}

	/**
	 * 显示图片
	 * @param bitmap
	 */
	protected void showBitmap(Bitmap bitmap) {
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (bitmap != null && !bitmap.isRecycled()) {
				System.gc();
			}
		}
	}

	/**
	 *加载并返回压缩过后的图片。 
	 * @param urlString  需要加载的图片的URL, 格式: http://
	 * @param reqPixels 需要得到的图片的最大像素
	 * @param isSquare 未使用
	 * @return Bitmap 图片
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public Bitmap loadSampledBitmap(String urlString, int reqPixels,
			Boolean isSquare) throws MalformedURLException, IOException {

		BitmapFactory.Options options = new BitmapFactory.Options();

		// 解码图片大小。 (set inJustDecodeBounds to true for dimension)
		byte[] decodeBuffer = readStream(new URL(urlString).openStream());
		// The whole response is buffered once so it can be decoded twice: first for bounds only,
		// then sampled.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(decodeBuffer, 0, decodeBuffer.length, options);

		// 计算压缩率（inSampleSize），解码图片。
		// (set inSampleSize according to required size)
		// inSampleSize不超过8时取1、2、4、8，超过8时取8的倍数。
		options.inSampleSize = computeSampleSize(options,
				-1, reqPixels);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray( decodeBuffer, 0, decodeBuffer.length, options);
	}

	/**
	 * Read stream InputStream.
	 * @param InputStream stream
	 * @return byte[]
	 */
	private byte[] readStream(InputStream stream) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int length = 0;
		try {
			// A read error mid-stream is printed and the partial bytes are still returned;
			// decoding them may give null.
			while ((length = stream.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, length);
				output.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output.toByteArray();
	}

	/**
	 * @param BitmapFactory.Options
	 * options 
	 * @param int minSideLength  壓縮之後最小的邊長
	 * @param int maxNumberOfPixels 壓縮的最大像素值
	 * @return
	 */
	private int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumberOfPixels) {

		int initialSize = calculateRawSampleSize(options, minSideLength,
				maxNumberOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Up to 8, the size rounds up to a power of two, e.g. 3 -> 4. Above 8 it rounds up to
			// a multiple of 8, e.g. 9 -> 16 and 17 -> 24.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private int calculateRawSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumberOfPixels) {

		double w = options.outWidth;
		double h = options.outHeight;

		// This is the smallest factor that brings the pixel count under the budget. For example,
		// 1920x1080 with 384000 gives ceil(sqrt(5.4)) = 3, which computeSampleSize then rounds up
		// to 4.
		int lowerBound = (maxNumberOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumberOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the two limits conflict, the pixel budget wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumberOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
