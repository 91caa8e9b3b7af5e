/*
 * A demo screen that exercises the share library through one click handler, where each button id
 * builds content models and makes a single share call. Some cases share straight to one channel
 * through Alo7Share.create(). Others use Alo7Share.createBuilder(this), which takes a ShareModel
 * and optionally an interceptor or a custom panel before share(). The private builder methods
 * produce the WeChat, WeChat Moments and QQ models these cases reuse, each from fixed test titles,
 * texts and image URLs. Several cases attach listeners that only toast which callback fired.
 * onActivityResult just logs the returned intent.
 */
package com.alvivel.android.student.demo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.Panel;
import com.alvivel.android.alo7share.ShareEngineListener;
import com.alvivel.android.alo7share.ShareInterceptor;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.anyang.android.student.R;

import java.util.Arrays;

import app.page.PullRefreshActivity;
import app.weblinks.WebLinks;
import common.ToastUtil;

public class TestShareActivity extends PullRefreshActivity {

   /**
    * Used only as the view that posts the delayed step in the interceptor case, so it must be
    * looked up in onCreate before any click arrives.
    */
   private Button shareInterceptButton;
   /**
    * Image-only WeChat model, sent by the share_image_session case.
    */
   private WechatModel buildWechatImageModel() {
      return new WechatModel.WechatImageBuilder()
            .setImageUrl("https://static01.nyt.com/images/2020/10/27/briefing/27ambriefing-asia-slide-SAT8/27ambriefing-asia-slide-SAT8-master1050.jpg")
            .build();
   }

   /**
    * WeChat web page model with title, text, thumbnail and target URL; reused by the builder-based
    * cases, the custom panel's WeChat slot and share_url_session.
    */
   private WechatModel buildWechatWebPageModel() {
      return new WechatModel.WechatWebPageBuilder()
            .setTitle("这是测试标题")
            .setText("这是测试内容")
            .setImageUrl("https://img95.699pic.com/photo/50008/1168.jpg_wh300.jpg")
            .setUrl("https://fanyi.baidu.com/#zh/en/")
            .build();
   }

   /**
    * QQ image model, used only by share_qq_image.
    */
   private QQModel buildQqImageModel() {
      return new QQModel.QQImageBuilder()
            .setImageUrl("https://static01.nyt.com/images/2020/10/27/briefing/27ambriefing-asia-slide-SAT8/27ambriefing-asia-slide-SAT8-master1050.jpg")
            .build();
   }

   /**
    * QQ link model; the QQ builder takes the page address through setTitleUrl rather than setUrl.
    */
   private QQModel buildQqLinkModel() {
      return new QQModel.QQLinkBuilder()
            .setTitle("这是测试标题")
            .setText("这是测试内容")
            .setImageUrl("https://img95.699pic.com/photo/50008/1168.jpg_wh300.jpg")
            .setTitleUrl("https://fanyi.baidu.com/#zh/en/")
            .build();
   }

   /**
    * Text-only Moments model, posted by the share_text case.
    */
   private WechatMomentModel buildWechatMomentTextModel() {
      return new WechatMomentModel.WechatTextBuilder()
            .setText("这是一段很长的测试标题发表在朋友圈")
            .build();
   }
   /**
    * Image-only Moments model, posted by the share_image case.
    */
   private WechatMomentModel buildWechatMomentImageModel() {
      return new WechatMomentModel.WechatImageBuilder()
            .setImageUrl("https://static01.nyt.com/images/2020/10/27/briefing/27ambriefing-asia-slide-SAT8/27ambriefing-asia-slide-SAT8-master1050.jpg")
            .build();
   }

   /**
    * Moments web page model with title, thumbnail and URL but no text; used by the intercept,
    * dialog, custom panel and share_url cases.
    */
   private WechatMomentModel buildWechatMomentWebPageModel() {
      return new WechatMomentModel.WechatWebPageBuilder()
            .setTitle("这是测试标题")
            .setImageUrl("https://images.example/avatar.png")
            .setUrl("https://fanyi.baidu.com/#zh/en/")
            .build();
   }

