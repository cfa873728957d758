package com.mimerio.zjzq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import demo.TPSDKManager;
import eldetia.game.Market.MarketMoby;
import eldetia.game.PlatformInterface.LayaPlatformGlue;

import org.garrivo.sdk.MGSDK;

/**
 * The app's start: sets the SDK going through the game's manager, then loads the market in the
 * engine's place, so the game side can call it.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TPSDKManager.getSharedInstance().mobyInit(this);

		MarketMoby market = new MarketMoby();
		// The market is given to the glue before LP_Init runs, so the glue already holds it during
		// init.
		LayaPlatformGlue.GetInstance().setMarket(market);
		market.LP_Init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the SDK, whatever its request code.
		MGSDK.onActivityResult(requestCode, resultCode, data);
	}
}
