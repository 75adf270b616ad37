/*
 * Abstract callback adapter with an empty body for each engine event, so a subclass overrides only
 * the events it needs. It declares the same callbacks as RTVncHelper but does not implement that
 * interface.
 */
package org.ar.rtvnc_kit;

import org.ar.rtvnc_kit.utils.ARCommon;

public abstract class RTVncEvent {

    public void onRTVncTryConnect(String peerId, String extras) {}

    public void onRTVncTryConnectEnd(String peerId) {}

    public void onRTVncLogin(int msCost) {}

    public void onRTVncReLogining() {}

    public void onRTVncConnect(String peerId, int msCost) {}

    public void onRTVncPeerConnect(String peerId, String userData) {}

    public void onRTVncDisconnect(String peerId, int reason) {}

    public void onRTVncLogout(int reason) {}

    public void onRTVncGameStart() {}

    public void onRTVncPeerScreen(int width, int height, int fps) {}

    public void onRTVncPeerScreenResize(int width, int height, int fps) {}

    public void onRTVncMouseStyle(ARCommon.ARCursorType type) {}

    /**
     * Converts the raw ordinal to the enum and forwards it. For example, 0 gives the first
     * ARCursorType constant, while a value outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public void onRTVncMouseStyle(int type) {
        onRTVncMouseStyle(ARCommon.ARCursorType.values()[type]);
    }

    public void onRTVncMouseMove(int x, int y) {}

    public void onRTVncMouseSpeed(int speed) {}

    public void onRTVncMouseSwitch(String status) {}

    public void onRTCOpenVideoRender(String strUid) {}

    public void onRTCCloseVideoRender(String strUid) {}

    public void onRTVncRecvMsg(String peerId, String data) {}

    public void onRTVncRecvCtrl(String peerId, String data) {}

    public void onRTVncSendMsgStatus(int msgId, int status) {}

    public void onRTVncRecvFile(String path, String extras) {}

    public void onRTVncSendFileStatus(int fileId, int status) {}

    /**
     * Seven raw integers in a fixed order; the callback receives them without any conversion.
     */
    public void onRTVncNetStatus(int realPackLoss, int packLoss, int bitrateDn, int bitrateUp, int rtt, int duration, int uploadBytes) {}

    public void onRTCOpenAudioTrack(String strUid) {}

    public void onRTCCloseAudioTrack(String strUid) {}
}
