/*
 * Interface listing the same engine callbacks as RTVncEvent, but every method is abstract, so an
 * implementer must define all of them. Mouse style arrives here only as an int, with no enum
 * overload.
 */
package org.ar.rtvnc_kit;

public interface RTVncHelper {
    void onRTVncTryConnect(String peerId, String extras);

    void onRTVncTryConnectEnd(String peerId);

    void onRTVncLogin(int msCost);

    void onRTVncReLogining();

    void onRTVncConnect(String peerId, int msCost);

    void onRTVncPeerConnect(String peerId, String userData);

    void onRTVncDisconnect(String peerId, int reason);

    void onRTVncLogout(int reason);

    void onRTVncGameStart();

    void onRTVncPeerScreen(int width, int height, int fps);

    void onRTVncPeerScreenResize(int width, int height, int fps);

    public void onRTVncMouseStyle(int type);

    void onRTVncMouseMove(int x, int y);

    void onRTVncMouseSpeed(int speed);

    void onRTVncMouseSwitch(String status);

    void onRTCOpenVideoRender(String strUid);

    void onRTCCloseVideoRender(String strUid);

    /**
     * Here the sender is named strUid, where RTVncEvent calls the same argument peerId.
     */
    void onRTVncRecvMsg(String strUid, String data);

    void onRTVncRecvCtrl(String strUid, String data);

    void onRTVncSendMsgStatus(int msgId, int status);

    void onRTVncRecvFile(String path, String extras);

    void onRTVncSendFileStatus(int fileId, int status);

    void onRTVncNetStatus(int realPackLoss, int packLoss, int bitrateDn, int bitrateUp, int rtt, int duration, int uploadBytes);

    void onRTCOpenAudioTrack(String strUid);

    void onRTCCloseAudioTrack(String strUid);
}
