package com.galvivo.views.download;

import com.galvivo.download.m3u8.IM3U8ParserListener;
import com.galvivo.net.data.DramaVideosBean;

class DialogM3u8Detector$2 implements IM3U8ParserListener {
   DramaVideosBean videoBean;
   DialogM3u8Detector owner;

   @Override
   public void onError(Exception e) {
      // The error message becomes the status text.
      this.owner.postStatus(e.getMessage());
   }

   @Override
   public void onProgress(int current, int total) {
      this.owner.postStatus("解析进度:" + current + "/" + total);
      this.owner.postProgress(current, total);
   }

   @Override
   public void onUrlReady(String url) {
      // The dialog is dismissed before success is posted. The handler still receives the message
      // and opens the next dialog.
      this.owner.dismiss();
      this.owner.postSuccess(this.videoBean, url);
   }
}
