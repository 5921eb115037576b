/*
 * Part of the server stand-in (see StubServer): competitions (issue 8).
 */
package stubserver;

public class Games {

	private final StubServer mServer;

	Games(StubServer server) {
		mServer = server;
	}
}
