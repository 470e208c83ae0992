/*
 * Shows a category's images as a ViewPager carousel over ExploreCategoryActivity.infoList, opening
 * at the page given in the launching intent, and lets the user save, share or send the current
 * image to WhatsApp. Each floating button shows an interstitial if one is loaded and starts its
 * AsyncTask when the ad closes; otherwise it starts the task at once, passing
 * pager.getCurrentItem() as an index into mResources. The tasks download over URL connections in
 * doInBackground, read bodies with streamToBytes, and write files to the public Downloads or
 * Pictures directories. Back on the main thread they show a snackbar or fire an ACTION_SEND intent
 * through FileProvider. Progress shows on the static progressBar, or on the MaterialDialog that
 * showProgress must create before GIFDownloadAndShareTask dismisses it.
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
import com.welvebex.dpfor.whatsapp.adapters.CarouselPagerCatAdapter;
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

public class SliderCategoryActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    /**
     * Static, so these are held at class level rather than per instance; onCreate reassigns
     * adapter, pager, txt_title and progressBar each time the activity is created.
     */
    public static CarouselPagerCatAdapter adapter;
    WallModel model;
    private static final String TAG = "SliderPagerCatActivity";
    public static final int LOOPS = 1000;
    /**
     * onCreate replaces this empty list with the same list object the adapter pages over, so a
     * pager position is also an index here.
     */
    List<WallModel> mResources = new ArrayList<>();
    public static ViewPager pager;
    public static String title, Category, Application;
    public static int total, FIRST_PAGE;
    public static byte[] array; // store all gif bytes
    public static TextView txt_title;
    /**
     * Shared by the GIF tasks, which set it in doInBackground and read it straight after in the
     * same method; tasks started with execute() run their background work one at a time on
     * AsyncTask's serial executor.
     */
    public InputStream gifInputStream;
    public byte[] gif_array;

    Bitmap img;
    /**
     * outputFile is set by ShareTask and file by LongTask; each task's onPostExecute reads its
     * field back instead of using the returned path.
     */
    File outputFile;
    File file;
    File gifFile;
    /**
     * Created only by showProgress, and dismissed by GIFDownloadAndShareTask.onPostExecute.
     */
    MaterialDialog dialog;
    String str_device;

    public static ProgressBar progressBar;

    InterstitialAd mInterstitialAd, download_ad, winterstitialAd, finterstitalAd;


    // floating action button
    FloatingActionMenu fab_menu;
    FloatingActionButton fab_save, fab_share, fab_whatsapp, fab_setWallaper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // mInterstitialAd gates the back arrow, the save button and the cancel menu item;
        // winterstitialAd gates the WhatsApp and share buttons. Each one is requested once here,
        // on a fresh object.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }


        winterstitialAd = new InterstitialAd(this);
        winterstitialAd.setAdUnitId(getString(R.string.inter_ad_whatsapp_id));
        if (!winterstitialAd.isLoading() && !winterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            winterstitialAd.loadAd(adRequest);
        }

        finterstitalAd = new InterstitialAd(this);
        finterstitalAd.setAdUnitId(getString(R.string.inter_ad_facebook_id));
        if (!finterstitalAd.isLoading() && !finterstitalAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            finterstitalAd.loadAd(adRequest);
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar =  findViewById(R.id.progressBar);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The intent must carry extras, or getExtras() is null; missing string keys give null, and
        // a missing "count" gives 0.
        title = getIntent().getExtras().getString("title");
        Category = getIntent().getExtras().getString("cat");
        Application = getIntent().getExtras().getString("app");
        // Page to open on, 0 if absent; setCurrentItem below uses it.
        FIRST_PAGE = getIntent().getIntExtra("position", 0);
        Log.e("image url", String.valueOf(ExploreCategoryActivity.infoList.size()));

        total = getIntent().getExtras().getInt("count");
        // Must be loaded before this activity starts, because the adapter and every task index
        // into this same list.
        mResources = ExploreCategoryActivity.infoList;
        pager =  findViewById(R.id.myviewpager);
        txt_title = findViewById(R.id.title);

        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the ad is shown the activity stays open; only the else branch leaves the
                // screen.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {

                    onBackPressed();
                }
            }
        });

        txt_title.setText(title);


        adapter = new CarouselPagerCatAdapter(this, getSupportFragmentManager(), ExploreCategoryActivity.infoList);


        pager.setAdapter(adapter);
        // The adapter is also the pager's page-change listener, so it receives page callbacks for
        // this pager.
        adapter.notifyDataSetChanged();

        pager.addOnPageChangeListener(adapter);

        pager.setCurrentItem(FIRST_PAGE);
        // Keeps one page on each side of the current one alive, which the negative margin below
        // lets the user see.
        pager.setOffscreenPageLimit(1);

        // Set margin for pages as a negative number, so a part of next and
        // previous pages will be showed
        pager.setClipToPadding(false);
        // Converts 40dp to pixels for this screen; at a density of 2.0 this gives 80 px, so pages
        // overlap by 80 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        pager.setPageMargin(-pageMargin);


        //floating action button
        fab_menu = findViewById(R.id.fab_menu);
        fab_save = findViewById(R.id.fab_save);
        fab_share = findViewById(R.id.fab_share);
        findViewById(R.id.fab_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passing false limits the share to WhatsApp. The download then starts either now
                // or when the ad is closed.
                if (winterstitialAd != null && winterstitialAd.isLoaded()) { //admob ad
                    winterstitialAd.show();
                } else {

                    new GIFDownloadAndShareTask(false).execute(pager.getCurrentItem());

                }


                // The listener is attached after show(), and is replaced on every click, so
                // closing the ad runs the task for whatever page is current at that moment.
                winterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        new GIFDownloadAndShareTask(false).execute(pager.getCurrentItem());
                    }
                });
            }
        });


        //save file


        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save path: the ad, if loaded, is shown first, and LongTask runs from onAdClosed;
                // otherwise the save starts straight away.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) { //admob ad
                    mInterstitialAd.show();
                } else {

                    new LongTask().execute(pager.getCurrentItem());
                }


                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        new LongTask().execute(pager.getCurrentItem());
                    }
                });
            }
        });


        //share file

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share path, through the same winterstitialAd as the WhatsApp button; each click
                // resets its listener to run ShareTask.
                if (winterstitialAd != null && winterstitialAd.isLoaded()) { //admob ad
                    winterstitialAd.show();
                } else {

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

    /**
     * Re-encodes the current image as a JPEG in Downloads and offers it to any app through a
     * chooserless ACTION_SEND.
     */
    private class ShareTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... position) {

            try {
                // Any failure here is only printed, and null is returned, so onPostExecute shares
                // nothing.
                URL url = new URL(mResources.get(position[0]).getImageUrl());
                byte[] bytes = streamToBytes(url.openConnection().getInputStream());
                // Both an interrupted read (null bytes) and data BitmapFactory cannot decode end
                // up as bmp == null.
                Bitmap bmp = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bmp == null) {
                    throw new IOException("No image at " + url);
                }

                // Names the file by millisecond timestamp, so repeated shares create separate
                // files rather than overwriting.
                outputFile = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "Image" + System.currentTimeMillis() + ".jpg");
                FileOutputStream outPutStream = new FileOutputStream(outputFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
                outPutStream.flush();
                outPutStream.close();
                // Makes the file readable by all users, not only by the owner.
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
        protected void onPostExecute(String valueReturn) {
            super.onPostExecute(valueReturn);
            progressBar.setVisibility(View.GONE);
            if (valueReturn == null) {
                return;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                            getApplicationContext(),
                            "com.welvebex.dpfor.whatsapp.fileprovider",
                            outputFile));
            shareIntent.setType("image/*");
            startActivity(shareIntent);
        }

    }

    // downloads a GIF to Downloads and shares it
    private class GIFDownloadShareTask extends AsyncTask<Integer, Integer, byte[]> {
        /**
         * Writes the GIF bytes unchanged, so the animation survives; ShareTask decodes and
         * re-encodes to JPEG, which keeps only one frame.
         */
        URL gifURL;
        @Override
        protected byte[]  doInBackground(Integer... position) {
            try {
                gifURL = new URL(mResources.get(position[0]).getImageUrl());
                HttpURLConnection connection = (HttpURLConnection) gifURL.openConnection();
                // gifInputStream is a shared field. If opening fails, the catch prints it and the
                // task ends with null, so nothing is written.
                gifInputStream = connection.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // The static array and the returned bytes are the same object, so onPostExecute writes
            // the same data whichever it uses.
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
                // If any write step throws, the catch only prints it and no share intent is sent.
                fos.write(array);
                fos.flush();
                fos.close();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                getApplicationContext(),
                                "com.welvebex.dpfor.whatsapp.fileprovider",
                                gifFile));
                shareIntent.setType("image/*");
                startActivity(shareIntent);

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
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }

    // downloads a GIF and saves it to Downloads
    private class GIFDownloadTask extends AsyncTask<Integer, Integer, byte[]> {
        /**
         * Same download as GIFDownloadShareTask, but the result is saved and announced with a
         * snackbar instead of shared.
         */
        URL gifURL;
        @Override
        protected byte[]  doInBackground(Integer... position) {
            try {
                gifURL = new URL(mResources.get(position[0]).getImageUrl());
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

                // The folder argument only fills the snackbar text; the path comes from gifFile.
                showSnackbar(gifFile,"Downloads");

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show progress bar

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }
    /**
     * Downloads the current item and shares it, either only to WhatsApp or, when isAllShare is
     * true, to any app that accepts images.
     */
    private class GIFDownloadAndShareTask extends AsyncTask<Integer, Integer, byte[]> {
        URL gifURL;
        Boolean isAllShare;

        public GIFDownloadAndShareTask(boolean isAllShare) {
            this.isAllShare = isAllShare;
        }

        @Override
        protected byte[]  doInBackground(Integer... position) {
            try {

                gifURL = new URL(mResources.get(position[0]).getImageUrl());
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

            // dialog is set by showProgress in onPreExecute, which runs before this, so it is not
            // null here.
            dialog.dismiss();
            if (bytes == null) {
                return;
            }
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The bytes are written as-is, so the content keeps the server's format whatever the
            // .png name says.
            File file = new File(path, "DP"+System.currentTimeMillis() + ".png");
            try {
                // Pictures may not exist yet, and FileOutputStream fails on a missing parent
                // directory.
                path.mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.flush();
                fos.close();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The WhatsApp check runs after the file is written, so the file stays on disk
                // even when the toast below is shown.
                if (!isAllShare) {
                    // throws NameNotFoundException when WhatsApp is missing
                    getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    shareIntent.setPackage("com.whatsapp");
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                getApplicationContext(),
                                "com.welvebex.dpfor.whatsapp.fileprovider",
                                file));



                shareIntent.setType("image/*");
                startActivity(shareIntent);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                // Reached only when isAllShare is false and the package lookup fails.
                Toast.makeText(getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress();
        }
    }

    /**
     * Takes a URL string rather than a list position; on success it clears the current wallpaper
     * and opens the system live-wallpaper preview for NyanNyanService.
     */
    private class GIFTask extends AsyncTask<String,Integer,byte[]> {
        URL gifURL;
        @Override
        protected byte[] doInBackground(String... params) {
            try{
                gifURL = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection)gifURL.openConnection();
                gifInputStream = connection.getInputStream();
            }catch(MalformedURLException e){
                e.printStackTrace();
                return null;
            }catch(IOException e){
                e.printStackTrace();
                return null;
            }
            // Uses gif_array rather than the static array field that the other GIF tasks share.
            gif_array = streamToBytes(gifInputStream);
            return gif_array;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);

            progressBar.setVisibility(View.GONE);
            if (bytes == null) {
                return;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(SliderCategoryActivity.this);
            try {
                // A failed clear is only printed; the live-wallpaper preview is still started.
                wallpaperManager.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(SliderCategoryActivity.this, NyanNyanService.class));
            Log.i("Intent....", "...." + intent);
            startActivity(intent);

            }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress){
            super.onProgressUpdate(progress);

            // Only runs if publishProgress is called; doInBackground here does not call it.
            progressBar.setProgress(progress[0]);
        }
        }

    /**
     * Reads the whole stream into memory until read() returns -1. An IOException partway through
     * returns null, so a download that broke off is not taken for the whole. A null stream throws
     * NullPointerException, which the catch here does not cover. The stream is not closed here.
     */
    private byte[] streamToBytes(InputStream is) {
        // Each call allocates two 3 MB blocks (1024 * 3072 = 3,145,728 bytes). For a 5 MB body,
        // the buffer is refilled at least twice and the output stream grows past its initial
        // capacity.
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024 * 3072);
        byte[] buffer = new byte[1024 * 3072];
        int len;
        try {
            // read(byte[]) blocks until at least one byte arrives or the stream ends, so a 0
            // return does not stop the loop early.
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return os.toByteArray();
    }

    /**
     * Started only by setWallpaper, which shows the progress bar itself because this task has no
     * onPreExecute.
     */
    private class downloadandSetWall extends AsyncTask<Integer, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(Integer... position) {
            Bitmap b = null;
            try {
                // Picasso's get() loads synchronously, which is why it runs in doInBackground; on
                // an IOException b stays null.
                b = Picasso.with(SliderCategoryActivity.this).load(mResources.get(position[0]).getImageUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressBar.setVisibility(View.GONE);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(SliderCategoryActivity.this);

            // Suggests the manager's own reported minimums as the desired size before the bitmap
            // is set.
            wallpaperManager.suggestDesiredDimensions(wallpaperManager.getDesiredMinimumWidth(), wallpaperManager.getDesiredMinimumHeight());

            try {
                wallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // downloads the image and saves it to Pictures

    private class LongTask extends AsyncTask<Integer, Void, String> {
        /**
         * Decodes the current image and stores it as a PNG in a named folder under Pictures.
         */
        @Override
        protected String doInBackground(Integer... position) {

            try {
                URL url = new URL(mResources.get(position[0]).getImageUrl());
                byte[] bytes = streamToBytes(url.openConnection().getInputStream());
                // As in ShareTask, a failed read and undecodable data both leave img null, which
                // becomes an IOException below.
                img = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (img == null) {
                    throw new IOException("No image at " + url);
                }

                File extStorageDirectory = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "Funny Gif for Whatsapp 2018");

                // mkdirs does nothing if the folder already exists; the FileOutputStream below
                // fails if it could not be created.
                extStorageDirectory.mkdirs();
                // The name has one-second resolution, so two saves in the same second get the same
                // name and the second overwrites the first.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMdd_HH_mm_ss");
                String currentTimeStamp = dateFormat.format(new Date());
                // Stored in the field so onPostExecute can pass it to showSnackbar. If the save
                // failed, null is returned and no snackbar is shown.
                file = new File(extStorageDirectory, "DP" + currentTimeStamp + ".png");

                OutputStream outStream = new FileOutputStream(file);

                // PNG is lossless, so the quality value 100 has no effect on the output.
                img.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                return file.getPath();

            } catch (IOException e) {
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
        protected void onPostExecute(String valueReturn) {
            super.onPostExecute(valueReturn);
            progressBar.setVisibility(View.GONE);

            if (valueReturn != null) {
                // The folder argument only changes the message text.
                showSnackbar(file,"Storage");
            }
        }

    }


    private void showSnackbar(File save_file, String folder) {
        // LENGTH_INDEFINITE keeps the snackbar on screen until the user acts on it, or until
        // another snackbar replaces it.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Image Saved Successfully in "+folder+" !",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("View Image", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("file://" + save_file.getAbsolutePath());
                        intent.setDataAndType(uri, "image/*");
                        startActivity(intent);
                    }
                });

        snackbar.setActionTextColor(Color.YELLOW);
        View snackBarView = snackbar.getView();
        // snackbar_text is the message view inside the support design library's snackbar layout,
        // which is why the colour can be changed here.
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    // set wallpaper
    private void setWallpaper(int position) {

        // The task hides the progress bar again in its onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
        new downloadandSetWall().execute(position);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slider, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow does not reach this method, because the toolbar's own navigation listener
        // handles it.
        switch (item.getItemId() ) {

            case R.id.action_cancle:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // finish() runs even when the ad is shown, so the ad appears over a screen that is
                // already closing.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    //show progress dialog

    private void showProgress() {
        // progress(true, 0) makes the dialog indeterminate, with no numeric progress to update.
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this).title(R.string.title_sacing).content(R.string.please_wait).progress(true, 0);
        dialog = mBuilder.build();
        dialog.show();
    }


}
