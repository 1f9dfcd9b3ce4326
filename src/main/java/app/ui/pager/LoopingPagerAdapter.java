package app.ui.pager;

import ui.modules.ModulePresenter;

import holders.ModuleViewHolder;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public final class LoopingPagerAdapter<T extends ModuleViewHolder> extends ContentPagerAdapter {
    // When looping, positions wrap around the content list
    public boolean looping;

    public LoopingPagerAdapter(ModulePresenter presenter, Activity activity, List contents) {
        super(presenter, activity, contents);
    }

    @Override
    public final void a(ViewPager viewPager, int position,
            Object object) {
        super.a(viewPager, this.looping ? position % this.contents.size() : position, object);
    }

    @Override
    public final int c() {
        // The pager sees Integer.MAX_VALUE pages so it keeps scrolling; each page maps back to
        // content by position modulo size.
        return this.looping ? Integer.MAX_VALUE : this.contents.size();
    }

    @Override
    public final Object f(ViewPager viewPager, int index) {
        // With 3 items, index 7 shows item 1; an empty list while looping throws
        // ArithmeticException.
        return super.f(viewPager, this.looping ? index % this.contents.size() : index);
    }
}
