/*
 * Shows a single centred text view as the empty view of a list and switches its message between
 * empty, loading and error; only the error message gets the retry listener. The text view is
 * created on the first show and added to the list's parent, which must be a ViewGroup.
 */
package widget.emptylayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Description :列表的空、加载中、出错提示，作为列表的 emptyView 显示
 */
public class EmptyLayout {

    private final Context mContext;
    private final AbsListView mListView;
    private TextView mStateView;
    private View.OnClickListener mErrorClickListener;

    public EmptyLayout(Context context, AbsListView listView) {
        mContext = context;
        mListView = listView;
    }

    public void setErrorButtonClickListener(View.OnClickListener listener) {
        mErrorClickListener = listener;
    }

    public void showEmpty() {
        show("暂无数据", null);
    }

    public void showLoading() {
        show("加载中...", null);
    }

    public void showError() {
        show("加载失败，点击重试", mErrorClickListener);
    }

    public void stopAnimation() {
        if (mStateView != null) {
            // Detaching it first stops the list from making it visible again whenever the adapter
            // is empty.
            mListView.setEmptyView(null);
            mStateView.setVisibility(View.GONE);
        }
    }

    private void show(String message, View.OnClickListener listener) {
        if (mStateView == null) {
            mStateView = new TextView(mContext);
            mStateView.setGravity(Gravity.CENTER);
            ((ViewGroup) mListView.getParent()).addView(mStateView);
        }
        mStateView.setText(message);
        mStateView.setOnClickListener(listener);
        mListView.setEmptyView(mStateView);
    }
}
