/*
 * Shows a transparent, bottom-anchored dialog holding one text field and a send button, so the
 * hosting page can collect typed text; the send button hands the trimmed text and the current
 * channel to the listener. From construction on, a global-layout listener on the activity's root
 * view measures how far the visible frame stops short of the screen bottom and reports keyboard
 * shown or hidden to the same listener, but only when that measure changes. show() opens the
 * dialog, focuses the field and raises the input method 30 ms later; dismiss() hides the soft
 * input and then closes the dialog. Typing a lone "@" as the first character posts an event on the
 * default EventBus.
 */
package com.zalvotec.sdk.psm.hybrid.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.hybrid.event.CocosTextToListEvent;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;

import de.greenrobot.event.EventBus;

/**
 * @description Cocos输入框
 */
public class KeyboardHandler implements TextWatcher {

  /**
   * Values for displayType; this class only stores and returns the value and never branches on it.
   */
  public final static int TYPE_H5 = 0;
  public final static int TYPE_COCOS = 1;
  public final static int TYPE_NATIVE = 2;

  /**
   * onSend runs from the send button's click; onKeyboardShown and onKeyboardHidden run from the
   * layout listener registered in monitorKeyboardHeight.
   */
  public interface OnKeyboardHandlerListener {

    void onSend(String content, int channel);

    void onKeyboardShown(int offset);

    void onKeyboardHidden();
  }

  private final Activity activity;
  private EditText inputEditText;
  private Dialog dialog;
  private OnKeyboardHandlerListener listener;
  private int displayType = TYPE_COCOS;
  /**
   * Runs the 30 ms delayed soft-input calls in show() and in the dismiss listener.
   */
  private final WeakHandler handler = new WeakHandler();
  /**
   * Passed back unchanged with every onSend; stays 0 until setChannel is called.
   */
  private int channel;
  /**
   * Last delta sent to the listener; starting at 0 means the first layouts without a keyboard
   * report nothing.
   */
  private int lastKeyboardDelta = 0;
  /**
   * Holds the small fixed gap below the visible frame (under a tenth of the screen height), not
   * the keyboard itself; it is subtracted so that gap alone never counts as an open keyboard.
   */
  private int keyboardHeight = 0;

  public KeyboardHandler(Activity activity) {
    this.activity = activity;
    // The view and field are built before the layout listener is registered, so the first layout
    // pass can already read the field's height.
    this.initView();
    this.monitorKeyboardHeight(activity);
  }

