/*
 * Downloads the update package on a worker thread into an app file named VersionManager.apkName,
 * reporting through manager.handler: 15 once the length is known, 12 with the running byte count
 * per chunk, then 13 on a complete file, 14 on failure or 16 on cancel.
 */
package com.nordabex.utils.version;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;

final class ApkDownloadTask implements Runnable
{
	private final String url;
	final VersionManager manager;
	
	ApkDownloadTask(VersionManager versionManager, String apkUrl)
	{
		manager=versionManager;
		url = apkUrl;
	}

	public final void run()
	{
		FileOutputStream fileOut = null;
		InputStream is = null;
		try
		{
			boolean isWifiOpen=NetUtil.isWifiOpen(manager.context);
			// The second argument is true when Wi-Fi is off.
			HttpResponse response = manager.httpGetResponse(url, !isWifiOpen);
			manager.fileLength = manager.httpGetFileLength(response);
			// A missing or zero length ends the task; message 14 carries no text, so the handler
			// shows its default error.
			if (!(manager.fileLength > 0)) {
				manager.handler.sendEmptyMessage(14);
				return;
			}
			
			new StringBuilder("fileSize:").append(manager.fileLength);
			manager.handler.sendEmptyMessage(15);
			is = manager.httpGetInputStream(response);
			fileOut = manager.context.openFileOutput(VersionManager.apkName, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int len = 0;
			int alreadyDownload = 0;
			
			while(true){
				if(!((len = is.read(buffer, len, buffer.length)) != -1)){
					if(alreadyDownload==manager.fileLength){
						manager.handler.sendEmptyMessage(13);
					}else{
						manager.handler.obtainMessage(14, "下载文件不匹配！").sendToTarget();
					}
					break;
				}
				// Cancel is checked after a read but before the write, so that chunk is dropped
				// and the partial file is kept.
				if (manager.cancelUpdate) {
					manager.handler.obtainMessage(16).sendToTarget();
					break;
				}
				fileOut.write(buffer, 0, len);
				alreadyDownload += len;
				manager.handler.obtainMessage(12, alreadyDownload, 0).sendToTarget();
				// Resetting len makes the next read fill the buffer from offset 0.
				len = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
			manager.handler.obtainMessage(14,"文件下载失败！").sendToTarget();
		} finally{
			try {
				if (fileOut != null) {
					fileOut.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception exc) {
				// close failures are ignored
			}
		}
	}
}
