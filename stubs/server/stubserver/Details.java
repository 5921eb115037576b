/*
 * Part of the server stand-in (see StubServer): stock, ETF and index details, charts, brief, finance and comments (issue 6).
 */
package stubserver;

public class Details {

	private final StubServer mServer;

	Details(StubServer server) {
		mServer = server;
	}
}
