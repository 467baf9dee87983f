/*
 * Builds a vertical title bar from an inflated layout and routes taps on its back and right
 * buttons to one TopLayoutClick that the caller sets. The constructor inflates the layout and
 * looks up the four views, and the setters change their text and visibility. Status bar colouring
 * is handed to the hosting BaseActivity.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

/**
 * 顶部标题栏: a status bar spacer, a back button, a title and a right button,
 * inflated from R.layout.top_layout.
 */
public class TopLayout extends LinearLayout implements View.OnClickListener {
    private TextView statusBarTV;
    private TextView titleTV;
    private View backBtn;
    private View rightBtn;
    private TopLayoutClick topLayoutClick;

    public TopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this bar and findViewById
        // below finds them; a missing id leaves a null field, and the setOnClickListener calls
        // then throw.
        LayoutInflater.from(context).inflate(R.layout.top_layout, this, true);
        statusBarTV = (TextView) findViewById(R.id.status_bar_tv);
        titleTV = (TextView) findViewById(R.id.title_tv);
        backBtn = findViewById(R.id.back_button);
        rightBtn = findViewById(R.id.right_btn);
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 设置返回按钮和右侧按钮是否显示
     */
    public void setBtnIsShow(boolean showBack, boolean showRight) {
        // INVISIBLE keeps the hidden button's space, so the other views in the bar don't shift.
        backBtn.setVisibility(showBack ? VISIBLE : INVISIBLE);
        rightBtn.setVisibility(showRight ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    /**
     * 设置状态栏颜色 (a colour resource id), as BaseActivity.setStatusBar does for the activity
     * this bar sits in.
     */
    public void setStatusBarColor(int colorResources) {
        ((BaseActivity) getContext()).setStatusBar(statusBarTV, colorResources);
    }

    public void setTopLayoutClick(TopLayoutClick topLayoutClick) {
        this.topLayoutClick = topLayoutClick;
    }

    @Override
    public void onClick(View v) {
        // Taps made before setTopLayoutClick, or after it is given null, are dropped.
        if (topLayoutClick == null) {
            return;
        }
        if (v == backBtn) {
            topLayoutClick.OnBack();
        } else if (v == rightBtn) {
            topLayoutClick.OnRight();
        }
    }

    /**
     * 标题栏按钮的点击回调
     */
    public interface TopLayoutClick {
        void OnBack();

        void OnRight();
    }
}
