// Stand-in for the control-center AAR's business-message listener interface.
package com.hihonor.controlcenter_aar;

import com.hihonor.controlcenter_aar.message.DccMessage;

public interface BusinessMsgListener {
    void onMsgReceived(DccMessage dccMessage);
}
