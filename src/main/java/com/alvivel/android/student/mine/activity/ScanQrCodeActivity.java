/*
 * Scans QR codes from the camera view or decodes one from a gallery image, then sorts the decoded
 * text and hands a result back to the caller through setResult before finishing. Both sources feed
 * handleScanResult, which routes by URL prefix, host or path to a local parse, to fetchQrCodeInfo,
 * or to a CourseHelper lookup. Unrecognised or failed CourseHelper lookups end in returnScanError.
 * The camera starts in onStart, directly when permission is held or after a dialog-driven request,
 * and stops in onStop. permissionDialog is shared by onStart and finish, so the dialog is
 * dismissed whenever the page closes.
 */
package com.alvivel.android.student.mine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.rxpermissions.PermissionHelper;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.CourseHelper;
import com.alvivel.android.student.model.QrCodeInfo;
import com.alvivel.android.student.model.QrcodePayload;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import analytics.Analytics;

import collection.CollectionUtils;

import app.databinding.ScanQrcodeBinding;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import media.UriPathResolver;

import app.page.ViewBindingActivity;
import app.util.AppUtils;

import permissions.PermissionChecker;

import router.RouterHelper;

import auth.AuthSession;

import java.util.List;
import java.util.Map;

import subscriber.ActionSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import common.LoadingTransformer;
import common.QrImageDecoder;
import common.ToastHelper;
import common.ToastUtil;

import text.StringUtils;

import ui.DatePickerStyles;
import com.alvivel.android.student.util.ImageUtils;

@Route(path = "/global/qr")
public class ScanQrCodeActivity extends ViewBindingActivity<ScanQrcodeBinding> implements QRCodeView.Delegate {
	/**
	 * Checked in onStart to decide whether the permission explanation dialog is shown before the
	 * camera starts.
	 */
	private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
	protected PermissionHelper permissionHelper;
	private Alo7Dialog permissionDialog;

