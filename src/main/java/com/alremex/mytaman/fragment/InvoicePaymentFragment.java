/*
 * Shows the bank transfer details of one invoice and lets the user go on to online payment.
 * newInstance stores the delegate and invoice in plain fields rather than fragment arguments.
 * loadData copies the biller account, bank, address and grand total into the text views, so it
 * needs both the inflated view and the invoice. The pay button pushes InvoicePaymentWebFragment
 * with the same invoice.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Invoice;

public class InvoicePaymentFragment extends BaseFragment {

    /**
     * Callback for the screen that opened the payment; InvoiceFragment implements it.
     */
    public interface InvoicePaymentDelegate {
        public void invoicePaid();
    }

    private Button btnPayNow = null;
    private InvoicePaymentDelegate invoicePaymentDelegate = null;
    private Invoice currentInvoice = null;


    private TextView txtAccountNo = null;
    private TextView txtBank = null;
    private TextView txtBillerAddress = null;
    private TextView txtAmount = null;

    public static InvoicePaymentFragment newInstance( InvoicePaymentDelegate _invoicePaymentDelegate, Invoice _currentInvoice) {
        InvoicePaymentFragment fragment = new InvoicePaymentFragment();
        fragment.invoicePaymentDelegate = _invoicePaymentDelegate;
        fragment.currentInvoice = _currentInvoice;
        return fragment;
    }

    public InvoicePaymentFragment() {
        // Required empty public constructor
        setTitle("Payment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_payment, container, false);

        txtAccountNo = (TextView) view.findViewById(R.id.txtAccountNo);
        txtBank = (TextView) view.findViewById(R.id.txtBank);
        txtBillerAddress = (TextView) view.findViewById(R.id.txtBillerAddress);
        txtAmount = (TextView) view.findViewById(R.id.txtAmount);

        btnPayNow = (Button) view.findViewById(R.id.btnPayNow);
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice is passed on through the web fragment's newInstance.
                InvoicePaymentWebFragment fragment = InvoicePaymentWebFragment.newInstance(currentInvoice);
                getBaseTabActivity().pushNextFragment(fragment);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        txtAccountNo.setText( currentInvoice.billerAccount );
        txtBank.setText( currentInvoice.billerBankName );
        txtBillerAddress.setText( currentInvoice.billerAddress );
        // Formats with the default locale, so 1234.5 shows as "RM 1,234.50" in an English locale.
        txtAmount.setText( String.format("RM %1$,.2f", currentInvoice.grandTotal) );
    }
}
