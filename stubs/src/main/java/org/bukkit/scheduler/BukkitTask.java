// Stand-in for the game server's API (not the real one): a scheduled task.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long nextTick;
    private volatile boolean cancelled;

    BukkitTask(Runnable task, long nextTick, long period) {
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }

    /** Runs the task when it is due at this tick; a task with no period runs once. */
    void runAt(long tick) {
        if (cancelled || tick < nextTick) return;
        if (period > 0) nextTick = tick + period; else cancelled = true;
        task.run();
    }
}
