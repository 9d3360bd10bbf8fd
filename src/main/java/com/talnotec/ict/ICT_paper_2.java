package com.talnotec.ict;

/**
 * The years of paper 2: each card opens the viewer of that year's paper 2.
 */
public class ICT_paper_2 extends PaperYearsActivity {

    public ICT_paper_2() {
        super("ICT Paper 2", pdf_Viewer_ICT_2015_paper_2.class, pdf_Viewer_ICT_2016_paper_2.class,
                pdf_Viewer_ICT_2017_paper_2.class, pdf_Viewer_ICT_2018_paper_2.class,
                pdf_Viewer_ICT_2021_paper_2.class, pdf_Viewer_ICT_2022_paper_2.class);
    }
}
