package com.soldalio.courier.Constants;

import com.soldalio.courier.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderConfigs {

	/**
	 * Caches neither in memory nor on disk, so each display loads the image again while
	 * pic_loading shows.
	 */
	public static final DisplayImageOptions NO_CACHE = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(false).showImageOnLoading(R.drawable.pic_loading).build();
			
}
