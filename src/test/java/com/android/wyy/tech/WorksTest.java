/*
 * Robolectric tests of a technician's works: the gallery grid in WorksShowActivity, paging it by a
 * pull gesture, and moving between homepage thumbnails, the photo viewer and back. The data comes
 * from the shared StubServer.store(). One test adds its own shows there and later stops the
 * server, to check a pull that fails.
 */
package com.android.wyy.tech;

import android.view.MotionEvent;
import android.widget.AdapterView;

import com.android.wyy.Host;
import com.android.wyy.activity.PhotoPictureDetailActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.activity.WorksShowActivity;
import com.android.wyy.view.PullToRefreshGridView;
import com.sylerix.wyy.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;

/** A technician's works gallery and the photo viewer. */
public class WorksTest extends TechCase {

	@Test
	public void galleryListsTheTechniciansWorksAndOpensTheViewer() {
		TechnicianHomepageActivity home = homepage(103);
		click(home, R.id.show_all);
		WorksShowActivity works = follow(home, WorksShowActivity.class);
		// PullToRefreshGridView wraps the real grid, and getView() gives that inner AdapterView.
		// Its adapter is set only once the first page has loaded, which is why the test waits for
		// it.
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshGridView) works.findViewById(R.id.works_show_photos)).getView();
		Host.await(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// The null view and position 1 click the second cell.
		grid.performItemClick(null, 1, 1);
		PhotoPictureDetailActivity photo = follow(works, PhotoPictureDetailActivity.class);
		// newest first: 背部放松, then 肩颈推拿
		Host.await(() -> text(photo, R.id.tv_comment).equals("肩颈推拿"));
	}

	@Test
	public void pullingTheGalleryLoadsTheNextPage() {
		// Adds 14 shows for technician 107, with ids 7001 to 7014 and image URLs built from the id
		// (7001 gives …/work/7001.png).
		for (int i = 1; i <= 14; i++) {
			Store.Show w = new Store.Show();
			w.id = 7000 + i;
			w.userId = 107;
			w.userType = "11";
			w.content = "短发" + i;
			w.image = "http://img.app-server.example/images/work/" + w.id + ".png";
			w.time = "2024-05-01 10:00:00";
			StubServer.store().shows.add(w);
		}
		TechnicianHomepageActivity home = homepage(107);
		assertEquals("14", text(home, R.id.text_shows_count));
		click(home, R.id.show_all);
		WorksShowActivity works = follow(home, WorksShowActivity.class);
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshGridView) works.findViewById(R.id.works_show_photos)).getView();
		Host.await(() -> grid.getAdapter() != null);
		// The first page holds 12 of the 14 shows, so the next page must bring the remaining 2 to
		// make 14.
		assertEquals(12, grid.getAdapter().getCount());
		// A synthetic drag of 890 px (y 10 down to y 900), sent straight to the inner grid; the
		// test expects it to load the next page.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		Host.await(() -> grid.getAdapter().getCount() == 14);
		// opened while the server is down, the empty gallery can still be pulled
		StubServer.stop();
		click(home, R.id.show_all);
		PullToRefreshGridView offline = follow(home, WorksShowActivity.class).findViewById(R.id.works_show_photos);
		offline.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		offline.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		// Reads the private mRefreshing flag by reflection; the test passes only once the failed
		// pull has cleared it, so the gallery does not stay stuck refreshing.
		Host.await(() -> !(Boolean) ReflectionHelpers.getField(offline, "mRefreshing"));
	}

	@Test
	public void homepageThumbnailOpensThatWorkAndLeadsBack() {
		TechnicianHomepageActivity home = homepage(101);
		click(home, R.id.img_show2);
		PhotoPictureDetailActivity photo = follow(home, PhotoPictureDetailActivity.class);
		Host.await(() -> text(photo, R.id.tv_comment).equals("渐变短发"));
		// rl_check_tech leads from the photo back to the homepage of the work's technician.
		click(photo, R.id.rl_check_tech);
		TechnicianHomepageActivity back = follow(photo, TechnicianHomepageActivity.class);
		awaitText(back, "剪出你的风格");
	}
}
