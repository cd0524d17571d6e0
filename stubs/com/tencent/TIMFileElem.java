package com.tencent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for the IM service's file element (outside code): the file at the sender's path. */
public class TIMFileElem extends TIMElem {
    private String path, fileName;

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file's bytes, as the service would download them. */
    public void getFile(TIMValueCallBack<byte[]> cb) {
        try {
            // Reads the sender's local path; the real SDK downloads the file from the service.
            IMServer.ok(cb, Files.readAllBytes(new File(path).toPath()));
        } catch (IOException | RuntimeException e) {
            IMServer.fail(cb, 6004, "file not found");
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
