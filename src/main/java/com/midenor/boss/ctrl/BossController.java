/*
 * Sends camera commands as HTTP GETs opened by open, which reads the host from preferences with a
 * fixed default and sets 10-second connect and read timeouts. command queues each request on one
 * daemon thread, so commands run in call order, parses the body as JSON and posts the result to
 * the main thread, where ok means the camera was reached and rval is 0. An unreachable camera or
 * an unparsable body gives an empty JSON object, ok false and a no-response callback, and answers
 * that arrive after cancelAllCommand are dropped. startUploadSoftWare instead runs on the caller's
 * thread.
 */
package com.midenor.boss.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the camera's HTTP side (the camera at 192.168.42.1 on its own WiFi). Each command is a GET of
 * /boss/&lt;command&gt; answered with JSON whose "rval" is 0 on success. Commands run one after another
 * on a worker thread; answers reach the listeners and the ReceiverAdapter on the main thread.
 */
public class BossController {
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	private final ReceiverAdapter mAdapter;
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BossController");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private BossListener.OnNoResponseListener mOnNoResponseListener;
	/** Raised by cancelAllCommand: answers of commands sent before it are dropped. */
	private volatile int mGeneration;

	public BossController() {
		this(null);
	}

	public BossController(ReceiverAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
		mOnNoResponseListener = ls;
	}

	public void cancelAllCommand() {
		// A command already running still finishes on the worker; only its delivery on the main
		// thread is skipped, because the generation it saved no longer matches.
		mGeneration++;
	}

