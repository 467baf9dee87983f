/*
 * Turns each install record into a row showing contact, type and content fields, with a detail
 * section that expands or collapses. getView inflates or reuses a row, fills its text fields,
 * formats createtime through StringUtil.timeFormatChange, and sets the detail visibility and icon
 * from the record's collapsed flag. Only the show icon toggles that flag here; the title area is
 * looked up but gets no listener. The toggle flips the flag on the list element and calls
 * refresh() on the hosting UnseaInstallationRecordActivity, and the row shows the new state when
 * it is next bound.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.personcenter.UnseaInstallationRecordActivity;

import java.util.List;

import model.UnseainstallModel;

import utils.StringUtil;

/**
 * Binds install records to rows. Each record's collapsed flag holds its state, so the
 * state stays with the record when row views are recycled.
 */
public class UnseaInstallaRecordAdapter extends BaseAdapter {
	/**
	 * Cast to UnseaInstallationRecordActivity when the show icon is tapped, so any other Activity
	 * makes that tap throw ClassCastException.
	 */
	private Activity mContext;
	/**
	 * Overwritten by each getView call, so it holds only the last record bound; the click handler
	 * looks its record up by position instead.
	 */
	private UnseainstallModel model;
	boolean collapsed = false;
	private List<UnseainstallModel> models;

	public UnseaInstallaRecordAdapter(Activity mContext,List<UnseainstallModel> models) {
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(final int position) {
		return models.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the list slot, not the record.
		return position;
	}

	/**
	 * Shared across calls and set anew in each getView, so it only refers to the row being bound.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		model = models.get(position);
		// No recycled row: inflate the layout, cache the child views in a ViewHolder and store it
		// as the tag; a reused row gets its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_unsea_insta_record, null);
			viewHolder.userno_tv = (TextView) convertView
					.findViewById(R.id.userno_tv);
			viewHolder.username_tv = (TextView) convertView
					.findViewById(R.id.username_tv);
			viewHolder.phone_tv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			viewHolder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.date_tv = (TextView) convertView
					.findViewById(R.id.data_tv);
			viewHolder.unsea_detail_ll = (LinearLayout) convertView.findViewById(R.id.unsea_detail_ll);
			viewHolder.gc_type_tv = (TextView) convertView.findViewById(R.id.gc_type_tv);
			viewHolder.xingzhi_tv = (TextView) convertView.findViewById(R.id.xingzhi_tv);
			viewHolder.sqhs_tv = (TextView) convertView.findViewById(R.id.sqhs_tv);
			viewHolder.show_tv = (TextView) convertView.findViewById(R.id.show_tv);
			viewHolder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every shown field is set on each bind, so a recycled row keeps no text from the record
		// it held before.
		viewHolder.userno_tv.setText(model.name);
		viewHolder.phone_tv.setText(model.tel);
		viewHolder.address_tv.setText(model.address);
		viewHolder.gc_type_tv.setText(model.gc_type);
		viewHolder.xingzhi_tv.setText(model.xingzhi);
		viewHolder.sqhs_tv.setText(model.sqhs);
		viewHolder.content_tv.setText(model.content);
		viewHolder.date_tv.setText(StringUtil.timeFormatChange(model.createtime));
		// The handler is replaced on each bind and uses the captured position, so it toggles the
		// record the row currently shows.
		viewHolder.show_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(models.get(position).collapsed)
					models.get(position).collapsed = false;
				else
					models.get(position).collapsed = true;
				((UnseaInstallationRecordActivity)mContext).refresh();
				
			}
		});
		
		// Collapsed: the details are GONE and the hide icon is shown.
		if(model.collapsed)
		{
			viewHolder.unsea_detail_ll.setVisibility(View.GONE);
			viewHolder.show_tv.setBackgroundResource(R.drawable.icon_hide);
		}
		else
		{
			viewHolder.unsea_detail_ll.setVisibility(View.VISIBLE);
			viewHolder.show_tv.setBackgroundResource(R.drawable.icon_show);
		}
		return convertView;
	}

	class ViewHolder {
		TextView userno_tv;
		TextView username_tv;
		TextView phone_tv;
		TextView address_tv;
		TextView content_tv;
		TextView date_tv;
		TextView gc_type_tv;
		TextView xingzhi_tv;
		TextView sqhs_tv;
		TextView show_tv;
		LinearLayout unsea_detail_ll;
		RelativeLayout title_rl;
	}
}
