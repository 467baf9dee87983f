/*
 * Turns touch gestures on a PhotoView into a zoom-and-pan matrix. The image matrix is always a
 * fitting base matrix followed by the user's matrix. update rebuilds the base and clears the
 * user's matrix, while the gesture callbacks change only the user's matrix. checkAndApply then
 * pulls the image back so it stays centred or covering, and apply hands the product to the view.
 * cleanup undoes the constructor's hooks, after which update does nothing.
 */
package widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 图片缩放: makes a PhotoView zoomable. The image is first fitted and centred in the view;
 * a pinch zooms between 1x and 3x around the fingers, a double tap toggles 1x / 2x around the
 * tap, and a drag pans a zoomed image without leaving gaps at the edges. Setting a new image
 * (for example a rotated copy) refits it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private PhotoView mImageView;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    /** Fits the drawable into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan, applied after the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];

    public PhotoViewAttacher(PhotoView imageView) {
        mImageView = imageView;
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // A NaN or infinite factor would poison the matrix, so that step is
                        // skipped.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // While a pinch is running, the fingers' movement belongs to the zoom, so
                        // it is not also applied as a pan.
                        if (mScaleDetector.isInProgress()) {
                            return false;
                        }
                        // The distances are the previous position minus the current one, so they
                        // are negated to move the image with the finger.
                        mSuppMatrix.postTranslate(-distanceX, -distanceY);
                        checkAndApply();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Below 2x it goes to 2x, otherwise back to 1x; from 1.5x the factor is 2
                        // / 1.5 ≈ 1.33, and from 3x it is 1 / 3.
                        float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        zoomBy(target / getScale(), e.getX(), e.getY());
                        return true;
                    }
                });
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.setAttacher(this);
        // Fits now; if the view has not been laid out yet, this leaves the identity base, and
        // onSizeChanged fits again later.
        update();
    }

    /**
     * Detaches from the view: gestures stop and the image stays as it is shown.
     */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            mImageView.setAttacher(null);
            mImageView = null;
        }
    }

    /** Refits the current image to the view and drops any zoom. */
    void update() {
        if (mImageView == null) {
            return;
        }
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int viewW = contentWidth();
        int viewH = contentHeight();
        // A drawable with no intrinsic size, or a view with no content area yet, leaves the base
        // as identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            // CENTER scales uniformly to fit and then centres: a 400x200 image in a 200x200
            // content area scales by 0.5 to 200x100 and moves down by 50.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView == null || mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep a pager or scroller around us from taking the gesture away.
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    /** The zoom relative to the fitted image (1 = fitted). */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reading MSCALE_X is enough because the user's matrix is only ever scaled uniformly and
        // translated.
        return mValues[Matrix.MSCALE_X];
    }

    /** Scales by factor around a point given in view coordinates, kept within MIN..MAX. */
    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at 2.5x a factor of 1.5 would give 3.75, so the target is 3 and the applied
        // factor becomes 1.2; at 3x any further zoom-in gives a factor of 1.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        // The image matrix works inside the padding.
        mSuppMatrix.postScale(factor, factor,
                focusX - mImageView.getPaddingLeft(), focusY - mImageView.getPaddingTop());
        checkAndApply();
    }

    /** Centres an image smaller than the view and keeps a larger one covering it. */
    private void checkAndApply() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        // Mapping the drawable's bounds through the full matrix shows where the image now lies in
        // content coordinates.
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        mSuppMatrix.postTranslate(fix(mRect.left, mRect.right, contentWidth()),
                fix(mRect.top, mRect.bottom, contentHeight()));
        apply();
    }

    private static float fix(float start, float end, int size) {
        float length = end - start;
        // Example with size 200: an image spanning 30..130 is shorter than the view, so it shifts
        // by 50 - 30 = 20 to lie at 50..150.
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        // A longer image is never centred: a left gap is closed (10..410 shifts by -10), a right
        // gap likewise (-250..150 shifts by 50), and otherwise the image stays put.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void apply() {
        // postConcat applies the user's matrix after the base, so zoom and pan act in view space
        // over the fitted image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private int contentWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int contentHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * Tap on the photo; x and y are fractions (0..1) of the image's width and height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
