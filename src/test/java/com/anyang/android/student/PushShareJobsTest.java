package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.ShareClient;
import com.alvivel.android.alo7share.ShareEngineListener;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.platform.InnerParameters;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.alo7share.platform.WeChatMomentPlatform;
import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.alvivel.android.alo7share.platform.ui.QQShareActivity;
import com.alvivel.android.alo7share.platform.ui.WeiBoAuthActivity;
import com.alvivel.android.library.update.AppUpdater;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.PhotoPreviewActivity;
import com.alvivel.android.student.activity.image.ImageControllerActivity;
import com.alvivel.android.student.demo.MainTestListActivity;
import com.alvivel.android.student.demo.TestASCLessonEntranceActivity;
import com.alvivel.android.student.demo.TestShareActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.model.ImageResult;
import com.alvivel.android.student.service.ASIntentService;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yalantis.ucrop.UCrop;
import com.zhpan.bannerview.BannerViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java.nio.charset.StandardCharsets;

import backendstub.StandInBackend;
import prefs.PrefsUtil;
import image.FileHelper;
import sessiondata.SessionInfo;
import wechathost.WeChatApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 74 to 78: push, sharing, the update check, images and the developer test menu. */
@RunWith(RobolectricTestRunner.class)
public class PushShareJobsTest {

    private static final String TITLE = "Winter Reading Challenge";
    private static final String PAGE = "https://activities.example.com/winter-reading";

    /**
     * Returned by useBackend; pushToken reads its push_tokens snapshot to see what the app
     * uploaded.
     */
    private StandInBackend backend;
    private Application app;
    /**
     * The WeChat API objects the two platform singletons held before the test, so weChatAsItWas
     * can restore them after a test replaces mWxApi.
     */
    private IWXAPI sessionWeChat;
    private IWXAPI momentWeChat;

    @Before
    public void pointAtBackend() throws Exception {
        // useBackend resets the seed and the static state of earlier tests. The empty SessionInfo
        // drops any student an earlier test signed in, and the terms are marked valid as signedIn
        // does.
        backend = useBackend();
        app = RuntimeEnvironment.getApplication();
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
        // Captured before any test body runs, because the platforms are singletons and a swapped
        // mWxApi would otherwise outlive the test.
        sessionWeChat = WeChatSessionPlatform.getInstance().mWxApi;
        momentWeChat = WeChatMomentPlatform.getInstance().mWxApi;
    }

    /** The WeChat app a test put on the phone is taken away again, so later tests find none. */
    @After
    public void weChatAsItWas() {
        WeChatSessionPlatform.getInstance().mWxApi = sessionWeChat;
        WeChatMomentPlatform.getInstance().mWxApi = momentWeChat;
    }

    /**
     * Job 74: the push service's client id is saved and uploaded for the signed-in student (a new
     * one replaces it); a new-homework message becomes a notification that opens the homework, and
     * a message without payload shows nothing.
     */
    @Test
    public void pushUploadsTheClientIdAndNotifiesNewHomework() {
        // Sign in first: the checks below look the uploaded id up under user 1001 in the backend's
        // rows.
        signIn("13800000001", "study2026");
        // One service is created and reused, and each startCommand gets the next start id (1 to
        // 4), as successive commands would arrive.
        ServiceController<ASIntentService> push = Robolectric.buildService(ASIntentService.class).create();

        push.withIntent(GTIntentService.clientIdIntent(app, ASIntentService.class, "cid-1001-phone")).startCommand(0, 1);
        // The upload finishes in the background, so the test polls the backend. The second id must
        // then replace the value in user 1001's row, not sit beside it.
        waitFor("the uploaded client id", () -> "cid-1001-phone".equals(pushToken("1001")));
        push.withIntent(GTIntentService.clientIdIntent(app, ASIntentService.class, "cid-1001-pad")).startCommand(0, 2);
        waitFor("the new client id", () -> "cid-1001-pad".equals(pushToken("1001")));
        // The newest id is also kept locally under client_id.
        assertEquals("cid-1001-pad", PrefsUtil.getString("client_id", ""));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with a null payload; the count check right after shows it posts no
        // notification. That is also why get(0) further down finds the homework one.
        push.withIntent(GTIntentService.messageIntent(app, ASIntentService.class, "app", "t1", "m1", null)).startCommand(0, 3);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The payload is JSON: type new_homework, the alert text, and an entity_change naming
        // homework 501. The alert becomes the notification text, and 501 becomes the entityId
        // extra.
        push.withIntent(GTIntentService.messageIntent(app, ASIntentService.class, "app", "t2", "m2",
                ("{\"type\":\"new_homework\",\"alert\":\"New homework: Unit 5 Words Practice\","
                        + "\"entity_change\":{\"entity_type\":\"homework\",\"entity_id\":\"501\"}}")
                        .getBytes(StandardCharsets.UTF_8))).startCommand(0, 4);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New homework: Unit 5 Words Practice", shadowOf(shown).getContentText().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeworkDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("501", opens.getStringExtra("entityId"));
    }

