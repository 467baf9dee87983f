/*
 * Binds a list of UserModel entries to rows of item_bind_user, reusing each inflated row through a
 * ViewHolder kept in the view's tag. getView fills five text fields from the model and attaches
 * new edit and delete handlers that forward the row position to whichever listener setListener
 * last stored. With no listener, taps do nothing. The position indexes the same list the adapter
 * was built with, so an entry removed by the caller must leave that list before the view is
 * refreshed.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import java.util.List;

import model.UserModel;

/**
 * Rows of the user numbers bound to the account. Each row shows the number, the holder's name,
 * the address, the user type and the note, and has an edit and a delete button that are passed
 * to the OnClick listener with the row position.
 */
public class BindUserListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show after
	 * notifyDataSetChanged.
	 */
	private List<UserModel> models;
	/**
	 * Null until setListener is called; both click handlers check for it before calling.
	 */
	private OnClick listener;

	public BindUserListAdapter(Context mContext, List<UserModel> models) {
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for one.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserModel model = models.get(position);
		ViewHolder viewHolder;
		// Only a row the list cannot recycle is inflated and has its views looked up.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bind_user, null);
			viewHolder.userno_tv = (TextView) convertView.findViewById(R.id.userno_tv);
			viewHolder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
			viewHolder.user_address_tv = (TextView) convertView.findViewById(R.id.user_address_tv);
			viewHolder.user_type_tv = (TextView) convertView.findViewById(R.id.user_type_tv);
			viewHolder.note_tv = (TextView) convertView.findViewById(R.id.note_tv);
			viewHolder.edit_tv = (TextView) convertView.findViewById(R.id.edit_tv);
			viewHolder.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder set at inflation, so no findViewById is
			// repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userno_tv.setText(model.userNo);
		viewHolder.user_name_tv.setText(model.userName);
		// useraddress holds the "address" key, the same field the edit dialog shows.
		viewHolder.user_address_tv.setText(model.useraddress);
		viewHolder.user_type_tv.setText(model.userTypeDes);
		viewHolder.note_tv.setText(model.remark);
		// New listeners on every bind keep a recycled row tied to its current position.
		viewHolder.edit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.edit(position);
			}
		});
		viewHolder.delete_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.delete(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views and is stored as the row's tag.
	 */
	class ViewHolder {
		TextView userno_tv;
		TextView user_name_tv;
		TextView user_address_tv;
		TextView user_type_tv;
		TextView note_tv;
		TextView edit_tv;
		TextView delete_tv;
	}

	/**
	 * Both callbacks receive the row position in the list given to the constructor.
	 */
	public interface OnClick {
		public void edit(int position);
		public void delete(int position);
	}

	/**
	 * Replaces any earlier listener; passing null turns the edit and delete taps off.
	 */
	public void setListener(OnClick listener) {
		this.listener = listener;
	}
}
