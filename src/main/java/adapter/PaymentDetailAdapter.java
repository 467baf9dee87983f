/*
 * Turns each payment record into a row with a summary line and a detail section that expands or
 * collapses. getView inflates or reuses a row, copies the record's fees and figures into its text
 * fields, and sets the detail visibility and icon from the record's collapsed flag. Tapping the
 * title flips that flag on the list element and calls refresh() on the hosting
 * PaymentDetailActivity; the row shows the new state when it is next bound. The list passed to the
 * constructor is kept as is, so count and rows follow its current contents.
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
import com.galvetia.wztrq.views.business.PaymentDetailActivity;

import java.util.List;

import model.PaymentModel;

/**
 * Binds payment records to rows. Tapping a row's title toggles its detail section through the
 * record's collapsed flag.
 */
public class PaymentDetailAdapter extends BaseAdapter {
	/**
	 * Cast to PaymentDetailActivity in the click handler, so the adapter must be built with that
	 * activity or the first tap throws ClassCastException.
	 */
	private Activity mContext;
	/**
	 * Overwritten by each getView call; the click handler reads models.get(position) because this
	 * field may by then hold another record.
	 */
	private PaymentModel model;
	private List<PaymentModel> models;

	public PaymentDetailAdapter(Activity mContext,List<PaymentModel> models) {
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
		// The position is used as the id, so ids are tied to list slots rather than to records.
		return position;
	}

	/**
	 * One holder field shared by all calls; each getView sets it before use, so it only points at
	 * the row being bound.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		model = models.get(position);
		// No recycled view: inflate the row and cache its child views in a ViewHolder stored as
		// the tag; otherwise reuse the cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_payment_detail, null);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.moneyTV = (TextView) convertView.findViewById(R.id.money_tv);
			viewHolder.pay_feelate_tv = (TextView) convertView.findViewById(R.id.pay_feelate_tv);
			viewHolder.pay_feeacuntpay_tv = (TextView) convertView.findViewById(R.id.pay_feeacuntpay_tv);
			viewHolder.pay_feeTotal_tv = (TextView) convertView.findViewById(R.id.pay_feeTotal_tv);
			viewHolder.pay_feecoupon_tv = (TextView) convertView.findViewById(R.id.pay_feecoupon_tv);
			viewHolder.pay_feeQuantity_tv = (TextView) convertView.findViewById(R.id.pay_feeQuantity_tv);
			viewHolder.pay_costTotal_tv = (TextView) convertView.findViewById(R.id.pay_costTotal_tv);
			viewHolder.show_tv = (TextView) convertView.findViewById(R.id.show_tv);
			viewHolder.scbdTV = (TextView) convertView.findViewById(R.id.scbd_tv);
			viewHolder.bcbdTV = (TextView) convertView.findViewById(R.id.bcbd_tv);
			viewHolder.pay_feeTypeDes_tv = (TextView) convertView.findViewById(R.id.pay_feeTypeDes_tv);
			viewHolder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
			viewHolder.detail_ll = (LinearLayout) convertView.findViewById(R.id.detail_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Shows only the first six characters of billDate, so billDate must be non-null and at
		// least six characters long or substring throws; for an eight-character value the last two
		// characters are dropped.
		viewHolder.timeTV.setText(model.billDate.substring(0,6));
		viewHolder.moneyTV.setText(model.feeTotal);
		// Concatenation turns each of these fields into text whatever its type, so setText always
		// receives a CharSequence.
		viewHolder.pay_feelate_tv.setText(""+model.feeLate);
		viewHolder.pay_feeTotal_tv.setText(""+model.feeTotal);
		viewHolder.pay_feeacuntpay_tv.setText(""+model.feeAcountPay);
		viewHolder.pay_feecoupon_tv.setText(""+model.feeCoupon);
		viewHolder.pay_feeQuantity_tv.setText(model.feeQuantity);
		viewHolder.pay_costTotal_tv.setText(model.costTotal);
		viewHolder.scbdTV.setText(model.scbd);
		viewHolder.bcbdTV.setText(model.bcbd);
		viewHolder.pay_feeTypeDes_tv.setText(model.feeTypeDes);
		// The listener is replaced on each bind, so a recycled row toggles the record at the
		// position it currently shows.
		viewHolder.title_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(models.get(position).collapsed)
					models.get(position).collapsed = false;
				else
					models.get(position).collapsed = true;
				((PaymentDetailActivity)mContext).refresh();
				
			}
		});
		// Collapsed: details are GONE and the hide icon is shown.
		if(model.collapsed)
		{
			viewHolder.detail_ll.setVisibility(View.GONE);
			viewHolder.show_tv.setBackgroundResource(R.drawable.icon_hide);
		}
		else
		{
			viewHolder.detail_ll.setVisibility(View.VISIBLE);
			viewHolder.show_tv.setBackgroundResource(R.drawable.icon_show);
		}
		return convertView;
	}

	class ViewHolder {
		TextView timeTV;
		TextView moneyTV;
		TextView scbdTV;
		TextView bcbdTV;
		TextView pay_feelate_tv;
		TextView pay_feeacuntpay_tv;
		TextView pay_feeTotal_tv;
		TextView pay_feecoupon_tv;
		TextView pay_feeQuantity_tv;
		TextView pay_costTotal_tv;
		TextView pay_feeTypeDes_tv;
		TextView show_tv;
		LinearLayout detail_ll;
		RelativeLayout title_rl;
	}
}
