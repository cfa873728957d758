/*
 * Drives the SDK's account screen as one activity that swaps layouts with setContentView: the main
 * choice page, account login, a saved-account chooser, registration, phone and email binding, and
 * the forgotten password and username pages. Button handlers named by the layouts read the fields
 * on the current page, run local checks and pass requests to Net. The public actionResult and
 * ActionResult methods take a state and a message, and on state 1 they move to the next page.
 * Shared state lives in MGDatas and in a few fields here: the consent flag, the page to return to,
 * and view tags that mark bind flows apart from plain ones. One repeating handler drives the
 * verification-code countdown, and every layout change stops it.
 */
package org.garrivo.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garrivo.sdk.Configs;
import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.R;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.base.PluginAction;

public class LoginActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts the one-second countdown ticker before any page is built. It keeps rescheduling
		// itself, so until onDestroy removes it there is always exactly one pending tick.
		handler.post(runnable);
		
        // Registers this activity as the SDK's current one. onDestroy clears the registration only
        // while it still points here, so a newer instance is not unset.
        MGSDK.SetCActivity(this);
		
		Intent intent = getIntent();
		// When a saved user exists, flag chooses the first page: 0 opens the login form, 2 opens
		// the phone page in bind mode, and any other value opens the saved-account chooser. A
		// missing extra counts as 0.
		int Flag = intent.getIntExtra("flag", 0);
		
		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();
		// With no saved user there is nothing to prefill. Either a guest account is requested at
		// once (autocreateguest), or the main page is shown without its back arrow because there
		// is no earlier page.
		if( userInfo == null){
			m_autoGuestLogin = intent.getBooleanExtra("autocreateguest", false);
			if( m_autoGuestLogin){
				PageQuickStart();
				Net.getInstance().ActionQuickStart();
			}else{
				PageMain();
				ImageView imgBack = (ImageView) findViewById(R.id.ImageViewBack);
				imgBack.setVisibility(View.GONE);
			}
		}
		else{
			if( Flag == 0){
				PageLogin();
				// A pending switch-account user takes precedence over the last user. It is
				// consumed here, so it is used only once.
				if(MGDatas.getInstance().getSwitchAccount() != null){
					userInfo = MGDatas.getInstance().getSwitchAccount();
					MGDatas.getInstance().setSwitchAccount(null);
				}
				
				EditText editUserId = (EditText)findViewById(R.id.editUserId);
				EditText editUserPassword = (EditText)findViewById(R.id.editUserPassword);
				editUserId.setText(userInfo.getUserName());
				editUserPassword.setText(userInfo.getPassword());
				// The form is prefilled and the same user is handed to Net straight away, so login
				// starts without a button press.
				Net.getInstance().ActionSwitchUser(userInfo);
			}
			else if (Flag == 2)
			{
				PagePhoneRegister1(true);
			}
			else{
				PageUserChoose();
			}
		}
	}
	
	
	public void ActionTestAnimation( View view){
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("LoginActivity onDestroy");
		// Removes the pending tick. Without this the self-rescheduling runnable would keep posting
		// after the activity is gone.
		handler.removeCallbacks(runnable);
		if( MGSDK.GetCActivity() == this){
			MGSDK.SetCActivity(null);
		}
	}
	
	/**
	 * Left empty, so the back key does nothing. The only finish() in this class is in
	 * actionBackGame.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("LoginActivity onActivityResult");
		// Every activity result is forwarded to PluginAction, whatever its request code.
		PluginAction.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-applies the current language on each resume by setting it to itself.
		MGSDK.setLang(MGSDK.getLang());
		System.err.println( "LoginActivity.onResume()");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.err.println( "LoginActivity.onConfigurationChanged()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.err.println( "LoginActivity.onPause()");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.err.println( "LoginActivity.onStart()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.err.println( "LoginActivity.onStop()");
	}
	
	/**
	 * Language "zh" (any case) selects the Chinese line image and the QQ, Weibo and WeChat slots.
	 * Any other language reuses the same two image views for Facebook and Google+ and gives the
	 * phone button its English background.
	 */
	private void PageMain(){
		setContentView(R.layout.layout_login_main);
		
		ImageView imgMore = (ImageView) findViewById(R.id.imageView2);
		if( MGSDK.getLang().equalsIgnoreCase("zh")){
			imgMore.setImageResource(R.drawable.line_cn);
			
			// In the special version, the guest button is disabled on "zh" and its caption is
			// replaced with the not-opened message.
			if( MGSDK.isSpecialVersion() ){
				Button btnGuest = (Button) findViewById(R.id.button3);
				btnGuest.setEnabled(false);
				TextView edtModelLogin = (TextView)findViewById(R.id.TextView01);
				edtModelLogin.setText(getString(R.string.functionnotopened));
			}
			
		}
		else{
			imgMore.setImageResource(R.drawable.line_en);
		}
		
		ImageView imgViewQQ = (ImageView) findViewById(R.id.imageView3);
		// Each login image carries its UserType as a tag. The third-party handlers cast the tag of
		// the clicked view back to UserType, so an untagged image would pass null to doLogin.
		imgViewQQ.setTag(UserType.UT_QQ);
		
		ImageView imgViewFirst = (ImageView) findViewById(R.id.imageView5);
		
		ImageView imgViewSecond = (ImageView) findViewById(R.id.imageView4);
		Button btnMobile = (Button) findViewById(R.id.btnMobileReg);
		if( MGSDK.getLang().equalsIgnoreCase("zh")){
			if(Configs.m_loginType.containsKey("qq"))
				imgViewQQ.setVisibility(View.GONE);
			
			imgViewFirst.setImageResource(R.drawable.btn_wb);
			imgViewFirst.setTag(UserType.UT_SINAWEIBO);
			imgViewFirst.setVisibility(View.GONE);	//remove weibo
			
			imgViewSecond.setTag(UserType.UT_WECHAT);
			imgViewSecond.setImageResource(R.drawable.btn_wx);
		}
		else{
			imgViewQQ.setVisibility(View.GONE);
			
			imgViewFirst.setImageResource(R.drawable.f );
			imgViewFirst.setTag(UserType.UT_FACEBOOK);
			imgViewSecond.setImageResource(R.drawable.g );
			imgViewSecond.setTag(UserType.UT_GOOGLEPLUS);
			btnMobile.setBackgroundResource(R.drawable.btn_phone_register_press_en);
		}
		
		{
			TextView txtPrivate = (TextView) findViewById(R.id.txtPrivate);
			// LinkMovementMethod is what lets the ClickableSpan in this text receive taps.
			txtPrivate.setText(getClickableSpan());
			txtPrivate.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * 通过ClickableSpan改变字体颜色并添加下划线
	 */
	private SpannableString getClickableSpan()
	{
		String strPrivateDesc = getString(R.string.privateDesc); 
		String strPrivateKey = getString(R.string.privateKey); 
		SpannableString spannableString = new SpannableString(strPrivateDesc);
		// The underline, click and red-colour spans all cover the same range: from the first
		// occurrence of privateKey inside privateDesc to the end of that occurrence. For example,
		// the description "Read the policy" with the key "policy" gives the range 9 to 15. The key
		// must occur in the description for the range to be valid.
		int nStartPos = strPrivateDesc.indexOf(strPrivateKey);
		//添加下划线
		spannableString.setSpan(new UnderlineSpan(), nStartPos, nStartPos+strPrivateKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//文字点击事件
		spannableString.setSpan(new ClickableSpan() 
		{               
			@Override 
			public void onClick(View widget) 
			{ 
				// Opens the policy page through ACTION_VIEW. Language "zh" selects the Chinese
				// address instead of the international one.
				Intent intent =  new Intent();
				intent.setAction("android.intent.action.VIEW");
				String strUrl =  "http://intl.sdkvendor.example/privacypolicy.html";
				if( MGSDK.getLang().equalsIgnoreCase("zh")){
					strUrl = "http://www.sdkvendor.example/privacypolicy.html";
				}
				Uri content_url = Uri.parse(strUrl);
				intent.setData(content_url);
				LoginActivity.this.startActivity(intent);
			} 
		}, nStartPos, nStartPos+strPrivateKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), nStartPos, nStartPos+strPrivateKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	private void PageQuickStart(){

	}

	private void PageLevelToUser(){
		setContentView(R.layout.layout_login_level_to_user);
	}
	
	private void PageRegister(){
		setContentView(R.layout.layout_login_register);
	}
	
	/**
	 * In bind mode the phone field gets tag 1, so PagePhoneRegister2 and then
	 * actionNetPhoneRegister can tell guest binding from plain registration. Outside "zh" only the
	 * error alert is shown and the current layout stays.
	 */
	private void PagePhoneRegister1( boolean bBind){
		System.out.println( "PagePhoneRegister1");
		if( MGSDK.getLang().equalsIgnoreCase("zh")){
			setContentView(R.layout.layout_login_register_phone_1);
			
			if( bBind){
				EditText editPhoneNumber = (EditText)findViewById(R.id.editPhoneNumber);
				editPhoneNumber.setTag( 1);
			}
		}
		else{
			Helper.ShowAlert(getString(R.string.err_1002));
		}
	}
	
	private void PagePhoneRegister2(){
		if( MGSDK.getLang().equalsIgnoreCase("zh")){
			// The bind tag has to be read from the current page's phone field before
			// setContentView replaces the layout. It is then carried onto the code field of the
			// new page.
			EditText editPhoneNumber = (EditText)findViewById(R.id.editPhoneNumber);
			boolean bBind = false;
			if( editPhoneNumber.getTag() != null && editPhoneNumber.getTag().equals(1) ){
				bBind = true;
			}
			setContentView(R.layout.layout_login_register_phone_2);
			
			if( bBind){
				EditText editPhoneCode = (EditText)findViewById(R.id.editPhoneCode);
				editPhoneCode.setTag(1);
			}
			
		}
		else{
			Helper.ShowAlert(getString(R.string.err_1002));
		}
	}
	
	private void PageLogin(){
		setContentView(R.layout.layout_login_user);
	}
	
	/**
	 * Shows the guest account just created, using the last saved user's name and password. Tag 0
	 * on the upgrade button sends actionLevelToUser down the guest-upgrade path.
	 */
	public void PageQuickStartSucceeded(){
		setContentView(R.layout.layout_login_quickstart);
		
		Button btnLevelToUser = (Button)findViewById(R.id.btn_level_to_user);
		btnLevelToUser.setTag(0);
		
	    TextView userNameTextView = (TextView) findViewById(R.id.textView_guestusername);
	    TextView pwdTextView = (TextView) findViewById(R.id.textView_guestpwd);
	    UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();
	    userNameTextView.setText(userInfo.getUserName());
	    pwdTextView.setText(userInfo.getPassword());
	}
	
	/**
	 * Lists saved accounts in a spinner, in the order MGDatas returns them. Picking one switches
	 * to that account at once through Net and relabels the two buttons.
	 */
	private void PageUserChoose()
	{
		setContentView(R.layout.layout_login_user_choose);
		ImageView imgMore = (ImageView) findViewById(R.id.imgUsrChooseMore);
		if( ! MGSDK.getLang().equalsIgnoreCase("zh")){
			imgMore.setImageResource(R.drawable.line_en);
		}
		else{
			imgMore.setImageResource(R.drawable.line_cn);
		}
		
		ImageView imgViewQQ = (ImageView) findViewById(R.id.imageView3);
		imgViewQQ.setTag(UserType.UT_QQ);
		
		ImageView imgViewFirst = (ImageView) findViewById(R.id.imageView5);
		ImageView imgViewSecond = (ImageView) findViewById(R.id.imageView4);
		
		if( ! MGSDK.getLang().equalsIgnoreCase("zh")){
			imgViewQQ.setVisibility(View.GONE);
			
			imgViewFirst.setImageResource(R.drawable.f );
			imgViewFirst.setTag(UserType.UT_FACEBOOK);
			imgViewSecond.setImageResource(R.drawable.g );
			imgViewSecond.setTag(UserType.UT_GOOGLEPLUS);
			
		}
		else{
			
			if(Configs.m_loginType.containsKey("qq"))
				imgViewQQ.setVisibility(View.GONE);
			
			imgViewFirst.setImageResource(R.drawable.btn_wb);
			imgViewFirst.setTag(UserType.UT_SINAWEIBO);
			imgViewFirst.setVisibility(View.GONE);	//remove weibo
			
			imgViewSecond.setTag(UserType.UT_WECHAT);
			imgViewSecond.setImageResource(R.drawable.btn_wx);
		}
		
		Button btnLevelToUser = (Button)findViewById(R.id.btn_level_to_user);
		Button btnRegUser = (Button)findViewById(R.id.btn_reg_user);
		
		// strList and list stay index-aligned: entry i of strList is the name of user i. The
		// selection listener depends on this.
		final List<String> strList = new ArrayList<String>();
		final List<UserInfo> list = MGDatas.getInstance().getUserInfoListOrder();
		
		for(UserInfo userInfo : list){
			String userName = userInfo.getUserName();
			strList.add(userName);
		}

		Spinner spinner = (Spinner)findViewById(R.id.user_spinner);
		// Drop-down rows use the SDK's own item layout with the name in its label view. The closed
		// spinner uses the platform's simple item layout.
		ArrayAdapter<String>adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strList){
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				LayoutInflater _inflater = getLayoutInflater();
				View view = _inflater.inflate( R.layout.layout_user_item, parent, false );
				
				TextView label = (TextView) view.findViewById(R.id.label);
				label.setText( getItem(position) );
				
				return view;
			}
		};
		
		spinner.setAdapter(adapter);
		// Spinner reports the initial selection once the adapter is set. Opening this page with
		// saved users therefore also switches to the first one.
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the row id equals its position, so id indexes both lists
				// directly.
				String text=strList.get((int)id);
				System.out.println("onItemSelected "+text);
				
				int index = (int)id;
				UserInfo userInfo = list.get(index);
				
				// Any selection turns the register button into a switch-account button.
				btnRegUser.setText(getString(R.string.switchaccount));
				
				// Tag 0 on the upgrade button means upgrading a guest to a full account. Tag 1
				// means binding a phone or email, and it is used for non-guest UT_GARRIVO accounts
				// and for every other account type. actionLevelToUser branches on this tag.
				if( userInfo.getFrom() == UserType.UT_GARRIVO ){
					if( userInfo.isGuest() ){
						btnLevelToUser.setText(getString(R.string.levelto_user));
						btnLevelToUser.setTag(0);
					}
					else{
						btnLevelToUser.setTag(1);
						btnLevelToUser.setText(getString(R.string.bind_email_or_phone));
						
						userInfo.getBindStatus();
					}
				}
				else
				{
					btnLevelToUser.setTag(1);

					btnLevelToUser.setText(getString(R.string.bind_email_or_phone));
				}
				
				Net.getInstance().ActionSwitchUser(userInfo);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}
	
	/**
	 * Nothing is sent when consent is off, or when MGDatas already holds a guest user, so this
	 * button never starts a second guest.
	 */
	public void actionQuickStart( View view ){
		if( !m_agreePrivate )
		{
			Helper.ShowAlert(getString(R.string.err_1014));
		}
		else
		{
			UserInfo userInfo = MGDatas.getInstance().getGuestUser();
			if( userInfo != null ){
				Helper.ShowAlert(getString(R.string.err_1015));
			}
			else{
				PageQuickStart();
				Net.getInstance().ActionQuickStart();
			}
		}
	}
	
	/**
	 * A missing tag and tag 0 both lead to registration: the phone page in the special version,
	 * the username form otherwise. Any other tag, such as 1 from the chooser, hands off to
	 * actionBind.
	 */
	public void actionRegister( View view){
		if( view.getTag() == null ){
			if( MGSDK.isSpecialVersion() )
			{
				PagePhoneRegister1( false);	
			}
			else{
				PageRegister();
			}
		}
		else if( view.getTag().equals(0)){
			if( MGSDK.isSpecialVersion() )
			{
				PagePhoneRegister1( false);	
			}
			else{
				PageRegister();
			}
		}
		else{
			actionBind(view);
		}
	}
	
	public void actionSwitchAccount( View view){
		PageMain();
	}
	
	/**
	 * Opens the account drop-down from a separate button. It does nothing on pages that have no
	 * spinner.
	 */
	public void actionListUser( View view ){
		Spinner spinner = (Spinner)findViewById(R.id.user_spinner);
		if( spinner != null){
			spinner.performClick();
		}
	}
	
	public void actionLogin( View view ){
		if( !m_agreePrivate )
		{
			Helper.ShowAlert(getString(R.string.err_1014));
		}
		else
		{
			PageLogin();
		}
	}
	
	/**
	 * With no saved user, back returns to the main page. Otherwise src_view_id, set when a bind or
	 * upgrade page was entered, selects the guest-result or need-bind page. It is reset to 0, so
	 * the next back goes to the chooser.
	 */
	public void actionBack1( View view ){
		UserInfo ui = MGDatas.getInstance().getLastUserInfo();
		if( ui == null){
			PageMain();
			ImageView imgBack = (ImageView) findViewById(R.id.ImageViewBack);
			imgBack.setVisibility(View.GONE);
		}
		else if(src_view_id == R.layout.layout_login_level_to_user){
			src_view_id = 0;
			PageQuickStartSucceeded();
		}
		else if( src_view_id == R.layout.layout_login_need_bind){
			src_view_id = 0;
			pageNeedBind();
		}
		else{
			PageUserChoose();
		}
	}
	
	public void actionUserRegisterBack( View view){
		PageMain();
		ImageView imgBack = (ImageView) findViewById(R.id.ImageViewBack);
		imgBack.setVisibility(View.GONE);
	}
	
	/**
	 * Reports the outcome to the game before closing. The result depends on which page is showing,
	 * found by probing for views: the chooser's back image means cancel, and btnGuest or button1
	 * means success with the current user's id.
	 */
	public void actionBackGame( View view)
	{
		View viewBack = findViewById(R.id.imgChooseBack);
		if( viewBack != null )
		{
			MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_LOGIN_CANCEL, "");
		}
		
		viewBack = findViewById(R.id.btnGuest );
		if( viewBack != null )
		{
		    UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
			MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_SUCCEEDED, userInfo.getUserId());
		}

		viewBack = findViewById(R.id.button1);
		if( viewBack != null )
		{
		    UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
			MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_SUCCEEDED, userInfo.getUserId());
		}
		
		finish();
	}
	
	/**
	 * The checks run in order and stop at the first failure: user id length within Configs'
	 * inclusive minimum and maximum, then a non-empty password, then a matching confirmation. Net
	 * receives the request only when all three pass.
	 */
	public void actionUserRegister( View view){
		EditText editUserId = (EditText)findViewById(R.id.editUserId);
		EditText editUserPassword = (EditText)findViewById(R.id.editUserPassword);
		EditText editUserPasswordCommit = (EditText)findViewById(R.id.editUserPasswordCommit);
		
		String userId = editUserId.getText().toString();
		String userPassword = editUserPassword.getText().toString();
		String userPasswordCommit = editUserPasswordCommit.getText().toString();
		
		if( userId.length() > Configs.UserIdMaxLength || userId.length() < Configs.UserIdMinLength){
			Helper.ShowAlert(getString(R.string.err_1008));
		}
		else if( userPassword.length() == 0){
			Helper.ShowAlert(getString(R.string.err_1009));
		}
		else if( !userPassword.equalsIgnoreCase(userPasswordCommit)){
			Helper.ShowAlert(getString(R.string.err_1001));
		}
		else{
			Net.getInstance().ActionUserRegister(userId, userPassword);
		}

	}
	
	/**
	 * The same id-length and password checks as registration, without a confirmation field.
	 */
	public void actionNetUserLogin(View view){
		EditText editUserId = (EditText)findViewById(R.id.editUserId);
		EditText editUserPassword = (EditText)findViewById(R.id.editUserPassword);
		
		String userName = editUserId.getText().toString();
		String userPassword = editUserPassword.getText().toString();
		
		if( userName.length() > Configs.UserIdMaxLength || userName.length() < Configs.UserIdMinLength){
			Helper.ShowAlert(getString(R.string.err_1008));
		}
		else if( userPassword.length() == 0){
			Helper.ShowAlert(getString(R.string.err_1009));
		}
		else{
			Net.getInstance().ActionUserLogin(userName, userPassword);
		}
	}
	
	/**
	 * Tag 0 starts the guest upgrade: the phone page in bind mode in the special version, the
	 * username form otherwise. When btnGuest is on the page, src_view_id records the guest-result
	 * page so that back returns there. Tag 1 binds only a UT_GARRIVO account whose bind status is
	 * -1. Other accounts get an alert, and a null current user does nothing.
	 */
	public void actionLevelToUser( View view){
		if( view.getTag().equals(0) )
		{
			View viewGuest = findViewById(R.id.btnGuest );
			if( viewGuest != null )
			{
				src_view_id = R.layout.layout_login_level_to_user;
			}
			
			if( MGSDK.isSpecialVersion() )
			{
				PagePhoneRegister1( true);
			}
			else{
				PageLevelToUser();
			}
		}
		else if( view.getTag().equals(1) )
		{
			UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
			if (userInfo != null) {
				if (userInfo.getFrom() != UserType.UT_GARRIVO) {
					Helper.ShowAlert(getString(R.string.err_1017));
				}else if(userInfo.getBindStatus() != -1){
					Helper.ShowAlert(getString(R.string.err_1016));					
				}else {
					src_view_id = 0;
					pageBind(true);
				}
			}
		}
	}
	
	/**
	 * Upgrades the last saved user, which must be a guest. Net gets that user's id and old name
	 * plus the new name and password. Only the password pair is checked here, and it passes when
	 * Helper.CheckInputPassport returns 0.
	 */
	public void actionNetLevelToUser(View view){
		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();
		if( !userInfo.isGuest() )
		{
			Helper.ShowAlert("not Guest");
		}
		else{
			EditText editUserId = (EditText)findViewById(R.id.editUserId);
			EditText editUserPassword = (EditText)findViewById(R.id.editUserPassword);
			EditText editUserPasswordCommit = (EditText)findViewById(R.id.editUserPasswordCommit);
			
			String userName = editUserId.getText().toString();
			String userPassword = editUserPassword.getText().toString();
			String userPasswordCommit = editUserPasswordCommit.getText().toString();
			
			if( Helper.CheckInputPassport(userPassword, userPasswordCommit) != 0){
				Helper.ShowAlert(getString(R.string.err_1001));
			}
			else{
				Net.getInstance().ActionLevelToUser(userInfo.getUserId(), userInfo.getUserName() , userName, userPassword);
			}
		}
	}

	/**
	 * Prefills the phone field with the number MGDatas kept from actionPhoneRegister2, so coming
	 * back to this page keeps what was typed.
	 */
	public void actionPhoneRegister1( View view){
		if( !m_agreePrivate )
		{
			Helper.ShowAlert(getString(R.string.err_1014));
		}
		else
		{
			PagePhoneRegister1( false);
			EditText editPhoneNumber = (EditText)findViewById(R.id.editPhoneNumber);
			String phoneMail = MGDatas.getInstance().getRegisterPhoneMail();
			if( ! phoneMail.isEmpty() ){
				editPhoneNumber.setText(phoneMail);
			}
		}
	}

	
	/**
	 * The number is stored before the request so the code page and the final registration can read
	 * it from MGDatas. It is not checked here.
	 */
	public void actionPhoneRegister2( View view){
		EditText editPhoneNumber = (EditText)findViewById(R.id.editPhoneNumber);
		String phoneNumber = editPhoneNumber.getText().toString();
		MGDatas.getInstance().setRegisterPhoneMail(phoneNumber);
		
		Net.getInstance().actionNetRegisterGetPhoneCode(phoneNumber);
	}
	
	/**
	 * State 1 moves on to the code page. Any other state shows msg on the current page.
	 */
	public void actionResultRegisterGetCode( int state, String msg){
		if( state == 1 ){
			PagePhoneRegister2();
		}
		else{
			TextView tv = (TextView)findViewById(R.id.textViewGetCodeResult);
			tv.setText(msg);
		}
	}
	
	/**
	 * Opens the bind page in phone-login mode (tag 0). When textView2 is present, the need-bind
	 * page is recorded as the target for back.
	 */
	public void actionPhoneLogin( View view){
		View viewBack = findViewById(R.id.textView2 );
		if( viewBack != null )
		{
			src_view_id = R.layout.layout_login_need_bind;
		}
		
		pageBind(false);
	}

	public void actionNetFreeGetPhoneCode(){
		
	}
	
	/**
	 * Chooses between upgrading the current guest to this phone account and a plain registration.
	 * The upgrade needs three things: the special version, tag 1 on the code field, and a current
	 * user who is a guest. For example, a guest who came from the chooser's upgrade button in the
	 * special version gets actionLevelToPhone. The main page's register path sets no tag, so it
	 * registers a new account.
	 */
	public void actionNetPhoneRegister( View view)
	{
		EditText editUserPassword = (EditText)findViewById(R.id.editUserPassword);
		EditText editPhoneCode = (EditText)findViewById(R.id.editPhoneCode);
		
		String phoneMail = MGDatas.getInstance().getRegisterPhoneMail();
		String pwd = editUserPassword.getText().toString();
		String code = editPhoneCode.getText().toString();

		boolean bFind = false;
		
		if( MGSDK.isSpecialVersion() ){
			if( editPhoneCode.getTag() != null && editPhoneCode.getTag().equals(1) ){
				UserInfo ui = MGDatas.getInstance().getCurUserInfo();
				if( ui != null && ui.isGuest() ) {
					bFind = true;
				}
			}
		}
		
		if( bFind )
		{
			UserInfo ui = MGDatas.getInstance().getCurUserInfo();
			Net.getInstance().actionLevelToPhone( ui.getUserId(), ui.getUserName(), phoneMail, pwd, code);
		}
		else
		{
			Net.getInstance().actionPhoneRegister(phoneMail, pwd, code);
		}
	}
	
	public void actionNeedBind( View view){
		pageNeedBind();
	}
	
	private void pageNeedBind(){
		setContentView(R.layout.layout_login_need_bind);
	}
	
	/**
	 * Opens the bind page in bind mode. As in actionPhoneLogin, the need-bind page is recorded as
	 * the return target.
	 */
	public void actionBind( View view ){
			View viewBack = findViewById(R.id.textView2 );
			if( viewBack != null )
			{
				src_view_id = R.layout.layout_login_need_bind;
			}
			pageBind(true);
	}
	
	/**
	 * bBind picks the hint and stores tag 1 (bind) or 0 (phone login) on the phone/email field.
	 * actionNetGetBindCode and actionNetBind read that tag to choose their request. The tips line
	 * stays hidden until a code is requested.
	 */
	private void pageBind( boolean bBind){
		setContentView(R.layout.layout_login_bind);
		TextView textViewDesc = (TextView)findViewById(R.id.textViewTips);
		textViewDesc.setVisibility(View.GONE);
		
		EditText edtPhone = (EditText)findViewById(R.id.editPhoneMail);
		
		if( bBind){
			edtPhone.setHint(R.string.input_bind_phone_or_mail);
			edtPhone.setTag(1);
		}
		else{
			edtPhone.setHint(R.string.input_phone_number);
			edtPhone.setTag(0);
		}

	}
	
	/**
	 * An empty field only shows an alert. Otherwise the tips line appears, disabled, while the
	 * request is out. The code purpose is "quick" for tag 0 and "bind" for any other tag, and the
	 * code button starts counting down.
	 */
	public void actionNetGetBindCode(View view){
		EditText editPhoneMail = (EditText)findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();
		if( phoneMail.equalsIgnoreCase("")){
			Helper.ShowAlert(getString(R.string.err_1010));
		}
		else{
			TextView tv = (TextView)findViewById(R.id.textViewTips);
			tv.setEnabled(false);
			tv.setVisibility(View.VISIBLE);
			
			if( editPhoneMail.getTag().equals(0)){
				Net.getInstance().ActionGetBindCode(phoneMail, "quick");
			}
			else{
				Net.getInstance().ActionGetBindCode(phoneMail, "bind");
			}
			
			Button btn = (Button)findViewById(R.id.btn_code);
			startCountTime(btn);
		}
		
	}
	
	/**
	 * Both fields must be non-empty. Tag 0 then logs in with phone and code, and any other tag
	 * binds the address with the code.
	 */
	public void actionNetBind(View view){
		EditText editPhoneMail = (EditText)findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();
		
		EditText editCode = (EditText)findViewById(R.id.editCode);
		String codeString = editCode.getText().toString();
		
		if( phoneMail.equalsIgnoreCase("")){
			Helper.ShowAlert(getString(R.string.err_1010));
		}
		else if( codeString.equalsIgnoreCase("")){
			Helper.ShowAlert(getString(R.string.err_1011));
		}
		else if( editPhoneMail.getTag().equals(0)){
			Net.getInstance().actionPhoneLogin( phoneMail, codeString);
		}
		else{
			Net.getInstance().actionNetBind(phoneMail, codeString);
		}
	}
	
	
	public void actionForgetPassword( View view){
		pageForgetPassword();
	}
	
	private void pageForgetPassword(){
		setContentView( R.layout.layout_login_forget_password);
		
		TextView textViewQQ = (TextView)findViewById(R.id.textViewKeFuQQ);
		String qqString = "";
		// Each contact entry becomes one "key:value" line: a key "a" with value "1" adds "a:1" and
		// a newline. Lines follow the map's iteration order, and an empty map leaves the text
		// empty.
		for ( HashMap.Entry<String, String> entry : MGDatas.getInstance().getConcactInfo().entrySet() ){
			qqString += entry.getKey()+":"+entry.getValue()+"\n";
		}
		textViewQQ.setText(qqString);
		
	}
	
	/**
	 * The entered phone or email is stored before the request. On success,
	 * actionResultGetPhoneMail overwrites it with msg, and the stored value is what the later code
	 * and reset requests send.
	 */
	public void actionNetForgetPasswordMakesurePhoneMail( View view){
		EditText editPhoneMail = (EditText)findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();
		MGDatas.getInstance().setForgetBindPhoneMail(phoneMail);
		
		Net.getInstance().ActionForgetPasswordMakesurePhoneMail( phoneMail);
	}
	
	/**
	 * Only state 1 has an effect. Any other state leaves both the page and the stored value
	 * unchanged.
	 */
	public void actionResultGetPhoneMail(int state, String msg){
		if( state == 1 ){
			MGDatas.getInstance().setForgetBindPhoneMail(msg);
			pageForgetPassword2();
		}
	}
	
	private void pageForgetPassword2(){
		setContentView( R.layout.layout_login_forget_password2);
		String phoneMail = MGDatas.getInstance().getForgetBindPhoneMail();
		
		TextView textViewDesc = (TextView)findViewById(R.id.textViewBindPhoneMail);
		textViewDesc.setText( getString(R.string.user_bind_phonemail) + " " + phoneMail);
		
		TextView textViewQQ = (TextView)findViewById(R.id.textViewKeFuQQ);
		String qqString = "";
		for ( HashMap.Entry<String, String> entry : MGDatas.getInstance().getConcactInfo().entrySet() ){
			qqString += entry.getKey()+":"+entry.getValue()+"\n";
		}
		textViewQQ.setText(qqString);
	}
	
	public void actionNetGetCodeForgetPassword(View view){
		String phoneMail = MGDatas.getInstance().getForgetBindPhoneMail();
		Net.getInstance().ActionGetForgetPasswordCode( phoneMail);
	}
	
	/**
	 * pageForgetPassword3 has to run first, because its setContentView calls endCountTime and
	 * would cancel a countdown started before it. The send button is then looked up on the new
	 * page and counts down only if it is found.
	 */
	public void actionResultForgetPasswordCode(int state, String msg){
		if( state == 1 ){
			pageForgetPassword3();
			Button btnCode = (Button)findViewById(R.id.sendCode);
			if( btnCode != null){
				startCountTime(btnCode);
			}
		}
	}
	
	private void pageForgetPassword3(){
		setContentView( R.layout.layout_login_forget_password_3);
	}
	
	/**
	 * Sends the stored phone or email, the new password and the code exactly as typed. Nothing is
	 * checked locally.
	 */
	public void actionNetForgetPassword( View view){
		String phoneMail = MGDatas.getInstance().getForgetBindPhoneMail();
		EditText editUserPassword = (EditText)findViewById(R.id.editUserPassword);
		String newPassword = editUserPassword.getText().toString();
		EditText editPhoneCode = (EditText)findViewById(R.id.editPhoneCode);
		String code = editPhoneCode.getText().toString();
		
		Net.getInstance().ActionForgetPassword( phoneMail, newPassword, code);
	}
	
	public void actionNetGetUsername( View view ){
		EditText editPhoneMail = (EditText)findViewById(R.id.editPhoneMail);
		String phoneMail = editPhoneMail.getText().toString();
		Net.getInstance().ActionNetGetUsername(phoneMail);
	}
	
	/**
	 * On success, the name in msg is placed in the result page's user-id field when that field
	 * exists.
	 */
	public void actionResultGetUsername(int state, String msg){
		if( state == 1 ){
			pageForgetUsername2();
			
			EditText edtUserName = (EditText)findViewById(R.id.editUserId);
			if( edtUserName != null ){
				edtUserName.setText(msg.toCharArray(), 0 , msg.length());
			}
			
		}
	}
	
	public void actionForgetUsername( View view ){
		pageForgetUsername();
	}
	
	private void pageForgetUsername(){
		setContentView( R.layout.layout_login_forget_username);
		
		TextView textViewQQ = (TextView)findViewById(R.id.textViewKeFuQQ);
		String qqString = "";
		for ( HashMap.Entry<String, String> entry : MGDatas.getInstance().getConcactInfo().entrySet() ){
			qqString += entry.getKey()+":"+entry.getValue()+"\n";
		}
		textViewQQ.setText(qqString);
	}
	
	private void pageForgetUsername2(){
		setContentView( R.layout.layout_login_forget_username_2);
	}
	
	/**
	 * Clears the disabled state that actionNetGetBindCode set on the tips line. Success shows the
	 * standard hint and lets the countdown run. Failure stops the countdown, which re-enables the
	 * code button at once, and shows msg.
	 */
	public void ActionResultGetBindCode( int state, String msg ){
		TextView tv = (TextView)findViewById(R.id.textViewTips);
		tv.setEnabled(true);
		tv.setVisibility(View.VISIBLE);
		if( state == 1 ){
			tv.setText(R.string.phone_register2_desc);
		}
		else{
			endCountTime();
			tv.setText(msg);
		}
	}
	   
	// 以下是第三方登陆验证
	public void actionWechatLogin(View view){
		if( !m_agreePrivate )
		{
			Helper.ShowAlert(getString(R.string.err_1014));
		}
		else
		{
			doLogin( (UserType) view.getTag());
		}
	}
	
	/**
	 * All three third-party handlers reach this point after the same consent check. Each passes
	 * the UserType taken from the clicked view's tag.
	 */
	private void doLogin( UserType ut ){
		MGSDK.doLogin( ut, this);
	}
	
	public void actionQQLogin( View view ){
		if( !m_agreePrivate )
		{
			Helper.ShowAlert(getString(R.string.err_1014));
		}
		else
		{
			doLogin( (UserType) view.getTag());
		}
	}
	
	public void actionSinaLogin( View view ){
		if( !m_agreePrivate )
		{
			Helper.ShowAlert(getString(R.string.err_1014));
		}
		else
		{
			doLogin( (UserType) view.getTag());
		}
	}

	
	/**
	 * Maps the known payment names to icon resources, each in a one-entry map under "img". Unknown
	 * names are dropped, so the result can be shorter than the input: ["paypal", "cash"] gives one
	 * map.
	 */
	private List<Map<String, Object>> getListViewItemData( List<String > payTypeList){
		List<Map<String, Object>> tempDataList = new ArrayList<Map<String, Object>>();
		for( int i = 0; i < payTypeList.size(); i++){
			String tempPayType = payTypeList.get(i);

			if( tempPayType.equals("alipay") ){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.alipay_01);
				tempDataList.add(map);
			}
			else if( tempPayType.equals("weipay") ){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.weipay_01);
				tempDataList.add(map);
			}
			else if( tempPayType.equals("paypal") ){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.paypal_01);
				tempDataList.add(map);
			}
			else if( tempPayType.equals("google") ){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", R.drawable.google_01);
				tempDataList.add(map);
			}
		}

		return tempDataList;
	}
	

	Handler handler = new Handler();
	/**
	 * The button that is counting down, or null when no countdown runs. The runnable reads it on
	 * every tick.
	 */
	Button btnCounter =  null;
	/**
	 * Attaches a button to the running ticker, disables it and restarts the count. The next tick
	 * shows timeCountMax minus 1.
	 */
	private void startCountTime( Button btn ){
		btnCounter =  btn;
		
		if(btnCounter != null){
			btnCounter.setEnabled(false);	
		}
		
		timeCount = 0;
		
		
	}
	/**
	 * Re-enables and detaches the button, so the following ticks only hold the counter at zero.
	 * Runs on every layout change and on a failed bind-code request.
	 */
	private void endCountTime(){

		if(btnCounter != null){
			btnCounter.setEnabled(true);	
		}
		
		btnCounter = null;
		timeCount = 0;
	}
	
	/**
	 * timeCount counts ticks since startCountTime. The button shows timeCountMax minus timeCount
	 * until that difference reaches zero.
	 */
	int timeCount = 0;
	int timeCountMax = 60;
	
	// 定义Runnable对象：每秒刷新一次倒计时按钮
	Runnable runnable = new Runnable()
	{
		// Ticks once a second until the activity is destroyed, rescheduling itself before doing
		// any work. With no button attached it only holds the counter at zero. With timeCountMax
		// 60, the first tick after startCountTime shows 59, and the sixtieth tick reaches 0 and
		// switches the button to the resend text.
		public void run()
		{

			handler.postDelayed(this, 1000);
			
			if( btnCounter == null){
				timeCount = 0;
			}
			else{
			
				timeCount = timeCount + 1;
				int dt = timeCountMax - timeCount;
				if( dt > 0){
					String format = getString(R.string.time_count_format);
					String timeCountStr = String.format(format, dt);
					btnCounter.setText(timeCountStr);
				}
				else{
					// At zero or below, the button shows the resend text and is enabled again. It
					// stays attached until endCountTime, so later ticks keep setting the same
					// text.
					btnCounter.setText(R.string.resend);
					if( ! btnCounter.isEnabled() ){
						btnCounter.setEnabled(true);
					}
				}
			}
		}
	};
	
	/**
	 * Returns the autocreateguest extra as read in onCreate. It stays false when a saved user
	 * existed at start.
	 */
	public boolean isAutoCreateGuest(){
		return m_autoGuestLogin;
	}
	
	// 隐私说明选择
	boolean m_agreePrivate = true;
	boolean m_autoGuestLogin = false;
	/**
	 * Layout id of the page actionBack1 returns to, or 0 for the default. It is set when the bind
	 * or upgrade flow is entered from the need-bind or guest-result page.
	 */
	int src_view_id = 0;
	/**
	 * Toggles consent and swaps the checkbox image. Consent starts on. While it is off, quick
	 * start, login, phone registration and the third-party buttons only show an alert.
	 */
	public void actionPrivate( View view )
	{
		System.out.println("actionPrivate");
		if( m_agreePrivate )
		{
			ImageView imgView = (ImageView) findViewById(R.id.privateImg);
			m_agreePrivate = false;
			imgView.setImageResource( R.drawable.kuang);
		}
		else
		{
			m_agreePrivate = true;
			ImageView imgView = (ImageView) findViewById(R.id.privateImg);
			imgView.setImageResource( R.drawable.gou);
		}
	}
	
	/**
	 * Every page change passes through here and first ends any countdown. A timer started on one
	 * page therefore never writes to a button on a replaced page.
	 */
	@Override
	public void setContentView(int layoutResID) {
		endCountTime();
		super.setContentView(layoutResID);
	}

	/**
	 * 根据返回的Uri对象获取资源文件的绝对路径
	 */
	public static String getFilePathByContentResolver(Context context, Uri uri) {
		// Returns the DATA column of the single row the resolver gives for uri. Null comes back
		// for a null uri, a null cursor, or zero or several rows. An opened cursor is closed on
		// every path.
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		String filePath = null;
		if (null == c) {
			return null;
		}
		try {
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(
						c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}

	public static String getMimeType(String filePath) {
		// Starts from "text/plain" and returns that for a null path or when the retriever throws
		// while reading. Otherwise it returns the extracted value, which can be null when the file
		// has no MIME entry. The retriever is released on every path.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		String mime = "text/plain";
		if (filePath != null) {
			try {
				mmr.setDataSource(filePath);
				mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			} catch (IllegalStateException e) {
				return mime;
			} catch (IllegalArgumentException e) {
				return mime;
			} catch (RuntimeException e) {
				return mime;
			} finally {
				try {
					mmr.release();
				} catch (IOException e) {
				}
			}
		}
		return mime;
	}
}
