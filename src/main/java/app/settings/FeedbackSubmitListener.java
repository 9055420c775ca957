/*
 * When a Firebase instance-ID task succeeds, its token is stored under the string preference "fcm"
 * through CommonUtils, using the feedback screen's activity as context. A failed task returns
 * early and writes nothing.
 */
package app.settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import app.hider.tasks.CommonUtils;

import com.valvatec.hider.settings.FeedBackCompose;

public class FeedbackSubmitListener implements OnCompleteListener<InstanceIdResult> {
    public final FeedBackCompose compose;

    public FeedbackSubmitListener(FeedBackCompose compose) {
        this.compose = compose;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            return;
        }
        String token = task.getResult().getToken();
        // compose.getActivity() serves as the context for the preference write.
        CommonUtils.putStringPref(compose.getActivity(), "fcm", token);
    }

}
