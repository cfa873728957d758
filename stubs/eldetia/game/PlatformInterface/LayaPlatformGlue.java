package eldetia.game.PlatformInterface;

/**
 * Stand-in for the game engine's glue: it holds the market class the engine loaded, so the game
 * side can call it and the SDK glue can name it.
 */
public class LayaPlatformGlue {
	private static LayaPlatformGlue instance = null;
	private LayaPlatformInterface market = null;

	public static synchronized LayaPlatformGlue GetInstance() {
		if (instance == null) {
			instance = new LayaPlatformGlue();
		}
		return instance;
	}

	public void setMarket(LayaPlatformInterface market) {
		this.market = market;
	}

	public LayaPlatformInterface getMarket() {
		return market;
	}

	/** The simple class name of the loaded market, or "" before one is loaded. */
	public String getMarketName() {
		return market == null ? "" : market.getClass().getSimpleName();
	}
}
