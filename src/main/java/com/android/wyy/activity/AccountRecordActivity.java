/*
 * Lists the logged-in account's withdrawal records. onCreate reads the stored login, binds the
 * list and the back button, and POSTs a query for the first page. The Qry callback receives the
 * parsed List<WithdrawList> and either builds a RecordAdapter over it or, on failure, alerts the
 * server's message. The back button opens AccountManagementActivity and finishes this one.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.WithdrawList;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRecordActivity extends BaseActivity {
	private ListView aOrderDisplay;
	private Button back;
	private List<WithdrawList> listWithdrawLists;
	private LoginResult loginResult;
	Qry instanceSearchWithdrawList = null;
	private Activity mActivity = AccountRecordActivity.this;
	private Context mContext = AccountRecordActivity.this;
	/**
	 * Page number for the query; this class only ever sends 1.
	 */
	private int fristresult = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_record_info);
		//取得登录的信息
		loginResult = MySetting.getLoginResult(mContext);
		findViewById();
		setListener();
		personalSearchWithdrawList(mActivity, fristresult);
	}
	
	/**
	 * 绑定控件 *
	 */
	private void findViewById() {
		back = (Button)findViewById(R.id.back);
		aOrderDisplay = (ListView)findViewById(R.id.order_display);
	}
	
	/**
	 * 添加监听 *
	 */
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AccountManagementActivity.class);
				startActivity(intent);
				mActivity.finish();
			}
		});
	}
	
	private void personalSearchWithdrawList(Activity ctx, int currPage) {
		// Only webName and token are sent, so the server decides which records and how many are
		// returned.
		String pageURL = "https://www.shop.example/withdraw/searchWithdrawList/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		
		instanceSearchWithdrawList = new Qry() {
			@SuppressWarnings("unchecked")
			@Override
			public void doQuery() {

			}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// A successful response with null data returns here, and the list is left as
				// it was.
				listWithdrawLists = (List<WithdrawList>) resp.getData();
				if (resp.isSuccess() && listWithdrawLists == null) {
					return;
				}
				if (resp.isSuccess()){
					// Each response gets a new adapter instead of an update to the old one.
					RecordAdapter recordAdapter = new RecordAdapter(mActivity, listWithdrawLists);
					aOrderDisplay.setAdapter(recordAdapter);
					recordAdapter.notifyDataSetChanged();
				}else{
					// The server's message is shown for every failed response, with or without
					// data.
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}
			
			@Override
			public void showRS(String resp) {}
		};
		
		// The TypeToken keeps the generic type, so data is parsed as List<WithdrawList>.
		Type type = new TypeToken<JsonResp<List<WithdrawList>>>(){}.getType();
		HttpTaskProgressBar<List<WithdrawList>> task = new HttpTaskProgressBar<List<WithdrawList>>(ctx, instanceSearchWithdrawList, type);
		task.execute(new HttpReq("POST", pageURL, params));
	}
	
	/**
	 * Keeps the list it is given. getCount needs that list to be non-null, and showResult makes
	 * sure of this by returning when a successful response has null data.
	 */
	private class RecordAdapter extends BaseAdapter {
		private Context mContext;
		private List<WithdrawList> mMessageBean;
		
		public RecordAdapter(Context context, List<WithdrawList> message) {
			mContext = context;
			mMessageBean = message;
		}

		@Override
		public int getCount() {
			return mMessageBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when there is no view to recycle. A recycled view carries its
			// ViewHolder in its tag, so each row view runs findViewById just once.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.account_record_info_items, null);
				holder = new ViewHolder();
				holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
				holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
				holder.orderMoney = (TextView) convertView.findViewById(R.id.order_money);
				holder.order_procedure_money = (TextView) convertView.findViewById(R.id.order_procedure_money);
				holder.order_amount_money = (TextView) convertView.findViewById(R.id.order_amount_money);
				holder.orderBank = (TextView) convertView.findViewById(R.id.order_bank);
				holder.orderCard = (TextView) convertView.findViewById(R.id.order_card);
				holder.orderState = (TextView) convertView.findViewById(R.id.order_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			WithdrawList withdrawList = mMessageBean.get(position);
			holder.orderNumber.setText(String.valueOf(withdrawList.getWithdrawid()));
			holder.orderTime.setText(withdrawList.getCreatetimestamp());
			holder.orderMoney.setText("￥" + MoneyUtil.coin2Money(withdrawList.getAmount()));
			holder.order_amount_money.setText("￥" + MoneyUtil.coin2Money(withdrawList.getAmountShow()));
			// The fee is amount minus amountShow, converted by coin2Money like the other two
			// columns. For example, amount 10000 and amountShow 9900 give 100 before conversion.
			holder.order_procedure_money.setText("￥" + MoneyUtil.coin2Money(withdrawList.getAmount() - withdrawList.getAmountShow()));
			holder.orderBank.setText(withdrawList.getBankname());
			holder.orderCard.setText(withdrawList.getCardno());
			holder.orderState.setText(withdrawList.getAuditstatus());
        	
			return convertView;
		}
		
		/**
		 * Holds one row's eight TextViews and is stored as that row view's tag.
		 */
		class ViewHolder {
			TextView orderNumber;
			TextView orderTime;
			TextView orderMoney;
			TextView order_amount_money;
			TextView order_procedure_money;
			TextView orderBank;
			TextView orderCard;
			TextView orderState;
		}
    }
}
