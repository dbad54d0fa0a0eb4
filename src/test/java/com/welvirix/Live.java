package com.welvirix;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.welvirix.app.WelvirixApp;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the live and firmware tests: a user with a camera in the stand-in cloud, logged in. */
public class Live {
	private static int sCount;

	/** Seeds a user (with one cloud camera of the given status) and logs in through the app's controller. */
	public static String loginWithCamera(int camStatus) throws Exception {
		final String name = "live" + System.currentTimeMillis() % 100000 + (sCount++);
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"" + name + "\",\"email\":\"" + name + "@mail.test\",\"pwd\":\"pw\"}],"
				+ "\"cameras\":[{\"user\":\"" + name + "\",\"camera_id\":\"cam-" + name + "\",\"status\":" + camStatus + "}]}");
		final int[] code = {0};
		WelvirixApp.getInstance().getCloudController().userLogin(name, "pw", (c, session) -> code[0] = c);
		StandIns.waitFor(() -> code[0] != 0);
		return name;
	}

	/** The logged-in user's cameras as the cloud lists them now. */
	public static List<CloudCamListItem> cameras() throws Exception {
		final List<CloudCamListItem> out = new ArrayList<CloudCamListItem>();
		final boolean[] done = {false};
		WelvirixApp.getInstance().getCloudController().camGetCameralist(new CloudController.OnCamGetCameralistListener() {
			public void onCamGetCameralist(int code, ArrayList<CloudCamListItem> cams) {
				out.addAll(cams);
				done[0] = true;
			}
		});
		StandIns.waitFor(() -> done[0]);
		return out;
	}
}
