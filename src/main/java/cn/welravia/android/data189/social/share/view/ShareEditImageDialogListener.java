/*
 * Acts on the image-source dialog choice by position: 0 opens an image picker, 1 opens the camera,
 * 2 removes the current image, any other index does nothing. The request codes 0 and 1 come back
 * to the activity's onActivityResult to tell the two sources apart.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 图片选择框按钮监听类
 * 
 * 
 */
class ShareEditImageDialogListener implements DialogInterface.OnClickListener {

	final ShareEditActivity activity;

	ShareEditImageDialogListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// 从相册选取
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(i, "选择图片"), 0);
			break;
		case 1:
			// 照相
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(cameraIntent, 1);
			break;
		case 2:
			// 删除图片
			activity.photoBitmap.recycle();
			activity.photoBitmap = null;
			activity.photoPath = null;
			activity.previewImage.setImageBitmap(null);
			break;
		}
	}
}
