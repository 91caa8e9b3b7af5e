/*
 * Holder whose item view is itself an ExamItemView; the constructor keeps that typed reference,
 * and binding hands the Exam to its setData.
 */
package app.student.viewholder;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.Exam;
import com.alvivel.android.student.view.ExamItemView;

public class ExamHolder extends BaseViewHolder {
    private ExamItemView examView;

    public ExamHolder(ExamItemView itemView) {
        super(itemView);
        this.examView = itemView;
    }

    @Override
    public void bindData(Object data) {
        bindExam((Exam) data);
    }

    public void bindExam(Exam exam) {
        examView.setData(exam);
    }
}
