package androidx.fragment.app;

import com.talnotec.ict.PdfFragment;

/**
 * Opens a PDF asset in a container, as the viewers call it for the paper PDFs.
 */
public class u0 {

    //replaces whatever is in the container with the PDF fragment for that asset, and commits
    public static void k(String path, String password, FragmentTransaction transaction, int containerId) {
        transaction.replace(containerId, PdfFragment.newInstance(path, password)).commit();
    }
}
