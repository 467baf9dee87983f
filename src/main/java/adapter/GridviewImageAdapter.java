/*
 * Binds UnseainstallModel entries to item_image_gridview cells. The caption is set directly, while
 * the picture goes to the shared Universal Image Loader instance, which loads imgUrl
 * asynchronously into the cell's ImageView with one DisplayImageOptions built in the constructor.
 * Cells are inflated once and reused through the ViewHolder in their tag.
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

import model.UnseainstallModel;
import utils.UilUtil;

/**
 * Grid cells of the document photos of an installation record: the photo loaded from imgUrl and
 * its document type (imgType) below it. Taps are handled by the caller's OnItemClickListener.
 */
public class GridviewImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<UnseainstallModel> models;
	/**
	 * Built once per adapter and shared by every displayImage call below, rather than rebuilt for
	 * each cell.
	 */
	private DisplayImageOptions options;

	public GridviewImageAdapter(Context mContext, List<UnseainstallModel> models) {
		this.mContext = mContext;
		this.models = models;
		options = UilUtil.getOptions(true);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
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
		UnseainstallModel model = models.get(position);
		ViewHolder viewHolder;
		// Only a cell the grid cannot recycle is inflated and has its views looked up.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_gridview, null);
			viewHolder.image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
			viewHolder.attachment_name_tv = (TextView) convertView.findViewById(R.id.attachment_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.attachment_name_tv.setText(model.imgType);
		// The loader ties the request to this ImageView, so a recycled cell ends up with the photo
		// of its current position.
		ImageLoader.getInstance().displayImage(model.imgUrl, viewHolder.image_iv, options);
		return convertView;
	}

	class ViewHolder {
		ImageView image_iv;
		TextView attachment_name_tv;
	}
}
