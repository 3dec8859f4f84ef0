/*
 * Relays each Aria download lifecycle callback to the matching handle method on
 * AriaDownloadHandler, which then notifies its listeners. setListener must be called with an
 * AriaDownloadHandler before any callback arrives, because every relay uses the stored object.
 * onTaskFail drops the exception and passes only the task.
 */
package com.galvivo.download.aria;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class AriaDownloadHandler$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

  /**
   * Target set by setListener; the cast there fails for any object that is not an
   * AriaDownloadHandler.
   */
  private AriaDownloadHandler obj;

  @Override
  public void setListener(Object object) {
    obj = ((AriaDownloadHandler)object);
  }

  @Override
  public void onPre(DownloadTask task) {
     obj.handlePre(task);
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
     obj.handleTaskCancel(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
     obj.handleTaskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
     obj.handleTaskFail(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
     obj.handleTaskResume(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
     obj.handleTaskRunning(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
     obj.handleTaskStart(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
     obj.handleTaskStop(task);
  }

  @Override
  public void onWait(DownloadTask task) {
     obj.handleWait(task);
  }
}
