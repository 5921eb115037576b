/*
 * Part of the server stand-in (see StubServer): the account area (issue 10).
 */
package stubserver;

public class Mine {

	private final StubServer mServer;

	Mine(StubServer server) {
		mServer = server;
	}
}
