package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.alremex.mytaman.R;

import java.io.File;
import java.net.URI;

/**
 * Shows a local PDF whose location is passed as a URI string.
 */
public class PdfViewFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "filepath";

    private PDFView pdfView;

    private String filepath;

    static final String TAG = "PdfViewFragment";

    public PdfViewFragment() {
        // Required empty public constructor
        this.setTitle("Invoice");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param filepath URI of the PDF file to show.
     * @return A new instance of fragment PdfViewFragment.
     */
    public static PdfViewFragment newInstance(String filepath) {
        PdfViewFragment fragment = new PdfViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, filepath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filepath = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);

        File file = null;
        URI uri = URI.create(filepath);
        file = new File(uri.getPath());

        //open pdf
        pdfView.fromFile(file)
                .load();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Nothing to refresh; the PDF is loaded once in onCreateView.
     */
    @Override
    public void loadData() {

    }
}
