// Stand-in for the game server's API (not the real one): runs tasks on the server thread as ticks pass, and async tasks on other threads.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private volatile long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** The first run is delay ticks from now (the next tick at the earliest), then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(task, 0, 0);
        async.execute(() -> scheduled.runAt(0));
        return scheduled;
    }

    /** One server tick: runs the sync tasks that are due. */
    public void tick() {
        long tick = ++currentTick;
        for (BukkitTask task : tasks) task.runAt(tick);
        tasks.removeIf(BukkitTask::isCancelled);
    }

    /** Lets the async tasks finish. */
    public void shutdown() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }
}
