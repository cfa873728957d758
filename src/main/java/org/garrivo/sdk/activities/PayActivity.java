/*
 * Hosts the purchase screen. onCreate copies the order fields from the launching Intent and
 * registers this activity with MGSDK. For a guest user, when MGSDK.isSpecialVersion() is true, it
 * shows an account-bind dialog; otherwise PageMain asks Net for the available pay types.
 * showPayPage is public and is not called within this class; it shows one icon per pay type, and a
 * tap asks Net for a bill number built from the stored order fields. doPay hands an order JSON to
 * PayPluginAction and reports the result through MGSDK.GetCallback().onPay. A Timer that doPay may
 * start polls bill status every second until onDestroy cancels it.
 */
package org.garrivo.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.R;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.base.PayPluginAction;
import org.garrivo.sdk.base.SocialCallbackInterface;

public class PayActivity extends Activity  {
    /**
     * Order fields are copied once from the launching Intent in onCreate. All of them except
     * m_reserved go into the bill-number request JSON, and m_reserved only goes to the pay-type
     * request. A missing extra leaves a field null, and JSONObject.put with a null value leaves
     * that key out of the request.
     */
    private String  m_tradeNo;
    private String  m_productId;
    private String  m_itemPrice;
    private String  m_cashType;
    private String  m_goodsName;
    private String  m_reserved;
    private String  m_billInfo;
    private String  m_notifyUrl;
    
    /**
     * Bill-status poller. It is non-null only from a doPay call whose JSON has "prepayid" until
     * onDestroy cancels it.
     */
    private Timer	m_wxTimer  = null;

    
	public void setContentView (int layoutResID) 
	{
		super.setContentView(layoutResID);
	}
	    
    @Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	System.out.println("PayActivity onCreate");
    	
    	Intent intent = getIntent();
    	m_tradeNo = intent.getStringExtra("billno");
    	m_productId = intent.getStringExtra("productid");
    	m_itemPrice = intent.getStringExtra("price");
    	m_cashType = intent.getStringExtra("cashtype");
    	m_goodsName = intent.getStringExtra("goodsname");
    	m_billInfo = intent.getStringExtra("bill_info");
    	m_reserved = intent.getStringExtra("reserved");
    	m_notifyUrl = intent.getStringExtra("notifyurl");
    	
    	// Registers this instance as MGSDK's current activity. onDestroy clears it only if it is
    	// still this instance, so an activity registered later is not unset.
    	MGSDK.SetCActivity(this);

        // Binding is offered only when MGSDK.isSpecialVersion() is true and a current user exists
        // and is a guest. Every other case, including no user at all, goes straight to PageMain.
        boolean bNeedBind = false;
        if ( MGSDK.isSpecialVersion() == true ){
        	
        	UserInfo  userInfo = MGDatas.getInstance().getCurUserInfo();
        	if( userInfo!=null && userInfo.isGuest() ){
        		bNeedBind  = true;
        	}
        }

