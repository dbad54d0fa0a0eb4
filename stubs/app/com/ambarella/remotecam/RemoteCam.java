// Stand-in for the camera's SDK (Ambarella RemoteCam). It plays the camera itself, in-process: it keeps
// the camera's state (mode, recording, settings, battery, SD card) and answers each command with the
// channel events the app waits for, on a background thread. The SD card is the folder named by the
// preference "camera_sd_dir"; the camera's HTTP side (stubs/camera) serves the same folder, and both
// sides keep the one camera's identity ("cameraInfo") and clock ("cameraClock") on it.
package com.ambarella.remotecam;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RemoteCam {

	/** Messages of the Bluetooth channel: {@code sendMsgId(msgId, token)}. */
	public interface SendMsg {
		void sendMsgId(int msgId, int token);
	}

	private static final long CARD_CAPACITY_KB = 32L * 1024 * 1024;
	private static final String CAM_ROOT = "/tmp/SD0/";

	public int ble_connection_timeout = 20;
	public boolean gatt_autoConnect_flag = false;

	// The camera is one device: every RemoteCam object drives the same state over the one channel,
	// whose listener is the one set last.
	private static final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RemoteCam");
			t.setDaemon(true);
			return t;
		}
	});
	private final CopyOnWriteArrayList<SendMsg> mSendMsgs = new CopyOnWriteArrayList<SendMsg>();
	private static IChannelListener mChannelListener;
	private static int mConnectivity;
	private static String mSsid = "";
	private String mBtAddr;
	private static boolean mSession;
	private int mToken;

	// camera state
	private static AllCurrentSettings mSettings = new AllCurrentSettings();
	private static int mCaptureMode;
	private static boolean mRecording;
	private static long mRecordStart;
	private static long mTimelapseStart;
	private static ScheduledFuture<?> mTimelapse;
	private static String mLastShot = "";
	private static String mZoom = "0";
	/** The clock as the channel last reported it, and the watch that reports a change made over HTTP. */
	private static long mClockSeen;
	private static ScheduledFuture<?> mClockWatch;

	public RemoteCam setChannelListener(IChannelListener listener) {
		mChannelListener = listener;
		return this;
	}

	public RemoteCam setConnectivity(int type) {
		mConnectivity = type;
		return this;
	}

	/** Another camera's WiFi is another camera: it starts from its own defaults. */
	public RemoteCam setWifiSSID(String ssid) {
		String name = ssid == null ? "" : ssid.replace("\"", "");
		if (!name.equals(mSsid)) {
			stopTimelapse(false);
			mSettings = new AllCurrentSettings();
			mCaptureMode = 0;
			mRecording = false;
			mZoom = "0";
		}
		mSsid = name;
		post(new Runnable() {
			@Override
			public void run() {
				identity();
			}
		});
		return this;
	}

	public void setBtDeviceAddr(String addr) {
		mBtAddr = addr;
	}

	public void addListener(SendMsg ls) {
		mSendMsgs.addIfAbsent(ls);
	}

	public void unregistListener(SendMsg ls) {
		mSendMsgs.remove(ls);
	}

	public void startSession() {
		post(new Runnable() {
			@Override
			public void run() {
				mSession = true;
				mToken = 1 + new Random().nextInt(0xffff);
				sendMsg(257, mToken);
				if (mClockWatch == null) {
					mClockSeen = clockOffset();
					mClockWatch = mWorker.scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							if (mSession && clockOffset() != mClockSeen) {
								mClockSeen = clockOffset();
								event(0, 0x102B, null);
							}
						}
					}, 500, 500, TimeUnit.MILLISECONDS);
				}
			}
		});
	}

	public void stopSession() {
		post(new Runnable() {
			@Override
			public void run() {
				stopTimelapse(false);
				mSession = false;
			}
		});
	}

	public void close() {
		stopSession();
	}

	public void reset() {
		stopSession();
	}

	/** The camera answers over Bluetooth when an address was given: 136 connected, 132 failed. */
	public void connectToRemote() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnectivity == 2 && mBtAddr != null && mBtAddr.length() > 0) {
					mToken = 1 + new Random().nextInt(0xffff);
					sendMsg(136, mToken);
				} else {
					sendMsg(132, 0);
				}
			}
		});
	}

	public void disConnectBt() {
		mBtAddr = null;
	}

	/**
	 * The camera joins the router and pushes to the RTMP server: 4181 once on the router, then 4183 when
	 * the server takes the stream or 4180 when it cannot be reached or refuses it. Only a server on this machine is tried.
	 */
	public void pushStream(int token, final String ssid, final String pwd, String res, final String rtmpUrl, int bitrate) {
		mWorker.schedule(new Runnable() {
			@Override
			public void run() {
				if (ssid == null || ssid.length() == 0) {
					sendMsg(4178, mToken);
					return;
				}
				sendMsg(4181, mToken);
				sendMsg(reachable(rtmpUrl) ? 4183 : 4180, mToken);
			}
		}, 2, TimeUnit.SECONDS);
	}

	public void pushStream1(String ssid, String pwd, String res, String url, int bitrate) {
		pushStream(mToken, ssid, pwd, res, url, bitrate);
	}

	/** Pushes to a server on this machine: the stand-in cloud takes the stream at the URL's path over HTTP. */
	private boolean reachable(String url) {
		try {
			URI uri = new URI(url);
			String host = uri.getHost();
			if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
				return false;
			}
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + (uri.getPort() > 0 ? uri.getPort() : 1935) + uri.getPath()).openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			int status = con.getResponseCode();
			con.disconnect();
			return status == 200;
		} catch (Exception e) {
			return false;
		}
	}

	public void getDevInfo() {
		post(new Runnable() {
			@Override
			public void run() {
				JSONObject id = identity();
				DeviceInfo2 info = new DeviceInfo2();
				info.setModelName(id.optString("model_name"));
				info.setVersion(id.optString("version"));
				info.setSerialNumber(id.optString("serial_number"));
				event(0, 0x1011, info);
			}
		});
	}

	public void getDeviceStatus() {
		post(new Runnable() {
			@Override
			public void run() {
				DeviceStatus status = new DeviceStatus();
				status.setAvailable(String.valueOf(availableKB()));
				status.setTotal(String.valueOf(CARD_CAPACITY_KB));
				status.setBattery(identity().optInt("battery"));
				status.setAdapter(0);
				status.setCapture_mode(mCaptureMode);
				status.setRec_status(mRecording ? 1 : 0);
				// A recording answers its elapsed seconds, from 2: the app reads 0 as "not recording"
				// and 1 as a timelapse photo.
				status.setRec_timelapse(mTimelapse != null
						? (int) Math.max(1, (System.currentTimeMillis() - mTimelapseStart) / 1000)
						: mRecording ? (int) Math.max(2, (System.currentTimeMillis() - mRecordStart) / 1000) : 0);
				status.setVideo_res(mSettings.getVideo_resolution());
				event(0, 0x1029, status);
			}
		});
	}

	public void getAllSettings() {
		post(new Runnable() {
			@Override
			public void run() {
				AllCurrentSettings copy = new AllCurrentSettings();
				copy.setVideo_resolution(mSettings.getVideo_resolution());
				copy.setVideo_frame_rate(mSettings.getVideo_frame_rate());
				copy.setPhoto_size(mSettings.getPhoto_size());
				copy.setTimelapse_interval(mSettings.getTimelapse_interval());
				copy.setTimelapse_resolution(mSettings.getTimelapse_resolution());
				copy.setBurst_resolution(mSettings.getBurst_resolution());
				copy.setBurst_capture_rate(mSettings.getBurst_capture_rate());
				copy.setBurst_duration(mSettings.getBurst_duration());
				event(0, 0x100A, copy);
			}
		});
	}

	/** Info type "3" has no answer the app reads; the camera takes the request and sends nothing. */
	public void getCameraInfo(String type) {
	}

	/** Sets the camera clock, which stamps the files it makes; like any setting, its change is reported (0x102B). */
	public void settingCamtime(final String time, String type) {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					long camTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
					mClockSeen = camTime - System.currentTimeMillis();
					writeAll(new File(sdDir(), "cameraClock"), String.valueOf(mClockSeen));
					event(0, 0x102B, null);
				} catch (ParseException | IOException e) {
					event(-1, 0x100C, "date");
				}
			}
		});
	}

	/** Key and value come JSON-quoted, e.g. "\"photo_size\"", "\"2\"". Acknowledged with 0x100C. */
	public void setSetting(final String key, final String value) {
		post(new Runnable() {
			@Override
			public void run() {
				String k = key.replace("\"", "");
				int v;
				try {
					v = Integer.parseInt(value.replace("\"", "").trim());
				} catch (NumberFormatException e) {
					event(-1, 0x100C, k);
					return;
				}
				if (k.equals("video_resolution") || k.equals("video_res")) {
					mSettings.setVideo_resolution(v);
				} else if (k.equals("photo_size")) {
					mSettings.setPhoto_size(v);
				} else if (k.equals("timelapse_interval")) {
					mSettings.setTimelapse_interval(v);
				} else if (k.equals("timelapse_resolution")) {
					mSettings.setTimelapse_resolution(v);
				} else if (k.equals("burst_resolution")) {
					mSettings.setBurst_resolution(v);
				} else if (k.equals("burst_capture_rate")) {
					mSettings.setBurst_capture_rate(v);
				} else if (k.equals("burst_duration")) {
					mSettings.setBurst_duration(v);
				} else {
					event(-1, 0x100C, k);
					return;
				}
				event(0, 0x100C, k);
			}
		});
	}

	/** Modes 0 video, 1 photo, 2 timelapse, 3 and 4 burst. */
	public void switchMode(final int mode) {
		post(new Runnable() {
			@Override
			public void run() {
				mCaptureMode = mode == 4 ? 3 : mode;
				int[] events = {0x1046, 0x1023, 0x1025, 0x1028, 0x1028};
				if (mode >= 0 && mode < events.length) {
					event(0, events[mode], null);
				}
			}
		});
	}

	/** Modes 0 video, 1 photo, 2 timelapse, 4 burst. */
	public void switch4KMode(final int mode) {
		post(new Runnable() {
			@Override
			public void run() {
				mCaptureMode = mode;
				int[] events = {0x1046, 0x1045, 0x1047, 0, 0x1048};
				if (mode >= 0 && mode < events.length && events[mode] != 0) {
					event(0, events[mode], null);
				}
			}
		});
	}

	public void Zoom(String level) {
		mZoom = level;
	}

	/** Takes what the current mode shoots: a photo, a burst, or starts a timelapse. */
	public void takePhoto() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mCaptureMode == 2) {
					startTimelapse();
				} else if (mCaptureMode == 3 || mCaptureMode == 4) {
					int count = 3 + mSettings.getBurst_capture_rate();
					String first = null;
					for (int i = 0; i < count; i++) {
						String path = writePhoto("BRST");
						if (first == null) {
							first = path;
						}
					}
					event(0, 0x1040, first);
				} else {
					event(0, 0x104E, null);
					event(0, 0x1041, writePhoto("PHOT"));
				}
			}
		});
	}

	public void takePhotoTimelapse() {
		post(new Runnable() {
			@Override
			public void run() {
				startTimelapse();
			}
		});
	}

	public void stopPhoto() {
		post(new Runnable() {
			@Override
			public void run() {
				stopTimelapse(true);
			}
		});
	}

	public void stop4KPhoto() {
		stopPhoto();
	}

	public void startRecord() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mRecording) {
					return;
				}
				if (availableKB() <= 0) {
					event(0, 0x104B, null);
					return;
				}
				mRecording = true;
				mRecordStart = System.currentTimeMillis();
				event(0, 0x1020, null);
			}
		});
	}

	public void stopRecord() {
		post(new Runnable() {
			@Override
			public void run() {
				if (!mRecording) {
					return;
				}
				mRecording = false;
				String path = writeVideo((System.currentTimeMillis() - mRecordStart) / 1000);
				event(0, 0x1021, null);
				event(0, 0x104C, path);
			}
		});
	}

	/** Answers 0x1005 with {"listing":[{"name":"size bytes|time"}, ...]}; folders end in "/". */
	public void listDir(final String path) {
		post(new Runnable() {
			@Override
			public void run() {
				File dir = toLocal(path);
				JSONArray listing = new JSONArray();
				File[] files = dir.listFiles();
				if (files != null) {
					Arrays.sort(files);
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					for (File f : files) {
						try {
							JSONObject item = new JSONObject();
							item.put(f.isDirectory() ? f.getName() + "/" : f.getName(),
									(f.isDirectory() ? 0 : f.length()) + " bytes|" + fmt.format(f.lastModified()));
							listing.put(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				JSONObject result = new JSONObject();
				try {
					result.put("listing", listing);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				event(files == null ? -26 : 0, 0x1005, result.toString());
			}
		});
	}

	/** Opens the folder for reading: answers 0x403 with the folder's camera path. */
	public void getFile1(final String path) {
		post(new Runnable() {
			@Override
			public void run() {
				File dir = toLocal(path);
				event(dir.isDirectory() ? 0 : -26, 0x403, CAM_ROOT + relative(dir));
			}
		});
	}

	public void deleteFile(final String path) {
		post(new Runnable() {
			@Override
			public void run() {
				toLocal(path).delete();
			}
		});
	}

	public void openUploadTCP() {
		post(new Runnable() {
			@Override
			public void run() {
				event(0, 0x0028, null);
			}
		});
	}

	/** Copies the file onto the card with 0x0204 progress, then 0x1004 results; a zip is unpacked beside it. */
	public void putFile(final String localPath, final String remotePath) {
		post(new Runnable() {
			@Override
			public void run() {
				File src = new File(localPath);
				File dest = toLocal(remotePath);
				try {
					copy(src, dest);
				} catch (IOException e) {
					dest.delete();
					event(-1, 0x1004, "put_file_fail");
					return;
				}
				event(0, 0x1004, "put_file_complete");
				if (dest.getName().toLowerCase(Locale.US).endsWith(".zip")) {
					try {
						unzip(dest, dest.getParentFile());
						event(0, 0x1004, "unzip_file_complete");
					} catch (IOException e) {
						event(-1, 0x1004, "unzip_file_fail");
					}
				}
			}
		});
	}

	/**
	 * Burns the firmware image: the camera takes it off the card and restarts, which ends the session.
	 * The package's entry "version", unpacked beside the image, becomes the camera's version.
	 */
	public void burnFW(final String path) {
		post(new Runnable() {
			@Override
			public void run() {
				File bin = toLocal(path);
				if (bin.isFile()) {
					File version = new File(bin.getParentFile(), "version");
					if (version.isFile()) {
						try {
							writeAll(new File(sdDir(), "cameraInfo"), identity().put("version", new String(readAll(version), "UTF-8").trim()).toString());
						} catch (IOException | JSONException e) {
							e.printStackTrace();
						}
						version.delete();
					}
					bin.delete();
					new File(bin.getParentFile(), bin.getName().replaceAll("\\.bin$", ".zip")).delete();
					stopTimelapse(false);
					mRecording = false;
					mSession = false;
				}
			}
		});
	}

	// ---------------------------------------------------------------------------------------------

	private void startTimelapse() {
		if (mTimelapse != null) {
			return;
		}
		mTimelapseStart = System.currentTimeMillis();
		event(0, 0x1039, null);
		long interval = Math.max(1, mSettings.getTimelapse_interval());
		mTimelapse = mWorker.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				mLastShot = writePhoto("TLPS");
				event(0, 0x1044, mLastShot);
			}
		}, interval, interval, TimeUnit.SECONDS);
	}

	private void stopTimelapse(boolean report) {
		if (mTimelapse == null) {
			return;
		}
		mTimelapse.cancel(false);
		mTimelapse = null;
		if (report) {
			event(0, 0x1042, mLastShot);
		}
	}

	private String modelName() {
		if (mConnectivity == 2 && mSsid.length() == 0) {
			return "GHOST 4K";
		}
		int cut = Math.max(mSsid.lastIndexOf('-'), mSsid.lastIndexOf('_'));
		return cut > 0 ? mSsid.substring(0, cut) : mSsid;
	}

	/**
	 * The camera's identity on its card ("cameraInfo", flat JSON that its HTTP side answers too): the
	 * model and serial that its WiFi name carries, its firmware version and battery.
	 */
	private JSONObject identity() {
		File f = new File(sdDir(), "cameraInfo");
		try {
			JSONObject id = f.isFile() ? new JSONObject(new String(readAll(f), "UTF-8")) : new JSONObject();
			String before = id.toString();
			id.put("model_name", modelName());
			id.put("serial_number", serialNumber());
			id.put("version", id.optString("version", "1000"));
			id.put("battery", id.optString("battery", "85"));
			if (!id.toString().equals(before)) {
				writeAll(f, id.toString());
			}
			return id;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The camera's clock on its card ("cameraClock"): ms ahead of this machine, 0 until it is set. */
	private long clockOffset() {
		File f = new File(sdDir(), "cameraClock");
		try {
			return f.isFile() ? Long.parseLong(new String(readAll(f), "UTF-8").trim()) : 0;
		} catch (IOException | NumberFormatException e) {
			return 0;
		}
	}

	private String serialNumber() {
		int cut = Math.max(mSsid.lastIndexOf('-'), mSsid.lastIndexOf('_'));
		return cut > 0 ? mSsid.substring(cut + 1) : mSsid;
	}

	private File sdDir() {
		String def = new File(WelvirixApp.getInstance().getFilesDir(), "camera_sd").getPath();
		File dir = new File(PreferenceUtil.getString("camera_sd_dir", def));
		new File(dir, "DCIM").mkdirs();
		return dir;
	}

	/** "\/tmp\/SD0\/DCIM\/" and "/tmp/SD0/..." name the card; any other path is below DCIM/. */
	private File toLocal(String camPath) {
		String p = camPath.replace("\\/", "/").replace("\"", "");
		if (p.startsWith(CAM_ROOT)) {
			return new File(sdDir(), p.substring(CAM_ROOT.length()));
		}
		return new File(new File(sdDir(), "DCIM"), p.replaceAll("^.*?DCIM/", ""));
	}

	private String relative(File f) {
		String root = sdDir().getAbsolutePath();
		String path = f.getAbsolutePath();
		return path.startsWith(root) ? path.substring(root.length()).replaceAll("^/", "") + (f.isDirectory() ? "/" : "") : "";
	}

	private long availableKB() {
		File sd = sdDir();
		long used = usedBytes(sd) / 1024;
		return Math.max(0, Math.min(sd.getUsableSpace() / 1024, CARD_CAPACITY_KB - used));
	}

	private long usedBytes(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long sum = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				sum += usedBytes(c);
			}
		}
		return sum;
	}

	private File mediaFolder() {
		String folder = mSsid.contains("Ghost") || mSsid.contains("Stealth") ? "100DRIFT" : "100MEDIA";
		File dir = new File(new File(sdDir(), "DCIM"), folder);
		dir.mkdirs();
		return dir;
	}

	/** The next free shot number on the card. */
	private int nextNumber() {
		int max = 0;
		File[] folders = new File(sdDir(), "DCIM").listFiles();
		if (folders != null) {
			for (File folder : folders) {
				String[] names = folder.list();
				if (names == null) {
					continue;
				}
				for (String name : names) {
					if (name.matches("\\w{4}\\d{4}.*")) {
						max = Math.max(max, Integer.parseInt(name.substring(4, 8)));
					}
				}
			}
		}
		return max + 1;
	}

	/** The path the camera reports for a shot: "C:\DCIM\" + folder + "\" + name. */
	private String camPath(File f) {
		return "C:\\DCIM\\" + f.getParentFile().getName() + "\\" + f.getName();
	}

	private String writePhoto(String head) {
		File f = new File(mediaFolder(), String.format(Locale.US, "%s%04d.JPG", head, nextNumber()));
		try {
			writeFrame(f, 640, 360);
		} catch (IOException e) {
			e.printStackTrace();
		}
		f.setLastModified(System.currentTimeMillis() + clockOffset());
		return camPath(f);
	}

	/** A recording: the clip, its small copy "_thm" for streaming and download, and a ".THM" frame. */
	private String writeVideo(long seconds) {
		int n = nextNumber();
		File folder = mediaFolder();
		File clip = new File(folder, String.format(Locale.US, "VIDE%04d.MP4", n));
		File small = new File(folder, String.format(Locale.US, "VIDE%04d_thm.MP4", n));
		File thm = new File(folder, String.format(Locale.US, "VIDE%04d.THM", n));
		long time = System.currentTimeMillis() + clockOffset();
		try {
			writeClip(clip, seconds);
			writeClip(small, seconds);
			writeFrame(thm, 160, 90);
		} catch (IOException e) {
			e.printStackTrace();
		}
		clip.setLastModified(time);
		small.setLastModified(time);
		thm.setLastModified(time);
		recordInMediaTable(folder.getName() + "/" + clip.getName());
		return camPath(clip);
	}

	/** The card's media table ("mediaTable", served over HTTP): "folder/name" to "resolution fps". */
	private void recordInMediaTable(String key) {
		File table = new File(sdDir(), "mediaTable");
		try {
			JSONObject json = table.isFile() ? new JSONObject(new String(readAll(table), "UTF-8")) : new JSONObject();
			json.put(key, mSettings.getVideo_resolution() + " " + mSettings.getVideo_frame_rate());
			writeAll(table, json.toString());
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	private static void writeAll(File f, String text) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static byte[] readAll(File f) throws IOException {
		byte[] data = new byte[(int) f.length()];
		InputStream in = new FileInputStream(f);
		try {
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	/** A frame from the sensor: a plain image, since there is no sensor here. */
	private void writeFrame(File f, int w, int h) throws IOException {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(40, 90, 140));
		OutputStream out = new FileOutputStream(f);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
	}

	/** An MP4 container holding only its file-type box and the recorded length, since there is no sensor here. */
	private void writeClip(File f, long seconds) throws IOException {
		byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(ftyp);
			out.write(new byte[(int) Math.min(1024 * 1024, 1024 * Math.max(1, seconds))]);
		} finally {
			out.close();
		}
	}

	private void copy(File src, File dest) throws IOException {
		dest.getParentFile().mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				long total = Math.max(1, src.length());
				long done = 0;
				int last = -1;
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					int pct = (int) (done * 100 / total);
					if (pct != last) {
						last = pct;
						event(0, 0x0204, Integer.valueOf(pct));
					}
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private void unzip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry e;
			byte[] buf = new byte[64 * 1024];
			while ((e = in.getNextEntry()) != null) {
				File out = new File(dir, new File(e.getName()).getName());
				if (e.isDirectory()) {
					continue;
				}
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private void post(Runnable r) {
		mWorker.execute(r);
	}

	private void event(int rval, int type, Object param, String... array) {
		IChannelListener ls = mChannelListener;
		if (ls != null) {
			ls.onChannelEvent(rval, type, param, array);
		}
	}

	private void sendMsg(int msgId, int token) {
		for (SendMsg ls : mSendMsgs) {
			ls.sendMsgId(msgId, token);
		}
	}
}
