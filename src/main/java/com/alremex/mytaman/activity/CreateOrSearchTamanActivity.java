/*
 * Lets a registering user either join an existing taman or create a new one. Search opens
 * `SearchTamanActivity` as a separate screen. Create places a `TamanProfileFragment` in CREATE
 * mode over this screen's fragment container.
 */
package com.alremex.mytaman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.TamanProfileFragment;
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask;

//Registration: the user joins an existing taman (search) or registers a new one (create)
public class CreateOrSearchTamanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_or_search_taman);

        Button btnSearchTaman = (Button) findViewById(R.id.btnSearchTaman);
        btnSearchTaman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateOrSearchTamanActivity.this, SearchTamanActivity.class));
            }
        });

        Button btnCreateTaman = (Button) findViewById(R.id.btnCreateTaman);
        btnCreateTaman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToCreateTaman();
            }
        });
    }

    private void proceedToCreateTaman() {
        // The empty string is passed in place of an existing taman's identifier, because a new
        // taman has none yet.
        TamanProfileFragment fragment = TamanProfileFragment.newInstance(CreateOrUpdateTamanListTask.ActionType.CREATE, "");
        // The fragment is added to the back stack, so Back removes it and shows the two choices
        // again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
        // The transaction is forced to run now so the fragment is attached before `loadData` is
        // called on it. Without this, `commit` would only schedule it.
        getSupportFragmentManager().executePendingTransactions();
        fragment.loadData();
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
