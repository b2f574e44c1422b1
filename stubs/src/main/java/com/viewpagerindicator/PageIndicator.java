// Stand-in for ViewPagerIndicator's PageIndicator (served builds bind the support-library ViewPager; this binds androidx).
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    /** Binds the indicator to the pager, whose adapter gives the page count. */
    void setViewPager(ViewPager view);
}
