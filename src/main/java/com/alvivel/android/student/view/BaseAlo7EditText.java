/*
 * A form field that combines an EditText with a left icon, a clear button, a password visibility
 * toggle, a date drop-down icon and a right-side text that acts as a resend button with a
 * countdown. The constructor inflates the layout, reads the XML attributes and picks a validation
 * mode. Callers then set the field up through configureInput and its wrappers, bindDatePicker or
 * setRightTextClickListener, and each of these rewires listeners on the one shared edit text.
 * validate() checks the text against the mode and records errorMessage, and updateBackground
 * switches between the normal and error drawables. startCountDown drives the right text from an Rx
 * interval, and its countingDown flag and timerDisposable are shared with cancelCountDown and
 * reset.
 */
package com.alvivel.android.student.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import text.StringUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import app.page.LoadingBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ui.ViewUtils;
import ui.DatePickerStyles;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Action;

import config.AppConfig;
import validation.ChineseEnglishValidator;

public class BaseAlo7EditText extends FrameLayout {

    /**
     * Child views of the inflated layout, shared by every configuration method; rightText and
     * rightIconLayout are shown one instead of the other, depending on whether the field carries a
     * verify-code button or icons.
     */
    ImageView iconLeft, clearIcon, passwordIcon, dateIcon;
    LinearLayout rightIconLayout;
    TextView rightText;
    EditText editText;
    /**
     * True while the password shows as plain text; the toggle flips it and initPasswordMode sets
     * it back to false.
     */
    private boolean passwordVisible;

    /**
     * Mode that validate() checks against; null means any text passes.
     */
    private InputTypeEnum inputTypeEnum;

    private Context context;

    /**
     * Filled by validate() on failure and not cleared on success; only setErrorMessage or reset()
     * replace it.
     */
    private String errorMessage;

    /**
     * True from the moment a countdown subscribes until it completes, fails or is disposed.
     */
    private boolean countingDown;

    /**
     * The constructor maps the XML integer to these constants by ordinal, so reordering them
     * changes what each layout value means.
     */
    public enum InputTypeEnum {
        PHONENUM, PHONEORPID,
        PASSWORD, VERIFYCODE,
        CHINESE_NAME, ENGLISH_NAME,
        CLASS_NO,
        PASSWORD_LEGACY
    }

    public BaseAlo7EditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAlo7EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflating into this FrameLayout adds the layout as children, which the findViewById
        // lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.alo7_edit_text, this);
        iconLeft = (ImageView) findViewById(R.id.icon_left);
        editText = (EditText) findViewById(R.id.edit_text);
        clearIcon = (ImageView) findViewById(R.id.icon_input_del);
        passwordIcon = (ImageView) findViewById(R.id.password_icon);
        dateIcon = (ImageView) findViewById(R.id.icon_date_drop_down);
        rightIconLayout = (LinearLayout) findViewById(R.id.right_icon_layout);
        rightText = (TextView) findViewById(R.id.right_text);

        // Styleable indexes: 0 is the hint, 1 the left icon (default ic_account), 2 the max length
        // (default Integer.MAX_VALUE, so no practical limit) and 3 the type.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseAlo7EditText);
        setIcon(a.getResourceId(1, R.drawable.ic_account));
        setHint(a.getString(0));
        setMaxLength(a.getInteger(2, Integer.MAX_VALUE));

        // The type is matched by ordinal: 0, the default, gives PHONENUM and 2 gives PASSWORD; any
        // value outside 0 to 7 leaves the mode null, so validate() skips checking.
        int type = a.getInt(3, 0);
        a.recycle();

        if (type == InputTypeEnum.PHONENUM.ordinal()) {
            inputTypeEnum = InputTypeEnum.PHONENUM;
        } else if (type == InputTypeEnum.PHONEORPID.ordinal()) {
            inputTypeEnum = InputTypeEnum.PHONEORPID;
        } else if (type == InputTypeEnum.PASSWORD.ordinal()) {
            inputTypeEnum = InputTypeEnum.PASSWORD;
        } else if (type == InputTypeEnum.VERIFYCODE.ordinal()) {
            inputTypeEnum = InputTypeEnum.VERIFYCODE;
        } else if (type == InputTypeEnum.CHINESE_NAME.ordinal()) {
            inputTypeEnum = InputTypeEnum.CHINESE_NAME;
        } else if (type == InputTypeEnum.ENGLISH_NAME.ordinal()) {
            inputTypeEnum = InputTypeEnum.ENGLISH_NAME;
        } else if (type == InputTypeEnum.CLASS_NO.ordinal()) {
            inputTypeEnum = InputTypeEnum.CLASS_NO;
        } else if (type == InputTypeEnum.PASSWORD_LEGACY.ordinal()) {
            inputTypeEnum = InputTypeEnum.PASSWORD_LEGACY;
        } else {
            inputTypeEnum = null;
        }

