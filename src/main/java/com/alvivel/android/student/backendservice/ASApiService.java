/*
 * Declares the student app's HTTP calls for Retrofit, which builds each request from the method's
 * annotations and hands the reply back as an RxJava stream. Completable results only report
 * success or failure. Observable of a model yields the parsed body. BaseJsonResponse and
 * AuthSession replies carry the data plus a meta section that several calls read values from, and
 * ResponseBody gives the raw bytes. Nothing is sent until the returned stream is subscribed, and
 * each new subscription sends the request again.
 */
package com.alvivel.android.student.backendservice;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.student.feedback.model.Scene;
import com.alvivel.android.student.feedback.model.response.IssuesResponse;
import com.alvivel.android.student.feedback.model.response.SystemDetectedResponse;
import com.alvivel.android.student.mall.model.Accessory;
import com.alvivel.android.student.mall.model.ExchangeHistory;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.student.model.AOFCLessonDetail;
import com.alvivel.android.student.model.AllUserClazz;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.model.BadgeType;
import com.alvivel.android.student.model.Category;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.CourseErrorBank;
import com.alvivel.android.student.model.CustomTask;
import com.alvivel.android.student.model.DailyKnowledge;
import com.alvivel.android.student.model.EarExerciseAlbum;
import com.alvivel.android.student.model.EvaluationAbility;
import com.alvivel.android.student.model.Exam;
import com.alvivel.android.student.model.FindBoard;
import com.alvivel.android.student.model.FindChannel;
import com.alvivel.android.student.model.FindPracticeConfig;
import com.alvivel.android.student.model.FutureAOTLesson;
import com.alvivel.android.student.model.FutureLessonBriefInfo;
import com.alvivel.android.student.model.GoldRecord;
import com.alvivel.android.student.model.GoldShare;
import com.alvivel.android.student.model.HomeworkDetail;
import com.alvivel.android.student.model.HomeworkDetailRankUser;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.LessonOverViewInfo;
import com.alvivel.android.student.model.LibraryBook;
import com.alvivel.android.student.model.LibraryBookUnit;
import com.alvivel.android.student.model.LiveCourse;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.android.student.model.MiniAppQRCodeReq;
import com.alvivel.android.student.model.OperationEvent;
import com.alvivel.android.student.model.OperationMessage;
import com.alvivel.android.student.model.Paging;
import com.alvivel.android.student.model.PictureBookProgram;
import com.alvivel.android.student.model.RankInfoDTO;
import com.alvivel.android.student.model.RecommendExercise;
import com.alvivel.android.student.model.Report;
import com.alvivel.android.student.model.ReportType;
import com.alvivel.android.student.model.ShareRecordRequest;
import com.alvivel.android.student.model.StudentTask;
import com.alvivel.android.student.model.StudentTaskType;
import com.alvivel.android.student.model.StudyReport;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitAudioResource;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.model.Visa;
import com.alvivel.android.student.studyplan.model.StudyPlan;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.alvivel.android.student.studyplan.model.StudyPlanUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import auth.AuthSession;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths are relative to the student backend's base URL and all start with "api/v1/". Resources
 * are plural snake_case nouns ("clazzs", "study_plans"); one item is "{id}" below its collection;
 * the signed-in student's own data is under "students/me"; an item found by a code rather than an
 * id is "lookup" with the code as a query parameter; an action on an item is a verb segment after
 * it ("finish", "read", "start"). Query parameters are camelCase, "include" names the related
 * resources to embed, and list calls page with "page" (from 1) and "pageSize".
 */
public interface ASApiService {

    // ---- the signed-in student

    @GET("api/v1/students/me")
    Observable<User> getUserInfo(@Query("include") List<String> includes,
                                 @QueryMap Map<String, String> params);

    /**
     * FormUrlEncoded is needed whenever Field or FieldMap is used; Retrofit rejects a null key or
     * value inside the FieldMap, so empty entries must be removed before the call.
     */
    @FormUrlEncoded
    @PUT("api/v1/students/me/registration")
    Observable<User> completeInfo(@Query("include") List<String> includes,
                                  @FieldMap Map<String, String> fields);

    /**
     * Only the keys present in the map are sent, so an update touches just the fields the caller
     * puts in.
     */
    @FormUrlEncoded
    @PATCH("api/v1/students/me")
    Observable<User> updateUserInfo(@FieldMap Map<String, String> fields);

