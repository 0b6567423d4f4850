/*
 * Checks how UrlconnUtil turns server answers into JsonResp results. An HTTP error status, a body
 * that is not JSON, an unreachable server and a refused login each come back as an unsuccessful
 * JsonResp, and the tests check its message rather than expecting an exception. The login helper
 * shows the typed call, where a TypeToken makes the data field deserialize as LoginResult.
 */
package com.android.wyy.home;

import com.android.wyy.AppTest;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.map.util.UrlconnUtil;
import com.android.wyy.util.PasswordUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The error branches of the parsing path (UrlconnUtil) against the stand-in server. */
public class UrlconnUtilTest extends AppTest {

	private static final String HOST = "https://www.app.example";

	@Test
	public void errorStatusGivesAFailureWithTheStatus() {
		// An empty parameter map still makes a valid POST, so the 404 alone decides the failure;
		// the message is also passed as the assertion text, so a mismatch prints it.
		JsonResp<?> post = UrlconnUtil.post2(HOST + "/no/such/path", new LinkedHashMap<String, Object>());
		assertFalse(post.isSuccess());
		assertTrue(post.getMsg(), post.getMsg().contains("status=404"));
		// get2 is given null to send no query parameters.
		JsonResp<?> get = UrlconnUtil.get2(HOST + "/no/such/path", null);
		assertFalse(get.isSuccess());
		assertTrue(get.getMsg(), get.getMsg().contains("status=404"));
	}

	@Test
	public void unreadableBodyOrNoServerGiveClientErrors() {
		// an HTML page where JSON is expected
		JsonResp<?> html = UrlconnUtil.post(HOST + "/wap/coll/showShare/501", "");
		assertFalse(html.isSuccess());
		assertTrue(html.getMsg(), html.getMsg().startsWith("未知异常("));
		// Stopping the server makes the next request fail at connection time, which takes the
		// communication-error branch rather than the parsing one.
		StubServer.stop();
		JsonResp<?> down = UrlconnUtil.post(HOST + "/general/ua/trade", "");
		assertFalse(down.isSuccess());
		assertTrue(down.getMsg(), down.getMsg().startsWith("通讯异常("));
	}

	private static JsonResp<LoginResult> login(String pwd) throws Exception {
		// LinkedHashMap keeps insertion order, so the encoded body lists webName before pwd.
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("webName", DEMO_MP);
		// The password is encoded on the client with the application context before it is sent.
		p.put("pwd", PasswordUtil.encode(RuntimeEnvironment.getApplication(), pwd));
		return UrlconnUtil.post11(HOST + "/login/ua/doLogin", UrlconnUtil.encodeParam(p),
				new TypeToken<JsonResp<LoginResult>>() {
				}.getType());
	}

	@Test
	public void failedLoginAnswerKeepsTheServerMessage() throws Exception {
		JsonResp<LoginResult> bad = login("654321");
		assertFalse(bad.isSuccess());
		assertEquals("密码错误", bad.getMsg());
		// A refused login carries the server's message but no data object.
		assertNull(bad.getData());
		JsonResp<LoginResult> ok = login(DEMO_PWD);
		assertTrue(ok.isSuccess());
		assertEquals(DEMO_MP, ok.getData().getWebName());
	}
}
