/*
 * Process-wide singleton that keeps two lists of integer task ids: a FIFO waiting queue and a
 * running list. Producers append ids, or move one to the head to run it next. A consumer takes the
 * head with getTask, records it with addRunningTask and drops it with removeRunningTask. Each list
 * is guarded by locking on that list object, and no method holds both locks at once.
 */
package com.elnolix.cloud.filemanager;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import me.yokeyword.fragmentation.log.XLog;

/**
 * 备份任务管理器
 *
 */

public class BackupTaskManager {
    private static BackupTaskManager taskManager;

    private BackupTaskManager() {

    }

    /**
     * Creates the instance lazily, and synchronizing on the class keeps two concurrent first calls
     * from creating two instances.
     */
    public synchronized static BackupTaskManager getInstance() {
        if (taskManager == null) {
            taskManager = new BackupTaskManager();
        }
        return taskManager;
    }

    /**
     * Holds waiting ids, head first. Duplicates are possible, because addTask does not check
     * whether an id is already present.
     */
    private LinkedList<Integer> waittingTasks = new LinkedList<>();
    private LinkedList<Integer> runningTasks = new LinkedList<>();

    public void addTask(Integer task) {
        synchronized (waittingTasks) {
            XLog.p("manager add task");
            waittingTasks.addLast(task);
        }
    }

    /**
     * 将任务移到等待队列的最前面
     *
     * @param task
     */
    public void addTaskToHead(Integer task) {
        synchronized (waittingTasks) {
            // Removing the id first means an id already in the queue moves instead of appearing
            // twice. removeTask takes the same lock again, which Java monitors allow because they
            // are reentrant.
            removeTask(task);
            waittingTasks.add(0, task);
        }
    }


    public void addTask(List<Integer> tasks) {
        synchronized (waittingTasks) {
            waittingTasks.addAll(tasks);
        }
    }


    public void removeTask(Integer task) {
        synchronized (waittingTasks) {
            // task is declared as Integer, so this calls remove(Object) and deletes the first
            // equal id, not the element at that index.
            waittingTasks.remove(task);
        }
    }

    public void removeMuiltTask(List<Integer> tasks) {
        synchronized (waittingTasks) {
            for (Integer task : tasks) {
                waittingTasks.remove(task);
            }
        }
    }

    /**
     * Each list is cleared under its own lock, one after the other, so another thread can briefly
     * see one list emptied while the other is not.
     */
    public void clear() {
        System.out.println("backup task is cleared");
        synchronized (waittingTasks) {
            waittingTasks.clear();
        }
        synchronized (runningTasks) {
            runningTasks.clear();
        }
    }

    public void addRunningTask(Integer taskId) {
        synchronized (runningTasks) {
            runningTasks.add(taskId);
        }
    }

    public void removeRunningTask(Integer taskId) {
        synchronized (runningTasks) {
            // The loop breaks right after the removal, so the iterator is never advanced after the
            // list changes. Only the first matching id is removed.
            for (Integer task : runningTasks) {
                if (task.equals(taskId)) {
                    runningTasks.remove(taskId);
                    break;
                }
            }
        }
    }

    public LinkedList<Integer> getRunningTask() {
        synchronized (runningTasks) {
            return runningTasks;
        }
    }


    public Integer getTask() {
        synchronized (waittingTasks) {
            if (waittingTasks.size() > 0) {
                // Reading the head and removing it happen under one lock, so two consumers cannot
                // receive the same id. remove(Object) drops the first equal id, which is this
                // head. The method returns null when the queue is empty.
                Integer task = waittingTasks.getFirst();
                waittingTasks.remove(task);
                return task;
            }
            return null;
        }
    }

    public int getTaskSize() {
        return waittingTasks.size();
    }

    public int getWaittingTaskSize() {
        return waittingTasks.size();
    }

    public LinkedList<Integer> getRunningTasks() {
        synchronized (runningTasks) {
            return runningTasks;
        }
    }

    public void clearWaittingTask() {
        synchronized (waittingTasks) {
            Log.e("upload", "tasks upload clear : " + waittingTasks.size());
            waittingTasks.clear();
        }
    }

    public void clearRunningTask() {
        synchronized (runningTasks) {
            Log.e("upload", "runningTasks upload clear : " + runningTasks.size());
            runningTasks.clear();
        }
    }
}
