package com.android.wyy.booking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.AppTest;
import com.android.wyy.Host;
import com.android.wyy.activity.MainActivity;
import com.android.wyy.activity.MyCalendarActivity;
import com.android.wyy.activity.MyCalendarDayHourActivity;
import com.android.wyy.activity.MyReservation;
import com.android.wyy.activity.PriceInfoActivity;
import com.android.wyy.activity.PriceListActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.activity.UpdateOrderActivity;
import com.sylerix.wyy.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.StubServer;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** The booking tests' start: the demo user signed in, technician 小李 (101, 09:00-21:00, days off
 *  20261225 and 20270101), the steps from his home page to a day's time slots, and the dialogs. */
abstract class Booking extends AppTest {

	static final int TECH = 101;

	/** The launcher, then the demo login as the user does it. */
	protected MainActivity signedIn() {
		MainActivity main = launch();
		login(DEMO_MP, DEMO_PWD);
		return main;
	}

	/** The first weekday from tomorrow on that 小李 works (女士剪发 is discounted Mon-Fri 09:00-12:00). */
	static LocalDate workday() {
		LocalDate d = LocalDate.now().plusDays(1);
		while (d.getDayOfWeek().getValue() > 5 || off(d) || off(d.plusDays(1)))
			d = d.plusDays(1);
		return d;
	}

	static boolean off(LocalDate d) {
		return StubServer.store().tech(TECH).offDates.contains(ymd(d));
	}

	static String ymd(LocalDate d) {
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** Waits until no loading dialog of a live screen is showing (every call through HttpTaskProgressBar shows one). */
	static void settle() {
		Host.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog
				&& d.isShowing() && !owner(d).isFinishing()));
		Host.await(() -> true);
	}

	static Activity owner(Dialog d) {
		Context c = d.getContext();
		while (!(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return (Activity) c;
	}

	/** The message of the last alert shown (loading dialogs left out). */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog lastDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** 小李's home page, as the search list opens it. */
	protected TechnicianHomepageActivity techHome() {
		TechnicianHomepageActivity home = start(new Intent().putExtra("id", TECH), TechnicianHomepageActivity.class);
		Host.await(() -> ((TextView) home.findViewById(R.id.tv_price_name1)).getText().length() > 0);
		return home;
	}

	/** The price list from the home page's first price row (剪发 expanded). */
	protected PriceListActivity priceList() {
		TechnicianHomepageActivity home = techHome();
		click(home, R.id.rl1);
		PriceListActivity list = follow(home, PriceListActivity.class);
		settle();
		return list;
	}

	/** Taps a service of the list, opening its group first when it is closed. */
	protected static void tapItem(PriceListActivity list, int group, int child) {
		ExpandableListView el = (ExpandableListView) list.findViewById(R.id.expandableListView);
		if (!el.isGroupExpanded(group))
			el.performItemClick(null, el.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		el.performItemClick(null, el.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** 小李's 女士剪发 (8800, 6600 on weekdays 09:00-12:00). */
	protected PriceInfoActivity priceInfo() {
		PriceListActivity list = priceList();
		tapItem(list, 0, 1);
		PriceInfoActivity info = follow(list, PriceInfoActivity.class);
		settle();
		return info;
	}

	protected MyCalendarActivity calendar() {
		PriceInfoActivity info = priceInfo();
		click(info, R.id.btn_wyy);
		MyCalendarActivity cal = follow(info, MyCalendarActivity.class);
		settle();
		return cal;
	}

	/** The grid cell of day d; moves the calendar to d's month first when it shows this month. */
	static View cell(MyCalendarActivity cal, LocalDate d) {
		TextView title = (TextView) cal.findViewById(R.id.tv_date);
		if (!title.getText().toString().equals(d.getYear() + "年" + d.getMonthValue() + "月")) {
			click(cal, R.id.btn_right);
			settle();
		}
		GridView grid = (GridView) cal.findViewById(R.id.grid_view);
		ListAdapter a = grid.getAdapter();
		int first = 0;
		while (!"1".equals(((TextView) a.getView(first, null, grid).findViewById(R.id.tv_day)).getText().toString()))
			first++;
		return a.getView(first + d.getDayOfMonth() - 1, null, grid);
	}

	/** What a cell shows: its day, then the free count, "满" or "-". */
	static String cellText(View cell) {
		return String.join(" ", Host.texts(cell));
	}

	/** The time slots of day d, opened from the calendar. */
	protected MyCalendarDayHourActivity hours(MyCalendarActivity cal, LocalDate d) {
		cell(cal, d).performClick();
		MyCalendarDayHourActivity hours = follow(cal, MyCalendarDayHourActivity.class);
		settle();
		return hours;
	}

	/** The time slots of day d for a new time of an order: its row's button, 修改订单, the calendar. */
	protected MyCalendarDayHourActivity newTimeHours(MainActivity main, int orderId, int button, LocalDate d) {
		tapRow(reservations(main), orderId, button);
		UpdateOrderActivity up = follow(main, UpdateOrderActivity.class);
		settle();
		click(up, R.id.btn_update_order);
		confirmDialog();
		MyCalendarActivity cal = follow(up, MyCalendarActivity.class);
		settle();
		return hours(cal, d);
	}

	/** The row of the slot starting at hh:mm. */
	static View slot(Activity hours, String hhmm) {
		ListView list = (ListView) hours.findViewById(R.id.lv_calendar);
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (hhmm.equals(((TextView) row.findViewById(R.id.tv_left)).getText().toString()))
				return row;
		}
		throw new AssertionError("no slot " + hhmm);
	}

	/** The reservations page from the side menu (row 6), its underway list loaded. */
	protected static MyReservation reservations(MainActivity main) {
		ListView menu = (ListView) main.findViewById(R.id.desktop_display);
		menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
		settle();
		return MainActivity.mMyBill;
	}

	/** The list row of order id, null when the page does not list it. */
	static View row(MyReservation page, int id) {
		return row(page.getView(), id);
	}

	static View row(View page, int id) {
		ListView list = (ListView) page.findViewById(R.id.list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (String.valueOf(id).equals(((TextView) v.findViewById(R.id.tv_order_id)).getText().toString()))
				return v;
		}
		return null;
	}

	/** Taps a row's button (btn_option or btn_cancle). */
	static void tapRow(MyReservation page, int id, int button) {
		row(page, id).findViewById(button).performClick();
		Host.await(() -> true);
	}

	/** Taps 确定 in the app's own confirmation dialog (update_order_dialog). */
	static void confirmDialog() {
		lastDialog().findViewById(R.id.dialog_ok).performClick();
		Host.await(() -> true);
	}

	/** An order of the demo user with 小李 in the server's data (as earlier steps would have left it). */
	static Store.Order order(String status, int service, LocalDate day, String begin, String end, int price) {
		Store.Order o = new Store.Order();
		o.id = StubServer.store().nextId();
		o.userId = 1001;
		o.techId = TECH;
		o.serviceId = service;
		o.shopId = 2;
		o.price = o.actualPrice = price;
		o.date = ymd(day);
		o.begin = begin;
		o.end = end;
		o.status = status;
		o.created = Store.now();
		if (!"01".equals(status) && !"05".equals(status))
			o.payTime = Store.now();
		StubServer.store().orders.add(o);
		return o;
	}

	static Store.Order stored(int id) {
		for (Store.Order o : StubServer.store().orders)
			if (o.id == id)
				return o;
		return null;
	}
}
