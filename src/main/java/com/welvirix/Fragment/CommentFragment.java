/*
 * Turns the message list into a tap handler that routes each message by its numeric type to a
 * screen, a dialog or a server call. onViewCreated embeds a MsgListBar for the message type passed
 * in the arguments and wires its item clicks to postFuncClick. That listener marks the message
 * read and hands it to clickMsg. For PK invitations, the ids the user has accepted are kept in a
 * preference string set, so an invitation accepted once opens straight into its PK screen later.
 * The static helpers read and write that set.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.lib.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.IntegralRuleActivity;
import com.welvirix.activity.PKActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.SystemNotificationActivity;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MsgListBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentFragment extends BaseFragment {

    /**
     * Message category shown by the list bar, read from the "msgtype" argument and defaulting to 1
     * when the argument is absent.
     */
    private int msgType;
    private NetdiskMsg mLastReadMsg = null;
    private LinearLayout ll_content_container;

    private MsgListBar mListMsgBar = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        ll_content_container = (LinearLayout) view.findViewById(R.id.ll_content_container);
        // Read here rather than in onViewCreated because onViewCreated passes this value to the
        // list bar it builds.
        msgType = getArguments().getInt("msgtype", 1);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListMsgBar = new MsgListBar(getActivity());
        mListMsgBar.setMsgType(msgType);
        mListMsgBar.setPostFuncListner(postFuncClick);
        ll_content_container.addView(mListMsgBar.getContentView());
        // The first full refresh is posted with a 100 ms delay on the container's queue, so it
        // runs after onViewCreated has returned and the bar's view has been added.
        ll_content_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListMsgBar.refreshAllData();
            }
        }, 100L);
    }

    /**
     * Item-click callback handed to the list bar. It fires the mark-as-read request and navigates
     * right away, without waiting for the server's reply.
     */
    MessageAdapter.OnFuncClickListener postFuncClick = new MessageAdapter.OnFuncClickListener() {

        @Override
        public void onClickMsg(View view, final NetdiskMsg msg) {

            // The read result is ignored, so a failed mark still lets the navigation below go
            // ahead.
            mNetdisk.markMessageAsRead(new int[]{msg.getId()}, new NetDiskController.OnMarkMessageAsReadListener() {
                @Override
                public void onMarkMessageAsRead(int err) {

                }
            });

            clickMsg(msg);

        }
    };


    /**
     * Dispatches on the message type code. Types not listed fall through to default and do
     * nothing. Types 204 and 304 both open a user's posts, but they take the name and id from
     * different content fields.
     */
    protected void clickMsg(final NetdiskMsg msg) {
        mLastReadMsg = msg;
        switch (msg.getType()) {
            case -1:
                Intent intent = new Intent(getActivity(), SystemNotificationActivity.class);
                startActivity(intent);
                break;
            case 204:
                ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent().getUsername(), msg.getContent()
                        .getUserId());
                break;
            case 304:
                ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent().getRegistered_username(), msg
                                .getContent().getRegistered_uid()
                );
                break;
            case 201:
            case 206:
            case 203:
            case 205:
            case 202:

                // A post id of -1 marks a message with no linked post, and that case only shows a
                // hint. Any other id is fetched from the server before the post opens.
                if (msg.getContent().getPostId() != -1L) {
                    showLoadingDialog(R.string.loading);
                    mNetdisk.fetchPublishedPostList(msg.getContent().getPostId(), new NetDiskController.OnFetchPostListListener() {
                        @Override
                        public void onFetchPostList(int Code, List<Post> publicfileList, int totalCount) {
                            hideLoadingDialog();

                            // A code of 1 means success. A successful fetch with an empty list
                            // means the post no longer exists, and only the first post of a
                            // non-empty list is opened.
                            if (Code == 1) {
                                if (publicfileList.size() > 0) {
                                    Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
                                    intent.putExtra(
                                            "postobject",
                                            publicfileList.get(0));
                                    startActivity(intent);

                                } else {
                                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail, R.string.post_not_exist);

                                }

                            } else {
                                AlertDialogHelper.showCloudError(getActivity(), Code);
                            }
                        }
                    });

                } else {
                    // message has no related post
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), "Old msg, no post is related");
                }
                break;
            case 501:
            case 601:
                // return to netdisk, which will reload netdisk data
                WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
                getActivity().setResult(android.app.Activity.RESULT_OK);
                getActivity().finish();

                break;
            case 208: {

                // Ids are stored as strings, so a PK event id of 42 is checked as "42". An already
                // accepted invitation skips the dialog and opens the PK screen directly.
                if (isExist("" + msg.getContent().getPkEventId())) {
                    long pkId = msg.getContent().getPkEventId();
                    Intent i = new Intent(getActivity(), PKActivity.class);
                    i.putExtra("EXTRA_PKENVENT_ID", pkId);
                    startActivity(i);

                } else {


                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(R.string.title_hint);
                    dialog.setMessage(String.format(getActivity().getResources().getString(R.string.dialog_accept_confirm), msg.getContent().getInitiatorUsername()));
                    dialog.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a reply of 1 records the id locally. A failed accept leaves it
                            // unrecorded, so the dialog appears again on the next tap.
                            mNetdisk.acceptPK(msg.getContent().getPkEventId(), new NetDiskController.OnAcceptPkListener() {
                                @Override
                                public void onCommonRes(int err) {
                                    if (err == 1) {

                                        addAcceptedPKid("" + msg.getContent().getPkEventId());

                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);

                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), err);
                                    }
                                }
                            });
                        }
                    });


                    dialog.setNegativeButton(R.string.dialog_reject, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A rejection is never recorded, so tapping the same invitation again
                            // shows the accept/reject dialog once more.
                            mNetdisk.rejectPK(msg.getContent().getPkEventId(), new NetDiskController.OnRejectPkListener() {
                                @Override
                                public void onCommonRes(int err) {
                                    if (err == 1) {


                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);

                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), err);
                                    }
                                }
                            });
                        }
                    });

                    dialog.create().show();


                }
            }

            break;
            case 209: {

                // Type 209 always opens the PK screen, without checking the accepted-id set.
                long pkId = msg.getContent().getPkEventId();
                Intent i = new Intent(getActivity(), PKActivity.class);
                i.putExtra("EXTRA_PKENVENT_ID", pkId);
                startActivity(i);
            }
            break;
            case 212:
                // The reward page opens only when the winner's id equals the logged-in user's id.
                // For anyone else a tap on type 212 does nothing.
                if (msg.getContent().getWinnerUserId().longValue() == WelvirixApp.getInstance().getCloudController().getLoginInfo()
                        .getUserId()) {
                    Intent intentCoupon = new Intent(getActivity(), IntegralRuleActivity.class);
                    startActivity(intentCoupon);
                }
                break;
            case 302:

                Intent intent1 = new Intent(getActivity(), CamUpgradeListActivity.class);
                startActivity(intent1);
                break;

            default:

                break;


        }


    }


    /**
     * Appends the id to the "has_accept_pkinvite_id" set and writes the set back. A duplicate id
     * is skipped by the isExist check.
     */
    public static void addAcceptedPKid(String info) {
        if (!isExist(info)) {
            Set<String> conntectedCamstr = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
            conntectedCamstr.add(info.toString());
            PreferenceUtil.putStringSet("has_accept_pkinvite_id", conntectedCamstr);


        }

    }


    /**
     * Linear search over all stored accepted ids, using exact string equality.
     */
    public static boolean isExist(String info) {
        List<String> connectedCams = getAcceptedPkidPref();

        for (int i = 0; i < connectedCams.size(); i++) {
            String connectedCam = connectedCams.get(i);
            if (connectedCam.equals(info)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Copies the preference string set into a list, so the caller can index over it.
     */
    private static List<String> getAcceptedPkidPref() {

        Set<String> has_accept_pkinvite_id = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
        List<String> result = new ArrayList<>();

        for (String value : has_accept_pkinvite_id) {
            try {
                result.add(value);
            } catch (Exception e) {

            }
        }
        return result;

    }


    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }


    @Override
    void refreshListData() {

    }
}
