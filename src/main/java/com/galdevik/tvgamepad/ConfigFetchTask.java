/*
 * Fetches a gamepad configuration from a server in execute and applies it to the owning Input in
 * setResult. execute posts the JSON of configInfo and reads back a list of download addresses. It
 * downloads each supported entry and combines them into one ConfigInfo whose mode is a bit mask.
 * setResult then chooses which part to apply, replaces the owner's current configs, rewrites the
 * config store and picks the window and hint to show. setResult branches on execute's result code:
 * 0 success, 1201 no config, 4 nothing to send, -100 network failure.
 */
package com.galdevik.tvgamepad;

import android.content.Context;

import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.galdevik.tvgamepad.entity.RespGetConfigInfo;
import com.galdevik.tvgamepad.task.AbstractConfigTask;
import com.galdevik.tvgamepad.task.TaskResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

final class ConfigFetchTask extends
		AbstractConfigTask<ConfigInfo> {
	
	/**
	 * Input whose config fields, config store and windows both methods read and change.
	 */
	final Input owner;

	ConfigFetchTask(Input owner) {
		this.owner = owner;
	}
	
	@Override
	public final void setResult(TaskResult<ConfigInfo> result) {
		try {
			int code = result.getCode();
			new StringBuilder("[onResult] code:").append(code);
			ConfigInfo info = result.getValue();
			// A successful call that carried no usable config is handled like the server's
			// no-config code 1201, so it ends in the match failure window.
			if (code == 0 && (info == null || !info.isExistConfig()))
				code = 1201;
			if (code == 0) {
				new StringBuilder("[onResult] get config string:")
						.append(info);
				
				boolean loadSuccess = false;
				boolean needModifyView = false;
				boolean noMatchedOrientation = false;
				String successHint = null;
				
				if (owner.gameConfig != null)
					owner.gameConfig.getName();
				
				GameConfigInfo gameConfig = info.getGameConfigInfo();
				
				int isfloat = 0;
				// isfloat stays 0 unless both the server and the owner have a game config; it
				// decides below whether the package name is stored.
				if (gameConfig != null) {
					if (owner.gameConfig != null) {
						owner.gameConfig.setMouse(gameConfig.getMouse());
						owner.gameConfig.setBrief(gameConfig.getBrief());
						isfloat = gameConfig.getIsfloat();
						owner.gameConfig.setIsfloat(isfloat);
						owner.gameConfig.setVerCode(gameConfig.getVerCode());
						owner.gameConfig.setVerName(gameConfig.getVerName());
					}
					// Picks the part of the server config for the current orientation; null means
					// it has nothing for that orientation.
					owner.matchedGameConfig = TvGamepadUtil
							.extractGameConfig(owner.isLandscape,
									gameConfig, owner.matchedGameConfig);
					if (owner.matchedGameConfig == null) {
						new StringBuilder("[matchGame] no match in this orientation,isLandscape:").append(owner.isLandscape);
						info.setGameConfigInfo(owner.gameConfig);
						noMatchedOrientation = true;
					} else {

						new StringBuilder("[matchGame] match...,isLandscape:").append(owner.isLandscape);
						// Merges the matched part into owner.gameConfig, which then becomes the
						// applied config and triggers the settings layout.
						TvGamepadUtil.mergeGameConfig(owner.isLandscape,
								owner.gameConfig,
								owner.matchedGameConfig);

						info.setGameConfigInfo(owner.gameConfig);
						needModifyView = true;
						loadSuccess = true;
						String hint = owner.gameConfig.getBrief();
						if (hint == null || hint.length() <= 0)
							hint = "";
						else
							hint = "\n\n" + hint;
						successHint = owner.getText(R.string.match_auto_success) + " \"" + "Mode1" + "\"" + hint;
					}
				}
				
				// Without a matched game config, fallbacks are tried in order: keyboard, gamepad,
				// launcher; the first one present wins, so a config holding both keyboard and
				// gamepad parts is labelled Mode1.
				if (!loadSuccess) {
					if(info.isKeyboardEnable() && info.getKeyboardConfigInfo() != null){
						owner.onLoadConfigResult(false);
						String brief   = info.getKeyboardConfigInfo().getBrief();
						if(brief == null || brief.length() <= 0)
							brief = "";
						else
							brief = "\n\n" + brief;				
						successHint = owner.getText(R.string.match_auto_success) + " \"" + "Mode1" + "\"" + brief;
						loadSuccess = true;
					}else if(info.isGamepadEnable() && info.getGamepadConfigInfo() != null){
						owner.onLoadConfigResult(false);
						String brief   = info.getGamepadConfigInfo().getBrief();
						if(brief == null || brief.length() <= 0)
							brief = "";
						else
							brief = "\n\n" + brief;				
						successHint = owner.getText(R.string.match_auto_success) + " \"" + "Mode2" + "\"" + brief;
						loadSuccess = true;
					}else if (info.isLauncher()) {
						owner.onLoadConfigResult(false);
						successHint = owner.getString(R.string.setting_current_is_launcher);
						loadSuccess = true;
					} else if(noMatchedOrientation){
						successHint = "不存在当前屏幕方向上的配置文件";
					}
				}
				
				if (loadSuccess) {
					
					// A launcher config leaves the active key configs in place; otherwise held
					// keys are released before the current config is cleared and replaced.
					if (!info.isLauncher()) {
						owner.releaseHeldKeys();
						owner.clearCurrentConfig();
						owner.currentConfig = info;
						owner.keyboardConfig = owner.currentConfig.getKeyboardConfigInfo();
						owner.gamepadConfig = owner.currentConfig.getGamepadConfigInfo();
					}

					// The store is cleared before saving, so it holds only this config; the
					// package name is added only when isfloat is 1, and all of it goes out in one
					// commit.
					owner.configStore.clear();
					owner.configStore.save(info);
					if(isfloat == 1){
						owner.configStore.setPackageName(info.getPkgName());
					}
					
					owner.configStore.commit();
					if(needModifyView)
						owner.showLayoutWindow(R.layout.layout_setting);
				} else
					owner.showLayoutWindow(R.layout.match_fail_layout);
				
				// Launcher results use the one-argument form; all others pass 0 as the second
				// argument.
				if (info.isLauncher())
					owner.onAutoMatchFinished(successHint);
				else
					owner.onAutoMatchFinished(successHint, 0);
			} else if (code == 1201) {
				owner.showLayoutWindow(R.layout.match_fail_layout);
			}else{
				// Other codes, such as 4 or -100, show their error text and the failure window.
				owner.onAutoMatchFinished(owner.getText(Input
						.getErrorText(code)));
				owner.showLayoutWindow(R.layout.match_fail_layout);
			}
		} catch (Exception e) {
			// Any exception while applying falls back to the failure window.
			e.printStackTrace();
			owner.showLayoutWindow(R.layout.match_fail_layout);
		}
	}

	@Override
	public final TaskResult<ConfigInfo> execute() {
		Context context = owner.getApplicationContext();
		TaskResult<ConfigInfo> result = new TaskResult<ConfigInfo>();
		// Nothing to send gives code 4 without touching the network.
		if (configInfo == null) {
			result.setCode(4);
			return result;
		}
		Gson gson = new Gson();
		String postData = gson.toJson(configInfo);
		new StringBuilder("[doTaskInBackground] get config file,postData:").append(postData);

		// Two attempts: an empty or unparsable response, or any exception, moves to the next one;
		// when both fail the code is -100.
		int retryCount = 2;
		String dataString = "";
		while (retryCount-- > 0) {
			try {
				InputStream stream;
				// Uses the WAP path whenever Wi-Fi is not connected, checked again on each
				// attempt.
				boolean isUseWap = !NetworkUtils.isWifiConnected(context);
				stream = TvGamepadUtil.postHttpStream("http://interface.config.example:25001/interface/handconfig.do",
						isUseWap, postData.getBytes());
				dataString = StreamUtils.readStream(stream);
				new StringBuilder("[doTaskInBackground] get url result:").append(dataString);
				if (dataString == null || dataString.length() <= 0)
					continue;
				RespGetConfigInfo response = gson.fromJson(dataString,
						new TypeToken<RespGetConfigInfo>() {}.getType());
				if (response == null)
					continue;
				// A server-side error or a missing address list is final and returns 1201 without
				// retrying.
				if (response.getCode() != 0) {
					result.setCode(1201);
					return result;
				}
				List<RespGetConfigInfo.AddrInfo> addrInfoList = response
						.getData();
				if (addrInfoList == null) {
					result.setCode(1201);
					return result;
				}
				ConfigInfo config = new ConfigInfo();
				GameConfigInfo gameConfigInfo = null;
				KeyConfigInfo keyConfigInfo = null;
				// Downloaded configs are parsed using only fields marked with @Expose.
				gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
						.create();
				int handleType = -1;
				for (int i = 0; i < addrInfoList.size(); i++) {
					handleType = addrInfoList.get(i).getHandleType();
					String url = addrInfoList.get(i).getDownloadURL();
					// Only handle types 1 (game), 2 (gamepad) and 4 (keyboard) with a non-empty
					// URL are downloaded; other entries are skipped.
					if (!((handleType == 1
							|| handleType == 2 || handleType == 4)
							&& url != null && url.length() > 0))
						continue;
					// the download retries share the counter of the request retries
					retryCount = 2;
					while (retryCount-- > 0) {
						boolean isOk = false;
						boolean useWap = !NetworkUtils.isWifiConnected(context);
						// try-with-resources closes the stream even when a check breaks out of the
						// loop.
						try (InputStream configStream = TvGamepadUtil.fetchHttpStream(url, useWap)) {
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(configStream));
							StringBuilder contentBuilder = new StringBuilder();
							String line = null;
							while ((line = reader.readLine()) != null) {
								contentBuilder.append(line);
							}
							dataString = contentBuilder.toString();
							new StringBuilder("[doTaskInBackground] get config result string:")
									.append(dataString);

							if (handleType == 1) {
								gameConfigInfo = gson.fromJson(
										dataString, GameConfigInfo.class);
								if (gameConfigInfo != null) {
									// A game config disabled in both orientations is dropped and
									// not retried.
									if (!gameConfigInfo.isEnable(true)
											&& !gameConfigInfo.isEnable(false))
										break;
									config
											.setGameConfigInfo(gameConfigInfo);
									config
											.setMode(config.getMode() | 1);
									isOk = true;
								}
							} else if (handleType == 4) {
								keyConfigInfo = gson.fromJson(
										dataString, KeyConfigInfo.class);
								if (keyConfigInfo != null) {
									// Mode 0 drops this keyboard config without retrying.
									if (keyConfigInfo.getMode() == 0)
										break;
									config
											.setKeyboardConfigInfo(keyConfigInfo);
									config
											.setMode(config.getMode() | 4);
									isOk = true;
								}
							} else if (handleType == 2) {
								keyConfigInfo = gson.fromJson(
										dataString, KeyConfigInfo.class);
								if (keyConfigInfo != null) {
									if (keyConfigInfo.getMode() == 0)
										break;
									// Mode 16 clears the game and keyboard configs and sets the
									// mode to exactly 16; a later type 1 or 4 entry can still add
									// bits, e.g. 16 then keyboard gives 20.
									if (keyConfigInfo.getMode() == 16) {
										config.setGameConfigInfo(null);
										config
												.setKeyboardConfigInfo(null);
										config
												.setMode(16);
									} else {
										// Bits accumulate across entries: game (1), gamepad (2)
										// and keyboard (4) together give 7.
										config
												.setMode(config.getMode() | 2);
										config
												.setGamepadConfigInfo(keyConfigInfo);
									}
									isOk = true;
								}
							} else
								isOk = true;
						} catch (Exception e) {
							// A failed download or parse retries this entry while attempts remain.
							continue;
						}

						if (!isOk) {
							new StringBuilder("[doTaskInBackground] isOk:").append(isOk);
						}
						// Any completed read ends the retries for this entry, whether or not a
						// config was kept.
						break;
					}
				}
				// The code is 0 even when no entry produced a config; setResult then checks
				// isExistConfig.
				config.setPkgName(this.configInfo.getPackageName());
				result.setValue(config);
				result.setCode(0);
				return result;
			} catch (Exception e) {
				// retry the request
			}
		}
		result.setCode(-100);
		return result;
	}

	@Override
	public final void onCancelled() {

	}
}
