/*
 * Base for screens that let the user attach a photo to an ImageView, either from the gallery or by
 * taking one with the camera app. showTakeOrPickList, or a direct call to doPickPhotoFromGallery
 * or doTakePhoto, records the target view and starts the other activity. onActivityResult then
 * resolves the file, previews it in the target view through ImageLoader and hands it to toUpImg.
 * toUpImg resizes and uploads the file off the main thread; when the reply parses, it calls the
 * subclass's onUploadPhotoSuccess with the target view and the ImageBean. The target view and
 * camera file are shared by these steps and survive recreation through the saved state.
 */
package com.soldalio.courier.Activity.MainMenu.WithdrawalApplication;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.soldalio.commlib.http.img.ImageUploader;
import com.soldalio.commlib.http.utils.ImageFactory;
import com.soldalio.commlib.http.utils.UriUtils;
import com.soldalio.courier.Activity.base.BaseActivity;
import com.soldalio.courier.R;
import com.soldalio.courier.api.response.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 上传图片基类
 */
public abstract class UploadPicBaseActivity extends BaseActivity {
    /**
     * doTakePhoto sets this, and the CAMERA_WITH_DATA result reads it back. It is kept in the saved
     * state, since the activity may be recreated while the camera app is open.
     */
    private File mCurrentPhotoFile;//照相机拍照得到的文件
    /**
     * Set by whichever pick or capture call ran last; both the result handler and the upload
     * callback read it, so a second pick started before the first upload ends moves that callback
     * to the newer view.
     */
    private ImageView mTargetImageView;//设置图片的目标控件

    private final static int PHOTO_PICKED_WITH_DATA = 3021;//从相册中选择
    private final static int CAMERA_WITH_DATA = 3023;//从相机拍照
    private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/temp/Camera");//拍照存储目录

    /**
     * 从相册中选取照片
     */
    protected void doPickPhotoFromGallery(ImageView imageView) {
        mTargetImageView = imageView;
        // If no app handles ACTION_PICK the exception is swallowed and nothing visible happens,
        // though mTargetImageView has already been changed above.
        try {
            Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 设置得到相册图片的Intent内容
     */
    private Intent getPhotoPickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }


    /**
     * 拍照获取图片
     */
    protected void doTakePhoto(ImageView mTargetImageView) {
        this.mTargetImageView = mTargetImageView;
        PHOTO_DIR.mkdirs();// 创建照片的存储目录
        mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
        final Intent intent = getTakePickIntent(mCurrentPhotoFile);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 命名拍照图片的名字
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal, so a name is IMG_ then an eight-digit date, an underscore,
        // a six-digit time and .jpg; two captures in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 拍照后设置图片内容
     */
    private Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT makes the camera app write the full image to this file, which is why the
        // CAMERA_WITH_DATA branch ignores the returned Intent and reads mCurrentPhotoFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the target view keeps its previous image.
        if (resultCode == RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:
                    // UriUtils turns the content Uri from the picker into a filesystem path, so
                    // the file can be resized and uploaded.
                    path = UriUtils.getRealFilePath(this, data.getData());
                    Log.v("dev", "选择图片的原始图片位置:" + path);
                    // A picked item with no local file behind it cannot be uploaded.
                    if (path == null) {
                        Toast.makeText(this, "无法读取所选图片，请换一张", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    toUpImg(new File(path));
                    if (mTargetImageView != null) {
                        ImageLoader.getInstance().displayImage("file://" + path, mTargetImageView);
                    }
                    break;
                case CAMERA_WITH_DATA:
                    // The file path was fixed before the camera started; after a recreation it is
                    // only known because onRestoreInstanceState put mCurrentPhotoFile back.
                    toUpImg(mCurrentPhotoFile);
                    if (mTargetImageView != null) {
                        ImageLoader.getInstance().displayImage("file://" + mCurrentPhotoFile.getAbsolutePath(), mTargetImageView);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
        if (mTargetImageView != null) {
            // Only the view id can be saved; it is looked up again in the recreated layout, so the
            // target view needs a stable id.
            outState.putInt("mTargetImageView", mTargetImageView.getId());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A subclass that took a new photo in its onCreate keeps that one.
        if (mCurrentPhotoFile == null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
            // When no id was saved, the NO_ID default makes findViewById return null, and the
            // result handler then skips the preview.
            mTargetImageView = (ImageView) findViewById(savedInstanceState.getInt("mTargetImageView", View.NO_ID));
        }
    }

    /**
     * 屏幕变化的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("UserInfoActivity", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("onConfigurationChanged", "横屏");
            // Landscape is rewritten to portrait before the base class sees the configuration;
            // portrait passes through unchanged and is only logged.
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("onConfigurationChanged", "竖屏");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called on the main thread after an upload whose reply parsed as an ImageBean; the view is
     * whatever mTargetImageView holds at that moment and may be null.
     */
    protected abstract void onUploadPhotoSuccess(ImageView imageView, ImageBean imageBean);

    /**
     * 上传图片
     */
    protected void toUpImg(File file) {
        AsyncTask<File, Void, String> task = new AsyncTask<File, Void, String>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("提示", "图片正在上传，请稍候").setCancelable(false);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(File... params) {
                File file = params[0];
                // Shrinks the image to fit within 800 by 800 before upload; a null result ends the
                // task with null, which onPostExecute reports as a failed upload.
                file = ImageFactory.getReSizeFile(UploadPicBaseActivity.this, file, 800, 800);
                if (file == null) {
                    return null;
                }
                Log.v("dev", "最终上传的图片的位置:" + file);
                return ImageUploader.uploadImg(file);
            }

            @Override
            protected void onPostExecute(String result) {
                dismissDialog();
                /*
                如果没有成功就显示不成功
             */
                if (result == null) {
                    Toast.makeText(UploadPicBaseActivity.this, "图片上传失败，建议在WIFI环境下选择清晰图片上传", Toast.LENGTH_SHORT).show();
                } else {
                    /*
                如果上传成功了，要做什么
             */
                    try {
                        // A parse error, or any exception thrown by the subclass callback, lands
                        // in the catch and shows the same failure toast.
                        ImageBean response = JSON.parseObject(result, ImageBean.class);
                        onUploadPhotoSuccess(mTargetImageView, response);
                    } catch (Exception e) {
                        Toast.makeText(UploadPicBaseActivity.this, "图片上传失败，建议在WIFI环境下操作", Toast.LENGTH_SHORT).show();
                    }
                    Log.v("dev", "onPostExecute:" + result);
                }
                super.onPostExecute(result);
            }
        };

        task.execute(file);
    }

    /**
     * 显示选择照片或拍照的对话框
     */
    protected void showTakeOrPickList(final ImageView imageView) {
        new MaterialDialog.Builder(this)
                .title("选择照片")
                .items(R.array.select_photo)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Positions follow the R.array.select_photo entries: 0 takes a photo, 1
                        // picks from the gallery, and any other index does nothing.
                        switch (which) {
                            case 0: {
                                //去拍照
                                doTakePhoto(imageView);
                                break;
                            }
                            case 1: {
                                //去选择照片
                                doPickPhotoFromGallery(imageView);
                                break;
                            }
                        }
                    }
                })
                .show();
    }
}
