/*
 * Shows one aggregate invoice total in a list row and passes row taps to a caller-supplied
 * handler. The constructor sets the row layout, the backing list and the handler. The base adapter
 * then builds holders through buildVH and binds each row through setDataInViewHolder. Binding is
 * done in a static helper, so it can be reused without an adapter instance.
 */
package com.alremex.mytaman.adapter;

import android.content.Context;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.InvoiceAggregate;

import java.util.ArrayList;

public class InvoiceAggregateAdapter extends BaseListAdapter<InvoiceAggregate, InvoiceAggregateViewHolder, ViewHolderForNewItem> {

    /**
     * May be null, in which case row taps are ignored.
     */
    InvoiceAggregateUIHandlers invoiceAggregateUIHandlers;

    public InvoiceAggregateAdapter(ArrayList<InvoiceAggregate> invoiceAggregates, InvoiceAggregateUIHandlers invoiceUIHandlers){
        this.listResource = R.layout.component_invoice_aggregate;
        this.list = invoiceAggregates;
        this.invoiceAggregateUIHandlers = invoiceUIHandlers;
    }


    @Override
    public void setDataInViewHolder(final InvoiceAggregate invoiceAggregate, final InvoiceAggregateViewHolder invoiceAggregateViewHolder){
        super.setDataInViewHolder(invoiceAggregate, invoiceAggregateViewHolder);
        setDataInViewHolderStatic(context.get(), invoiceAggregate, invoiceAggregateViewHolder, invoiceAggregateUIHandlers);
    }

    static void setDataInViewHolderStatic(final Context context, final InvoiceAggregate invoiceAggregate, final InvoiceAggregateViewHolder invoiceAggregateViewHolder, final InvoiceAggregateUIHandlers invoiceAggregateUIHandlers){
        // Formats with grouping separators and two decimals in the default locale, so a
        // totalAmount of 1234.5 shows as "RM 1,234.50".
        invoiceAggregateViewHolder.tvTotalOutstandingAmount.setText(String.format("RM %1$,.2f", invoiceAggregate.totalAmount));

        // Replaces any listener left from an earlier bind of a reused row; the tap passes no item
        // data and only signals the handler.
        invoiceAggregateViewHolder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != invoiceAggregateUIHandlers){
                    invoiceAggregateUIHandlers.viewInvoices();
                }
            }
        });
    }

    @Override
    public InvoiceAggregateViewHolder buildVH() {
        return new InvoiceAggregateViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String resourceIdentifier){
        return this.defaultBuildVHNI(resourceIdentifier);
    }

    interface InvoiceAggregateUIHandlers{
        public void viewInvoices();
    }
}
