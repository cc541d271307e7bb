/*
 * Keeps a public list of integer error codes, filled once when the class loads, for callers to
 * test with contains.
 */
package cn.lannelia.incircle.zlj.constant;

import java.util.ArrayList;
import java.util.List;

public class IgnoreErrorMsgCode {

    public static final List<Integer> ignoreErrorMsgCode = new ArrayList<>();

    static {
        ignoreErrorMsgCode.add(-91);
        ignoreErrorMsgCode.add(-92);
        ignoreErrorMsgCode.add(102);
        ignoreErrorMsgCode.add(105);
        ignoreErrorMsgCode.add(106);
        ignoreErrorMsgCode.add(300);
    }
}
