package app.ui.pager;

import ui.modules.ModulePresenter;

import ui.modules.base.ModuleSource;

import holders.ModuleViewHolder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

/**
 * The page object is the page view itself, which is why isViewFromObject compares by identity and
 * destroyItem casts the object back to View.
 */
public class ContentPagerAdapter<T extends ModuleViewHolder> extends PagerAdapter {
    /**
     * Not set by the constructor; stays null until assigned and is passed to every bind as is.
     */
    public ModuleSource.ModuleBinding listener;
    public final Activity activity;
    public final List<ContentData> contents;
    public final ModulePresenter presenter;

    public ContentPagerAdapter(ModulePresenter presenter, Activity activity, List contents) {
        this.activity = activity;
        this.contents = contents;
        this.presenter = presenter;
    }

    // Whether the page view belongs to the given object
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Removes the page view from the pager
    @Override
    public void destroyItem(ViewGroup viewPager, int index, Object object) {
        viewPager.removeView((View) object);
    }

    // Number of pages
    @Override
    public int getCount() {
        return contents.size();
    }

    // Creates, binds and adds the page view for the given position
    @Override
    public Object instantiateItem(ViewGroup viewPager, int position) {
        ModulePresenter modulePresenter = this.presenter;

        RecyclerView.ViewHolder viewHolder = modulePresenter.createViewHolder(viewPager);
        View view = viewHolder.itemView;
        ((ModuleViewHolder) viewHolder).setPosition(position);

        // position must be a valid contents index, below getCount().
        modulePresenter.bindViewHolder(this.contents.get(position),
                viewHolder, this.activity, this.listener);
        // Inserted at child index 0 rather than appended.
        viewPager.addView(view, 0);
        return view;
    }
}
