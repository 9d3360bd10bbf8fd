package com.talnotec.ict;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

// asks the store for an in-app review
public class InAppReviewHelper {

    private final ReviewManager reviewManager;

    public InAppReviewHelper(Activity activity) {
        reviewManager = ReviewManagerFactory.create(activity);
    }

    public void requestReview(Activity activity) {
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // the store shows the review card if it decides to
                if (task.isSuccessful()) {
                    reviewManager.launchReviewFlow(activity, task.getResult());
                }
            }
        });
    }
}
