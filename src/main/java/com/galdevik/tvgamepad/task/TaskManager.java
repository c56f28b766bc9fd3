/*
 * Keeps one AsyncTaskRunner per task id. startTask reuses a runner that is still running and
 * otherwise creates a fresh one; cancelAll stops every running runner and then forgets them all.
 */
package com.galdevik.tvgamepad.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * 任务管理者，用于管理app中的所有异步线程
 */
public final class TaskManager
{

	public TaskManager(Context context)
	{
		this.context = context;
	}
	Context context;
	
	/**
	 * 存放已创建的异步线程
	 */
	private HashMap<Integer, AsyncTaskRunner<?>> runningTasks = new HashMap<Integer, AsyncTaskRunner<?>>();
	
	/**
	 * 获取正在运行的异步任务线程，没有时创建新的
	 * @param task  异步任务
	 * @param taskID 任务编号
	 */
	public final <T> AsyncTaskRunner<T> startTask(Task<T> task, Integer taskID)
	{
		@SuppressWarnings("unchecked")
		AsyncTaskRunner<T> taskRun = (AsyncTaskRunner<T>) runningTasks.get(taskID);
		// A runner that has finished or never started is replaced. The returned runner is not
		// started here, so the caller must execute it.
		if (null != taskRun)
		{
			if (taskRun.getStatus() == AsyncTask.Status.RUNNING)
			{
				return taskRun;
			}
		}
		taskRun = new AsyncTaskRunner<T>(context, task, taskID);
		runningTasks.put(taskID, taskRun);	
		return taskRun;
	}
	/**
	 * 关闭所有正在运行的异步线程，释放资源
	 */
	public final void cancelAll()
	{
		try
		{
			if (null != runningTasks && !runningTasks.isEmpty())
			{
				Iterator<Integer> iter = runningTasks.keySet().iterator();
				Integer taskId = null;
				AsyncTaskRunner<?> taskRun = null;
				while (iter.hasNext())
				{
					taskId = iter.next();
					taskRun = runningTasks.get(taskId);
					if (null != taskRun && taskRun.getStatus() == AsyncTask.Status.RUNNING)
					{
						taskRun.cancel(true);
					}
				}
				// The map is cleared after the loop rather than inside it, so the key set is never
				// modified while it is being iterated.
				runningTasks.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
