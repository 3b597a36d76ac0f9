// Stand-in for Minecraft: the server's thread. What is handed to execute runs at once, or, while one of the
// server's tasks runs (such as a player's packet being handled), right after that task.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean runningTask;

    public void execute(Runnable task) {
        if (runningTask) tasks.add(task);
        else task.run();
    }

    /** Runs work as one of the server's tasks, then each task handed to execute meanwhile, in turn. */
    public void runTask(Runnable work) {
        tasks.add(work);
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
