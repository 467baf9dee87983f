/*
 * Binds ProtuctModel entries to item_show_product cells. name and price are set as text, and
 * pictureUrl is loaded into the picture by the shared Universal Image Loader using one
 * DisplayImageOptions built in the constructor. Cells are inflated once and reused through the
 * ViewHolder in their tag, and a null list yields no cells.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.ProtuctModel;
import utils.UilUtil;

/**
 * Grid cells of the product lists (home page and product screen): the picture, the name and the
 * price. Taps are handled by the callers' OnItemClickListener, so the cell has no clickable view.
 */
public class ShowProductAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProtuctModel> models;
	/**
	 * Shared by every displayImage call of this adapter instead of being built per cell.
	 */
	private DisplayImageOptions options;

	public ShowProductAdapter(Context mContext, List<ProtuctModel> models) {
		this.mContext = mContext;
		this.models = models;
		options = UilUtil.getOptions(true);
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
		// The id is the index into the list, so callers map a tap back to its entry with it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProtuctModel model = models.get(position);
		ViewHolder viewHolder;
		// A new cell is inflated only when no recycled one is offered.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_show_product, null);
			viewHolder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			viewHolder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.product_name.setText(model.name);
		// The price is text from the server and is shown as it came, like the product screen.
		viewHolder.product_price.setText(model.price);
		// The load runs asynchronously and is tied to this ImageView, so a recycled cell ends up
		// with the picture of its current position.
		ImageLoader.getInstance().displayImage(model.pictureUrl, viewHolder.product_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView product_img;
		TextView product_name;
		TextView product_price;
	}
}
