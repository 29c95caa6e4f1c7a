/*
 * Shows the logged-in user's name and avatar, with buttons to edit the profile, open house call
 * contacts and quit the taman. onCreateView finds the views and attaches click listeners. loadData
 * fills the name, using the device contact name when it is empty, and queues the avatar download.
 * The image downloader calls back into updateImage, which sets a rounded avatar. A tap on the quit
 * button runs QuitTamanTask without clearing data after a confirmation, and a long press runs it
 * with clearData set; the task reports back through quitTamanCleanup.
 */
package com.alremex.mytaman.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.HouseCallContactsActivity;
import com.alremex.mytaman.activity.ProfileActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager;
import com.alremex.mytaman.util.asyncTask.Taman.QuitTamanTask;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class PreProfileFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate, QuitTamanTask.QuitTamanTaskDelegate {

    /**
     * Passed as the QuitTamanTask delegate from inside dialog listeners, where `this` would be the
     * listener.
     */
    PreProfileFragment preProfileFragment = this;

    TextView txtName;
    ImageViewWrapper<ImageView> profileImgViewRef;

    public PreProfileFragment() {
        // Required empty public constructor
        this.setTitle("User Profile");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PreProfileFragment.
     */
    public static PreProfileFragment newInstance() {
        PreProfileFragment fragment = new PreProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int viewProfileID = R.id.viewProfile;
        int txtNameID = R.id.txtName;
        // These two IDs, and btnQuitTaman below, resolve through my.tm.tmone.R, while the other
        // views use the app's own R class.
        int imgProfileID = my.tm.tmone.R.id.imgProfile;


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pre_profile, container, false);

        View viewProfile = view.findViewById(viewProfileID);
        txtName = (TextView) view.findViewById(txtNameID);
        profileImgViewRef = new ImageViewWrapper<ImageView>((ImageView) view.findViewById(imgProfileID));

        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToProfile();
            }
        });

        int btnQuitTamanID = my.tm.tmone.R.id.btnQuitTaman;
        Button btnQuitTaman = (Button) view.findViewById(btnQuitTamanID);

        // If the layout lacks the quit button, no quit action is wired, and the same holds for the
        // contacts button below.
        if (btnQuitTaman != null) {

            btnQuitTaman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuitTamanConfirmationDialog(Taman.getCurrentTaman());
                }
            });

            // long press also clears local data
            btnQuitTaman.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showQuitTamanWithClearDataConfirmationDialog(Taman.getCurrentTaman());
                    // Returning true consumes the long press, so the plain click listener does not
                    // also run.
                    return true;
                }
            });
        }

        int btnHouseCallContactID = R.id.btnHouseCallContacts;
        Button btnHouseCallContact = (Button) view.findViewById(btnHouseCallContactID);

        if (btnHouseCallContact != null) {
            btnHouseCallContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contacts screen opens without a transition animation and receives the
                    // user's address under the extra key "address".
                    Intent houseCallContactsIntent = new Intent(getBaseActivity(), HouseCallContactsActivity.class);
                    houseCallContactsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    houseCallContactsIntent.putExtra("address", LoginUser.getCurrentUser().address);
                    startActivity(houseCallContactsIntent);
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onShow();
    }

    @Override
    public void loadData() {
        Log.d(getClass().getSimpleName(), "loadData");
        LoginUser currentUser = LoginUser.getCurrentUser();

        // An empty name is replaced by the device contact name and written back into the shared
        // LoginUser object, so later readers see it too; a null name would throw here.
        if (currentUser.name.equalsIgnoreCase("")) {
            currentUser.name = Util.StringUtils.getContactDisplayName();
        }
        String name = currentUser.name;

        txtName.setText(name);

        // This fragment is the delegate, so the downloaded bitmap arrives in updateImage.
        DownloadImageTaskManager.commonManager.enqueue(profileImgViewRef.get(), currentUser.imageUrl, false, this);


    }

    public void proceedToProfile() {
        Intent profileIntent = new Intent(getBaseActivity(), ProfileActivity.class);
        // The action is sent as the enum constant's name string; the result comes back under
        // request code PROFILE_INFO_REQUIRE_UPDATE.
        profileIntent.putExtra("profileAction", CreateOrUpdateUserTask.ActionType.UPDATE.name());
        startActivityForResult(profileIntent, BaseTabActivity.PROFILE_INFO_REQUIRE_UPDATE);
    }

    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String url, boolean fromFile) {
        try {
            // The imageView argument is ignored, and the bitmap always goes to this fragment's
            // avatar view; any exception while building or setting the drawable is printed and
            // swallowed.
            profileImgViewRef.get().setImageDrawable(new RoundedAvatarDrawable(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showQuitTamanConfirmationDialog(final Taman taman) {
        // "Yes" runs QuitTamanTask with clearData false; "No" is given no listener.
        PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), "Quit Taman", "Are you sure?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View v) throws Exception {
                QuitTamanTask task = new QuitTamanTask(getBaseActivity(), preProfileFragment, false);
                task.execute();
            }
        }, "No", null);
    }

    private void showQuitTamanWithClearDataConfirmationDialog(final Taman taman) {
        PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), "Quit Taman and clear local data", "Are you sure?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View v) throws Exception {
                // Same dialog as the plain quit, but the task gets clearData true.
                QuitTamanTask task = new QuitTamanTask(getBaseActivity(), preProfileFragment, true);
                task.execute();
            }
        }, "No", null);
    }

    @Override
    public void quitTamanCleanup(boolean clearData) {

    }
}
