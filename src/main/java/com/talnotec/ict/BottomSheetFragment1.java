package com.talnotec.ict;

/**
 * MCQ answers page for the questions from 1.
 */
public class BottomSheetFragment1 extends BottomSheetFragment {

    public BottomSheetFragment1() {
        super(1);
    }

    public static BottomSheetFragment1 newInstance(String... answers) {
        return withAnswers(new BottomSheetFragment1(), answers);
    }
}
