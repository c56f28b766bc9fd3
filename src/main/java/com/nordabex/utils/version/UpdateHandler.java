/*
 * Turns the message codes sent by LatestVersionTask and ApkDownloadTask into changes to the
 * manager's download dialog, progress bar and toasts.
 */
package com.nordabex.utils.version;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class UpdateHandler extends Handler {
	final VersionManager manager;
	UpdateHandler(VersionManager versionManager){
		manager=versionManager;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			if(manager.downloadDialog!=null&&manager.downloadDialog.isShowing()){
				manager.downloadDialog.dismiss();
			}
			// Version info is ready; the next step runs only if the user has not cancelled.
			if(!manager.cancelUpdate){
				VersionManager.access$3800(manager);
			}
			break;
		case 12:
			// Multiplying as long keeps large byte counts from overflowing int, e.g. 512000 of
			// 1024000 bytes shows 50%.
			manager.progressText.setText((int) (msg.arg1 * 100L / manager.fileLength) + "%");
			manager.progressBar.setProgress(msg.arg1);
			break;
		case 13:
			VersionManager.installApkByPath(manager.context, new File(
					manager.downloadDir, VersionManager.apkName).getAbsolutePath());
			manager.downloadDialog.dismiss();
			break;
		case 14:
			String errorMessage = (String) msg.obj;
			// Messages sent without text, such as sendEmptyMessage(14), fall back to a default
			// error.
			if(errorMessage==null||errorMessage.length()<=0){
				errorMessage="更新失败！";
			}
			Toast.makeText(manager.context, errorMessage, Toast.LENGTH_SHORT)
					.show();
			if(manager.downloadDialog!=null&&manager.downloadDialog.isShowing()){
				manager.downloadDialog.dismiss();
			}
			break;
		case 15:
			manager.progressBar.setMax(manager.fileLength);
			break;
			
		case 16:
			if(manager.downloadDialog.isShowing()){
				manager.downloadDialog.dismiss();
			}
			break;

		default:
			break;
		}
	};
}
