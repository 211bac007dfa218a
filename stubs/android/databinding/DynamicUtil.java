// Stand-in for the data binding runtime library (com.android.databinding:library, 3.x): unboxing helper of generated code.
package android.databinding;

public class DynamicUtil {
    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
