// Stand-in for the unserved Luban image compression library: decides whether a path is compressed.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
