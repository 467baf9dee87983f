// Stand-in for the Baidu map SDK (not the SDK itself): a marker icon. It keeps the view it
// was made from and a bitmap snapshot of it; see BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public final class BitmapDescriptor {

	private final View sourceView;
	private final Bitmap bitmap;

	BitmapDescriptor(View sourceView, Bitmap bitmap) {
		this.sourceView = sourceView;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The view that shows this icon on a MapView: the source view itself while it is not on
	 * screen yet, otherwise (icon used by a second marker) an ImageView of the snapshot.
	 */
	View createIconView(Context context) {
		if (sourceView != null && sourceView.getParent() == null) {
			return sourceView;
		}
		ImageView image = new ImageView(context);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		return image;
	}
}
