// Stand-in for Minecraft: the server's thread. What is handed to execute runs at once, or, while one of the
// server's tasks runs (such as a player's packet being handled), right after that task; what another thread
// hands to it waits for the server thread, which runs it before its next tick.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MinecraftServer {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private boolean runningTask;

    public void execute(Runnable task) {
        if (runningTask || Thread.currentThread() != thread) tasks.add(task);
        else task.run();
    }

    /** Runs work as one of the server's tasks, then each task handed to execute meanwhile, in turn. */
    public void runTask(Runnable work) {
        tasks.add(work);
        runTasks();
    }

    /** Runs the tasks handed to execute, in turn, as the server thread does between ticks. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            runningTask = true;
            try {
                task.run();
            } finally {
                runningTask = false;
            }
        }
    }
}
