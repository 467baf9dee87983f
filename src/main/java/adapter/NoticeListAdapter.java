/*
 * Binds IndexinfoModel entries to item_notice_list rows showing topic and newsDate, inflating each
 * row once and reusing it through the ViewHolder in its tag. The tap is caught on the row's
 * onclick_ll layout rather than through the ListView's item click. It is passed on as the position
 * to the listener set by setListener, and without one, taps do nothing.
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

import model.IndexinfoModel;

/**
 * Rows of the announcement list: the topic and the date. Tapping a row passes its position to
 * the OnClick listener.
 */
public class NoticeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<IndexinfoModel> models;
	/**
	 * Null until setListener is called; the click handler checks for it.
	 */
	private OnClick listener;

	public NoticeListAdapter(Context mContext, List<IndexinfoModel> models) {
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so getView is never reached with it.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when entries before it change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		IndexinfoModel model = models.get(position);
		ViewHolder viewHolder;
		// Only a row that is not recycled is inflated and has its views looked up.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_notice_list, null);
			viewHolder.onclick_ll = (LinearLayout) convertView.findViewById(R.id.onclick_ll);
			viewHolder.new_title_tv = (TextView) convertView.findViewById(R.id.new_title_tv);
			viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.new_title_tv.setText(model.topic);
		viewHolder.date_tv.setText(model.newsDate);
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
		TextView new_title_tv;
		TextView date_tv;
	}

	/**
	 * Receives the position of the tapped row.
	 */
	public interface OnClick {
		public void detail(int i);
	}

	/**
	 * Replaces any earlier listener; passing null turns row taps off.
	 */
	public void setListener(OnClick listener) {
		this.listener = listener;
	}
}
