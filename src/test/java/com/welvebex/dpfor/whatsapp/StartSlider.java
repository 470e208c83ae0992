/*
 * Starts a slider the way its caller does: open fills the chosen static list, points the shadow
 * environment's storage at one temp folder, builds the activity with title, position and count
 * extras, then waits until every pager child has a drawable. tap clicks a view and waits for the
 * task it started to finish. waitFor is the loop both rely on: it advances the main looper in 50
 * ms steps while sleeping in real time, so background downloads can deliver. SliderActivitiesTest
 * reuses open, tap, imagesLoaded, installWhatsApp and STORAGE, so a change here changes those
 * tests.
 */
package com.welvebex.dpfor.whatsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvebex.dpfor.whatsapp.model.WallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the README's start command; not one of the tests (`mvn test` leaves it
 * out). It plays the screen before the slider and the device: puts a WallModel for each of
 * -Durls in the list of -Dscreen (category or status), starts that screen with its extras, lets
 * the images load, taps each id of -Dtap in turn, prints what the screen shows and what followed,
 * and writes a screenshot of the window to -Dshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSlider {

    /** The device's external storage: one folder for the whole run, as on a device. */
    static final Path STORAGE = createStorage();

    @Test
    public void start() throws Exception {
        // Any other value, or none, opens the category screen.
        boolean status = "status".equals(System.getProperty("screen"));
        if (Boolean.getBoolean("whatsapp")) {
            installWhatsApp();
        }
        // urls is required: without it getProperty returns null and split throws. position
        // defaults to 0.
        Activity screen = open(status, Integer.getInteger("position", 0), System.getProperty("urls").split(","));
        TextView title = screen.findViewById(R.id.title);
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.myviewpager);
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", title: " + title.getText()
                + ", pages: " + pager.getAdapter().getCount() + ", current page: " + pager.getCurrentItem()
                + ", images loaded: " + imagesLoaded(screen));
        // The shot is taken before any tap, so it shows the screen as opened.
        screenshot(screen, new File(System.getProperty("shot", "target/screen.png")));
        for (String id : System.getProperty("tap", "").split(",")) {
            // Splitting an empty -Dtap gives one empty id, which is skipped, as are ids between
            // doubled commas.
            if (!id.isEmpty()) {
                System.out.println("tapped " + id + ":");
                // Comparing toast counts before and after tells report whether this tap showed
                // one, since the latest toast may be left over from an earlier tap.
                int toasts = ShadowToast.shownToastCount();
                tap(screen, id);
                report(screen, ShadowToast.shownToastCount() > toasts);
            }
        }
    }

    /**
     * Runs once, when the class is loaded; a failure becomes an IllegalStateException that fails
     * the class's initialisation.
     */
    static Path createStorage() {
        try {
            return Files.createTempDirectory("storage");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills the list of the status screen or the category screen, starts that screen as the screen
     * before it does and lets the images load.
     */
    static Activity open(boolean status, int position, String... urls) {
        // The slider reads its images from this static list, so the list must be filled before the
        // activity is built.
        List<WallModel> list = status ? StatusActivity.infoList : ExploreCategoryActivity.infoList;
        // Both storage roots point at STORAGE, so saved files land where the tests and report
        // look, whichever call the screen uses.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        // Cleared first because the list is static and still holds the previous screen's items.
        list.clear();
        for (String url : urls) {
            list.add(new WallModel(url));
        }
        // Only the title comes from a property; its default, Funny DP, is what the tests assert.
        Intent intent = new Intent()
                .putExtra("title", System.getProperty("title", "Funny DP"))
                .putExtra("cat", "funny")
                .putExtra("app", "whatsapp")
                .putExtra("position", position)
                .putExtra("count", urls.length);
        Class<? extends Activity> screen = status ? StatusSliderActivity.class : SliderCategoryActivity.class;
        // setup runs the activity through create, start and resume and makes it visible, so the
        // pager has laid out its pages before the wait.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // If the images never load, waitFor gives up after ten seconds and open returns anyway;
        // callers check imagesLoaded themselves.
        waitFor(() -> imagesLoaded(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        return activity;
    }

    static void installWhatsApp() {
        android.content.pm.PackageInfo whatsApp = new android.content.pm.PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // From here on, any lookup of com.whatsapp in this package manager finds it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    static boolean imagesLoaded(Activity screen) {
        android.view.ViewGroup pager = screen.findViewById(R.id.myviewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The cast assumes every pager child is a bare ImageView, which holds while pages are
            // ImageFragment views.
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        // An empty pager counts as not loaded, so waitFor keeps waiting instead of returning at
        // once.
        return pager.getChildCount() > 0;
    }

    /**
     * A touch on the view of that id (the toolbar's navigation arrow: "navigation"), then waits
     * while the task that it started shows the progress bar or its dialog.
     */
    static void tap(Activity screen, String id) {
        View view;
        if (id.equals("navigation")) {
            Toolbar toolbar = screen.findViewById(R.id.appbar);
            view = null;
            // The arrow has no id; the last ImageButton child of the toolbar is taken to be it.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    view = toolbar.getChildAt(i);
                }
            }
        } else {
            // The name is looked up at run time in the app's package; an unknown name gives 0,
            // which findViewById does not find, so the exception below is thrown.
            view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + id);
        }
        view.performClick();
        // Only the latest dialog right after the click is checked, so a dialog that opens and
        // closes within the click itself is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog && dialog.isShowing()) {
            System.out.println("  dialog shown while the task runs: " + ((MaterialDialog) dialog).getTitleView().getText()
                    + " / " + ((MaterialDialog) dialog).getContentView().getText());
        }
        View progress = screen.findViewById(R.id.progressBar);
        // Done means the progress bar is not visible and no dialog shows; a bar that stays visible
        // makes this wait the full ten seconds.
        waitFor(() -> progress.getVisibility() != View.VISIBLE
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Lets the main looper and the clock run until done, for ten seconds at most. */
    static void waitFor(BooleanSupplier done) {
        // Real time bounds the wait, since the looper's clock only moves when idleFor advances it.
        long end = System.currentTimeMillis() + 10_000;
        do {
            // Advances the shadow clock by 50 ms and runs whatever is due before checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives background threads, such as downloads, time to post their
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void report(Activity screen, boolean toasted) throws Exception {
        // Null means no snackbar view is attached to the screen.
        TextView snackbar = screen.findViewById(android.support.design.R.id.snackbar_text);
        if (snackbar != null) {
            System.out.println("  snackbar: " + snackbar.getText());
        }
        // Takes the next started intent and removes it, so a later call will not see it again.
        Intent started = shadowOf(screen).getNextStartedActivity();
        if (started != null) {
            Uri stream = started.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("  started: " + started.getAction() + ", type " + started.getType()
                    + ", package " + started.getPackage() + ", stream " + stream + ", data " + started.getData());
        }
        if (toasted) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Lists every file under STORAGE, including those of earlier taps, without singling out
        // the newest.
        try (java.util.stream.Stream<Path> files = Files.walk(STORAGE)) {
            files.filter(Files::isRegularFile).forEach(file -> System.out.println(
                    "  file: " + STORAGE.relativize(file) + " (" + file.toFile().length() + " bytes)"));
        }
        System.out.println("  finishing: " + screen.isFinishing());
    }

    private static void screenshot(Activity screen, File png) throws Exception {
        View window = screen.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing folders, so -Dshot must name a file in an
        // existing one.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
