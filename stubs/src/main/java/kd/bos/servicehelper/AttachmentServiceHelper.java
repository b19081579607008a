/*
 * Stand-in for the host platform's AttachmentServiceHelper: builds the download URL of a file.
 */
package kd.bos.servicehelper;

import kd.bos.attachment.DisposableUrlParam;

public class AttachmentServiceHelper {
    public static String genCustomAttachUrl(DisposableUrlParam param) {
        return param.getPath() + "?entityNum=" + param.getEntityNum() + "&permItem=" + param.getPermItem()
                + "&pkId=" + param.getPkId();
    }
}
