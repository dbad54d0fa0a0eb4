package com.welvirix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdetec.download.services.TaskService;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.welvirix.app.WelvirixApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Test helpers of the Library tab: the transfer service that the app starts, and my posts on the cloud. */
public class LibraryTab {
	private static ServiceController<TaskService> sService;

	/** Hands the commands that the app sent with startService to TaskService (created on the first). */
	public static TaskService runTaskService() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (TaskService.class.getName().equals(resolve(i))) {
				if (sService == null) {
					sService = Robolectric.buildService(TaskService.class, i).create();
				}
				sService.get().onStartCommand(i, 0, 1);
			}
		}
		return sService == null ? null : sService.get();
	}

	/** Destroys the service, as a restart of the app does. */
	public static void stopTaskService() {
		if (sService != null) {
			sService.destroy();
			sService = null;
		}
	}

	private static String resolve(Intent i) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0).serviceInfo.name;
	}

	public static List<String> myPostTitles() throws Exception {
		final List<String> titles = new ArrayList<String>();
		final boolean[] done = new boolean[1];
		WelvirixApp.getInstance().getNetdiskController().fetchMyPostList(0, 1, 50, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int total) {
				for (Post p : posts) {
					titles.add(p.getTitle());
				}
				done[0] = true;
			}
		});
		StandIns.waitFor(() -> done[0]);
		return titles;
	}
}
