/*
 * Turns each fault-repair record in the list into an expandable row. getView inflates or reuses a
 * row, fills its text fields from the record, formats createtime through
 * StringUtil.timeFormatChange, and shows or hides the detail section from the record's collapsed
 * flag. Tapping either the show icon or the title area flips that flag on the list element and
 * calls refresh() on the hosting activity, so the new state appears the next time the row is
 * bound. The constructor keeps the caller's list, so getCount and getView read whatever it holds
 * at call time.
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
import com.galvetia.wztrq.views.personcenter.FaultRepairRecordActivity;

import java.util.List;

import model.FaultRepairModel;

import utils.StringUtil;

/**
 * Binds fault-repair records to list rows. Each record's collapsed flag holds its
 * state, so the state stays with the record when row views are recycled.
 */
public class FaultRepairRecordAdapter extends BaseAdapter {
	/**
	 * Must be a FaultRepairRecordActivity at runtime, because both click handlers cast it to call
	 * refresh(); any other Activity fails with ClassCastException on the first tap.
	 */
	private Activity mContext;
	/**
	 * Reassigned on every getView call, so it holds only the record bound last; the click handlers
	 * look their record up by position instead of reading this field, which may by then belong to
	 * another row.
	 */
	private FaultRepairModel model;
	boolean collapsed = false;
	private List<FaultRepairModel> models;

	public FaultRepairRecordAdapter(Activity mContext,List<FaultRepairModel> models) {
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
		// The position doubles as the id, so an id follows the slot, not the record, when the list
		// changes.
		return position;
	}

	/**
	 * Shared across getView calls and overwritten by each one; it is only meaningful inside the
	 * call that set it.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		model = models.get(position);
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and kept in the tag; a reused row gets the same holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fault_repair_record, null);
			viewHolder.userno_tv = (TextView) convertView
					.findViewById(R.id.userno_tv);
			viewHolder.username_tv = (TextView) convertView
					.findViewById(R.id.username_tv);
			viewHolder.phone_tv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			viewHolder.otherphone_tv = (TextView) convertView
					.findViewById(R.id.other_phone_tv);
			viewHolder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.rmark_tv = (TextView) convertView.findViewById(R.id.rmark_tv);
			viewHolder.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.date_tv = (TextView) convertView
					.findViewById(R.id.data_tv);
			viewHolder.repair_detai_ll = (LinearLayout) convertView.findViewById(R.id.repair_detail_ll);
			
			viewHolder.show_tv = (TextView) convertView.findViewById(R.id.show_tv);
			viewHolder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field is set on every bind so a recycled row keeps no text from the record it
		// showed before.
		viewHolder.userno_tv.setText(model.name);
		viewHolder.phone_tv.setText(model.model);
		viewHolder.otherphone_tv.setText(model.tel);
		viewHolder.address_tv.setText(model.address);
		viewHolder.rmark_tv.setText(model.rmark);
		viewHolder.content_tv.setText(model.content);
		viewHolder.date_tv.setText(StringUtil.timeFormatChange(model.createtime));
		// Listeners are replaced on each bind, so a recycled row's handler acts on the position it
		// now shows, captured through the final parameter.
		viewHolder.show_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(models.get(position).collapsed)
					models.get(position).collapsed = false;
				else
					models.get(position).collapsed = true;
				((FaultRepairRecordActivity)mContext).refresh();
				
			}
		});
		// Same toggle as the show icon, so tapping anywhere in the title area also expands or
		// collapses the row.
		viewHolder.title_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(models.get(position).collapsed)
					models.get(position).collapsed = false;
				else
					models.get(position).collapsed = true;
				((FaultRepairRecordActivity)mContext).refresh();
				
			}
		});
		// Collapsed: the details are GONE and the hide icon is shown.
		if(model.collapsed)
		{
			viewHolder.repair_detai_ll.setVisibility(View.GONE);
			viewHolder.show_tv.setBackgroundResource(R.drawable.icon_hide);
		}
		else
		{
			viewHolder.repair_detai_ll.setVisibility(View.VISIBLE);
			viewHolder.show_tv.setBackgroundResource(R.drawable.icon_show);
		}
		return convertView;
	}

	class ViewHolder {
		TextView userno_tv;
		TextView username_tv;
		TextView phone_tv;
		TextView otherphone_tv;
		TextView address_tv;
		TextView rmark_tv;
		TextView content_tv;
		TextView date_tv;
		TextView show_tv;
		LinearLayout repair_detai_ll;
		RelativeLayout title_rl;
	}
}
