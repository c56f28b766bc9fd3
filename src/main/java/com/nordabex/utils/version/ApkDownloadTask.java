package com.nordabex.utils.version;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;

final class ApkDownloadTask implements Runnable
{
	private final String url;
	final VersionManager manager;
	
	ApkDownloadTask(VersionManager paramVersionManager, String paramString)
	{
		manager=paramVersionManager;
		url = paramString;
	}

	public final void run()
	{
		FileOutputStream localFileOutputStream = null;
		InputStream is = null;
		try
		{
			boolean isWifiOpen=NetUtil.isWifiOpen(manager.context);
			HttpResponse response = manager.httpGetResponse(url, !isWifiOpen);
			manager.fileLength = manager.httpGetFileLength(response);
			if (!(manager.fileLength > 0)) {
				manager.handler.sendEmptyMessage(14);
				return;
			}
			
			new StringBuilder("fileSize:").append(manager.fileLength);
			manager.handler.sendEmptyMessage(15);
			is = manager.httpGetInputStream(response);
			localFileOutputStream = manager.context.openFileOutput(VersionManager.apkName, Context.MODE_WORLD_READABLE);
			byte[] arrayOfByte = new byte[1024];
			int len = 0;
			int alreadyDownload = 0;
			
			while(true){
				if(!((len = is.read(arrayOfByte, len, arrayOfByte.length)) != -1)){
					if(alreadyDownload==manager.fileLength){
						manager.handler.sendEmptyMessage(13);
					}else{
						manager.handler.obtainMessage(14, "下载文件不匹配！").sendToTarget();
					}
					break;
				}
				if (manager.cancelUpdate) {
					manager.handler.obtainMessage(16).sendToTarget();
					break;
				}
				localFileOutputStream.write(arrayOfByte, 0, len);
				alreadyDownload += len;
				manager.handler.obtainMessage(12, alreadyDownload, 0).sendToTarget();
				len = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
			manager.handler.obtainMessage(14,"文件下载失败！").sendToTarget();
		} finally{
			try {
				if (localFileOutputStream != null) {
					localFileOutputStream.close();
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
