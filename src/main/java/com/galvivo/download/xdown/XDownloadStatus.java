package com.galvivo.download.xdown;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * States of a download and of a download group, as stored in their status columns.
 */
public class XDownloadStatus {

    /**
     * Queued: the next task picks it up.
     */
    public static final int WAITING = 1;

    public static final int DOWNLOADING = 2;

    public static final int FAILED = 4;

    public static final int FINISHED = 5;

    /**
     * No state uses 3. The value 0, which an unset status field holds, is none of these states.
     */
    @IntDef({WAITING, DOWNLOADING, FAILED, FINISHED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
