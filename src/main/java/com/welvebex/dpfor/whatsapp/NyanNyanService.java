/*
 * Hands the system a plain WallpaperService.Engine for each wallpaper instance it asks to create.
 */
package com.welvebex.dpfor.whatsapp;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper that GIFTask preselects in the system's chooser.
 */
public class NyanNyanService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