   /**
    * Text-only WeChat model, sent by share_text_session.
    */
   private WechatModel buildWechatTextModel() {
      return new WechatModel.WechatTextBuilder()
            .setText("这是一段很长的测试标题")
            .build();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Logs whatever intent comes back, which may be null; no request code is checked.
      Log.e("TAG", "onActivityResult: "+data);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_test_share);
      shareInterceptButton = (Button) findViewById(R.id.share_intercept);
   }

   /**
    * Dispatches on the clicked view's id; an id with no matching case falls to default and does
    * nothing.
    */
   public void clickHandler(View view) {
      switch (view.getId()) {
         case R.id.open_mini_program:
            // Opens the mini program directly instead of sharing it, with the path built by
            // WebLinks.singAndDancePath for the argument "12".
            Alo7Share.create().openWeChatMiniProgram(new WechatModel.WechatMiniProgramBuilder()
                  .setWxUserName("YOUR_MINI_PROGRAM_ID")
                  .setWxPath(WebLinks.singAndDancePath("12"))
                  .build());
            break;
         case R.id.share_channel:
            ShareModel wechatSharedModel = new ShareModel.ShareModelBuilder()
                  .setWechatModel(buildWechatWebPageModel())
                  .build();
            // Builder flow with only a WeChat model in the ShareModel, so no Moments or QQ content
            // is supplied here.
            Alo7Share.createBuilder(this)
                  .setShareModel(wechatSharedModel)
                  .share();
            break;
         case R.id.share_intercept:
            ShareModel interceptedModel = new ShareModel.ShareModelBuilder()
                  .setWechatModel(buildWechatWebPageModel())
                  .build();
            Alo7Share.createBuilder(this)
                  .setShareModel(interceptedModel)
                  .setInterceptor(Arrays.asList("wechatMoment"), new ShareInterceptor() {
                     @Override
                     public void intercept(String channel, Chain chain) {
                        Toast.makeText(
                              TestShareActivity.this,
                              "很抱歉，你" + channel + "被拦截了,数据正在准备...",
                              Toast.LENGTH_SHORT
                        ).show();
                        // The toast shows at once and the share resumes three seconds later;
                        // posting on a view runs the Runnable on the main thread.
                        shareInterceptButton.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                              // The chain shares a freshly built Moments model, not anything from
                              // interceptedModel, which holds only a WeChat model.
                              chain.shareWeChatMoment(buildWechatMomentWebPageModel());
                           }
                        }, 3000);
                     }
                  })
                  .share();
            break;
         case R.id.share_dialog:
            // All three channel models are set, so each channel has content in this builder flow.
            ShareModel allChannelsModel = new ShareModel.ShareModelBuilder()
                  .setWechatModel(buildWechatWebPageModel())
                  .setWechatMoment(buildWechatMomentWebPageModel())
                  .setQqModel(buildQqLinkModel())
                  .build();
            Alo7Share.createBuilder(this)
                  .setShareModel(allChannelsModel)
                  .share();
            break;
         case R.id.share_dialog_custom:
            final ShareModel customModel = new ShareModel.ShareModelBuilder()
                  .setWechatModel(buildWechatWebPageModel())
                  .setQqModel(buildQqLinkModel())
                  .setWechatMoment(buildWechatMomentWebPageModel())
                  .build();
            Alo7Share.createBuilder(this)
                  .setShareModel(customModel)
                  .setPanel(new Panel() {
                     @Override
                     public Dialog buildDialog(Params dialogParams) {
                        final Dialog dialog = new Dialog(dialogParams.context, com.alvivel.android.dubbing.R.style.Theme_Light_Dialog);
                        ViewGroup rootView = (ViewGroup) LayoutInflater.from(dialogParams.context).inflate(com.alvivel.android.dubbing.R.layout.dialog_share_contentview, null);
                        Window dialogWindow = dialog.getWindow();
                        // getWindow can return null, so padding and size are changed only when a
                        // window exists; zero padding plus MATCH_PARENT width makes the dialog
                        // span the screen width.
                        if (dialogWindow != null) {
                           dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                           WindowManager.LayoutParams params = dialogWindow.getAttributes();
                           params.width = WindowManager.LayoutParams.MATCH_PARENT;
                           params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                           dialogWindow.setAttributes(params);
                        }
                        // The content view must be set before the dialog's findViewById calls
                        // below, or the container lookups would find nothing.
                        dialog.setContentView(rootView);
                        FrameLayout weChatContainerLayout = dialog.findViewById(com.alvivel.android.dubbing.R.id.we_chat_container);
                        FrameLayout weChatCircleContainerLayout = dialog.findViewById(com.alvivel.android.dubbing.R.id.we_chat_circle_container);
                        FrameLayout qqContainerLayout = dialog.findViewById(com.alvivel.android.dubbing.R.id.qq_container);
                        // All three containers are made visible whatever their state in the
                        // inflated layout.
                        weChatContainerLayout.setVisibility(View.VISIBLE);
                        weChatCircleContainerLayout.setVisibility(View.VISIBLE);
                        qqContainerLayout.setVisibility(View.VISIBLE);
                        weChatContainerLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              // WeChat shares the model carried in dialogParams.shareModel, while
                              // the Moments and QQ taps below build new models instead of reading
                              // customModel.
                              dialogParams.chain.shareWeChat(dialogParams.shareModel.getWechatModel());
                              // Each tap dismisses the dialog after handing the share to the
                              // chain.
                              dialog.dismiss();
                           }
                        });
                        weChatCircleContainerLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              dialogParams.chain.shareWeChatMoment(buildWechatMomentWebPageModel());
                              dialog.dismiss();
                           }
                        });
                        qqContainerLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              dialogParams.chain.shareQQ(buildQqLinkModel());
                              dialog.dismiss();
                           }
                        });
                        return dialog;
                     }
                  })
                  .share();
            break;
         case R.id.share_text_session:
            // SimpleShareEngineListener lets this case override only onComplete and onTrigger; the
            // super calls keep the base class behaviour before each toast.
            Alo7Share.create()
                  .setShareEngineListener(new SimpleShareEngineListener() {
                     @Override
                     public void onComplete(Platform platform, BaseShareResp baseResp) {
                        super.onComplete(platform, baseResp);
                        ToastUtil.show("onComplete: 调用了");
                     }

                     @Override
                     public void onTrigger(Platform platform) {
                        super.onTrigger(platform);
                        ToastUtil.show("onTrigger: 调用了");
                     }
                  })
                  .shareWeChat(buildWechatTextModel());
            break;
         case R.id.share_url_session:
            Alo7Share.create().shareWeChat(buildWechatWebPageModel());
            break;
         case R.id.share_image_session:
            Alo7Share.create().shareWeChat(buildWechatImageModel());
            break;
         case R.id.share_text:
            // A plain ShareEngineListener, here implementing onCancel, onComplete and onError,
            // each of which only toasts its name.
            Alo7Share.create()
                  .setShareEngineListener(new ShareEngineListener() {
                     @Override
                     public void onCancel(Platform platform) {
                        ToastUtil.show("onCancel: 调用了");
                     }

                     @Override
                     public void onComplete(Platform platform, BaseShareResp baseResp) {
                        ToastUtil.show("onComplete: 调用了");
                     }

                     @Override
                     public void onError(Platform platform, int errorCode, Throwable throwable) {
                        ToastUtil.show("onError: 调用了");
                     }
                  })
                  .shareWeChatMoment(buildWechatMomentTextModel());
            break;
         case R.id.share_image:
            Alo7Share.create().shareWeChatMoment(buildWechatMomentImageModel());
            break;
         case R.id.share_url:
            Alo7Share.create().shareWeChatMoment(buildWechatMomentWebPageModel());
            break;
         case R.id.share_qq_image:
            // The listener is set on the instance before shareQQ, so this share's callbacks reach
            // it; share_qq_url below repeats the pattern with the link model.
            Alo7Share alo7Share = Alo7Share.create();
            alo7Share.setShareEngineListener(new ShareEngineListener() {
               @Override
               public void onCancel(Platform platform) {
                  ToastUtil.show("onCancel: ");
               }

               @Override
               public void onComplete(Platform platform, BaseShareResp resp) {
                  ToastUtil.show("onComplete: " + resp);
               }

               @Override
               public void onError(Platform platform, int code, Throwable throwable) {
                  ToastUtil.show("onError: " + code);
               }
            });
            alo7Share.shareQQ(buildQqImageModel());
            break;
         case R.id.share_qq_url:
            Alo7Share alo7Share1 = Alo7Share.create();
            alo7Share1.setShareEngineListener(new ShareEngineListener() {
               @Override
               public void onCancel(Platform platform) {
                  ToastUtil.show("onCancel: ");
               }

               @Override
               public void onComplete(Platform platform, BaseShareResp resp) {
                  ToastUtil.show("onComplete: " + resp);
               }

               @Override
               public void onError(Platform platform, int code, Throwable throwable) {
                  ToastUtil.show("onError: " + code);
               }
            });
            alo7Share1.shareQQ(buildQqLinkModel());
            break;
         // Weibo login goes through the share engine, and its outcome arrives through the same
         // listener callbacks as a share.
         case R.id.weibo_login:
            Alo7Share.create()
                .setShareEngineListener(new ShareEngineListener() {
                   @Override
                   public void onCancel(Platform platform) {
                      ToastUtil.show("onCancel: ");
                   }

                   @Override
                   public void onComplete(Platform platform, BaseShareResp resp) {
                      ToastUtil.show("onComplete: " + resp);
                   }

                   @Override
                   public void onError(Platform platform, int code, Throwable throwable) {
                      ToastUtil.show("onError: " + throwable.getMessage());
                   }
                })
                .weiBoLogin();
            break;
         case R.id.share_common_channel:
            // A CommonModel carries one web page for the listed channels "qq" and "wechatMoment"
            // instead of a separate model per channel.
            CommonModel commonModel = new CommonModel.CommonWebPageBuilder()
                  .setChannels(Arrays.asList("qq", "wechatMoment"))
                  .setUrl("https://fanyi.baidu.com/#zh/en/")
                  .setTitle("这是一个测试标题")
                  .build();

            ShareModel shareModel2 = new ShareModel.ShareModelBuilder()
                  .setCommonModel(commonModel)
                  .build();
            Alo7Share.createBuilder(this)
                  .setShareModel(shareModel2)
                  .share();
            break;
         case R.id.share_program_session:
            Alo7Share shareMiniProgram = Alo7Share.create();
            // Only onComplete and onError are overridden; onError calls super first, then toasts
            // the code and message.
            shareMiniProgram.setShareEngineListener(new SimpleShareEngineListener() {
               @Override
               public void onComplete(Platform platform, BaseShareResp resp) {
                  ToastUtil.show("onComplete: ");
               }

               @Override
               public void onError(Platform platform, int code, Throwable throwable) {
                  super.onError(platform, code, throwable);
                  ToastUtil.show("onError: " + code + ":" + throwable.getMessage());
               }
            });
            // Mini program share to a WeChat session, with title, page URL and thumbnail set, and
            // the mini program type taken from WebLinks.defaultEnvironment().
            shareMiniProgram.shareWeChat(new WechatModel.WechatMiniProgramBuilder()
                  .setWxUserName("YOUR_MINI_PROGRAM_ID")
                  .setWxPath(WebLinks.singAndDancePath("12"))
                  .setTitle("测试标题")
                  .setUrl("https://fanyi.baidu.com/#zh/en/")
                  .setImageUrl("https://images.example/avatar.png")
                  .setWxMiniProgramType(WebLinks.defaultEnvironment())
                  .build());
            break;
         default:
            break;
      }
   }
}