    /**
     * Job 75: a page goes to WeChat friends, Moments and QQ, and Weibo authorizes the app; the
     * other apps are hosts that keep what they were handed. QQ missing from the phone is reported.
     */
    @Test
    public void sharesReachWeChatMomentsQqAndWeibo() throws Exception {
        // One host serves both platforms, so its requests list holds both shares in call order:
        // friends (WXSceneSession) first, then Moments (WXSceneTimeline). The loop below relies on
        // that order.
        WeChatApp weChat = new WeChatApp(app, "wx-open-1001");
        WeChatSessionPlatform.getInstance().mWxApi = weChat;
        WeChatMomentPlatform.getInstance().mWxApi = weChat;
        // A 120x90 JPEG in the cache. A non-empty thumbData below shows that the share turned this
        // cover into a thumbnail.
        String cover = image(new File(app.getCacheDir(), "cover.jpg"), 120, 90).getPath();
        Alo7Share.create().shareWeChat(new WechatModel.WechatWebPageBuilder().setTitle(TITLE).setText("Read a story a day")
                .setImagePath(cover).setUrl(PAGE).build());
        Alo7Share.create().shareWeChatMoment(new WechatMomentModel.WechatWebPageBuilder().setTitle(TITLE)
                .setImagePath(cover).setUrl(PAGE).build());
        // The shares can finish off the main thread, so the test waits until both requests have
        // arrived.
        waitFor("WeChat's two shares", () -> weChat.requests().size() == 2);
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < scenes.length; i++) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) weChat.requests().get(i);
            assertEquals(scenes[i], share.scene);
            assertEquals(TITLE, share.message.title);
            assertEquals(PAGE, ((WXWebpageObject) share.message.mediaObject).webpageUrl);
            assertTrue(share.message.thumbData.length > 0);
        }

        // Every listener callback adds one line to this list. The same list serves QQ and Weibo,
        // so indexes 0, 1 and 2 follow the order of the calls.
        List<String> heard = new ArrayList<>();
        QQModel link = new QQModel.QQLinkBuilder().setTitle(TITLE).setText("Read a story a day").setTitleUrl(PAGE).build();
        Alo7Share.create().setShareEngineListener(listener(heard)).shareQQ(link);
        // No package named com.tencent.mobileqq exists yet, so the engine reports
        // ERROR_NOT_INSTALLED through onError.
        assertEquals("error qq " + Alo7Share.ERROR_NOT_INSTALLED, heard.get(0));
        installQq();
        Alo7Share.create().setShareEngineListener(listener(heard)).shareQQ(link);
        // With QQ present, the share goes through QQShareActivity. It sends ACTION_SEND to QQ's
        // package, with title, text and page URL joined by newlines.
        Activity qqShare = follow(QQShareActivity.class);
        Intent toQq = startedFor(qqShare, Intent.ACTION_SEND);
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals(TITLE + "\nRead a story a day\n" + PAGE, toQq.getStringExtra(Intent.EXTRA_TEXT));
        // Stands in for QQ returning to the screen; RESULT_OK turns into onComplete with code 0
        // and message ok.
        shadowOf(qqShare).receiveResult(toQq, Activity.RESULT_OK, null);
        assertEquals("complete qq 0 ok", heard.get(1));

        // The Weibo app key, redirect URL and third value are registered before the login that
        // reads them.
        ShareClient.getInstance().addDevInfo(Alo7Share.CHANNEL_WEIBO,
                new InnerParameters("wb-app-key", "https://api.weibo.com/oauth2/default.html", "all"));
        // Registers a Weibo service with a filter for the sdkidentity action and DEFAULT category,
        // so an intent query for that action finds com.sina.weibo.
        ComponentName weiboIdentity = new ComponentName("com.sina.weibo", "com.sina.weibo.SdkIdentityService");
        IntentFilter identity = new IntentFilter("com.sina.weibo.action.sdkidentity");
        identity.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(weiboIdentity);
        shadowOf(app.getPackageManager()).addIntentFilterForService(weiboIdentity, identity);
        Alo7Share.create().setShareEngineListener(listener(heard)).weiBoLogin();
        Activity weiboAuth = follow(WeiBoAuthActivity.class);
        // The auth screen asks Weibo for a result, passing the app key. The access_token returned
        // in the answer becomes the message of onComplete.
        Intent toWeibo = shadowOf(weiboAuth).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", toWeibo.getComponent().getPackageName());
        assertEquals("wb-app-key", toWeibo.getStringExtra("appKey"));
        shadowOf(weiboAuth).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-token-1"));
        assertEquals("complete weiBo 0 wb-token-1", heard.get(2));
    }

    /** Writes down what the share engine tells its caller. */
    private static ShareEngineListener listener(List<String> heard) {
        // Each callback becomes one line: platform name, then code and message. trim drops the
        // trailing space of a null message, so code 0 with no message gives "complete qq 0".
        return new ShareEngineListener() {
            @Override
            public void onCancel(Platform platform) {
                heard.add("cancel " + platform.getName());
            }

            @Override
            public void onComplete(Platform platform, BaseShareResp resp) {
                heard.add(("complete " + platform.getName() + " " + resp.getCode() + " "
                        + (resp.getMessage() == null ? "" : resp.getMessage())).trim());
            }

            @Override
            public void onError(Platform platform, int code, Throwable throwable) {
                heard.add("error " + platform.getName() + " " + code);
            }
        };
    }

    /**
     * Job 76: a release staged to the second student is offered when the main screen comes back
     * with the fetched configuration, and its download page opens; the first student, on the
     * newest release for everyone, is offered nothing.
     */
    @Test
    public void updateCheckOffersTheNewerReleaseAndOpensItsDownload() throws Exception {
        // A release is offered once a run; the run here is this test, not the tests before it.
        Field offered = AppUpdater.class.getDeclaredField("offeredVersions");
        // The set is static and private, so it is reached by reflection. Clearing it before any
        // main screen is built means an earlier test cannot decide the check below.
        offered.setAccessible(true);
        ((Set<?>) offered.get(null)).clear();
        signIn("13800000001", "study2026");
        // With the first student's seed, the fetched configuration names 1.0, and the assertion
        // below expects no dialog.
        mainScreenReturnedTo("1.0");
        assertNull(updateOffered());

        // Switching the session to the second student, whom the seed stages on 1.1.0, so the
        // fetched configuration names that release.
        signIn("13800000002", "reading42");
        ActivityController<MainActivity> main = mainScreenReturnedTo("1.1.0");
        AlertDialog offer = updateOffered();
        assertEquals("Version 1.1.0 reads picture books aloud. Update now?",
                shadowOf(offer).getMessage().toString());
        // The positive button starts the download. idle lets the click's posted work run before
        // the started activity is read; that activity is an ACTION_VIEW on the apk link.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/student/1.1.0.apk", download.getDataString());
    }

    /**
     * The main screen once the configuration it fetched (naming the release) is in, after the
     * student left and came back.
     */
    private static ActivityController<MainActivity> mainScreenReturnedTo(String release) {
        // setup runs create through resume. The configuration arrives in the background, so the
        // test polls the config list for the upgrade entry whose destination equals release, e.g.
        // "1.1.0".
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the app configuration", () -> {
            AppConfiguration upgrade = ASConfigUtil.findConfigByName(AppUpdater.UPGRADE_CONFIG_NAME,
                    ASConfigUtil.getConfigList());
            return upgrade != null && release.equals(upgrade.getInfo().getDestination());
        });
        // Leaves and comes back, the moment the test's description ties to the update offer, now
        // with the fetched configuration in place.
        main.pause().stop().restart().resume();
        return main;
    }

    /** The update dialog the main screen shows, or null. */
    private static AlertDialog updateOffered() {
        // Idles first so dialogs posted during resume are shown. Only showing AlertDialogs with a
        // message count, which skips other dialogs a screen may have shown.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && shadowOf((AlertDialog) dialog).getMessage() != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Job 77: a gallery image is cropped square, a camera photo is taken as it is, a gallery left
     * without a choice hands back nothing; both images are then previewed, and leaving on another
     * page says so.
     * The gallery, camera and crop screens are hosts: here they hand back a file.
     */
    @Test
    public void imagesArePickedCroppedTakenAndPreviewed() throws Exception {
        // Grants both the newer media permission and the older storage ones, plus the camera, for
        // whichever the picker checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        installHostApp("gallery", Intent.ACTION_PICK, "image/*");
        installHostApp("camera", MediaStore.ACTION_IMAGE_CAPTURE, null);

        // Cropped gallery pick: a 400x300 file is handed back. The picker must then pass UCrop a
        // content URI. The test writes a 300x300 file at UCrop's output path, and that path is the
        // result.
        ImageControllerActivity fromGallery = imagePicker(true, 0);
        answer(fromGallery, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(
                image(new File(Environment.getExternalStorageDirectory(), "DCIM/zoo.jpg"), 400, 300))));
        Intent crop = startedFor(fromGallery, UCrop.ACTION_CROP);
        assertEquals("content", crop.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getScheme());
        File square = image(new File(UCrop.getOutput(crop).getPath()), 300, 300);
        shadowOf(fromGallery).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(square)));
        assertEquals(List.of(square.getPath()), picked(fromGallery));

        // Camera capture without crop. The first segment of the output URI is cache, so the test
        // writes a 640x480 photo into the app cache under its last segment, then answers OK.
        ImageControllerActivity fromCamera = imagePicker(false, 1);
        Intent capture = startedFor(fromCamera, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cache", output.getPathSegments().get(0));
        image(new File(app.getCacheDir(), output.getLastPathSegment()), 640, 480);
        shadowOf(fromCamera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        String photo = picked(fromCamera).get(0);
        assertTrue(FileHelper.isImage(photo));

        // A gallery left with RESULT_CANCELED makes the picker finish with RESULT_CANCELED and
        // hand back nothing.
        ImageControllerActivity cancelled = imagePicker(false, 0);
        shadowOf(cancelled).receiveResult(startedFor(cancelled, Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // Preview opens at position 1 of two paths, so the one-based indicator reads 2/2. Page 0
        // gives 1/2, and leaving hands current_position 0 back.
        PhotoPreviewActivity.launchPreview(fromCamera, fromCamera.findViewById(android.R.id.content), 1,
                PhotoPreviewActivity.pathsToPreviewPhotos(List.of(square.getPath(), photo)));
        Activity preview = follow(PhotoPreviewActivity.class);
        TextView indicator = preview.findViewById(R.id.gallery_indicator);
        assertEquals("2/2", indicator.getText().toString());
        preview.<BannerViewPager<?>>findViewById(R.id.view_pager).setCurrentItem(0);
        waitFor("the first page", () -> "1/2".contentEquals(indicator.getText()));
        preview.onBackPressed();
        assertEquals(0, shadowOf(preview).getResultIntent().getIntExtra("current_position", -1));
    }

    /**
     * Job 78: the developer menu opens the JS bridge page, the live lesson entrance (which wants a
     * lesson id before it enters the classroom SDK with the student's token) and the share demo,
     * whose WeChat text share reaches WeChat.
     */
    @Test
    public void developerMenuOpensItsPages() {
        // Signing in sets the session token that the classroom SDK must receive further down.
        signIn("13800000001", "study2026");
        Activity menu = Robolectric.buildActivity(MainTestListActivity.class).setup().get();
        menu.findViewById(R.id.native_js_comm_api).performClick();
        Activity page = follow(UniversalWebViewActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith("https://static.company.example/public/studentapp/temp/test_jsbridge.html"));
        menu.findViewById(R.id.btn_live_media_demo).performClick();
        Activity lesson = follow(TestASCLessonEntranceActivity.class);
        // The first tap, with no id entered, only shows the toast. After 3301 is entered, the
        // second tap hands the SDK the session's token.
        lesson.findViewById(R.id.btn_go).performClick();
        assertEquals("没有输入lessonId", ShadowToast.getTextOfLatestToast());
        lesson.<EditText>findViewById(R.id.edit_lesson_id).setText("3301");
        lesson.findViewById(R.id.btn_go).performClick();
        assertEquals(UserSession.getToken(), ASCSDK.getCredentials().token);

        // Only the session platform is swapped; the text share arrives at the host as a
        // WXTextObject.
        WeChatApp weChat = new WeChatApp(app, "wx-open-1001");
        WeChatSessionPlatform.getInstance().mWxApi = weChat;
        menu.findViewById(R.id.btn_share).performClick();
        Activity shareDemo = follow(TestShareActivity.class);
        shareDemo.findViewById(R.id.share_text_session).performClick();
        waitFor("the text in WeChat", () -> !weChat.requests().isEmpty());
        SendMessageToWX.Req text = (SendMessageToWX.Req) weChat.requests().get(0);
        assertEquals("这是一段很长的测试标题", ((WXTextObject) text.message.mediaObject).text);
    }

    /** An app on the device that answers the action, such as the gallery or the camera. */
    private void installHostApp(String name, String action, String type) throws Exception {
        ComponentName screen = new ComponentName("org.example." + name, "org.example." + name + ".MainActivity");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** The image picker as ImagePicker opens it: from the gallery (0) or the camera (1). */
    private ImageControllerActivity imagePicker(boolean crop, int operation) {
        // Multi-select is off, so one path comes back. The target avatar is echoed in
        // ImageResult.target, which picked checks.
        Intent intent = new Intent(app, ImageControllerActivity.class).putExtra("KEY_IS_CORP", crop)
                .putExtra("KEY_IS_MULTI_SELECT", false).putExtra("KEY_OPERATION_TYPE", operation)
                .putExtra("KEY_TARGET", "avatar");
        return Robolectric.buildActivity(ImageControllerActivity.class, intent).setup().get();
    }

    /** The request the screen sent with the action, to a host. */
    /** QQ installed on this phone, as the QQ share requires. */
    static void installQq() {
        // A bare package with a matching applicationInfo. After this, the QQ share no longer
        // reports ERROR_NOT_INSTALLED.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /**
     * Each poll takes one request off the screen's queue, so requests with other actions are
     * dropped until one carries the wanted action. The one-element array lets the lambda pass that
     * intent out. Timing out fails with the action as its name.
     */
    static Intent startedFor(Activity screen, String action) {
        Intent[] request = new Intent[1];
        waitFor(action, () -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            request[0] = next == null ? null : next.intent;
            return request[0] != null && action.equals(request[0].getAction());
        });
        return request[0];
    }

    /**
     * Answers the request sent with that action with RESULT_OK and the given intent.
     */
    private static void answer(Activity screen, String action, Intent result) {
        shadowOf(screen).receiveResult(startedFor(screen, action), Activity.RESULT_OK, result);
    }

    /** The image paths the picker handed back to its caller. */
    @SuppressWarnings("unchecked")
    private static List<String> picked(ImageControllerActivity picker) {
        // The picker must have finished with RESULT_OK. Its key_image_result extra is an
        // ImageResult holding the target and the list of paths.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ImageResult result = (ImageResult) shadowOf(picker).getResultIntent().getSerializableExtra("key_image_result");
        assertEquals("avatar", result.target);
        return result.data;
    }

    /**
     * Writes a blank bitmap of the given size as a JPEG at quality 90, creating parent folders
     * first. It makes both the files fed to screens and those a host app would have written.
     */
    private static File image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The client id the stand-in holds for the student. */
    private String pushToken(String userId) {
        // Scans the snapshot rows for a matching user_id. It returns null when none matches, which
        // keeps waitFor polling.
        for (JsonElement e : backend.snapshot("push_tokens")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(row.get("user_id").getAsString())) {
                return row.get("push_token").getAsString();
            }
        }
        return null;
    }
}
