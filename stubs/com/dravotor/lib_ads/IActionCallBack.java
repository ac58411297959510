// Stand-in for the ad SDK's action callback: the one method AdManager calls with the
// outcome of a reward video (true when the reward is earned).
package com.dravotor.lib_ads;

public interface IActionCallBack {
    void callback(boolean success);
}
