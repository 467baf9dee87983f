/*
 * Turns each payment record into a row whose summary shows the bill date and total cost, above a
 * detail section of fee, balance and reading fields plus a status label. getView inflates or
 * reuses a row, fills every field from the record, maps the status code to a label, and sets the
 * detail visibility and icon from the record's collapsed flag. Tapping the title flips that flag
 * on the list element and calls refresh() on the hosting PaymentRecordActivity; the row shows the
 * new state once it is bound again. The constructor keeps the caller's list, so the adapter always
 * reflects that list's current contents.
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
import com.galvetia.wztrq.views.business.PaymentRecordActivity;

import java.util.List;

import model.PaymentModel;

/**
 * Binds payment records to rows. Tapping a row's title toggles its detail section through the
 * record's collapsed flag.
 */
public class PaymentRecordAdapter extends BaseAdapter {
	/**
	 * Cast to PaymentRecordActivity when the title is tapped, so the adapter must be created with
	 * that activity or the tap throws ClassCastException.
	 */
	private Activity mContext;
	/**
	 * Reassigned by each getView call, so it holds only the latest record; the click handler reads
	 * models.get(position) for that reason.
	 */
	private PaymentModel model;
	private List<PaymentModel> models;

	public PaymentRecordAdapter(Activity mContext,List<PaymentModel> models) {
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
		// Ids equal positions, so they identify slots, not records.
		return position;
	}

	/**
	 * Shared holder field, reset at the start of every getView call before any use.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		model = models.get(position);
		// A null convertView means a fresh row: inflate it, find its child views once and keep
		// them in the tag; a recycled row returns its holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_payment_record, null);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.moneyTV = (TextView) convertView.findViewById(R.id.money_tv);
			viewHolder.pay_money_tv = (TextView) convertView.findViewById(R.id.pay_money_tv);
			viewHolder.pay_feelate_tv = (TextView) convertView.findViewById(R.id.pay_feelate_tv);
			viewHolder.pay_costtotal_tv = (TextView) convertView.findViewById(R.id.pay_costtotal_tv);
			viewHolder.pay_accountbalance_tv = (TextView) convertView.findViewById(R.id.pay_accountbalance_tv);
			viewHolder.pay_feecoupon_tv = (TextView) convertView.findViewById(R.id.pay_feecoupon_tv);
			viewHolder.pay_feeacuntpay_tv = (TextView) convertView.findViewById(R.id.pay_feeacuntpay_tv);
			viewHolder.pay_feeacuntdeposit_tv = (TextView) convertView.findViewById(R.id.pay_feeacuntdeposit_tv);
			viewHolder.show_tv = (TextView) convertView.findViewById(R.id.show_tv);
			viewHolder.pay_status_tv = (TextView) convertView.findViewById(R.id.pay_status_tv);
			viewHolder.title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
			viewHolder.detail_ll = (LinearLayout) convertView.findViewById(R.id.detail_ll);
			viewHolder.pay_lasttime_tv = (TextView) convertView.findViewById(R.id.pay_lasttime_tv);
			viewHolder.pay_thistime_tv = (TextView) convertView.findViewById(R.id.pay_thistime_tv);
			viewHolder.pay_time_tv = (TextView) convertView.findViewById(R.id.pay_time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// billDate is shown in full both in the summary line and in the detail's time field.
		viewHolder.timeTV.setText(model.billDate);
		viewHolder.pay_time_tv.setText(model.billDate);
		// scbd and bcbd feed the last-time and this-time fields of the detail section.
		viewHolder.pay_lasttime_tv.setText(model.scbd);
		viewHolder.pay_thistime_tv.setText(model.bcbd);
		// The summary amount is costTotal, the same value shown again in the detail's cost-total
		// field.
		viewHolder.moneyTV.setText(model.costTotal);
		// Concatenation converts each field to text whatever its type, so setText always gets a
		// CharSequence.
		viewHolder.pay_feelate_tv.setText(""+model.feeLate);
		viewHolder.pay_money_tv.setText(""+model.payMoney);
		viewHolder.pay_costtotal_tv.setText(""+model.costTotal);
		viewHolder.pay_accountbalance_tv.setText(""+model.accountBalance);
		viewHolder.pay_feecoupon_tv.setText(""+model.feeCoupon);
		viewHolder.pay_feeacuntpay_tv.setText(""+model.feeAcountPay);
		viewHolder.pay_feeacuntdeposit_tv.setText(""+model.feeAcountDeposit);
		
		// payRecordStatus must be non-null or equals throws. Codes are compared as strings, so
		// "05" does not match "5". Only codes 5 to 8 set a label; any other code clears
		// pay_status_tv, so a recycled row shows no earlier record's status.
		if(model.payRecordStatus.equals("5"))
			viewHolder.pay_status_tv.setText("带清算");
		else if(model.payRecordStatus.equals("6"))
			viewHolder.pay_status_tv.setText("清算错误");
		else if(model.payRecordStatus.equals("7"))
			viewHolder.pay_status_tv.setText("已收费");
		else if(model.payRecordStatus.equals("8"))
			viewHolder.pay_status_tv.setText("取消收费");
		else
			viewHolder.pay_status_tv.setText("");
		// Rebound on every getView call so a recycled row's handler acts on its current position,
		// captured by the final parameter.
		viewHolder.title_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(models.get(position).collapsed)
					models.get(position).collapsed = false;
				else
					models.get(position).collapsed = true;
				((PaymentRecordActivity)mContext).refresh();
				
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
		TextView pay_feelate_tv;
		TextView pay_money_tv;
		TextView pay_costtotal_tv;
		TextView pay_accountbalance_tv;
		TextView pay_feecoupon_tv;
		TextView pay_feeacuntpay_tv;
		TextView pay_feeacuntdeposit_tv;
		TextView show_tv;
		TextView pay_status_tv;
		TextView pay_time_tv;
		TextView pay_lasttime_tv;
		TextView pay_thistime_tv;
		LinearLayout detail_ll;
		RelativeLayout title_rl;
	}
}
