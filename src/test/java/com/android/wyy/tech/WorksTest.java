package com.android.wyy.tech;

import android.widget.AdapterView;

import com.android.wyy.Host;
import com.android.wyy.activity.PhotoPictureDetailActivity;
import com.android.wyy.activity.TechnicianHomepageActivity;
import com.android.wyy.activity.WorksShowActivity;
import com.android.wyy.view.PullToRefreshGridView;
import com.sylerix.wyy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C9, C10: a technician's works gallery and the photo viewer. */
public class WorksTest extends TechCase {

	@Test
	public void galleryListsTheTechniciansWorksAndOpensTheViewer() {
		TechnicianHomepageActivity home = homepage(103);
		click(home, R.id.show_all);
		WorksShowActivity works = follow(home, WorksShowActivity.class);
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshGridView) works.findViewById(R.id.works_show_photos)).getView();
		Host.await(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		PhotoPictureDetailActivity photo = follow(works, PhotoPictureDetailActivity.class);
		// newest first: 背部放松, then 肩颈推拿
		Host.await(() -> text(photo, R.id.tv_comment).equals("肩颈推拿"));
	}

	@Test
	public void homepageThumbnailOpensThatWorkAndLeadsBack() {
		TechnicianHomepageActivity home = homepage(101);
		click(home, R.id.img_show2);
		PhotoPictureDetailActivity photo = follow(home, PhotoPictureDetailActivity.class);
		Host.await(() -> text(photo, R.id.tv_comment).equals("渐变短发"));
		click(photo, R.id.rl_check_tech);
		TechnicianHomepageActivity back = follow(photo, TechnicianHomepageActivity.class);
		awaitText(back, "剪出你的风格");
	}
}
