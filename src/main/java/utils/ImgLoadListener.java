/*
 * Callbacks for an image download that receive the BitmapResponse on success or on error.
 */
package utils;

import utils.HttpUtil.BitmapResponse;

public interface ImgLoadListener {
	void afterDownLoad(BitmapResponse response);

	void onDownLoadError(BitmapResponse response);

}
