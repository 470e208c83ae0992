package com.welvebex.dpfor.whatsapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Both slider screens, started as the screen before them starts them, on two served images at
 * position 1.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderActivitiesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{"category", "DP"}, {"status", "StatusImage"}});
    }

    private final boolean status;
    private final String prefix;
    private HttpServer server;
    private Activity screen;

    public SliderActivitiesTest(String screen, String prefix) {
        this.status = screen.equals("status");
        this.prefix = prefix;
    }

    @Before
    public void openOnTwoImages() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] red = png(Color.RED);
        byte[] blue = png(Color.BLUE);
        for (byte[] image : Arrays.asList(red, blue)) {
            server.createContext(image == red ? "/red.png" : "/blue.png", exchange -> {
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
                exchange.close();
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        screen = status
                ? StartSlider.open(StatusSliderActivity.class, StatusActivity.infoList, 1, base + "/red.png", base + "/blue.png")
                : StartSlider.open(SliderCategoryActivity.class, ExploreCategoryActivity.infoList, 1, base + "/red.png", base + "/blue.png");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void opensOnTitlePositionAndEveryPageImage() {
        ViewPager pager = screen.findViewById(R.id.myviewpager);
        assertEquals("Funny DP", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertTrue(StartSlider.imagesLoaded(screen));
    }

    @Test
    public void swipeShrinksTheCentredPageAsItsNeighbourGrows() {
        ViewPager pager = screen.findViewById(R.id.myviewpager);
        View[] pages = {pager.getChildAt(0), pager.getChildAt(1)};
        Arrays.sort(pages, Comparator.comparingInt(View::getLeft));
        assertEquals(0.7f, pages[0].getScaleX(), 0.001f);
        assertEquals(1f, pages[1].getScaleX(), 0.001f);

        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() / 4f);

        assertTrue(pages[1].getScaleX() < 1f && pages[0].getScaleX() > 0.7f);
        assertEquals(1.7f, pages[0].getScaleX() + pages[1].getScaleX(), 0.001f);
        assertEquals(pages[1].getScaleX(), pages[1].getScaleY(), 0f);
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
