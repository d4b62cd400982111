/*
 * Keeps shared static bookkeeping for transfer and backup tasks. One TransferTaskQueue and one
 * BackupTaskQueue track which task ids are waiting or running, while two copy-on-write lists hold
 * the order in which unfinished and finished transfer tasks are shown. Adding a transfer task as
 * waiting or running moves it between the two sides of its queue and records it in
 * nonCompletedData; backup tasks only go into their own queue. The list methods place a task by id
 * at a given position, and completing a task moves it from the unfinished list to the finished
 * list. clear resets both queues and all four maps and lists.
 */
package com.elnolix.cloud.filemanager.upload;

import com.elnolix.cloud.filemanager.backup.BackupTaskQueue;
import com.elnolix.network.beans.BaseTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.transfer.TransferTaskInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferTaskManager {

    private static final TransferTaskQueue taskQueue = new TransferTaskQueue();
    private static final BackupTaskQueue backupTaskQueue = new BackupTaskQueue();

    /**
     * Keyed by task id, so a put for an existing id replaces its info; addWaittingTask and
     * addRunningTask fill it for transfer tasks only.
     */
    private static final ConcurrentHashMap<Integer, TransferTaskInfo> nonCompletedData = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, TransferTaskInfo> completedData = new ConcurrentHashMap<>();

    /**
     * Display order for the unfinished and finished tasks, searched by getId() in linear scans.
     * Each set, add, remove or swap copies the backing array, and iterators see a snapshot.
     */
    private static final CopyOnWriteArrayList<TransferTaskInfo> nonCompletedDataList = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<TransferTaskInfo> completedDataList = new CopyOnWriteArrayList<>();

    /**
     * A transfer task is first removed from the running side, so the id is not left on both sides,
     * then added to the waiting side unless already there. A backup task is only added to the
     * backup waiting side if absent, and any other BaseTaskInfo subtype is ignored.
     */
    public static <T extends BaseTaskInfo> void addWaittingTask(T info) {
        if (info instanceof TransferTaskInfo) {
            TransferTaskInfo task = (TransferTaskInfo) info;
            taskQueue.removeRunningTask(task.getId());
            // A repeated call keeps the object already queued, while nonCompletedData below always
            // takes the newest info.
            if (!taskQueue.isWaittingQueueContain(task.getId())) {
                taskQueue.addTask(task);
            }
            nonCompletedData.put(task.getId(), task);

        } else if (info instanceof BackupTaskInfo){
            BackupTaskInfo task = (BackupTaskInfo) info;
            if (!backupTaskQueue.isWaittingQueueContain(task.getId())) {
                backupTaskQueue.addTask(task);
            }
        }
    }

    /**
     * Mirror of addWaittingTask for the running side: a transfer task leaves the waiting side,
     * joins the running side unless present and is stored in nonCompletedData; the backup branch
     * only adds to the running side.
     */
    public static <T extends BaseTaskInfo> void addRunningTask(T info) {
        if (info instanceof TransferTaskInfo) {
            TransferTaskInfo task = (TransferTaskInfo) info;
            taskQueue.removeWaittingTask(task.getId());
            if (!taskQueue.isRunningQueueContain(task.getId())) {
                taskQueue.addRunningTask(task);
            }
            nonCompletedData.put(task.getId(), task);
        } else if (info instanceof BackupTaskInfo){
            BackupTaskInfo task = (BackupTaskInfo) info;
            if (!backupTaskQueue.isRunningQueueContain(task.getId())) {
                backupTaskQueue.addRunningTask(task);
            }
        }
    }

    /**
     * If the id is found at position, that entry is replaced by taskInfo; if found elsewhere, it
     * is swapped with the entry at position, and the list keeps the old object. Example: [A, B,
     * C], taskInfo with C's id, position 0: match at i = 2, swap gives [C, B, A]. An unknown id is
     * appended at the end whatever position is, and a swap needs position to be a valid index or
     * it throws IndexOutOfBoundsException.
     */
    public static void addNonCompletedData(int position, TransferTaskInfo taskInfo) { //下载  上传
        boolean contain = false;
        for (int i = 0; i < nonCompletedDataList.size(); i++) {
            if (nonCompletedDataList.get(i).getId() == taskInfo.getId()) {
                contain = true;
                if (i == position) {
                    nonCompletedDataList.set(i, taskInfo);
                } else {
                    Collections.swap(nonCompletedDataList, i, position);
                }
                break;
            }
        }
        if (!contain) {
            nonCompletedDataList.add(taskInfo);
        }
    }

    /**
     * Removes the first unfinished entry with the same id, then places the task in the finished
     * list as addNonCompletedData does, except that a new id is inserted at position rather than
     * appended. Example: empty finished list, position 0: no match, so add(0, taskInfo). Insertion
     * needs 0 <= position <= size.
     */
    public static void addCompletedData(int position, TransferTaskInfo taskInfo) { //下载  上传
        TransferTaskInfo nonCompletedInfo = null;
        if (nonCompletedDataList.size() > 0) {
            for (int i = 0; i < nonCompletedDataList.size(); i++) {
                if (nonCompletedDataList.get(i).getId() == taskInfo.getId()) {
                    nonCompletedInfo = nonCompletedDataList.get(i);
                    break;
                }
            }
        }

        if (nonCompletedInfo != null) {
            nonCompletedDataList.remove(nonCompletedInfo);
        }

        boolean contain = false;
        if (completedDataList.size() > 0) {
            for (int i = 0; i < completedDataList.size(); i++) {
                if (completedDataList.get(i).getId() == taskInfo.getId()) {
                    if (i == position) {
                        completedDataList.set(i, taskInfo);
                    } else {
                        Collections.swap(completedDataList, i, position);
                    }
                    contain = true;
                    break;
                }
            }
        }

        if (!contain) {
            completedDataList.add(position, taskInfo);
        }
    }

    /**
     * Removes the id from both maps and the first matching entry from each list; queue membership
     * is left alone, removeTransferActionTask and removeBackupActionTask handle that.
     */
    public static void removeTaskData (int taskId) { //下载  上传
        nonCompletedData.remove(taskId);
        completedData.remove(taskId);
        for (int i = 0; i < nonCompletedDataList.size(); i++) {
            if (nonCompletedDataList.get(i).getId() == taskId) {
                // remove(int) here removes by index, and the break means only one entry per id
                // goes.
                nonCompletedDataList.remove(i);
                break;
            }
        }

        for (int i = 0; i < completedDataList.size(); i++) {
            if (completedDataList.get(i).getId() == taskId) {
                completedDataList.remove(i);
                break;
            }
        }
    }

    /**
     * Clears the id from both sides of the transfer queue; an id not present leaves the maps
     * unchanged.
     */
    public static void removeTransferActionTask(int taskId) {
        taskQueue.removeRunningTask(taskId);
        taskQueue.removeWaittingTask(taskId);
    }

    public static void removeBackupActionTask(int taskId) {
        backupTaskQueue.removeRunningTask(taskId);
        backupTaskQueue.removeWaittingTask(taskId);
    }

    public static void clearBackupTasks(){
        backupTaskQueue.clearAction();
    }

    public static void removeWaittingTask(int taskId){
        taskQueue.removeWaittingTask(taskId);
    }

    /**
     * Each Integer is unboxed to int, so a null element throws NullPointerException.
     */
    public static void removeWaittingTaskList(List<Integer> taskIdList) {
        for (Integer taskId : taskIdList) {
            removeWaittingTask(taskId);
        }
    }



    /**
     * type 1 reads the transfer queue, 2 the backup queue, and any other value gives 0.
     */
    public static int getWaitingTaskSize(int type) {
        if (type == 1) {
            return taskQueue.getWaittingTaskSize();
        } else if (type == 2) {
            return backupTaskQueue.getWaittingTaskSize();
        } else {
            return 0;
        }
    }

    /**
     * The queue returns a new list, so changing it does not touch the queue.
     */
    public static List<TransferTaskInfo> getRunningTaskList() {
        return taskQueue.queryRunningTasks();
    }

    public static int getRunningTaskSize(int type) {
        if (type == 1) {
            return taskQueue.getRunningQueueSize();
        } else if (type == 2) {
            return backupTaskQueue.getRunningQueueSize();
        } else
            return 0;
    }

    /**
     * Returns the live list, not a copy: later updates show up in it, and a caller's writes change
     * the manager's state.
     */
    public static List<TransferTaskInfo> queryNonCompletedData() {
        return nonCompletedDataList;
    }

    public static List<TransferTaskInfo> queryCompletedData() {
        return completedDataList;
    }

    /**
     * Same result as getRunningTaskSize(1).
     */
    public static int runningSize(){
        return taskQueue.getRunningQueueSize();
    }

    /**
     * Checks the finished list by id, not the completedData map.
     */
    public static boolean isContainCompletedData(int taskId) {
        if (completedDataList.size() > 0) {
            for (int i = 0; i < completedDataList.size(); i++) {
                if (completedDataList.get(i).getId() == taskId) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void clearActionTask(){
        taskQueue.clearAction();
        backupTaskQueue.clearAction();
    }

    public static void clear() {
        clearActionTask();
        completedData.clear();
        completedDataList.clear();
        nonCompletedData.clear();
        nonCompletedDataList.clear();
    }
}
