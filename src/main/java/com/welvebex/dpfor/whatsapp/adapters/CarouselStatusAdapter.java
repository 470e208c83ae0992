/*
 * Adds nothing to CarouselPagerCatAdapter, so the status slider gets identical pages and scaling,
 * and any change to the parent changes both sliders.
 */
package com.welvebex.dpfor.whatsapp.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.welvebex.dpfor.whatsapp.model.WallModel;

import java.util.List;

/**
 * The status slider's carousel: the same pages and scaling as the category slider's.
 */
public class CarouselStatusAdapter extends CarouselPagerCatAdapter {

    public CarouselStatusAdapter(Context context, FragmentManager fm, List<WallModel> list) {
        super(context, fm, list);
    }
}
