/*
 * Builds one shared Retrofit client and declares the server's REST endpoints as annotated
 * interfaces that Retrofit turns into HTTP calls. getRetrofitInstance creates the client on its
 * first call, using the OkHttp client from provideOkHttpClient and a Gson converter, and returns
 * that same object on every later call. Callers pass one of the nested interfaces to Retrofit's
 * create and call its method to get a Call, which they then run with execute or enqueue. Most
 * methods take the Authorization value as a header argument; the login, forgot password,
 * registration and landing endpoints take none. Each relative path is resolved against the base
 * URL.
 */
package com.learning.network;

import com.drarirex.edurify.DataModel.Assignment;
import com.drarirex.edurify.DataModel.AssignmentSubmissionModel;
import com.drarirex.edurify.DataModel.AttendanceLog;
import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.drarirex.edurify.DataModel.BatchStudentModel;
import com.drarirex.edurify.DataModel.Batches;
import com.drarirex.edurify.DataModel.ChapterModel;
import com.drarirex.edurify.DataModel.LiveClass;
import com.drarirex.edurify.DataModel.MeetModel;
import com.drarirex.edurify.DataModel.QuestionModel;
import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.DataModel.TestResultModel;
import com.drarirex.edurify.DataModel.UploadModel;
import com.learning.models.LandingModel;
import com.learning.models.MasterClass;
import com.learning.models.NotificationModel;
import com.learning.models.PracticeData;
import com.learning.models.PracticeTestModel;
import com.learning.models.StudentAssignmentModel;
import com.learning.models.StudentLiveclassModel;
import com.learning.models.StudentModel;
import com.learning.models.SubjectChaptersModel;
import com.learning.models.SubjectList;
import com.learning.models.SubscriptionModel;
import com.learning.models.TargetExams;
import com.learning.models.practice.Performance;
import com.learning.models.practice.PracticeQuizModel;
import com.learning.models.practice.TestResultDetailModel;
import com.learning.network.POJO.Login;
import com.learning.utils.GlobalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetrofitClientInstance {
    /**
     * Built lazily by getRetrofitInstance and shared by every interface created from it; it stays
     * null until the first call.
     */
    private static Retrofit retrofit;

    /**
     * Retrofit rejects a base URL that does not end in a slash. The slash also makes a relative
     * path such as Security/login resolve to .../api/Security/login rather than replacing the api
     * segment.
     */
    private static final String BASE_URL = "https://prd.lessons-api.example/api/";


    /**
     * Returns the shared client, building it on the first call. Typical use is
     * getRetrofitInstance().create(LoginService.class).login(body).
     */
    public static Retrofit getRetrofitInstance() {

        // Because of this null check, later calls reuse the first client, so the timeouts,
        // interceptors and base URL stay fixed after the first build.
        if (retrofit == null) {
            // When the JVM system property api.base.url is set, it replaces BASE_URL. It is read
            // only here, so setting it after the first call changes nothing. Gson converts JSON
            // replies into the declared model types, while ResponseBody and Void results are
            // handled by Retrofit's built-in converters before Gson is consulted.
            retrofit = new Retrofit.Builder()
                    .client(provideOkHttpClient())
                    .baseUrl(System.getProperty("api.base.url", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Builds the HTTP client behind Retrofit. It takes the application context from
     * GlobalApplication at build time, so that context is captured once for the life of the shared
     * client.
     */
    private static okhttp3.OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder client = new okhttp3.OkHttpClient.Builder();
        // Opening a connection may take up to ten seconds; a slower connect fails the call with an
        // IOException.
        client.connectTimeout(10, TimeUnit.SECONDS);
        // Up to 100 seconds may pass between reads from the server, which allows slow responses to
        // arrive before the call fails.
        client.readTimeout(100, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added. UnauthorizedInterceptor
        // therefore sees each request first, and NetworkConnectionInterceptor runs inside it,
        // closer to the network.
        client.addInterceptor(new UnauthorizedInterceptor());
        client.addInterceptor(new NetworkConnectionInterceptor(GlobalApplication.getAppContext()));
        return client.build();
    }

    /**
     * Posts the caller-built credentials body and parses the JSON reply into Login. No
     * Authorization header is sent.
     */
    public interface LoginService {
        @POST("Security/login")
        Call<Login> login(@Body RequestBody credentials);
    }

    /**
     * The token argument is sent as the Authorization header value exactly as given. Declaring
     * Call<Object> makes Gson parse the reply into generic maps, lists, strings, numbers or
     * booleans.
     */
    public interface ChangePassword {
        @POST("Security/ChangePassword")
        Call<Object> changePassword(@Body RequestBody credentials, @Header("Authorization") String token);
    }

    /**
     * Sends no Authorization header, and the reply is parsed generically, as with ChangePassword.
     */
    public interface ForgotPassword {
        @POST("security/ForgotPassword")
        Call<Object> forgotPassword(@Body RequestBody credentials);
    }

    /**
     * Returns the raw ResponseBody without conversion. The caller must read or close it so the
     * connection is released.
     */
    public interface RegisterService {
        @POST("Security/register")
        Call<okhttp3.ResponseBody> signUp(@Body RequestBody userdata);

    }

    public interface RegisterTeacherService {
        @Multipart
        @POST("security/TeacherRegister")
        Call<okhttp3.ResponseBody> signUp(@Part MultipartBody.Part file,
                                          @Part("InstitutionName") RequestBody InstitutionName,
                                          @Part("Name") RequestBody Name,
                                          @Part("PhoneNumber") RequestBody Phone,
                                          @Part("EmailId") RequestBody Email,
                                          @Part("Password") RequestBody Password,
                                          @Part("ConfirmPassword") RequestBody Confirm);

    }

    /**
     * A Void result discards the response body, so only the status code and headers reach the
     * caller.
     */
    public interface postDeviceToken {
        @POST("security/PostDeviceId")
        Call<Void> postDeviceToken(@Header("Authorization") String token, @Body RequestBody id);
    }

    /**
     * The caller builds the batch JSON as a RequestBody, so its content type comes from that body
     * and not from the Gson converter.
     */
    public interface CreateBatchService {
        @POST("batch/Create")
        Call<okhttp3.ResponseBody> createBatch(@Body RequestBody newBatch, @Header("Authorization") String token);
    }


    /**
     * Handles the body the same way as CreateBatchService, but posts it to batch/update.
     */
    public interface UpdateBatchService {
        @POST("batch/update")
        Call<okhttp3.ResponseBody> updateBatch(@Body RequestBody newBatch, @Header("Authorization") String token);

    }

    /**
     * Deletion uses GET with a query parameter. For example, deleteBatch("42", token) requests
     * batch/Delete?batchId=42.
     */
    public interface DeleteBatchService {
        @GET("batch/Delete")
        Call<ResponseBody> deleteBatch(@Query("batchId") String id, @Header("Authorization") String token);
    }

    /**
     * Each element of classrooms is sent as a separate part named ClassroomIds. Three ids give
     * three parts with that name, and an empty list adds none.
     */
    public interface UploadDoc {
        @Multipart
        @POST("admin/UploadDocument")
        Call<okhttp3.ResponseBody> uploadDoc(@Header("Authorization") String token,
                                             @Part MultipartBody.Part file,
                                             @Part("Topic") RequestBody TopicName,
                                             @Part("Subject") RequestBody Subject,
                                             @Part("Chapter") RequestBody Chapter,
                                             @Part("Description") RequestBody Description,
                                             @Part("classId") RequestBody classId,
                                             @Part("dueDate") RequestBody dueDate,
                                             @Part("url") RequestBody url,
                                             @Part("assignToStudent") RequestBody assignToStudent,
                                             @Part("ClassroomIds") List<RequestBody> classrooms);
    }

    /**
     * Sends no file part; the video is given by the FileUrl text part. Classroom ids go out as
     * repeated ClassroomIds parts, as in UploadDoc.
     */
    public interface UploadYoutube {
        @Multipart
        @POST("admin/UploadYouTubeVideo")
        Call<okhttp3.ResponseBody> uploadYoutube(@Header("Authorization") String token,
                                                 @Part("Topic") RequestBody TopicName,
                                                 @Part("Subject") RequestBody Subject,
                                                 @Part("Chapter") RequestBody Chapter,
                                                 @Part("Description") RequestBody Description,
                                                 @Part("AssignToClass") RequestBody AssignToClass,
                                                 @Part("FileUrl") RequestBody FileUrl,
                                                 @Part("AssignToClass") RequestBody AssignToClassRepeat,
                                                 @Part("Level") RequestBody Level,
                                                 @Part("ClassroomIds") List<RequestBody> classrooms);
    }

    /**
     * The classId argument is sent under the part name BatchId. The file travels as an unnamed
     * part beside the named text parts and the repeated ClassroomIds parts.
     */
    public interface SendNotification {
        @Multipart
        @POST("admin/CreateNotificationAsync")
        Call<okhttp3.ResponseBody> sendNotification(@Header("Authorization") String token,
                                                    @Part MultipartBody.Part file,
                                                    @Part("Subject") RequestBody Subject,
                                                    @Part("Message") RequestBody Message,
                                                    @Part("BatchId") RequestBody classId,
                                                    @Part("ClassroomIds") List<RequestBody> classrooms);
    }

    /**
     * The examid value fills the {examid} segment and is URL-encoded, so an id such as "a b" is
     * sent as a%20b.
     */
    public interface GetLearnSubject {
        @GET("learning/GetSubjectListsbyExamId/{examid}")
        Call<ArrayList<SubjectList>> getLearnSubject(@Header("Authorization") String token, @Path("examid") String examid);
    }

    /**
     * The return type is written out as com.learning.models.ChapterModel because the imported
     * ChapterModel is a different class, which callGetChaptersOfSubjects uses.
     */
    public interface GetChapterBySubject {
        @GET("learning/GetChapterListsbyExamId/{examid}/{subject}")
        Call<ArrayList<com.learning.models.ChapterModel>> getChapterBySubject(@Header("Authorization") String token,
                                                          @Path("examid") String examid,
                                                          @Path("subject") String subject);
    }

    /**
     * Has no path or query values; only the token differs between calls.
     */
    public interface GetPracticeData {
        @GET("Practice/GetPracticeData")
        Call<ArrayList<PracticeData>> getPracticeData(@Header("Authorization") String token);
    }

    /**
     * Returns SubjectChaptersModel items for one exam id. The quick, intractive and conceptcard
     * interfaces that follow use the same route shape under other prefixes and return the same
     * type.
     */
    public interface GetPracticeBySubjectChapter {
        @GET("practices/GetSubjectChapter/{examid}")
        Call<ArrayList<SubjectChaptersModel>> getPracticeDataSubjectChapter(@Header("Authorization") String token,
                                                                            @Path("examid") String examid);
    }

    public interface GetQuickBySubjectChapter {
        @GET("quick/GetSubjectChapter/{examid}")
        Call<ArrayList<SubjectChaptersModel>> getQuickDataSubjectChapter(@Header("Authorization") String token,
                                                                         @Path("examid") String examid);
    }

    public interface GetInteractiveBySubjectChapter {
        @GET("intractive/GetSubjectChapter/{examid}")
        Call<ArrayList<SubjectChaptersModel>> getInteractiveDataSubjectChapter(@Header("Authorization") String token,
                                                                               @Path("examid") String examid);
    }

    public interface GetConceptCardBySubjectChapter {
        @GET("conceptcard/GetSubjectChapter/{examid}")
        Call<ArrayList<SubjectChaptersModel>> getConceptCardDataSubjectChapter(@Header("Authorization") String token,
                                                                               @Path("examid") String examid);
    }

    /**
     * Unlike the GetSubjectChapter calls, this reply is a JSON array of plain strings.
     */
    public interface GetOnlineTestBySubjectChapter {
        @GET("onlinetest/GetExams/{examid}")
        Call<ArrayList<String>> getOnlineTestDataSubjectChapter(@Header("Authorization") String token,
                                                                @Path("examid") String examid);
    }

    /**
     * The three path values fill the route in order. For example, examid 5, subject Physics and
     * chapter Optics give practices/GetPracticeTest/5/Physics/Optics.
     */
    public interface GetPracticeTest {
        @GET("practices/GetPracticeTest/{examid}/{subject}/{chapter}")
        Call<ArrayList<PracticeTestModel>> getPracticeDataSubjectChapter(@Header("Authorization") String token,
                                                                         @Path("examid") String examid,
                                                                         @Path("subject") String subject,
                                                                         @Path("chapter") String chapter);
    }

    /**
     * Uses the same three-segment route and PracticeTestModel result as GetPracticeTest, under the
     * quick prefix.
     */
    public interface GetQuickTest {
        @GET("quick/GetQuickTest/{examid}/{subject}/{chapter}")
        Call<ArrayList<PracticeTestModel>> getQuickTestDataSubjectChapter(@Header("Authorization") String token,
                                                                          @Path("examid") String examid,
                                                                          @Path("subject") String subject,
                                                                          @Path("chapter") String chapter);
    }

    /**
     * Same three-segment shape again, under the intractive prefix.
     */
    public interface GetInteractiveTest {
        @GET("intractive/GetIntractiveTest/{examid}/{subject}/{chapter}")
        Call<ArrayList<PracticeTestModel>> getInteractiveTestDataSubjectChapter(@Header("Authorization") String token,
                                                                                @Path("examid") String examid,
                                                                                @Path("subject") String subject,
                                                                                @Path("chapter") String chapter);
    }

    /**
     * Same three-segment shape, with the conceptcard prefix and a Getconceptcard route.
     */
    public interface GetConceptCardTest {
        @GET("conceptcard/Getconceptcard/{examid}/{subject}/{chapter}")
        Call<ArrayList<PracticeTestModel>> getConceptCardDataSubjectChapter(@Header("Authorization") String token,
                                                                            @Path("examid") String examid,
                                                                            @Path("subject") String subject,
                                                                            @Path("chapter") String chapter);
    }

    /**
     * Takes an exam value in place of subject and chapter. For example, examid 5 and exam Mock1
     * give onlinetest/GetTestByExams/5/Mock1.
     */
    public interface GetOnlineTest {
        @GET("onlinetest/GetTestByExams/{examid}/{exam}")
        Call<ArrayList<PracticeTestModel>> getOnlineTestData(@Header("Authorization") String token,
                                                             @Path("examid") String examid,
                                                             @Path("exam") String exam);
    }


    /**
     * Shares the practices/GetSubjectChapter prefix with GetPracticeBySubjectChapter, but adds a
     * subject segment and returns PracticeData items.
     */
    public interface GetPracticeByChapter {
        @GET("practices/GetSubjectChapter/{examid}/{subject}")
        Call<ArrayList<PracticeData>> getPracticeDataSubjectChapter(@Header("Authorization") String token,
                                                                    @Path("examid") String examid,
                                                                    @Path("subject") String subject);
    }

    /**
     * Returns SubscriptionModel entries for one exam id from subscription/unlocked.
     */
    public interface GetSubscriptionList {
        @GET("subscription/unlocked/{examid}")
        Call<ArrayList<SubscriptionModel>> getSubscription(@Header("Authorization") String token,
                                                           @Path("examid") String examid);
    }

    /**
     * All three values are sent as path segments of a GET, for example
     * subscription/PaymentConfirmation/pay_1/499/7. The String result means Gson expects a JSON
     * string in the reply.
     */
    public interface PaymentConfirmation {
        @GET("subscription/PaymentConfirmation/{paymentid}/{amount}/{planId}")
        Call<String> setPaymentConfirmation(@Header("Authorization") String token,
                                            @Path("paymentid") String paymentid,
                                            @Path("amount") String amount,
                                            @Path("planId") String planId);
    }

    /**
     * Takes no token, so a caller can use it before any login result exists.
     */
    public interface GetLandingData {
        @GET("landing/GetData/{examid}")
        Call<ArrayList<LandingModel>> getLandingData(@Path("examid") String examid);
    }

    /**
     * Only the token varies, and the reply is an array of BatchListModel.
     */
    public interface FetchBatch {
        @GET("batch/GetBatch")
        Call<ArrayList<BatchListModel>> fetchBatch(@Header("Authorization") String token);
    }

    /**
     * Both ViewDoc and ViewYoutubeList parse their replies into UploadModel, so one model serves
     * documents and videos.
     */
    public interface ViewDoc {
        @GET("admin/DocumentList")
        Call<ArrayList<UploadModel>> viewDoc(@Header("Authorization") String token);
    }

    public interface ViewYoutubeList {
        @GET("admin/YouTubeList")
        Call<ArrayList<UploadModel>> viewYoutube(@Header("Authorization") String token);
    }

    public interface callMasterClassApi {
        @GET("master/GetMasterClass")
        Call<ArrayList<MasterClass>> getMasterClass(@Header("Authorization") String token);
    }

    public interface callTargetExamApi {
        @GET("master/GetTargetExams")
        Call<ArrayList<TargetExams>> getTargetExam(@Header("Authorization") String token);
    }

    /**
     * The two meeting-creation interfaces take the same kind of body and both return LiveClass;
     * only the server route differs.
     */
    public interface callCreateAnyMeeting {
        @POST("liveclassapi/CreateAnyMeeting")
        Call<LiveClass> createMeeting(@Body RequestBody meetManager, @Header("Authorization") String token);
    }

    public interface callCreateZoomMeeting {
        @POST("liveclassapi/CreateZMeeting")
        Call<LiveClass> createMeeting(@Body RequestBody meetManager, @Header("Authorization") String token);
    }

    /**
     * Returns every LiveClass the server lists for the token.
     */
    public interface callGetAllMeeting {
        @GET("liveclassapi/GetAllMeeting")
        Call<ArrayList<LiveClass>> getAllMeeting(@Header("Authorization") String token);
    }

    /**
     * The trailing slash is kept in the path, so deleteMeeting("t1", token) requests
     * liveclassapi/DeleteMeeting/?txnid=t1.
     */
    public interface callDeleteMeeting {
        @GET("liveclassapi/DeleteMeeting/")
        Call<okhttp3.ResponseBody> deleteMeeting(@Query("txnid") String txnid, @Header("Authorization") String token);
    }

    /**
     * Uses the same query-string pattern as DeleteMeeting, under the DisabMeeting route.
     */
    public interface callDisableMeeting {
        @GET("liveclassapi/DisabMeeting/")
        Call<okhttp3.ResponseBody> disableMeeting(@Query("txnid") String txnid, @Header("Authorization") String token);
    }

    /**
     * Returns AttendanceLog entries for the meeting named by txnid in the query string.
     */
    public interface callGetAttendance {
        @GET("liveclassapi/Attendance/")
        Call<ArrayList<AttendanceLog>> getAttendance(@Query("txnid") String txnid, @Header("Authorization") String token);
    }

    /**
     * The teacher's join sends txnid in the query string, whereas callJoinClassStudent puts it in
     * the path; both return MeetModel.
     */
    public interface callJoinClassTeacher {
        @GET("liveclassapi/JoinClass/")
        Call<MeetModel> joinClass(@Query("txnid") String txnid, @Header("Authorization") String token);
    }

    /**
     * The reply must be a JSON true or false for Gson to produce the Boolean.
     */
    public interface callCheckIfZoomAvailable {
        @GET("liveclassapi/IsZoomAvailable/")
        Call<Boolean> isZoomAvailable(@Query("partnerId") String partnerId, @Header("Authorization") String token);
    }

    public interface callGetStudentList {
        @GET("batch/GetStudentList")
        Call<ArrayList<StudentModel>> getAllStudents (@Header("Authorization") String token);
    }

    /**
     * Posts the caller-built student body and returns the raw reply without parsing it.
     */
    public interface callUpdateBatchWithStudents {
        @POST("batch/UpdateBatchforstudents")
        Call<okhttp3.ResponseBody> updateBatch(@Body RequestBody students, @Header("Authorization") String token);
    }

    /**
     * Deleting, blocking and unblocking a student all use GET with the same studentId query, for
     * example admin/BlockStudent?studentId=9.
     */
    public interface callDeleteStudent {
        @GET("admin/deleteStudent")
        Call<okhttp3.ResponseBody> deleteStudent(@Query("studentId") String id, @Header("Authorization") String token);
    }

    public interface callDisableStudent {
        @GET("admin/BlockStudent")
        Call<okhttp3.ResponseBody> disableStudent(@Query("studentId") String id, @Header("Authorization") String token);
    }

    public interface callEnableStudent {
        @GET("admin/unBlockStudent")
        Call<okhttp3.ResponseBody> enableStudent(@Query("studentId") String id, @Header("Authorization") String token);
    }

    /**
     * The document is identified by the doctxnId query value.
     */
    public interface callDeleteDoc {
        @GET("admin/DeleteDoc")
        Call<okhttp3.ResponseBody> deleteDoc(@Query("doctxnId") String id, @Header("Authorization") String token);
    }

    public interface callGetAllNotification {
        @GET("admin/Notification")
        Call<ArrayList<NotificationModel>> getAllNotification(@Header("Authorization") String token);
    }

    /**
     * The notification is identified by the notificationTxn query value.
     */
    public interface callDeleteNotification {
        @GET("admin/DeleteNotification")
        Call<okhttp3.ResponseBody> deleteNotification(@Query("notificationTxn") String id, @Header("Authorization") String token);
    }

    /**
     * All three parts are unnamed and carry their own headers. Retrofit skips a null Part
     * argument, so any of file, voice or attachments may be left out. If all three are null, the
     * body has no parts, and OkHttp refuses to build a multipart body with none.
     */
    public interface callUpdateFeedback {
        @Multipart
        @POST("admin/UpdateFeedback")
        Call<okhttp3.ResponseBody> updateFeedback(@Header("Authorization") String token,
                                                @Part MultipartBody.Part file,
                                                @Part MultipartBody.Part voice,
                                                @Part MultipartBody.Part attachments);
    }

    /**
     * Lists AssignmentSubmissionModel entries for the assignmentTxn given in the query string.
     */
    public interface GetAssignmentSubmissionList {
        @GET("admin/GetAssignmentSubmissionList")
        Call<ArrayList<AssignmentSubmissionModel>> getAllSubmission(@Query("assignmentTxn") String id,
                                                                    @Header("Authorization") String token);
    }

    /**
     * The caller builds the fee details as the body, and only the raw response is returned.
     */
    public interface AddFee {
        @POST("fee/AddFee")
        Call<ResponseBody> addFee(@Body RequestBody fee, @Header("Authorization") String token);
    }

    /**
     * The trailing slash stays in front of the query, as in fee/GetfeeBybatchId/?batchId=3.
     */
    public interface GetfeeBybatchId {
        @GET("fee/GetfeeBybatchId/")
        Call<ArrayList<BatchStudentFeeModel>> getList(@Query("batchId") String batchId,@Header("Authorization") String token);
    }

    /**
     * The two query values are appended in parameter order, for example
     * batch/ApproveBatchRequest?batchId=3&studentId=9.
     */
    public interface callApproveBatchRequest {
        @GET("batch/ApproveBatchRequest")
        Call<ResponseBody> approveBatchRequest(@Query("batchId") String batchId, @Query("studentId") String studentId, @Header("Authorization") String token);
    }

    /**
     * Sends the same batchId and studentId query pair as approval, to RejectBatchRequest.
     */
    public interface callRejectBatchRequest {
        @GET("batch/RejectBatchRequest")
        Call<ResponseBody> rejectBatchRequest(@Query("batchId") String batchId, @Query("studentId") String studentId, @Header("Authorization") String token);
    }

    /**
     * Pending requests come back as BatchStudentModel, while the approved students in the next
     * interface use StudentModel.
     */
    public interface callGetAllpendingStudents {
        @GET("batch/GetAllpendingStudents")
        Call<ArrayList<BatchStudentModel>> getAllPendingStudents(@Header("Authorization") String token);
    }

    public interface callGetAllApprovedStudents {
        @GET("batch/GetAllApprovedStudents")
        Call<ArrayList<StudentModel>> getAllApprovedStudents(@Header("Authorization") String token);
    }

    /**
     * Returns TestAssignmentModel items from the OnlineAssesment route.
     */
    public interface callGetAllTest {
        @GET("OnlineAssesment/GetAllTest")
        Call<ArrayList<TestAssignmentModel>> getAllTestCreated(@Header("Authorization") String token);
    }

    /**
     * Returns subject names as plain strings for the examId given in the query string.
     */
    public interface callGetSubjectByExamId {
        @GET("OnlineAssesment/GetSubject/")
        Call<ArrayList<String>> getSubjects(@Query("examId") String id, @Header("Authorization") String token);
    }

    /**
     * Uses the imported DataModel ChapterModel and expects a single object rather than a list,
     * unlike GetChapterBySubject.
     */
    public interface callGetChaptersOfSubjects {
        @POST("onlineassesment/GetChapterBySubjects")
        Call<ChapterModel> getChapters(@Body RequestBody chapters, @Header("Authorization") String token);
    }

    /**
     * The question filters go in the POST body, and the reply is an array of QuestionModel.
     */
    public interface callGetQuestions {
        @POST("onlineassesment/GetQuestion")
        Call<ArrayList<QuestionModel>> getQuestions(@Body RequestBody questions, @Header("Authorization") String token);
    }

    public interface callCreateTest {
        @POST("onlineassesment/CreateTest")
        Call<okhttp3.ResponseBody> createTest(@Body RequestBody test, @Header("Authorization") String token);
    }

    /**
     * This deletion is a POST with the test id in the body, unlike the GET-based deletes that take
     * a query value.
     */
    public interface callDeleteTest {
        @POST("onlineassesment/Deletetest")
        Call<okhttp3.ResponseBody> delete(@Body RequestBody testId, @Header("Authorization") String token);
    }

    /**
     * Returns TestResultModel entries for the testId given in the query string.
     */
    public interface callGetResultByTestId {
        @GET("onlineassesment/GetResultByTestId/")
        Call<ArrayList<TestResultModel>> getResult(@Query("testId") String testId, @Header("Authorization") String token);
    }

    /**
     * The path order is masterid then examId, matching the argument order, for example
     * practices/GetpracticeQuiz/12/5.
     */
    public interface GetpracticeQuiz {
        @GET("practices/GetpracticeQuiz/{masterid}/{examId}")
        Call<PracticeQuizModel> getQuiz(@Header("Authorization") String token,
                                        @Path("masterid") String masterid,
                                        @Path("examId") String id);
    }

    /**
     * Submits the answers in the body and gets an array of TestResultDetailModel back from the
     * same call.
     */
    public interface callSubmitTest {
        @POST("practices/SubmitAnswer")
        Call<ArrayList<TestResultDetailModel>> submitTest(@Body RequestBody testId, @Header("Authorization") String token);
    }

    /**
     * Returns the same NotificationModel type as the admin callGetAllNotification, but from the
     * recommendation route.
     */
    public interface callGetAllStudentNotification {
        @GET("recommendation/GetNotification")
        Call<ArrayList<NotificationModel>> getAllNotification(@Header("Authorization") String token);
    }

    public interface callGetAllStudentAssignment {
        @GET("recommendation/GetAssignment")
        Call<ArrayList<StudentAssignmentModel>> getAllAssignment(@Header("Authorization") String token);
    }

    /**
     * Parses the GetLiveClasss route into StudentLiveclassModel items.
     */
    public interface callGetAllStudentLiveClass {
        @GET("recommendation/GetLiveClasss")
        Call<ArrayList<StudentLiveclassModel>> getAllLiveClass(@Header("Authorization") String token);
    }

    /**
     * The student's join puts txnid in the path, for example recommendation/JoinMeeting/t1, unlike
     * the teacher's query-string version.
     */
    public interface callJoinClassStudent {
        @GET("recommendation/JoinMeeting/{txnid}")
        Call<MeetModel> joinClass(@Path("txnid") String txnid, @Header("Authorization") String token);
    }

    /**
     * AssignmentId and AssignmentTxn go out as named text parts beside the unnamed file part, and
     * the raw response is returned.
     */
    public interface SubmitAssignment {
        @Multipart
        @POST("recommendation/SubmitAssignment")
        Call<ResponseBody> uploadAssignment(@Header("Authorization") String token,
                                               @Part MultipartBody.Part file,
                                               @Part("AssignmentId") RequestBody AssignmentId,
                                            @Part("AssignmentTxn") RequestBody AssignmentTxn);
    }

    /**
     * The reply parses as a list of Assignment even though a single AssignmentId is queried.
     */
    public interface callGetFeedback {
        @GET("recommendation/GetFeedback/")
        Call<ArrayList<Assignment>> getFeedback(@Query("AssignmentId") String id, @Header("Authorization") String token);
    }

    /**
     * Sends the batch id as a query value and returns the raw body.
     */
    public interface callJoinClass {
        @GET("recommendation/JoinClass/")
        Call<okhttp3.ResponseBody> joinClass(@Query("batchId") String batchId, @Header("Authorization") String token);
    }

    /**
     * Approved and pending batches share the Batches type and differ only in route.
     */
    public interface callGetStudentBatch {
        @GET("recommendation/GetMyBatch")
        Call<ArrayList<Batches>> getAllApprovedBatch(@Header("Authorization") String token);
    }

    public interface callGetStudentPendingBatch {
        @GET("recommendation/GetPendingBatch")
        Call<ArrayList<Batches>> getAllPendingBatch(@Header("Authorization") String token);
    }

    public interface callGetStudentAllTest {
        @GET("recommendation/GetAllTest")
        Call<ArrayList<TestAssignmentModel>> getAllTestAssigned(@Header("Authorization") String token);
    }

    /**
     * Returns one Batches object rather than a list.
     */
    public interface callGetBatchById {
        @GET("recommendation/GetBatchById")
        Call<Batches> getBatch(@Query("batchId") String id, @Header("Authorization") String token);
    }

    /**
     * The student's video list parses into the same UploadModel as the admin YouTubeList.
     */
    public interface callGetStudentYoutubeList {
        @GET("recommendation/YouTubeList")
        Call<ArrayList<UploadModel>> getYoutubeList(@Header("Authorization") String token);
    }

    /**
     * Takes only a test id and returns the same PracticeQuizModel type as GetpracticeQuiz.
     */
    public interface callTakeTest {
        @GET("practices/TakeTest/{testId}")
        Call<PracticeQuizModel> takeTest(@Header("Authorization") String token, @Path("testId") String id );
    }

    /**
     * Takes no argument besides the token, and the reply is an array of Performance.
     */
    public interface callGetPerformance {
        @GET("practices/GetPerformance")
        Call<ArrayList<Performance>> getPerformance( @Header("Authorization") String token );
    }

}