        // Returns true only for an Enter key event, so a hardware Enter is consumed; IME action
        // buttons arrive with a null event and are not consumed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // Clicks are throttled for 1000 ms; emptying the text lets the focused text watcher hide
        // the clear icon again.
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.throttleClick(v, 1000);
                editText.setText("");
            }
        });
        // Every field starts on the normal background.
        updateBackground(false);
    }

    /**
     * Runs a countdown on the right text; zero or a negative value falls back to 60 seconds.
     */
    public void startCountDown(final LoadingBaseActivity lifecycleProvider, int countDownInSeconds) {
        if (countDownInSeconds <= 0) {
            countDownInSeconds = 60;
        }

        final int totalSeconds = countDownInSeconds;

        // The interval emits 0, 1, 2 and so on, the first tick at once, and map turns each into
        // the seconds left; take stops after totalSeconds ticks, so for 60 the values run 60 down
        // to 1.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long currentSeconds) {
                        return totalSeconds - currentSeconds.intValue();
                    }
                })
                .take(countDownInSeconds)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        countingDown = true;
                        disableRightText();
                    }
                })
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer countDownSeconds) {
                        // Shows one less than the mapped value, so a 60-second run reads 59 down
                        // to 0 before it completes.
                        rightText.setText(rightText.getContext().getString(R.string.x_second_resend, (countDownSeconds - 1)));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        enableRightText();
                        countingDown = false;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        enableRightText();
                        countingDown = false;
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() {
                        enableRightText();
                        countingDown = false;
                    }
                })
                .compose(lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    public void startDefaultCountDown(final LoadingBaseActivity lifecycleProvider) {
        //默认60秒倒计时
        startCountDown(lifecycleProvider, 60);
    }

    /**
     * Subscription of the latest countdown; each startCountDown call replaces it.
     */
    private Disposable timerDisposable;

    /**
     * Disposing runs the doOnDispose action, which re-enables the right text; nothing happens when
     * no countdown is held.
     */
    public void cancelCountDown() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Puts the field into verify-code mode: right text visible, icon area hidden, numeric input.
     * The listener is called on every throttled click, so it must not be null.
     */
    public void setRightTextClickListener(final RightTextClickListener listener) {
        ViewUtils.show(rightText);
        ViewUtils.hide(rightIconLayout);

        applyInputType(InputType.TYPE_CLASS_NUMBER);
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.throttleClick(v, 1000);
                listener.onClick();
            }
        });
    }

    public interface RightTextClickListener {
        void onClick();
    }

    public interface TextValidator {
        boolean isValid(String text);
    }

    protected void updateClearIcon(boolean show) {
        clearIcon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    protected void setInputType(int type) {
        editText.setInputType(type);
    }

    public void applyInputType(int inputType) {
        configureInput(null, inputType);
    }

    /**
     * Central input setup used by applyInputType, setEditInputType, setInputTypeAndDigits,
     * showRightText and setRightTextClickListener.
     */
    public void configureInput(final String acceptedChar, final int contentType) {
        setInputType(contentType);

        // The key listener is set after the input type; because it reports contentType, the field
        // keeps that type while only the listed characters can be typed. Null or empty
        // acceptedChar keeps the default listener.
        if (StringUtils.isNotEmpty(acceptedChar)) {
            editText.setKeyListener(createKeyListener(acceptedChar, contentType));
        }

        // The toggle is wired only for exactly TEXT with PASSWORD; other password variants, such
        // as numeric ones, get no toggle.
        if (contentType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            ViewUtils.show(passwordIcon);
            passwordIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.throttleClick(v, 1000);
                    // Switches between the hidden and visible password variants, swapping the icon
                    // and flag to match.
                    if (passwordVisible) {
                        passwordIcon.setBackgroundResource(R.drawable.ic_input_password_invisible);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordVisible = false;
                    } else {
                        passwordIcon.setBackgroundResource(R.drawable.ic_input_password_visible);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordVisible = true;
                    }
                    // setInputType installs the platform key listener for the new type, so the
                    // character restriction is applied again with the current type.
                    if (StringUtils.isNotEmpty(acceptedChar)) {
                        editText.setKeyListener(createKeyListener(acceptedChar, editText.getInputType()));
                    }
                }
            });
        }

        // Replaces any earlier focus listener, including the one from bindDatePicker. The shared
        // watcher is attached on focus and detached on blur, so only the focused field updates its
        // clear icon and the watcher is never registered twice.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIconOnFocus(hasFocus);
                if (hasFocus) {
                    editText.addTextChangedListener(textWatcher);
                } else {
                    editText.removeTextChangedListener(textWatcher);
                }
            }
        });

    }

    /**
     * Turns the field into a read-only date picker: TYPE_NULL keeps the keyboard away, and focus
     * or a click on the container, edit text or icon opens the dialog. A later configureInput call
     * would replace this focus listener.
     */
    public void bindDatePicker(final Activity activity) {
        setInputType(InputType.TYPE_NULL);

        ViewUtils.show(rightIconLayout);
        ViewUtils.show(dateIcon);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(activity);
                }
            }
        });

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.throttleClick(v, 1000);
                showDatePicker(activity);
            }
        };
        setOnClickListener(onClickListener);
        editText.setOnClickListener(onClickListener);
        dateIcon.setOnClickListener(onClickListener);
    }

    public void showDatePicker(Activity activity) {
        // The dialog opens on today's date, not on the date already in the field.
        Calendar mycalendar = Calendar.getInstance();
        int year = mycalendar.get(Calendar.YEAR);
        int month = mycalendar.get(Calendar.MONTH);
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);
        Dialog dialog = createDatePickerDialog(activity, year, month, day, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                DateTime init = new DateTime(year, month + 1, day, 0, 0);
                editText.setText(init.toString(context.getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format)));
            }
        });
        dialog.show();
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    /**
     * Returns true when there is no mode or the check passes; on failure it stores a localized
     * message in errorMessage and returns false, leaving the background untouched.
     */
    public boolean validate() {
        String input = editText.getText().toString();
        if (inputTypeEnum == null) {
            return true;
        }
        switch (inputTypeEnum) {
            case PHONENUM: {
                boolean matched = AppUtil.isValidPhone(input);
                if (!matched) {
                    errorMessage = context.getString(R.string.input_phone_number_error_message);
                    return false;
                }
            }
            break;
            case PHONEORPID: {
                /**
                 * 支持手机号或者学籍号的方式，长度11位或者8位
                 */
                boolean matched = input.length() == 11 || input.length() == 8;
                if (!matched) {
                    errorMessage = context.getString(R.string.input_correct_account);
                    return false;
                }
            }
            break;
            case CLASS_NO: {
                // Class codes are checked by length alone: exactly 8 characters.
                boolean matched = input.length() == 8;
                if (!matched) {
                    errorMessage = context.getString(R.string.pls_input_correct_clazz_code);
                    return false;
                }
            }
            break;
            case PASSWORD_LEGACY: {
                boolean matched = AppUtil.isValidPasswordLoose(input);
                if (!matched) {
                    errorMessage = context.getString(R.string.input_password_error_message);
                    return false;
                }
            }
            break;
            case PASSWORD: {
                boolean matched = AppUtil.isValidPassword(input);
                if (!matched) {
                    errorMessage = context.getString(R.string.input_password_error_message);
                    return false;
                }
            }
            break;
            case VERIFYCODE: {
                // Any non-empty code passes.
                boolean matched = input.length() > 0;
                if (!matched) {
                    errorMessage = context.getString(R.string.verification_code_error_message);
                    return false;
                }
            }
            break;
            case CHINESE_NAME:
                // Accepts 1 to 8 characters that the validator accepts; for empty text the length
                // check fails first and the validator is not called.
                if (input.length() > 8 || input.length() <= 0 || !ChineseEnglishValidator.isChineseName(input)) {
                    errorMessage = context.getString(R.string.input_chinese_name_error_message);
                    return false;
                }
                break;
            case ENGLISH_NAME:
                // Same rule with a range of 1 to 16 characters.
                if (input.length() > 16 || input.length() <= 0 || !ChineseEnglishValidator.isEnglishName(input)) {
                    errorMessage = context.getString(R.string.input_english_name_error_message);
                    return false;
                }
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Applies the input type and accepted characters, then hides the right text and shows the icon
     * area.
     */
    public void showRightText(int type, String input) {
        configureInput(input, type);
        ViewUtils.hide(rightText);
        ViewUtils.show(rightIconLayout);
    }

    /**
     * Shows the clear icon while the text is non-empty; configureInput's focus listener adds and
     * removes it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateClearIcon(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * On focus the clear icon appears only if there is text; on blur it is hidden either way.
     */
    protected void updateClearIconOnFocus(boolean hasFocus) {
        if (hasFocus) {
            String input = editText.getText().toString();
            updateClearIcon(input.length() > 0);
        } else {
            ViewUtils.hide(clearIcon);
        }
    }


    /**
     * Greys out and disables the right text but leaves its label alone, so the countdown can write
     * over it.
     */
    public void disableRightText() {
        rightText.setTextColor(getResources().getColor(com.alvivel.android.dubbing.R.color.alo7_light_gray));
        rightText.setEnabled(false);
    }

    /**
     * Restores the verify-code label and blue colour and makes the text clickable again.
     */
    public void enableRightText() {
        rightText.setText(R.string.get_verify_code);
        rightText.setTextColor(getResources().getColor(com.alvivel.android.commonlib.R.color.alo7_blue));
        rightText.setEnabled(true);

    }

    public void showNormalBackground() {
        updateBackground(false);
    }


    protected void onValidInput() {
        updateBackground(false);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setIcon(int icon) {
        iconLeft.setBackgroundResource(icon);
    }

    public void setIconAndHint(int icon, String hint, String text) {
        setIconHintText(icon, null, hint, text);
    }

    public void setIconHintText(int icon, String hint, String text, String rightText) {
        setIcon(icon);
        setHint(text);
        setText(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces any existing input filters with one length filter.
     */
    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputTypeEnum(InputTypeEnum inputTypeEnum) {
        this.inputTypeEnum = inputTypeEnum;
    }


    /**
     * Each change passes the whole text to the validator: true sets the error background and
     * disables the right text, false sets the normal background. Each call adds another watcher.
     */
    public void setOnTextChangedListener(final TextValidator validator) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = editText.getText().toString();
                if (validator.isValid(text)) {
                    onInvalidInput();
                    disableRightText();
                } else {
                    onValidInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Null or empty text is ignored, so this cannot clear the field; the text is trimmed and the
     * cursor placed at its end.
     */
    public void setText(String text) {
        if (StringUtils.isNotEmpty(text)) {
            text = text.trim();
            editText.setText(text);
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

    protected void onInvalidInput() {
        updateBackground(true);
    }

    public void showErrorBackground() {
        updateBackground(true);
    }

    /**
     * Marks the field as wrong: the error background stays until the next valid input or reset.
     */
    public void showError() {
        updateBackground(true);
    }

    /**
     * Back to a clean state: any running countdown is stopped, the error message and the error
     * background are cleared.
     */
    public void reset() {
        cancelCountDown();
        errorMessage = null;
        updateBackground(false);
    }

    /**
     * Focuses the edit text and asks the input method to show the keyboard for it.
     */
    public void showSoftInput() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Password mode has no verify-code text: a running countdown is stopped, the right text gives
     * way to the icon area and the password starts hidden.
     */
    public void initPasswordMode() {
        cancelCountDown();
        ViewUtils.hide(rightText);
        ViewUtils.show(rightIconLayout);
        passwordVisible = false;
        passwordIcon.setBackgroundResource(R.drawable.ic_input_password_invisible);
    }

    /**
     * Sets the input type of the edit text, wiring the clear icon (and the password toggle for a
     * text password type).
     */
    public void setEditInputType(int inputType) {
        configureInput(null, inputType);
    }

    /**
     * Sets the input type and limits typing to the characters in digits.
     */
    public void setInputTypeAndDigits(int inputType, String digits) {
        configureInput(digits, inputType);
    }

    /**
     * Sets the button's state at once from the current text, then keeps it enabled only while the
     * text is non-empty; each call adds another watcher that stays registered.
     */
    public void setTextWatcher(final Button nextButton) {
        if (StringUtils.isNotEmpty(editText.getText())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Only characters in acceptedChar can be typed, so it must be non-null by the time keys
     * arrive; returning contentType keeps the field's input type as configured.
     */
    public NumberKeyListener createKeyListener(final String acceptedChar, final int contentType) {

        return new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return acceptedChar.toCharArray();
            }

            @Override
            public int getInputType() {
                return contentType;
            }
        };
    }

    public void resetBackground() {
        updateBackground(false);
    }

    /**
     * Every show, reset, valid and invalid helper comes here; the flag picks the error drawable or
     * the normal one.
     */
    public void updateBackground(boolean hasError) {
        int resId = hasError ? R.drawable.alo7_edit_text_error_bg : R.drawable.alo7_edit_text_normal_bg;
        setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * Static, so a dialog can be built without a field; setMaxDate caps the selectable dates at
     * the value from AppConfig.
     */
    public static Dialog createDatePickerDialog(Activity activity, int year, int monthOfYear, int dayOfMonth, DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, DatePickerStyles.getDialogTheme(), onDateSetListener, year, monthOfYear, dayOfMonth);
        setMaxDate(datePickerDialog);
        return datePickerDialog;
    }

    private static void setMaxDate(DatePickerDialog datePickerDialog) {
        datePickerDialog.getDatePicker().setMaxDate(AppConfig.getInstance().getMaxDate());
    }
}
