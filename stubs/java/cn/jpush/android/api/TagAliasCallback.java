// Stand-in for the JPush client SDK's alias result callback (the parameter type of
// JPushInterface.setAlias); the stand-in reports success (0) at once.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
