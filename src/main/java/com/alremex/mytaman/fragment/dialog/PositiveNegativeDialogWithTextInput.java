/*
 * Variant of the positive/negative dialog that adds a text input field. buildAndShow repeats the
 * parent's setup and show steps, because those are private there. The overridden buildDialogView
 * inflates a layout with an EditText and wires the title, message and buttons the same way the
 * parent does. Listeners receive this fragment as their dialog, so on a click they can read the
 * typed text through getInputText.
 */
package com.alremex.mytaman.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;

public class PositiveNegativeDialogWithTextInput extends PositiveNegativeDialogFragment{
    private EditText textInput;

    /**
     * A separate factory is needed because the parent's newInstance is private and returns the
     * parent type.
     */
    private static PositiveNegativeDialogWithTextInput newInstance(String title, String message){
        PositiveNegativeDialogWithTextInput frag=new PositiveNegativeDialogWithTextInput();
        Bundle args=new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected View buildDialogView(){
        // Replaces the parent's view building completely, so the grey-out flags are not applied in
        // this variant.
        View myView=getActivity().getLayoutInflater().inflate(R.layout.fragment_positive_negative_dialog_with_input, null);
        tvTitle=(TextView)myView.findViewById(R.id.title);
        tvMessage=(TextView)myView.findViewById(R.id.message);
        imagePlaceholder=(ViewStub)myView.findViewById(R.id.dialogTitleImageStub);
        textInput=(EditText)myView.findViewById(R.id.textInput);

        setTitle(title);
        setMessage(message);
        setTitleImage();

        positiveButton=(Button)myView.findViewById(R.id.positiveButton);
        negativeButton=(Button)myView.findViewById(R.id.negativeButton);

        setButton(positiveButton, positiveButtonText, positiveButtonListener);
        setButton(negativeButton, negativeButtonText, negativeButtonListener);

        return myView;
    }

    /**
     * Does the same steps as the parent's setup followed by show, inline. The listeners receive
     * this fragment as their dialog so they can call getInputText.
     */
    public static void buildAndShow(BaseActivity activity, String title, String message, String positiveButtonText, MyDialogOnClickListener positiveButtonListener, String negativeButtonText, MyDialogOnClickListener negativeButtonListener){
        PositiveNegativeDialogWithTextInput frag=PositiveNegativeDialogWithTextInput.newInstance("","");
        frag.setTitle(title);
        frag.setMessage(message);
        if(positiveButtonListener!=null) {
            positiveButtonListener.dialog = frag;
        }
        if(negativeButtonListener!=null) {
            negativeButtonListener.dialog = frag;
        }
        frag.setButtonListener(positiveButtonText,positiveButtonListener,negativeButtonText,negativeButtonListener);
        if(activity.isFinishing()==false) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(frag, title + ", " + message);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Valid only after buildDialogView has run. Before that, textInput is still null.
     */
    public String getInputText(){
        return textInput.getText().toString();
    }
}
