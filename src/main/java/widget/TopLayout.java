package widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import application.WzrqApplication;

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
        backBtn.setVisibility(showBack ? VISIBLE : INVISIBLE);
        rightBtn.setVisibility(showRight ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    /**
     * 设置状态栏颜色 (a colour resource id). Like BaseActivity.setStatusBar: where the status bar
     * can be transparent the spacer takes its height and colour, otherwise it is hidden.
     */
    public void setStatusBarColor(int colorResources) {
        if (WzrqApplication.isCanFullScreen) {
            statusBarTV.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = statusBarTV.getLayoutParams();
            lp.height = WzrqApplication.statusBarHeight;
            statusBarTV.setLayoutParams(lp);
            if (colorResources != -1) {
                statusBarTV.setBackgroundResource(colorResources);
            }
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            statusBarTV.setVisibility(GONE);
        }
    }

    public void setTopLayoutClick(TopLayoutClick topLayoutClick) {
        this.topLayoutClick = topLayoutClick;
    }

    @Override
    public void onClick(View v) {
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