	public void getCameraInfo(final BossListener.OnGetCameraInfoListener ls) {
		command("camera_info", new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				// When ok is false, the listener gets null in place of the device info.
				ls.onGetCameraInfo(ok, ok ? new DeviceInfo(json) : null);
			}
		});
	}

	public void getCameraStatusCloud() {
		command("camera_status", new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				if (mAdapter != null) {
					// Both models are built from the same answer.
					mAdapter.onGetCameraStatusCloud(ok, ok ? new CameraStatus(json) : null, ok ? new WifiInfoType(json) : null);
				}
			}
		});
	}

	public void getCameraUpdateStatus(final BossListener.OnGetUpdateStatusListener ls) {
		command("camera_status", new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				// When the call failed, json can be the empty object, so rec_status falls back to
				// 0 and the date is null.
				ls.onGetUpdateStatus(ok, json.optInt("rec_status"), ok ? new Date(json.optLong("last_update")) : null);
			}
		});
	}

	/** Sends the routers saved for the camera (a JSON array); the camera answers the list it keeps now. */
	public void syncWifiList(String list, final BossListener.OnSyncWifiListListener ls) {
		// The whole JSON text is URL-encoded into one query value; optJSONArray gives null when
		// the answer has no list.
		command("wifi_list?list=" + encode(list), new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				ls.onSyncWifiList(ok, json.optJSONArray("list"));
			}
		});
	}

	/** Sets the camera clock to the phone's. */
	public void setGenDate() {
		// Uses the phone's default time zone; Locale.US keeps the digits in ASCII.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		command("set_date?date=" + encode(now), new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				if (mAdapter != null) {
					// The raw rval is passed on, or -1 when the camera gave none or couldn't be
					// reached.
					mAdapter.onSetGenDate(json.optInt("rval", -1));
				}
			}
		});
	}

	/** Starts recording in the given mode; the adapter gets 1 when the camera started. */
	public void startRecordVideo(int mode) {
		command("start_record?mode=" + mode, new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				if (mAdapter != null) {
					// Collapses the answer to 1 for success and 0 for anything else.
					mAdapter.onStartRecordVideo(ok ? 1 : 0);
				}
			}
		});
	}

	public void startCapture() {
		command("capture", new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				if (mAdapter != null) {
					mAdapter.onStartCapture(ok);
				}
			}
		});
	}

	/** Deletes a file given by its path below /DCIM/, e.g. "100MEDIA/VIDE0001.MP4". */
	public void deleteFileFromHtml(String path) {
		command("delete?path=" + encode(path), new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				if (mAdapter != null) {
					// Passes the raw rval, as setGenDate does.
					mAdapter.onDelMediaFile(json.optInt("rval", -1));
				}
			}
		});
	}

	public void switchWifiMode(int mode, final BossListener.OnSwitchWifiModeListener ls) {
		command("wifi_mode?mode=" + mode, new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				ls.onSwitchWifiMode(ok);
			}
		});
	}

	public void getCameraSelfRegisterInfo(final BossListener.OnGetCameraSelfRegisterInfoListener ls) {
		command("self_reg_info", new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				ls.onGetCameraSelfRegisterInfo(ok, ok ? new SelfRegInfo(json) : null);
			}
		});
	}

	/** Clears the error of the camera's last cloud login; the listener, if any, gets the registration after it. */
	public void clearLastRegisterErrnoFlag(final BossListener.OnGetCameraRegisterInfoListener ls) {
		command("clear_reg_errno", new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				if (ls != null) {
					ls.onGetCameraRegisterInfo(ok, ok ? new CloudRegInfo(json) : null);
				}
			}
		});
	}

	/** Asks the camera to upgrade from the uploaded unit, which it checks against the given sizes. */
	public void setCamreaUpgradeCmd(String unit, String fileLen, String unzipSize,
			final BossListener.OnSetCameraUpgradeListener ls) {
		// Each value is encoded separately, so a "&" or "=" inside one of them can't split the
		// query.
		command("upgrade?unit=" + encode(unit) + "&size=" + encode(fileLen) + "&unzip=" + encode(unzipSize), new Answer() {
			@Override
			void on(boolean ok, JSONObject json) {
				ls.onSetCameraUpgradeListener(ok);
			}
		});
	}

	/**
	 * Uploads the firmware to the camera as "&lt;model with underscores&gt;.zip", reporting percent done.
	 * Blocks: call it off the main thread. A failed upload reports -1.
	 */
	public void startUploadSoftWare(File file, String model, BossListener.UploadStatusListener ls) {
		try {
			// Example: model "X 2" gives the name "X_2.zip", which is then URL-encoded.
			HttpURLConnection conn = open("upload?name=" + encode(model.replace(" ", "_") + ".zip"));
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setFixedLengthStreamingMode(file.length());
			// A floor of 1 keeps an empty file from dividing by zero below.
			long total = Math.max(1, file.length());
			long done = 0;
			int last = -1;
			InputStream in = new FileInputStream(file);
			OutputStream out = null;
			try {
				out = conn.getOutputStream();
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Scaled to 99, so 100 is reported only after the camera answers with rval 0.
					// Example: 512 of 1024 bytes gives 49.
					int pct = (int) (done * 99 / total);
					if (pct != last) {
						last = pct;
						// Reported only when the percent changes, at most once for each value from
						// 0 to 99.
						ls.onUploadStatusChange(pct);
					}
				}
			} finally {
				in.close();
				// Closing the output stream leaves the connection open for read below, which
				// disconnects it; without an output stream, the connection is dropped here.
				if (out != null) {
					out.close();
				} else {
					conn.disconnect();
				}
			}
			boolean ok = new JSONObject(read(conn)).optInt("rval", -1) == 0;
			ls.onUploadStatusChange(ok ? 100 : -1);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			ls.onUploadStatusChange(-1);
			// Any I/O or JSON failure, a bad answer body included, reports -1 and also calls the
			// no-response listener.
			noResponse();
		}
	}

	// ---------------------------------------------------------------------------------------------

	private abstract static class Answer {
		abstract void on(boolean ok, JSONObject json);
	}

	private void command(final String cmd, final Answer answer) {
		// The generation is captured on the caller's thread at the time of the call, not when the
		// worker runs.
		final int generation = mGeneration;
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				boolean reached = true;
				try {
					json = new JSONObject(read(open(cmd)));
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					json = new JSONObject();
					reached = false;
				}
				final JSONObject result = json;
				// A missing rval counts as failure through the -1 default.
				final boolean ok = reached && json.optInt("rval", -1) == 0;
				final boolean answered = reached;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The check runs on the main thread just before delivery, so a cancel
						// between the request and delivery still drops the answer.
						if (generation != mGeneration) {
							return;
						}
						if (!answered) {
							// noResponse posts a further runnable, so the no-response listener
							// runs after answer.on.
							noResponse();
						}
						answer.on(ok, result);
					}
				});
			}
		});
	}

	private void noResponse() {
		// The listener is captured now, so replacing it later doesn't affect the call that is
		// already posted.
		final BossListener.OnNoResponseListener ls = mOnNoResponseListener;
		if (ls != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					ls.onNoResponse();
				}
			});
		}
	}

	private HttpURLConnection open(String cmd) throws IOException {
		String host = PreferenceUtil.getString("camera_host", "192.168.42.1");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/boss/" + cmd).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Codes of 400 and above read the error stream, so a JSON error body from the camera is
		// still parsed; a null stream gives "{}", whose rval reads as -1.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			conn.disconnect();
			return "{}";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		// The body is decoded only after it has been read in full, so a multi-byte character split
		// across two reads stays intact.
		return out.toString("UTF-8");
	}

	private static String encode(String s) {
		try {
			// UTF-8 is always supported by the platform, so the fallback to the raw string does
			// not come up in practice.
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}
}
