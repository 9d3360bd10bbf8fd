package com.talnotec.ict;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * One page of the MCQ answer sheet: a line per question, its number and its letter. The
 * subclasses BottomSheetFragment1 to 4 only give the number of their first question.
 */
public abstract class BottomSheetFragment extends Fragment {

    private final int firstQuestion;

    protected BottomSheetFragment(int firstQuestion) {
        this.firstQuestion = firstQuestion;
    }

    //the answer letters, in question order from firstQuestion
    static <T extends BottomSheetFragment> T withAnswers(T fragment, String... answers) {
        Bundle args = new Bundle();
        args.putStringArray("answers", answers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        String[] answers = requireArguments().getStringArray("answers");
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < answers.length; i++) {
            if (i > 0) lines.append('\n');
            lines.append(firstQuestion + i).append(". ").append(answers[i]);
        }
        ((TextView) view.findViewById(R.id.answers)).setText(lines);
        return view;
    }
}
