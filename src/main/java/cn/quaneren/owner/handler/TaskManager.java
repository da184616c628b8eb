/*
 * Runs delayed callbacks one at a time on a single worker thread fed by a static queue. addTask
 * enqueues a task and starts a worker if none is alive; the worker polls, sleeps for each task's
 * delay, calls it, and exits once the queue is empty. Because tasks run in sequence, delays add
 * up: tasks of 100 ms and 200 ms fire about 100 ms and 300 ms after the worker starts.
 */
package cn.quaneren.owner.handler;

import android.os.SystemClock;

import cn.quaneren.owner.helper.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskManager extends Thread {


    private static final ConcurrentLinkedQueue<QueueTask> mTasks = new ConcurrentLinkedQueue<>();
    private static TaskManager mInstance;


    private TaskManager() {
    }


    public synchronized static TaskManager getInstance() {
        // A Thread cannot be started twice, so a finished worker is replaced with a new instance.
        if (mInstance == null || !mInstance.isAlive()) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }


    public synchronized static TaskManager addTask(QueueTask task) {
        if (task != null) {
            mTasks.add(task);
            try {
                final TaskManager taskManager = getInstance();
                if (!taskManager.isAlive()) {
                    taskManager.start();
                }
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        return mInstance;
    }

    @Override
    public void run() {
        while (!finished()) {
            try {
                final QueueTask task = mTasks.poll();
                if (task != null) {
                    SystemClock.sleep(task.time);
                    Task taskListener = task.task;
                    if (taskListener != null) {
                        // Errors thrown by a callback are logged, and the loop goes on to the next
                        // task.
                        taskListener.call(task.uuid, task.time);
                    }
                }
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
    }


    /**
     * Under the lock that addTask holds: with the queue empty, this worker is let go, so the next
     * task starts a new one.
     */
    private synchronized static boolean finished() {
        if (mTasks.isEmpty()) {
            mInstance = null;
            return true;
        }
        return false;
    }


    public interface Task {
        void call(String uuid, long delay);
    }


    public static class QueueTask {
        public final Task task;
        public final long time;
        public final String uuid;

        public QueueTask(Task task, String uuid, long time) {
            this.task = task;
            this.time = time;
            this.uuid = uuid;
        }
    }
}
