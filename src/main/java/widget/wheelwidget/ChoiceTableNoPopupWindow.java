/*
 * Builds a focusable drop-down holding a ListView of the caller's meters. The constructor inflates
 * the popup layout and wires the adapter, and showAsDropDown refreshes the rows from the shared
 * list before showing. Tapping a row hands that meter's meterNo and position to the listener and
 * closes the popup; a tap on temp_view closes it too.
 */
package widget.wheelwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import java.util.List;

import model.AmmeterModel;

/**
 * Description :选择表号弹出框, a drop-down list of the meters (meterNo) of the current user number.
 */
public class ChoiceTableNoPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used by the adapter to inflate rows.
     */
    private Context context;
    private View mMenuView;
    /**
     * 选择表号的回调监听
     */
    private CourseSelectionClickListener courseSelectionClickListener;
    private TableNoAdapter mAdapter;
    /** The caller's list; it may be refilled later, so the adapter reads it live. */
    private List<AmmeterModel> list;

    public ChoiceTableNoPopupWindow(Activity context, List<AmmeterModel> list) {
        this.context = context;
        this.list = list;
        // Inflated without a parent, so the root's layout size is ignored and the popup's own
        // width and height below decide it.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.choice_userno_popupwindow, null);
        this.setContentView(mMenuView);
        // Same size as the user number popup: 200 px wide, as tall as the list.
        this.setWidth(200);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 透明背景, so a touch outside and the back key dismiss the popup
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public void setCourseSelectionClickListener(CourseSelectionClickListener courseSelectionClickListener) {
        this.courseSelectionClickListener = courseSelectionClickListener;
    }

    private void initView() {
        LinearLayout temp_view = (LinearLayout) mMenuView.findViewById(R.id.temp_view);
        // A tap on this view dismisses the popup through onClick below.
        temp_view.setOnClickListener(this);
        ListView choice_lv = (ListView) mMenuView.findViewById(R.id.choice_lv);
        mAdapter = new TableNoAdapter();
        choice_lv.setAdapter(mAdapter);
        choice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (courseSelectionClickListener != null) {
                    // The meterNo is read from the live list at tap time, so the list must not
                    // have shrunk below this position since the adapter last drew it.
                    courseSelectionClickListener.onclick(list.get(position).meterNo, position);
                }
                // The popup closes after every tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * The caller refills its meter list after each user number lookup, so the list is
     * refreshed each time the popup opens.
     */
    @Override
    public void showAsDropDown(View anchor) {
        mAdapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Only temp_view is registered with this listener, so the id check just keeps other views
        // out.
        if (v.getId() == R.id.temp_view) {
            dismiss();
        }
    }

    /**
     * Receives the meterNo of the tapped meter and its position in the list.
     */
    public interface CourseSelectionClickListener {
        void onclick(String meterNo, int position);
    }

    /** 表号列表的适配器: one row per meter, showing its meterNo. */
    private class TableNoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows no rows; getItem and getView assume a non-null list, which holds
            // whenever getCount was above zero.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its text is rewritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_userno, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.userno_tv);
            tv.setText(list.get(position).meterNo);
            return convertView;
        }
    }
}
