package com.talnotec.ict;

/**
 * MCQ answers page for the questions from 49.
 */
public class BottomSheetFragment4 extends BottomSheetFragment {

    public BottomSheetFragment4() {
        super(49);
    }

    public static BottomSheetFragment4 newInstance(String... answers) {
        return withAnswers(new BottomSheetFragment4(), answers);
    }
}
