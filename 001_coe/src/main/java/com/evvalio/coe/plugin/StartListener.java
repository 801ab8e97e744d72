/*
 * On app start, after marks backups left unfinished as failed, then starts one watcher thread per
 * cached PAL method that re-registers that method whenever its directory changes. before always
 * returns true, so startup is never vetoed here. The backup reset runs first because after calls
 * it before initWatchService.
 */
package com.evvalio.coe.plugin;

import com.evvalio.apps.listener.AppListener;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.PALMethodPluginProfile;
import com.evvalio.coe.pal.backup.dao.CoEPALBackup;
import com.evvalio.coe.pal.backup.model.CoEPALBackupModel;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.Map;

public class StartListener implements AppListener{

	@Override
	public void after(AppContext context) {
		//将coe中未完成的任务全部置为失败
		initCoEPALBackState();
		//后台服务监听，主要是为了监听文件的变化，是否重新注册方法
		initWatchService();
	}

	@Override
	public boolean before(AppContext context) {
		return true;
	}

	public void initCoEPALBackState() {
		CoEPALBackup dao = new CoEPALBackup();
		List<CoeWorkSpaceModel> list = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceAll();
		// A null or empty workspace list means no backups are touched.
		if (list != null && list.size() > 0) {
			for (CoeWorkSpaceModel wsModel : list) {
				String wsId = wsModel.getUUId();
				// Only state 0 rows are fetched per workspace, and each one is written back
				// individually with state 2. A workspace with no such rows causes no writes.
				List<CoEPALBackupModel> backupList = dao.getBackupListByWsIdAndState(wsId, 0);
				if (backupList != null && backupList.size() > 0) {
					for (CoEPALBackupModel backupModel : backupList) {
						backupModel.setState(2);
						dao.update(backupModel);
					}
				}
			}
		}
	}

	public void initWatchService() {
		Map<String, PALMethodModel> map = PALMethodCache.getPALMethodModelMap();
		
		for (Map.Entry<String, PALMethodModel> entry: map.entrySet()) {
			String methodId = entry.getKey();
			PALMethodModel palMethodModel = entry.getValue();
			AppContext app = palMethodModel.getApp();
			// The URI is plain concatenation, so getPath must end with a separator. For example,
			// ".../apps/x/" plus "process.evc" gives ".../apps/x/method/process.evc".
			final String uri = app.getPath() + "method/" + methodId;

			// One unnamed, non-daemon thread is started per cached method, and each lives until
			// its watch key becomes invalid.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						WatchService watchService = FileSystems.getDefault().newWatchService();
						Path path = Paths.get(uri);
						// If the directory cannot be registered, for example because it does not
						// exist, the IOException is caught below, printed, and the thread ends.
						path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
								StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);

						// 被中断后继续等待下一个事件，监听失效时结束线程
						while (true) {
							try {
								WatchKey watchKey;
								do {
									// take blocks until at least one event is queued for this key.
									watchKey = watchService.take();
									for (WatchEvent<?> event : watchKey.pollEvents()) {
										// Every event in the batch triggers a re-registration,
										// whatever its kind or file name, so a burst of three
										// changes registers the method three times.
										PALMethodPluginProfile plugin = new PALMethodPluginProfile(methodId);
										PALMethodProfileManager.registerPlugin(app, plugin);//文件出现变化后，重新注册方法
									}
								} while (watchKey.reset());
								return;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
	}
	
}
