/*
 * Fills tutViewPager with an inline PagerAdapter whose page count is the number of images. Each
 * page is inflated when the pager needs it, given the image and text at its position, added to the
 * container and returned as its own key; destroyItem removes it again. Both the bar button and
 * back finish the screen with the slide-right animation.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The tutorial: one page per image, each with its line of text, swiped in tutViewPager. Back and
 * skip both close the screen.
 */
public class MiTutorialsActivity extends Activity {

	// Parallel arrays: page i shows PAGE_IMAGES[i] above PAGE_TEXTS[i].
	private static final int[] PAGE_IMAGES = { R.drawable.tut1, R.drawable.tut2, R.drawable.tut3 };
	/**
	 * getCount counts only PAGE_IMAGES, so this array needs at least as many entries or
	 * instantiateItem would go out of bounds.
	 */
	private static final int[] PAGE_TEXTS = { R.string.tutorial_text1, R.string.tutorial_text2, R.string.tutorial_text3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_tutorials);

		ViewPager pager = (ViewPager) findViewById(R.id.tutViewPager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity is the
				// whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// With attachToRoot false, inflate returns the page rather than the container, so
				// the lookups and the returned key are the page; it is attached by hand below.
				View page = LayoutInflater.from(MiTutorialsActivity.this).inflate(R.layout.viewpager_item, container, false);
				((ImageView) page.findViewById(R.id.tutorial_image)).setImageResource(PAGE_IMAGES[position]);
				((TextView) page.findViewById(R.id.tutorial_text)).setText(PAGE_TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// object is the page that instantiateItem returned for this position.
				container.removeView((View) object);
			}
		});
	}

	public void leftBarClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
