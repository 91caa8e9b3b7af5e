/*
 * Binds the system detection screen: a NestedScrollView holding nineteen SystemDetectionItem rows,
 * a progress bar, two status text views and an included tooltips block. inflate builds the view
 * tree and passes its root to bind. bind looks up every view by id in a fixed order and wraps the
 * tooltips view in its own TooltipsBinding. It then either returns a fully populated binding or
 * throws an error naming the first id it could not find. The result is immutable, and callers
 * update the rows and status views through its public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.feedback.view.SystemDetectionItem;
import com.anyang.android.student.R;

public final class SystemDetectionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each SystemDetectionItem field matches one item_ id in the layout, with the prefix dropped;
   * for example, accountApi comes from item_account_api and socketIo from item_socket_io.
   */
  @NonNull
  public final SystemDetectionItem accountApi;

  @NonNull
  public final SystemDetectionItem aocService;

  @NonNull
  public final SystemDetectionItem aot;

  @NonNull
  public final SystemDetectionItem appName;

  @NonNull
  public final SystemDetectionItem biService;

  @NonNull
  public final SystemDetectionItem cameraPermission;

  @NonNull
  public final SystemDetectionItem device;

  @NonNull
  public final SystemDetectionItem deviceType;

  @NonNull
  public final SystemDetectionItem dsrServer;

  @NonNull
  public final SystemDetectionItem micPermission;

  @NonNull
  public final SystemDetectionItem resolution;

  @NonNull
  public final SystemDetectionItem socketIo;

  @NonNull
  public final SystemDetectionItem studentApi;

  @NonNull
  public final SystemDetectionItem system;

  @NonNull
  public final SystemDetectionItem systemVersion;

  @NonNull
  public final SystemDetectionItem tamicService;

  @NonNull
  public final SystemDetectionItem traceService;

  @NonNull
  public final SystemDetectionItem uploadServer;

  @NonNull
  public final SystemDetectionItem version;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds a nested binding rather than a view, so the tooltip's children are reached as
   * systemDetectionTooltips.tooltipsText or tooltipsButton, and its RelativeLayout through
   * getRoot().
   */
  @NonNull
  public final TooltipsBinding systemDetectionTooltips;

  @NonNull
  public final TextView tvDetectNumber;

  @NonNull
  public final TextView tvDetectStatus;

  /**
   * Private, so instances come only from bind after every lookup has returned non-null. Nineteen
   * parameters share the SystemDetectionItem type, so swapping two of them here or in the call in
   * bind would still compile but wire the wrong rows.
   */
  private SystemDetectionBinding(@NonNull NestedScrollView rootView,
      @NonNull SystemDetectionItem accountApi, @NonNull SystemDetectionItem aocService,
      @NonNull SystemDetectionItem aot, @NonNull SystemDetectionItem appName,
      @NonNull SystemDetectionItem biService, @NonNull SystemDetectionItem cameraPermission,
      @NonNull SystemDetectionItem device, @NonNull SystemDetectionItem deviceType,
      @NonNull SystemDetectionItem dsrServer, @NonNull SystemDetectionItem micPermission,
      @NonNull SystemDetectionItem resolution, @NonNull SystemDetectionItem socketIo,
      @NonNull SystemDetectionItem studentApi, @NonNull SystemDetectionItem system,
      @NonNull SystemDetectionItem systemVersion, @NonNull SystemDetectionItem tamicService,
      @NonNull SystemDetectionItem traceService, @NonNull SystemDetectionItem uploadServer,
      @NonNull SystemDetectionItem version, @NonNull ProgressBar progressBar,
      @NonNull TooltipsBinding systemDetectionTooltips, @NonNull TextView tvDetectNumber,
      @NonNull TextView tvDetectStatus) {
    this.rootView = rootView;
    this.accountApi = accountApi;
    this.aocService = aocService;
    this.aot = aot;
    this.appName = appName;
    this.biService = biService;
    this.cameraPermission = cameraPermission;
    this.device = device;
    this.deviceType = deviceType;
    this.dsrServer = dsrServer;
    this.micPermission = micPermission;
    this.resolution = resolution;
    this.socketIo = socketIo;
    this.studentApi = studentApi;
    this.system = system;
    this.systemVersion = systemVersion;
    this.tamicService = tamicService;
    this.traceService = traceService;
    this.uploadServer = uploadServer;
    this.version = version;
    this.progressBar = progressBar;
    this.systemDetectionTooltips = systemDetectionTooltips;
    this.tvDetectNumber = tvDetectNumber;
    this.tvDetectStatus = tvDetectStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the scroll view detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's NestedScrollView rather than
    // parent; with attachToParent true the root is added by hand, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_system_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemDetectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, from item_account_api through
      // tv_detect_status. Only the first missing one is reported, so adding that id back can
      // expose another missing id on the next run.
      id = R.id.item_account_api;
      SystemDetectionItem accountApi = ViewBindings.findChildViewById(rootView, id);
      if (accountApi == null) {
        break missingId;
      }

      id = R.id.item_aoc_service;
      SystemDetectionItem aocService = ViewBindings.findChildViewById(rootView, id);
      if (aocService == null) {
        break missingId;
      }

      id = R.id.item_aot;
      SystemDetectionItem aot = ViewBindings.findChildViewById(rootView, id);
      if (aot == null) {
        break missingId;
      }

      id = R.id.item_app_name;
      SystemDetectionItem appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.item_bi_service;
      SystemDetectionItem biService = ViewBindings.findChildViewById(rootView, id);
      if (biService == null) {
        break missingId;
      }

      id = R.id.item_camera_permission;
      SystemDetectionItem cameraPermission = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermission == null) {
        break missingId;
      }

      id = R.id.item_device;
      SystemDetectionItem device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.item_device_type;
      SystemDetectionItem deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.item_dsr_server;
      SystemDetectionItem dsrServer = ViewBindings.findChildViewById(rootView, id);
      if (dsrServer == null) {
        break missingId;
      }

      id = R.id.item_mic_permission;
      SystemDetectionItem micPermission = ViewBindings.findChildViewById(rootView, id);
      if (micPermission == null) {
        break missingId;
      }

      id = R.id.item_resolution;
      SystemDetectionItem resolution = ViewBindings.findChildViewById(rootView, id);
      if (resolution == null) {
        break missingId;
      }

      id = R.id.item_socket_io;
      SystemDetectionItem socketIo = ViewBindings.findChildViewById(rootView, id);
      if (socketIo == null) {
        break missingId;
      }

      id = R.id.item_student_api;
      SystemDetectionItem studentApi = ViewBindings.findChildViewById(rootView, id);
      if (studentApi == null) {
        break missingId;
      }

      id = R.id.item_system;
      SystemDetectionItem system = ViewBindings.findChildViewById(rootView, id);
      if (system == null) {
        break missingId;
      }

      id = R.id.item_system_version;
      SystemDetectionItem systemVersion = ViewBindings.findChildViewById(rootView, id);
      if (systemVersion == null) {
        break missingId;
      }

      id = R.id.item_tamic_service;
      SystemDetectionItem tamicService = ViewBindings.findChildViewById(rootView, id);
      if (tamicService == null) {
        break missingId;
      }

      id = R.id.item_trace_service;
      SystemDetectionItem traceService = ViewBindings.findChildViewById(rootView, id);
      if (traceService == null) {
        break missingId;
      }

      id = R.id.item_upload_server;
      SystemDetectionItem uploadServer = ViewBindings.findChildViewById(rootView, id);
      if (uploadServer == null) {
        break missingId;
      }

      id = R.id.item_version;
      SystemDetectionItem version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.system_detection_tooltips;
      // Fetched as a plain View because only its id is checked here; its type and its own children
      // are checked by TooltipsBinding.bind on the next line.
      View systemDetectionTooltips = ViewBindings.findChildViewById(rootView, id);
      if (systemDetectionTooltips == null) {
        break missingId;
      }
      // If the tooltip's children are absent, TooltipsBinding.bind throws with its own id, such as
      // tooltips_text, and tv_detect_number and tv_detect_status are never checked. A tooltip root
      // that is not a RelativeLayout throws ClassCastException from that call.
      TooltipsBinding binding_systemDetectionTooltips = TooltipsBinding.bind(systemDetectionTooltips);

      id = R.id.tv_detect_number;
      TextView tvDetectNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectNumber == null) {
        break missingId;
      }

      id = R.id.tv_detect_status;
      TextView tvDetectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectStatus == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after every lookup has passed, so a wrong root type
      // surfaces here as ClassCastException, not as a missing-view error.
      return new SystemDetectionBinding((NestedScrollView) rootView, accountApi, aocService, aot,
          appName, biService, cameraPermission, device, deviceType, dsrServer, micPermission,
          resolution, socketIo, studentApi, system, systemVersion, tamicService, traceService,
          uploadServer, version, progressBar, binding_systemDetectionTooltips, tvDetectNumber,
          tvDetectStatus);
    }
    // Example: if every item_ row is found but progress_bar is absent, id equals R.id.progress_bar
    // when the block is left. getResourceName turns it into the full resource name shown at the
    // end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
