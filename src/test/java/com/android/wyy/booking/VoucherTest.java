/*
 * Taps order 9001's option button and checks the voucher screen: the stored eight-digit code as
 * text, an image that holds a pattern, and a check button leading to the reservations screen.
 */
package com.android.wyy.booking;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyReservationActivity;
import com.android.wyy.activity.QRcodeActivity;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A confirmed order's voucher: the server's code as text and its link as a QR code. */
public class VoucherTest extends Booking {

	@Test
	public void voucherShowsCodeAndQr() {
		MainActivity main = signedIn();
		tapRow(reservations(main), 9001, R.id.btn_option);
		QRcodeActivity qr = follow(main, QRcodeActivity.class);
		settle();
		String code = stored(9001).code;
		assertTrue(code, code.matches("\\d{8}"));
		assertEquals(code, ((TextView) qr.findViewById(R.id.tv_code)).getText().toString());
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		assertEquals(400, b.getWidth());
		// Counts black pixels along the middle row (y = 200) of the 400-pixel image. More than 20
		// and fewer than 380 means the row mixes black with other colours, which neither a blank
		// image nor a solid one would give.
		int black = 0;
		for (int x = 0; x < 400; x++)
			black += b.getPixel(x, 200) == Color.BLACK ? 1 : 0;
		assertTrue(black > 20 && black < 380);
		click(qr, R.id.btn_check);
		assertEquals(MyReservationActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
	}
}