	@Override
	protected ScanQrcodeBinding createViewBinding2() {
		return ScanQrcodeBinding.inflate(getLayoutInflater());
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {

	}

	/**
	 * Branches are tried in order and the first match wins, so text carrying both the prefix and
	 * the service host goes to the gold branch. That branch can return without setting a result or
	 * finishing.
	 */
	protected void handleScanResult(String result) {
		if (result.startsWith("alo7://student.com/")) {
			// 消耗金
			handleConsumeGoldUrl(result);
		} else if (result.contains(getString(R.string.qrcode_service_host))) {
			fetchQrCodeInfo(result);
		} else if (isIzyAppUrl(result)) {
			// isIzyAppUrl already required a non-empty uid, so this check is a second guard before
			// the id is returned as a library book.
			Uri uri = Uri.parse(result);
			String code = uri.getQueryParameter("uid");
			if (StringUtils.isEmpty(code)) {
				returnScanError();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("entity_type", "read_library_book");
			intent.putExtra("entity_id", code);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Fallback for any other text: the scan is logged, then resolved remotely. A network
			// or API error reports a scan error.
			Analytics.getInstance().setUrl(result).setEventName("legacy_qr_scan_result").send(true);
			CourseHelper.getInstance().fetchInfo(result)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ActionSubscriber(this) {
						@Override
						public void onError(ApiError error) {
							returnScanError();
						}

						// Maps the session params onto result extras by entity_type. For clazz the
						// id is clazz_code inside the opt JSON, for web the url inside opt, and
						// for course entity_id directly. If opt is null the extra is null. If the
						// JSON key is missing the extra is left out, but RESULT_OK is still
						// returned. Any other type reports a scan error.
						public void handleAuthResult(AuthSession authResult) {
							Intent intent = new Intent();
							Map<String, Object> params = authResult.getParams();
							if ("clazz".equals(params.get("entity_type"))) {
								intent.putExtra("entity_type",
										String.valueOf(params.get("entity_type")));
								try {
									intent.putExtra("entity_id",
											params.get("opt") == null ? null : ((JSONObject) params.get(
													"opt")).getString("clazz_code"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ScanQrCodeActivity.this.setResult(RESULT_OK, intent);
								ScanQrCodeActivity.this.finish();
							} else if ("course".equals(params.get("entity_type"))) {
								intent.putExtra("entity_type",
										String.valueOf(params.get("entity_type")));
								intent.putExtra("entity_id", String.valueOf(params.get("entity_id")));
								ScanQrCodeActivity.this.setResult(RESULT_OK, intent);
								ScanQrCodeActivity.this.finish();
							} else if ("web".equals(params.get("entity_type"))) {
								intent.putExtra("entity_type",
										String.valueOf(params.get("entity_type")));
								try {
									intent.putExtra("url", params.get("opt") == null ? null : ((JSONObject) params.get(
											"opt")).getString("url"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ScanQrCodeActivity.this.setResult(RESULT_OK, intent);
								ScanQrCodeActivity.this.finish();
							} else {
								returnScanError();
							}
						}

						@Override
						public void onSuccess(Object data) {
							handleAuthResult((AuthSession) data);
						}
					});
		}
	}


	/**
	 * Looks the scanned URL up on the QR code service. Only the actions router and
	 * unit.listeningAudio do anything; a null payload, empty action or other action leaves the
	 * page open without a result.
	 */
	private void fetchQrCodeInfo(String result) {
		ApiServiceFactory.getQrcodeApiService().getQrcodeInfoByUrl(result)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ActionSubscriber(this) {
					@Override
					public void onSuccess(Object data) {
						handleInfo((QrCodeInfo) data);
					}

					public void handleInfo(QrCodeInfo qrCodeInfo) {
						if (qrCodeInfo != null && qrCodeInfo.getPayload() != null) {
							QrcodePayload payload = qrCodeInfo.getPayload();
							String action = payload.getAction();
							if (action != null && action.length() > 0) {
								Intent intent = new Intent();
								if (action.equals("router")) {
									Map<String, Object> meta = payload.getMeta();
									// With a pathAll entry the path is opened and the page
									// finishes without setting a result. If opening throws, the
									// page stays open.
									if (meta != null && meta.containsKey("pathAll")) {
										try {
											RouterHelper.openPath(ScanQrCodeActivity.this, (String) meta.get("pathAll"));
											ScanQrCodeActivity.this.finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (action.equals("unit.listeningAudio")) {
									Analytics.getInstance().setUrl(result).setEventName("legacy_qr_scan_result").send(true);

									List<Map<String, String>> entities = payload.getEntities();
									// With no entities the page stays open and no result is set.
									if (CollectionUtils.isEmpty(entities)) {
										return;
									}
									// 保存目标的id和type
									for (Map<String, String> entity : entities) {
										if ("course".equals(entity.get("type"))) {
											intent.putExtra("entity_type", payload.getAction());
											intent.putExtra("entity_id", entity.get("id"));
										} else if ("unit".equals(entity.get("type"))) {
											// 跳转获取到的id为单元的id
											intent.putExtra("entityId", entity.get("id"));
										}
									}
									ScanQrCodeActivity.this.setResult(RESULT_OK, intent);
									ScanQrCodeActivity.this.finish();
								}
							}
						}
					}

				});
	}

	/**
	 * True only when the parsed path ends in /app/izy or /app/izy/ and uid is non-empty. For
	 * example, path /app/izy/ with query uid=42 gives true, while uid= gives false.
	 */
	private static boolean isIzyAppUrl(String url) {
		if (url == null || url.length() <= 0) {
			return false;
		}

		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (path == null || path.length() <= 0) {
			return false;
		}

		String code = uri.getQueryParameter("uid");
		return (path.endsWith("/app/izy") || path.endsWith("/app/izy/")) && StringUtils.isNotEmpty(code);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		handleScanResult(result);
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		ToastUtil.show(getString(R.string.open_camera_failed));
	}

	/**
	 * Dismisses the permission dialog first so it does not outlive the activity window it belongs
	 * to.
	 */
	@Override
	public void finish() {
		if (permissionDialog != null) {
			permissionDialog.dismiss();
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		// Request code 100 is the one pickFromGallery passes to startActivityForResult.
		switch (requestCode) {
			case 100:
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				// The picked content URI is turned into a file path so the image check and
				// QrImageDecoder can read it as a file.
				String path = UriPathResolver.resolvePath(this, uri);
				if (!ImageUtils.isValidImageFile(path)) {
					ToastUtil.show(getString(R.string.invalid_image_file));
				} else {
					// The decoded text goes through the same handleScanResult as a camera scan. An
					// empty result or a thrown decode error shows the not-found dialog instead.
					Observable.just(path)
							.map(new Function<String, String>() {
								@Override
								public String apply(String s) {
									return QrImageDecoder.decode(s);
								}
							})
							.compose(LoadingTransformer.withLoading(this, true))
							.subscribe(new Observer<String>() {
								@Override
								public void onSubscribe(Disposable d) {

								}

								@Override
								public void onNext(String result) {
									if (StringUtils.isEmpty(result)) {
										DatePickerStyles.showMessageDialog(ScanQrCodeActivity.this, null, getString(R.string.qr_code_not_found));
									} else {
										handleScanResult(result);
									}
								}

								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
									DatePickerStyles.showMessageDialog(ScanQrCodeActivity.this, null, getString(R.string.qr_code_not_found));
								}

								@Override
								public void onComplete() {

								}
							});
				}
		}
	}

	/**
	 * The error is still sent as RESULT_OK, so callers must read the scan_error extra rather than
	 * the result code.
	 */
	private void returnScanError() {
		Intent intent = new Intent();
		intent.putExtra("scan_error", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Acts only when the last path segment is scan and target is consume_gold. For example,
	 * /scan?target=consume_gold&vendor_id=7 returns entity_type consume_gold with vendor_id 7.
	 * Without vendor_id the extra is null, and any other shape returns silently.
	 */
	private void handleConsumeGoldUrl(String result) {
		Uri uri = Uri.parse(result);
		String lastPathSegment = uri.getLastPathSegment();
		if (lastPathSegment == null || lastPathSegment.length() <= 0) {
			return;
		}

		if (lastPathSegment.equals("scan")) {
			String target = uri.getQueryParameter("target");
			String vendorId = uri.getQueryParameter("vendor_id");
			if ("consume_gold".equals(target)) {
				Intent intent = new Intent();
				intent.putExtra("entity_type", "consume_gold");
				intent.putExtra("vendor_id", vendorId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper and dialog are created here because onStart, which runs after onCreate, uses
		// both.
		permissionHelper = new PermissionHelper(this);
		permissionDialog = new Alo7Dialog(this);
		setAppBarVisibility(View.GONE);
		setWhiteBackground();
		// Restricts decoding to QR codes and registers this activity as the delegate, so
		// successful scans arrive in onScanQRCodeSuccess.
		getBinding().qrFinderView.setType(BarcodeType.ONLY_QR_CODE, null);
		getBinding().qrFinderView.setDelegate(this);
		getBinding().iconBack.setOnClickListener(v->onBackPressed());
		LogCollector.event(getTitle2() + ".page_begin", null);
	}

	@Override
	protected void onDestroy() {
		getBinding().qrFinderView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the page becomes visible, so the explanation dialog reappears on
		// every return while the permission is missing. The request is bound to DESTROY. On grant
		// the camera starts, on denial the settings dialog appears, and on error the dialog just
		// closes.
		if (!PermissionChecker.hasPermissions(this, CAMERA_PERMISSIONS)) {
			permissionDialog.setTitle(getString(R.string.requests_permission))
					.setMessage(getString(R.string.camera_for_scan))
					.setMiddleButton("知道了", (dialog, which) -> {
						permissionHelper.request(Manifest.permission.CAMERA)
								.compose(bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(result -> {
									permissionDialog.dismiss();
                    		if (result) {
								getBinding().qrFinderView.startCamera();
								getBinding().qrFinderView.startSpotAndShowRect();
							} else {
								showCameraDeniedDialog();
							}
						}, throwable -> permissionDialog.dismiss());
					})
					.show();
		} else {
			getBinding().qrFinderView.startCamera();
			getBinding().qrFinderView.startSpotAndShowRect();
		}
	}

	@Override
	protected void onStop() {
		// Pairs with onStart so the camera is released whenever the page is hidden.
		getBinding().qrFinderView.stopCamera();
		super.onStop();
	}

	@SuppressLint("CheckResult")
	public void pickFromGallery(View view) {
		LogCollector.event(getTitle2() + ".open_pictures_click", null);
		// Devices at API level 33 or above ask for READ_MEDIA_IMAGES; older ones ask for
		// READ_EXTERNAL_STORAGE.
		String permission = android.os.Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
		permissionHelper.request(permission)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(result -> {
					if (result) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						// Without this check, startActivityForResult would throw when no app can
						// handle an image pick.
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivityForResult(intent, 100);
						} else {
							ToastUtil.show(getString(R.string.no_app_to_open_gallery));
						}
					} else {
						ToastUtil.show(getString(R.string.permission_denied));
					}
				}, throwable -> {
				});
	}
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Confirm button of the denied-permission dialog: closes it, shows a toast, then opens this
	 * app's system settings page so the user can grant the camera.
	 */
	private void onCameraDeniedConfirm(DialogInterface dialog, int which) {
		dialog.dismiss();
		ToastHelper.showToast(getActivity(), R.string.permission_denied, Toast.LENGTH_SHORT, -1);
		AppUtils.openAppSettings(getActivity());
	}

	/**
	 * Left button only closes the dialog; right button runs onCameraDeniedConfirm.
	 */
	private void showCameraDeniedDialog() {
		if(getActivity() != null)
			DatePickerStyles.showTwoButtonDialog(getActivity(),
					getString(R.string.no_camera_permission),
					getString(R.string.camera_permission_denied_msg),
					getString(com.alvivel.android.commonlib.R.string.got_it),
					getString(R.string.go_to_settings),
					ScanQrCodeActivity::dismissDialog,
					this::onCameraDeniedConfirm
			);
	}
}
