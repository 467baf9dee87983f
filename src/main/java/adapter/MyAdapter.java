/*
 * Shows the list of picked Bitmaps followed by one extra cell. getCount, getItem and getView all
 * split on position < list.size() to tell a photo cell from the trailing one. A photo cell shows
 * its bitmap and a visible delete icon wired to OnListener, while the trailing cell shows a
 * drawable and hides the icon. The list is held by reference, so the caller adds or removes
 * bitmaps in that same list and the grid shows the change on its next refresh.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvetia.wztrq.R;

import java.util.List;

/**
 * Grid cells of the photos picked for an installation request. Every bitmap gets a cell with a
 * delete button, and one more cell at the end (position == list size) shows the "add photo"
 * picture. Taps on the cells themselves are handled by the caller's OnItemClickListener; the
 * delete button passes the cell position to OnListener.OnDelete.
 */
public class MyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Bitmap> list;
	/**
	 * Null until setOnListener is called; delete taps are ignored while it is null.
	 */
	private OnListener listener;

	public MyAdapter(Context mContext, List<Bitmap> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * One cell per bitmap plus the trailing "add" cell.
	 */
	@Override
	public int getCount() {
		// With two bitmaps this returns 3: positions 0 and 1 are photos, and 2 is the add cell.
		return (list == null ? 0 : list.size()) + 1;
	}

	/**
	 * The bitmap at that position, or null for the "add" cell.
	 */
	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated only when no cell is recycled; the holder in the tag spares later lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled cell may have been either kind before, so each branch sets the image, the
		// icon visibility and the listener again.
		if (position < list.size()) {
			viewHolder.iv.setImageBitmap(list.get(position));
			viewHolder.delete_iv.setVisibility(View.VISIBLE);
			// A new listener on every bind keeps a recycled cell tied to its current position.
			viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.OnDelete(position);
				}
			});
		} else {
			// The trailing cell: the caller opens the photo chooser when it is tapped.
			viewHolder.iv.setImageResource(R.drawable.add_pic);
			viewHolder.delete_iv.setVisibility(View.GONE);
			// Clears a listener left from when this recycled cell showed a photo, so the hidden
			// icon keeps no stale position.
			viewHolder.delete_iv.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		ImageView delete_iv;
	}

	/**
	 * Receives the position of the photo whose delete button was tapped.
	 */
	public interface OnListener {
		public void OnDelete(int position);
	}

	/**
	 * Replaces any earlier listener.
	 */
	public void setOnListener(OnListener listener) {
		this.listener = listener;
	}
}
