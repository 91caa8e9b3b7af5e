/*
 * Shows an operation message as a dialog, either a text popup with one button or a clickable
 * image, and routes a click to the message's target. Two static flags coordinate the popups.
 * sShowing blocks a new popup while one is up and is cleared when that popup is clicked or closed.
 * sEnabled, toggled by setEnabled, decides whether a built dialog is shown or reported as
 * deferred. Outcomes reach the caller through Callback as "invalid", "deferred", "clicked" or
 * "closed". Showing a dialog also marks the message read in the background.
 */
package popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.manager.OperationMessageManager;
import com.alvivel.android.student.model.OperationMessage;
import com.anyang.android.student.R;
import com.bumptech.glide.request.BaseRequestOptions;

import app.launcher.ActivityLauncher;
import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

import utils.MarketUtils;

import transform.ImageTransformation;

import imageload.ImageRequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class OperationPopups
{
  /**
   * When false, built dialogs are not shown and the caller receives "deferred" instead.
   */
  private static boolean sEnabled = true ;
  /**
   * Set once a dialog is shown and cleared by its click and close handlers; while it is true,
   * showMessage returns without calling the callback at all.
   */
  private static boolean sShowing = false ;

  static void setShowing( final boolean sShowing )
  {
	OperationPopups.sShowing = sShowing ;
  }

  static void handleMessageClick(ActivityLauncher activityLauncher  , Activity activity, OperationMessage message)
  {
	openMessageTarget(activityLauncher  , activity , message);
  }

  /**
   * Nothing opens for a null message, or when StringUtils.isEmpty holds for the page URL. Other destinations go
   * through the "flip_window" link handling.
   */
  private static void openMessageTarget(ActivityLauncher activityLauncher  , Activity activity, OperationMessage message)
  {
	if( null == message )
	{
	  return;
	}

	String pageUrl = message.getPageUrl();

	if( StringUtils.isEmpty(pageUrl)) {
	  return;
	}

	String destination = message.getDestination();
	// A missing destination, or "page" in any case, is handled here. URLs starting with http open
	// the web view tagged with source "flip_window", and "appstore" URLs open the market page for
	// this app's package. Any other URL opens nothing.
	if( StringUtils.isEmpty(destination) || "page".equalsIgnoreCase( destination) )
	{
	  if( StringUtils.startsWith( pageUrl , "http") || StringUtils.startsWith( pageUrl , "https" ) )
	  {
		activityLauncher.setTargetClass( OperationWebViewActivity.class )
						.putString( "source" , "flip_window")
						.putString("pageTitle" , message.getTitleText() )
						.putString( "sourceUrl" , pageUrl )
						.putBoolean( "shareable"  , message.isCanShare() )
		;
		// Share extras are added only when sharing is allowed, so the web view gets them only
		// together with shareable set to true.
		if( message.isCanShare() )
		{
		  activityLauncher.putString( "shareTitle" , message.getTitleText() )
						  .putString( "shareContent" , message.getContent() )
						  .putString( "shareIconUrl" ,  message.getImageUrl() )
		  ;
		}
		activityLauncher.start();
	  }
	  else if(StringUtils.startsWith( pageUrl , "appstore" ))
	  {
		MarketUtils.openMarket( activity , App.getAppContext().getPackageName() );
	  }
	}
	else
	{
	  // Other destinations, such as "mp" or "native", reuse the link handling with the message's
	  // mini app id and path; the "flip_window" type only matters for tracking native routes.
	  AdvertActions.handleLinkClick("flip_window" , destination , activity , message.getWxMiniAppId() , message.getPath() );
	}

  }

  private static void markMessageRead(final OperationMessage message )
  {
	// Marking runs on the io scheduler and both success and error are ignored, so a failed mark
	// neither shows anything nor blocks the popup.
	OperationMessageManager.getInstance().markRead( message ).subscribeOn( Schedulers.io() )
		   .observeOn( AndroidSchedulers.mainThread() )
		   .subscribe( ( ) -> { } , error -> { } ) ;
  }

  public static void setEnabled( final boolean enabled )
  {
	OperationPopups.sEnabled = enabled ;
  }


  public static void showMessage(
		  ActivityLauncher activityLauncher ,
		  Activity activity,
		  OperationMessage message,
		  Callback callback
  )
  {
	if( OperationPopups.sShowing )
	{
	  return;
	}

	// A missing message or type is reported as "invalid" before the activity is checked.
	if( null == message || message.getType() == null )
	{
	  if( null != callback )
	  {
		callback.onResult( "invalid");
	  }
	}
	else if( null == activity )
	{
	  // Without an activity no dialog can be built, so the caller is told "deferred".
	  if ( null != callback )
	  {
		callback.onResult( "deferred");
	  }
	}
	else
	{
	  final Alo7Dialog dialog = new Alo7Dialog( activity) ;
	  // Matching ignores case under the default locale, so "Image" and "IMAGE" both select the
	  // image layout.
	  String type = message.getType().toLowerCase(Locale.getDefault());
	  switch(type)
	  {
		// Text popup: a fixed top image, the title, the content and one middle button that routes
		// the click.
		case "default":
		  dialog.setTopImage( R.drawable.pic_popup_activity).setTitle( message.getTitleText() ).setMessage( message.getContent() ).setMiddleButton(message.getButtonText(), new DialogInterface.OnClickListener()
		  {
			  @Override
			  public void onClick(DialogInterface dialogInterface, int which)
			  {
				OperationPopups.handleMessageClick(  activityLauncher , activity , message);

				if( null != callback )
				{
				  callback.onResult( "clicked");
				}

				dialog.dismiss();
				// Clearing sShowing here lets the next message be shown once this one is clicked.
				setShowing(false);
			  }
		  }).setCloseListener( new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
			  if (null != callback)
			  {
				callback.onResult("closed");
			  }
			  dialog.dismiss();
			  setShowing(false);
			}
		  }
		  );
		  // The dialog is built even while popups are disabled, but then only "deferred" is
		  // reported and the message is not marked read.
		  if (OperationPopups.sEnabled)
		  {
			dialog.show();
			OperationPopups.sShowing = true;
			OperationPopups.markMessageRead( message);
		  } else if (null != callback) {
			callback.onResult("deferred");
		  }
		break;
		case "image":
		  dialog.setCustomLayout(R.layout.image_operation_message_layout).setCloseListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
			  if (null != callback)
			  {
				callback.onResult("closed");
			  }
			  dialog.dismiss();
			  setShowing(false);
			}
		  });

		  // The image view comes from the custom layout set just above, so the layout has to be
		  // set before this lookup.
		  ImageView img = (ImageView) dialog.findViewById( R.id.operation_message_image ) ;
		  img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  OperationPopups.handleMessageClick( activityLauncher ,  activity , message);
			  if (null != callback) {
				callback.onResult("clicked");
			  }
			  dialog.dismiss();
			  OperationPopups.setShowing(false);
			}
		  }
		  );

		  BaseRequestOptions options = new ImageRequestOptions();
		  options.transform(new ImageTransformation());
		  // Glide loads the image asynchronously with the custom options and transformation, so
		  // the dialog can appear before the image does.
		  com.bumptech.glide.Glide.with( img.getContext() ).load(message.getImageUrl()).apply(options).into( img);
		  if (OperationPopups.sEnabled)
		  {
			dialog.show();
			OperationPopups.sShowing = true;
			OperationPopups.markMessageRead( message ) ;
		  }
		  else if( null != callback )
		  {
			callback.onResult( "deferred" ) ;
		  }
		break;
        // Unrecognised types are reported as "invalid" and the dialog built above is never shown.
        default:
          if( null != callback)
          {
            callback.onResult( "invalid") ;
          }
	  }
	}
  }


  public interface Callback
  {
	void onResult( final String result ) ;
  }

}
