/*
 * Binds each UserModel to a one-line row of item_choice_userno that shows only its user number.
 * Each row is inflated once and then reused through the ViewHolder kept in its tag.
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
 * Rows of the bound user numbers shown in the drop-down lists. Each row only shows userNo; the
 * callers handle the tap with the ListView's OnItemClickListener, so the row has no clickable view.
 */
public class ChoiceUserNoAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserModel> models;

	public ChoiceUserNoAdapter(Context mContext, List<UserModel> models) {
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
		// The id is the position, so a caller reading it gets the index into the list passed to
		// the constructor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserModel model = models.get(position);
		ViewHolder viewHolder;
		// A fresh row is inflated only when none is offered for recycling; otherwise the cached
		// holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_choice_userno, null);
			viewHolder.userno_tv = (TextView) convertView.findViewById(R.id.userno_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userno_tv.setText(model.userNo);
		return convertView;
	}

	class ViewHolder {
		TextView userno_tv;
	}
}
