/*
 * Shows a gold reward, and showGoldReward picks one of three paths. If the
 * ACTIVITY_AWARD_POPUP_HOMEWORK configuration exists, a configured reward dialog is shown.
 * Otherwise, with a share id, a share result is fetched from the API, and without one a plain gold
 * fragment is used. The configured dialog takes its icons from the configuration. Its go button
 * hands the dialog to the caller's listener, then opens the configured page through openTarget.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.launcher.ActivityLauncher;
import app.page.PullRefreshActivity;

import com.alvivel.android.library.update.AppUpdater;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.model.GoldShare;
import com.alvivel.android.student.operation.GoldOperationFragment;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import subscriber.ActionSubscriber;

public abstract class RewardDialogs
{
  /**
   * Builds the reward dialog from its layout; appConfiguration and its info must be non-null,
   * since both icons are read from them before the dialog shows. The close icon only dismisses,
   * while the go button runs onRewardClick.
   */
  private static void showRewardDialog(
		final Activity activity,
		final int goldNum,
		final DialogInterface.OnClickListener listener,
		final AppConfiguration appConfiguration
  )
  {
	final Dialog dialog = new Dialog(activity , R.style.AppTheme_Alo7Dialog) ;
	dialog.setContentView( R.layout.homework_reward_new_dialog) ;
	dialog.findViewById( R.id.iv_close_dialog ).setOnClickListener( new View.OnClickListener()
	{
	  @Override
	  public void onClick(final View v) {
		dialog.dismiss() ;
	  }
	}) ;

	TextView goldNumTV = (TextView) dialog.findViewById(R.id.text_gold_num) ;
	ImageView goldBtn = (ImageView) dialog.findViewById(R.id.btn_reward_go) ;
	ImageView topImage = (ImageView) dialog.findViewById(R.id.iv_top_icon) ;

    ImageLoader.loadImage(appConfiguration.getInfo().getButtonIcon(),goldBtn);
    ImageLoader.loadImage(appConfiguration.getInfo().getBoxIcon(), topImage);
	goldNumTV.setText(activity.getString(R.string.homework_earned_gold_num, goldNum));

	dialog.findViewById(R.id.btn_reward_go).setOnClickListener(v -> onRewardClick(listener,dialog,activity,appConfiguration,v) );

	dialog.show();
  }

  public static void showGoldReward(
		final FragmentActivity fragmentActivity,
		final String shareId,
		final int gold,
		final DialogInterface.OnClickListener listener,
		final String source
  )
  {
	// A missing or finishing activity shows nothing, so no dialog is attached to a window that is
	// going away.
	if( fragmentActivity == null || fragmentActivity.isFinishing())
	{
	  return;
	}

	AppConfiguration appConfiguration = ASConfigUtil.findConfigByName( "ACTIVITY_AWARD_POPUP_HOMEWORK" ,ASConfigUtil.getConfigList() );
	// When the configuration exists it takes precedence over the share id: with gold 0 nothing
	// appears at all, even if a share id was passed.
	if (appConfiguration != null)
	{
	  if (gold > 0)
	  {
		showRewardDialog(fragmentActivity , gold , listener , appConfiguration );
	  }
	}
	else if( !TextUtils.isEmpty(shareId))
	{
	  // The share result is fetched on io and handled on the main thread. Its fragment appears
	  // only if the payload gold is positive and the activity is at least STARTED when the
	  // response arrives.
	  ApiServiceFactory.getApiService().getGoldShareResult(shareId)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe( new ActionSubscriber( null )
										{
										  @Override
										  public void onSuccess( Object obj )
										  {
											// The result is cast to GoldShare, so this request
											// must deliver that type.
											this.handleShare( ( GoldShare )obj ) ;
										  }

										  public void handleShare( final GoldShare goldShare )
										  {
											if( goldShare == null )
											{
											  return;
											}
											GoldShare.Payload payload = goldShare.getPayload();
											if(payload != null && payload.getGold() > 0 && fragmentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED ))
											{
											  GoldOperationFragment goldOperationFragment =	GoldOperationFragment.newInstanceWithShare(goldShare ,source) ;
											  goldOperationFragment.showDialog( fragmentActivity.getSupportFragmentManager() );
											}
										  }
									    }) ;

	}
	else if( gold > 0 )
	{
	  // With no configuration and no share id, a positive gold count goes straight to the gold
	  // fragment; zero or less shows nothing.
	  GoldOperationFragment goldOperationFragment = GoldOperationFragment.newInstanceWithGold(gold ,source);
	  goldOperationFragment.showDialog( fragmentActivity.getSupportFragmentManager() );
	}

  }


	/**
	 * A blank destination opens the configured URL in the web view tagged "float_window", but only
	 * from a PullRefreshActivity, which supplies the launcher; other activities open nothing. A
	 * non-empty destination prompts an update instead.
	 */
	private static void openTarget(final Activity activity , final AppConfiguration.Info info)
	{
		if( TextUtils.isEmpty( info.getDestination() ) )
		{
			if (activity instanceof PullRefreshActivity)
			{
				ActivityLauncher activityLauncher = ( ( PullRefreshActivity )activity ).getLauncher()
																					   .setTargetClass( OperationWebViewActivity.class )
																					   .putString( "source" , "float_window")
																					   .putString( "pageTitle" ,  info.getTitle() )
																					   .putString( "sourceUrl" , info.getUrl() )
																					   .putBoolean( "shareable"  , info.isSharable() )
						  ;

				// Share extras are added only for sharable info, matching the shareable flag
				// passed above.
				if( info.isSharable() )
				{
					activityLauncher.putString( "shareTitle" , info.getShareTitle() )
									.putString( "shareIconUrl" , info.getShareImage())
									.putString( "shareContent" , info.getShareContent() )
							;
				}

				activityLauncher.start() ;
			}
		}
		else
		{
			AppUpdater.promptUpdate( activity ) ;
		}
	}


	private static void onRewardClick(
			final DialogInterface.OnClickListener listener,
			final Dialog dialog,
			final Activity activity,
			final AppConfiguration appConfiguration,
			View view
	) {
		// With no listener the dialog dismisses itself. Otherwise the listener receives the dialog
		// with -2, the value of DialogInterface.BUTTON_NEGATIVE, and dismissing is left to it.
		if(listener == null)
		{
			dialog.dismiss();
		}
		else
		{
			listener.onClick( dialog,  -2 );
		}
		AppConfiguration.Info info = appConfiguration.getInfo();
		// The target opens after either branch, so the page or update prompt follows every go
		// click.
		openTarget(activity,info) ;
	}

}
