/*
 * Gson-mapped record for one page file: its id, file name and file size, all kept as strings.
 * @Expose lets a Gson instance that requires the annotation still read and write these fields.
 */
package com.LanmeRio.hajidanumrah.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Model {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("filename")
    @Expose
    private String fileName;

    @SerializedName("filesize")
    @Expose
    private String fileSize;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
