/*
 * Builds a two-button (positive/negative) dialog fragment and adds it to an activity. A static
 * buildAndShow call first runs setup, which stores the title, message, button texts and listeners,
 * and attaches the fragment to each non-null listener. The nine-argument overload also stores the
 * grey-out flags, and then show adds the fragment to the activity's fragment manager. Later, the
 * framework calls onCreateDialog, and buildDialogView reads those stored fields to fill the
 * inflated layout. Every field must therefore be set before show runs. Subclasses override
 * buildDialogView to use their own layout inside the same AlertDialog shell.
 */
package com.alremex.mytaman.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;

public class PositiveNegativeDialogFragment extends AbstractCustomDialogFragment {
    /**
     * setButtonListener overwrites these texts with whatever the caller passes, including null.
     * The defaults therefore survive only on an instance that never goes through setup.
     */
    String positiveButtonText="Yes";
    String negativeButtonText="No";

    Button positiveButton;
    Button negativeButton;

    MyDialogOnClickListener positiveButtonListener;
    MyDialogOnClickListener negativeButtonListener;

    /**
     * These flags stay false unless the nine-argument buildAndShow sets them. They are read only
     * while the view is being built.
     */
    boolean positiveGreyedOut;
    boolean negativeGreyedOut;

    /**
     * This listener is shared and replaces any null caller listener, for either button. setup
     * never assigns its dialog field.
     */
    private MyDialogOnClickListener defaultButtonListener=new MyDialogOnClickListener();

    /**
     * Stores title and message in the arguments bundle. setup passes empty strings here and
     * applies the real title and message through setTitle and setMessage instead.
     */
    private static PositiveNegativeDialogFragment newInstance(String title, String message) {
        PositiveNegativeDialogFragment frag = new PositiveNegativeDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is themed with DialogStyle. The whole content comes from buildDialogView, so
        // a subclass swaps the layout without changing how the dialog is built.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        View myView=buildDialogView();
        builder.setView(myView);
        return builder.create();
    }

    @Override
    protected View buildDialogView(){
        return buildNewDialogView();
    }

    private View buildNewDialogView(){
        // Inflated with no parent, because builder.setView in onCreateDialog attaches it.
        View myView=getActivity().getLayoutInflater().inflate(R.layout.fragment_alarm_positive_negative_dialog, null);
        tvTitle=(TextView)myView.findViewById(R.id.title);
        tvMessage=(TextView)myView.findViewById(R.id.message);
        imagePlaceholder=(ViewStub)myView.findViewById(R.id.dialogTitleImageStub);

        setTitle(title);
        setMessage(message);
        setTitleImage();

        positiveButton=(Button)myView.findViewById(R.id.positiveButton);
        negativeButton=(Button)myView.findViewById(R.id.negativeButton);

        setButton(positiveButton, positiveButtonText, positiveButtonListener);
        setButton(negativeButton, negativeButtonText, negativeButtonListener);

        // Greying only replaces the button's background or tint after setButton. The text and
        // listener assigned above stay in place.
        if(positiveGreyedOut){
            setButtonColor(this, positiveButton);
        }
        if(negativeGreyedOut){
            setButtonColor(this, negativeButton);
        }

        return myView;
    }

    /**
     * On API 21 and later, the existing background is tinted with a grey colour list. Older
     * versions replace the background with a grey drawable. The fragment argument is used only to
     * reach resources.
     */
    static void setButtonColor(AbstractCustomDialogFragment context, Button button) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            button.setBackgroundTintList(context.getResources().getColorStateList(R.color.materialGrey600));
        } else {
            button.setBackground(context.getResources().getDrawable(R.drawable.mybutton_grey));
        }
    }

    private void setPositiveButton(String text, MyDialogOnClickListener listener){
        this.positiveButtonText=text;
        positiveButtonListener=listener;
    }

    private void setNegativeButton(String text, MyDialogOnClickListener listener){
        this.negativeButtonText=text;
        negativeButtonListener=listener;
    }

    private void setButtonGreyedOut(boolean positive, boolean negative){
        this.positiveGreyedOut=positive;
        this.negativeGreyedOut=negative;
    }

    /**
     * Shows the dialog with both buttons in normal colours.
     */
    public static void buildAndShow(BaseActivity activity, String title, String message, String positiveButtonText, MyDialogOnClickListener positiveButtonListener, String negativeButtonText, MyDialogOnClickListener negativeButtonListener) {
        PositiveNegativeDialogFragment frag=setup(title, message, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener);
        show(activity,title,message,frag);
    }

    /**
     * The grey-out flags are set after setup but before show, so they are already stored when
     * onCreateDialog builds the view.
     */
    public static void buildAndShow(BaseActivity activity, String title, String message, String positiveButtonText, boolean positiveButtonGreyedOut, MyDialogOnClickListener positiveButtonListener, String negativeButtonText, boolean negativeButtonGreyedOut, MyDialogOnClickListener negativeButtonListener) {
        PositiveNegativeDialogFragment frag=setup(title, message, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener);
        frag.setButtonGreyedOut(positiveButtonGreyedOut, negativeButtonGreyedOut);
        show(activity,title,message,frag);
    }

    private static PositiveNegativeDialogFragment setup(String title, String message, String positiveButtonText, MyDialogOnClickListener positiveButtonListener, String negativeButtonText, MyDialogOnClickListener negativeButtonListener) {
        // Created with empty arguments; the real title and message are applied through the setters
        // on the next lines.
        PositiveNegativeDialogFragment frag = PositiveNegativeDialogFragment.newInstance("", "");
        frag.setTitle(title);
        frag.setMessage(message);
        // Each non-null listener gets a reference to this fragment, so its click handling can
        // reach the dialog it belongs to. Null listeners are replaced by defaultButtonListener in
        // setButtonListener.
        if(positiveButtonListener!=null) {
            positiveButtonListener.dialog = frag;
        }
        if(negativeButtonListener!=null) {
            negativeButtonListener.dialog = frag;
        }
        frag.setButtonListener(positiveButtonText,positiveButtonListener,negativeButtonText,negativeButtonListener);
        return frag;
    }

    private static void show(BaseActivity activity, String title, String message, PositiveNegativeDialogFragment frag){
        // When the activity is finishing, nothing is added and the fragment is simply dropped.
        if(activity.isFinishing()==false) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // The tag is the title and message joined by a comma; for example, title "Delete" and
            // message "Sure?" give the tag "Delete, Sure?". commitAllowingStateLoss lets the add
            // go through even after the activity has saved its state.
            ft.add(frag, title + ", " + message);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Package-private so the subclass's buildAndShow can call it. A null listener for either
     * button falls back to defaultButtonListener.
     */
    void setButtonListener(String positiveButtonText, MyDialogOnClickListener positiveButtonListener, String negativeButtonText, MyDialogOnClickListener negativeButtonListener) {
        setPositiveButton(positiveButtonText, (positiveButtonListener!=null ? positiveButtonListener : defaultButtonListener));
        setNegativeButton(negativeButtonText, (negativeButtonListener!=null ? negativeButtonListener : defaultButtonListener));
    }
}
