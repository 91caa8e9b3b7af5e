/*
 * Describes one runtime permission result, or a combined result built from a list. The list
 * constructor joins the names with ", ", sets granted only if every entry is granted, and sets
 * shouldShowRationale if any entry asks for a rationale. Its helpers run synchronous RxJava chains
 * over the list and block for the single value each produces. equals and hashCode use all three
 * fields.
 */
package permissions;

import java.util.List;

import io.reactivex.Observable;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class Permission {
  public final String name;
  public final boolean granted;
  public final boolean shouldShowRationale;

  public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
    this.name = name;
    this.granted = granted;
    this.shouldShowRationale = shouldShowRequestPermissionRationale;
  }

  /**
   * For an empty list, the name is "", granted is true and shouldShowRationale is false, because
   * all() on no items emits true and any() emits false. A list of (CAMERA, granted) and (STORAGE,
   * denied, rationale) gives "CAMERA, STORAGE", false and true.
   */
  public Permission(List<Permission> permissions) {
    this.name = joinNames(permissions);
    this.granted = allGranted(permissions);
    this.shouldShowRationale = anyShouldShowRationale(permissions);
  }

  private Boolean allGranted(List<Permission> permissions) {
    return Observable.fromIterable(permissions)
        .all(new Predicate<Permission>() {
          @Override public boolean test(Permission permission) {
            return permission.granted;
          }
        })
        .blockingGet();
  }

  private Boolean anyShouldShowRationale(List<Permission> permissions) {
    return Observable.fromIterable(permissions)
        .any(new Predicate<Permission>() {
          @Override public boolean test(Permission permission) {
            return permission.shouldShowRationale;
          }
        })
        .blockingGet();
  }

  private String joinNames(List<Permission> permissions) {
    return Observable.fromIterable(permissions)
        .map(new Function<Permission, String>() {
          @Override
          public String apply(Permission permission) {
            return permission.name;
          }
        })
        .collectInto(new StringBuilder(), new BiConsumer<StringBuilder, String>() {
          @Override public void accept(StringBuilder joiner, String name) {
            // The separator goes before every name except the first, so the result never starts or
            // ends with ", ".
            if (joiner.length() == 0) {
              joiner.append(name);
            } else {
              joiner.append(", ").append(name);
            }
          }
        })
        .blockingGet()
        .toString();
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Permission that = (Permission) o;

    if (granted != that.granted) return false;
    if (shouldShowRationale != that.shouldShowRationale) return false;
    return name.equals(that.name);
  }

  @Override public int hashCode() {
    // Combines the same three fields that equals compares, so equal permissions have equal hash
    // codes.
    int result = name.hashCode();
    result = 31 * result + (granted ? 1 : 0);
    result = 31 * result + (shouldShowRationale ? 1 : 0);
    return result;
  }

  @Override public String toString() {
    return "Permission{"
        + "name='"
        + name
        + '\''
        + ", granted="
        + granted
        + ", shouldShowRequestPermissionRationale="
        + shouldShowRationale
        + '}';
  }
}
