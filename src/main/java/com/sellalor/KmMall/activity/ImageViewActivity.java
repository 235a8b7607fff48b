/*
 * Shows a full-screen pager over the product image list passed in the serializable extra "array",
 * with a page counter and a button that saves the current image. The page callbacks keep filePath
 * pointing at the image of the current page. The save button runs DownloadImage, which fetches
 * that image into the disk cache under an MD5-based .jpg name, inserts it into the MediaStore and
 * asks the media scanner to scan the file. Tapping an image closes the activity.
 */
package com.sellalor.KmMall.activity;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.LoopImageViewAdapter;
import com.sellalor.KmMall.model.entity.CommodityDetailImageListEntity;
import com.sellalor.KmMall.util.FileUtil;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageViewActivity extends Activity {

    private ViewPager viewPager;
    private TextView mIndicators;
    private LoopImageViewAdapter mPagerAdapter;
    private CommodityDetailImageListEntity entity;
    private FileUtil fileUtil;
    /**
     * URL of the image on the page most recently scrolled or selected, updated by both page
     * callbacks.
     */
    private String filePath;
    private MediaScannerConnection connection;
    private Button mDownloadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        entity = (CommodityDetailImageListEntity) getIntent().getSerializableExtra("array");
        fileUtil = new FileUtil(this);
        initView();
        setListener();
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows a 1-based counter, so position 0 of 5 images reads "1/5". This also runs
                // during a drag, when position is the page at the left edge.
                mIndicators.setText((position + 1) + "/" + entity.getReturnObject().getProdutImageList().size());
                filePath = entity.getReturnObject().getProdutImageList().get(position).getImgPath1();
            }

            @Override
            public void onPageSelected(int position) {
                mIndicators.setText((position + 1) + "/" + entity.getReturnObject().getProdutImageList().size());
                filePath = entity.getReturnObject().getProdutImageList().get(position).getImgPath1();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mDownloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new task for each tap, because an AsyncTask instance can be executed
                // only once.
                new DownloadImage().execute();
            }
        });
        mPagerAdapter.setCallBack(new LoopImageViewAdapter.CallBack() {
            @Override
            public void imageOnClick() {
                ImageViewActivity.this.finish();
            }
        });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicators = (TextView) findViewById(R.id.indicator);
        mDownloadImage = (Button) findViewById(R.id.download_image);
        mPagerAdapter = new LoopImageViewAdapter(viewPager);
        viewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setList(entity.getReturnObject().getProdutImageList());
        mPagerAdapter.stop();
    }

    /**
     * Runs the download on a background thread and registers the result on the main thread. The
     * cache name is the MD5 of the URL plus ".jpg", so the same URL always maps to the same cache
     * file.
     */
    private class DownloadImage extends AsyncTask<Object, Void, Boolean> {
        private File file;

        @Override
        protected Boolean doInBackground(Object... params) {
            file = fileUtil.getDiskCacheDir(MD5Util.encrypt(filePath) + ".jpg");
            return ImageLoader.download(filePath, file);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                try {
                    // Adds the file to the system image store. A FileNotFoundException here skips
                    // both the scan and the success toast.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getPath(), null, null);
                    MediaScannerUtil scannerClient = new MediaScannerUtil(file.getPath());
                    connection = new MediaScannerConnection(ImageViewActivity.this, scannerClient);
                    // The client needs this connection to call scanFile and disconnect, so it is
                    // handed over after both objects are created.
                    scannerClient.connection = connection;
                    // The scan starts from onMediaScannerConnected once connected
                    connection.connect();
                    ToastUtil.showToast("下载成功");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles a single scan: once connected it scans mPath as a JPEG image, and it disconnects
     * when the scan completes.
     */
    private class MediaScannerUtil implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mPath;
        private MediaScannerConnection connection;

        public MediaScannerUtil(String path) {
            mPath = path;
        }

        public void onMediaScannerConnected() {
            // Uses this client's own connection, set when the connection is created.
            connection.scanFile(mPath, "image/jpg");
        }

        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }


    }
}
