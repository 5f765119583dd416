// Stand-in for SafeJobIntentService (a small class some libraries place in androidx.core.app; not in any
// served artifact): a JobIntentService whose work queue read survives the SecurityException that
// JobParameters.dequeueWork can throw once the job has been stopped; the work is then treated as done.
package androidx.core.app;

public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException ignored) {
            return null;
        }
    }
}
