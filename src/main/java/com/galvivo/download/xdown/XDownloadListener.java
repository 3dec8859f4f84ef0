/*
 * Callback for changes to a download group or to a single download record.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;

public interface XDownloadListener {

    void onGroupChanged(XDownloadGroupInfo groupInfo);

    void onDownloadChanged(XDownloadInfo downloadInfo);
}