  /**
   * 关闭输入法的联想提示
   *
   * @param mEditText
   */
  private void disableSuggestions(EditText mEditText) {
    if (mEditText == null) {
      return;
    }
    // ORs in the no-suggestions flag only when it is missing, which keeps every other input-type
    // bit as it was.
    if ((mEditText.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        != InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) {
      mEditText.setInputType(mEditText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
  }

  private void initView() {
    // Layout
    View view = activity.getLayoutInflater().inflate(R.layout.layout_cocos_keyboard, null);

    // Dialog

    dialog = new AppCompatDialog(activity);
    Window window = dialog.getWindow();
    if (window != null) {
      // A transparent background and a cleared dim flag leave only the inflated layout visible
      // over an undimmed page.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setContentView(view);
      window.setGravity(Gravity.BOTTOM);
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      // Width is set on the window attributes before the first show(), so the bar spans the full
      // screen width.
      window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // After the dialog closes, hides the soft input through the activity after a 30 ms delay.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            EmojiKeyboardUtils.hideSoftInput(activity);
          }
        }, 30L);
      }
    });

    // Data
    inputEditText = view.findViewById(R.id.content_et);
    // Routes every edit to onTextChanged below, where the "@" check lives.
    inputEditText.addTextChangedListener(this);

    view.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          // Empty or blank input sends an empty string; the field is not cleared here, which
          // clearInput does.
          listener.onSend(inputEditText.getText().toString().trim(), channel);
        }
      }
    });

    // Back on the content view closes through dismiss() so the soft input is hidden too, and
    // returning true consumes the key.
    view.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismiss();
          return true;
        }
        return false;
      }
    });

    // A cancel, such as a touch outside the dialog, also goes through dismiss() so the keyboard
    // does not stay open.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dismiss();
      }
    });
  }

  public void clearInput() {
    inputEditText.setText("");
    inputEditText.setHint("");
  }

  public void dismiss() {
    if (dialog != null) {
      // The soft input is hidden only while the dialog is showing, but dialog.dismiss() is called
      // either way.
      if (dialog.isShowing()) {
        if (activity != null) {
          EmojiKeyboardUtils.hideSoftInputFromActivity(activity);
        } else {
          EmojiKeyboardUtils.hideSoftInput(dialog.getContext());
        }
      }

      dialog.dismiss();
    }
  }

  public Object getTag() {
    return inputEditText.getTag();
  }

  public EditText getInputEditText() {
    return inputEditText;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    // Fires only when the whole text is "@" and it was inserted as one character at position 0, as
    // when typing "@" into an empty field; "a@" or "@x" do not fire.
    if (text.equals("@") && start == 0 && count == 1) {
      EventBus.getDefault().post(new CocosTextToListEvent());
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  public int getDisplayType() {
    return displayType;
  }

  public boolean isShowing() {
    return (dialog != null) && dialog.isShowing();
  }

  /**
   * Each call adds one more global-layout listener on the root view's observer.
   */
  public void monitorKeyboardHeight(final Activity activity) {
    final Window window = activity.getWindow();
    View decorView = window.getDecorView();
    View rootView = decorView.getRootView();
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        WBLogger.w("[monitorKeyboardHeight]onGlobalLayout");
        int screenHeight = DisplayUtil.getScreenHeight(activity);
        Rect rect = DisplayUtil.getVisibleDisplayFrame(window);
        // Example: screen 2000 px, frame bottom 1900: gap 100 is under 200, so keyboardHeight
        // becomes 100 and delta is 0. With a keyboard open the frame bottom becomes 1100: gap 900
        // is not under 200, keyboardHeight stays 100, and delta is 800.
        if (rect.bottom < screenHeight) {
          //底部有空隙，较小时记为固定偏移
          int tmp = screenHeight - rect.bottom;
          if (tmp < screenHeight / 10) {
            keyboardHeight = tmp;
          }
        } else {
          //底部无空隙
          keyboardHeight = 0;
        }
        int delta = screenHeight - rect.bottom - keyboardHeight;
        // Reporting only on a change keeps repeated layout passes from calling the listener again
        // with the same value.
        if (delta != lastKeyboardDelta) {
          lastKeyboardDelta = delta;

          if (delta > 0) {
            if (listener != null) {
              //偏移 = 键盘高度 + 输入框高度
              int inputHeight = 0;
              if (inputEditText != null) {
                inputHeight = inputEditText.getMeasuredHeight();
              }
              // Example: screen 2000, delta 800, field height 100: computeKeyboardOffset(2000,
              // 900) is about 618.3, truncated to 618.
              listener.onKeyboardShown((int) KeyboardHandler.this.computeKeyboardOffset(screenHeight, delta + inputHeight));
            }
          } else {
            // A delta of zero or less counts as the keyboard being hidden.
            if (listener != null) {
              listener.onKeyboardHidden();
            }
          }
        }
      }
    };
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  public void setTag(Object tag) {
    inputEditText.setTag(tag);
  }

  public void setChannel(int channel) {
    this.channel = channel;
  }

  public void setDisplayType(int displayType) {
    this.displayType = displayType;
  }

  public void setHint(String text) {
    inputEditText.setHint(text);
  }

  public void setListener(OnKeyboardHandlerListener listener) {
    this.listener = listener;
  }

  public void show(View view) {
    if (dialog != null) {
      dialog.show();
      if (dialog.getWindow() != null) {
        // The soft input mode is set after show(), when the dialog window exists; STATE_HIDDEN
        // stops the window from raising the keyboard by itself, so the explicit toggle 30 ms later
        // raises it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      }
      if (inputEditText != null) {
        inputEditText.requestFocus();
      }

      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
          }
        }
      }, 30L);
    }
  }

  /**
   * 按1334高度换算键盘偏移
   *
   * @param screenHeight 屏幕高度
   * @param keyboardHeight 键盘高度
   * @return 偏移
   */
  private float computeKeyboardOffset(int screenHeight, int keyboardHeight) {
    // Scales the height to a 1334-pixel-high reference and adds 2 percent; for example, on a
    // 1334-high screen the factor is 1.02, so 500 becomes 510.
    return keyboardHeight * (1334f / screenHeight + 0.02f);
  }
}
