/*
 * Runs each test twice, once per slider screen, against a local HTTP server on a free port that
 * serves a red PNG and a blue one. Before each test the screen opens at position 1, so the blue
 * image is current. Each test then taps through StartSlider and checks what was written, shown or
 * started. The server thread reads answer on each request, so a test can switch the server to a
 * fault between taps. Saved files land in StartSlider's one storage folder, shared by every test
 * of the run.
 */
package com.welvebex.dpfor.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both slider screens, started as the screen before them starts them, on two served images at
 * position 1.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliderActivitiesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The first value names the run and picks the screen; the second is the file-name prefix
        // that screen gives the images it saves.
        return Arrays.asList(new Object[][]{{"category", "DP"}, {"status", "StatusImage"}});
    }

    private final boolean status;
    private final String prefix;
    private HttpServer server;
    private byte[] blue;
    private Activity screen;
    /** How the server answers: "image", "gone" (404), "page" (not an image) or "cut" (breaks off). */
    private volatile String answer = "image";

    public SliderActivitiesTest(String screen, String prefix) {
        this.status = screen.equals("status");
        this.prefix = prefix;
    }

    @Before
    public void openOnTwoImages() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/red.png", png(Color.RED));
        blue = png(Color.BLUE);
        serve("/blue.png", blue);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Position 1 over two URLs makes blue.png the current page, which the save and share tests
        // compare against.
        screen = StartSlider.open(status, 1, base + "/red.png", base + "/blue.png");
    }

    @After
    public void stopServer() {
        // A delay of 0 closes at once without waiting for open exchanges, so a cut response cannot
        // hold up the next test.
        server.stop(0);
    }

    @Test
    public void opensOnTitlePositionAndEveryPageImage() {
        ViewPager pager = screen.findViewById(R.id.myviewpager);
        assertEquals("Funny DP", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Two children means both pages were created: the current one and its only neighbour, page
        // 0.
        assertEquals(2, pager.getChildCount());
        assertTrue(StartSlider.imagesLoaded(screen));
    }

    @Test
    public void swipeShrinksTheCentredPageAsItsNeighbourGrows() {
        ViewPager pager = screen.findViewById(R.id.myviewpager);
        View[] pages = {pager.getChildAt(0), pager.getChildAt(1)};
        // Child order need not match page order, so sorting by left edge puts page 0 first.
        Arrays.sort(pages, Comparator.comparingInt(View::getLeft));
        // Page 0 is the left neighbour at SMALL_SCALE; page 1 is centred at BIG_SCALE.
        assertEquals(0.7f, pages[0].getScaleX(), 0.001f);
        assertEquals(1f, pages[1].getScaleX(), 0.001f);

        pager.beginFakeDrag();
        // Dragging right by a quarter width moves toward page 0, so onPageScrolled reports
        // position 0 with an offset of about 0.75: page 0 gets about 1.0 - 0.3 * 0.75 = 0.775 and
        // page 1 about 0.7 + 0.3 * 0.75 = 0.925.
        pager.fakeDragBy(pager.getWidth() / 4f);

        // Inequalities rather than exact values, because the precise offset depends on the pager's
        // layout.
        assertTrue(pages[1].getScaleX() < 1f && pages[0].getScaleX() > 0.7f);
        // The sum stays 1.7 at any offset, since one page loses exactly what the other gains, e.g.
        // 0.775 + 0.925.
        assertEquals(1.7f, pages[0].getScaleX() + pages[1].getScaleX(), 0.001f);
        // X and Y are set together, so the page keeps its aspect ratio.
        assertEquals(pages[1].getScaleX(), pages[1].getScaleY(), 0f);
    }

    @Test
    public void saveWritesTheCurrentImageAndViewImageOpensIt() {
        StartSlider.tap(screen, "fab_save");
        assertEquals("Image Saved Successfully in Storage !",
                ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        StartSlider.tap(screen, "snackbar_action");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The saved name is the screen's prefix, eight digits and three two-digit groups, then
        // .png, in the Pictures folder of the shared storage.
        assertTrue(view.getData().getPath(), view.getData().getPath().matches(
                ".*/Pictures/Funny Gif for Whatsapp 2018/" + prefix + "\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.png"));
        // The pixel proves that the current page's image, blue, was saved rather than page 0's
        // red.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(view.getData().getPath()).getPixel(0, 0));
    }

    @Test
    public void shareSendsTheCurrentImageThroughTheFileProvider() throws Exception {
        StartSlider.tap(screen, "fab_share");
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The plain share goes through the FileProvider's download path as a numbered JPEG, not
        // the PNG that was served.
        assertTrue(stream.toString(), stream.toString().matches(
                "content://com\\.welvebex\\.dpfor\\.whatsapp\\.fileprovider/download/Image\\d+\\.jpg"));
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int pixel = BitmapFactory.decodeStream(in, null, options).getPixel(0, 0);
            assertEquals("image/jpeg", options.outMimeType);
            assertEquals(255, Color.blue(pixel), 2); // JPEG is lossy
            // Red plus green within 2 of zero shows the pixel is still pure blue after
            // re-encoding.
            assertEquals(0, Color.red(pixel) + Color.green(pixel), 2);
        }
    }

    @Test
    public void saveAndShareOfAnImageThatCannotBeReadDoNothing() {
        // Files are counted rather than expected to be absent, since every test of the run shares
        // this folder and a save test may already have written to it.
        File folder = new File(StartSlider.STORAGE.toFile(), "Pictures/Funny Gif for Whatsapp 2018");
        // Each fault is tried in turn on the same screen: a 404, an HTML body with status 200, and
        // a body broken off halfway.
        for (String fault : new String[]{"gone", "page", "cut"}) {
            answer = fault;
            int saved = folder.exists() ? folder.list().length : 0;
            StartSlider.tap(screen, "fab_save");
            // No snackbar at all, not just another message, shows that the failed save was
            // noticed.
            assertNull(fault, screen.findViewById(android.support.design.R.id.snackbar_text));
            assertEquals(fault, saved, folder.exists() ? folder.list().length : 0);

            StartSlider.tap(screen, "fab_share");
            assertNull(fault, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void whatsAppShareNeedsWhatsApp() throws Exception {
        StartSlider.tap(screen, "fab_whatsapp");
        // The WhatsApp button first opens a progress dialog titled Saving; it is already closed
        // when tap returns, because tap waits until no dialog shows.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saving", dialog.getTitleView().getText().toString());
        assertFalse(dialog.isShowing());
        // Without a package named com.whatsapp the screen only toasts and starts nothing.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Registers the package with the shadow package manager, after which the same tap starts a
        // send.
        StartSlider.installWhatsApp();
        StartSlider.tap(screen, "fab_whatsapp");
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This path shares a PNG from the pictures path named with the screen's prefix and digits,
        // unlike the JPEG of the plain share.
        assertTrue(stream.toString(), stream.toString().matches(
                "content://com\\.welvebex\\.dpfor\\.whatsapp\\.fileprovider/pictures/" + prefix + "\\d+\\.png"));
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            // Byte-for-byte equal to the served blue PNG, so this path keeps the download
            // unchanged instead of re-encoding it.
            assertArrayEquals(blue, in.readAllBytes());
        }
    }

    @Test
    public void whatsAppShareOfADownloadThatFailsSendsNothing() {
        StartSlider.installWhatsApp();
        // Covers only the 404 and the broken-off body.
        for (String fault : new String[]{"gone", "cut"}) {
            answer = fault;
            StartSlider.tap(screen, "fab_whatsapp");
            // The progress dialog must have been closed after the failure too, or it would stay on
            // screen.
            assertFalse(fault, ShadowDialog.getLatestDialog().isShowing());
            assertNull(fault, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void backArrowClosesTheScreen() {
        // navigation has no resource id, so tap finds the toolbar's arrow button by type.
        StartSlider.tap(screen, "navigation");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        StartSlider.tap(screen, "action_cancle");
        assertTrue(screen.isFinishing());
    }

    private void serve(String path, byte[] image) {
        // Runs on the server's thread for each request and reads answer afresh every time.
        server.createContext(path, exchange -> {
            // The page fault sends HTML with status 200, so only decoding the body can reveal it.
            byte[] body = answer.equals("page") ? "<html></html>".getBytes() : image;
            // A length of 0 selects chunked transfer for the cut case, so the client cannot tell
            // the body is short until the connection drops.
            exchange.sendResponseHeaders(answer.equals("gone") ? 404 : 200, answer.equals("cut") ? 0 : body.length);
            if (answer.equals("cut")) {
                // Half the body is flushed first so the client has started reading before the
                // failure.
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost"); // the server hangs up before the last chunk
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static byte[] png(int color) {
        // A 30 by 40 bitmap of a single colour, so any one pixel shows which image arrived; PNG
        // ignores the quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
