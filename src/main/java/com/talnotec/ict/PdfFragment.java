package com.talnotec.ict;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a password-protected PDF asset, its pages one under another in a ScrollView. If the PDF
 * can't be opened (e.g. a wrong password), a short message is shown instead.
 */
public class PdfFragment extends Fragment {

    public static PdfFragment newInstance(String path, String password) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("password", password);
        PdfFragment fragment = new PdfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);

        PDFBoxResourceLoader.init(context.getApplicationContext());
        try (InputStream in = context.getAssets().open(requireArguments().getString("path"));
             PDDocument document = PDDocument.load(in, requireArguments().getString("password"))) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                ImageView page = new ImageView(context);
                page.setAdjustViewBounds(true);
                page.setImageBitmap(renderer.renderImage(i));
                pages.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (IOException e) {
            TextView message = new TextView(context);
            message.setText(R.string.viewer_pdf_error);
            pages.addView(message);
        }
        return scrollView;
    }
}
