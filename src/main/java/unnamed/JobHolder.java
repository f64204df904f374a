/*
 * Base for a node kept in a job's list and tied to that job through the job field. setJob must run
 * before cancel or toString, because getJob fails when the field is unset. cancel removes this
 * node from its job, isActive always reports true, and the parent handle is null.
 */
package unnamed;

public abstract class JobHolder extends LinkedNode implements DisposableHandle, IncompleteState {
    public Job job;

    @Override
    public NodeList getParentHandle() {
        return null;
    }

    @Override
    public void cancel() {
        getJob().removeNode(this);
    }

    public final Job getJob() {
        Job current = this.job;
        if (current != null) {
            return current;
        }
        LateinitChecks.throwUninitialized("job");
        return null;
    }

    public final void setJob(Job job) {
        this.job = job;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public String toString() {
        return DebugStrings.classSimpleName(this) + '@' + DebugStrings.hexAddress(this) + "[job@" + DebugStrings.hexAddress(getJob()) + ']';
    }
}
