package eldetia.game.PlatformInterface;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the game engine's platform interface: the calls the engine makes on the market
 * class it loaded (the engine itself is not part of this project).
 */
public interface LayaPlatformInterface {
	void LP_Init(Context activity);
	void LP_onCreate(Context activity);
	void LP_Login(String param);
	void LP_Logout(String param);
	void LP_SwitchUser(String param);
	void LP_RefreshToken(String param);
	void LP_CZ(String param);
	void LP_OnDestroy();
	void LP_EnterPlatform(String param);
	void LP_LeavePlatform(String param);
	void LP_onGameEvent(String gameName);
	void LP_onPause(String param);
	void LP_onResume(Context activity);
	void LP_onStop(Context activity);
	void LP_onRestart(Context activity);
	void onNewIntent(Intent intent);
	Boolean LP_onExit(String param);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void LP_getAvailableLoginType(String jsonParam);
	void LP_getUserInfo(String jsonParam);
	void LP_authorize(String jsonParam);
	void LP_setCZInfo(String jsonParam);
	String LP_getMarketValue(String jsonParam);
	void LP_setMarketValue(String key, String value);
	void LP_sendMessageToPlatform(String jsonParam);
	void LP_getGameFriends(String jsonParam);
	void LP_sendToDesktop(String jsonParam);
	int LP_canSendToDesktop(String jsonParam);
	void LP_buyProps(String jsonParam);
	void LP_openTopicCircle(String jsonParam);
	void LP_enterShareAndFeed(String jsonParam);
	void LP_enterInvite(String jsonParam);
	void LP_enterBBS(String jsonParam);
	void LP_enterFeedback(String jsonParam);
	void LP_enterAccountMgr(String jsonParam);
}
