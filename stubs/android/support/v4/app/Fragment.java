// Stand-in for the old support library's Fragment (not on the class path; the app uses AndroidX):
// ARouter's route processor looks this type up by name when it sorts @Route classes. Nothing
// extends or uses it.
package android.support.v4.app;

public class Fragment {
}
