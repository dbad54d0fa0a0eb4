package com.welvirix.activity;
import android.view.View;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import io.vov.vitamio.widget.VideoView;
import java.util.ArrayList;

/**
 * Camera home screen for the Wi-Fi direct connection. Setting pickers are built per model from the
 * tables below.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener,
        IChannelListener, VideoView.Zoomlistener {

    /**
     * Each display table lists string resources in picker order. Its *CMD partner, where one
     * exists, holds the camera's value for the entry at the same position, so the two arrays must
     * stay the same length and in step.
     */
    private final static int[] CAMV4KRES = {
            R.string.item_4K,
            R.string.item_4KUHD,
            R.string.item_2_7K,
            R.string.item_1080P,
            R.string.item_720P,
            R.string.item_WVGA,
    };
    /**
     * Picker position to camera value: item_4K is sent as 2 and item_720P as 0. A reported value
     * of 0 therefore selects position 4.
     */
    private final static int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};

    private final static int[] CAM4KVRAT = {
            R.string.item_24,
            R.string.item_25,
            R.string.item_30,
            R.string.item_50,
            R.string.item_60,
            R.string.item_100,
            R.string.item_120,
            R.string.item_240,
    };
    /**
     * A reported frame-rate value of 0 maps to position 6 (item_120), and 2 maps to position 0
     * (item_24).
     */
    private final static int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};

    private final static int[] TIMELAPSEINTERAL_4K = {
            R.string.item_1s,
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min,
            R.string.item_2min,
            R.string.item_5min,
            R.string.item_10min,
            R.string.item_30min,
            R.string.item_60min,
    };
    /**
     * The order here is not monotonic. Position 0 (item_1s) is value 3 and position 3 (item_5s) is
     * value 0, so a reported 0 selects item_5s.
     */
    private final static int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

    private final static int[] CAMVRES_9972 = {
            R.string.item_720P25,
            R.string.item_720P30,
            R.string.item_720P50,
            R.string.item_720P60,
            R.string.item_1080P25,
            R.string.item_1080P30,
    };
    /**
     * A reported 0 selects position 4 (item_720P25 is not value 0). Reordering CAMVRES_9972
     * without changing this table shows the wrong label.
     */
    private final static int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};

    private final static int[] CAMVRES_9965 = {
            R.string.item_720P30,
            R.string.item_720P60,
            R.string.item_1080P30,
    };

    /**
     * Row i holds the frame-rate values for resolution position i of CAMVRES_9960. Row lengths 4,
     * 5 and 6 must match the label rows at the same index in CAMVRESFL_9960.
     */
    private final static int[][] CAMVRESFLCMD_9960 = {
            {2, 4, 0, 1},
            {2, 4, 3, 0, 1},
            {6, 5, 2, 4, 0, 1},
    };

    private final static int[] CAMVRES_9960 = {
            R.string.item_1080P,
            R.string.item_960P,
            R.string.item_720P,
    };
    /**
     * Identity mapping. The lookup loop is kept so the Ghost S path reads like the others.
     */
    private final static int[] CAMVRESCMD_9960 = {0, 1, 2};

    private final static int[] TIMELAPSEINTERAL = {
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min,
            R.string.item_5min,
            R.string.item_10min,
            R.string.item_60min,
    };
    /**
     * Camera value v sits at position v - 1. A reported 0 matches no entry.
     */
    private final static int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};


    private final static int[] TIMELAPSEINTERAL_9960 = {
            R.string.item_05s,
            R.string.item_1s,
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min
    };
    private final static int[] CAMPRES_TIMELAPSE = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };
    /**
     * Reported 0 selects position 3 (item_3s), and 3 selects position 0 (item_05s).
     */
    private final static int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};
    private final static int[] CAMPRES = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };
    private final static int[] CAMPRES_9960 = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };
    private final static int[] CAMPRES_BURST = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };
    /**
     * One row of burst-rate labels per burst resolution, indexed by the camera's burst resolution
     * value (0 to 2).
     */
    private final static int[][] CAMBURST_9960_2 = {
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P, R.string.item_b_30P},
    };
    /**
     * Same shape as CAMBURST_9960_2. For resolution 2, a reported rate of 2 selects position 2
     * (item_b_20P).
     */
    private final static int[][] CAMBURSTCMD_9960_2 = {
            {1, 0},
            {1, 0},
            {1, 0, 2, 3},
    };

    /**
     * Source of the current values that the pickers preselect.
     */
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    String ssid;

    /**
     * Only the value 1 fills the Ghost S video resolution column.
     */
    private int camMode = 0;

    private OptionsPickerView mOptionsPickerView;

    private int mType;

    /**
     * Builds and shows a picker for the current mode (mType) and camera model. A new picker is
     * created on every click. All branches share one listener, so it receives positions in
     * whichever table was shown here.
     */
    private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mOptionsPickerView = new OptionsPickerView(getActivity());

            // 三级联动效果
            ArrayList<String> settingRES = new ArrayList<String>();
            ArrayList<String> settingRES1 = new ArrayList<String>();
            ArrayList<ArrayList<String>> settingRES2 = new ArrayList<ArrayList<String>>();

            ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<ArrayList<String>>> options3Items = new
                    ArrayList<ArrayList<ArrayList<String>>>();

            // These stay 0 when a branch does no lookup.
            int pos1 = 0;
            int pos2 = 0;

            // derive the model from the SSID when the camera has not reported it
            if (mNewDeviceInfo.getModelName() == null) {
                // "Compass" is tested first, so an SSID containing "CompassB" is also recorded as
                // "Compass". The order of these checks decides the model whenever two names
                // overlap.
                if (ssid.contains("Compass") || ssid.contains("CompassB")) {
                    mNewDeviceInfo.setModelName("Compass");
                } else if (ssid.contains("X1")) {
                    mNewDeviceInfo.setModelName("X1");
                } else if (ssid.contains("Ghost S")) {
                    mNewDeviceInfo.setModelName("Ghost S");
                } else if (ssid.contains("GHOST 4K")) {
                    mNewDeviceInfo.setModelName("GHOST 4K");
                }
            }

            // The mode values match the case comments: 0 video, 1 photo, 2 timelapse, 3 multi, 4
            // burst.
            switch (mType) {
                case 0: // video
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int i : CAMVRES_9972) {
                            settingRES.add(getResources().getString(i));
                        }
                        // Reverse lookup from camera value to picker position. When no entry
                        // matches, pos1 keeps the raw reported value.
                        pos1 = mAllCurrentSettings
                                .getVideo_resolution();
                        int k1 = 0;
                        for (int i : CAMVRESCMD_9972) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : CAMVRES_9965) {
                            settingRES.add(getResources().getString(i));
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        // Here the reported resolution is used directly as the position, with no
                        // mapping table.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getVideo_resolution());
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        for (int i = 0; i < CAMVRESFL_9960.length; i++) {
                            ArrayList<String> tmpAL = new ArrayList<String>();
                            for (int j = 0; j < CAMVRESFL_9960[i].length; j++) {
                                tmpAL.add(getResources().getString(CAMVRESFL_9960[i][j]));
                            }
                            options2Items.add(tmpAL);
                        }
                        if (mNewDeviceInfo.getModelName().equals("Compass") ||
                                mNewDeviceInfo.getModelName().equals("CompassB")) {
                            for (int i : CAMVRES_9972) {
                                settingRES.add(getResources().getString(i));
                            }
                        } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                            for (int i : CAMVRES_9965) {
                                settingRES.add(getResources().getString(i));
                            }
                        } else {
                            if (camMode == 1) {
                                int k1 = 0;
                                pos1 = mAllCurrentSettings.getVideo_resolution();
                                for (int i : CAMVRES_9960) {
                                    settingRES.add(getResources().getString(i));
                                }
                                for (int j : CAMVRESCMD_9960) {
                                    if (pos1 == j) {
                                        pos1 = k1;
                                        break;
                                    }
                                    k1++;
                                }
                                k1 = 0;
                                pos2 = mAllCurrentSettings.getVideo_frame_rate();
                                // The row index is the mapped resolution position, so this must
                                // run after the resolution lookup above.
                                for (int i : CAMVRESFLCMD_9960[pos1]) {
                                    if (pos2 == i) {
                                        pos2 = k1;
                                        break;
                                    }
                                    k1++;
                                }
                            }
                        }
                        // Linked mode: the second column shows options2Items[pos1], so pos2 is a
                        // position within that row.
                        mOptionsPickerView.setPicker(settingRES, options2Items, true);
                        mOptionsPickerView.setSelectOptions(pos1, pos2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        int k1 = 0;
                        for (int i : CAMV4KRES) {
                            settingRES.add(getResources().getString(i));
                        }
                        pos1 = mAllCurrentSettings.getVideo_resolution();
                        for (int i : CAMV4KRESCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        for (int i : CAM4KVRAT) {
                            settingRES1.add(getResources().getString(i));
                        }
                        settingRES2.add(settingRES1);
                        k1 = 0;
                        pos2 = mAllCurrentSettings.getVideo_frame_rate();
                        for (int i : CAM4KVRATCMD) {
                            if (pos2 == i) {
                                pos2 = k1;
                                break;
                            }
                            k1++;
                        }
                        // Not linked: the single frame-rate list in settingRES2 is offered for
                        // every resolution.
                        mOptionsPickerView.setPicker(settingRES, settingRES2, false);
                        mOptionsPickerView.setSelectOptions(pos1, pos2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    break;
                case 1: // photo
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int i : CAMPRES) {
                            settingRES.add(getResources().getString(i));
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : CAMPRES) {
                            settingRES.add(getResources().getString(i));
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S") ||
                            mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        for (int i : CAMPRES_9960) {
                            settingRES.add(getResources().getString(i));
                        }
                    }
                    mOptionsPickerView.setPicker(settingRES);
                    // The reported photo size is taken as the position itself, so camera values
                    // must follow the CAMPRES order.
                    pos1 = mAllCurrentSettings.getPhoto_size();
                    mOptionsPickerView.setSelectOptions(pos1);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener
                            (mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
                case 2: // timelapse
                    // interval
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {

                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        for (int i : CAMPRES_TIMELAPSE) {
                            settingRES.add(getResources().getString(i));
                        }
                        ArrayList<String> tmpAL = new ArrayList<String>();
                        for (int j = 0; j < TIMELAPSEINTERAL_9960.length; j++) {
                            tmpAL.add(getResources().getString(TIMELAPSEINTERAL_9960[j]));
                        }
                        // Only one interval row is added, and the picker below is not linked, so
                        // every resolution shows the same intervals.
                        options2Items.add(tmpAL);

                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD_9960) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES, options2Items, false);
                        // The first column takes the timelapse resolution unmapped. The second
                        // column takes the mapped interval.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), pos1);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        // Returns because this picker is already shown. Falling through would
                        // replace it with a single-column picker.
                        return;
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        for (int i : TIMELAPSEINTERAL_4K) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD_4K) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                    }
                    mOptionsPickerView.setPicker(settingRES);
                    mOptionsPickerView.setSelectOptions(pos1);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener
                            (mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
                // Multi and burst share the same code.
                case 3: // multi
                case 4: // burst
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        for (int i = 0; i < CAMBURST_9960_2.length; i++) {
                            ArrayList<String> tmpAL = new ArrayList<String>();
                            for (int j = 0; j < CAMBURST_9960_2[i].length; j++) {
                                tmpAL.add(getResources().getString(CAMBURST_9960_2[i][j]));
                            }
                            options2Items.add(tmpAL);
                        }

                        for (int i = 0; i < CAMBURST_9960_3.length; i++) {
                            ArrayList<ArrayList<String>> tmp2 = new ArrayList<ArrayList<String>>();
                            for (int j = 0; j < CAMBURST_9960_3[i].length; j++) {
                                ArrayList<String> tmp1 = new ArrayList<String>();
                                for (int k = 0; k < CAMBURST_9960_3[i][j].length; k++) {
                                    tmp1.add(getResources().getString(CAMBURST_9960_3[i][j][k]));
                                }
                                tmp2.add(tmp1);
                            }
                            options3Items.add(tmp2);
                        }
                        for (int i : CAMPRES_BURST) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getBurst_capture_rate();
                        // The burst resolution is used directly as the row index, so it must be 0
                        // to 2.
                        for (int i : CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()]) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES, options2Items, options3Items,
                                true);
                        // The duration goes in unmapped as the third-column position.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getBurst_resolution(),
                                pos1, mAllCurrentSettings.getBurst_duration());
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
