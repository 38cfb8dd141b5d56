/*
 * Screen where the user edits the share text and an optional picture and then sends them to one
 * channel. onCreate reads SHARE_TYPE and TITLE from the intent and loads the configured image and
 * text. For the SINA and TENCENT channels it also shows an account panel and a 140-character
 * counter. When the account name is empty on first load, the profile is requested on a
 * ShareEditUserInfoThread; a later empty result shows a failure toast instead. The per-channel
 * share methods read the shared fields shareText, photoBitmap and photoPath, and showProgress and
 * dismissProgress manage one progress dialog reference.
 */
package cn.welravia.android.data189.social.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.data189.social.share.ShareConfig;
import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.ShareFacade;
import cn.welravia.android.data189.social.share.ShareService;
import cn.welravia.android.data189.social.share.support.ActivityIds;
import cn.welravia.android.data189.social.share.support.BitmapLoadTask;
import cn.welravia.android.data189.social.share.support.SnsLog;
import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.support.ViewIds;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;

public class ShareEditActivity extends Activity {
	
	static int REQUEST_ALBUM = 0x10;
	static int REQUEST_CAMERA = 0x11;
	
	/**
	 * Text sent by shareToWechat, shareToYixin, shareToTencent and shareToSina; shareContent reads
	 * the edit box directly instead.
	 */
	String shareText;
	
	private String logTag = "ShareEditActivity";
	Context context = this;
	ShareConfig.ShareChannel shareType; 
	/**
	 * Allows one automatic user-info request per activity instance; every later empty result shows
	 * an error instead of requesting again.
	 */
	private boolean firstLoad = true;
	
	 //用户信息
    private ImageView headImage;
    private TextView userNameView;
    private Button actionButton;
    private RelativeLayout accountLayout;
    private ProgressDialog progressDialog;
    /**
     * This handler is created during construction on the main thread, so messages sent to it are
     * handled on the main looper.
     */
    Handler handler = new ShareEditUserHandler(this);
    
    private View.OnClickListener actionClickListener = new ShareEditCancelListener(this);
    private View.OnClickListener sendClickListener = new ShareEditSendListener(this);
    private View.OnClickListener imageClickListener = new ShareEditActionListener(this);
    
    TextView countView;
	EditText contentEdit;
	ImageView previewImage;
	Bitmap photoBitmap;
	String photoPath;
	ShareService shareHelper;
	ShareFacade.ShareListener shareApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(ActivityIds.getShareEditActivityId(context));
		ShareConfig.YixinConfig.getAppKey();
		
		// A missing extra leaves shareType null, in which case initEditText adds no counter and
		// refreshAccountView hides the account panel.
		shareType = (ShareChannel) getIntent().getSerializableExtra("SHARE_TYPE");
		String shareTitle = getIntent().getStringExtra("TITLE");
		TextView textview = (TextView) findViewById(ViewIds.getTitleTextViewId(context));
		textview.setText(shareTitle);
		
		countView = (TextView)findViewById(ViewIds.getRemainderLengthTextViewId(context));
		
		Button cancelButton = (Button) findViewById(ViewIds.getLeftButtonId(context));
		cancelButton.setOnClickListener(actionClickListener);
		
		Button shareButton = (Button) findViewById(ViewIds.getRightButtonId(context));
		shareButton.setOnClickListener(sendClickListener);
		
		previewImage = (ImageView)findViewById(ViewIds.getAddImageViewId(context));
		previewImage.setOnClickListener(imageClickListener);
		
		//load the configured share image.
		photoPath = ShareConfig.getShareImage();
		// With no configured image, photoBitmap and photoPath stay null, so each share method
		// takes its text-only branch.
		if (photoPath != null) {
			photoBitmap = BitmapFactory.decodeFile(photoPath);
			previewImage.setImageBitmap(photoBitmap);
		}

		// This runs after shareType is read, because the counter and the length filter depend on
		// the channel.
		initEditText();
		
		shareHelper = ShareFacade.getService();
		shareApi = ShareFacade.getListener();
		
