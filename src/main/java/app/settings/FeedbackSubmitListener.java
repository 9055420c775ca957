package app.settings;

import b.d.b.c.k.h_2;

import app.hider.tasks.CommonUtils;

import com.valvatec.hider.settings.FeedBackCompose;

public class FeedbackSubmitListener implements b.d.b.c.k.c_2<b.d.c.l.a_2> {
    public final FeedBackCompose compose;

    public FeedbackSubmitListener(FeedBackCompose compose) {
        this.compose = compose;
    }

    @Override
    public void a(h_2<b.d.c.l.a_2> task) {
        // Failed tasks are ignored, so the stored "fcm" preference keeps its previous value.
        if (!task.d()) {
            return;
        }
        b.d.c.l.d_2 result = (b.d.c.l.d_2) task.b();
        String token = result.b;
        // compose.z() serves as the context for the preference write.
        CommonUtils.putStringPref(compose.z(), "fcm", token);
    }

}
