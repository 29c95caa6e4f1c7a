package com.alremex.mytaman.util.customViews

import android.content.Context
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.alremex.mytaman.R

/**
 * Applies the app's text colours to a Snackbar.
 */
class MySnackbar{

    companion object{
        /**
         * Recolours the given Snackbar in place and returns the same instance, so it can be
         * chained before show(). The message uses colorAccent and the action uses colorAlert.
         */
        fun get(context: Context, snackBar: Snackbar): Snackbar{
            //Snackbar view
            val view = snackBar.view

            //Snackbar text
            val textView = view.findViewById(R.id.snackbar_text) as TextView
            textView.setTextColor(context.resources.getColor(R.color.colorAccent))

            //Snackbar action text
            snackBar.setActionTextColor(context.resources.getColor(R.color.colorAlert))
            return snackBar
        }
    }
}
