/*
 * Binds CommentModel entries to item_comment_list rows, putting commentContent and commentTime
 * into two text views. Rows are inflated once and reused through the ViewHolder in their tag, and
 * a null list shows no rows.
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

import model.CommentModel;

/**
 * Rows of the comments on a message record: the comment text and its time.
 */
public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentModel> models;

	public CommentListAdapter(Context mContext, List<CommentModel> models) {
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentModel model = models.get(position);
		ViewHolder viewHolder;
		// Inflation and view lookup happen only for a row the list cannot recycle.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_list, null);
			viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps the previous comment's
		// text.
		viewHolder.comment_content.setText(model.commentContent);
		viewHolder.comment_date.setText(model.commentTime);
		return convertView;
	}

	class ViewHolder {
		TextView comment_content;
		TextView comment_date;
	}
}
