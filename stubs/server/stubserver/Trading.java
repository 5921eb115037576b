/*
 * Part of the server stand-in (see StubServer): trades, orders, positions and the account (issue 7).
 */
package stubserver;

public class Trading {

	private final StubServer mServer;

	Trading(StubServer server) {
		mServer = server;
	}
}
