/*
 * Lists Exam objects as ExamItemView rows that are built in code rather than inflated. Each new
 * row gets full width, wrap-content height, and the common page margin on its left, top and right
 * sides but not the bottom. Each row also gets the click listener stored by setItemClickListener,
 * and ExamHolder binds the Exam data.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.student.viewholder.ExamHolder;

import com.alvivel.android.library.R;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.Exam;
import com.alvivel.android.student.view.ExamItemView;

import java.util.List;

public class ExamAdapter extends BaseRecyclerAdapter {

  private ExamItemView.ExamItemListener itemClickListener;
  private ExamItemView examView;

  public ExamAdapter(List data) {
    super(data);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
    bindExam(((ExamHolder) holder), ((Exam) data));
  }

  @Override
  public ExamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The examView field is overwritten on each call, so it holds only the most recently created
    // row.
    examView = new ExamItemView(parent.getContext());
    ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // getDimension returns pixels as a float, and the int cast drops any fractional part.
    int margin = (int)parent.getContext().getResources().getDimension(R.dimen.common_page_margin);
    ((ViewGroup.MarginLayoutParams)params).setMargins(margin,margin,margin,0);
    examView.setLayoutParams(params);
    ExamHolder holder = new ExamHolder(examView);
    // The listener is copied into the row when the row is created. Rows created before
    // setItemClickListener is called keep the earlier value, which may be null.
    examView.setExamItemClickListener(itemClickListener);
    return holder;
  }

  public void bindExam(ExamHolder holder, Exam exam){
    holder.bindExam(exam);
  }

  public void setItemClickListener(ExamItemView.ExamItemListener listener) {
    itemClickListener = listener;
  }
}