        // Both buttons report ERROR_CODE_PAY_CANCEL and finish, so a guest in this mode never
        // reaches the pay-type list. The positive button also starts binding.
        if( bNeedBind ){
       	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		     builder.setTitle(getString(R.string.err_1012)).setMessage(getString(R.string.err_1013))
  		    		.setPositiveButton(getString(R.string.bind_email_or_phone), new DialogInterface.OnClickListener() {
  		    			public void onClick(DialogInterface dialog, int which)
  		    			{
  		    				doBindAccount();
  		    			}
  		    		})
  		    		.setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_CANCEL, "");
                            finish();
                        }
                    });
  		   AlertDialog dialog = builder.create();
  		   dialog.show();
        }else{
        	PageMain();
        }
    }
    
    /**
     * Reports cancellation and finishes this page before MGSDK.bindAccount starts binding. The pay
     * flow is not resumed here after binding.
     */
    private void doBindAccount(){
    	MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_CANCEL, "");
    	finish();
    	MGSDK.bindAccount();
        
    }

    /**
     * Reports cancellation before the default handling finishes the activity, so backing out
     * reaches the game as ERROR_CODE_PAY_CANCEL.
     */
    @Override
    public void onBackPressed() {
        MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_CANCEL, "");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.out.println("PayActivity onDestroy");
        // Cancelling the timer stops the once-a-second bill-status requests that would otherwise
        // continue after the page is gone.
        if (m_wxTimer!=null){
        	m_wxTimer.cancel();
        	m_wxTimer = null;
        }
    	if (MGSDK.GetCActivity() == this)
    		MGSDK.SetCActivity(null);    	
    	
    }
    
    @Override 
    protected void onResume() {
        super.onResume();
        
        
        // Reapplies the current language each time the page returns to the foreground; the value
        // read is written back unchanged.
        MGSDK.setLang(MGSDK.getLang());
        System.err.println("PayActivity.onResume()");
    }    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig);
        
        System.err.println("MoboSDK.getInstance().onConfigurationChanged()");
    } 
    
    @Override 
    protected void onPause() {
        super.onPause();

        System.err.println("PayActivity.onPause()");            
    }
    
    @Override 
    protected void onStart() {
        super.onStart();

        System.err.println("PayActivity.onStart()");            
    }

    @Override 
    protected void onStop() {
        super.onStop();

        System.err.println("PayActivity.onStop()"); 
    }

    /**
     * Every result goes to PayPluginAction, which passes it to each registered plugin, and then to
     * the default handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	PayPluginAction.onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the pay layout before any list data exists and requests the pay types. A missing user
     * is sent as an empty user id instead of skipping the request.
     */
    private void PageMain() {
        setContentView(R.layout.layout_pay);
    	UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
    	//  在运行获取支付方式
    	if (userInfo == null)
	    	Net.getInstance().ActionGetPayTypes("", m_reserved, m_productId);
    	else
    		Net.getInstance().ActionGetPayTypes(userInfo.getUserId(),m_reserved, m_productId);
    }

    /**
     * Takes a View so it matches the signature Android uses for an android:onClick handler in a
     * layout. It finishes and reports cancellation to the game.
     */
    public void actionBackGame(View v) {
        finish();
        MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_CANCEL, "");
    }
    
    // 获得支付渠道列表的时候显示
    public void showPayPage(List<String> payTypeList) {
        // Inflates the layout again, replacing whatever PageMain or an earlier call showed.
        setContentView(R.layout.layout_pay);
        TextView textViewGoodsName = (TextView) findViewById(R.id.textViewPayNameTitle);
        textViewGoodsName.setText(m_goodsName);
        TextView textViewGoodsPrice = (TextView) findViewById(R.id.textViewPayPriceNumber);
        // The price string is shown as received. For any language other than "zh", price "6"
        // becomes "$6"; for "zh" it becomes "6元".
        if (!MGSDK.getLang().equalsIgnoreCase("zh"))
            textViewGoodsPrice.setText(String.format("$%s", m_itemPrice));
        else
            textViewGoodsPrice.setText(String.format("%s元", m_itemPrice));

        ListView buttonListView = (ListView) findViewById(R.id.listView);
        // getListViewItemData adds exactly one row per entry, in order, so row positions line up
        // with payTypeList indices.
        List<Map<String, Object>> tempDataList = getListViewItemData(payTypeList);
        SimpleAdapter adapter = new SimpleAdapter(this, tempDataList,
                R.layout.layout_pay_item,
                new String[]{"img"},
                new int[]{R.id.ImageViewItem});
        buttonListView.setAdapter(adapter);
        buttonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// SimpleAdapter reports an item's id as its position, so this is the tapped pay
            	// type. For example, tapping the second row of ["alipay","paypal"] gives "paypal".
            	String tempPayType = payTypeList.get((int) id);
                JSONObject jsonObj = new JSONObject();
                try {
                    // The order's bill number from the Intent extra "billno" is sent under the key
                    // "tradeno".
                    jsonObj.put("tradeno", m_tradeNo);
                    jsonObj.put("productid", m_productId);
                    jsonObj.put("price", m_itemPrice);
                    jsonObj.put("cashtype", m_cashType);
                    jsonObj.put("paytype", tempPayType);
                    jsonObj.put("goodsname", m_goodsName);
                    jsonObj.put("bill_info", m_billInfo);
                    jsonObj.put("notifyurl", m_notifyUrl);

                } catch (JSONException e) {
                    // The exception is only logged; the request below is still sent with whatever
                    // keys were added before the failure.
                    e.printStackTrace();
                }
                // 获取订单号
                UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
                // With no current user, the bill-number request carries an empty user id.
                if (userInfo != null)
                	Net.getInstance().ActionGetBillNo(jsonObj,userInfo.getUserId());
                else
                	Net.getInstance().ActionGetBillNo(jsonObj,"");
            }
        });
    }

    /**
     * Builds one adapter row per pay type. Each row holds only an "img" drawable id under the key
     * that showPayPage binds to ImageViewItem.
     */
    private List<Map<String, Object>> getListViewItemData(List<String> payTypeList) {
        List<Map<String, Object>> tempDataList = new ArrayList<Map<String, Object>>();
        for (int i=0; i<payTypeList.size(); i++) {
        	final String tempPayType = payTypeList.get(i);
        	
        	if (tempPayType.equals("alipay")) {
                Map<String, Object> map = new HashMap<>();
                map.put("img", R.drawable.alipay_01);
                tempDataList.add(map);
            } else if (tempPayType.equals("weipay")) {
                Map<String, Object> map = new HashMap<>();
                map.put("img", R.drawable.weipay_01);
                tempDataList.add(map);
            }  else if (tempPayType.equals("paypal")) {
                Map<String, Object> map = new HashMap<>();
                map.put("img", R.drawable.paypal_01);
                tempDataList.add(map);
            }  else if (tempPayType.equals("google")) {
                Map<String, Object> map = new HashMap<>();
                map.put("img", R.drawable.google_01);
                tempDataList.add(map);
            }  else {
                Map<String, Object> map = new HashMap<>();
                map.put("img", R.drawable.google_01);
                tempDataList.add(map);
            } 
        }
        return tempDataList;
    }

    /**
     * Starts status polling only for responses that carry "prepayid". It then dispatches the order
     * to the plugin that PayPluginAction picks from the JSON's "paytype".
     */
    public void doPay(JSONObject jsonObject, final String billNo) {
    	//  统一下单完成之后，获得了包含订单信息，timer每秒查询一次结果，直到页面销毁
    	if (jsonObject.has("prepayid")) {
    		System.out.println("wxPay create timer");
    		// A timer from an earlier doPay call is cancelled first, so at most one poller runs
    		// per activity.
    		if (m_wxTimer!=null){
            	m_wxTimer.cancel();
            	m_wxTimer = null;
            }
            m_wxTimer = new Timer();
            // The task runs on the Timer's own thread. It first fires after 1000 ms and then every
            // 1000 ms, checking this billNo each time.
            m_wxTimer.schedule(new TimerTask(){
          		@Override
        		public void run() 
        		{
        			Net.getInstance().ActionCheckBillStatus(billNo);
        		}
        	},1000, 1000);
    	}
        PayPluginAction.doPay(jsonObject, new SocialCallbackInterface() {
            @Override
            public void onSuccess(int successCode, String value1, String value2) {
                // Success is reported with billNo before the purchase data is examined, so a parse
                // failure below does not change the reported result.
                MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_SUCCEEDED, billNo);
                System.out.println("doPay result : " + value1 + " value2="+value2);
                // An empty value1 skips the server post, but the success alert and finish still
                // happen.
                if(!value1.equalsIgnoreCase("")){
                	JSONObject joPurchase ; 
                	try {
						joPurchase = new JSONObject(value1);
						String payType;
						// The type comes from "paytype" inside the "developerPayload" JSON string
						// when that key exists, otherwise from the top level. For example,
						// {"developerPayload":"{\"paytype\":\"google\"}"} gives "google".
						if(joPurchase.has("developerPayload")){
							String developerPayload = joPurchase.getString("developerPayload");
							JSONObject joDeveloperPayload = new JSONObject(developerPayload);
							payType = joDeveloperPayload.getString("paytype");
						}else{
							payType = joPurchase.getString("paytype");
						}
                    	if (payType.equalsIgnoreCase("alipay") || payType.equalsIgnoreCase("weipay") )
                    	{
                    		// 支付宝和微信不需要上报
                    	}else if (payType.equalsIgnoreCase("paypal"))
                    	{
                    		Net.getInstance().ActionPostPayPal(value1, value2);
                    	}else
                    	{
                    		// Every type not matched above, not only "google", is posted through
                    		// ActionPostGpPay.
                    		Net.getInstance().ActionPostGpPay(value1,value2);
                    	}
					} catch (JSONException e) {
						// A malformed value1 or a missing "paytype" is only logged. No post is
						// made, although success was already reported.
						e.printStackTrace();
					}
                	
                }
                Helper.ShowAlert(getString(R.string.paysucc));
                // Finishing leads to onDestroy, which stops any polling timer.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Unlike success, failure does not finish the activity. The list stays shown and
                // any polling timer keeps running.
                MGSDK.GetCallback().onPay(ErrorCode.ERROR_CODE_PAY_FAILED, billNo);
                System.out.println("pay failure " + errorMessage);
                Helper.ShowAlert(errorMessage);
            }
        }, billNo, this);
    }
}
