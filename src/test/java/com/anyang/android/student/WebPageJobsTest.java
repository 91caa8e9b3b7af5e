package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.activity.organization.OrganizationActivity;
import com.alvivel.android.student.activity.userguide.ServiceTermsActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;
import utils.StorageUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Jobs 71, 72 and 73: the app's web pages and the JS bridge they call, and the terms pages. The
 * WebView runs no script here, so the page's calls go in through the object the WebView is handed
 * ("AndroidBridge"), and the answers are read from the script the bridge runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    private StandInBackend backend;

    @Before
    public void signedOut() throws Exception {
        backend = useBackend();
        UserSession.updateSession(new SessionInfo(), false);
    }

    /** Job 71: the web page route loads its page; the page's file input gets the picked file. */
    @Test
    public void webPageRouteLoadsThePageAndPicksAFile() {
        Activity page = openPage("pages/winter-reading");
        BridgeWebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.baseUrl() + "pages/winter-reading?source=banner&"));

        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> input = uris -> picked[0] = uris;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    /** Job 72: the handlers answer with the app's data and open native pages; wrong calls are refused. */
    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        Activity page = openPage("pages/winter-reading");
        BridgeWebView web = page.findViewById(R.id.web_view);

        JSONObject user = new JSONObject(call(web, "getUserInfo", null));
        assertEquals("1001", user.getString("uuid"));
        assertEquals("user", user.getString("role"));
        JSONObject app = new JSONObject(call(web, "getAppInfo", null));
        assertEquals("student", app.getString("app"));
        assertEquals("1.0", app.getString("version"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("[true,false]", new JSONObject(call(web, "checkPermission",
                "{\"permission\":[\"camera\",\"microphone\"]}")).getJSONArray("permission").toString());
        assertEquals("[false]", new JSONObject(call(web, "checkPermission", "not json"))
                .getJSONArray("permission").toString());

        // A handler nobody registered, and openPage without a path, do nothing.
        assertNull(call(web, "noSuchHandler", "{}"));
        call(web, "openPage", "not json");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        call(web, "openPage", "{\"path\":\"/org/home\"}");
        started(OrganizationActivity.class);

        call(web, "closePage", null);
        assertTrue(page.isFinishing());
    }

    /** Job 72: share offers the channels and tells the page how it went (WeChat is not installed). */
    @Test
    public void shareTellsThePageItsResult() throws Exception {
        Activity page = openPage("pages/winter-reading");
        BridgeWebView web = page.findViewById(R.id.web_view);

        call(web, "invokeNativeShare", "{\"type\":\"webPage\",\"title\":\"Winter reading\",\"url\":\""
                + backend.baseUrl() + "pages/winter-reading\"}");
        android.app.AlertDialog panel = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        shadowOf(panel).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject result = new JSONObject(message(web).getString("data"));
        assertEquals("onShareResult", message(web).getString("handlerName"));
        assertEquals("fail", result.getString("result"));
    }

    /** Job 71/72: takePicture asks the camera, uploads the photo to the page's address and answers. */
    @Test
    public void takePictureUploadsThePhoto() throws Exception {
        Activity page = openPage("pages/homework-photo");
        BridgeWebView web = page.findViewById(R.id.web_view);

        assertEquals("No permission", new JSONObject(call(web, "takePicture",
                "{\"uploadUrl\":\"x\"}")).getString("errorMessage"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("Invalid parameter", new JSONObject(call(web, "takePicture", "{}")).getString("errorMessage"));

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(camera, capture);
        String uploadUrl = uploadAddress();
        assertNull(call(web, "takePicture", "{\"uploadUrl\":\"" + uploadUrl + "\"}"));

        Intent shot = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", output.getAuthority());
        writePhoto(output);
        String asked = shadowOf(web).getLastEvaluatedJavascript();
        shadowOf(page).receiveResult(shot, Activity.RESULT_OK, null);

        waitFor("the upload's answer", () -> shadowOf(web).getLastEvaluatedJavascript() != asked && lastReply(web) != null);
        assertEquals(0, new JSONObject(lastReply(web)).getInt("errorCode"));
    }

    /** Job 73: the privacy policy from the splash's consent and the user agreement from login. */
    @Test
    public void termsPagesLoadTheirDocuments() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TextView policy = ProgramDriver.privacyConsent().findViewById(R.id.tv_policy_content);
        tapLink(policy, 0);
        assertEquals("https://www.alvivel.com/terms/privacy", loadedTerms());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView terms = login.findViewById(R.id.terms).findViewById(R.id.terms_text);
        tapLink(terms, 0);
        assertEquals("https://www.alvivel.com/terms/eula", loadedTerms());
    }

    /** Signs the student in and opens the web page route with a page of the backend. */
    private Activity openPage(String path) {
        TermsConfigUtil.markTermsValid();
        signIn("13800000001", "study2026");
        ARouter.getInstance().build("/global/website")
                .withString("sourceUrl", backend.baseUrl() + path)
                .withString("source", "banner")
                .navigation(RuntimeEnvironment.getApplication());
        return ProgramDriver.follow(OperationWebViewActivity.class);
    }

    /**
     * Calls the page's handler as the page does, through the bridge object the WebView was
     * handed; the answer the bridge sends back to the page, or null when it sent none.
     */
    static String call(BridgeWebView web, String handler, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb" + new Random().nextInt());
        if (data != null) {
            message.put("data", data);
        }
        String before = shadowOf(web).getLastEvaluatedJavascript();
        send.invoke(bridge, message.toString());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript() == before ? null : lastReply(web);
    }

    /** The answer in the last message the bridge sent into the page, if it was an answer. */
    private static String lastReply(BridgeWebView web) {
        try {
            JSONObject message = message(web);
            return message == null || !message.has("responseId") ? null : message.optString("responseData", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last message the bridge sent into the page. */
    private static JSONObject message(WebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String marker = "_handleMessageFromNative(";
        if (script == null || !script.contains(marker)) {
            return null;
        }
        String argument = script.substring(script.lastIndexOf(marker) + marker.length(), script.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + argument + "]").getString(0));
    }

    /** A noisy JPEG photo, as the camera app writes it to the file behind the output address. */
    /** A pre-signed address for a photo, as the page's server hands one to the signed-in student. */
    private String uploadAddress() throws Exception {
        HttpURLConnection ask = (HttpURLConnection) new URL(backend.baseUrl()
                + "api/v1/upload_urls?extension=jpg&type=web").openConnection();
        ask.setRequestProperty("Authorization", "Bearer " + UserSession.getToken());
        try (InputStream in = ask.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("meta").getString("uploadUrl");
        }
    }

    private static void writePhoto(Uri output) throws Exception {
        BufferedImage photo = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                photo.setRGB(x, y, noise.nextInt());
            }
        }
        File file = new File(StorageUtil.getDir(RuntimeEnvironment.getApplication(), "image", "web"),
                output.getLastPathSegment());
        ImageIO.write(photo, "jpg", file);
    }

    private static void tapLink(TextView text, int index) {
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        links[index].onClick(text);
    }

    private static String loadedTerms() {
        Activity terms = ProgramDriver.follow(ServiceTermsActivity.class);
        return shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
