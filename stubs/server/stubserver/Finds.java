/*
 * Part of the server stand-in (see StubServer): the find tab (issue 9).
 */
package stubserver;

public class Finds {

	private final StubServer mServer;

	Finds(StubServer server) {
		mServer = server;
	}
}
