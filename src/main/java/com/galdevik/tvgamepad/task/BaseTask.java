/*
 * Runs an AsynTaskListener's work through the AsyncTask lifecycle and passes the integer key from
 * construction to every callback. The listener can veto the start. An Observable that broadcasts a
 * matching key cancels the task while it runs.
 */
package com.galdevik.tvgamepad.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

public class BaseTask<T> extends AsyncTask<Void, Object, TaskResult<T>> implements Observer{
	protected Integer taskKey = -1;
	protected Context context = null;
	protected AsynTaskListener<T> taskListener = null;
	
	public BaseTask(Context context, AsynTaskListener<T> taskListener, Integer tag) {
		super();
		this.context = context;
		this.taskListener = taskListener;
		this.taskKey = tag;
	}

	@Override
	protected TaskResult<T> doInBackground(Void... arg0) {
		TaskResult<T> taskResult = taskListener.doTaskInBackground(taskKey);
		return taskResult;
	}
	
	@Override
	protected void onCancelled(TaskResult<T> result) {
		taskListener.onCanceled(taskKey);
	}

	@Override
	protected void onPostExecute(TaskResult<T> result) {
		super.onPostExecute(result);
		if(result!=null){
			result.getCode();
		}
		taskListener.onResult(taskKey, result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A false return cancels without interrupting, so AsyncTask reports through onCancelled,
		// and onResult is not called.
		if (!taskListener.preExecute(this, taskKey)) {
			cancel(false);
		}
	}


	@Override
	public void update(Observable observable, Object data) {		
		// data must be an Integer, or the cast throws. A matching key interrupts the task only
		// while its status is RUNNING.
		if(data != null && ((Integer)data).equals(taskKey) && this.getStatus() == AsyncTask.Status.RUNNING){
			this.cancel(true);
		}
	}

}
