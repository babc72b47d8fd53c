package com.soldalio.courier.Constants;

import android.graphics.Bitmap;

import com.soldalio.courier.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderConfigs {

	/**
	 * Caches neither in memory nor on disk, so each display loads the image again while
	 * pic_loading shows.
	 */
	public static final DisplayImageOptions NO_CACHE = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(false).showImageOnLoading(R.drawable.pic_loading).build();

	/**
	 * A receipt photo. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory
	 * for the receipt photo.
	 */
	public static final DisplayImageOptions RECEIPT = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.pic_loading)
			.showImageOnFail(R.drawable.pic_broken)
			.build();
			
}
