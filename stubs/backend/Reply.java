/* Stand-in for the app's backend: the JSON reply the app parses as JsonResp {success, msg, data, pager}. */
package backend;

import com.google.gson.Gson;
import java.util.*;

public class Reply {
	static final Gson GSON = new Gson();
	boolean success;
	String msg;
	Object data;
	Map<String, Object> pager;

	public static Reply ok(Object data) {
		Reply r = new Reply();
		r.success = true;
		r.msg = "操作成功";
		r.data = data;
		return r;
	}

	public static Reply ok(Object data, int totalPage) {
		Reply r = ok(data);
		r.pager = obj("totalPage", totalPage);
		return r;
	}

	public static Reply fail(String msg) {
		Reply r = new Reply();
		r.msg = msg;
		return r;
	}

	public Reply msg(String msg) {
		this.msg = msg;
		return this;
	}

	/** Page n (from 1) of the list, size rows a page, with the pager (the fields of the app's RowBounds). */
	public static Reply page(List<?> all, int n, int size) {
		int total = (all.size() + size - 1) / size, from = Math.max(0, (n - 1) * size);
		Reply r = ok(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
		r.pager = obj("pageSize", size, "current", n, "rowCount", all.size(), "totalPage", total);
		return r;
	}

	/** A JSON object from key, value pairs (null values are left out). */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	String json() {
		return GSON.toJson(obj("success", success, "msg", msg, "data", data, "pager", pager));
	}
}
