/*
 * An ImageView that tells its PhotoViewAttacher to refit whenever its drawable or size changes.
 * The attacher registers itself through setAttacher; with none set, the overrides only call
 * through to ImageView.
 */
package widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片: an ImageView that a PhotoViewAttacher can zoom and pan. Without an attacher it
 * behaves as a plain ImageView. With one, a new image or a new size refits the image.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the attacher when it attaches (or with null when it is cleaned up). */
    void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // setImageBitmap ends up here too.
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change redoes the fit, since before the first layout the view has no size and
        // nothing can be fitted.
        super.onSizeChanged(w, h, oldw, oldh);
        if (attacher != null) {
            attacher.update();
        }
    }
}
