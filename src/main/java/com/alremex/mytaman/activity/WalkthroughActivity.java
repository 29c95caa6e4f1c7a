/*
 * Pages through an array of layout ids passed as the "layouts" extra, swapping the content view on
 * each tap and finishing with RESULT_OK after the last one.
 */
package com.alremex.mytaman.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

//First-run walkthrough: shows the given layouts ("layouts" extra) one after the other, a tap moves on
public class WalkthroughActivity extends BaseActivity {

    public static final int WALKTROUGH_REQUEST = 8001;

    private int[] layouts;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        layouts = getIntent().getIntArrayExtra("layouts");

        setContentView(layouts[page]);
        // The listener sits on the content container rather than on an inflated layout, so it
        // keeps working after setContentView swaps the children.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
    }

    private void nextPage() {
        // With three layouts, the third tap makes page 3 and finishes.
        page++;
        if (page < layouts.length) {
            setContentView(layouts[page]);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
