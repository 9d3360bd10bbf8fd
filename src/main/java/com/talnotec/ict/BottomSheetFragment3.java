package com.talnotec.ict;

/**
 * MCQ answers page for the questions from 33.
 */
public class BottomSheetFragment3 extends BottomSheetFragment {

    public BottomSheetFragment3() {
        super(33);
    }

    public static BottomSheetFragment3 newInstance(String... answers) {
        return withAnswers(new BottomSheetFragment3(), answers);
    }
}
