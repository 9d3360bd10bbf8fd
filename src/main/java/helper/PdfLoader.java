package helper;

import androidx.fragment.app.FragmentTransaction;

import com.talnotec.ict.PdfFragment;

import java.util.ArrayList;

/**
 * Opens a PDF asset in a container, as the viewers call it for the paper and the answers PDFs.
 */
public class PdfLoader {

    //replaces whatever is in the container with the PDF fragment for that asset, and commits
    public static void load(String path, String password, FragmentTransaction transaction, int containerId) {
        transaction.replace(containerId, PdfFragment.newInstance(path, password)).commit();
    }

    //the form the viewers call for the answers PDFs; the list they pass (one empty string) is not needed to show the PDF
    public static void load(String path, ArrayList<?> list, String password, FragmentTransaction transaction, int containerId) {
        load(path, password, transaction, containerId);
    }
}
