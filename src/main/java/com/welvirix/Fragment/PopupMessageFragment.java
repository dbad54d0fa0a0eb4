/*
 * Inflates a two-button popup and forwards the back and continue taps to the host activity when it
 * implements PopUpMessageBtnClickListener; otherwise a tap only writes a log line.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;

public class PopupMessageFragment extends Fragment{

    String TAG = "PopupMessageFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_facebook_popup,container,false);

        TextView backButton = (TextView) v.findViewById(R.id.btn_back);
        TextView continueButton = (TextView) v.findViewById(R.id.btn_continue);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"dev test: back button is clicked.");
                // Using instanceof also covers a detached fragment, since getActivity() then
                // returns null and the check fails, so no cast is attempted.
                if (getActivity() instanceof PopUpMessageBtnClickListener){
                    ((PopUpMessageBtnClickListener) getActivity()).onBackBtnClick();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"dev test: continue button is clicked.");
                // Same guard as the back button: only a host that implements the interface
                // receives the callback.
                if (getActivity() instanceof PopUpMessageBtnClickListener){
                    ((PopUpMessageBtnClickListener)getActivity()).onContinueBtnClick();
                }
            }
        });

        return v;
    }

    /**
     * The contract a host activity implements to receive the popup's two button events.
     */
    public interface PopUpMessageBtnClickListener{
        public void onBackBtnClick();
        public void onContinueBtnClick();
    }
}
