/*
 * Keeps at most one filter watcher on filterText. Each call to setFilterTextWatcher removes the
 * previous watcher and returns a new one that reruns updateList with the given list after every
 * edit. The subclass must set filterText and attach the returned watcher itself.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

public abstract class BaseFragmentWithTextWatcher<T> extends BaseFragment{

    EditText filterText;
    private TextWatcher currentTextWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void clearTextWatcher(){
        // While filterText is unset, the previous watcher cannot be removed.
        if(filterText!=null){
            filterText.removeTextChangedListener(currentTextWatcher);
        }

    }

    TextWatcher setFilterTextWatcher(final ArrayList<T> list){
        clearTextWatcher();
        currentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateList(list);
            }
        };
        return currentTextWatcher;
    }

    protected abstract void updateList(ArrayList<T> list);
}
