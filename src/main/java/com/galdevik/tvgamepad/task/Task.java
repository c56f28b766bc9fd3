/*
 * Contract run by AsyncTaskRunner: execute runs in the background, then either setResult or
 * onCancelled is called.
 */
package com.galdevik.tvgamepad.task;

/**
 * 
 * 任务接口
 */
public interface Task<T>
{
	TaskResult<T> execute();
	void onCancelled();
	void setResult(TaskResult<T> result);
}
