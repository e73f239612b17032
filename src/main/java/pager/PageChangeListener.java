package pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Page listener of the settings pager; the pager has one page, so there is nothing to follow.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * With one page none of these callbacks needs to act, so all three are empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
