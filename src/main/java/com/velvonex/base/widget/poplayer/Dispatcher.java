/*
 * Schedules pop-up tasks keyed by page tag so that only one task shows at a time. addPopLayer
 * collects PopLayer entries into one PopLayerTask per tag. showPopLayer either starts that task at
 * once or, while another is showing, puts the tag into a wait list ordered by priority. The
 * running task reports back through OnDispatchListener: onFinish drops it and starts the next
 * waiting tag, and onDialogClose, after a higher-priority request has set the interrupt flag,
 * requeues the current tag and switches to the head of the list. interrupt closes whatever is
 * showing and clears all state.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @description 弹窗调度工具类
 */
public final class Dispatcher implements OnDispatchListener {

    /**
     * 闲置状态
     */
    private static final int STATUS_NORMAL = 0;
    /**
     * 显示弹窗
     */
    private static final int STATUS_SHOW = 1;
    /**
     * Handed to each task's showPopLayer when that task is started.
     */
    private final Context mContext;

    /**
     * 任务池
     */
    private HashMap<String, PopLayerTask> tasks = new HashMap<>();

    /**
     * 当前任务
     */
    private PopLayerTask execute = null;

    /**
     * 当前执行的任务key
     */
    private String executeTag = null;

    /**
     * 状态 状态0=未显示任务 1=显示任务
     */
    private int status;

    /**
     * 任务显示的等待队列
     */
    private LinkedList<String> waitArray = new LinkedList<>();

    /**
     * 等待队列任务详单数据
     */
    private HashMap<String, ShowPopLayerEntity> waitData = new HashMap<>();

    /**
     * 是否打断
     */
    private boolean isInterrupt;

    public Dispatcher(Context context) {
        mContext = context;
        status = STATUS_NORMAL;
    }

    /**
     * 添加到等待队列里
     *
     * @param tag            弹窗所在页面的tag
     * @param showPopLayerEntity 显示弹窗的实体类
     */
    private void addToWait(String tag, ShowPopLayerEntity showPopLayerEntity) {
        if (waitArray == null) {
            waitArray = new LinkedList<>();
        }
        Log.d("add to wait array while popLayer show now , and wait array size is " + waitArray.size());
        // With an empty list the tag becomes the only entry, so no ordering is needed.
        if (waitArray.isEmpty()) {
            waitArray.push(tag);
            waitData.put(tag, showPopLayerEntity);
            return;
        }
        // A tag that is already waiting is taken out and reinserted with its earlier entity, so
        // the priority passed in this call is ignored; a tag queued at priority 2 and added again
        // at 5 goes back in at 2.
        ShowPopLayerEntity preShowPopLayerEntity = waitData.get(tag);
        // 重复添加时按原有数据重新排入队列
        if (waitData.containsKey(tag) && preShowPopLayerEntity != null) {
            Log.d("already owned key by wait array");
            waitArray.remove(preShowPopLayerEntity.getTag());
            waitData.remove(preShowPopLayerEntity.getTag());
            addToWait(preShowPopLayerEntity.getTag(), preShowPopLayerEntity);
            return;
        }
        // 按优先级从高到低找到插入位置
        int index = 0;
        // The insertion point is the first entry with a strictly lower priority, so equal
        // priorities keep arrival order; with waiting priorities [5,3,3] a new 4 goes to index 1
        // and a new 3 to index 3. Entries with no data are stepped over.
        for (String key : waitArray) {
            ShowPopLayerEntity data = waitData.get(key);
            if (data == null) {
                index++;
                continue;
            }
            if (data.getPriority() < showPopLayerEntity.getPriority()) {
                break;
            }
            index++;
        }
        waitArray.add(index, tag);
        waitData.put(tag, showPopLayerEntity);
    }

    /**
     * 展示等待弹窗
     */
    private void showWait() {
        // 等待队列为空直接返回
        if (waitArray.isEmpty()) {
            return;
        }
        // The head is the highest-priority tag; if no task is registered for it, the recursive
        // call below tries the next one until the list is empty.
        String tag = waitArray.pop();
        waitData.remove(tag);
        if (tasks.containsKey(tag)) {
            execute = tasks.get(tag);
            if (execute != null) {
                Log.d("show popLayer by wait array");
                executeTag = tag;
                status = STATUS_SHOW;
                // Registering this dispatcher lets the task call onFinish or onDialogClose back
                // into it.
                execute.setOnDispatchListener(this);
                execute.showPopLayer(mContext);
                return;
            }
        }
        showWait();
    }

    /**
     * 添加弹窗配置信息
     */
    public void addPopLayer(String tag, List<PopLayer> popLayerList) {
        // Entries for a known tag are appended to its existing task; otherwise a new task is
        // created and stored under the tag.
        if (tasks.containsKey(tag)) {
            PopLayerTask popLayerTask = tasks.get(tag);
            if (popLayerTask != null) {
                for (int i = 0; i < popLayerList.size(); i++) {
                    popLayerTask.addPopLayer(popLayerList.get(i));
                }
            }
        } else {
            PopLayerTask popLayerTask = new PopLayerTask();
            for (int i = 0; i < popLayerList.size(); i++) {
                popLayerTask.addPopLayer(popLayerList.get(i));
            }
            tasks.put(tag, popLayerTask);
        }
    }

