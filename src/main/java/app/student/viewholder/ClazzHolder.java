/*
 * Shows one class entry in a list. The constructor looks up the icon, name, code, school, type,
 * finished-mask and quit-button views. bindClazz fills them from a Clazz and keeps that Clazz in a
 * field. The quit button's click handler reads that field and the listener field when the click
 * happens, so a click always reports the class bound last.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.model.Clazz;
import com.anyang.android.student.R;

import com.alvivel.android.student.util.ImageLoader;
import ui.ViewUtils;

/**
 * 班级信息holder
 */

public class ClazzHolder extends BaseViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private TextView codeView;
    private TextView schoolView;
    private ImageView typeView;
    private View finishedMask;

    protected OnItemClickListener listener;

    private ImageView quitButton;

    public ClazzHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        iconView = itemView.findViewById(R.id.clazz_icon);
        nameView = itemView.findViewById(R.id.clazz_name);
        codeView = itemView.findViewById(R.id.clazz_code);
        schoolView = itemView.findViewById(R.id.school_name);
        typeView = itemView.findViewById(R.id.clazz_type);
        finishedMask = itemView.findViewById(R.id.finished_mask);
        quitButton = itemView.findViewById(R.id.quit_clazz);
        // The handler is attached before the listener field is assigned, which works because it
        // reads ClazzHolder.this.listener only when a click happens.
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventDoubleClick(v, 1000);
                OnItemClickListener itemClickListener = ClazzHolder.this.listener;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, ClazzHolder.this, clazz);
                }
            }
        });
        this.listener = listener;
    }

    protected Clazz clazz;

    @Override
    public void bindData(Object data) {
        // The adapter must pass a non-null Clazz here; any other type throws ClassCastException in
        // the cast.
        bindClazz((Clazz) data);
    }

    /**
     * 绑定班级
     *
     * @param clazz 班级信息
     */
    public void bindClazz(Clazz clazz) {
        this.clazz = clazz;
        ImageLoader.with(itemView.getContext()).load(clazz.getMaxIconUrl())
                .error(R.drawable.ic_xsk).placeholder(R.drawable.ic_xsk).dontAnimate().into(iconView);
        codeView.setText(itemView.getContext().getString(R.string.clazz_code_x, clazz.getCode()));
        nameView.setText(clazz.getDisplayName());
        schoolView.setText(itemView.getContext().getString(R.string.school_x, clazz.getSchoolName()));
        // Each branch sets both the type level and the code visibility, so a recycled row never
        // keeps the previous class's state: level 2 for an awj class, otherwise 1 for public and 0
        // for the rest.
        if (clazz.isAwjClazz()) {
            typeView.setImageLevel(2);
            codeView.setVisibility(View.GONE);
        } else {
            typeView.setImageLevel(clazz.isPublic() ? 1 : 0);
            codeView.setVisibility(View.VISIBLE);
        }

        finishedMask.setVisibility(clazz.isFinished() ? View.VISIBLE : View.GONE);

        // Quitting is offered only when none of the three flags is set; for example, a finished
        // public class hides the button.
        quitButton.setVisibility(clazz.isAwjClazz() || clazz.isFinished() || clazz.isForbidOperation() ? View.GONE : View.VISIBLE);
    }
}
