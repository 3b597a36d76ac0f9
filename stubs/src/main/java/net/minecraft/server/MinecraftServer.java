// Stand-in for Minecraft: the server, which runs queued work after each tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
