/*
 * Runs the screen for exchanging the user's gold with a vendor, from entering an amount through to
 * a success panel. onCreate shows the session balance, reads the vendor id from the intent, wires
 * the amount field and starts loading the vendor name. spendGold checks the typed amount against
 * the 10000 cap and the session balance, then asks for confirmation. Only the dialog's positive
 * button calls exchangeGold. When the request completes, the entry layout is swapped for a success
 * layout and the title bar changes to a "complete" action. The vendorId field is shared by the
 * vendor-name lookup and the consume request.
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.helper.GoldHelper;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.databinding.ExchangeGoldBinding;

import io.reactivex.functions.Consumer;

import java.util.Map;

import subscriber.ActionSubscriber;
import callback.RequestCallback;

import common.HighlightText;
import common.LoadingTransformer;
import common.ToastUtil;
import utils.ViewStyleHelper;

import app.page.ViewBindingActivity;

import ui.DatePickerStyles;
import ui.ViewUtils;

public class ExchangeGoldActivity extends ViewBindingActivity<ExchangeGoldBinding> {

  /**
   * Set from the "vendor_id" intent extra in onCreate and sent with the consume request; when the
   * extra is absent it stays null and loadVendorName makes no request.
   */
  private String vendorId;

  @Override
  protected ExchangeGoldBinding createViewBinding2() {
    return ExchangeGoldBinding.inflate(getLayoutInflater());
  }

  public void hideSoftKeyboard(View view) {
    ViewUtils.hideKeyboard(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setWhiteBackground();
    hideTitleDivider();
    setMiddleText(R.string.exchange);
    // Renders left_count with the session's gold count highlighted in the blue colour, so the
    // balance shown is whatever UserSession held when the screen was created.
    CharSequence sequence =
        HighlightText.highlight(
            getString(R.string.left_count),
            ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue),
            String.valueOf(UserSession.getGold()));
    getBinding().leftGold.setText(sequence);
    vendorId = getIntent().getStringExtra("vendor_id");
    ViewStyleHelper.apply(this, getBinding().spendNumView);

    // Each text change re-evaluates the confirm button: a positive number enables it, 0 disables
    // it, and empty text leaves its state as it was; above 10000 a toast is shown while the button
    // stays enabled, and spendGold rejects the amount on tap.
    RxTextView.textChanges(getBinding().goldEditView)
        .subscribe(
            new Consumer<CharSequence>() {
              @Override
              public void accept(CharSequence charSequence) {
                if (charSequence.length() > 0) {
                  int value = Integer.valueOf(charSequence.toString());
                  getBinding().sureButton.setEnabled(value > 0);
                  if (value > 10000) {
                    ToastUtil.show(getString(R.string.exceed_max_gold));
                  }
                }
              }
            });

    // Runs after the subscription, whose first emission is the field's current text, so the button
    // starts disabled whatever that first emission did.
    getBinding().sureButton.setEnabled(false);

    loadVendorName();

    ViewStyleHelper.apply(this, getBinding().goldEditView);
    // The cursor stays hidden until the field first gains focus; the listener below turns it on
    // and nothing here turns it off again.
    getBinding().goldEditView.setCursorVisible(false);
    getBinding().goldEditView.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              getBinding().goldEditView.setCursorVisible(true);
            }
          }
        });
  }

  /**
   * Runs once the window has focus, when the layout has been measured. The container's hit rect is
   * in its parent's coordinates, so it is shifted to the container's own origin; e.g.
   * (20,100,340,160) becomes (0,0,320,60), and a touch anywhere in the container is forwarded to
   * the amount field.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      Rect rect = new Rect();
      getBinding().editTextLayout.getHitRect(rect);
      rect.right = rect.right - rect.left;
      rect.bottom = rect.bottom - rect.top;
      rect.top = 0;
      rect.left = 0;
      getBinding().editTextLayout.setTouchDelegate(
          new TouchDelegate(rect, getBinding().goldEditView));
    }
  }

  /**
   * Empty input returns silently. Over 10000 shows a toast. Otherwise the amount is compared with
   * the session balance: e.g. a balance of 500 with 600 typed gives the gold_not_enough toast and
   * no dialog, while 300 opens the confirm dialog with the amount formatted into spend_gold.
   */
  public void spendGold(View view) {
    String spendNumString = getBinding().goldEditView.getText().toString().trim();
    if (TextUtils.isEmpty(spendNumString)) {
      return;
    }

    final int spendNum = Integer.valueOf(spendNumString);
    if (spendNum > 10000) {
      ToastUtil.show(getString(R.string.exceed_max_gold));
      return;
    }

    if (spendNum <= UserSession.getGold()) {
      DatePickerStyles.showConfirmDialog(
          this,
          getString(com.alvivel.android.dubbing.R.string.network_dialog_tip_title),
          String.format(getString(R.string.spend_gold), spendNum),
          getString(R.string.exit_homework_ok),
          getString(R.string.exit_homework_cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              exchangeGold(spendNum);
            }
          },
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
    } else {
      ToastUtil.show(getString(R.string.gold_not_enough));
    }
  }

  /**
   * Puts the title bar into its finished state: a blue "complete" action that returns to
   * MainActivity with the stack cleared, an empty middle title, and an INVISIBLE left item, which
   * keeps its space in the bar.
   */
  private void showExchangeSuccess() {
    setRightTextWithColor(R.string.complete, com.alvivel.android.commonlib.R.color.alo7_blue);
    setRightTextClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getNavigator().navigate(MainActivity.class).launchClearTop(true);
          }
        });
    setMiddleTextValue("");
    setLeftVisibility(View.INVISIBLE);
  }

  /**
   * Sends the consume request for the stored vendor with a loading indicator. On success the
   * entered amount is copied into spendNumView before the panels are swapped.
   */
  private void exchangeGold(final int spendNum) {
    GoldHelper.getInstance()
        .consumeGold2(vendorId, spendNum)
        .compose(LoadingTransformer.forCompletable(this, true))
        .subscribe(
            new RequestCallback(this) {
              @Override
              public void onComplete() {

                ViewUtils.hideKeyboard(getBinding().goldEditView);

                getBinding().spendNumView.setText(String.valueOf(spendNum));
                getBinding().spendLayout.setVisibility(View.INVISIBLE);
                // Shifts the success layout right by its own width before making it visible, so
                // the animation to 0 slides it in from the right.
                getBinding().successLayout.setTranslationX(
                    getBinding().successLayout.getWidth());
                getBinding().successLayout.setVisibility(View.VISIBLE);
                ViewCompat.animate(getBinding().successLayout).translationX(0).withLayer().start();
                showExchangeSuccess(); // 兑换成功
              }

              @Override
              public void onFailure(ApiError apiError) {
                // Two server error codes are handled here; an invalid vendor also sends the user
                // back to MainActivity. Any other error goes to RequestCallback's default
                // handling.
                if ("gold.not_enough_gold".equals(apiError.getCode())) {
                  ToastUtil.show(getString(R.string.gold_not_enough));
                } else if ("gold.invalid_vendor_id".equals(apiError.getCode())) {
                  ToastUtil.show(getString(R.string.invalid_vendor));
                  getNavigator().navigate(MainActivity.class).launchClearTop(true);
                } else {
                  super.onFailure(apiError);
                }
              }
            });
  }

  /**
   * Looks up the vendor only when an id was passed, and fills vendorName from the "name" entry of
   * the response data.
   */
  private void loadVendorName() {
    if (vendorId != null) {
      UserHelper2.getUserHelper()
          .getVendorInfo2(vendorId)
          .compose(LoadingTransformer.forObservable(this, false))
          .subscribe(
              new ActionSubscriber(this) {
                @Override
                public void onNext(Object o) {
                  onVendorLoaded((BaseJsonResponse<Map<String, Object>>) o);
                }

                public void onVendorLoaded(BaseJsonResponse<Map<String, Object>> result) {
                  // The label keeps its layout text when the result or its getData() value is null.
                  if (result != null && result.getData() != null) {
                    String name = result.getData().get("name").toString();
                    getBinding().vendorName.setText(name);
                  }
                }
              });
    }
  }
}
