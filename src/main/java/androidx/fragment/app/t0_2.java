package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Opens a PDF asset in a container, as the viewers call it for the answers PDFs. The list they
 * pass (one empty string) is not needed to show the PDF.
 */
public class t0_2 {

    public static void k(String path, ArrayList<?> list, String password, FragmentTransaction transaction, int containerId) {
        u0.k(path, password, transaction, containerId);
    }
}
