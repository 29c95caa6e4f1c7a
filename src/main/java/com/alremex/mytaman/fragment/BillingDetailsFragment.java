/*
 * Shows one invoice's details and lets the user pay it or download it as a PDF. newInstance stores
 * the invoice. onCreateView binds the views and uses the invoice status to pick which payment
 * buttons and which download endpoint apply. loadData then fills the text fields and the line-item
 * table from that same invoice. A download builds a URL carrying a digest, passes it to a
 * DownloadFile helper created in onCreate, and gets the saved file back through the delegate
 * callback, which opens it in another app.
 */
package com.alremex.mytaman.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.InvoiceLineItem;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.DownloadFile;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.webservice.Base;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class BillingDetailsFragment extends BaseFragment implements InvoicePaymentFragment.InvoicePaymentDelegate,DownloadFile.DownloadFileDelegate
{
    private View viewInvoiceContent;
    private TextView txtInvoiceTitle;
    private TextView txtInvoiceNo;
    private TextView txtDate;
    private TextView txtDueDate;
    private TextView txtBillerAccount;
    private TextView txtBillerName;
    private TextView txtBillerAddress;
    private TextView txtBank;
    private TextView txtTaxPercetage;
    private TextView txtTransactionFee;
    private TextView txtAmount;
    private TableLayout tblLineItems;
    TextView txvBillingFees;
    LinearLayout viewPaid;
    LinearLayout layoutBtnCreditCard;
    LinearLayout layoutBtnEOS;
    LinearLayout layoutBtnBillPlz;
    ImageButton btnDownload;
    Button btnPayNow;

    /**
     * Created in onCreate with this fragment as its delegate, and used both for downloads and for
     * forwarded permission results, so it must exist before either happens.
     */
    DownloadFile downloadFile;


    /**
     * Set only through newInstance and null otherwise; onCreateView, loadData and the download
     * handlers all read it without a null check, so the fragment has to be created through
     * newInstance.
     */
    private Invoice currentInvoice = null;
    public static BillingDetailsFragment newInstance(Invoice invoice)
    {
        BillingDetailsFragment fragment = new BillingDetailsFragment();
        fragment.currentInvoice = invoice;

        return fragment;
    }

    public BillingDetailsFragment()
    {
        setTitle("Billing Details");
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        downloadFile = new DownloadFile(getBaseActivity(), this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_billing_details, container, false);

        viewInvoiceContent = view.findViewById(R.id.viewInvoiceContent);
        txtInvoiceTitle = (TextView) view.findViewById(R.id.txtInvoiceTitle);
        txtInvoiceNo = (TextView) view.findViewById(R.id.txtInvoiceNo);
        txtDate = (TextView) view.findViewById(R.id.txtInvoiceDate);
        txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
        txtBillerAccount = (TextView) view.findViewById(R.id.txtAccountNo);
        txtBillerName = (TextView) view.findViewById(R.id.txtBillerName);
        txtBank = (TextView) view.findViewById(R.id.txtBank);
        txtBillerAddress = (TextView) view.findViewById(R.id.txtBillerAddress);
        txtTaxPercetage = (TextView) view.findViewById(R.id.txtTaxPercentage);
        txtTransactionFee = (TextView) view.findViewById(R.id.txtTransactionFee);
        txtAmount = (TextView) view.findViewById(R.id.txtAmount);
        tblLineItems = (TableLayout) view.findViewById(R.id.tblLineItems);

        txvBillingFees = (TextView) view.findViewById(R.id.txvBillingFees);
        // The fixed cut is stored in hundredths of a ringgit, so it is divided by 100 for display;
        // for example, 150 is shown as "+ RM 1.50 handling fee".
        txvBillingFees.setText(String.format(Locale.getDefault(), "+ RM %.2f handling fee",(float)Taman.getCurrentTaman().billplzSplitPaymentFixedCut/100));

        layoutBtnBillPlz = (LinearLayout) view.findViewById(R.id.layoutBtnBillPlz);
        layoutBtnCreditCard = (LinearLayout) view.findViewById(R.id.layoutBtnCreditCard);
        layoutBtnEOS = (LinearLayout) view.findViewById(R.id.layoutBtnEOS);
        viewPaid = (LinearLayout) view.findViewById(R.id.viewPaid);

        // Paid invoices hide every payment option and show the paid marker instead; status must
        // equal "Paid" exactly, so any other value, including different casing, counts as unpaid.
        if (currentInvoice.status.equals("Paid")) {
            layoutBtnBillPlz.setVisibility(View.GONE);
            layoutBtnCreditCard.setVisibility(View.GONE);
            layoutBtnEOS.setVisibility(View.GONE);
            viewPaid.setVisibility(View.VISIBLE);
        }else{
            // The BillPlz option appears only when the current Taman has a non-empty collection
            // id.
            if (Taman.getCurrentTaman().billPlzCollectionId.equals("")) {
                layoutBtnBillPlz.setVisibility(View.GONE);
            }else{
                layoutBtnBillPlz.setVisibility(View.VISIBLE);
            }

            // The EOS and credit-card options share one condition: both show only when the invoice
            // carries a non-null, non-empty EOS payment link.
            if (currentInvoice.eosPaymentLink==null || currentInvoice.eosPaymentLink.isEmpty()) {
                layoutBtnEOS.setVisibility(View.GONE);
                layoutBtnCreditCard.setVisibility(View.GONE);
            }else{
                layoutBtnCreditCard.setVisibility(View.VISIBLE);
                layoutBtnEOS.setVisibility(View.VISIBLE);
            }

            viewPaid.setVisibility(View.GONE);

            // Both listeners open the same payment web fragment for this invoice and push it onto
            // the tab activity; only the boolean differs, false for BillPlz and true for EOS.
            layoutBtnBillPlz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicePaymentWebFragment_old webfrag=InvoicePaymentWebFragment_old.newInstance(currentInvoice, false);
                    getBaseTabActivity().pushNextFragment(webfrag);
                }
            });

            layoutBtnEOS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoicePaymentWebFragment_old webfrag=InvoicePaymentWebFragment_old.newInstance(currentInvoice, true);
                    getBaseTabActivity().pushNextFragment(webfrag);
                }
            });
        }

        // download function
        btnDownload = (ImageButton) view.findViewById(R.id.btnDownload);
        // The listener is chosen once, when the view is built, so a paid invoice fetches its
        // receipt and any other invoice fetches the invoice itself; each file is named from the
        // invoice number, e.g. mytaman_receipt_INV01.pdf.
        if(currentInvoice.status.equals("Paid")) {
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String defaultFileName = "mytaman_receipt_" + currentInvoice.invoiceNumber + ".pdf";

                    downloadFile("/download_invoice_receipt_pdf",defaultFileName);
                }
            });
        }else{
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String defaultFileName = "mytaman_invoice_" + currentInvoice.invoiceNumber + ".pdf";

                    downloadFile("/download_invoice_pdf", defaultFileName);
                }
            });
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void loadData()
    {
        // Both calls write into views bound in onCreateView, so this must run after the view
        // exists; the row inflater comes from the application context.
        setDetails();
        addLineItems(LayoutInflater.from(MyApplication.getContext()));
    }

    @Override
    public void invoicePaid()
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Forwarded unchanged so the DownloadFile helper sees the outcome of any permission
        // request it made.
        downloadFile.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setDetails()
    {
        txtInvoiceTitle.setText(currentInvoice.invoiceTitle);
        txtInvoiceNo.setText(String.format("Invoice No: %s", currentInvoice.invoiceNumber));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        SimpleDateFormat dueDateSdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        txtDate.setText(String.format("Issued on %s", simpleDateFormat.format(currentInvoice.createdAt)));
        // A missing due date shows "No due date" instead of a formatted date; createdAt is
        // formatted without such a check.
        String dueDate = currentInvoice.invoiceDue == null ? "No due date" : String.format("Due on %s", dueDateSdf.format(currentInvoice.invoiceDue));
        txtDueDate.setText(dueDate);


        // Both stay zero when the invoice excludes tax, so the line then reads "Tax ( 0%): RM
        // 0.00".
        int taxPercentage = 0;
        double taxRate = 0.0;

        txtTaxPercetage.setVisibility(View.VISIBLE);
        if (currentInvoice.includeTax){
            taxPercentage = (int)currentInvoice.taxPercentage;
            double Total = currentInvoice.grandTotal;

            // the handling fee is removed from the total first, then the tax is calculated on the rest
            if (Taman.getCurrentTaman().billplzSplitPaymentFixedCut > 0) {
                Total -= (float)Taman.getCurrentTaman().billplzSplitPaymentFixedCut / 100;
            }

            double taxFraction = currentInvoice.taxPercentage / 100.0;
            // grandTotal is treated as tax-inclusive, so the tax is extracted from it rather than
            // added: with grandTotal 107.00, a cut of 100 and 6% tax, Total becomes 106.00 and
            // taxRate = 106 / 1.06 × 0.06 = 6.00.
            taxRate = Total / (1.0 + taxFraction) * taxFraction;
        }

        // %1$2d pads the percentage to two characters and %% prints a literal percent sign; the
        // grouping flag adds thousands separators per the device locale. The total line below
        // shows the full grandTotal, handling fee included.
        txtTaxPercetage.setText(String.format(Locale.getDefault(),"Tax (%1$2d%%): RM %2$,.2f", taxPercentage, taxRate));
        txtAmount.setText(String.format(Locale.getDefault(),"Total: RM %1$,.2f", currentInvoice.grandTotal));

        txtBillerName.setText(currentInvoice.billerName);
        txtBank.setText(currentInvoice.billerBankName);
        txtBillerAccount.setText(currentInvoice.billerAccount);
        txtBillerAddress.setText(currentInvoice.billerAddress);
    }

    private void addLineItems(LayoutInflater inflater)
    {
        // Clearing first makes repeated loadData calls rebuild the table instead of appending
        // duplicate rows; an empty item list leaves the table empty.
        tblLineItems.removeAllViews();
        for (InvoiceLineItem item : currentInvoice.invoiceLineItems)
        {
            TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_line_item, tblLineItems, false);
            TextView txtName = (TextView) row.findViewById(R.id.txtName);
            TextView txtCurrency = (TextView) row.findViewById(R.id.txtCurrency);
            TextView txtValue = (TextView) row.findViewById(R.id.txtValue);

            txtName.setText(item.item);
            txtCurrency.setText("RM");
            txtValue.setText(String.format(Locale.getDefault(), "%1$,.2f", item.cost));
            tblLineItems.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        viewInvoiceContent.invalidate();
    }
    private void invoiceDownloaded(Uri uri)
    {
        Util.openAppForUri(uri);
    }

    void downloadFile(String path, String filename) {
        HashMap<String, Object> paras = new HashMap<>(2);

        String installationId = MyApplication.getApplication().getInstallationId();
        String contactNumber = LoginUser.getCurrentUser().contactNumber;
        // The digest is derived from this installation's id and the logged-in user's contact
        // number, so a download needs a current user.
        String md5 = Util.StringUtils.getDigestHash(installationId, contactNumber, "UTF-8");

        paras.put("digest_hash", md5);
        paras.put("invoice_id", currentInvoice.id);

        String queryString = Base.buildQueryString(paras);
        // The "?" is added only when the builder returned a non-empty string, so the URL never
        // ends in a bare "?".
        String f = queryString.length() > 0 ? "?" + queryString : "";

        Log.d("queryString",queryString);
        Log.d("full",path + f);

        // The URL is the web service base address, then the endpoint path such as
        // /download_invoice_pdf, then the query.
        String url = Base.address() + path + f;
        downloadFile.download(url, filename, this);
    }

    @Override
    public void downloadFileCompleted(Uri uri) {
        invoiceDownloaded(uri);
    }
}
