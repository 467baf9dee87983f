package widget;

import adapter.ChoiceUserNoAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvetia.wztrq.R;

import java.util.List;

import model.UserModel;

/**
 * Description :选择用户号弹出框
 */
public class ChoiceUserNoPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View mMenuView;
    private LinearLayout temp_view;
    private ListView choice_lv;
    /**
     * 选择用户号的回调监听
     */
    CourseSelectionClickListener courseSelectionClickListener;
    /**
     * 用户号列表的适配器
     */
    ChoiceUserNoAdapter mAdapter;
    List<UserModel> list;

    /**
     * Shows a popup list of user numbers taken from the given UserModel list. Tapping a row passes
     * that row's userNo to the registered CourseSelectionClickListener and closes the window.
     * Tapping the temp_view area also closes it. The constructor sets up the window and calls
     * initView, which binds the list to a ChoiceUserNoAdapter. The click handler reads rows by
     * position from this window's own list, so that list and the adapter's rows must stay in the
     * same order.
     */
    public ChoiceUserNoPopupWindow(Activity context, List<UserModel> list) {
        this.context = context;
        this.list = list;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the root layout params come from the window settings below, not from
        // a container.
        mMenuView = inflater.inflate(R.layout.choice_userno_popupwindow, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(200);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个BitmapDrawable设置成透明
        BitmapDrawable drawable = new BitmapDrawable(null, "");
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(drawable);
        // initView needs mMenuView, so it must run after the inflate above.
        initView();
    }

    /**
     * Must be called before any row is tapped, because the item click handler calls the listener
     * without a null check.
     */
    public void setCourseSelectionClickListener(CourseSelectionClickListener courseSelectionClickListener) {
        this.courseSelectionClickListener = courseSelectionClickListener;
    }

    //初始化View
    private void initView() {
        temp_view = (LinearLayout) mMenuView.findViewById(R.id.temp_view);
        temp_view.setOnClickListener(this);
        choice_lv = (ListView) mMenuView.findViewById(R.id.choice_lv);
        choice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the list index, for example tapping the third row
                // reads list.get(2).
                UserModel model = list.get(position);
                courseSelectionClickListener.onclick(model.userNo);
                //单击后立即消失popwindow
                dismiss();
            }
        });

        //设置列表适配器
        mAdapter = new ChoiceUserNoAdapter(context, list);
        choice_lv.setAdapter(mAdapter);
    }

    /**
     * Only asks the adapter to redraw its rows; it does not scroll or select anything.
     */
    public void setPosition() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.temp_view:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Receives the userNo of the tapped row.
     */
    public interface CourseSelectionClickListener {
        void onclick(String userno);
    }
}