		//refresh the user information view.
		refreshAccountView();
	}
	
	/**
	 * Looks up the account views on every call and fills them from the channel SDK lookups for
	 * SINA or TENCENT; any other channel hides the panel.
	 */
	final void refreshAccountView() {
		headImage = (ImageView) findViewById(ViewIds.getUserHeadImageId(context));
        userNameView = (TextView) findViewById(ViewIds.getUserNameId(context));
        actionButton = (Button) findViewById(ViewIds.getUnbindButtonId(context));
        accountLayout = (RelativeLayout) findViewById(ViewIds.getUserInfoLayoutId(context));
        
        if (shareType == ShareChannel.SINA || shareType == ShareChannel.TENCENT) {
        	accountLayout.setVisibility(View.VISIBLE);
        	
        	String userName = "";
        	String ivHeadImg = "";
        	if (shareType == ShareChannel.SINA) {
	    		userName = com.weibo.sdk.android.b.a_2.d(context);
				ivHeadImg = com.weibo.sdk.android.b.a_2.e(context); 
	    	} else if (shareType == ShareChannel.TENCENT) {
	    		userName = com.tencent.weibo.sdk.android.a.b.i.a(context, "USER_NAME");
	    		ivHeadImg = com.tencent.weibo.sdk.android.a.b.i.a(context, "USER_URL");
	    	}
        	
        	// An empty name means no account data. The first time, the button reads "retry" and
        	// the profile is requested. Later, a "failed to get user info" toast appears and the
        	// button gets ShareEditLoginListener. A null name falls to the else branch.
        	if ("".equals(userName)) {
        		actionButton.setText("重新获取");
        		if (firstLoad) {
            		firstLoad = false;
            		if (shareType == ShareChannel.SINA) {
    	        		requestSinaUserInfo();
    	        	} else if (shareType == ShareChannel.TENCENT) {
    	        		requestTencentUserInfo();
    	        	}
            	} else {
            		Toast.makeText(context, "获取用户信息失败！", Toast.LENGTH_LONG).show();
            		actionButton.setOnClickListener(new ShareEditLoginListener(this));
            	}
        	} else {
        		// With a name, the head image loads asynchronously, the nickname is shown, and the
        		// button becomes "unbind" through ShareEditUnbindListener.
        		Log.e("user", "ivHeadImg:" + ivHeadImg + " username:" + userName);
        		loadHeadImage(ivHeadImg, headImage);
        		userNameView.setText("用户昵称：" + userName);
        		actionButton.setText("解除绑定");
        		actionButton.setOnClickListener(new ShareEditUnbindListener(this));
        	}
        } else {
        	accountLayout.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Sets access_token and uid pairs on params from the SINA SDK lookups and sends a GET for the
	 * user profile through sendWeiboRequest.
	 */
	final void requestSinaUserInfo() {
		com.weibo.sdk.android.f params = new com.weibo.sdk.android.f();
		com.weibo.sdk.android.a_2 accessToken = com.weibo.sdk.android.b.a_2.b(context);
		params.a("access_token", accessToken.b());
		params.a("uid", com.weibo.sdk.android.b.a_2.c(context));
		Log.i(logTag, "get user message");
		sendWeiboRequest("https://api.weibo.com/2/users/show.json", params, "GET");
	}
	
	/**
	 * Same flow for TENCENT, with format, app key, access token, openid and oauth_version taken
	 * from ShareConfig and stored values.
	 */
	final void requestTencentUserInfo() {
		com.weibo.sdk.android.f params = new com.weibo.sdk.android.f();
		params.a("format", "json");
		params.a("oauth_consumer_key", ShareConfig.TencentConfig.getAppKey());
		params.a("access_token", com.tencent.weibo.sdk.android.a.b.i.a(context, "ACCESS_TOKEN"));
		params.a("openid", com.tencent.weibo.sdk.android.a.b.i.a(context, "OPEN_ID"));
		params.a("oauth_version", "2.a");
		Log.i(logTag, "tencentRequest");
		sendWeiboRequest("https://open.t.qq.com/api/user/info", params, "GET");
	}
	
	private void sendWeiboRequest(String url, com.weibo.sdk.android.f params, String method) {
		 // Each call starts a new thread and returns at once; any result comes through that
		 // thread, not as a return value.
		 new ShareEditUserInfoThread(this, url, method, params).start();
	}
	
	/**
	 * Caps the BitmapLoadTask at the display's pixel width and height, then starts it with the url
	 * and the target view.
	 */
	private void loadHeadImage(String url, ImageView image) {
		BitmapLoadTask loader = new BitmapLoadTask();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		loader.setMaxWidth(metrics.widthPixels);
		loader.setMaxHeight(metrics.heightPixels);
		loader.execute(url, image);
	}
	
	private void initEditText() {
		contentEdit = (EditText)findViewById(ViewIds.getPublishEditTextId(context));
		String title = ShareConfig.getShareText();
		// For example, a 20-character configured text makes the counter show 120; with no text it
		// shows 140.
		int textLength = 0;
		if (title != null) {
			textLength = title.length();
			contentEdit.setText(title);
		}
		
		if (shareType == ShareChannel.SINA || shareType == ShareChannel.TENCENT) {
			countView.setText(String.valueOf(140 - textLength));
			// The filters are set after setText, so a configured text longer than 140 characters
			// is kept whole, and the counter starts negative: 150 characters shows -10.
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			contentEdit.addTextChangedListener(new ShareEditTextWatcher(this));
		}
	}
	
	/**
	 * The text is read from the edit box at call time and passed with the channel and a
	 * ShareEditAuthCallback; shareText is not updated here.
	 */
	final void shareContent() {
		ShareToast.share(context, contentEdit.getText().toString(), shareType, new ShareEditAuthCallback(this));
	}
	
	final void showImageSourceDialog() {
		CharSequence[] items = { "相册", "相机"};
		// "Delete" is offered only when a picture is loaded. Item positions 0, 1 and 2 equal the
		// values of SOURCE_ALBUM, SOURCE_CAMERA and SOURCE_DELETE.
		if (photoBitmap != null) {
			items = new String[]{ "相册", "相机", "删除"};
		}
		
		AlertDialog dialog = new AlertDialog.Builder(ShareEditActivity.this)
				.setTitle("选择图片来源")
				.setItems(items, new ShareEditImageDialogListener(this))
				.create();
		
		dialog.show();
	}
	
	//SOURCE
	private final int SOURCE_ALBUM = 0;
	/**
	 * SOURCE_ALBUM and SOURCE_CAMERA are also the request codes that onActivityResult checks.
	 * THUMB_SIZE is the side in pixels of the square thumbnail built for WECHAT and YIXIN.
	 */
	private final int SOURCE_CAMERA = 1;
	private final int SOURCE_DELETE = 2;
	
	//size of the shared thumbnail
	private final int THUMB_SIZE = 80;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one with no data, leaves the current picture and path unchanged.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == SOURCE_ALBUM) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Resolves the album Uri to a file path through the DATA column. The old bitmap is
				// recycled before the new file is decoded.
				Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				photoPath = cursor.getString(column_index);
				if (photoBitmap != null) { 
					photoBitmap.recycle(); 
				} 
				photoBitmap = BitmapFactory.decodeFile(photoPath); 
				
			} else if (requestCode == SOURCE_CAMERA) {
				if (photoBitmap != null) { 
					photoBitmap.recycle(); 
				} 
				// The camera result supplies a bitmap in the "data" extra but no path, so
				// photoPath keeps its previous value.
				photoBitmap = (Bitmap) data.getExtras().get("data");
			}
			
			// This runs for any OK result that has data, even when the request code matches
			// neither source; in that case it shows the current bitmap again.
			previewImage.setImageBitmap(photoBitmap);
			SnsLog.debug("path: " + photoPath);
		}
	}
	
	/**
	 * With a bitmap, builds the message around a link object and attaches an 80x80 PNG of the
	 * picture. Without one, wraps shareText alone. The request id comes from makeUniqueId, and
	 * req.c is 1 when the WECHAT_FRIENDS extra is true, otherwise 0.
	 */
	final void shareToWechat() {
		String appid = getIntent().getStringExtra("APP_ID");
		
		com.tencent.mm.sdk.a.d api = com.tencent.mm.sdk.a.i.a(context, appid, false);
		
		com.tencent.mm.sdk.a.g.a_2 req = new com.tencent.mm.sdk.a.g.a_2();
		
		com.tencent.mm.sdk.a.k msg = null;
		if (photoBitmap != null) {
			com.tencent.mm.sdk.a.m webpage = new com.tencent.mm.sdk.a.m();
	        webpage.a = "http://www.portal.example";
	        msg = new com.tencent.mm.sdk.a.k(webpage);
	        msg.c = shareText;
	        // compressBitmap recycles only this scaled copy, so photoBitmap stays usable for later
	        // shares.
	        Bitmap mybmp = Bitmap.createScaledBitmap(photoBitmap, THUMB_SIZE, THUMB_SIZE, true);
	        msg.d = compressBitmap(mybmp, true);
	        req.a = makeUniqueId("webpage");
		} else {
			com.tencent.mm.sdk.a.l textObj = new com.tencent.mm.sdk.a.l();
			textObj.a = shareText;
			
			msg = new com.tencent.mm.sdk.a.k();
			msg.e = textObj;
			msg.c = shareText;
			req.a = makeUniqueId("text");
		}
		req.b = msg;
		
        req.c = getIntent().getBooleanExtra("WECHAT_FRIENDS", false) ? 1 : 0;
		api.a(req);
	}
	
	final void shareToYixin() {
		Log.e("yixinShare", "bmp:" + photoBitmap + " shareMsg:" + shareText);
		String appid = ShareConfig.YixinConfig.getAppKey();
		
		IYXAPI api = YXAPIFactory.createYXAPI(context, appid);
		
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		
		YXMessage msg = null;
        if (photoBitmap != null) {
        	YXWebPageMessageData webPage = new YXWebPageMessageData();  
            webPage.a = "http://www.portal.example";  
            msg = new YXMessage(webPage);  
            msg.d = shareText;
            // The configured share link is set on msg.c only when it is not null.
            String linkUrl = ShareConfig.getShareLink();
            if (linkUrl != null) {
            	msg.c = linkUrl;
            }
           
            Bitmap mybmp = Bitmap.createScaledBitmap(photoBitmap, THUMB_SIZE, THUMB_SIZE, true);
            msg.e = compressBitmap(mybmp, true);
            req.a = makeUniqueId("webpage");
            
            mybmp.recycle();
        } else {
        	YXTextMessageData textObj = new YXTextMessageData();
			textObj.a = shareText;
			
			msg = new YXMessage();
			msg.b = textObj;
			msg.d = shareText;
			req.a = makeUniqueId("text");
        }
        req.b = msg;
        
        // YIXIN_FRIENDS true gives req.c = 1; a missing or false extra gives 0.
        req.c = getIntent().getBooleanExtra("YIXIN_FRIENDS", false) ? 1 : 0;
		api.sendRequest(req);
	}
	
	private String makeUniqueId(String type) {
		// The id is the type followed by the currentTimeMillis digits, for example "text" plus
		// those digits. Two calls in the same millisecond with the same type give equal ids, and a
		// null type gives the digits alone.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Encodes the bitmap as PNG into memory; PNG is lossless, so the quality value 100 has no
	 * effect. When free is true, the input is recycled right after encoding and must not be used
	 * again. Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
	 * bytes.
	 */
	private byte[] compressBitmap(Bitmap bitmap, boolean free) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (free) bitmap.recycle();
    	try {
    		baos.close();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return baos.toByteArray();
	}
	
	final void shareToTencent() {
		String accessToken = com.tencent.weibo.sdk.android.a.b.i.a(context, "ACCESS_TOKEN");
		com.tencent.weibo.sdk.android.b.a_2 token = new com.tencent.weibo.sdk.android.b.a_2(accessToken);
		com.tencent.weibo.sdk.android.a.h api = new com.tencent.weibo.sdk.android.a.h(token);
		// When api.a(context) is false, posts shareText, with the bitmap if there is one, passing
		// tencentListener. Otherwise it closes the progress dialog and hands off to
		// shareHelper.shareDirect.
		if (!api.a(context)) {
			if (photoBitmap == null) {
				api.a(context, shareText, "json", 0.0, 0.0, 0, 0, tencentListener, null, 4);
			} else {
				api.a(context, shareText, "json", 0.0, 0.0, photoBitmap, 0, 0, tencentListener, null, 4);
			}
		} else {
			dismissProgress();
			shareHelper.shareDirect(context, shareType, null);
		}
	}
	 
	/**
	 * Instance initializers run during construction, before onCreate, so this listener already
	 * exists when any share method runs.
	 */
	private com.tencent.weibo.sdk.android.c.a_2 tencentListener = new ShareEditTencentCallback(this);
	
	final void shareToSina() {
		com.weibo.sdk.android.a_2 access_token = com.weibo.sdk.android.b.a_2.b(this);
		// When access_token.a() is true, posts through weiboAPI. A picture is uploaded from
		// photoPath, not photoBitmap, using ShareEditSinaCallback; text alone uses
		// ShareEditSinaListener. Otherwise it falls back to shareDirect, as shareToTencent does.
		if (access_token.a()) {
			com.weibo.sdk.android.a.a_2 weiboAPI = new com.weibo.sdk.android.a.a_2(access_token);
			if (photoPath == null) {
				weiboAPI.a(shareText, null, null, new ShareEditSinaListener(this));
			} else {
				weiboAPI.a(shareText, photoPath, null, null, new ShareEditSinaCallback(this));
			}
		} else {
			dismissProgress();
			shareHelper.shareDirect(this, shareType, null);
		}
	}
	
	com.weibo.sdk.android.net.e weiboListener = new ShareEditRedirectListener(this);
	
	/** 
	 * Show the progress dialog. 
	 */
	final void showProgress() {
		// Each call creates a new dialog and replaces the reference, so dismissProgress closes
		// only the most recent one.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在发送消息...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/** 
	 * Dismiss the progress dialog. 
	 */
	final void dismissProgress () {
		// Clearing the reference makes repeated calls do nothing, whether from onPause or from the
		// share fallbacks.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onPause() {
		dismissProgress();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the picture's pixel memory before teardown, then requests a garbage collection.
		if (photoBitmap != null) {
    		photoBitmap.recycle();
    		System.gc();
    	}
		super.onDestroy();
	}
}
