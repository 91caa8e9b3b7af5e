/*
 * Thin ViewModel that returns the API service's error-bank observables and adds the fixed include
 * list each request passes. Nothing is subscribed, cached or transformed here.
 */
package app.student.sync;

import androidx.lifecycle.ViewModel;

import com.alvivel.android.student.helper.ApiServiceFactory;
import com.google.common.collect.Lists;

import java.util.List;

import io.reactivex.Observable;

public class CourseErrorBankViewModel extends ViewModel {

    public Observable getErrorBankById(String str, String str2) {
        return ApiServiceFactory.getApiService()
                .getCourseErrorBankById(str, Lists.newArrayList(new String[]{"course_unit_error_banks.unit"}), str2);
    }



    public Observable getErrorBankList(String str) {
        List includes = Lists.newArrayList("course.category");
        return ApiServiceFactory.getApiService().getCourseErrorBankList(includes, str);
    }
}
