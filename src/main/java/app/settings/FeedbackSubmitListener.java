package app.settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.hider.tasks.CommonUtils;

import com.valvatec.hider.settings.FeedBackCompose;

public class FeedbackSubmitListener implements OnCompleteListener<b.d.c.l.a_2> {
    public final FeedBackCompose compose;

    public FeedbackSubmitListener(FeedBackCompose compose) {
        this.compose = compose;
    }

    @Override
    public void onComplete(Task<b.d.c.l.a_2> task) {
        // Failed tasks are ignored, so the stored "fcm" preference keeps its previous value.
        if (!task.isSuccessful()) {
            return;
        }
        b.d.c.l.d_2 result = (b.d.c.l.d_2) task.getResult();
        String token = result.b;
        // compose.getActivity() serves as the context for the preference write.
        CommonUtils.putStringPref(compose.getActivity(), "fcm", token);
    }

}
