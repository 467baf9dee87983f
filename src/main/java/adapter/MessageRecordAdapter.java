/*
 * Shows question-and-reply records as list rows, each with text fields and a WebView that renders
 * the reply as HTML. getView reuses row views through a ViewHolder kept in the view's tag and
 * rebinds every field on each call. The detail and comment buttons do not act themselves; they
 * pass the row position to an OnClick callback supplied through setListener. That callback must be
 * set before any row is clicked, because the handlers call it without a check.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvetia.wztrq.R;

import java.util.List;

import model.MessageModel;

public class MessageRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds only the record from the latest getView call; nothing outside getView reads it.
	 */
	private MessageModel model;
	private List<MessageModel> models;
	/**
	 * Receives the detail and comment taps; it stays null until setListener is called.
	 */
	OnClick listener;
	public MessageRecordAdapter(Context mContext,List<MessageModel> models) {
		this.mContext = mContext;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		model = models.get(position);
		ViewHolder viewHolder;
		// Null means a new row: inflate it, look up its child views once and store them in the
		// tag, so later reuses skip the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_record, null);
			viewHolder.username_tv = (TextView) convertView
					.findViewById(R.id.username_tv);
			viewHolder.ask_question_tv = (TextView) convertView
					.findViewById(R.id.ask_question_tv);
			viewHolder.question_add_tv = (TextView) convertView
					.findViewById(R.id.question_add_tv);
			viewHolder.question_type_tv = (TextView) convertView
					.findViewById(R.id.question_type_tv);
			viewHolder.offical_reply_wb = (WebView) convertView
					.findViewById(R.id.offical_reply_wb);
			viewHolder.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
			viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.comment_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.username_tv.setText(model.problemUserName);
		viewHolder.ask_question_tv.setText(model.problemName);
		viewHolder.question_add_tv.setText(model.problemRemark);
		viewHolder.question_type_tv.setText(model.problemType);
		// The handlers pass the captured position, not a record, so the callback fetches the
		// record itself, from the same list.
		viewHolder.detail_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.detail(position);
				
			}
		});
		viewHolder.comment_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.comment(position);
				
			}
		});
		// The reply HTML is loaded again on every bind, so a reused row's WebView replaces the
		// earlier record's content.
		webViewSet(viewHolder.offical_reply_wb,model.problemHfremark);
		return convertView;
	}

	class ViewHolder {
		TextView username_tv;
		TextView ask_question_tv;
		TextView question_add_tv;
		TextView question_type_tv;
		WebView offical_reply_wb;
		TextView detail_tv;
		TextView comment_tv;
	}
	/**
	 * Implemented by the screen hosting the list; both methods receive the adapter position of the
	 * tapped row.
	 */
	public interface OnClick{
		
		public void detail(int position);
		public void comment(int position);
	}
	public void setListener(OnClick listener) {
		this.listener = listener;
	}
	private void webViewSet(WebView webview,String customHtml){
		// These settings are applied before loadDataWithBaseURL so that they cover this load.
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(false);
		webview.getSettings().setAllowFileAccess(false);
		// With null base and history URLs, the HTML string is the page's whole content, loaded as
		// UTF-8.
		webview.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
		// Returning true after loading the URL into the same view keeps tapped links inside this
		// WebView instead of handing them to another app.
		webview.setWebViewClient(new WebViewClient(){
			  @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            return true;
	        }
		});
	}
}
