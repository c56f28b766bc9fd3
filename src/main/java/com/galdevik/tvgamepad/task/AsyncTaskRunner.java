/*
 * Runs one Task on an AsyncTask worker thread. doInBackground calls execute, and the TaskResult it
 * returns is handed back to the task through setResult on the UI thread; if the runner is
 * cancelled, the task's onCancelled is called instead.
 */
package com.galdevik.tvgamepad.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

public final class AsyncTaskRunner<T> extends AsyncTask implements Observer
{
	
	protected Integer taskId = -1;

	protected Context context = null;

	protected Task<T> task = null;
	public AsyncTaskRunner(Context context, Task<T> task, Integer taskId)
	{
		this.context = context;
		this.task = task;
		this.taskId = taskId;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		return task.execute();
	}

	@Override
	protected final void onCancelled(Object ret)
	{
		task.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		TaskResult<T> result = (TaskResult<T>)obj;
		super.onPostExecute(obj);

		this.task.setResult(result);


	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	
	}

	@Override
	public final void update(Observable obs, Object data)
	{
		// As an Observer, the runner cancels itself only when the notified data equals its task id
		// (a null id matches null data) and it is still running.
		if (taskId == null ? data == null : taskId.equals(data))
		{
			if (getStatus() == AsyncTask.Status.RUNNING)
			{
				cancel(true);
			}
		}
	}
}
