package com.talnotec.ict;

/**
 * The years of paper 3: each card opens the viewer of that year's paper 3.
 */
public class ICT_paper_3 extends PaperYearsActivity {

    public ICT_paper_3() {
        super("ICT Paper 3", pdf_Viewer_ICT_2015_paper_3.class, pdf_Viewer_ICT_2016_paper_3.class,
                pdf_Viewer_ICT_2017_paper_3.class, pdf_Viewer_ICT_2018_paper_3.class,
                pdf_Viewer_ICT_2021_paper_3.class, pdf_Viewer_ICT_2022_paper_3.class);
    }
}
