/*
 * Checks that letters sent through the server reach PushService.msgs over the push socket, whether
 * they wait for the sign-in, arrive back to back, or form one long frame. Each message carries its
 * type, text, receiver and sender ids, and the sender's login details.
 */
package com.android.wyy.push;

import com.android.wyy.Host;

import org.junit.Test;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The socket login frame, the letters waiting on the server, and back-to-back frames each kept. */
public class TransportTest extends PushBase {

	@Test
	public void waitingLetterArrivesOnSignIn() throws Exception {
		// Sent before sign-in, so the server must hold it and deliver it once the socket logs in,
		// then mark it sent.
		letterFromDemo("离线留言");
		signedIn();
		Host.await(() -> PushService.msgs.size() == 1);
		PushService.PushMsg m = PushService.msgs.get(0);
		assertEquals("10101", m.mtype);
		assertEquals("离线留言", m.message);
		assertEquals(account().id, m.userid);
		assertEquals(StubServer.store().accountByName(DEMO_MP).id, m.fromid);
		assertTrue(StubServer.store().pushes.get(0).sent);
	}

	@Test
	public void backToBackFramesAreEachKept() throws Exception {
		signedIn();
		letterFromDemo("第一封");
		letterFromDemo("第二封");
		Host.await(() -> PushService.msgs.size() == 2);
		assertEquals("第一封", PushService.msgs.get(0).message);
		assertEquals("第二封", PushService.msgs.get(1).message);
		// The second frame still carries the sender's nickname, so neither frame was cut short or
		// merged into the other.
		assertEquals("演示用户", PushService.msgs.get(1).UserLogin.getNickName());
	}

	@Test
	public void longLetterArrivingInPiecesIsKept() throws Exception {
		signedIn();
		StringBuilder text = new StringBuilder();
		// "long letter " has 12 characters, so 33334 appends give 400008 characters, large enough
		// to arrive in several reads that must be joined into one message.
		while (text.length() < 400000)
			text.append("long letter ");
		letterFromDemo(text.toString());
		Host.await(() -> PushService.msgs.size() == 1);
		assertEquals(text.toString(), PushService.msgs.get(0).message);
	}
}
