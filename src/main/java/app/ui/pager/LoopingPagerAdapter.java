/*
 * Wraps the content pager so that, with looping on, it reports a huge page count and folds every
 * position back onto the content list. The pager can therefore scroll on in either direction.
 */
package app.ui.pager;

import ui.modules.ModulePresenter;

import holders.ModuleViewHolder;

import android.app.Activity;

import android.view.ViewGroup;

import java.util.List;

public final class LoopingPagerAdapter<T extends ModuleViewHolder> extends ContentPagerAdapter {
    // When looping, positions wrap around the content list
    public boolean looping;

    public LoopingPagerAdapter(ModulePresenter presenter, Activity activity, List contents) {
        super(presenter, activity, contents);
    }

    @Override
    public final void destroyItem(ViewGroup viewPager, int position,
            Object object) {
        // With 3 items, position 7 becomes 7 % 3 = 1; when looping, contents must be non-empty, or
        // the modulo divides by zero.
        super.destroyItem(viewPager, this.looping ? position % this.contents.size() : position, object);
    }

    @Override
    public final int getCount() {
        // Integer.MAX_VALUE pages keeps the pager from reaching an end while looping.
        return this.looping ? Integer.MAX_VALUE : this.contents.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewPager, int index) {
        return super.instantiateItem(viewPager, this.looping ? index % this.contents.size() : index);
    }
}
