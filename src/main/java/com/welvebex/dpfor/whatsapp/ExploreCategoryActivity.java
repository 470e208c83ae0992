/*
 * Shared static list: StartSlider.open clears and refills it before starting
 * SliderCategoryActivity, so the last fill decides its pages.
 */
package com.welvebex.dpfor.whatsapp;

import com.welvebex.dpfor.whatsapp.model.WallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list screen of the larger program. It leaves the images of the chosen category
 * here, and SliderCategoryActivity pages through them.
 */
public class ExploreCategoryActivity {

    public static List<WallModel> infoList = new ArrayList<>();
}
