// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), which no registry
// here serves. The instance id and its token are made locally, once per process, and handed back
// through a completed Task (play-services-tasks, served) of an InstanceIdResult.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    /**
     * Random per process, so it changes on every start, unlike Firebase's token, which persists.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
