/*
 * Callback contract that a BaseTask drives: it can veto the start, runs the background work, then
 * handles cancellation or the result.
 */
package com.galdevik.tvgamepad.task;

public interface AsynTaskListener<T> {
	public boolean preExecute(BaseTask<T> task, Integer taskId);
	public TaskResult<T> doTaskInBackground(Integer taskId);
	public void onCanceled(Integer taskId);
	public void onResult(Integer taskId, TaskResult<T> result);
}
