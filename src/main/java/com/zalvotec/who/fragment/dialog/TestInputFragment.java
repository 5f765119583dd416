/*
 * Builds a form from two parallel inputs, one type and one KeyBean per field. On submit it turns
 * the entries into a query appended to a target URI and routes there. onCreate reads the arguments
 * set by newInstance, and onCreateView adds a label plus a text field or radio group for each
 * entry, then a submit button after the last one. The submit handler reads the views, writes each
 * result into the KeyBean whose index equals the view id, and fills stored defaults for empty
 * fields when the URI mentions "webview" or "weex". It then builds the query in keyList order.
 */
package com.zalvotec.who.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.sp.WeexSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class TestInputFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_TARGET_URI = "target_uri";
    private static final String ARG_TYPE_LIST = "type_list";
    private static final String ARG_KEY_LIST = "key_list";

    /**
     * Field kinds used in the type array; any other value adds no views for that position.
     */
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_SELECT = 2;

    private String targetUri;
    /**
     * typeList and keyList are parallel: index i of each describes the same field, and i becomes
     * that field's view id.
     */
    private int[] typeList;
    private List<KeyBean> keyList;

    public static TestInputFragment newInstance(String targetUri, int[] types, List<KeyBean> key) {
        TestInputFragment fragment = new TestInputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET_URI, targetUri);
        args.putIntArray(ARG_TYPE_LIST, types);
        // The cast requires the list to implement Serializable, as ArrayList does; a list that
        // does not makes this cast throw ClassCastException.
        args.putSerializable(ARG_KEY_LIST, (Serializable) key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all three fields stay null.
        if (getArguments() != null) {
            Bundle args = getArguments();
            targetUri = args.getString(ARG_TARGET_URI);
            typeList = args.getIntArray(ARG_TYPE_LIST);
            keyList = (List<KeyBean>) args.getSerializable(ARG_KEY_LIST);
            WBLogger.w(Arrays.toString(typeList));
            WBLogger.w(String.valueOf(keyList));
        }
    }

    private LinearLayout container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's title bar and lets a touch outside the dialog cancel it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View root = inflater.inflate(R.layout.fragment_test_input, container, false);
        this.container = root.findViewById(R.id.ti_root);
        // Clears any children the layout placed in the container, so it holds only the generated
        // fields.
        this.container.removeAllViews();
        if (this.typeList.length > 0) {
            FragmentActivity context = getActivity();
            // With three fields, the fields and groups take ids 0 to 2, so the first radio button
            // gets 3 and the counter keeps counting up across all groups.
            int radioId = this.typeList.length;
            for (int i = 0; i < typeList.length; i++) {
                int type = typeList[i];
                // keyList must have at least as many entries as typeList, since entry i is read
                // for every type.
                KeyBean bean = keyList.get(i);
                if (type == TYPE_EDIT) {
                    TextView label = createLabel(context);
                    label.setText(bean.key + ":");
                    label.setTag(bean.key);
                    this.container.addView(label);
                    EditText editText = new EditText(context);
                    // The id is the field's index, which the submit handler uses to find its
                    // KeyBean.
                    editText.setId(i);
                    editText.setTag(bean.key);
                    editText.setHint(bean.key);
                    this.container.addView(editText);
                } else if (type == TYPE_SELECT) {
                    // A select field with no options adds neither a label nor a group, so submit
                    // leaves that KeyBean's value as it was.
                    if (bean.options.length > 0) {
                        TextView label = createLabel(context);
                        label.setText(bean.key + ":");

                        this.container.addView(label);


                        RadioGroup radioGroup = new RadioGroup(context);
                        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                        radioGroup.setId(i);
                        for (int j = 0; j < bean.options.length; j++) {
                            RadioButton radioButton = new RadioButton(context);
                            // Each option is "label_value", and only the text before the first
                            // underscore is shown; for example, "Yes_1" shows "Yes".
                            String optionTxt = bean.options[j].split("_")[0];

                            // Radio ids start after the field indices so they never share an id
                            // with a text field or group, and the first option is preselected.
                            radioButton.setId(radioId++);
                            radioButton.setText(optionTxt);
                            radioGroup.addView(radioButton);
                            if (j == 0) {
                                radioGroup.check(radioButton.getId());
                            }
                        }
                        this.container.addView(radioGroup);
                    }
                }
                // The submit button is added once, after the views of the last field, so it sits
                // at the end of the form.
                if (i == this.typeList.length - 1) {
                    Button button = new Button(context);
                    button.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2141));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collect the entered values, filling stored defaults for empty fields.
                            int childCount = TestInputFragment.this.container.getChildCount();
                            // Labels and the button match neither branch below; only text fields
                            // and radio groups produce values.
                            for (int j = 0; j < childCount; j++) {
                                View child = TestInputFragment.this.container.getChildAt(j);
                                if (child instanceof EditText) {
                                    EditText editText = (EditText) child;
                                    int id = editText.getId();
                                    String text = editText.getText().toString();
                                    // For webview targets, field 0 holds a page URL. If it is
                                    // empty, it is filled from stored key "w1", or from a default
                                    // test page on the configured domain that is then saved. If it
                                    // has text, that text is saved as the new default. Other empty
                                    // fields stay empty and fail the check below.
                                    if (TestInputFragment.this.targetUri.contains("webview")) {
                                        if (TextUtils.isEmpty(text)) {
                                            String sv = WeexSPManager.getInstance().getValue("w1");
                                            if (TextUtils.isEmpty(sv)) {
                                                sv = "https://" + Config.getHttpDomain() + "/web/front-weex/test.html";
                                                WeexSPManager.getInstance().saveValue("w1", sv);
                                            }
                                            if (id == 0) {
                                                editText.setText(sv);
                                            }

                                            text = editText.getText().toString();
                                        } else {
                                            if (id == 0) {
                                                WeexSPManager.getInstance().saveValue("w1", editText.getText().toString());
                                            }
                                        }

                                        try {
                                            // The text is encoded here, so the query builder later
                                            // appends webview values unchanged.
                                            text = URLEncoder.encode(text, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // For weex targets, empty fields 0 and 1 are filled from
                                    // stored "u1" and "u2", which fall back to default script and
                                    // page URLs that are then saved. Empty fields 3, 4, 5 and 8
                                    // get fixed sample values. Text typed into fields 0 and 1 is
                                    // saved. A URI containing both words passes through both
                                    // blocks.
                                    if (TestInputFragment.this.targetUri.contains("weex")) {

                                        if (TextUtils.isEmpty(text)) {
                                            if (id == 0) {
                                                String sv = WeexSPManager.getInstance().getValue("u1");
                                                if (TextUtils.isEmpty(sv)) {
                                                    sv = "https://" + Config.getHttpDomain() + "/web/front-weex/test.js";
                                                    WeexSPManager.getInstance().saveValue("u1", sv);
                                                }
                                                editText.setText(sv);
                                            } else if (id == 1) {
                                                String sv = WeexSPManager.getInstance().getValue("u2");
                                                if (TextUtils.isEmpty(sv)) {
                                                    sv = "https://" + Config.getHttpDomain() + "/web/front-weex/test.html";
                                                    WeexSPManager.getInstance().saveValue("u2", sv);
                                                }
                                                editText.setText(sv);
                                            }

                                            if (id == 3) {
                                                editText.setText("Title");
                                            }
                                            if (id == 4) {
                                                editText.setText("{\"a\":90004}");
                                            }
                                            if (id == 5) {
                                                editText.setText("2");
                                            }
                                            if (id == 8) {
                                                editText.setText("x1");
                                            }
                                            // Reads the field again so that a filled-in default
                                            // goes through the empty check and into the KeyBean.
                                            text = editText.getText().toString();
                                        } else {
                                            if (id == 0) {
                                                WeexSPManager.getInstance().saveValue("u1", editText.getText().toString());
                                            } else if (id == 1) {
                                                WeexSPManager.getInstance().saveValue("u2", editText.getText().toString());
                                            }
                                        }
                                    }

                                    // The view id is this field's index into keyList, set when the
                                    // field was created.
                                    String key = keyList.get(id).key;
                                    WBLogger.w("editText-->" + id);
                                    WBLogger.w("\teditText-->" + key);
                                    WBLogger.w("\teditText-->" + text);
                                    // An empty value stops the submit with a toast naming the key;
                                    // values already written to earlier KeyBeans stay set, but no
                                    // navigation happens.
                                    if (TextUtils.isEmpty(text)) {
                                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2384) + key + WBContext.getAppContext().getString(R.string.app_str_auto_2385));
                                        return;
                                    }
                                    keyList.get(id).value = text;
                                } else if (child instanceof RadioGroup) {
                                    RadioGroup group = (RadioGroup) child;
                                    // Finds the position of the checked button; it defaults to 0,
                                    // the first option, which was preselected when the group was
                                    // built.
                                    int index = 0;
                                    for (int k = 0; k < group.getChildCount(); k++) {
                                        RadioButton radioButton = (RadioButton) group.getChildAt(k);
                                        boolean isChecked = radioButton.isChecked();
                                        if (isChecked) {
                                            index = k;
                                        }
                                    }
                                    int id = group.getId();
                                    // Takes the text after the first underscore, up to any next
                                    // one, as the submitted value; for example, "Yes_1" yields
                                    // "1".
                                    String text = keyList.get(id).options[index].split("_")[1];
                                    String key = keyList.get(id).key;
                                    WBLogger.w("group:" + id);
                                    WBLogger.w("\tgroup:" + key);
                                    WBLogger.w("\tgroup:" + text);
                                    keyList.get(id).value = text;
                                }
                            }
                            // The query follows keyList order, not view order, and values are
                            // URL-encoded unless already encoded for webview targets. For example,
                            // target "t" with x=1 and y=2 gives "t?x=1&y=2".
                            StringBuilder targetBuilder = new StringBuilder(TestInputFragment.this.targetUri);
                            for (int j = 0; j < keyList.size(); j++) {
                                KeyBean kb = keyList.get(j);
                                String value = TestInputFragment.this.targetUri.contains("webview") ? kb.value : encodeQueryValue(kb.value);
                                if (j == 0) {
                                    targetBuilder.append("?").append(kb.key).append("=").append(value);
                                } else {
                                    targetBuilder.append("&").append(kb.key).append("=").append(value);
                                }
                            }
                            String target = targetBuilder.toString();
                            // Navigates to the assembled URI from the host activity.
                            WBRouter.navigate(TestInputFragment.this.getActivity(), target);
                        }
                    });
                    this.container.addView(button);
                }
            }
        }
        // The window is made transparent, centered, 80% of the screen width and as tall as its
        // content; for example, a 1080-pixel-wide screen gives a width of 864.
        int width = DisplayUtil.getScreenWidth(getActivity());
        Dialog mDialog = getDialog();
        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPaddingRelative(0, 0, 0, 0);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = (int) (width * 0.8f);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        return root;
    }

    /**
     * Returns null for null input, and the raw value if UTF-8 encoding fails; for example, "a b&c"
     * becomes "a+b%26c".
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Labels use 14sp black text with 12 pixels of padding above and below.
     */
    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextSize(14);
        label.setPaddingRelative(0, 12, 0, 12);
        label.setTextColor(context.getResources().getColor(R.color.black));
        return label;
    }

    /**
     * Describes one form field: key is both the query name and the label, options holds
     * "label_value" strings for select fields, and value is filled in on submit.
     */
    public static class KeyBean implements Serializable {
        public String key;
        public String[] options;
        public String value;

        public KeyBean(String key) {
            this.key = key;
        }
    }
}
