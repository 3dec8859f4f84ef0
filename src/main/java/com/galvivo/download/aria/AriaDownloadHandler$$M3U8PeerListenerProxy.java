/*
 * Relays Aria's M3U8 peer start, fail and complete callbacks to the handler set through
 * setListener. Arguments pass by position, so the handler's first parameter receives peerPath, its
 * second serverIp and its third peerKey.
 */
package com.galvivo.download.aria;

import com.arialyy.aria.core.scheduler.AptM3U8PeerTaskListener;

public final class AriaDownloadHandler$$M3U8PeerListenerProxy extends AptM3U8PeerTaskListener {

  private AriaDownloadHandler handler;

  @Override
  public void onPeerComplete(String peerPath, String serverIp, int peerKey) {
     handler.handlePeerComplete(peerPath, serverIp, peerKey);
  }

  @Override
  public void onPeerFail(String peerPath, String serverIp, int peerKey) {
     handler.handlePeerFail(peerPath, serverIp, peerKey);
  }

  @Override
  public void onPeerStart(String peerPath, String serverIp, int peerKey) {
     handler.handlePeerStart(peerPath, serverIp, peerKey);
  }

  @Override
  public void setListener(Object object) {
    handler = ((AriaDownloadHandler)object);
  }
}
