package com.talnotec.ict;

/**
 * MCQ answers page for the questions from 17.
 */
public class BottomSheetFragment2 extends BottomSheetFragment {

    public BottomSheetFragment2() {
        super(17);
    }

    public static BottomSheetFragment2 newInstance(String... answers) {
        return withAnswers(new BottomSheetFragment2(), answers);
    }
}
