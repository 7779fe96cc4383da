/*
 * Stand-in for com.mylhyl.acp.AcpListener (Acp permission library, not served by any registry):
 * the answer to Acp.request.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