    /**
     * 获取当前展示弹窗信息
     */
    public PopLayer getShowPopLayerInfo() {
        // Returns null while no task is showing.
        if (execute != null && status == STATUS_SHOW) {
            return execute.getShowPopLayerInfo();
        }
        return null;
    }

    /**
     * 打断展示
     */
    public void interrupt() {
        // 优先关闭当前展示的弹窗
        Log.d("interrupt: " + status);
        // Only a showing task is closed; afterwards every table is replaced, so waiting tags and
        // tasks from addPopLayer are dropped and must be added again.
        if (status == STATUS_SHOW) {
            status = STATUS_NORMAL;
            execute.closePopLayer();
            execute.interrupt();
        }
        tasks = new HashMap<>();
        execute = null;
        executeTag = null;
        waitArray = new LinkedList<>();
        waitData = new HashMap<>();
    }

    @Override
    public void onDialogClose(String popLayerUrl) {
        Log.d("Dispatcher onDialogClose, url is  " + popLayerUrl + ", isInterrupt state is " + isInterrupt);
        // Acts only when showPopLayer has set the interrupt flag. The current tag is requeued with
        // its own priority, and showWait then starts the head of the list, where the
        // higher-priority tag was ranked ahead of it.
        if (isInterrupt) {
            addToWait(executeTag, new ShowPopLayerEntity(executeTag, execute.getPriority()));
            status = STATUS_NORMAL;
            execute.interrupt();
            execute = null;
            isInterrupt = false;
            if (!waitArray.isEmpty()) {
                showWait();
            }
        }
    }

    @Override
    public void onDialogShow(String popLayerUrl) {
        Log.d("Dispatcher onDialogShow, url is " + popLayerUrl);
    }

    /**
     * 结束时操作
     */
    @Override
    public void onFinish() {
        // 当前任务的状态设置为闲置
        status = STATUS_NORMAL;
        // 移除执行任务
        execute = null;
        // 移除执行任务的列表
        tasks.remove(executeTag);
        executeTag = null;
        // The finished tag was removed from tasks just above, so showWait cannot start it again.
        if (!waitArray.isEmpty()) {
            showWait();
        }
    }

    @Override
    public void onShow() {
    }

    /**
     * 移除
     */
    public void remove(String tag, PopLayerQueueListener listener) {
        // 弹窗正在展示 不移除
        if (status == STATUS_SHOW && executeTag.equals(tag)) {
            return;
        }
        // A tag whose task is on screen keeps its listeners; otherwise the listener is taken off
        // that tag's task.
        PopLayerTask task = tasks.get(tag);
        if (task != null) {
            task.remove(listener);
        }
    }

    /**
     * 显示弹窗
     */
    public void showPopLayer(String tag, PopLayerQueueListener listener) {
        // 队列不存在当前key值判定为无需执行
        if (TextUtils.isEmpty(tag) || !tasks.containsKey(tag)) {
            // For an empty or unknown tag the listener is told at once that the queue has ended.
            Log.d("no data in pool, can not show");
            if (listener != null) {
                listener.onPopLayerQueueEnd();
            }
            return;
        }
        PopLayerTask taskQueue = tasks.get(tag);
        // task为空 无需执行
        if (taskQueue == null) {
            Log.d("no data in pool, can not show");
            if (listener != null) {
                listener.onPopLayerQueueEnd();
            }
            return;
        }
        // 如果当前不是显示状态或者正在执行的任务为空 则直接显示
        if (status == STATUS_SHOW && execute != null) {
            Log.d("popLayer showing now, tag is " + tag + ", executeTag is " + executeTag);
            // 如果提交的tag标签和现在 正在显示弹窗的父页面tag相同，则认为重复显示，不进入等待界面
            if (tag.equals(executeTag)) {
                taskQueue.addCallBack(listener);
            } else {
                // The interrupt flag is set only when the new priority is strictly higher and the
                // current task still holds pop-ups; current 2 and new 5 sets it, while equal
                // priorities just wait. The actual switch happens in onDialogClose.
                if (taskQueue.getPriority() > execute.getPriority()
                        && execute.getPopLayerSize() > 0) {
                    Log.d("judge the pop showed and will interrupt");
                    isInterrupt = true;
                }
                taskQueue.addCallBack(listener);
                addToWait(tag, new ShowPopLayerEntity(tag, taskQueue.getPriority()));
            }
        } else { // 加载新的任务
            Log.d("normal show popLayer");
            // State is set before showPopLayer, so a task that reports onFinish from inside that
            // call finds consistent fields.
            status = STATUS_SHOW;
            taskQueue.addCallBack(listener);
            taskQueue.setOnDispatchListener(this);
            execute = taskQueue;
            executeTag = tag;
            taskQueue.showPopLayer(mContext);
        }
    }

    /**
     * Holds a tag and the priority it had when queued; waitData keeps these to order the wait
     * list.
     */
    public static class ShowPopLayerEntity {
        private final String tag;
        private final int priority;

        public ShowPopLayerEntity(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }

        public String getTag() {
            return tag;
        }
    }
}
