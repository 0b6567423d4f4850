/* Stand-in for the app's backend: one path of the stub server. Returns a Reply (JSON), a byte[] (an image)
 * or null (404). */
package backend;

public interface Handler {
	Object handle(Req req) throws Exception;
}
