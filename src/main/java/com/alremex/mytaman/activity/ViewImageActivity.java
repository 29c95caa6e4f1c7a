/*
 * Passes one image to ShowImageFragment.showImage and finishes when its handler reports the image
 * dismissed. When the caller gives an empty url, the cached picked image is added again under
 * IMAGE_RETRIEVAL_KEY and that key is shown instead. Tapping Send finishes with RESULT_OK and
 * sendImageFlag set to true. Dismissing finishes without setting a result, so a caller that
 * started this for a result gets RESULT_CANCELED.
 */
package com.alremex.mytaman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.ShowImageFragment;
import com.alremex.mytaman.util.cache.ImageCache;

//Shows a picked image (or the image at "url") full screen before it is sent; "Send" returns sendImageFlag
public class ViewImageActivity extends BaseActivity {

    private static final String ARG_URL = "url";
    private static final String SELECTED_IMAGE_CACHE_NAME = "SelectGalleryImage-SelectGalleryImageHelper";
    private static final String IMAGE_RETRIEVAL_KEY = "IMAGE_RETRIEVAL_KEY";

    /**
     * Callers must pass a non-null url, because onCreate compares it to the empty string before
     * doing anything else.
     */
    public static Intent newInstance(Activity activity, String url) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        intent.putExtra(ARG_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        String url = getIntent().getStringExtra(ARG_URL);
        if (url.equals("")) {
            //the picked image is handed over through the image cache
            ImageCache.add(IMAGE_RETRIEVAL_KEY, ImageCache.get(SELECTED_IMAGE_CACHE_NAME));
            // From here on url holds the cache key just written, and that key is what
            // ShowImageFragment.showImage receives.
            url = IMAGE_RETRIEVAL_KEY;
        }

        ShowImageFragment.showImage(this, "", url, new ShowImageFragment.ImageHandler() {
            @Override
            public void imageDismissed() {
                finish();
            }

            @Override
            public void showImage(String imageURL) {
            }
        });

        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("sendImageFlag", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
