/*
 * Implements the platform interface by forwarding login, logout, account switch, payment and
 * message calls to the shared TPSDKManager. Each forwarded method passes the game's raw JSON
 * string through unchanged, and results come back asynchronously through the manager's SDK
 * callbacks, not through return values here. Most other lifecycle and platform hooks do nothing,
 * or only log their argument.
 */
package eldetia.game.Market;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import demo.TPSDKManager;

import eldetia.game.PlatformInterface.LayaPlatformCallback;
import eldetia.game.PlatformInterface.LayaPlatformInterface;

public class MarketMoby implements LayaPlatformInterface{
	private Context context;
	private final String TAG = "MarketMoby";
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread must have a Looper.
	 */
	public Handler m_Handler = new Handler();

	@Override
	public void LP_Login(String param)
	{
		Log.d(TAG, ">>>>>>>>>>>>> plugin LP_Login param = "+ param);		
		// The parameter must contain a boolean "autoCreateGuset" key; the login result arrives
		// later through LP_LoginCallback.
		TPSDKManager.getSharedInstance().mobyLogin(param);
	
	}

	@Override
	public void LP_Logout(String param)
	{
		Log.d(TAG, ">>>>>LP_Logout jsonParam= "+ param );
		// The parameter is only logged; logout takes no input.
		TPSDKManager.getSharedInstance().mobyLogout();
	}
	
	public String mUserId = "";

	@Override
	public void LP_OnDestroy() {

	}

	@Override
	public void LP_RefreshToken(String param) {

	}

	@Override
	public void LP_SwitchUser(String param) {
		Log.d(TAG, ">>>>>LP_SwitchUser jsonParam= "+ param );
		TPSDKManager.getSharedInstance().mobySwitchAccount();
	}

	@Override
	public void LP_CZ(String param) {
		Log.d(TAG, ">>>>>>>>>>>>> plugin LP_Recharge param = "+ param);
		// The parameter must carry all eight order keys that mobyPay reads; the result comes back
		// through LP_onCZCallback.
		TPSDKManager.getSharedInstance().mobyPay(param);
	}

	@Override
	public void LP_EnterPlatform(String param) {

	}

	@Override
	public void LP_LeavePlatform(String param) {

	}

	@Override
	public void LP_Init(Context activity) {
		Log.d(TAG, ">>>>>>>>>>>>>>>>MarketLaya init ok");
		context = activity;

		// Reports init result 0 right away. This method does not call mobyInit, so the manager's
		// context must be set by some other path before any forwarded call.
		LayaPlatformCallback.GetInstance().LP_InitCallback(0);
	}

	@Override
	public void LP_onCreate(Context activity) {

	}

	@Override
	public void LP_onGameEvent(String GameName) {
	}

	@Override
	public void LP_onPause(String param) {

	}

	@Override
	public void LP_onResume(Context activity) {

	}

	@Override
	public void LP_onStop(Context activity) {
			
	}

	@Override
	public void LP_onRestart(Context activity) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public Boolean LP_onExit(String s) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void LP_getAvailableLoginType(String jsonParam)
	{

	}

	@Override
	public void LP_getUserInfo(String jsonParam)
	{

	}

	@Override
	public void LP_authorize(String jsonParam)
	{

	}

	@Override
	public void LP_setCZInfo(String jsonParam)
	{

	}

	@Override
	public String LP_getMarketValue(String jsonParam)
	{
		return null;
	}

	@Override
	public void LP_setMarketValue(String key, String value)
	{

	}

	@Override
	public void LP_sendMessageToPlatform(String jsonParam)
	{
		Log.d(TAG, ">>>>>>>>>>>>> plugin LP_sendMessageToPlatform param = " + jsonParam);

		// The JSON must hold "action" and "event" strings; a parse failure is only printed.
		TPSDKManager.getSharedInstance().mobyLog(jsonParam);

	}

	@Override
	public void LP_getGameFriends(String jsonParam)
	{
		Log.d(TAG, ">>>>>>>>LP_getGameFriends = " + jsonParam);
	}

	@Override
	public void LP_sendToDesktop(String jsonParam)
	{
		Log.d(TAG, "LP_sendToDesktop jsonParam = " + jsonParam);
	}

	@Override
	public int LP_canSendToDesktop(String jsonParam)
	{
		// Always returns 0, whatever the input.
		return 0;
	}

	@Override
	public void LP_buyProps(String jsonParam) {
		
	}

	@Override
	public void LP_openTopicCircle(String jsonParam) {
		
	}

	@Override
	public void LP_enterShareAndFeed(String jsonParam) {
		Log.d(TAG, "LP_enterShareAndFeed jsonParam = " + jsonParam);
	}

	@Override
	public void LP_enterInvite(String jsonParam) {
		
	}

	@Override
	public void LP_enterBBS(String jsonParam) {
		Log.d(TAG, ">>>>>>>LP_enterBBS param ="+ jsonParam);
		
	}

	@Override
	public void LP_enterFeedback(String jsonParam) {
		
	}

	@Override
	public void LP_enterAccountMgr(String jsonParam) {
		
	}
}