    /**
     * The answer is the status code alone: a 2xx completes the Completable, any other status ends
     * it with an HttpException.
     */
    @GET("api/v1/students/me/integrity")
    Completable checkUserInfoIntegrity();

    /**
     * Signs the student in with a verified mobile number; the fields carry the client's mac and
     * package name.
     */
    @FormUrlEncoded
    @POST("api/v1/students/me/mobile_validation")
    Observable<User> validateMobile(@Query("include") List<String> includes,
                                    @QueryMap Map<String, String> params,
                                    @FieldMap Map<String, String> fields,
                                    @Field("mobile") String mobile,
                                    @Field("code") String code);

    /**
     * Takes the same mobile and code pair as mergeAccount, which is the route when the number is
     * already owned by another account.
     */
    @FormUrlEncoded
    @PUT("api/v1/students/me/mobile")
    Observable<User> tryBindMobile(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Merges the account that already owns the mobile number into the signed-in one.
     */
    @FormUrlEncoded
    @POST("api/v1/students/me/merge")
    Observable<User> mergeAccount(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Sends no body or fields, so no FormUrlEncoded; success or failure shows only in the status.
     */
    @POST("api/v1/students/me/session/renew")
    Completable tryLoginAgain();

    /**
     * Form field names are snake_case, unlike the camelCase query names; a null argument leaves
     * that field out of the body.
     */
    @FormUrlEncoded
    @PUT("api/v1/students/me/push_token")
    Completable updatePushToken(@Field("push_token") String token,
                                @Field("provider") String provider,
                                @Field("sdk_version") String sdkVersion,
                                @Field("platform") String platform);

    /**
     * Sends an SMS code to the number; purpose is e.g. "bind_mobile_phone".
     */
    @FormUrlEncoded
    @POST("api/v1/sms_codes")
    Completable getSmsInfo(@Field("mobile") String mobile, @Field("purpose") String purpose);

    /**
     * The count is meta "unread_message_counts".
     */
    @GET("api/v1/students/me/messages/unread_count")
    Observable<AuthSession> getUnreadCount();

    /**
     * The report arrives as the parsed body itself, with no BaseJsonResponse wrapper around it.
     */
    @GET("api/v1/students/me/study_report")
    Observable<StudyReport> getStudyReport();

    /**
     * Wrapped in BaseJsonResponse, so the ability has to be taken out of the data part of the
     * reply.
     */
    @GET("api/v1/students/me/evaluation")
    Observable<BaseJsonResponse<EvaluationAbility>> getEvaluationResult();

    /**
     * Unlike getEvaluationResult, the address comes back inside an AuthSession rather than as a
     * model.
     */
    @GET("api/v1/students/me/evaluation/url")
    Observable<AuthSession> loadEvaluationUrl();

    /**
     * The organization is the parsed body, not a field of the student returned by getUserInfo.
     */
    @GET("api/v1/students/me/organization")
    Observable<Organization> getOrganization();

    /**
     * Only the raw ResponseBody comes back; it keeps its connection until it is read or closed.
     */
    @PUT("api/v1/students/me/heartbeat")
    Observable<ResponseBody> putHeartBeat();

    // ---- classes

    @GET("api/v1/students/me/clazzs")
    Observable<AllUserClazz> getAllClazzes();

    /**
     * Each element of includes becomes its own include parameter, so two names give
     * include=a&include=b; a null list sends none.
     */
    @GET("api/v1/clazzs/lookup")
    Observable<Clazz> getClazzByCode(@Query("include") List<String> includes,
                                     @QueryMap Map<String, String> params,
                                     @Query("code") String code);

    /**
     * Path values are URL-encoded; a null clazzId makes Retrofit throw when the request is built.
     */
    @GET("api/v1/clazzs/{clazzId}")
    Observable<Clazz> getClazzById(@Path("clazzId") String clazzId,
                                   @Query("include") List<String> includes,
                                   @QueryMap Map<String, String> params);

    /**
     * Both joins send the same code field; this one only reports success, while joinLiveClazz
     * below returns the joined course.
     */
    @FormUrlEncoded
    @POST("api/v1/students/me/clazzs")
    Completable joinClazzObservable(@Field("code") String code);

    /**
     * Posts to the live class collection and parses the reply as the LiveCourse that was joined.
     */
    @FormUrlEncoded
    @POST("api/v1/students/me/live_clazzs")
    Observable<LiveCourse> joinLiveClazz(@Field("code") String code);

    /**
     * Removes the class from the student's own collection by sending DELETE on its id.
     */
    @DELETE("api/v1/students/me/clazzs/{clazzId}")
    Completable quitClazz(@Path("clazzId") String clazzId);

    /**
     * A null clazzId leaves the parameter out of the query entirely.
     */
    @GET("api/v1/study_ranks")
    Observable<RankInfoDTO> getStudyRankInfos(@Query("clazzId") String clazzId);

    /**
     * The messages are the data list.
     */
    @GET("api/v1/students/me/clazz_messages")
    Observable<AuthSession> getClazzActivityMessage(@Query("include") List<String> includes,
                                                    @Query("page") int page,
                                                    @Query("pageSize") int pageSize);

    /**
     * The int id is written as a plain decimal path segment, for example 42 gives
     * clazz_messages/42/read.
     */
    @PUT("api/v1/students/me/clazz_messages/{messageId}/read")
    Observable<AuthSession> setMessageRead(@Path("messageId") int messageId);

    // ---- configuration

    @GET("api/v1/app_configurations")
    Observable<List<AppConfiguration>> getConfigurations();

    /**
     * The flags are meta "app_status".
     */
    @GET("api/v1/app_status")
    Observable<AuthSession> getConfigs();

    /**
     * The time is meta "time".
     */
    @GET("api/v1/server_time")
    Observable<BaseJsonResponse<Object>> syncTime();

    /**
     * Returns the list as a bare JSON array, with no wrapper or meta section.
     */
    @GET("api/v1/find/channels")
    Observable<List<FindChannel>> getAppConfigWithFindChannel();

    /**
     * Same kind of reply as the channel list above, parsed as FindBoard items.
     */
    @GET("api/v1/find/boards")
    Observable<List<FindBoard>> getAppConfigWithFindPage();

    /**
     * The error count is meta "errorBankAmount".
     */
    @GET("api/v1/find/practice")
    Observable<BaseJsonResponse<FindPracticeConfig>> getFindPageConfig();

    /**
     * The messages are parsed straight into a list, without paging parameters.
     */
    @GET("api/v1/operation_messages")
    Observable<List<OperationMessage>> getOperationMessages();

    /**
     * Like getOperationMessages, the whole list comes back in one reply with no paging.
     */
    @GET("api/v1/operation_activities")
    Observable<List<OperationEvent>> getOperationActivityList();

    /**
     * What a scanned code stands for; entity type and id are in the reply.
     */
    @GET("api/v1/qrcodes/lookup")
    Observable<AuthSession> getInfo(@Query("code") String code);

    /**
     * Sends the same scanned code as getInfo but asks the routing endpoint, so the AuthSession
     * holds where the code leads rather than what it stands for.
     */
    @GET("api/v1/qrcodes/routing")
    Observable<AuthSession> getQrRoutingInfo(@Query("code") String code);

    // ---- courses

    @GET("api/v1/categories")
    Observable<List<Category>> getCategoryList(@Query("include") List<String> includes,
                                               @QueryMap Map<String, String> params);

    /**
     * The category id fills the path; includes and params work as in getCategoryList.
     */
    @GET("api/v1/categories/{categoryId}")
    Observable<Category> getCategoryById(@Path("categoryId") String categoryId,
                                         @Query("include") List<String> includes,
                                         @QueryMap Map<String, String> params);

    /**
     * The course is the first item of the data list.
     */
    @GET("api/v1/courses/{courseId}")
    Observable<AuthSession> getCourseById(@Path("courseId") String courseId,
                                          @Query("include") List<String> includes,
                                          @QueryMap Map<String, String> params);

    /**
     * A unit is fetched directly by its own id, without the course it belongs to.
     */
    @GET("api/v1/units/{unitId}")
    Observable<Unit> getUnitById(@Path("unitId") String unitId,
                                 @Query("include") List<String> includes,
                                 @QueryMap Map<String, String> params);

    /**
     * The listening tracks of a course's units, one per unit (its id is the unit's); a scanned
     * unit code carries the course as its entity and the unit to start at.
     */
    @GET("api/v1/courses/{courseId}/unit_audio_resources")
    Observable<List<UnitAudioResource>> getCourseUnitAudioResources(@Path("courseId") String courseId);

    /**
     * The map goes through Retrofit's converter as the request body, not as form fields.
     */
    @POST("api/v1/units/{unitId}/extend")
    Completable doExtendUnit(@Path("unitId") String unitId, @Body Map<String, String> body);

    /**
     * limit is a boxed Integer so that null leaves it out of the query; an int would always be
     * sent.
     */
    @GET("api/v1/students/me/courses")
    Observable<List<LearningCourse>> getCourseList(@Query("limit") Integer limit);

    /**
     * category is "AOT", "HOMEWORK" or "STUDY_PLAN"; clazzType may be null.
     */
    @GET("api/v1/clazzs/{clazzId}/courses/{courseId}")
    Observable<LearningCourse> getCourseDetail(@Path("clazzId") String clazzId,
                                               @Path("courseId") String courseId,
                                               @Query("category") String category,
                                               @Query("clazzType") String clazzType);

    /**
     * Same path as getCourseDetail with entityType added; since a null query value is dropped,
     * passing null here sends the same request as getCourseDetail.
     */
    @GET("api/v1/clazzs/{clazzId}/courses/{courseId}")
    Observable<LearningCourse> getAofcCourseDetail(@Path("clazzId") String clazzId,
                                                   @Path("courseId") String courseId,
                                                   @Query("category") String category,
                                                   @Query("entityType") String entityType,
                                                   @Query("clazzType") String clazzType);

    /**
     * page and pageSize are ints and always sent: category "AOT", page 2, pageSize 20 gives
     * lessons?category=AOT&page=2&pageSize=20.
     */
    @GET("api/v1/clazzs/{clazzId}/courses/{courseId}/lessons")
    Observable<Paging<Lesson>> getLessonPaging(@Path("clazzId") String clazzId,
                                               @Path("courseId") String courseId,
                                               @Query("category") String category,
                                               @Query("page") int page,
                                               @Query("pageSize") int pageSize);

    /**
     * Query parameters follow parameter order, so entityType comes before category here, unlike
     * getLessonPaging.
     */
    @GET("api/v1/clazzs/{clazzId}/courses/{courseId}/lessons")
    Observable<Paging<Lesson>> getAofcLessonPaging(@Path("clazzId") String clazzId,
                                                   @Path("courseId") String courseId,
                                                   @Query("entityType") String entityType,
                                                   @Query("category") String category,
                                                   @Query("page") int page,
                                                   @Query("pageSize") int pageSize);

    /**
     * Takes no parameters; the program belongs to the signed-in student.
     */
    @GET("api/v1/students/me/picture_book_program")
    Observable<PictureBookProgram> getPictureBookProgram();

    // ---- study plans

    @GET("api/v1/students/me/study_plans")
    Observable<List<StudyPlan>> getStudyPlanCourses();

    /**
     * clazzType and clazzId are optional; either one left null is omitted from the query.
     */
    @GET("api/v1/study_plans/{planId}/units")
    Observable<BaseJsonResponse<List<StudyPlanUnit>>> getStudyPlan(@Path("planId") String planId,
                                                                   @Query("clazzType") String clazzType,
                                                                   @Query("clazzId") String clazzId);

    /**
     * The plan's settings are meta "plan".
     */
    @GET("api/v1/study_plans/{planId}/tasks")
    Observable<BaseJsonResponse<List<StudyPlanTask>>> getStudyPlanTask(@Path("planId") String planId,
                                                                       @Query("clazzType") String clazzType,
                                                                       @Query("clazzId") String clazzId);

    /**
     * The gold earned is meta "gold".
     */
    @PUT("api/v1/study_plan_tasks/{taskId}/finish")
    Observable<BaseJsonResponse<Object>> finishStudyPlanTask(@Path("taskId") String taskId);

    // ---- lessons

    /**
     * type is "AOT".
     */
    @GET("api/v1/lessons/{lessonId}")
    Observable<Lesson> getAOTLesson(@Path("lessonId") String lessonId, @Query("type") String type);

    /**
     * The lesson is the data part of a BaseJsonResponse, so it has to be unwrapped from the reply.
     */
    @GET("api/v1/students/me/lessons/next")
    Observable<BaseJsonResponse<FutureAOTLesson>> getNextAOTLesson();

    /**
     * Parsed straight into FutureLessonBriefInfo with no wrapper around it.
     */
    @GET("api/v1/students/me/lessons/upcoming_brief")
    Observable<FutureLessonBriefInfo> getFutureLessonBriefInfo();

    /**
     * Days between start and end that have lessons.
     */
    @GET("api/v1/students/me/lessons/overviews")
    Observable<List<LessonOverViewInfo>> getLessonOverViewInfoList(@Query("start") String start,
                                                                   @Query("end") String end);

    /**
     * start and end go out exactly as the caller formatted them, only URL-encoded.
     */
    @GET("api/v1/students/me/lessons")
    Observable<List<Lesson>> getLessonsByDay(@Query("start") String start, @Query("end") String end);

    /**
     * Returns a Paging even though no page is requested; only type narrows the list.
     */
    @GET("api/v1/students/me/lessons/todo")
    Observable<Paging<Lesson>> getTodoTaskList(@Query("type") String type);

    /**
     * These lesson actions send no body; the lesson id in the path is all the server gets.
     */
    @POST("api/v1/lessons/{lessonId}/leave")
    Completable postLessonAskForLeave(@Path("lessonId") String lessonId);

    /**
     * A PUT with no body; the Completable only shows whether the server accepted the start.
     */
    @PUT("api/v1/lessons/{lessonId}/start")
    Completable signalStartAwjLesson(@Path("lessonId") String lessonId);

    /**
     * Like signalStartAwjLesson, the whole request is the lesson id and the verb segment.
     */
    @PUT("api/v1/lessons/{lessonId}/preview")
    Completable putPreviewTamicState(@Path("lessonId") String lessonId);

    /**
     * All states travel in one form field, so the caller must serialize them into a single string
     * first.
     */
    @FormUrlEncoded
    @PUT("api/v1/students/me/lesson_states")
    Observable<BaseJsonResponse<Object>> putAwjLessonStateInfo(@Field("states") String states);

    // ---- homework, tasks, exams, reports

    @GET("api/v1/homeworks/{homeworkId}")
    Observable<HomeworkDetail> getHomeworkDetail(@Path("homeworkId") String homeworkId);

    /**
     * The ranked users are returned as a bare list for the homework in the path.
     */
    @GET("api/v1/homeworks/{homeworkId}/rank_users")
    Observable<List<HomeworkDetailRankUser>> getHomeworkRankUsers(@Path("homeworkId") String homeworkId);

    /**
     * The page address is meta "url".
     */
    @GET("api/v1/homeworks/{homeworkId}/task_url")
    Observable<AuthSession> getHomeworkTaskUrl(@Path("homeworkId") String homeworkId);

    /**
     * action is "redo" or null.
     */
    @GET("api/v1/homeworks/{homeworkId}/task_url")
    Observable<AuthSession> getHomeworkTaskUrl(@Path("homeworkId") String homeworkId,
                                               @Query("allUnits") boolean allUnits,
                                               @Query("action") String action);

    /**
     * The count is meta "remain_trial_times".
     */
    @GET("api/v1/students/me/homework_trials")
    Observable<AuthSession> getTrialTimesInfo();

    /**
     * The AOFC lesson comes from its own aofc_lessons collection, not from lessons.
     */
    @GET("api/v1/aofc_lessons/{lessonId}")
    Observable<AOFCLessonDetail> getAOFCLessonDetail(@Path("lessonId") String lessonId);

    /**
     * The reply body holds nothing typed, so only success or failure matters to the caller.
     */
    @PUT("api/v1/aofc_lessons/{lessonId}/knowledge_point/read")
    Observable<BaseJsonResponse<Object>> setKnowledgePointRead(@Path("lessonId") String lessonId);

    /**
     * The task count is meta "totalTaskCount".
     */
    @GET("api/v1/students/me/tasks")
    Observable<BaseJsonResponse<Paging<StudentTask>>> getStudentTasks(@Query("status") String status,
                                                                      @Query("types") List<String> types,
                                                                      @Query("page") int page,
                                                                      @Query("pageSize") int pageSize);

    /**
     * The task types are the data of a BaseJsonResponse, so they must be unwrapped.
     */
    @GET("api/v1/students/me/task_types")
    Observable<BaseJsonResponse<List<StudentTaskType>>> getStudentTaskType();

    /**
     * Returns a bare list rather than Paging, so the reply carries no paging details.
     */
    @GET("api/v1/students/me/custom_tasks")
    Observable<List<CustomTask>> getCustomTaskList(@Query("page") int page,
                                                   @Query("pageSize") int pageSize);

    /**
     * Fetches one custom task by its id in the path.
     */
    @GET("api/v1/custom_tasks/{taskId}")
    Observable<CustomTask> getCustomTaskById(@Path("taskId") String taskId);

    /**
     * The Answer object is serialized as the body, and the Completable only reports the result.
     */
    @POST("api/v1/custom_tasks/answers")
    Completable submitCustomTaskAnswer(@Body CustomTask.Answer answer);

    /**
     * status is "unclosed" or "closed"; the unclosed count is meta "unclosedAmount".
     */
    @GET("api/v1/students/me/exams")
    Observable<BaseJsonResponse<List<Exam>>> getExams(@Query("page") int page,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("status") String status);

    /**
     * Both ids are longs and both are required path segments.
     */
    @GET("api/v1/exams/{examId}/packages/{packageId}/report")
    Observable<Exam> getExamUrl(@Path("examId") long examId, @Path("packageId") long packageId);

    /**
     * Pages by lastIndex and before instead of page, so each request continues from where the
     * previous list ended.
     */
    @GET("api/v1/students/me/reports")
    Observable<List<Report>> getReports(@Query("type") String type,
                                        @Query("before") String before,
                                        @Query("lastIndex") int lastIndex,
                                        @Query("pageSize") int pageSize);

    /**
     * Declared as ArrayList rather than List, so callers get the concrete type directly.
     */
    @GET("api/v1/report_types")
    Observable<ArrayList<ReportType>> fetchReportType();

    /**
     * A null filter is omitted; includes repeat per element as in the other include calls.
     */
    @GET("api/v1/students/me/error_banks")
    Observable<List<CourseErrorBank>> getCourseErrorBankList(@Query("include") List<String> includes,
                                                             @Query("filter") String filter);

    /**
     * Takes the same include and filter parameters as getCourseErrorBankList, for a single bank by
     * id.
     */
    @GET("api/v1/error_banks/{errorBankId}")
    Observable<CourseErrorBank> getCourseErrorBankById(@Path("errorBankId") String errorBankId,
                                                       @Query("include") List<String> includes,
                                                       @Query("filter") String filter);

    /**
     * The exercises are returned as one RecommendExercise object rather than a list.
     */
    @GET("api/v1/students/me/recommend_exercises")
    Observable<RecommendExercise> getRecommendExercises();

    // ---- audio, video and reading

    @GET("api/v1/audio_albums")
    Observable<BaseJsonResponse<List<MediaAlbum>>> getAudioAlbumList(@Query("tag") String tag,
                                                                     @Query("page") int page,
                                                                     @Query("pageSize") int pageSize);

    /**
     * page and pageSize are boxed Integers, so null drops them like the other optional queries,
     * while audioId is sent too when present.
     */
    @GET("api/v1/audio_albums/{albumId}")
    Observable<MediaAlbum> getSingleAudioAlbum(@Path("albumId") String albumId,
                                               @Query("audioId") String audioId,
                                               @Query("page") Integer page,
                                               @Query("pageSize") Integer pageSize,
                                               @Query("filterName") String filterName,
                                               @Query("filterValue") String filterValue);

    /**
     * Returns a single MediaItem parsed directly from the body.
     */
    @GET("api/v1/audios/{audioId}")
    Observable<MediaItem> getAudioDetail(@Path("audioId") String audioId);

    /**
     * The album holding the track; albumType is e.g. "course_album".
     */
    @GET("api/v1/albums/lookup")
    Observable<EarExerciseAlbum> getSingleTrackAlbum(@Query("albumType") String albumType,
                                                     @Query("trackId") String trackId);

    /**
     * Same parameters as getAudioAlbumList, but for video albums.
     */
    @GET("api/v1/video_albums")
    Observable<BaseJsonResponse<List<MediaAlbum>>> getVideoAlbumList(@Query("tag") String tag,
                                                                     @Query("page") int page,
                                                                     @Query("pageSize") int pageSize);

    /**
     * Unlike getSingleAudioAlbum, page and pageSize are ints here and always sent.
     */
    @GET("api/v1/video_albums/{albumId}")
    Observable<MediaAlbum> getSingleVideoAlbum(@Path("albumId") String albumId,
                                               @Query("page") int page,
                                               @Query("pageSize") int pageSize);

    /**
     * The album holding the video; albumId may be null.
     */
    @GET("api/v1/video_albums/lookup")
    Observable<BaseJsonResponse<MediaAlbum>> getSingleVideo(@Query("albumId") String albumId,
                                                            @Query("videoId") String videoId,
                                                            @Query("sourceId") String sourceId,
                                                            @Query("sourceType") String sourceType);

    /**
     * Unlike getAudioDetail, the item arrives wrapped in a BaseJsonResponse.
     */
    @GET("api/v1/videos/{videoId}")
    Observable<BaseJsonResponse<MediaItem>> getVideoDetail(@Path("videoId") String videoId);

    /**
     * The body holds resourceType and resourceId.
     */
    @POST("api/v1/play_counts")
    Completable increasePlayCount(@Body Map<String, String> body);

    /**
     * Takes the same kind of body map as increasePlayCount, but returns the raw ResponseBody.
     */
    @POST("api/v1/play_finish_counts")
    Observable<ResponseBody> increasePlayFinishCount(@Body Map<String, String> body);

    /**
     * Takes no parameters and returns one DailyKnowledge for the current day.
     */
    @GET("api/v1/daily_knowledges/today")
    Observable<DailyKnowledge> getTodayKnowledge();

    /**
     * Past tips page with page and pageSize, both always sent.
     */
    @GET("api/v1/daily_knowledges")
    Observable<List<DailyKnowledge>> getHistoryTips(@Query("page") int page,
                                                    @Query("pageSize") int pageSize);

    /**
     * The ShareRecordRequest is serialized as the JSON body.
     */
    @POST("api/v1/share_records")
    Completable shareRecord(@Body ShareRecordRequest request);

    /**
     * Every library book comes in one bare list, with no paging.
     */
    @GET("api/v1/library_books")
    Observable<List<LibraryBook>> getLibraryBooks();

    /**
     * The units are the data part of a BaseJsonResponse, so they must be unwrapped.
     */
    @GET("api/v1/library_books/{bookId}/units")
    Observable<BaseJsonResponse<List<LibraryBookUnit>>> getLibraryBookUnits(@Path("bookId") String bookId);

    /**
     * The reader address is meta "url".
     */
    @GET("api/v1/library_books/{entityId}/url")
    Observable<BaseJsonResponse<Object>> getLibraryBooksUrl(@Path("entityId") String entityId);

    /**
     * The result map is sent as the body through the converter, not form-encoded.
     */
    @POST("api/v1/library_books/exercise_results")
    Observable<BaseJsonResponse<Object>> postLibraryBookExerciseResult(@Body Map<String, String> body);

    // ---- gold, mall and badges

    @GET("api/v1/students/me/gold/records")
    Observable<List<GoldRecord>> getGoldRecords(@Query("type") String type,
                                                @Query("page") int page,
                                                @Query("pageSize") int pageSize);

    /**
     * count is an int field written in decimal; code names what the gold is spent on.
     */
    @FormUrlEncoded
    @POST("api/v1/students/me/gold/consumptions")
    Completable consumeGold(@Field("code") String code, @Field("count") int count);

    /**
     * The share is looked up by the id in its path.
     */
    @GET("api/v1/gold_shares/{shareId}")
    Observable<GoldShare> getGoldShareResult(@Path("shareId") String shareId);

    /**
     * The reply is the QR code image.
     */
    @POST("api/v1/mini_app/qrcode")
    Observable<ResponseBody> getQRCode(@Body MiniAppQRCodeReq request);

    /**
     * The vendor data is left as a loose map, so callers read keys by name and cast the values.
     */
    @GET("api/v1/vendors/{vendorId}")
    Observable<BaseJsonResponse<Map<String, Object>>> getVendorInfo(@Path("vendorId") String vendorId,
                                                                    @Query("type") String type);

    /**
     * type is "actual" or "virtual".
     */
    @GET("api/v1/mall/goods")
    Observable<List<Goods>> getGoodsList(@Query("type") String type,
                                         @Query("page") int page,
                                         @Query("pageSize") int pageSize);

    /**
     * Both segments are required: type takes the same values as in getGoodsList, and a null in
     * either throws when the request is built.
     */
    @GET("api/v1/mall/goods/{type}/{goodsId}")
    Observable<Goods> getGoodsInfo(@Path("type") String type, @Path("goodsId") String goodsId);

    /**
     * The body holds goodsInfoId, goodsAmount and the delivery address.
     */
    @POST("api/v1/mall/orders/actual")
    Observable<Accessory> buyActualGoods(@Body Map<String, Object> body);

    /**
     * The snake_case field carries the int id in decimal.
     */
    @FormUrlEncoded
    @POST("api/v1/mall/orders/virtual")
    Observable<Accessory> buyVirtualGoods(@Field("goods_info_id") int goodsInfoId);

    /**
     * type, page and pageSize are all sent, and page and pageSize are ints.
     */
    @GET("api/v1/mall/exchange_histories")
    Observable<List<ExchangeHistory>> getExchangeHistory(@Query("type") String type,
                                                         @Query("page") int page,
                                                         @Query("pageSize") int pageSize);

    /**
     * Puts the accessory on, or takes it off when it is the one in use.
     */
    @FormUrlEncoded
    @PUT("api/v1/students/me/accessory")
    Completable updateAccessories(@Field("accessory_id") String accessoryId);

    /**
     * Returns the badge types with their badges in one list.
     */
    @GET("api/v1/students/me/badges")
    Observable<List<BadgeType>> getBadgeList();

    /**
     * A List field repeats per element: ids a and b send ids=a&ids=b together with type.
     */
    @FormUrlEncoded
    @PUT("api/v1/students/me/badges/read")
    Completable setBadgesRead(@Field("ids") List<String> ids, @Field("type") String type);

    // ---- visas

    @GET("api/v1/students/me/visas")
    Observable<List<Visa>> getVisaList();

    /**
     * The visa is found by its activation code, following the lookup pattern.
     */
    @GET("api/v1/visas/lookup")
    Observable<Visa> getVisaInfo(@Query("activateCode") String activateCode);

    /**
     * activateTime may be null, and is then left out.
     */
    @FormUrlEncoded
    @POST("api/v1/students/me/visas")
    Completable rechargeActivate(@Field("activate_code") String activateCode,
                                 @Field("activate_time") String activateTime);

    // ---- feedback and uploads

    @GET("api/v1/feedback/faqs")
    Observable<List<IssuesResponse>> getFrequentlyQuestion();

    /**
     * Returns the scenes as a bare list, with no parameters.
     */
    @GET("api/v1/feedback/scenes")
    Observable<List<Scene>> getQuestionScenes();

    /**
     * The boolean is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("api/v1/feedback/faqs/{issueId}/votes")
    Observable<ResponseBody> postAwardEMOJI(@Path("issueId") String issueId,
                                            @Field("useful") boolean useful);

    /**
     * The issue map is serialized as the body, and the reply says what the system detected.
     */
    @POST("api/v1/feedback/issues")
    Observable<SystemDetectedResponse> postIssue(@Body Map<String, Object> body);

    /**
     * Probes a service at a full address; a non-2xx reply still arrives as a response.
     */
    @GET
    Observable<Response<ResponseBody>> startServiceDetect(@Url String url);

    /**
     * A pre-signed upload address: meta "uploadUrl", "accessUrl" and "contentType".
     */
    @GET("api/v1/upload_urls")
    Observable<BaseJsonResponse<Object>> getUploadUrl(@Query("extension") String extension,
                                                      @Query("type") String type);

    /**
     * Same endpoint with key added; a null key is omitted, which makes the request the same as the
     * two-argument form.
     */
    @GET("api/v1/upload_urls")
    Observable<BaseJsonResponse<Object>> getUploadUrl(@Query("extension") String extension,
                                                      @Query("type") String type,
                                                      @Query("key") String key);

    /**
     * The overloads differ only in the type of their third parameter, so a boolean argument picks
     * this one and sends isPublic=true or isPublic=false.
     */
    @GET("api/v1/upload_urls")
    Observable<BaseJsonResponse<Object>> getUploadUrl(@Query("extension") String extension,
                                                      @Query("type") String type,
                                                      @Query("isPublic") boolean isPublic);
}
