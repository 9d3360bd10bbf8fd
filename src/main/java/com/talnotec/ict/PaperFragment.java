package com.talnotec.ict;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The viewers' button strip: the paper and answers buttons (one checked at a time) and the MCQ
 * answers button. The hosting activity is the listener the buttons call.
 */
public class PaperFragment extends Fragment {

    public interface BottomSheetListener {
        void openAnswerFragment();
        void openPaperFragment();
        void openMcqAnswer();
    }

    private BottomSheetListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (BottomSheetListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paper, container, false);
        view.findViewById(R.id.paperBtn).setOnClickListener(v -> listener.openPaperFragment());
        view.findViewById(R.id.answerBtn).setOnClickListener(v -> listener.openAnswerFragment());
        view.findViewById(R.id.mcq).setOnClickListener(v -> listener.openMcqAnswer());
        return view;
    }
}
