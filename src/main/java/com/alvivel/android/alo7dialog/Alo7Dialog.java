/*
 * Builds a dialog with a fixed layout and configures it through chained setters that each return
 * the same dialog. The constructor inflates one layout and caches every view, and the setters then
 * toggle the visibility of those views. The default content (title, message, list, content
 * container, buttons) and the custom container are mutually exclusive, so whichever kind of setter
 * runs last decides which one shows. Setting the left or right button hides the middle one, and
 * setting the middle button hides both side buttons and the divider. Showing and dismissing only
 * happen when the context resolves to an Activity.
 */
package com.alvivel.android.alo7dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 固定样式的对话框
 * 底部按钮依次为 左下、中下、右下
 */
public class Alo7Dialog extends Dialog {

    protected ViewGroup dialogRootLayout;
    protected FrameLayout contentContainer;
    protected DialogRecyclerView dataList;
    protected TextView contentText, middleButton, rightButton, leftButton;
    protected ImageView topImage, closeImage;
    protected View lineVertical;
    protected ViewGroup buttonLayout;
    protected TextView titleText;
    protected ViewGroup contentLayout;
    protected Group topContainerGroup;
    protected FrameLayout customContentContainer;
    protected ViewGroup topContainer;
    protected Space contentAnchor;
    /**
     * Kept so that a repeated setListItems call can remove the previous decoration first;
     * otherwise the spacing from each call would stack on the same list.
     */
    private ListItemDecoration listItemDecoration;

    public Alo7Dialog(Context context) {
        this(context, R.style.Alo7DialogDefaultStyle);
    }

