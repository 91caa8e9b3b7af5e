/*
 * Declares the Retrofit endpoints for operation activities. One fetches a single activity by its
 * id as an OperationActivity. The other pages through custom items, wrapped as a list in a
 * BaseJsonResponse.
 */
package com.alvivel.android.commonlib.operation;

import com.alvivel.android.commonlib.operation.model.CustomItem;
import com.alvivel.android.commonlib.operation.model.OperationActivity;
import com.alvivel.android.library.model.BaseJsonResponse;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ActivityApiService {

  @GET("activity/userZone/{activityId}")
  Observable<OperationActivity> getOperationActivityInfo(@Path("activityId") String activityId);

  /**
   * pageSize and pageNo go out unchanged as query parameters, and no default or bound is applied
   * here.
   */
  @GET("activity/customZone")
  Observable<BaseJsonResponse<List<CustomItem>>> getCustomList(
      @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);
}
