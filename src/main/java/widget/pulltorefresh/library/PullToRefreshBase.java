/*
 * Intercepts vertical drags from its scrolling child and turns them into scrolling of this
 * container, revealing a header laid out above its top or a footer below its bottom. Both touch
 * methods call startDragIfPulled, which picks the direction from the subclass's
 * isReadyForPullStart and isReadyForPullEnd. pullTo follows the finger, and release either starts
 * a refresh or animates back. While mRefreshing is set, no touch is handled until the caller's
 * onRefreshComplete clears it and scrolls back to zero.
 */
package widget.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import utils.DensityUtil;

/**
 * 下拉刷新/上拉加载: holds a scrolling view V. When V is scrolled to its top, dragging down shows
 * a header; when V is at its bottom (or shorter than this view), dragging up shows a footer.
 * Letting go after pulling at least the header's (footer's) height calls the listener; the
 * caller then calls onRefreshComplete() to hide it again.
 * <p>
 * The header sits just above this view's top and the footer just below its bottom; a pull
 * scrolls this view so that one of them comes into sight. Every other child (V and anything
 * added beside it, such as an empty view) is laid out as in a FrameLayout.
 */
public abstract class PullToRefreshBase<V extends View> extends FrameLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        /**
         * Every check compares only with DISABLED, so BOTH enables pulls in both directions.
         */
        DISABLED, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        /** The user pulled down at the top: reload. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The user pulled up at the bottom: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header moves half as far as the finger. */
    private static final float FRICTION = 2.0f;
    private static final long SCROLL_DURATION = 200;

    private final V mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;

    private Mode mMode = Mode.DISABLED;
    private OnRefreshListener2<V> mOnRefreshListener;

    /**
     * Where the gesture went down, in this view's coordinates; both the slop test and the pull
     * distance are measured from here.
     */
    private float mInitialX;
    private float mInitialY;
    private boolean mIsBeingDragged;
    /** Direction of the current drag: true when pulling down (header). */
    private boolean mPullingDown;
    /**
     * While true, both touch methods return false at once, so a second refresh cannot start before
     * onRefreshComplete.
     */
    private boolean mRefreshing;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is called from this constructor, before a subclass's own field initialisers have
        // run, so createRefreshableView must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooter = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载...");
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Creates the scrolling view; attrs are the XML attributes of this view's tag. */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /** True when the scrolling view shows its first item at the very top (or nothing). */
    protected abstract boolean isReadyForPullStart();

    /** True when the scrolling view shows its last item fully (or nothing). */
    protected abstract boolean isReadyForPullEnd();

    public final V getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<V> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends the refresh (or a pull in progress) and hides the header/footer. */
    public final void onRefreshComplete() {
        // Clearing the flag first lets the next down event be handled; if nothing was refreshing,
        // this only animates back to zero.
        mRefreshing = false;
        mHeader.showPull();
        mFooter.showPull();
        smoothScrollTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // FrameLayout has placed every child at the top, and the header and footer are then moved
        // out of the visible area. For example, with a height of 800 and a 60 px footer, the
        // footer sits at 800..860 and a scrollY of 60 shows it.
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded but never intercepted, so the child still gets taps and
                // does its own scrolling.
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Once a drag starts, returning true takes the rest of the gesture from the child, which
        // receives a cancel, and later events go to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. the grid is hidden by an empty view).
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                // Consuming the down only when a pull is possible makes the later moves of this
                // gesture arrive here.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(ev);
                }
                if (mIsBeingDragged) {
                    // The full distance from the down point is used, not the step since the last
                    // move.
                    pullTo(ev.getY() - mInitialY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a finger lifted past the threshold can refresh; a cancel always snaps
                    // back.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the touch slop, mostly vertically, in an allowed direction. */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        // With a touch slop of 16 px, dy 20 and dx 25 start nothing because the move is more
        // sideways than vertical, while dy 20 and dx 5 pass.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // A downward pull needs the list at its top and an upward one at its bottom; otherwise the
        // flag stays false and the child keeps scrolling.
        if (dy > 0 && isReadyForPullStart()) {
            mPullingDown = true;
            mIsBeingDragged = true;
        } else if (dy < 0 && isReadyForPullEnd()) {
            mPullingDown = false;
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            // Stops a running snap-back so it does not fight the finger.
            cancelScrollAnimation();
        }
    }

    private void pullTo(float dy) {
        // The pull is halved and clamped at zero: 130 px down gives an offset of 65, and moving
        // back above the down point gives 0 rather than showing the footer.
        int offset = Math.round(Math.max(0f, mPullingDown ? dy : -dy) / FRICTION);
        // A negative scroll moves the content down and brings the header into view; a positive one
        // shows the footer.
        scrollTo(0, mPullingDown ? -offset : offset);
        Indicator indicator = mPullingDown ? mHeader : mFooter;
        // With a 60 px header, the 65 px offset switches the text to the release prompt.
        if (offset >= threshold(indicator)) {
            indicator.showRelease();
        } else {
            indicator.showPull();
        }
    }

    private void release(boolean fingerUp) {
        Indicator indicator = mPullingDown ? mHeader : mFooter;
        // The current scroll decides, not the last finger position, since the scroll is what the
        // user sees.
        int offset = Math.abs(getScrollY());
        // Without a listener, a pull can never refresh and always snaps back.
        if (fingerUp && offset >= threshold(indicator) && mOnRefreshListener != null) {
            mRefreshing = true;
            indicator.showRefreshing();
            // Settles at exactly the indicator's height so it stays fully shown while the refresh
            // runs.
            smoothScrollTo(mPullingDown ? -indicator.getHeight() : indicator.getHeight());
            // mRefreshing is set before the listener runs, so the listener may call
            // onRefreshComplete directly.
            if (mPullingDown) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        } else {
            indicator.showPull();
            smoothScrollTo(0);
        }
    }

    /** The pull needed to refresh: the indicator's height, or 50dp before it has been laid out. */
    private int threshold(Indicator indicator) {
        int h = indicator.getHeight();
        // Before the first layout, getHeight is 0, which would make any pull count.
        return h > 0 ? h : DensityUtil.dip2px(50);
    }

    private void smoothScrollTo(int y) {
        cancelScrollAnimation();
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private void cancelScrollAnimation() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScrollAnimation();
        super.onDetachedFromWindow();
    }

    /** 头部/底部提示: a small spinner and a line of text. */
    private static class Indicator extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text;
        private final String pullText;
        private final String releaseText;
        private final String refreshingText;

        Indicator(Context context, String pullText, String releaseText, String refreshingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // The padding is 15 dp on every side, and the spinner keeps half of that as a gap
            // before the text.
            int pad = DensityUtil.dip2px(15);
            setPadding(pad, pad, pad, pad);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = pad / 2;
            addView(progress, lp);
            text = new TextView(context);
            text.setTextColor(0xFF666666);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            showPull();
        }

        void showPull() {
            progress.setVisibility(GONE);
            text.setText(pullText);
        }

        void showRelease() {
            progress.setVisibility(GONE);
            text.setText(releaseText);
        }

        void showRefreshing() {
            progress.setVisibility(VISIBLE);
            text.setText(refreshingText);
        }
    }
}
