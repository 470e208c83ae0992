/*
 * Wraps each WallModel's URL in an ImageFragment, one per list item, and keeps a
 * position-to-fragment map in step with the pager's instantiateItem and destroyItem calls. Scaling
 * happens only once the pager has this adapter as its OnPageChangeListener. Each scroll callback
 * then walks that map and sets every page view's scale from the scroll offset. A page whose view
 * does not exist yet is skipped, so a new page takes SMALL_SCALE from onCreateView.
 */
package com.welvebex.dpfor.whatsapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welvebex.dpfor.whatsapp.model.WallModel;

import java.util.List;

/**
 * Page N shows the image of item N of the list. As the pager's OnPageChangeListener it is also
 * the carousel: the centred page at full size, its neighbours smaller, and while a swipe moves
 * from page N to page N+1, page N shrinks as page N+1 grows.
 */
public class CarouselPagerCatAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;

    /**
     * Held, not copied: items and count follow the caller's list, so a change to it needs
     * notifyDataSetChanged before the pager sees it.
     */
    private final List<WallModel> list;
    // the pages that the pager holds now, by position
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public CarouselPagerCatAdapter(Context context, FragmentManager fm, List<WallModel> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(list.get(position).getImageUrl());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super reuses the fragment the FragmentManager already holds for this position or calls
        // getItem, so the map records whichever page the pager will show.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed first so onPageScrolled never scales a page the pager has dropped.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < pages.size(); i++) {
            // getView is null before onCreateView has run and after the view is destroyed.
            View page = pages.valueAt(i).getView();
            if (page == null) {
                continue;
            }
            // Every page other than position and position + 1 snaps to SMALL_SCALE, including a
            // page the swipe has just left.
            float scale = SMALL_SCALE;
            if (pages.keyAt(i) == position) {
                // The page at position shrinks linearly: at offset 0.25 its scale is 1.0 - 0.3 *
                // 0.25 = 0.925.
                scale = BIG_SCALE - (BIG_SCALE - SMALL_SCALE) * positionOffset;
            } else if (pages.keyAt(i) == position + 1) {
                // The next page grows by the same amount, 0.7 + 0.3 * 0.25 = 0.775, so the pair
                // always sums to 1.7.
                scale = SMALL_SCALE + (BIG_SCALE - SMALL_SCALE) * positionOffset;
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One page: the image, loaded with Picasso, at the neighbours' size until the carousel
     * centres it.
     */
    public static class ImageFragment extends Fragment {

        private static final String IMAGE_URL = "image_url";

        static ImageFragment newInstance(String imageUrl) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(IMAGE_URL, imageUrl);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The ImageView itself is the page; starting at SMALL_SCALE makes a new neighbour look
            // right before the first scroll callback.
            ImageView image = new ImageView(getContext());
            image.setScaleX(SMALL_SCALE);
            image.setScaleY(SMALL_SCALE);
            // The URL comes from the arguments Bundle, so a fragment the FragmentManager recreates
            // still knows its image without the list.
            Picasso.with(getContext()).load(getArguments().getString(IMAGE_URL)).into(image);
            return image;
        }
    }
}
