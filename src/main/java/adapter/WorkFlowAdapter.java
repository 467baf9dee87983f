/*
 * Binds MoreModel entries to item_name rows showing each title, inflating a row once and reusing
 * it through the ViewHolder in its tag. Taps land on the row's onclick_ll layout and go to the
 * listener from setListener as the position. With no listener, they do nothing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import java.util.List;

import model.MoreModel;

/**
 * Rows of the article lists on the business tab (procedures, charge standards): one title per
 * row. Tapping a row passes its position to the OnClick listener.
 */
public class WorkFlowAdapter extends BaseAdapter {
	private Context mContext;
	private List<MoreModel> models;
	/**
	 * Null until setListener is called; the click handler checks for it.
	 */
	private OnClick listener;

	public WorkFlowAdapter(Context mContext, List<MoreModel> models) {
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MoreModel model = models.get(position);
		ViewHolder viewHolder;
		// Inflation and view lookup happen only for a row that is not recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_name, null);
			viewHolder.onclick_ll = (LinearLayout) convertView.findViewById(R.id.onclick_ll);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is set on each bind, so a recycled row never keeps an earlier title.
		viewHolder.name_tv.setText(model.title);
		// A new listener on every bind keeps a recycled row tied to its current position.
		viewHolder.onclick_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.detail(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout onclick_ll;
		TextView name_tv;
	}

	/**
	 * Receives the position of the tapped row.
	 */
	public interface OnClick {
		public void detail(int position);
	}

	/**
	 * Replaces any earlier listener; passing null turns row taps off.
	 */
	public void setListener(OnClick listener) {
		this.listener = listener;
	}
}
