/*
 * Part of the server stand-in (see StubServer): the market tab's server answers: my stocks, search, news (issue 5).
 */
package stubserver;

public class Market {

	private final StubServer mServer;

	Market(StubServer server) {
		mServer = server;
	}
}
