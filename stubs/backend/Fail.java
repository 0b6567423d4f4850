/* Stand-in for the app's backend: thrown by a handler, answered as {"success":false,"msg":message}. */
package backend;

public class Fail extends Exception {
	public Fail(String msg) {
		super(msg);
	}
}
