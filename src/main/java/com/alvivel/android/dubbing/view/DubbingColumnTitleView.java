/*
 * Title row made of an icon, a column name, a description and a trailing arrow. The constructor
 * inflates the row and then applies only the XML attributes that are present. Absent attributes
 * keep the inflated layout's state. Setters change the text, drawable and visibility of each part
 * afterwards.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;

import ui.ViewUtils;

public class DubbingColumnTitleView extends LinearLayout {

  ImageView columnIcon;
  TextView columnName;
  FrameLayout columnDescContainer;
  TextView columnDesc;
  ImageView arrowIcon;

  public DubbingColumnTitleView(Context context, AttributeSet attrs) {
    this(context,attrs,0);
  }
  public DubbingColumnTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(LinearLayout.HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.dubbing_column_title_view, this);
    columnIcon = this.findViewById(R.id.voice_icon);
    columnName = this.findViewById(R.id.column_name);
    columnDescContainer = this.findViewById(R.id.colume_desc_container);
    columnDesc = this.findViewById(R.id.colume_desc);
    arrowIcon = this.findViewById(R.id.iv_arrows);

    // Each setter runs only when hasValue is true, so the defaults passed to the getters have no
    // effect on an absent attribute.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DubbingColumnTitleView);
    if(ta != null){
      if(ta.hasValue(R.styleable.DubbingColumnTitleView_hide_icon)){
        setIconHidden(ta.getBoolean(R.styleable.DubbingColumnTitleView_hide_icon, true));
      }
      if(ta.hasValue(R.styleable.DubbingColumnTitleView_hide_desc)) {
        setDescHidden(ta.getBoolean(R.styleable.DubbingColumnTitleView_hide_desc, false));
      }
      if(ta.hasValue(R.styleable.DubbingColumnTitleView_column_icon)) {
        setColumnIcon(ta.getResourceId(R.styleable.DubbingColumnTitleView_column_icon,0));
      }
      if(ta.hasValue(R.styleable.DubbingColumnTitleView_column_name)) {
        setColumnName(ta.getString(R.styleable.DubbingColumnTitleView_column_name));
      }
      if(ta.hasValue(R.styleable.DubbingColumnTitleView_column_desc)) {
        setColumnDesc(ta.getString(R.styleable.DubbingColumnTitleView_column_desc));
      }
      ta.recycle();
    }
  }

  /**
   * The arrow is toggled between VISIBLE and GONE; when hidden it takes no space in the row.
   */
  public void setArrowVisible(boolean isVisible){
    if(isVisible){
      arrowIcon.setVisibility(View.VISIBLE);
    }else{
      arrowIcon.setVisibility(View.GONE);
    }
  }
  public void setDescHidden(boolean isHidden){
    if(isHidden){
      ViewUtils.hide(columnDesc);
    }else{
      ViewUtils.show(columnDesc);
    }
  }
  public void setIconHidden(boolean isHidden){
    if(isHidden){
      ViewUtils.hide(columnIcon);
    }else{
      ViewUtils.show(columnIcon);
    }
  }


  public FrameLayout getColumnDescContainer() {
    return columnDescContainer;
  }

  public void setColumnDesc(String text){
    columnDesc.setText(text);
  }

  /**
   * Only the drawable changes; visibility is left to setIconHidden, so a hidden icon stays hidden.
   */
  public void setColumnIcon(int rId){
    columnIcon.setImageResource(rId);
  }

  public void setColumnName(String columnNameText) {
    this.columnName.setText(columnNameText);
  }

  public TextView getColumnNameTextView() {
    return columnName;
  }

  public void setTitleTextSize(float textSize){
    columnName.setTextSize(textSize);
  }
}
