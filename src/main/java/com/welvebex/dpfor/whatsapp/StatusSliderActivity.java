/*
 * Shows a swipeable pager of status images taken from StatusActivity.infoList, starting at the
 * position passed in the intent. Floating buttons save the current image, share it, or share it to
 * one app. Each button may first show an interstitial ad and runs its task either at once or when
 * that ad closes. Each task downloads the image for the current pager index on a worker thread
 * through streamToBytes. It then writes a file under public external storage, and back on the main
 * thread hides the progress UI and shows a snackbar or starts a share intent. Tasks pass results
 * through activity fields such as array, file, outputFile and dialog, so a task's onPostExecute
 * depends on what its own doInBackground or onPreExecute just set.
 */
package com.welvebex.dpfor.whatsapp;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvebex.dpfor.whatsapp.adapters.CarouselStatusAdapter;
import com.welvebex.dpfor.whatsapp.model.WallModel;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The static view and paging fields are assigned in onCreate and, being static, hold the views and
 * values of whichever instance was created most recently.
 */
public class StatusSliderActivity extends AppCompatActivity {
    private static final String TAG = "StatusSliderActivity";
    public static ViewPager pager;
    public static ProgressBar progressBar;
    /**
     * total comes from the "count" extra and FIRST_PAGE from "position", which defaults to 0 when
     * absent.
     */
    public static int total, FIRST_PAGE;
    public static CarouselStatusAdapter adapter;
    public static final int LOOPS = 1000;
    /**
     * All three are read from the "title", "cat" and "app" extras in onCreate; title is also shown
     * in txt_title.
     */
    public static String Category, title, Application;
    public static TextView txt_title;
    Toolbar toolbar;
    MaterialDialog dialog;
    WallModel model;
    /**
     * winterstitialAd guards both the single-app share button and the general share button, so
     * both share one listener slot.
     */
    InterstitialAd download_ad, winterstitialAd, finterstitalAd;
    String str_device;
    FloatingActionButton fab_save, fab_share, fab_whatsapp, fab_setWallaper;
    FloatingActionMenu fab_menu;
    public byte[] gif_array;
    Bitmap img;
    /**
     * file is set by LongTask and outputFile by ShareTask in doInBackground, and each is read back
     * in the same task's onPostExecute.
     */
    File outputFile, file, gifFile;
    /**
     * Replaced in onCreate by the same list passed to the adapter, so a pager position indexes
     * straight into it.
     */
    List<WallModel> mResources = new ArrayList<>();
    InterstitialAd mInterstitialAd;
    CoordinatorLayout coordinatorLayout;
    public InputStream gifInputStream;
    /**
     * Static and overwritten by each index-based GIF task's doInBackground, so it holds the bytes
     * of the most recent such download.
     */
    public static byte[] array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //Setup Interstitial Add
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        // A freshly created ad is neither loading nor loaded, so each of these checks passes and
        // exactly one request is issued per ad in onCreate.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
        //Initialize Interstitail Add
        winterstitialAd = new InterstitialAd(this);
        winterstitialAd.setAdUnitId(getString(R.string.inter_ad_whatsapp_id));
        if (!winterstitialAd.isLoading() && !winterstitialAd.isLoaded())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            winterstitialAd.loadAd(adRequest);
        }

        //Initialize Interstitail Add
        finterstitalAd = new InterstitialAd(this);
        finterstitalAd.setAdUnitId(getString(R.string.inter_ad_facebook_id));
        if (!finterstitalAd.isLoading() && !finterstitalAd.isLoaded())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            finterstitalAd.loadAd(adRequest);
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.progressBar);

        // The banner is requested independently of the three interstitials.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The starting intent must carry extras, since getExtras() is dereferenced directly here
        // and again for "cat", "app" and "count".
        title = getIntent().getExtras().getString("title");

        Category = getIntent().getExtras().getString("cat");


        Application = getIntent().getExtras().getString("app");


        FIRST_PAGE = getIntent().getIntExtra("position", 0);
        // Logs only the list size, at error level, under the tag "image url".
        Log.e("image url", String.valueOf(StatusActivity.infoList.size()));
        total = getIntent().getExtras().getInt("count");
        mResources = StatusActivity.infoList;
        pager = findViewById(R.id.myviewpager);
        txt_title = findViewById(R.id.title);

        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // If the save ad is ready, tapping up shows it instead of leaving; closing it then runs
        // whatever listener the save button last installed, if any.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    onBackPressed();
                }
            }
        });

        txt_title.setText(title);
        // The adapter receives the same list as mResources and is also registered below as the
        // page change listener.
        adapter = new CarouselStatusAdapter(this, getSupportFragmentManager(),StatusActivity.infoList);
        pager.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        pager.addOnPageChangeListener(adapter);
        // Called after setAdapter so the starting index exists; an index past the list end is
        // clamped by ViewPager.
        pager.setCurrentItem(FIRST_PAGE);
        // One page is kept alive on each side of the current one.
        pager.setOffscreenPageLimit(1);
        pager.setClipToPadding(false);
        // Converts 40dp to pixels for this screen; at a density of 2.0 that is 80px, so the margin
        // becomes -80 and neighbouring pages overlap the current one, drawn into the padding
        // because clipping is off.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        pager.setPageMargin(-margin);
        fab_menu = findViewById(R.id.fab_menu);
        fab_save = findViewById(R.id.fab_save);
        fab_share = findViewById(R.id.fab_share);


        // Shows the ad if it is ready, otherwise shares the current image straight away.
        findViewById(R.id.fab_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (winterstitialAd != null) {
                    if (winterstitialAd.isLoaded())
                    {

                        winterstitialAd.show();
                    }
                    else{
                        // false pins the share intent to one package in GIFDownloadAndShareTask.
                        new GIFDownloadAndShareTask(false).execute(pager.getCurrentItem());

                    }



                } else {

                    new GIFDownloadAndShareTask(false).execute(pager.getCurrentItem());
                }

                // The listener is set after show(), but onAdClosed only fires when the user
                // dismisses the ad, so the share still runs then. fab_share replaces this same
                // listener, so the button tapped last decides which task runs on close. No further
                // loadAd call is made on this ad in this class.
                winterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        new GIFDownloadAndShareTask (false).execute(pager.getCurrentItem());
                    }
                });
            }
        });


        // Save flow: show the ad if ready, otherwise run LongTask on the current pager index.
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded())
                    {

                        mInterstitialAd.show();
                    }
                    else{

                            new LongTask().execute(pager.getCurrentItem());
                    }

                } else {

                    new LongTask().execute(pager.getCurrentItem());
                }

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {


                            // pager.getCurrentItem() is read when the ad closes, so a swipe during
                            // the ad changes which image is saved.
                            new LongTask().execute(pager.getCurrentItem());
                    }
                });
            }
        });

        // General share flow: uses the same ad as the single-app button and runs ShareTask, which
        // re-encodes the image as JPEG.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (winterstitialAd != null)
                {
                    if (winterstitialAd.isLoaded())
                    {

                        winterstitialAd.show();
                    }
                    else{

                        new ShareTask().execute(pager.getCurrentItem());
                    }



                }   else {

                    new ShareTask().execute(pager.getCurrentItem());
                }

                winterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        new ShareTask().execute(pager.getCurrentItem());
                    }
                });
            }
        });


    }

    private void showSnackbar(final File save_file, String folder) {

        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Image Saved Successfully in " + folder + " !", Snackbar.LENGTH_INDEFINITE)
                .setAction("View Image", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("file://" + save_file.getAbsolutePath());
                        intent.setDataAndType(uri, "image/*");
                        startActivity(intent);

                    }
                });

        snackbar.setActionTextColor(Color.YELLOW);

        View snackbarView = snackbar.getView();
        // Looks up the snackbar's text view by the design library's id so its colour can be set to
        // white.
        TextView textView = snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Shows the progress bar before the download; downloadandSetWall hides it again in
     * onPostExecute.
     */
    private void setWallpaper(int posi) {
        progressBar.setVisibility(View.VISIBLE);
        new downloadandSetWall().execute(posi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slider, menu);
        return true;
    }

    /**
     * action_cancle finishes the activity in both branches; the ad, when loaded, is shown just
     * before finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_cancle:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    finish();
                } else {

                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the image at an index through Picasso and applies it as the system wallpaper.
     */
    private class downloadandSetWall extends AsyncTask<Integer, Integer, Bitmap> {


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap result = null;
            try {
                // Picasso's get() blocks until the image is loaded, which is why it runs in
                // doInBackground; an IOException leaves result null.
                result = Picasso.with(StatusSliderActivity.this).load(mResources.get(params[0]).getImageUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();

            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressBar.setVisibility(View.GONE);

            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(StatusSliderActivity.this);

            // Requests the manager's own minimum width and height as the desired wallpaper size
            // before setting the bitmap.
            myWallpaperManager.suggestDesiredDimensions(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());

            try {
                myWallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();

            }

        }
    }


    /**
     * Downloads the raw bytes at a pager index and saves them unchanged as a .gif in the public
     * Downloads directory, then offers to open the file.
     */
    private class GIFDownloadTask extends AsyncTask<Integer, Integer, byte[]> {

        URL gifURL;

        @Override
        protected byte[] doInBackground(Integer... params) {

            try {
                gifURL = new URL(mResources.get(params[0]).getImageUrl());
                HttpURLConnection connection = (HttpURLConnection) gifURL.openConnection();
                // gifInputStream is an activity field shared by all download tasks. If opening
                // fails, the task ends with null, so nothing is written.
                gifInputStream = connection.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // streamToBytes returns null if reading fails partway, and onPostExecute then stops
            // without writing.
            array = streamToBytes(gifInputStream);
            return array;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            StatusSliderActivity.progressBar.setVisibility(View.GONE);
            if (bytes == null) {
                return;
            }
            // The name is "gifImage" followed by the current millisecond count, so saves made in
            // different milliseconds never share a name.
            File gifFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "gifImage" + System.currentTimeMillis() + ".gif");
            try {
                FileOutputStream fos = new FileOutputStream(gifFile);
                fos.write(array);
                fos.flush();
                fos.close();
                showSnackbar(gifFile, "Downloads");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StatusSliderActivity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }
    }


    /**
     * Downloads the bytes at a pager index, stores them without decoding in public Pictures, and
     * sends them through ACTION_SEND, pinned to one package unless isAllShare is true.
     */
    private class GIFDownloadAndShareTask extends AsyncTask<Integer, Integer, byte[]> {

        URL gifURL;
        Boolean isAllShare;


        public GIFDownloadAndShareTask(boolean isAllShare) {
            this.isAllShare = isAllShare;
        }

        @Override
        protected byte[] doInBackground(Integer... params) {

            try {
                gifURL = new URL(mResources.get(params[0]).getImageUrl());
                HttpURLConnection connection = (HttpURLConnection) gifURL.openConnection();
                gifInputStream = connection.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            array = streamToBytes(gifInputStream);
            return array;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // The dialog comes from showProgress in onPreExecute; it is dismissed before the null
            // check so it also closes when the download failed.
            dialog.dismiss();
            if (bytes == null) {
                return;
            }
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File gifFile = new File(path,
                    "StatusImage" + System.currentTimeMillis() + ".png");
            try {
                // Creates Pictures if it is absent; when it already exists mkdirs returns false,
                // which is ignored.
                path.mkdirs();
                FileOutputStream fos = new FileOutputStream(gifFile);
                fos.write(bytes);
                fos.flush();
                fos.close();
                Intent share = new Intent(Intent.ACTION_SEND);
                if (!isAllShare) {
                    // Throws NameNotFoundException when WhatsApp is not installed
                    getPackageManager().getPackageInfo(
                            "com.whatsapp", PackageManager.GET_META_DATA);
                    // Pinning the package sends the intent to that app directly, without a
                    // chooser.
                    share .setPackage("com.whatsapp");
                }

                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this directory; otherwise getUriForFile throws IllegalArgumentException.
                share.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getApplicationContext(), "com.welvebex.dpfor.whatsapp.fileprovider", gifFile));
                share.setType("image/*");
                startActivity(share);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getApplicationContext(), "WhatsApp not Installed",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           showProgress();
        }

    }

    /**
     * Builds an indeterminate progress dialog, since progress(true, 0) means no fixed maximum, and
     * stores it in dialog. Each call replaces the field, so only the latest dialog can be
     * dismissed by a task.
     */
    private void showProgress() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.title_sacing)
                .content(R.string.please_wait)
                .progress(true, 0);
        dialog = builder.build();
        dialog.show();
    }

    /**
     * Same download and save to Downloads as GIFDownloadTask, but then offers the file through an
     * unpinned ACTION_SEND instead of a snackbar.
     */
    private class GIFDownloadShareTask extends AsyncTask<Integer, Integer, byte[]> {

        URL gifURL;

        @Override
        protected byte[] doInBackground(Integer... params) {

            try {
                gifURL = new URL(mResources.get(params[0]).getImageUrl());
                HttpURLConnection connection = (HttpURLConnection) gifURL.openConnection();
                gifInputStream = connection.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            array = streamToBytes(gifInputStream);
            return array;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            progressBar.setVisibility(View.GONE);
            if (bytes == null) {
                return;
            }
            File gifFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "gifImage" + System.currentTimeMillis() + ".gif");
            try {
                FileOutputStream fos = new FileOutputStream(gifFile);
                fos.write(array);
                fos.flush();
                fos.close();
                Intent share = new Intent(Intent.ACTION_SEND);

                // The file lies in Downloads, so the provider's path configuration must cover that
                // directory as well.
                share.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getApplicationContext(), "com.welvebex.dpfor.whatsapp.fileprovider", gifFile));
                share.setType("image/*");
                startActivity(share);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * Downloads the image at a pager index, decodes it, and saves it as PNG in a Pictures
     * subfolder, returning the path or null.
     */
    private class LongTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            try {
                URL url = new URL(mResources.get(params[0]).getImageUrl());
                byte[] bytes = streamToBytes(url.openConnection().getInputStream());
                // Both a failed read (null bytes) and undecodable data leave img null, which is
                // turned into an IOException so the path below is skipped and null is returned.
                img = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (img == null) {
                    throw new IOException("No image at " + url);
                }

                File extStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Funny Gif for Whatsapp 2018");
                // mkdirs creates the Pictures subfolder when missing and quietly returns false
                // when it exists.
                extStorageDirectory.mkdirs();

                // The pattern has one-second resolution, so names are unique only down to the
                // second.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
                String str_date = dateFormat.format(new Date());

                file = new File(extStorageDirectory, "StatusImage" + str_date + ".png");
                OutputStream outStream = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                img.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                return file.getPath();

            } catch (IOException e) {
                // Every failure path ends here and returns null, which suppresses the snackbar.
                Log.e("saveImage()", e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);

            // A non-null path means doInBackground finished, so the file field was set by this
            // task.
            if (s != null) {
                showSnackbar(file, "Storage");
            }
        }
    }

    /**
     * Downloads the image at a pager index, decodes it, writes it to Downloads as a JPEG at
     * quality 100, and then offers it through an unpinned ACTION_SEND.
     */
    private class ShareTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {

            try {
                URL url = new URL(mResources.get(params[0]).getImageUrl());
                byte[] bytes = streamToBytes(url.openConnection().getInputStream());
                Bitmap bmp = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bmp == null) {
                    throw new IOException("No image at " + url);
                }

                // The name uses milliseconds, so repeated shares do not collide.
                outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Image" + System.currentTimeMillis() + ".jpg");

                FileOutputStream outPutStream = new FileOutputStream(outputFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
                outPutStream.flush();
                outPutStream.close();
                // The false owner-only flag makes the file readable by every user, not just this
                // app.
                outputFile.setReadable(true, false);
                return outputFile.getPath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // A null path means the download, decode or write failed, so no intent is started.
            if (s == null) {
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.welvebex.dpfor.whatsapp.fileprovider", outputFile));

            shareIntent.setType("image/*");
            startActivity(shareIntent);
        }
    }
    /**
     * Reads the whole stream into memory. Both the initial capacity and the read buffer are 1024 *
     * 3072 = 3,145,728 bytes. The loop stops when read returns -1. An empty stream gives an empty
     * array, and an IOException returns null, so a download that broke off is not taken for the
     * whole.
     */
    private byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024 * 3072);
        byte[] buffer = new byte[1024 * 3072];
        int len;
        try {
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return os.toByteArray();
    }

    /**
     * Takes a URL string rather than a pager index. On success it clears the current wallpaper and
     * opens the live-wallpaper picker preset to the NyanNyanService component.
     */
    private class GIFTask extends AsyncTask<String, Integer, byte[]> {
        URL gifURL;
        @Override
        protected byte[] doInBackground(String... params) {
            try {
                gifURL = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) gifURL.openConnection();
                gifInputStream = connection.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Stored in the public gif_array field as well as returned.
            gif_array = streamToBytes(gifInputStream);
            return gif_array;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            StatusSliderActivity.progressBar.setVisibility(View.GONE);
            if (bytes == null) {
                return;
            }
            WallpaperManager myWallpaperManager =  WallpaperManager.getInstance(StatusSliderActivity.this);
            try {
                // Restores the system default wallpaper; an IOException is only logged, and the
                // picker still opens.
                myWallpaperManager.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The component extra makes the picker open on that service instead of the full list.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(StatusSliderActivity.this, NyanNyanService.class));
            Log.i("Intent....","...."+intent);

            startActivity(intent);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StatusSliderActivity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Sets the bar to the first reported value.
            StatusSliderActivity.progressBar.setProgress(values[0]);
        }
    }
}
