/*
 * Binds IndexinfoModel news entries to item_news_list rows. topic and newsDate go into text views,
 * and newsPic is loaded into the thumbnail by the shared Universal Image Loader with options built
 * once in the constructor. Rows are inflated once and reused through the ViewHolder in their tag,
 * and a null list gives no rows.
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

import model.IndexinfoModel;
import utils.UilUtil;

/**
 * Rows of a news list (the home page's recommended news and each news category page): the
 * thumbnail from newsPic, the topic and the date. Taps are handled by the callers'
 * OnItemClickListener, so the row has no clickable view.
 */
public class NewsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<IndexinfoModel> models;
	/**
	 * Built once and passed to every displayImage call of this adapter.
	 */
	private DisplayImageOptions options;

	public NewsListAdapter(Context mContext, List<IndexinfoModel> models) {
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
		// The id is the row index, the same value the list's item-click callback receives as its
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexinfoModel model = models.get(position);
		ViewHolder viewHolder;
		// Only a row the list cannot recycle is inflated and has its views looked up.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_news_list, null);
			viewHolder.pic_img = (ImageView) convertView.findViewById(R.id.pic_img);
			viewHolder.news_title_tv = (TextView) convertView.findViewById(R.id.news_title_tv);
			viewHolder.news_time_tv = (TextView) convertView.findViewById(R.id.news_time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text is set on each bind, so a recycled row shows this entry and not the previous
		// one.
		viewHolder.news_title_tv.setText(model.topic);
		viewHolder.news_time_tv.setText(model.newsDate);
		// An empty newsPic shows the "no picture" placeholder from the options.
		ImageLoader.getInstance().displayImage(model.newsPic, viewHolder.pic_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView pic_img;
		TextView news_title_tv;
		TextView news_time_tv;
	}
}
