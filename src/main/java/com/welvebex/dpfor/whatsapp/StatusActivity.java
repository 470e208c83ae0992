/*
 * Shared static list: StartSlider.open clears and refills it before starting StatusSliderActivity,
 * so the last fill decides its pages.
 */
package com.welvebex.dpfor.whatsapp;

import com.welvebex.dpfor.whatsapp.model.WallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The status list screen of the larger program. It leaves its images here, and
 * StatusSliderActivity pages through them.
 */
public class StatusActivity {

    public static List<WallModel> infoList = new ArrayList<>();
}
