package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 垂直滚动的公告栏: a one-line text box. setText shows its text at once; after next(), the
 * following setText slides the current line out upwards and the new line in from below.
 * android:textSize and android:textColor on the XML tag style the line.
 */
public class AutoVerticalScrollTextView extends FrameLayout {
    private static final long DURATION = 500;
    /** Must stay in ascending id order for obtainStyledAttributes. */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    /** The line on show and the one that slides in next; they swap on each scroll. */
    private TextView current;
    private TextView other;
    private boolean scrollNext;

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        float textSizePx = a.getDimension(0, -1);
        ColorStateList textColor = a.getColorStateList(1);
        a.recycle();
        current = makeLine(textSizePx, textColor);
        other = makeLine(textSizePx, textColor);
        other.setVisibility(INVISIBLE);
        addView(current);
        addView(other);
    }

    private TextView makeLine(float textSizePx, ColorStateList textColor) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        if (textSizePx > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        if (textColor != null) {
            tv.setTextColor(textColor);
        }
        return tv;
    }

    /**
     * 滚动到下一条: the next setText scrolls the new text in instead of replacing it in place.
     */
    public void next() {
        scrollNext = true;
    }

    public void setText(String text) {
        if (!scrollNext) {
            current.setText(text);
            return;
        }
        scrollNext = false;
        other.setText(text);
        other.setVisibility(VISIBLE);
        other.startAnimation(slide(1f, 0f));
        // An INVISIBLE child is still drawn while its animation runs.
        current.startAnimation(slide(0f, -1f));
        current.setVisibility(INVISIBLE);
        TextView t = current;
        current = other;
        other = t;
    }

    private static Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        return anim;
    }
}
