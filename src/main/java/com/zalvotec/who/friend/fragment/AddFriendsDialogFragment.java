/*
 * Shows a top-aligned dialog with one text field and opens the soft keyboard once the dialog is
 * shown. When the confirm view is clicked, the dialog closes itself, clears the field and hands
 * the typed text to an optional callback. The ViewBinding class fills numEdite and sends confirm
 * clicks to onClick, and the show listener set in onCreateView calls showKeyboard. The callback
 * must be set before the click, or the text is dropped.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;

public class AddFriendsDialogFragment extends FullSceneBaseDialogFragment {

    @BindView(R2.id.wanba_num_et)
    EditText numEdite;
    View rootView;

    @Override
    public int getLayoutId() {
        return R.layout.add_friends_dialog_fragment_layoout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is called before super.onCreateView, which relies on DialogFragment having
        // already created the dialog by the time onCreateView runs.
        getDialog().getWindow().setGravity(Gravity.TOP);
        registerShowListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void registerShowListener(){
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });
    }

    public void setCallBack(AddCallBack callBack){
        this.callBack = callBack;
    }
    AddCallBack callBack;
    @OnClick(R2.id.sure_add)
    public void onClick(View view){
        dismiss();
        // The text is read before the field is cleared, because setText("") would otherwise erase
        // what the user typed before the callback gets it.
        String s = numEdite.getText().toString();
        numEdite.setText("");
        if(callBack!= null){
            callBack.onNumberAdded(s);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    public interface AddCallBack {
        void onNumberAdded(String number);
    }
    public void showKeyboard() {
        // Focus comes first because showSoftInput acts on the view that currently has input focus.
        numEdite.setFocusable(true);
        numEdite.setFocusableInTouchMode(true);
        numEdite.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)numEdite.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag value 1 is InputMethodManager.SHOW_IMPLICIT.
        inputManager.showSoftInput(this.numEdite, 1);
    }
}