    public Alo7Dialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before the lookups below, and it must contain every id they use,
        // or the matching field stays null and the first setter that touches it fails.
        setContentView(R.layout.alo7_dialog);
        dialogRootLayout = findViewById(R.id.dialog_root_layout);
        contentContainer = findViewById(R.id.content_container);
        dataList = findViewById(R.id.dialog_data_list);
        contentText = findViewById(R.id.content_text);
        middleButton = findViewById(R.id.btn_middle);
        rightButton = findViewById(R.id.btn_right);
        leftButton = findViewById(R.id.btn_left);
        topImage = findViewById(R.id.top_image);
        closeImage = findViewById(R.id.image_close);
        lineVertical = findViewById(R.id.line_vertical);
        buttonLayout = findViewById(R.id.btn_layout);
        titleText = findViewById(R.id.dialog_title);
        contentLayout = findViewById(R.id.dialog_content_layout);
        topContainerGroup = findViewById(R.id.top_container_group);
        customContentContainer = findViewById(R.id.custom_all_content_container);
        topContainer = findViewById(R.id.top_container);
        contentAnchor = findViewById(R.id.content_anchor);
        // Dialogs start non-cancelable, so the back key does nothing until
        // setDialogCancelable(true) is called.
        setDialogCancelable(false);
    }

    public static Alo7Dialog create(Context context) {
        return new Alo7Dialog(context);
    }

    public Alo7Dialog setMiddleButton(String text) {
        return setMiddleButton(text, null);
    }

    /**
     * Shows only the middle button and hides the left and right buttons along with the divider
     * between them. With a null listener a click calls this class's dismiss; otherwise the
     * listener gets BUTTON_NEUTRAL and must dismiss the dialog itself.
     */
    public Alo7Dialog setMiddleButton(String text, DialogInterface.OnClickListener onClickListener) {
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        lineVertical.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.VISIBLE);
        middleButton.setText(text);
        middleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener == null) {
                            Alo7Dialog.this.dismiss();
                        } else {
                            onClickListener.onClick(Alo7Dialog.this, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
        return this;
    }

    public Alo7Dialog setRightButton(String text) {
        return setRightButton(text, null);
    }

    /**
     * Hides the middle button and shows the divider, but leaves the left button as it was. With a
     * null listener a click dismisses the dialog; otherwise the listener receives BUTTON_POSITIVE
     * and nothing dismisses it automatically.
     */
    public Alo7Dialog setRightButton(String text, DialogInterface.OnClickListener onClickListener) {
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        lineVertical.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        rightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener == null) {
                            Alo7Dialog.this.dismiss();
                        } else {
                            onClickListener.onClick(Alo7Dialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
        return this;
    }

    /**
     * 添加标题，使用默认文字颜色
     *
     * @param text
     *            标题文字
     */
    public Alo7Dialog setTitle(String text) {
        return setTitle(text,
                ContextCompat.getColor(getContext(), R.color.dialog_black_alpha_75));
    }

    public Alo7Dialog setTitle(String text, int color) {
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
        titleText.setTextColor(color);
        return this;
    }

    /**
     * Changes only the text, clickability and color, never the visibility. Any later
     * setOnClickListener call, such as one made by setMiddleButton, makes the view clickable
     * again.
     */
    public Alo7Dialog setMiddleButtonDisabled(String text) {
        setMiddleText(text);
        middleButton.setClickable(false);
        middleButton.setTextColor(ContextCompat.getColor(getContext(),
                R.color.dialog_divider_gray));
        return this;
    }

    /**
     * A null listener keeps whatever click handler was set earlier, instead of falling back to
     * dismissing as setMiddleButton does.
     */
    public Alo7Dialog setMiddleButtonEnabled(String text, final OnClickListener onClickListener) {
        setMiddleText(text);
        middleButton.setClickable(true);
        if(onClickListener != null) {
            middleButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListener.onClick(Alo7Dialog.this, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
        }
        middleButton.setTextColor(ContextCompat.getColor(getContext(),
                R.color.dialog_blue));
        return this;
    }

    /**
     * Unwraps at most one ContextThemeWrapper level. A context wrapped more deeply, or an
     * application context, yields null, and then show and dismiss do nothing.
     */
    @Nullable
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            Context baseContext = wrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) wrapper.getBaseContext();
            }
        }
        return null;
    }

    @Override
    public void dismiss() {
        // Dismisses whenever there is an owning activity, even one that is finishing. With no
        // resolvable activity this call does nothing, and any exception from the dismissal is ignored.
        boolean canShow = false;
        Activity activity = getActivity();
        if(activity != null) {
            canShow = true;
        }
        if(canShow){
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is the container that replaces the whole default content, as opposed to
     * getContentContainer, which sits inside the default content layout.
     */
    public FrameLayout getCustomContentContainer() {
        return customContentContainer;
    }

    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * 设置左下按钮样式
     *
     * @param color
     *            文字颜色
     */
    public Alo7Dialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    /**
     * 设置中下按钮样式
     *
     * @param color
     *            文字颜色
     */
    public Alo7Dialog setMiddleButtonColor(int color) {
        middleButton.setTextColor(color);
        return this;
    }

    /**
     * 设置右下按钮样式
     *
     * @param color
     *            文字颜色
     */
    public Alo7Dialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    /**
     * 设置中下文字
     */
    public Alo7Dialog setMiddleText(String text) {
        middleButton.setText(text);
        return this;
    }

    /**
     * 添加自定义布局，layout文件可以像普通的xml一样，自定义任何view
     * 自定义布局需要完全自己实现，有很大的灵活性
     * 注意：该方法会隐藏{@link #setMessage(CharSequence)}，{@link #setTitle(String)}等所在的默认内容布局
     *
     * @param layoutId
     *            布局资源id
     */
    public Alo7Dialog setCustomLayout(int layoutId) {
        // The view is inflated against the container so it gets matching layout params, but it is
        // not attached here; setCustomView attaches it.
        View customContentView = getLayoutInflater().inflate(layoutId, customContentContainer, false);
        return setCustomView(customContentView);
    }

    public Alo7Dialog setCustomView(View customView) {
        contentLayout.setVisibility(View.GONE);
        customContentContainer.setVisibility(View.VISIBLE);
        // Clearing the container first means it holds exactly one custom view, the most recent
        // one.
        customContentContainer.removeAllViews();
        customContentContainer.addView(customView);
        return this;
    }

    public Alo7Dialog setDialogCancelable(boolean enableDialogCancelable) {
        setCancelable(enableDialogCancelable);
        return this;
    }

    public Alo7Dialog showCloseButton() {
        return showCloseButton(null);
    }

    /**
     * Shows the top area along with the close icon. When a listener is given, a click only calls
     * its onDismiss and does not dismiss the dialog, so the listener has to dismiss the dialog
     * itself.
     */
    public Alo7Dialog showCloseButton(final OnDismissListener dismissListener) {
        topContainerGroup.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (dismissListener == null) {
                    Alo7Dialog.this.dismiss();
                } else {
                    dismissListener.onDismiss(Alo7Dialog.this);
                }
            }
        });
        return this;
    }

    public Alo7Dialog showDefaultCloseButton() {
        return showCloseButton(null);
    }

    public Alo7Dialog setCloseListener(OnDismissListener dismissListener) {
        return showCloseButton(dismissListener);
    }

    public Alo7Dialog setMessage(CharSequence message) {
        return setMessage(message, ContextCompat
                .getColor(getContext(), R.color.dialog_black_alpha_65));
    }

    public Alo7Dialog setMessage(CharSequence message, int color) {
        // The default size is read as whole pixels, which is the unit the three-argument overload
        // expects.
        return setMessage(message, color, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_alo7_medium));
    }

    @Override
    public void show() {
        // The dialog shows only for a live activity, and any exception from
        // showing is ignored.
        boolean canShow = false;
        Activity activity = getActivity();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            canShow = true;
        }
        if(canShow) {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置dialog中央显示的文字。
     *
     * @param message
     *            文字内容
     * @param color
     *            文字颜色
     * @param textSize
     *            文字大小（像素）
     */
    public Alo7Dialog setMessage(CharSequence message, int color, int textSize) {
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(message);
        contentText.setTextColor(color);
        // The size is applied in raw pixels, so a value taken from getDimensionPixelSize is not
        // scaled a second time. For example, 48 stays 48 px instead of being treated as 48 sp.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    public Alo7Dialog setContentContainerLayout(int layoutId){
        View contentContainerView = getLayoutInflater().inflate(layoutId, contentContainer, false);
        return setContentContainerView(contentContainerView);
    }

    /**
     * Unlike setCustomView, this keeps the default content layout and places the view inside it,
     * replacing any earlier view in the container.
     */
    public Alo7Dialog setContentContainerView(View view){
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        return this;
    }

    /**
     * Shows the area above the title, where the top image sits, even while it holds no image.
     */
    public Alo7Dialog setTopContainer() {
        topContainerGroup.setVisibility(View.VISIBLE);
        topContainer.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 添加顶部图片
     */
    public Alo7Dialog setTopImage(int resId) {
        // The top image is made visible even when resId is 0, in which case setImageResource
        // clears the image.
        topContainerGroup.setVisibility(View.VISIBLE);
        topImage.setVisibility(View.VISIBLE);
        // The top padding of the content layout is replaced only for a nonzero resource; the
        // start, end and bottom padding are kept as they are.
        if (resId != 0) {
            contentLayout.setPadding(contentLayout.getPaddingStart(),
                    getContext().getResources().getDimensionPixelSize(R.dimen.dialog_content_top_margin),
                    contentLayout.getPaddingEnd(),
                    contentLayout.getPaddingBottom());
        }
        topImage.setImageResource(resId);
        return this;
    }

    /**
     * 设置左下角按钮的文字和监听器
     *
     * @param text
     *            按钮文字
     * @param onClickListener
     *            点击监听，为null时点击关闭对话框
     */
    public Alo7Dialog setLeftButton(String text, final OnClickListener onClickListener) {
        // Hides the middle button but leaves the divider and the right button untouched. With a
        // null listener a click dismisses; otherwise the listener receives BUTTON_NEGATIVE.
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        leftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener == null) {
                            Alo7Dialog.this.dismiss();
                        } else {
                            onClickListener.onClick(Alo7Dialog.this, BUTTON_NEGATIVE);
                        }
                    }
                });
        return this;
    }

    public Alo7Dialog setLeftButton(String text) {
        return setLeftButton(text, null);
    }

    /**
     * 设置列表项
     *
     * @param items
     *            列表数据
     */
    public Alo7Dialog setListItems(List items) {
        // Every element of items must be a DialogVO, because the adapter casts each one while
        // binding. Each call builds a fresh adapter and layout manager, so earlier items are
        // discarded.
        contentLayout.setVisibility(View.VISIBLE);
        customContentContainer.setVisibility(View.GONE);
        dataList.setVisibility(View.VISIBLE);
        DialogListAdapter adapter = new DialogListAdapter(items, Glide.with(getContext()));
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        dataList.setAdapter(adapter);
        if (listItemDecoration != null) {
            dataList.removeItemDecoration(listItemDecoration);
        }
        listItemDecoration =
                new ListItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.dialog_list_item_length));
        dataList.addItemDecoration(listItemDecoration);
        return this;
    }
}
