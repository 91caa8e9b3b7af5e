/*
 * Routes advert and link clicks to their targets: a WeChat mini program, a web view activity, an
 * in-app route, or an app update prompt. handleAdvertClick reads the destination and path from an
 * advert payload and ignores destinations it does not know. handleLinkClick takes them as separate
 * arguments and prompts an update for unknown destinations or routes that cannot be opened. For
 * native routes it first records a tracking event through dispatchWindowEvent.
 */
package popup;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.library.update.AppUpdater;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.App;
import com.alvivel.android.student.model.DailyKnowledge;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import app.launcher.ActivityLauncher;
import app.weblinks.WebLinks;
import tracking.ShareTracker;
import org.apache.commons.lang3.StringUtils;
import router.Router;

public abstract class AdvertActions
{
  /**
   * Clicks are tracked only when StringUtils.startsWith passes for the link path and the center_show_home_uri
   * string. Types other than the three listed are never tracked.
   */
  private static void dispatchWindowEvent(
          String type,
          String http
  )
  {
    Uri uri = Uri.parse(http);

    String val = App.getAppContext().getString(R.string.center_show_home_uri);
    if( StringUtils.startsWith( uri.getPath(), val ) )
    {
      // type must not be null here, because switching on a null String throws
      // NullPointerException.
      switch( type )
      {
        case "banner":
          ShareTracker.trackBanner();
          break;
        case "flip_window":
          ShareTracker.trackFlipWindow();
          break;
        case "float_window":
          ShareTracker.trackFloatWindow();
          break;
      }
    }
  }



  public static void handleAdvertClick(
          ActivityLauncher activityLauncher ,
          DailyKnowledge.AdvertPayloadBean advertPayloadBean
  )
  {
    if (advertPayloadBean.getDestination() == null) {
      return;
    }

    String destination = advertPayloadBean.getDestination();

    // Unknown destinations fall through and do nothing; unlike handleLinkClick, no update prompt
    // is shown.
    switch(destination)
    {
      case "mp":
        // The user's uuid is appended after "&", so a path of "pages/index?id=3" becomes
        // "pages/index?id=3&uuid=" followed by the uuid. Without a logged-in user nothing opens.
        User user = UserSession.getUser();
        if (user != null) {
          WechatModel model = new WechatModel.WechatMiniProgramBuilder()
														.setWxUserName(advertPayloadBean.getWxMiniAppId())
                                                          .setWxPath(advertPayloadBean.getPath() + "&uuid=" + user.getUuid())
                                                          .setWxMiniProgramType(WebLinks.defaultEnvironment())
														.build();
          Alo7Share.create().openWeChatMiniProgram(model);
        }
        break;
      case "page":
        activityLauncher.setTargetClass(UniversalWebViewActivity.class)
						.putString("sourceUrl", advertPayloadBean.getPath())
						.start();
        break;
    }

  }


  public static void handleLinkClick(
          String type,
          String destination,
          Activity activity,
          String appid,
          String path
  )
  {
    // An empty or null path ends handling before the destination is looked at, so no update prompt
    // is shown in that case either.
    if (TextUtils.isEmpty(path))
    {
      return;
    }



    // destination must be non-null, because switching on a null String throws
    // NullPointerException.
    switch(destination)
    {
      case "mp":
		  Alo7Share.create().openWeChatMiniProgram(
				  new WechatModel.WechatMiniProgramBuilder()
						  .setWxUserName( appid )
						  .setWxPath(path)
						  .setWxMiniProgramType( WebLinks.defaultEnvironment() )
						  .build()
		  );
        break;
      case "page":
        // A page destination is accepted but opens nothing on this path.
        break;
      case "native":
        // A route the Router cannot open is treated like an unknown destination and prompts an app
        // update.
        if (Router.canOpen(path))
        {
          // Tracking runs only for routes that can be opened, and it runs before navigation
          // starts.
          dispatchWindowEvent( type, path);
          Router.open(activity, path) ;
        } else {
          AppUpdater.promptUpdate(activity);
        }
        break;
      default:
        AppUpdater.promptUpdate(activity);
        break;

    }
  }

}
