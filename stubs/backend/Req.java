/* Stand-in for the app's backend: one request to the stub server (form body and query, UTF-8). */
package backend;

import java.util.Map;

public class Req {
	final Map<String, String> params;
	final String rest;

	Req(Map<String, String> params, String rest) {
		this.params = params;
		this.rest = rest;
	}

	public String param(String name) {
		return params.get(name);
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public double doubleParam(String name, double def) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** What follows a prefix route ("/x/" or the page number of "/x/p{n}"), "" when nothing. */
	public String rest() {
		return rest;
	}

	/** The page number of a paged path, 1 when none. */
	public int page() {
		try {
			return Math.max(1, Integer.parseInt(rest));
		} catch (Exception e) {
			return 1;
		}
	}

	/** The account of token (and webName when sent), null when absent or invalid. */
	public Store.Account user() {
		Store.Account a = StubServer.store().accountByToken(param("token"));
		String name = param("webName");
		return a == null || name == null || name.isEmpty() || name.equals(a.webName) ? a : null;
	}

	public Store.Account needUser() throws Fail {
		Store.Account a = user();
		if (a == null) throw new Fail("请登录");
		return a;
	}
}
