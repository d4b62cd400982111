/*
 * Confirms removal of a single DMTask passed in through newInstance. Tapping the remove button may
 * post a cancel event on the bus. It then deletes the task's row through LitePal, notifies the
 * listener and dismisses. Tapping the outer layout only dismisses.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TaskCancelCurrentEvent;
import com.elnolix.cloud.model.DMTask;

import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.crud.DataSupport;

/**
 * 删除任务Dialog
 */

public class TaskDeleteFragmentDialog extends DialogFragment implements View.OnClickListener {

    private DMTask mTask;
    private OnRemoveListener listener;


    public static TaskDeleteFragmentDialog newInstance(DMTask task) {
        TaskDeleteFragmentDialog fragment = new TaskDeleteFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("TASK", task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task is read once, from the "TASK" argument set by newInstance.
        mTask = (DMTask) getArguments().getSerializable("TASK");
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }


    public interface OnRemoveListener {
        void onRemove();
    }

    public void setOnTaskRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailog_task_delete, container);
        view.findViewById(R.id.btn_remove).setOnClickListener(this);
        // A tap on the outer layout closes the dialog without deleting anything.
        view.findViewById(R.id.layout_main).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remove:
                // The condition reduces to status 0, since a status of 0 already differs from 2.
                // Task type 0 or 1 becomes the event's first argument, and any other type posts no
                // event.
                if (mTask.getTaskStatus() != 2 && mTask.getTaskStatus() == 0){
                    if (mTask.getTaskType() == 0){
                        BusProvider.getBus().post(new TaskCancelCurrentEvent(0,0));
                    } else if (mTask.getTaskType() == 1){
                        BusProvider.getBus().post(new TaskCancelCurrentEvent(1,0));
                    }
                }
                // The row is deleted by id whether or not a cancel event was posted. The listener
                // runs before dismiss.
                DataSupport.delete(DMTask.class, mTask.getId());
                if (listener != null) {
                    listener.onRemove();
                }
                dismiss();
                break;
            case R.id.layout_main:
                dismiss();
                break;
        }
    }
}
