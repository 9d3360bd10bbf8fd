package com.talnotec.ict;

/**
 * Viewer for the 2014 paper 1 PDF and its answers PDF (placeholders: no password, no answer key).
 */
public class pdf_Viewer_ICT_2014_paper_1 extends PaperOneViewer {

    public pdf_Viewer_ICT_2014_paper_1() {
        super("2014");
    }
}
